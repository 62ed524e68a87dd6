/*
 * The tests pin down rules the job tests depend on, using the same Fixture: a fresh canvas, this
 * class as CommandHandler recording type:label:id, and keys that repaint after each press. Two
 * helpers share setup: alert shows or queues a one-button alert under a given id, and scrolledForm
 * builds a form tall enough that focusing its last field scrolls the canvas. Two tests reuse that
 * form to check taps and refocusing against the scroll offset.
 */
package com.obrora;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/**
 * The rules the jobs rest on: focus traversal, scrolling, the alert queue, menu selection, symbol
 * commit, soft keys in full screen.
 */
public class RulesTest extends Fixture {

	@Test
	public void focusSkipsUnfocusableItemsAndWrapsAround() {
		VTextfield first = new VTextfield("A", VTextfield.ALL, c);
		VCheckBox last = new VCheckBox("B", c);
		show(new VForm(), new VItem[] { first, new VStaticItem("label", c),
				new VButton("Go", c, "go", true, false, false), last }, null);
		// Focus starts on the text field; one DOWN must pass both the static label and the button
		// to reach the check box.
		key(DOWN);
		assertTrue(last.isFocus() && !first.isFocus());
		// DOWN from the last focusable item wraps to the first, and UP from the first wraps back.
		key(DOWN);
		assertTrue(first.isFocus() && !last.isFocus());
		key(UP);
		assertTrue(last.isFocus());
	}

