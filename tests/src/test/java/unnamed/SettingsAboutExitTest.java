package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import com.raltelin.MunduLite;
import com.raltelin.PreferenceManager;

/**
 * The first-login auto-accept question, Settings (saved in PREFERENCESTORE_LITE, still there
 * after a restart, ruling add requests and the new-message alert), About (the JAD's version), Exit (LOGOUT, the
 * MIDlet ends).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsAboutExitTest {
    static final java.util.concurrent.atomic.AtomicInteger vibrations = new java.util.concurrent.atomic.AtomicInteger();

    @BeforeClass
    public static void start() throws Exception {
        Phone.boot("phonebook.txt");
        Device device = DeviceFactory.getDevice(); // counts Display.vibrate
        DeviceFactory.setDevice((Device) java.lang.reflect.Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] { Device.class }, (p, m, a) -> {
                    if (m.getName().equals("vibrate")) // only then: other Device calls come from the paint thread too
                        vibrations.incrementAndGet();
                    return m.invoke(device, a);
                }));
        Phone.signUp("400000001", "alice");
    }

    /** OK on an alert whose handler ends the MIDlet: its event thread ends with it, so the key is not waited for. */
    static void okEnds() throws Exception {
        MunduLite app = MunduLite.m_controller;
        Phone.paint();
        Phone.access().keyPressed(UiStrings.OK.equals(Phone.field("rightSoftText")) ? Phone.SOFT_RIGHT : Phone.SOFT_LEFT);
        Phone.waitFor("MIDlet ended", () -> MIDletBridge.getMIDletContext(app) == null, 5000);
    }

    /** Exit and OK on alert 16: the MIDlet ends, and the stand-in has ended its session by LOGOUT. */
    static void exit() throws Exception {
        String sid = ProtocolConfig.userPassword;
        Phone.menu(UiStrings.EXIT);
        Phone.waitFor("alert 16", () -> Phone.alert() == 16, 5000);
        okEnds();
        for (int i = 0; !poll(sid).equals(""); i++) // a live session answers with a box, an expired one with a timeout
            assertTrue("no LOGOUT: " + poll(sid), i < 5);
    }

    /** A poll with the given session cookie, straight to the stand-in. */
    static String poll(String sid) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + Phone.port)
                .openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "SESSMUNDU=" + sid);
        c.getOutputStream().write("<IM_CLIENT><REQUEST type=\"poll\" box=\"0\" /></IM_CLIENT>".getBytes());
        return new String(c.getInputStream().readAllBytes());
    }

    static PreferenceManager prefs() {
        return MunduLite.m_controller.m_preferenceManager;
    }

    /** The app's new-message alert (MunduLite.savePreferences, which plays it as the settings say). */
    static int messageAlertVibrations() throws Exception {
        int before = vibrations.get();
        java.lang.reflect.Method f = MunduLite.class.getDeclaredMethod("savePreferences");
        f.setAccessible(true);
        f.invoke(MunduLite.m_controller);
        return vibrations.get() - before;
    }

    @Test
    public void a_firstLoginAsksAutoAcceptAndAddsAutomatically() throws Exception {
        SignUpTest.answer(80, UiStrings.YES);
        assertTrue(prefs().isAutoLogin());
        SignUpTest.answer(85, UiStrings.OK); // the phone book: nobody registered
        Peer bob = new Peer("61400000002", "bob");
        bob.send("<FRIENDSHIP im=\"ums\" login=\"61400000002@chat.example\" name=\"61400000001@chat.example\" group=\"Friends\" type=\"add\" />");
        bob.await("subscription=\"both\"", 8000); // accepted without a question
        assertEquals(-1, Phone.alert());
        assertEquals(0, messageAlertVibrations());
    }

    @Test
    public void b_settingsBackAsksThenDoneSaves() throws Exception {
        Phone.menu(UiStrings.SETTINGS);
        assertTrue(Phone.view() instanceof SettingsScreen);
        assertEquals(3, Phone.view().items.size()); // only UM: sound, vibrate, add requests
        Phone.menu(UiStrings.BACK);
        SignUpTest.answer(28, UiStrings.CANCEL);
        assertTrue(Phone.view() instanceof SettingsScreen);
        Phone.key(Phone.FIRE); // sound off
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // vibrate on
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // add requests: ask every time
        Phone.menu(UiStrings.DONE);
        assertTrue(Phone.view() instanceof ContactListScreen);
        assertFalse(prefs().isSoundEnabled());
        assertTrue(prefs().isVibrateEnabled());
        assertFalse(prefs().isAutoLogin());
    }

    @Test
    public void c_settingsRuleAddRequestsAndMessageAlert() throws Exception {
        assertEquals(1, messageAlertVibrations());
        Peer carol = new Peer("61400000003", "carol");
        carol.send("<FRIENDSHIP im=\"ums\" login=\"61400000003@chat.example\" name=\"61400000001@chat.example\" group=\"Friends\" type=\"add\" />");
        SignUpTest.answer(26, UiStrings.DENY);
        carol.await("type=\"deny\"", 8000);
    }

    @Test
    public void d_aboutShowsTheJadVersion() throws Exception {
        Phone.menu(UiStrings.ABOUT);
        MunduLite app = MunduLite.m_controller;
        assertTrue(shows("v" + app.getAppProperty("MIDlet-Version") + "(build " + app.getAppProperty("Build_Id") + ")"));
        Phone.menu(UiStrings.OK);
        assertTrue(Phone.view() instanceof ContactListScreen);
    }

    @Test
    public void e_exitLogsOutEndsAndSettingsStay() throws Exception {
        exit();
        Phone.restart();
        Phone.waitFor("login", () -> Phone.view() instanceof ContactListScreen, 10000);
        assertFalse(prefs().isSoundEnabled());
        assertTrue(prefs().isVibrateEnabled());
        assertFalse(prefs().isAutoLogin());
    }

    /** True if the painted canvas holds the text as drawn in the status font in black. */
    static boolean shows(String text) {
        javax.microedition.lcdui.Font font = ProtocolConfig.statusFont;
        int tw = font.stringWidth(text), th = font.getHeight();
        Image t = Image.createImage(tw, th);
        Graphics g = t.getGraphics();
        g.setFont(font);
        g.setColor(0);
        g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] want = new int[tw * th];
        t.getRGB(want, 0, tw, 0, 0, tw, th);
        Image s = Phone.paint();
        int w = s.getWidth(), h = s.getHeight();
        int[] got = new int[w * h];
        s.getRGB(got, 0, w, 0, 0, w, h);
        for (int y = 0; y + th <= h; y++)
            for (int x = 0; x + tw <= w; x++) {
                int i = 0;
                while (i < want.length && ((want[i] & 0xffffff) == 0xffffff || want[i] == got[(y + i / tw) * w + x + i % tw]))
                    i++;
                if (i == want.length)
                    return true;
            }
        return false;
    }
}
