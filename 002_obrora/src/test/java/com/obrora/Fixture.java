package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/** A fresh, shown VFormCanvas per test; the test is the CommandHandler and records "type:label:id". */
abstract class Fixture implements CommandHandler {
	VFormCanvas c;
	final Vector events = new Vector();

	@BeforeClass
	public static void boot() throws Exception {
		Emu.boot();
		VWidgetsDefinitions.InitiliazeImages(); // before any VForm loads (its statics read them)
	}

	@Before
	public void canvas() {
		Emu.run(() -> {
			c = new VFormCanvas();
			c.initializeStrings();
			c.init();
		});
	}

	/** A fresh canvas that draws its own soft-key bar; the flag is put back after each test. */
	void fullScreenCanvas() {
		VFormCanvas.fullScreenRequiredByApp = true;
		canvas();
		Emu.run(() -> {
			c.setFullScreenMode(true);
			c.initializeSizeParam();
		});
	}

	@After
	public void windowed() {
		VFormCanvas.fullScreenRequiredByApp = false;
	}

	public void commandAction(byte type, String label, byte id, Vector info) {
		events.addElement(type + ":" + label + ":" + id);
	}

	/** A form of the given items, with a low-level menu when names are given, made current. */
	VForm show(VForm f, VItem[] items, String[] menu) {
		Emu.run(() -> {
			try {
				for (int i = 0; i < items.length; i++)
					f.add(items[i]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if (menu != null)
				f.addMenu(new VMenu(c, menu), this);
			c.setCurrent(f);
		});
		Emu.show(c);
		Emu.paint(c); // lays out trees and grids as the first real paint would
		return f;
	}

	void key(int gameAction) {
		Emu.action(c, gameAction);
		Emu.paint(c);
	}

	static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
			FIRE = Canvas.FIRE;
}