	void alert(byte id, String text) {
		// The checked exception from showAlert is rethrown unchecked, so Emu.run hands it to the
		// test.
		Emu.run(() -> {
			try {
				c.showAlert(id, text, new VMenu(c, new String[] { "OK" }), this, null, null, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void alertsQueueInOrderAndWaitWhileHalted() {
		show(new VForm(), new VItem[] { new VStaticItem("x", c) }, new String[] { "Back" });
		// With alerts halted, both calls queue instead of showing; releasing the halt and calling
		// showQueuedAlert in one task brings up alert 1.
		Emu.run(() -> c.setAlertToBeHalted(true));
		alert((byte) 1, "one");
		alert((byte) 2, "two");
		assertFalse(c.isAlertShown());
		assertTrue(c.isAlertQueued((byte) 2));
		Emu.run(() -> {
			c.setAlertToBeHalted(false);
			c.showQueuedAlert();
		});
		assertEquals("one", c.getAlertText((byte) 1));
		// Answering alert 1 brings up alert 2, so the queue is first in, first out; the second OK
		// empties it.
		Emu.command(Emu.commandLabelled(c, "OK"));
		assertEquals(2, c.getCurrentAlertID());
		Emu.command(Emu.commandLabelled(c, "OK"));
		assertEquals("[2:OK:1, 2:OK:2]", events.toString());
		assertFalse(c.isAlertShown() || c.isQueuedAlertsPresent());
	}

	@Test
	public void menuSkipsDisabledItemsAndOpensSubmenus() {
		VForm f = new VForm();
		VMenu menu = new VMenu(c, new String[] { "Open", "Gone", "More", "Exit" });
		menu.disable("Gone", true);
		menu.addSubmenu("More", new String[] { "A", "B" });
		show(f, new VItem[] { new VStaticItem("x", c) }, null);
		// The menu is attached after show, to a form already current.
		Emu.run(() -> f.addMenu(menu, this));
		Emu.command(c.m_MenuCommand);
		key(DOWN);
		Emu.command(c.m_selectCommand); // disabled: nothing chosen, menu stays
		assertTrue(c.m_isMenuDisplayed);
		// DOWN moves to More, RIGHT opens its submenu at A, DOWN reaches B and FIRE chooses it,
		// the only event; Menu then reopens the menu and Cancel must close it without a report.
		key(DOWN);
		key(RIGHT);
		key(DOWN);
		key(FIRE);
		Emu.command(c.m_MenuCommand);
		Emu.command(c.m_cancelCommand);
		assertFalse(c.m_isMenuDisplayed);
		assertEquals("[1:B:0]", events.toString());
	}

	@Test
	public void flaggedItemAddedToTwoCommandMenuJoinsItLikeAPlainOne() {
		VMenu menu = new VMenu(c, new String[] { "Back", "Exit" });
		// Mute, added after construction, must become a command like Back and Exit and report type
		// 1.
		menu.add("Mute", true, false, false);
		VForm f = new VForm();
		show(f, new VItem[] { new VStaticItem("x", c) }, null);
		Emu.run(() -> f.addMenu(menu, this));
		Emu.command(Emu.commandLabelled(c, "Mute"));
		assertEquals("[1:Mute:0]", events.toString());
	}

	@Test
	public void constantLineTreeStopsAtItsBottomAndScrolls() {
		VTreeView tree = new VTreeView(c);
		Vector list = new Vector();
		for (int i = 0; i < 30; i++)
			list.addElement(new VTreeNode("n" + i, null, 0));
		tree.setNoOfContLines(2);
		tree.setlist(list);
		show(new VForm(), new VItem[] { tree }, null);
		// Thirty nodes do not fit, so the last visible index starts below 29; twenty-nine DOWNs
		// from n0 reach n29, which must move the first visible index past 0.
		assertTrue(tree.getLastIndex() < 29);
		for (int i = 0; i < 29; i++)
			key(DOWN);
		assertEquals("n29", tree.getFocusedItem().getNodeName());
		assertTrue(tree.getFirstIndex() > 0);
	}

	@Test
	public void symbolGridCommitsOnlyOnDoneWithCaseAndBackspaceCells() {
		VTextfield field = new VTextfield("Name", VTextfield.ALL, c);
		show(new VForm(), new VItem[] { field }, null);
		char[] cells = { 'A', '\u2191', '\u2190' }; // letter, shift, backspace
		Emu.run(() -> c.AddSymbol(cells));
		key(FIRE); // 'a': letters go in lower case until shift
		key(RIGHT);
		key(FIRE); // shift
		key(LEFT);
		key(FIRE); // 'A'
		key(FIRE); // 'A'
		key(RIGHT);
		key(RIGHT);
		key(FIRE); // backspace
		// Done commits the buffer: a, then A twice, then backspace removes the last A, leaving aA.
		Emu.command(c.m_doneCommand);
		assertEquals("aA", field.getText());
		Emu.run(() -> c.AddSymbol(cells));
		key(FIRE);
		// The second grid picks 'a', but Cancel discards it, so the field keeps aA.
		Emu.command(c.m_cancelCommand);
		assertEquals("aA", field.getText());
	}

	@Test
	public void chosenRichTextBoxKeepsUpAndDownForScrolling() {
		VRichTextBox chat = new VRichTextBox("Chat", null, 2, c);
		VTextfield below = new VTextfield("Reply", VTextfield.ALL, c);
		for (int i = 0; i < 4; i++)
			chat.addMessage("Me", "line " + i, true);
		show(new VForm(), new VItem[] { chat, below }, null);
		key(FIRE);
		assertTrue(chat.isChosen());
		key(DOWN);
		assertTrue(chat.isFocus());
		// While chosen, DOWN stays inside the chat box; FIRE unchooses it, and the next DOWN moves
		// focus to the field below.
		key(FIRE);
		key(DOWN);
		assertFalse(chat.isChosen());
		assertTrue(below.isFocus());
	}

	/**
	 * A label, then ten fields with a button before the last: focusing the last field scrolls the
	 * form. The label keeps the first field off index 0, where scrollUp resets the scroll anyway.
	 */
	VTextfield[] scrolledForm(VForm f, VButton button) {
		VItem[] items = new VItem[12];
		VTextfield[] fields = new VTextfield[10];
		items[0] = new VStaticItem("label", c);
		// Index 0 is the label, 1 to 9 are fields F1 to F9, 10 is the button and 11 is F11, so
		// fields holds the ten fields in order and fields[9] is F11.
		for (int i = 1, j = 0; i < items.length; i++)
			items[i] = i == 10 ? button : (fields[j++] = new VTextfield("F" + i, VTextfield.ALL, c));
		show(f, items, null);
		for (int i = 0; i < 10; i++)
			key(DOWN);
		assertTrue(fields[9].isFocus() && c.getTranslateAmt() < 0);
		return fields;
	}

	@Test
	public void tapOnScrolledFormHitsTheButtonWhereItIsPainted() {
		VButton button = new VButton("Go", c, "go", true, false, false);
		String[] pressed = new String[1];
		scrolledForm(new VForm() {
			public void buttonPressed(String label) {
				pressed[0] = label;
			}
		}, button);
		// YPOS is in form coordinates, so the tap adds the negative translate amount to hit the
		// button where it is painted.
		Emu.run(() -> c.pointerPressed(button.XPOS + 2, button.YPOS + c.getTranslateAmt() + 2));
		assertEquals("go", pressed[0]);
	}

	@Test
	public void scrolledFormSetAgainKeepsFocusInView() {
		VForm f = new VForm();
		VTextfield[] fields = scrolledForm(f, new VButton("Go", c, "go", true, false, false));
		// Setting another form and back must keep the scroll such that nine UPs from F11 reach F1,
		// skipping the button, and F1's top, YPOS plus translation, is not above the screen.
		Emu.run(() -> c.setCurrent(new VForm()));
		Emu.run(() -> c.setCurrent(f));
		for (int i = 0; i < 9; i++)
			key(UP);
		assertTrue(fields[0].isFocus());
		assertTrue(fields[0].YPOS + c.getTranslateAmt() >= 0);
	}

	@Test
	public void fullScreenSoftKeyWithoutLabelReportsNothing() {
		fullScreenCanvas();
		VForm f = new VForm(); // high-level commands: the drawn bar labels neither key
		Vector commands = new Vector();
		commands.addElement(new Command("Hello", Command.SCREEN, 1));
		f.addHighLevelMenu(commands, this);
		show(f, new VItem[] { new VStaticItem("x", c) }, null);
		// Both soft-key codes are pressed; with neither key labelled, nothing may be reported.
		Emu.key(-6);
		Emu.key(-7);
		assertEquals("[]", events.toString());
	}
}
