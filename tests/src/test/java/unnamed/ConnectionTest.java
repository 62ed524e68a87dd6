package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.raltelin.MunduLite;

/**
 * Staying connected: poll failures (alert 44, whose OK polls again), a session the stand-in timed out
 * (logout timeout="true": the app logs in again), no server at login (alert 20, whose OK ends the MIDlet), a
 * login from elsewhere (login_form: alert 24).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectionTest {
    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("standin.idleMs", "1500");
        Phone.boot("phonebook.txt");
        Phone.signUp("400000001", "alice");
        SignUpTest.answer(80, UiStrings.NO);
        SignUpTest.answer(85, UiStrings.OK);
    }

    /** Cuts or restores the MIDlet's network: its HTTP goes to a proxy port where nothing listens. */
    static void net(boolean on) {
        if (on) {
            System.clearProperty("http.proxyHost");
        } else {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "9");
        }
    }

    @Test
    public void a_pollFailuresThenTimedOutSessionLogsInAgain() throws Exception {
        String sid = ProtocolConfig.userPassword;
        net(false);
        Phone.waitFor("alert 44", () -> Phone.alert() == 44, 20000);
        Thread.sleep(3000); // the stand-in ends the silent session
        net(true);
        Phone.menu(UiStrings.OK);
        Phone.waitFor("a new session", () -> !sid.equals(ProtocolConfig.userPassword), 10000);
        Thread.sleep(2000);
        assertTrue(Phone.view() instanceof ContactListScreen);
        assertNotEquals(80, Phone.alert()); // the first-login question is not asked again
    }

    @Test
    public void b_noServerAtLoginRaisesAlert20WhoseOkEnds() throws Exception {
        SettingsAboutExitTest.exit();
        net(false);
        Phone.restart();
        Phone.waitFor("alert 20", () -> Phone.alert() == 20, 10000);
        SettingsAboutExitTest.okEnds();
        net(true);
    }

    @Test
    public void c_loginElsewhereRaisesAlert24() throws Exception {
        Phone.restart();
        Phone.waitFor("login", () -> Phone.view() instanceof ContactListScreen, 10000);
        new Peer("61400000001", "alice"); // the same number registered and logged in on another phone
        SignUpTest.answer(24, UiStrings.OK);
    }
}
