/*
 * Each test builds a fresh VFormCanvas through Fixture, puts items on a VForm with show, then
 * drives it mostly as a user would: raw key codes and game actions through the emulator's queue,
 * soft-key commands and taps run on the event thread. The class itself is the CommandHandler, so
 * every report lands in events as type:label:id and assertions compare the Vector's string form.
 * The types seen are 1 for menu and command choices, 2 for alert answers, 3 for tab changes and 4
 * for the input text box.
 */
package com.obrora;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** One test per job a caller gets from the library, driven through keys and soft keys. */
public class JobsTest extends Fixture {

	@Test
	public void formTakesTextTogglesCheckBoxAndReportsButton() {
		VTextfield name = new VTextfield("Name", VTextfield.ALL, c);
		VCheckBox box = new VCheckBox("Box", c);
		VButton button = new VButton("Go", c, "go", true, false, false);
		final String[] pressed = new String[1];
		show(new VForm() {
			public void buttonPressed(String label) {
				pressed[0] = label;
			}
		}, new VItem[] { name, box, button }, null);
		// Emu.key sends raw character codes without repainting; they go to the item focused first,
		// the text field.
		Emu.key('h');
		Emu.key('i');
		// DOWN moves focus to the check box and FIRE toggles it; Fixture.key repaints after each
		// press.
		key(DOWN);
		key(FIRE);
		// The tap lands two pixels inside the button's top-left corner; the form is unscrolled, so
		// no translation is added. buttonPressed receives "go", the third constructor argument,
		// not the caption "Go".
		Emu.run(() -> c.pointerPressed(button.XPOS + 2, button.YPOS + 2));
		assertEquals("hi", name.getText());
		assertTrue(box.isChecked());
		assertEquals("go", pressed[0]);
	}

	@Test
	public void dropDownChoosesTheFocusedElement() {
		VDropDown drop = new VDropDown("Pick", c, new String[] { "A", "B", "C" });
		show(new VForm(), new VItem[] { drop }, null);
		// The first FIRE opens the list, DOWN moves from A to B, and the second FIRE picks B and
		// closes the list, as both assertions check.
		key(FIRE);
		key(DOWN);
		key(FIRE);
		assertEquals("B", drop.getChoosenItem());
		assertFalse(drop.isOpen());
	}

	static Vector nodes() {
		// Two parents, Fruit with Apple and Pear and Veg with Carrot, each holding its children
		// before it joins the list.
		Vector list = new Vector();
		String[][] groups = { { "Fruit", "Apple", "Pear" }, { "Veg", "Carrot" } };
		for (int i = 0; i < groups.length; i++) {
			VTreeNode parent = new VTreeNode(groups[i][0], null, 0);
			for (int j = 1; j < groups[i].length; j++)
				parent.addChild(new VTreeNode(groups[i][j], null, 12));
			list.addElement(parent);
		}
		return list;
	}

	@Test
	public void treeNodeCollapsesOnFire() {
		VTreeView tree = new VTreeView(c);
		tree.setlist(nodes());
		show(new VForm(), new VItem[] { tree }, null);
		// The tree starts expanded, so DOWN from Fruit reaches Apple; after UP and FIRE collapse
		// Fruit, the next DOWN skips Apple and Pear and lands on Veg.
		key(DOWN);
		assertEquals("Apple", tree.getFocusedItem().getNodeName());
		key(UP);
		key(FIRE);
		key(DOWN);
		assertEquals("Veg", tree.getFocusedItem().getNodeName());
	}

	@Test
	public void searchTreeKeepsOnlyMatchingNodes() {
		VSearchTreeView tree = new VSearchTreeView(c, true);
		Vector flat = new Vector();
		flat.addElement(new VTreeNode("Anna", null, 0));
		flat.addElement(new VTreeNode("Bert", null, 0));
		flat.addElement(new VTreeNode("Bob", null, 0));
		tree.setListSearchTreeView(flat);
		show(new VForm(), new VItem[] { tree }, null);
		// "bo" occurs in Bob only when case is ignored and not at all in Anna or Bert, so one
		// match means the filter ignores case; the paint after it lays out the filtered list.
		Emu.run(() -> tree.setSearchString("bo"));
		Emu.paint(c);
		assertEquals(1, tree.getList().size());
		assertEquals("Bob", tree.getFocusedItem().getNodeName());
	}

	@Test
	public void tabChangeReachesHandlerAsType3() {
		VForm f = new VForm();
		f.setMode(VForm.MODE_TABVIEW);
		f.setTabMode(VFormCanvas.TAB_TEXT_DRAW); // the default draws the pages' images
		VTabPage one = new VTabPage("One", null, f), two = new VTabPage("Two", null, f);
		one.addItem(new VStaticItem("first", c));
		two.addItem(new VStaticItem("second", c));
		// The menu is passed because show registers this as handler only with a menu; RIGHT then
		// moves from tab One to Two, reported as type 3 with label Two and id 0.
		show(f, new VItem[] { one, two }, new String[] { "Back" });
		key(RIGHT);
		assertEquals("[3:Two:0]", events.toString());
	}

	@Test
	public void popUpMenuSendsChosenItemAsType1() {
		show(new VForm(), new VItem[] { new VStaticItem("x", c) }, new String[] { "Open", "Save", "Exit" });
		assertNotNull(Emu.commandLabelled(c, "Exit")); // second-last entry is a soft key, "Menu" the other
		// Menu opens the popup on Open, DOWN reaches Save and Select reports it; Exit is then
		// fired as its own command, giving the second event.
		Emu.command(c.m_MenuCommand);
		key(DOWN);
		Emu.command(c.m_selectCommand);
		Emu.command(Emu.commandLabelled(c, "Exit"));
		assertEquals("[1:Save:0, 1:Exit:0]", events.toString());
	}

