package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import com.raltelin.AccountStore;
import com.raltelin.MunduLite;

import stubs.servers.StandIn;

/**
 * The SMS account (register, log in, balance, buy credits) and an SMS to a
 * phone-book contact, refused while the account is unpaid. The tests run in name order on one phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsTest {
    static final String ME = "61400000001", BOB = "61400000002";
    /** The URLs the MIDlet asked the phone to open (platformRequest). */
    static final List<String> opened = new Vector<>();

    @BeforeClass
    public static void start() throws Exception {
        Phone.boot("phonebook.txt");
        Phone.signUp("400000001", "alice");
        // Declining the auto-accept question (80) and dismissing the phone-book alert (85) leaves
        // the contact list ready for the first test.
        Phone.answer(80, UiStrings.NO);
        Phone.ok(85);
        MicroEmulator emu = MIDletBridge.getMicroEmulator();
        // opened is a Vector, so the MIDlet's thread can add to it while a test reads its last
        // entry.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(SmsTest.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, (p, m, a) -> {
                    if (!m.getName().equals("platformRequest"))
                        return m.invoke(emu, a);
                    opened.add((String) a[0]);
                    // In MIDP, a false return from platformRequest means the MIDlet need not exit
                    // for the request to be handled.
                    return false;
                }));
    }

    static String title() {
        return Phone.view().title;
    }

    static String balance() {
        // On the account screen the second item's title holds the balance text, such as USD 0;
        // callers check the title or wait before trusting it.
        return ((TextInput) Phone.view().items.elementAt(1)).getTitle();
    }

    static String alertAfter(String command) throws Exception {
        Phone.menu(command);
        // the alert comes while the wait box still holds the keys
        Phone.waitFor("alert after " + command, () -> Phone.alert() != -1 && !(Boolean) Phone.field("locked"), 10000);
        String text = Phone.alertText();
        Phone.menu(UiStrings.OK);
        return text;
    }

    /** Pays for credit on Alice's SMS account, which the stand-in (in this JVM) opens unpaid. */
    static void pay(int credits) throws Exception {
        Field running = StandIn.class.getDeclaredField("running"), accounts = StandIn.class.getDeclaredField("accounts");
        running.setAccessible(true);
        accounts.setAccessible(true);
        Object standIn = running.get(null), account = ((Map<?, ?>) accounts.get(standIn)).get(ME);
        Field balance = account.getClass().getDeclaredField("balance");
        balance.setAccessible(true);
        synchronized (standIn) {
            balance.setInt(account, credits);
        }
    }

    /** Taps Bob's row (the 4th: Favorites, Groups, the phone book, Bob) twice, which selects him. */
    static void tapBob() throws Exception {
        TreeView list = ContactListTest.tree();
        // The point is one pixel past the top margin, then three rows down to the middle of the
        // fourth; with marginTop 10 and rows of 20 that is 10 + 1 + 60 + 10 = 81.
        int y = list.marginTop + 1 + 3 * list.getRowHeight() + list.getRowHeight() / 2;
        for (int i = 0; i < 2; i++) {
            Phone.access().pointerPressed(40, y);
            Phone.access().pointerReleased(40, y);
            Phone.run(() -> {
            });
        }
    }

    /** Selects Bob (below Favorites, Groups and the phone book) and opens the chat with FIRE. */
    static void chatWithBob() {
        // BACK leaves the chat or the account screen for the contact list; the three DOWNs then
        // pass Favorites, Groups and the phone book.
        Phone.menu(UiStrings.BACK);
        for (int i = 0; i < 3; i++)
            Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.view() instanceof IMWindowScreen);
    }

    @Test
    public void a_withoutSmsLoginAsksForIt() throws Exception {
        tapBob();
        assertEquals("Nimbus SMS Login", title());
        Phone.menu(UiStrings.BACK);
        assertTrue(Phone.view() instanceof ContactListScreen);
    }

    @Test
    public void b_registerRefuseAndLogIn() throws Exception {
        Phone.menu(UiStrings.SMS_SETTINGS);
        assertEquals("Nimbus SMS Login", title());
        Phone.menu(UiStrings.FORGOT_PASSWORD);
        // Forgot Password goes through platformRequest, so its URL, the base followed by ME, is
        // the latest entry in opened.
        assertEquals(ProtocolConfig.forgotPasswordUrl + ME, opened.get(opened.size() - 1));
        assertEquals("Your password has been sent to you by SMS.", alertAfter("Register"));
        String sms = Phone.outbox(ME).trim();
        assertTrue(sms, sms.contains("Your SMS password is "));
        // the PC keyboard's backspace: the password field then takes digits as typed
        Phone.key(8);
        Phone.type("999");
        assertEquals("Incorrect Username or Password.", alertAfter(UiStrings.LOGIN));
        assertEquals("Nimbus SMS Login", title());
        // Three backspaces remove the wrong password 999 before the real one is typed.
        for (int i = 0; i < 3; i++)
            Phone.key(8);
        Phone.type(sms.substring(sms.lastIndexOf(' ') + 1));
        Phone.menu(UiStrings.LOGIN);
        Phone.waitFor("account screen", () -> "Nimbus SMS".equals(title()) && "USD 0".equals(balance()), 10000);
        // The stored credentials hold the number at index 0 and the SMS session id at index 2.
        String[] stored = new AccountStore().loadCredentials();
        assertEquals(ME, stored[0]);
        assertEquals(MunduLite.getMunduSMSSessionID(), stored[2]);
    }

    @Test
    public void c_noCreditSmsIsRefused() throws Exception {
        chatWithBob();
        Phone.type("unpaid");
        Phone.menu(UiStrings.SEND);
        Phone.waitFor("refusal alert", () -> Phone.alert() != -1, 10000);
        assertEquals("Insufficient credits.", Phone.alertText());
        Phone.menu(UiStrings.OK);
        Phone.menu(UiStrings.SHOW_CONTACTS);
        Phone.menu(UiStrings.SMS_SETTINGS);
        Phone.waitFor("account screen", () -> "USD 0".equals(balance()), 10000);
    }

    @Test
    public void d_smsToPhoneBookContact() throws Exception {
        // Setting the balance to 10 credits lets one SMS go through, after which the account
        // screen must show USD 9.
        pay(10);
        chatWithBob();
        Phone.type("hello bob");
        Field panel = IMWindowScreen.class.getDeclaredField("chatPanel"), text = MessageBubble.class.getDeclaredField("text");
        panel.setAccessible(true);
        text.setAccessible(true);
        assertEquals("(9/1) Bob Example", text.get(panel.get(Phone.view())));
        Phone.menu(UiStrings.SEND);
        Phone.waitFor("SMS to Bob", () -> {
            try {
                return Phone.outbox(BOB).contains("From +" + ME + ": hello bob");
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        Phone.menu(UiStrings.SHOW_CONTACTS);
        Phone.menu(UiStrings.SMS_SETTINGS);
        if (Phone.alert() != -1) // "Request queued": the send's reply had not come yet
            Phone.menu(UiStrings.OK);
        Phone.waitFor("balance after the SMS", () -> "USD 9".equals(balance()), 10000);
    }

    @Test
    public void e_refreshAfterExpiredSessionAndBuyCredits() throws Exception {
        Field sid = MunduLite.class.getDeclaredField("munduSMSSessionId");
        sid.setAccessible(true);
        sid.set(null, "expired");
        Phone.run(() -> ((LoginScreen) Phone.view()).setStatusText("?"));
        // the server answers 12 (session expired): the MIDlet logs in again and asks once more
        Phone.menu(UiStrings.REFRESH);
        Phone.waitFor("balance after a new login", () -> "USD 9".equals(balance()), 10000);
        assertNotEquals("expired", MunduLite.getMunduSMSSessionID());
        Phone.menu("Buy Credits");
        String url = opened.get(opened.size() - 1);
        // The expected URL takes ME and the MD5 hex of NVT followed by nonce, both read after the
        // new login.
        assertEquals(ProtocolConfig.buyCreditsUrl + "m=" + ME + "&key="
                + StringUtil.md5Hex(MunduLite.getMunduSMSNVT() + MunduLite.getMunduSMSNonce()), url);
    }

    @Test
    public void f_failedSmsIsReported() throws Exception {
        chatWithBob();
        String url = ProtocolConfig.sendMessageUrl;
        ProtocolConfig.sendMessageUrl = "http://sms.stage.example:1/api/sendMsg.aspx?q=";
        try {
            Phone.type("lost");
            Phone.menu(UiStrings.SEND);
            Phone.waitFor("delivery failure alert", () -> Phone.alert() != -1, 10000);
            assertTrue(Phone.alertText(), Phone.alertText().contains("network"));
        } finally {
            ProtocolConfig.sendMessageUrl = url;
        }
        // The outbox check proves the failed message never reached Bob.
        assertFalse(Phone.outbox(BOB).contains("lost"));
    }
}
