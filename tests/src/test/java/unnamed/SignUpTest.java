package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.raltelin.MunduLite;

/**
 * Sign-up with its alerts: register (73, 81, 79, 44, 71), verify (76, 75, 83, "No Code???" 72, Clear,
 * Back), the start routed by the record store RegDet, the automatic login at a later start and a LOGIN
 * error code (alert 12). The stand-in also returns the code as the registration key (-Dstandin.regKey).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignUpTest {
    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("standin.regKey", "delivery");
        Phone.boot("phonebook.txt");
        Phone.waitFor("registration screen", () -> Phone.view() instanceof RegistrationScreen, 10000);
    }

    static String text(String field) throws Exception {
        java.lang.reflect.Field f = Phone.view().getClass().getDeclaredField(field);
        f.setAccessible(true);
        return ((TextInput) f.get(Phone.view())).getTitle();
    }

    static void answer(int alert, String command) throws Exception {
        Phone.answer(alert, command);
        assertNotEquals(alert, Phone.alert());
    }

    @Test
    public void a_registerCatchesBlankAndWrongInputSendingNothing() throws Exception {
        Phone.menu("Register");
        answer(73, UiStrings.OK);
        Phone.menu("Help");
        answer(83, UiStrings.OK);
        Phone.key(Phone.FIRE); // the country list: second entry, Austria, fills the dial code
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals("+43", text("countryCodeField"));
        Phone.key(Phone.DOWN);
        Phone.type("12");
        Phone.menu("Register");
        answer(81, UiStrings.OK);
        Phone.menu(UiStrings.CLEAR);
        assertEquals("", text("mobileField"));
        Phone.type("12");
        Phone.key(Phone.DOWN);
        Phone.type("ann");
        Phone.menu("Register");
        answer(79, UiStrings.OK); // +4312: too short for the registration server
        ConnectionTest.net(false);
        Phone.menu("Register");
        answer(44, UiStrings.OK); // and the wait screen no longer holds the keys
        ConnectionTest.net(true);
        assertEquals("", Phone.get("/_standin/outbox"));
    }

    @Test
    public void b_registerShowsVerification() throws Exception {
        Phone.key(Phone.UP);
        Phone.menu(UiStrings.CLEAR);
        Phone.typeDigits("400000001");
        Phone.menu("Register");
        Phone.waitFor("verification screen", () -> Phone.view() instanceof VerificationScreen, 10000);
        answer(71, UiStrings.OK);
        assertNotEquals("", Phone.code("43400000001"));
    }

    @Test
    public void c_verifyCommands() throws Exception {
        Phone.menu("Verify");
        answer(76, UiStrings.OK);
        Phone.type("1");
        Phone.menu("Verify");
        answer(75, UiStrings.OK);
        Phone.menu("Help");
        answer(83, UiStrings.OK);
        Phone.menu(UiStrings.CLEAR);
        assertEquals("", text("codeField"));
        Phone.menu("No Code???"); // the key from the server, to be sent by SMS and verified with
        Phone.waitFor("alert 72", () -> Phone.alert() == 72, 5000);
        assertTrue(Phone.alertText().contains("UMREG " + Phone.code("43400000001")));
        Phone.menu(UiStrings.OK);
        assertEquals(Phone.code("43400000001"), text("codeField"));
        Phone.menu(UiStrings.BACK);
        assertTrue(Phone.view() instanceof RegistrationScreen);
    }

    @Test
    public void d_startWithUnverifiedNumberShowsVerificationAndLogsIn() throws Exception {
        Phone.run(() -> MunduLite.m_controller.notifyDestroyed());
        Phone.restart();
        assertTrue(Phone.view() instanceof VerificationScreen);
        assertEquals(Phone.code("43400000001"), text("codeField")); // the stored key
        Phone.menu("Verify");
        Phone.waitFor("contact list", () -> Phone.view() instanceof ContactListScreen, 10000);
        answer(85, UiStrings.OK); // the phone book checked; not the first start: no auto-accept question (80) before
    }

    @Test
    public void e_laterStartLogsInByItself() throws Exception {
        String before = ProtocolConfig.userPassword;
        SettingsAboutExitTest.exit();
        Phone.restart();
        Phone.waitFor("contact list", () -> Phone.view() instanceof ContactListScreen, 10000);
        Phone.waitFor("a new session", () -> !before.equals(ProtocolConfig.userPassword), 10000);
    }

    @Test
    public void f_loginErrorCodeShowsItsAlert() throws Exception {
        SettingsAboutExitTest.exit();
        new Peer("43400000001", "ann"); // the number registered again elsewhere: the stored password is stale
        Phone.restart();
        Phone.waitFor("alert 12", () -> Phone.alert() == 12, 10000);
        assertEquals("UM: Invalid user name or password", Phone.alertText());
    }
}
