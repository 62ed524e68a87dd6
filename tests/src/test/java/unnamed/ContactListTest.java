/*
 * Boots the phone with phonebook.txt, registers alice, answers the two first-run alerts, and then
 * checks the contact list through reflection on the screen and through simulated keys and menu
 * picks. Tests run in name order and share one phone, so roomMenuByOwner starts from the screen
 * and cursor that listKeysMenusAndPresence leaves behind. The helpers read the private
 * contactsView tree and its selection, and assertMenu compares the comma-joined menu labels
 * against node-specific commands followed by ALWAYS.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The contact list after login, its tabs, roots, keys, node menus and presence. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactListTest {
    /**
     * These are the trailing commands that assertMenu expects after the node-specific ones; it
     * checks only a prefix, so the menu may hold more items after them.
     */
    static final String[] ALWAYS = { "Invite to Conference", "Find UM Users", "SMS Settings", "Settings", "About UM", "Exit" };

    @BeforeClass
    public static void logIn() throws Exception {
        Phone.boot("phonebook.txt");
        Phone.signUp("400000001", "alice");
        // Answering NO leaves add requests to the user, which is why Bob's request below has to be
        // accepted through the menu.
        Phone.answer(80, UiStrings.NO); // the auto-accept question
        Phone.ok(85); // no registered contacts
    }

    /**
     * This reads the private field from whatever view is current, so it fails unless a
     * ContactListScreen is showing.
     */
    static TreeView tree() throws Exception {
        Field f = ContactListScreen.class.getDeclaredField("contactsView");
        f.setAccessible(true);
        return (TreeView) f.get(Phone.view());
    }

    /**
     * The selection is read on the event thread, after queued key events, so it is never taken
     * mid-update. The one-slot array carries the result out of the lambda.
     */
    static FormItem selected() throws Exception {
        TreeView t = tree();
        FormItem[] n = new FormItem[1];
        Phone.run(() -> n[0] = (FormItem) t.getSelectedItem());
        return n[0];
    }

    /** Moves the cursor with UP/DOWN until the selected node's text starts with text. */
    static FormItem select(String text) throws Exception {
        // The first 20 presses go DOWN and the next 20 go UP, so a node above the starting cursor
        // is still reached on the way back. The selection is checked before each press, and the
        // search fails after 40 checks.
        for (int i = 0; i < 40; i++) {
            FormItem n = selected();
            if (n != null && n.text.startsWith(text))
                return n;
            Phone.key(i < 20 ? Phone.DOWN : Phone.UP);
        }
        throw new AssertionError("no node " + text);
    }

    /**
     * Each label is followed by a comma, so the labels A and B give "A,B,".
     */
    static String menu() {
        StringBuffer b = new StringBuffer();
        Vector v = Phone.view().layout.getItems();
        for (int i = 0; i < v.size(); i++)
            b.append(((TextBuffer) v.elementAt(i)).getText()).append(',');
        return b.toString();
    }

    /**
     * With no arguments, the menu must begin with the ALWAYS commands themselves.
     */
    static void assertMenu(String... first) {
        StringBuffer b = new StringBuffer();
        for (String s : first)
            b.append(s).append(',');
        for (String s : ALWAYS)
            b.append(s).append(',');
        assertTrue(menu(), menu().startsWith(b.toString()));
    }

    @Test
    public void listKeysMenusAndPresence() throws Exception {
        Vector tabs = Phone.view().tabs;
        assertEquals("Contacts", ((MenuItem) tabs.elementAt(0)).getLabel());
        assertEquals("Chats", ((MenuItem) tabs.elementAt(1)).getLabel());
        assertEquals("File Tab", ((MenuItem) tabs.elementAt(2)).getLabel());
        Vector roots = tree().getRootItems();
        assertEquals(UiStrings.FAVORITES_ID, ((FormItem) roots.elementAt(0)).text);
        assertEquals(UiStrings.GROUPS_ID, ((FormItem) roots.elementAt(1)).text.trim());
        FormItem book = (FormItem) roots.elementAt(2);
        assertEquals(3, book.children.size());
        assertEquals(2, ((FormItem) book.children.elementAt(1)).children.size()); // Carol's two numbers
        assertEquals(UiStrings.FAVORITES_ID, selected().text);
        assertMenu();

        // Bob asks, the user accepts: Bob is a favourite and shows online
        Peer bob = new Peer("61400000002", "bob");
        bob.send("<FRIENDSHIP im=\"ums\" login=\"61400000002@chat.example\" name=\"61400000001@chat.example\" group=\"\" nickname=\"\" type=\"add\" />");
        Phone.waitFor("add request", () -> Phone.alert() == 26, 5000);
        Phone.menu(UiStrings.ACCEPT);
        // The test keeps polling the roots Vector it read earlier, which relies on the list
        // updating that same Vector rather than replacing it.
        Phone.waitFor("Bob in Favorites", () -> ((FormItem) roots.elementAt(0)).children.size() == 1, 5000);
        FormItem fav = (FormItem) ((FormItem) roots.elementAt(0)).children.elementAt(0);
        final FormItem bobNode = fav;
        Phone.waitFor("Bob online", () -> bobNode.getStatusCode() == 1, 5000);

        // the menu follows the node under the cursor; the list shows Bob once it is painted
        Phone.paint();
        Phone.key(Phone.DOWN);
        assertSame(fav, selected());
        assertMenu(UiStrings.CHAT, UiStrings.SEND_FILE, UiStrings.REMOVE_BUDDY);
        select(book.text);
        assertMenu(UiStrings.COLLAPSE_GROUPS);
        select("Dave");
        assertMenu(UiStrings.SEND_FILE);

        // presence: busy with a status text, then offline
        Object onlineIcon = fav.icon;
        bob.send("<STATUS im=\"ums\" login=\"61400000002@chat.example\" code=\"2\" custom=\"in a meeting\" />");
        Phone.waitFor("Bob busy", () -> bobNode.getStatusCode() == 2 && "in a meeting".equals(bobNode.getHint()), 5000);
        assertTrue(fav.text.startsWith("Bob Example"));
        bob.send("<LOGOUT im=\"ums\" login=\"61400000002@chat.example\" />");
        Phone.waitFor("Bob offline", () -> bobNode.getStatusCode() == 4 && "".equals(bobNode.getHint()), 5000);
        assertNotSame(onlineIcon, fav.icon);

        // Collapse groups on the book: the entry still online in the book (Bob's) is collapsed; the
        // offline ones are not marked hidden, so they stay and the label stays
        select(book.text);
        Phone.menu(UiStrings.COLLAPSE_GROUPS);
        assertFalse(((FormItem) book.children.elementAt(0)).open);
        assertSame(book, selected());
        assertMenu(UiStrings.COLLAPSE_GROUPS);

        // FIRE on the favourite opens the chat; "Chat sessions" shows the Chats tab
        select(fav.text);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.view() instanceof IMWindowScreen);
        Phone.menu(UiStrings.CHAT_SESSIONS);
        ContactListScreen cls = (ContactListScreen) Phone.view();
        assertEquals(ContactListScreen.MODE_CHATS, cls.viewMode);
        assertEquals(1, cls.tabIndex);
        // The test cuts the menu just after "Back,". With "Open,Close chat,Back,Settings,",
        // indexOf gives 16 and 16 + 5 gives 21, which leaves "Open,Close chat,Back,". If "Back,"
        // is absent, the cut is at 4 and the assert fails.
        assertEquals("Open,Close chat,Back,", menu().substring(0, menu().indexOf("Back,") + 5));
        Phone.menu(UiStrings.BACK);
        assertEquals(ContactListScreen.MODE_CONTACTS, cls.viewMode);
    }

    @Test
    public void roomMenuByOwner() throws Exception {
        // The rooms are added directly on the event thread. The room whose id carries alice's
        // number 61400000001 is expected to get the owner's edit and destroy commands. The room
        // with another number gets only Leave.
        ContactListScreen cls = (ContactListScreen) Phone.view();
        Phone.run(() -> {
            cls.addRoomToGroup("Mine-61400000001@muc.chat.example", "Mine");
            cls.addRoomToGroup("Theirs-61400000009@muc.chat.example", "Theirs");
        });
        select("Mine");
        assertMenu(UiStrings.EDIT_CONTACTS, UiStrings.DESTROY_ROOM);
        select("Theirs");
        assertMenu(UiStrings.LEAVE_CONFERENCE);
    }
}
