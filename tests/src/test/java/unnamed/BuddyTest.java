package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.waitAlert;

import java.lang.reflect.Field;
import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.raltelin.MunduLite;

/**
 * Find UM users in the phone book, answer add requests, remove a buddy. The phone is
 * Alice (+61400000001, stubs/phonebook.txt holds Bob +61400000002); the other users are Peers.
 * The tests run in name order on one phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuddyTest {
    static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        Phone.boot("phonebook.txt");
        Phone.waitFor("registration screen", () -> Phone.view() instanceof RegistrationScreen, 10000);
        bob = new Peer("61400000002", "bob");
        Phone.signUp("400000001", "alice");
        waitAlert(80);
        Phone.menu(UiStrings.NO);
    }

    static ContactListScreen list() {
        return MunduLite.m_controller.m_contactsIMMgr.contactListScreen;
    }

    static boolean favorite(String id) {
        return list().isFavorite(ProtocolConfig.umsProtocol, id);
    }

    /** The user asks Alice to add it (type add), or answers her request (authorize, deny). */
    static Peer friendship(Peer p, String type) throws Exception {
        p.send("<FRIENDSHIP im=\"ums\" login=\"" + p.id + "@chat.example\" name=\"61400000001@chat.example\" nickname=\"\" group=\"\" type=\"" + type + "\" />");
        return p;
    }

    static TreeView tree() throws Exception {
        Field f = ContactListScreen.class.getDeclaredField("contactsView");
        f.setAccessible(true);
        return (TreeView) f.get(list());
    }

    /** Moves the list's cursor down to the node with this id; the menu follows the node. */
    static void select(String id) throws Exception {
        Phone.downTo(tree(), n -> id.equals(n.sortKey), 20, "node " + id);
        Phone.run(list()::updateMenu); // the list also does this on UP/DOWN
    }

    /** Find UM Users ran by itself after the first login; Alice adds Bob, Bob accepts. */
    @Test
    public void a_findUsersAndAdd() throws Exception {
        waitAlert(78);
        Phone.menu(UiStrings.YES);
        assertTrue(Phone.view() instanceof SelectiveContactsUI);
        assertEquals("Add Contacts", Phone.view().title);
        Phone.key(Phone.FIRE);
        Phone.menu("Add Contact");
        assertTrue(Phone.view() instanceof ContactListScreen);
        bob.await("name=\"61400000001@chat.example\" nickname=\"alice\" type=\"confirm\"", 5000);
        friendship(bob, "authorize");
        Phone.waitFor("Bob in Favorites", () -> favorite("61400000002"), 5000);
    }

    /** A registered user already in Favorites is not offered again: alert 85. */
    @Test
    public void b_findUsersRules() throws Exception {
        Phone.menu(UiStrings.FIND_USERS);
        waitAlert(85);
        Phone.menu(UiStrings.OK);
    }

    /** Remove Buddy asks first (alert 65); OK closes Bob's chat, drops him from Favorites, tells the server. */
    @Test
    public void c_removeBuddy() throws Exception {
        select("61400000002");
        Phone.menu(UiStrings.CHAT);
        assertTrue(Phone.view() instanceof IMWindowScreen);
        Phone.run(() -> MunduLite.m_controller.switchToScreen(list())); // back to the Contacts tab
        select("61400000002");
        Phone.menu(UiStrings.REMOVE_BUDDY);
        waitAlert(65);
        Phone.menu(UiStrings.CANCEL);
        assertTrue(favorite("61400000002"));
        Phone.menu(UiStrings.REMOVE_BUDDY);
        waitAlert(65);
        Phone.menu(UiStrings.OK);
        assertFalse(favorite("61400000002"));
        assertTrue(MunduLite.m_controller.m_contactsIMMgr.getImWindows().isEmpty());
        assertTrue(tree().getRootItems().contains(list().getFavoritesNode()));
        bob.await("name=\"61400000001@chat.example\" nickname=\"alice\" group=\"\" status=\"offline\"", 5000);
    }

    /** Eve, not in the phone book, asks; Accept adds her to Favorites and to the phone book. */
    @Test
    public void d_acceptRequest() throws Exception {
        Peer eve = friendship(new Peer("61400000005", "eve"), "add");
        waitAlert(26);
        assertTrue(Phone.alertText().indexOf("eve 61400000005") > 0);
        Phone.menu(UiStrings.ACCEPT);
        eve.await("subscription=\"both\"", 5000);
        assertTrue(favorite("61400000005"));
        int found = 0;
        PIMList book = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
        for (Enumeration e = book.items(); e.hasMoreElements();) {
            Contact c = (Contact) e.nextElement();
            if (c.getString(Contact.TEL, 0).equals("+61400000005") && c.getStringArray(Contact.NAME, 0)[Contact.NAME_GIVEN].equals("eve"))
                found++;
        }
        assertEquals(1, found);
    }

    /** Deny answers deny; a denial of Alice's own request shows alert 66. */
    @Test
    public void e_denyRules() throws Exception {
        Peer frank = friendship(new Peer("61400000006", "frank"), "add");
        waitAlert(26);
        Phone.menu(UiStrings.DENY);
        frank.await("name=\"61400000001@chat.example\" nickname=\"alice\" type=\"deny\"", 5000);
        assertFalse(favorite("61400000006"));

        Phone.menu(UiStrings.FIND_USERS);
        waitAlert(78);
        Phone.menu(UiStrings.YES);
        Phone.key(Phone.FIRE);
        bob.received.setLength(0);
        Phone.menu("Add Contact");
        bob.await("type=\"confirm\"", 5000);
        friendship(bob, "deny");
        waitAlert(66);
        assertTrue(Phone.alertText().indexOf("61400000002 has denied") >= 0);
        Phone.menu(UiStrings.OK);
        assertFalse(favorite("61400000002"));
    }

    /** No alert 26 for a user Alice asked for (auto-accept on is SettingsAboutExitTest's). */
    @Test
    public void f_autoAcceptRules() throws Exception {
        friendship(bob, "add");
        Phone.waitFor("Bob in Favorites", () -> favorite("61400000002"), 5000);
        assertEquals(-1, Phone.alert());
    }

    /** The phone list goes out after a login only when the phone book changed (Eve was written in). */
    @Test
    public void g_phoneBookHashRules() throws Exception {
        Phone.run(list()::loadContacts);
        assertTrue(list().isContactListDirty());
        Phone.run(list()::loadContacts);
        assertFalse(list().isContactListDirty());
    }
}