	@Test
	public void highLevelCommandsReachHandler() {
		VForm f = new VForm();
		Vector commands = new Vector();
		Command hello = new Command("Hello", Command.SCREEN, 1);
		commands.addElement(hello);
		// Plain LCDUI commands reach this handler too; hello reports type 1 with its label and id
		// 0.
		f.addHighLevelMenu(commands, this);
		show(f, new VItem[] { new VStaticItem("x", c) }, null);
		Emu.command(hello);
		assertEquals("[1:Hello:0]", events.toString());
	}

	@Test
	public void alertAnswerReachesHandlerAsType2() {
		show(new VForm(), new VItem[] { new VStaticItem("x", c) }, new String[] { "Back" });
		Emu.run(() -> {
			try {
				// Id 7 comes back as the id of the type-2 event, and Yes and No become the
				// commands looked up by label below.
				c.showAlert((byte) 7, "Delete?", new VMenu(c, new String[] { "Yes", "No" }), this, null, null, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Emu.command(Emu.commandLabelled(c, "No"));
		assertEquals("[2:No:7]", events.toString());
		assertFalse(c.isAlertShown());
	}

	@Test
	public void tickerComesAndGoes() throws Exception {
		show(new VForm(), new VItem[] { new VStaticItem("x", c) }, null);
		String news = "News wider than the screen, so that its ticker thread scrolls it";
		Emu.run(() -> c.addMsgTicker(news));
		assertEquals(news, c.m_VTicker.getTickerMessage());
		Field field = VTicker.class.getDeclaredField("m_tickerThread");
		field.setAccessible(true);
		Thread scroller = (Thread) field.get(c.m_VTicker);
		Throwable[] thrown = new Throwable[1];
		// The handler catches anything the scroller throws once its ticker is gone; the join gives
		// it two seconds to end, and the last two asserts check it stopped without an exception.
		scroller.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		Emu.run(() -> c.removeMsgTicker());
		assertNull(c.m_VTicker);
		scroller.join(2000);
		assertFalse(scroller.isAlive());
		assertNull(thrown[0]);
	}

	@Test
	public void symbolGridTypesIntoFocusedField() {
		VTextfield field = new VTextfield("Name", VTextfield.ALL, c);
		show(new VForm(), new VItem[] { field }, null);
		// The grid opens on '@'; RIGHT moves to '#', FIRE picks it, and only Done writes it into
		// the field.
		Emu.run(() -> c.AddSymbol(new char[] { '@', '#' }));
		key(RIGHT);
		key(FIRE);
		Emu.command(c.m_doneCommand);
		assertEquals("#", field.getText());
	}

	@Test
	public void inputTextBoxAnswersAsType4() {
		show(new VForm(), new VItem[] { new VStaticItem("x", c) }, new String[] { "Save", "Back" });
		// The box starts empty and takes o and k; the Menu command closes it, reported as type 4
		// with label Back.
		Emu.run(() -> c.showInputTextBox(""));
		Emu.key('o');
		Emu.key('k');
		Emu.command(c.m_MenuCommand);
		assertEquals("ok", c.getInputTextBoxString());
		assertEquals("[4:Back:0]", events.toString());
	}

	@Test
	public void busyOverlayHoldsKeysAndCommands() {
		VCheckBox box = new VCheckBox("Box", c);
		show(new VForm(), new VItem[] { box }, new String[] { "Save", "Back" });
		// While the overlay is up, FIRE and Menu must be dropped rather than queued: had the first
		// FIRE been applied, the second would uncheck the box again, and events would not be
		// empty.
		Emu.run(() -> c.setResetProcessingImage(true));
		key(FIRE);
		Emu.command(c.m_MenuCommand);
		Emu.run(() -> c.setResetProcessingImage(false));
		key(FIRE);
		assertTrue(box.isChecked());
		assertEquals("[]", events.toString());
	}

	@Test
	public void fullScreenDrawsSoftKeysAndMapsThem() {
		fullScreenCanvas();
		show(new VForm(), new VItem[] { new VStaticItem("x", c) }, new String[] { "Save", "Back" });
		// In full screen the canvas draws its own soft-key bar, so menu height is positive and no
		// LCDUI commands are attached.
		assertTrue(c.getMenuHeight() > 0);
		assertEquals(0, Emu.commands(c).size());
		Emu.key(-6); // left soft key
		assertEquals("[1:Back:0]", events.toString());
	}

	@Test
	public void themeAndLanguageApply() {
		// The language code is static, so it is set before canvas() rebuilds c, and put back in
		// finally for the following tests.
		VFormCanvas.m_languageCode = "de";
		try {
			canvas();
			Emu.run(() -> c.setbackcolor(0x123456));
			show(new VForm(), new VItem[] { new VStaticItem("x", c) }, new String[] { "A", "B", "C" });
			assertNotNull(Emu.commandLabelled(c, "Menü"));
			// The pixel two in from the left and two above the bottom must show the background
			// colour set above, compared as 24 bits.
			assertEquals(0x123456, Emu.pixel(Emu.paint(c), 2, c.getHeight() - 2));
		} finally {
			VFormCanvas.m_languageCode = "en";
		}
	}
}
