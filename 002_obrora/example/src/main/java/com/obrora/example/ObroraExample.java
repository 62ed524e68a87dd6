package com.obrora.example;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.obrora.CommandHandler;
import com.obrora.VButton;
import com.obrora.VCheckBox;
import com.obrora.VDropDown;
import com.obrora.VForm;
import com.obrora.VFormCanvas;
import com.obrora.VMenu;
import com.obrora.VRichTextBox;
import com.obrora.VSearchTreeView;
import com.obrora.VStaticItem;
import com.obrora.VTabPage;
import com.obrora.VTextfield;
import com.obrora.VTreeNode;
import com.obrora.VTreeView;
import com.obrora.VWidgetsDefinitions;

/**
 * Example for the com.obrora widget library: one VFormCanvas hosts four forms, and every job of the
 * library is reached from the main form and its pop-up menu (soft key "Menu").
 */
public class ObroraExample extends MIDlet implements CommandHandler {
	static final String[] MENU = { "Tabs", "Search tree", "Alerts", "Symbols", "Input box", "Busy",
			"Ticker", "Commands", "Full screen", "Exit" };
	static final String[] LANGUAGES = { "en", "de", "fr", "sv", "sk" };
	static final int BLUE = 0x145578, GREEN = 0x2E8B57;

	VFormCanvas canvas;
	VForm mainForm, tabForm, searchForm, commandForm;
	VCheckBox theme;
	VDropDown language;
	VStaticItem tabInfo;
	private boolean ticker;

