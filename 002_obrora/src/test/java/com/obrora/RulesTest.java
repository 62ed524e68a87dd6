package com.obrora;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules the jobs rest on: focus traversal, the alert queue, menu selection, symbol commit. */
public class RulesTest extends Fixture {

	@Test
	public void focusSkipsUnfocusableItemsAndWrapsAround() {
		VTextfield first = new VTextfield("A", VTextfield.ALL, c);
		VCheckBox last = new VCheckBox("B", c);
		show(new VForm(), new VItem[] { first, new VStaticItem("label", c),
				new VButton("Go", c, "go", true, false, false), last }, null);
		key(DOWN);
		assertTrue(last.isFocus() && !first.isFocus());
		key(DOWN);
		assertTrue(first.isFocus() && !last.isFocus());
		key(UP);
		assertTrue(last.isFocus());
	}

	void alert(byte id, String text) {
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
		Emu.run(() -> f.addMenu(menu, this));
		Emu.command(c.m_MenuCommand);
		key(DOWN);
		Emu.command(c.m_selectCommand); // disabled: nothing chosen, menu stays
		assertTrue(c.m_isMenuDisplayed);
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
		Emu.command(c.m_doneCommand);
		assertEquals("aA", field.getText());
		Emu.run(() -> c.AddSymbol(cells));
		key(FIRE);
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
		key(FIRE);
		key(DOWN);
		assertFalse(chat.isChosen());
		assertTrue(below.isFocus());
	}
}
