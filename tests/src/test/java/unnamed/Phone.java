package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.raltelin.MunduLite;


/**
 * Test harness: the server stand-in (stubs.servers.StandIn) on 127.0.0.1:8081 and :80, where
 * stubs/hosts (surefire's -Djdk.net.hosts.file) points the MIDlet's host names, and MunduLite
 * started from its JAD on MicroEmulator's headless device (system class loader: tests and MIDlet
 * share statics). One phone a JVM; surefire forks a JVM for each test class.
 */
final class Phone {
    static int port;

    /** Starts the stand-in and the MIDlet with the given phone book (a file under stubs/). */
    static synchronized void boot(String phonebook) throws Exception {
        if (port != 0)
            return;
        port = 8081;
        System.setProperty("standin.holdMs", "1000");
        stubs.servers.StandIn.main(new String[0]);
        System.setProperty("phonebook.file", System.getProperty("phonebook.dir") + "/" + phonebook);
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem",
                "--propertiesjad", System.getProperty("mundulite.jad"), MunduLite.class.getName() });
        waitFor("MIDlet started", () -> MunduLite.m_controller != null, 10000);
    }

    static Display display() {
        return Display.getDisplay(MunduLite.m_controller);
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(MunduLite.m_controller).getDisplayAccess();
    }

    static FormCanvas canvas() {
        return MunduLite.objVformCanvas;
    }

    static VContainer view() {
        return canvas().getView();
    }

    /** Runs r on the event thread after every event queued before it, and waits for it. */
    static void run(Runnable r) {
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
            long end = System.currentTimeMillis() + 15000;
            while (!done[0] && System.currentTimeMillis() < end)
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
        }
        if (!done[0])
            throw new IllegalStateException("event thread did not run the task");
        if (failure[0] != null)
            throw new RuntimeException(failure[0]);
    }

    /** Presses and releases a key through the device's event queue, then waits until it is handled. */
    static void key(int keyCode) {
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
        run(() -> {
        });
    }

    /**
     * Presses DOWN in the list until its selected node matches, at most steps times. The selection is read once a
     * step, waiting while it is null: a list being rebuilt can have none for a moment.
     */
    static void downTo(TreeView list, Predicate<TreeNode> match, int steps, String what) throws InterruptedException {
        TreeNode[] n = new TreeNode[1];
        for (int i = 0; i <= steps; i++) {
            waitFor("a selection", () -> (n[0] = list.getSelectedItem()) != null, 3000);
            if (match.test(n[0]))
                return;
            key(DOWN);
        }
        throw new AssertionError(what + " not reached in the list");
    }

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Picks a command as a user would: the soft key that shows the label, else the left soft key
     * opens the view's menu and DOWN moves to the label, FIRE picks it.
     */
    static void menu(String label) {
        paint();
        if (label.equals(field("rightSoftText"))) {
            key(SOFT_RIGHT);
        } else if (label.equals(field("leftSoftText"))) {
            key(SOFT_LEFT);
        } else {
            ChoiceMenu m = alert() != -1 && field("popup") != null ? (ChoiceMenu) field("popup") : view().layout;
            key(SOFT_LEFT);
            for (int i = 0; i < 30 && !label.equals(m.getSelectedText()); i++)
                key(DOWN);
            if (!label.equals(m.getSelectedText()))
                throw new AssertionError("no menu item " + label + " in " + m.getItems() + " soft keys " + field("leftSoftText") + "/" + field("rightSoftText"));
            key(FIRE);
        }
    }

    /** Paints the canvas off screen on the event thread, which also lays out its soft key labels. */
    static javax.microedition.lcdui.Image paint() {
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(canvas().getWidth(), canvas().getHeight());
        run(() -> canvas().paint(img.getGraphics()));
        return img;
    }

    /** Types text into the focused field, a key a character. */
    static void type(String text) {
        for (char c : text.toCharArray())
            key(c);
    }

    static void waitFor(String what, BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for: " + what);
            Thread.sleep(50);
        }
    }

    /** The kind of the alert shown on the canvas, or -1. */
    static int alert() {
        return (Boolean) field("alertMode") ? ((Number) field("commandType")).intValue() : -1;
    }

    static String alertText() {
        return (String) field("alertText2");
    }

    static Object field(String name) {
        try {
            Field f = FormCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(canvas());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts the stand-in "sent by SMS" to a number. */
    static String outbox(String number) throws Exception {
        return get("/_standin/outbox?to=" + number);
    }

    /** A GET straight to the stand-in, not through the MIDlet. */
    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Types digits as a user would: a key pressed again within the field's 100 ms repeat window would overwrite the last digit. */
    static void typeDigits(String digits) throws InterruptedException {
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && digits.charAt(i) == digits.charAt(i - 1))
                Thread.sleep(150);
            key(digits.charAt(i));
        }
    }

    /** Registers +61 mobile as a user would and logs in with the code from the outbox. */
    static void signUp(String mobile, String nick) throws Exception {
        waitFor("registration screen", () -> view() instanceof RegistrationScreen, 10000);
        key(DOWN);
        typeDigits(mobile);
        key(DOWN);
        type(nick);
        menu("Register");
        ok(71);
        typeDigits(code("61" + mobile)); // the code field has the focus
        menu("Verify");
        waitFor("login", () -> view() instanceof ContactListScreen, 10000);
    }

    /** The code the stand-in sent by SMS to the number: the last word of its outbox. */
    static String code(String number) throws Exception {
        String sms = outbox(number);
        return sms.substring(sms.lastIndexOf(' ') + 1).trim();
    }

    static void waitAlert(int kind) throws InterruptedException {
        waitFor("alert " + kind + " (shown: " + alert() + ")", () -> alert() == kind, 10000);
    }

    /** Waits for the alert and picks the command on it. */
    static void answer(int kind, String label) throws InterruptedException {
        waitAlert(kind);
        menu(label);
    }

    static void ok(int kind) throws InterruptedException {
        answer(kind, UiStrings.OK);
    }

    /** Starts MunduLite again in this JVM after it ended, as the phone does; the memory-backed record stores stay. */
    static void restart() throws Exception {
        MIDletBridge.setThreadMIDletContext(new org.microemu.MIDletContext());
        MIDletBridge.getMIDletAccess(new MunduLite()).startApp();
        MIDletBridge.setThreadMIDletContext(null);
    }
}