	protected void startApp() {
		if (canvas == null) {
			// Images first: VForm's class initialiser reads them. The check boxes, scroll arrow and
			// tree arrow are drawn here; the other images are the bundled /imgUIQ files.
			VWidgetsDefinitions.InitiliazeImages_withColor(icon(0, BLUE), icon(1, BLUE), icon(2, BLUE),
					icon(3, BLUE), null);
			canvas = new VFormCanvas(); // before any form or item: they copy its size and fonts
			canvas.initializeStrings(); // before init(), which builds the commands from them
			canvas.init();
			canvas.setDevicePlatform(System.getProperty("microedition.platform"));
			canvas.setTitleImage(icon(4, BLUE)); // the title is written in white on this tile
			buildForms();
			canvas.setCurrent(mainForm);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	void buildForms() {
		try {
			mainForm = new VForm() {
				public void buttonPressed(String label) {
					apply();
				}
			};
			mainForm.setTitleString("Obrora example");
			mainForm.add(label("Menu opens the demos. Tap Apply for theme and language."));
			mainForm.add(theme = new VCheckBox("Green theme", canvas));
			mainForm.add(language = new VDropDown("Language", canvas,
					new String[] { "English", "Deutsch", "Français", "Svenska", "Slovenčina" }));
			// Buttons take taps only (no key focus).
			mainForm.add(new VButton("Apply", canvas, "Apply", true, false, false));
			mainForm.add(new VTextfield("Name", VTextfield.ALL, canvas));
			mainForm.add(new VTextfield("PIN", VTextfield.PASSWORD, canvas));
			mainForm.addMenu(new VMenu(canvas, MENU), this);

			tabForm = new VForm();
			tabForm.setMode(VForm.MODE_TABVIEW);
			tabForm.setTabMode(VFormCanvas.TAB_TEXT_DRAW); // the pages have titles, no images
			VTabPage chatTab = new VTabPage("Chat", null, tabForm);
			VRichTextBox chat = new VRichTextBox("Anna", null, 5, canvas);
			chat.addMessage("Anna", "Hi there :)", false);
			chat.addMessage("Me", "Hello! FIRE chooses this box, UP and DOWN then scroll it ;)", true);
			chatTab.addItem(chat);
			VTabPage treeTab = new VTabPage("Tree", null, tabForm);
			VTreeView tree = new VTreeView(canvas); // a tree fills its page; FIRE folds a node
			tree.setlist(nodes());
			treeTab.addItem(tree);
			VTabPage aboutTab = new VTabPage("About", null, tabForm);
			aboutTab.addItem(tabInfo = label("LEFT and RIGHT switch the tabs."));
			tabForm.add(chatTab);
			tabForm.add(treeTab);
			tabForm.add(aboutTab);
			tabForm.addMenu(new VMenu(canvas, new String[] { "Back" }), this);

			searchForm = new VForm();
			searchForm.setTitleString("Search tree");
			VSearchTreeView search = new VSearchTreeView(canvas, true);
			Vector names = new Vector(); // the search matches the start of the top-level names
			String[] people = { "Anna", "Bert", "Bob", "Carl", "Clara" };
			for (int i = 0; i < people.length; i++)
				names.addElement(new VTreeNode(people[i], null, 0));
			search.setListSearchTreeView(names);
			search.setSearchString(""); // drops the "Type to Search" text, which is over the field's limit
			searchForm.add(search);
			searchForm.addMenu(new VMenu(canvas, new String[] { "Back" }), this);

			commandForm = new VForm();
			commandForm.setTitleString("Commands");
			commandForm.add(label("These soft keys are LCDUI Commands."));
			Vector commands = new Vector();
			commands.addElement(new Command("Back", Command.BACK, 1));
			commands.addElement(new Command("Hello", Command.SCREEN, 2));
			commandForm.addHighLevelMenu(commands, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The form background is black by default; labels are drawn in COLOR_TEXT unless told. */
	VStaticItem label(String text) {
		VStaticItem item = new VStaticItem(text, canvas);
		item.setColorStringItem(0xFFFFFF);
		return item;
	}

	static Vector nodes() {
		String[][] groups = { { "Fruit", "Apple", "Pear", "Plum" }, { "Vegetables", "Carrot", "Leek" } };
		Vector list = new Vector();
		for (int i = 0; i < groups.length; i++) {
			VTreeNode parent = new VTreeNode(groups[i][0], null, 0);
			for (int j = 1; j < groups[i].length; j++)
				parent.addChild(new VTreeNode(groups[i][j], null, 12));
			list.addElement(parent);
		}
		return list;
	}

	/** 0 check box, 1 checked box, 2 scroll arrow (up), 3 tree arrow (right), 4 title tile. */
	static Image icon(int kind, int color) {
		Image img = Image.createImage(kind < 2 ? 12 : 10, kind < 2 ? 12 : kind == 4 ? 16 : 10);
		Graphics g = img.getGraphics();
		g.setColor(color);
		if (kind == 4)
			g.fillRect(0, 0, 10, 16);
		else if (kind < 2)
			g.drawRect(0, 0, 11, 11);
		if (kind == 1) {
			g.drawLine(2, 6, 4, 9);
			g.drawLine(4, 9, 9, 2);
		} else if (kind == 2)
			g.fillTriangle(0, 8, 9, 8, 4, 1);
		else if (kind == 3)
			g.fillTriangle(2, 0, 2, 9, 7, 4);
		return img;
	}

	/** Button "Apply": theme from the check box, strings from the drop-down. */
	void apply() {
		if (theme.isChecked()) {
			canvas.setThemeforAllVItems(GREEN, GREEN, 0xA8D8B9, 0x006400, 0x8B4513, 0xFFFFFF, GREEN,
					GREEN, 0xE0F0E0);
			canvas.setTitleThemeColors(GREEN, 0x1E5B37, 0x4EAB77);
			canvas.setThemeforVTabs(0xF0FFF0, GREEN, 0xA8D8B9);
			canvas.setbackcolor(0x103020);
		} else {
			canvas.resetThemeforAllVItems();
			canvas.resetTitleThemeColors();
			canvas.resetThemeforVTabs();
			canvas.setbackcolor(0);
		}
		VFormCanvas.m_languageCode = LANGUAGES[language.getChoosenElementIndex()];
		canvas.initializeStrings();
		canvas.init(); // rebuilds the commands in the new language and resets the title tile
		canvas.setTranslateToZero(); // init() put the visible range back at the top: the form follows
		canvas.setTitleImage(icon(4, theme.isChecked() ? GREEN : BLUE));
		mainForm.addMenu(new VMenu(canvas, MENU), this); // a fresh menu takes the new "Menu" label
		canvas.repaint();
	}

	public void commandAction(byte type, String label, byte id, Vector info) {
		try {
			if (type == TYPE_INPUT_TEXT_BOX) { // "Exit", or any entry picked from "Menu", while the box is up
				String text = canvas.getInputTextBoxString();
				canvas.hideInputTextBox();
				canvas.displayInfoAlert("You typed: " + text);
			} else if (type == TYPE_ALERT_MENU) {
				if (id == 1 && "Yes".equals(label))
					canvas.addMsgTicker("Draft deleted");
			} else if (type == TYPE_TAB) {
				tabInfo.setTextForLabelField("LEFT and RIGHT switch the tabs. Last change: " + label);
			} else if ("Tabs".equals(label)) {
				canvas.setCurrent(tabForm);
			} else if ("Search tree".equals(label)) {
				canvas.setCurrent(searchForm);
			} else if ("Commands".equals(label)) {
				if (VFormCanvas.fullScreenRequiredByApp) // the drawn soft-key bar shows low-level menus only
					canvas.displayInfoAlert("LCDUI Commands are not shown in full screen.");
				else
					canvas.setCurrent(commandForm);
			} else if ("Back".equals(label)) {
				canvas.setCurrent(mainForm);
			} else if ("Hello".equals(label)) {
				canvas.displayInfoAlert("A high-level command.");
			} else if ("Alerts".equals(label)) {
				canvas.showAlert((byte) 1, "Delete the draft?", new VMenu(canvas, new String[] { "Yes", "No" }),
						this, null, null, null);
				canvas.displayInfoAlert("This second alert waited in the queue.");
			} else if ("Symbols".equals(label)) {
				canvas.AddSymbol(canvas.m_ElementArr);
			} else if ("Input box".equals(label)) {
				canvas.showInputTextBox("");
			} else if ("Busy".equals(label)) {
				canvas.setResetProcessingImage(true);
				new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
						}
						canvas.setResetProcessingImage(false);
					}
				}.start();
			} else if ("Ticker".equals(label)) {
				if (ticker = !ticker)
					canvas.addMsgTicker("A ticker scrolls its message across the top of the form");
				else
					canvas.removeMsgTicker();
			} else if ("Full screen".equals(label)) {
				// One way: the canvas draws its own soft-key bar from now on.
				VFormCanvas.fullScreenRequiredByApp = true;
				canvas.initializeSizeParam();
				canvas.setFullScreenMode(true);
			} else if ("Exit".equals(label)) {
				notifyDestroyed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
