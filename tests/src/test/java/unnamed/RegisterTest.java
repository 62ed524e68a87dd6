package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1-4: a new user registers, verifies with the code from the outbox and is logged in. */
public class RegisterTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.boot("phonebook.txt");
        Phone.waitFor("registration screen", () -> Phone.view() instanceof RegistrationScreen, 10000);
    }

    @Test
    public void registerVerifyAndLogIn() throws Exception {
        Phone.key(Phone.DOWN);
        Phone.type("400000001");
        Phone.key(Phone.DOWN);
        Phone.type("alice");
        Phone.menu("Register");
        Phone.waitFor("verification screen", () -> Phone.view() instanceof VerificationScreen, 10000);
        Phone.waitFor("alert 71", () -> Phone.alert() == 71, 5000);
        String sms = Phone.outbox("61400000001");
        String code = sms.substring(sms.lastIndexOf(' ') + 1).trim();
        Phone.menu(UiStrings.OK);
        Phone.key(Phone.DOWN);
        Phone.type(code);
        Phone.menu("Verify");
        Phone.waitFor("contact list", () -> Phone.view() instanceof ContactListScreen, 10000);
    }
}
