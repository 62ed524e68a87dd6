package com.obrora;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: boots MicroEmulator's headless device once per JVM with {@link Host} as the running
 * MIDlet (system class loader, so tests and MIDlet share classes and statics), then drives the shown
 * Displayable. Everything that touches the widgets runs on the LCDUI event thread through
 * {@link #run}; key presses go through the device's event queue like real keys.
 */
final class Emu {
	/** The MIDlet the emulator starts; it only reports that it runs. */
	public static class Host extends MIDlet {
		static volatile Host instance;

		protected void startApp() {
			instance = this;
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	static synchronized void boot() throws InterruptedException {
		if (Host.instance != null)
			return;
		Headless.main(new String[] { "--appclassloader", "system", Host.class.getName() });
		for (int i = 0; i < 200 && Host.instance == null; i++)
			Thread.sleep(50);
		if (Host.instance == null)
			throw new IllegalStateException("emulator did not start the MIDlet");
	}

	static Display display() {
		return Display.getDisplay(Host.instance);
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(Host.instance).getDisplayAccess();
	}

	/** Runs r on the event thread after every event queued before it, and waits for it. */
	static void run(final Runnable r) {
		final Throwable[] failure = new Throwable[1];
		final boolean[] done = new boolean[1];
		display().callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			synchronized (done) {
				done[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 10000;
			while (!done[0] && System.currentTimeMillis() < end)
				try {
					done.wait(100);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
		}
		if (!done[0])
			throw new IllegalStateException("event thread did not run the task");
		if (failure[0] instanceof RuntimeException)
			throw (RuntimeException) failure[0];
		if (failure[0] != null)
			throw new RuntimeException(failure[0]);
	}

	static void show(final Displayable d) {
		display().setCurrent(d);
		run(() -> {
		});
	}

	/** Presses and releases a key through the device's event queue, then waits until handled. */
	static void key(int keyCode) {
		access().keyPressed(keyCode);
		access().keyReleased(keyCode);
		run(() -> {
		});
	}

	/** Presses the key the device maps to a game action (Canvas.UP, DOWN, LEFT, RIGHT, FIRE). */
	static void action(Canvas c, int gameAction) {
		key(c.getKeyCode(gameAction));
	}

	/** Fires a command of the shown Displayable as its soft key would. */
	static void command(final Command c) {
		run(() -> access().commandAction(c, display().getCurrent()));
	}

	/** The commands currently on d (package-private in MIDP; read by reflection). */
	static Vector commands(Displayable d) {
		try {
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			return (Vector) m.invoke(d);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Command commandLabelled(Displayable d, String label) {
		Vector v = commands(d);
		for (int i = 0; i < v.size(); i++)
			if (((Command) v.elementAt(i)).getLabel().equals(label))
				return (Command) v.elementAt(i);
		return null;
	}

	/** Paints c into an off-screen image on the event thread. */
	static Image paint(final VFormCanvas c) {
		final Image img = Image.createImage(c.getWidth(), c.getHeight());
		run(() -> c.paint(img.getGraphics()));
		return img;
	}

	static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
