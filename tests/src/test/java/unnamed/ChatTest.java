package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.raltelin.IMManager;
import com.raltelin.MunduLite;

/**
 * Chat with a buddy. alice (the phone) and the Peers bob and carol become mutual buddies
 * through the stand-in (alice accepts add requests automatically). The tests run in name order and
 * go on from where the one before left the phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {
    static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        Phone.boot("phonebook.txt");
        Phone.signUp("400000001", "alice");
        Phone.answer(80, UiStrings.YES); // accept add requests automatically
        Phone.ok(85);
        bob = Peer.buddy("61400000002", "bob");
    }

    static void say(Peer p, String text) throws Exception {
        p.send("<MESSAGE im=\"ums\" login=\"" + p.id + "@chat.example\" name=\"61400000001@chat.example\">" + text
                + "</MESSAGE>");
    }

    static IMManager im() {
        return MunduLite.m_controller.m_contactsIMMgr;
    }

    /** The history of the chat with id, once it holds text (the line comes after the alert). */
    static String history(String id, String text) throws InterruptedException {
        Phone.waitFor("line " + text, () -> ("" + im().findIMWindowNode(id, "ums").getChildren()).contains(text), 5000);
        return "" + im().findIMWindowNode(id, "ums").getChildren();
    }

    static IMWindowScreen chat() {
        return (IMWindowScreen) Phone.view();
    }

    @Test
    public void chat1Send() throws Exception {
        Phone.key(Phone.DOWN); // bob, the first favourite
        Phone.menu(UiStrings.CHAT);
        Phone.waitFor("chat window", () -> Phone.view() instanceof IMWindowScreen, 5000);
        assertEquals("61400000002", chat().getContact().getSortKey());
        String before = "" + chat().getContact().getChildren();
        Phone.key(Phone.FIRE); // empty input: nothing is sent
        assertEquals(before, "" + chat().getContact().getChildren());
        Phone.type("x");
        Phone.key(127); // the PC keyboard's Delete
        assertEquals("", chat().getInputText());
        Phone.type("hello bob");
        Phone.key(Phone.FIRE);
        assertEquals("", chat().getInputText());
        assertEquals("[0000000alice : hello bob]", "" + chat().getContact().getChildren());
        assertTrue(bob.await("hello bob", 10000).contains("<message im=\"ums\" name=\"61400000001@chat.example\""));
    }

    @Test
    public void chat2Receive() throws Exception {
        Phone.menu(UiStrings.CLOSE_CHAT);
        assertEquals(0, im().getIMWindowCount());
        say(bob, "hi alice");
        Phone.waitFor("alert 15", () -> Phone.alert() == 15, 10000);
        assertEquals("You have received a new message from Bob Example 61400000002", Phone.alertText());
        bob.await("<message_ack login=\"61400000001@chat.example\"", 10000);
        history("61400000002", "hi alice");
        Phone.menu(UiStrings.READ_MESSAGE);
        Phone.waitFor("chat window", () -> Phone.view() instanceof IMWindowScreen, 5000);
        assertEquals("[0000000bob : hi alice]", "" + chat().getContact().getChildren());
    }

    @Test
    public void chat3ManageOpenChats() throws Exception {
        say(Peer.buddy("61400000003", "carol"), "hey");
        Phone.waitFor("alert 15", () -> Phone.alert() == 15, 10000);
        history("61400000003", "hey");
        Phone.menu(UiStrings.CANCEL);
        assertEquals("61400000002", chat().getContact().getSortKey());
        Phone.key(Phone.UP); // to the chat panel, select it, then right/left switch windows
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT);
        assertEquals("61400000003", chat().getContact().getSortKey());
        Phone.key(Phone.LEFT);
        assertEquals("61400000002", chat().getContact().getSortKey());
        Phone.menu(UiStrings.CHAT_SESSIONS);
        ContactListScreen list = (ContactListScreen) Phone.view();
        assertEquals(ContactListScreen.MODE_CHATS, list.viewMode);
        Phone.menu(UiStrings.OPEN_ITEM);
        assertEquals("61400000002", chat().getContact().getSortKey());
        Phone.menu(UiStrings.ADD_SYMBOL); // the symbol grid; select types its first symbol, Done puts it in
        Phone.key(Phone.FIRE);
        Phone.menu("Done");
        assertEquals(".", chat().getInputText());
        Phone.menu(UiStrings.SHOW_CONTACTS);
        assertSame(list, Phone.view());
        assertEquals(0, list.viewMode);
        Phone.key(Phone.RIGHT); // the Chats tab
        Phone.menu(UiStrings.CLOSE_ALL);
        assertEquals(0, im().getIMWindowCount());
    }

    @Test
    public void chat4WhilePaused() throws Exception {
        Phone.canvas().setPaused(true); // as minimizeApplication does ("Minimize" is in no menu)
        say(bob, "still there?");
        Phone.waitFor("alert 25", () -> Phone.alert() == 25, 10000);
        assertEquals("New message recieved from 61400000002", Phone.alertText());
        history("61400000002", "still there?");
        say(bob, "hello?"); // a second message from the same sender leaves the alert as it is
        history("61400000002", "hello?");
        Thread.sleep(300); // the alert text is updated just after the history line
        assertEquals("New message recieved from 61400000002", Phone.alertText());
        Phone.menu(UiStrings.OPEN_CHATS);
        assertFalse(Phone.canvas().isPaused());
        assertEquals(ContactListScreen.MODE_CHATS, ((ContactListScreen) Phone.view()).viewMode);
    }

    /** A buzz from a buddy with no open chat is one line in the new chat's history. */
    @Test
    public void chat5BuzzWithoutChat() throws Exception {
        Phone.menu(UiStrings.OPEN_ITEM);
        Phone.menu(UiStrings.CLOSE_CHAT);
        assertEquals(0, im().getIMWindowCount());
        say(bob, UiStrings.BUZZ);
        Phone.waitFor("alert 15", () -> Phone.alert() == 15, 10000);
        history("61400000002", UiStrings.BUZZ);
        Phone.menu(UiStrings.CANCEL);
        assertEquals("[0ff0000BUZZ!!!]", "" + im().findIMWindowNode("61400000002", "ums").getChildren());
    }
}
