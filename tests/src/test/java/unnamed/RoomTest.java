/*
 * Exercises conference rooms between alice on the phone and the buddies bob and carol. Alice acts
 * through menus and keys, while the peers act by posting ROOM stanzas through room(). Results are
 * checked through the alert kinds shown, the stanzas a peer awaits, and the children of the
 * contact list's Groups node. Tests run in name order (a, b, c, d) against one phone and the same
 * two peers, so rooms left by one test are still present in the next. For example, "fake" stays
 * after b.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.answer;
import static unnamed.Phone.ok;
import static unnamed.Phone.waitAlert;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Conference rooms between the phone's user (alice) and two buddies (bob, carol). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomTest {
    /**
     * TEAM is the id alice's room "team" gets: the typed name, a dash and her number, which gives
     * "team-61400000001".
     */
    static final String ME = "61400000001", TEAM = "team-" + ME;
    static Peer bob, carol;

    @BeforeClass
    public static void start() throws Exception {
        Phone.boot("phonebook.txt");
        Phone.signUp("400000001", "alice");
        // Because add requests are accepted automatically, Peer.buddy can wait for
        // subscription="both" without anyone picking a command on the phone.
        answer(80, UiStrings.YES); // accept add requests automatically
        ok(85);
        bob = Peer.buddy("61400000002", "bob");
        carol = Peer.buddy("61400000003", "carol");
    }

    /**
     * attrs is pasted raw into the tag. For example, room(bob, "join", TEAM, "") posts
     * operation="join" with roomnick="61400000002" and nothing else.
     */
    static void room(Peer p, String op, String room, String attrs) throws Exception {
        p.send("<ROOM im=\"ums\" login=\"" + p.id + "@chat.example\" roomname=\"" + room + "\" operation=\"" + op
                + "\" roomnick=\"" + p.id + "\" " + attrs + "></ROOM>");
    }

    static void invite(Peer p, String room, String who) throws Exception {
        room(p, "invite", room, "buddy=\"" + who + "@chat.example\" message=\"come\"");
    }

    /**
     * This casts the focused item, so it is only valid while a tree has focus.
     */
    static TreeView tree() {
        return (TreeView) Phone.view().currentItem;
    }

    /** Moves down the focused tree to the first node whose text starts with text. */
    static void select(String text) {
        // The loop only moves DOWN, at most 15 times. While a text field has focus, n is null and
        // DOWN moves focus into the tree, as happens in GroupCreationUI.
        for (int i = 0; i < 15; i++) {
            TreeNode n = Phone.view().currentItem instanceof TreeView ? tree().getSelectedItem() : null;
            if (n != null && n.text.startsWith(text))
                return;
            Phone.key(Phone.DOWN);
        }
        fail("no node " + text);
    }

    static void on(String node, String command) {
        select(node);
        Phone.menu(command);
    }

    /**
     * What FIRE does depends on the screen: in GroupCreationUI it marks a buddy, and in the
     * contact list it opens the room's chat.
     */
    static void mark(String node) {
        select(node);
        Phone.key(Phone.FIRE);
    }

    /** Bob → Invite to Conference, a room name, Bob marked, Done. */
    static void inviteBobTo(String room) {
        // The typed name goes into the field that has focus when the invite screen opens.
        on("Bob", UiStrings.INVITE_TO_CONFERENCE);
        Phone.type(room);
        mark("Bob");
        Phone.menu(UiStrings.DONE);
    }

    static void view(Class<?> screen) throws InterruptedException {
        Phone.waitFor(screen.getSimpleName(), () -> screen.isInstance(Phone.view()), 8000);
    }

    /**
     * The Groups node is read outside the event thread, and labels are matched by prefix. For
     * example, "Club [Bob" matches a label that also shows the owner.
     */
    static boolean inGroups(String text) {
        Vector rooms = com.raltelin.MunduLite.m_controller.m_contactsIMMgr.contactListScreen.getGroupsNode().children;
        for (int i = 0; i < rooms.size(); i++)
            if (rooms.elementAt(i).toString().startsWith(text))
                return true;
        return false;
    }

    /** Create, chat, members, invite more and destroy, as the room's owner. */
    @Test
    public void a_createChatMembersInviteMoreDestroy() throws Exception {
        view(ContactListScreen.class);
        on("Bob", UiStrings.INVITE_TO_CONFERENCE);
        assertTrue(Phone.view() instanceof GroupCreationUI);
        // Done with no name gives alert 89, and Done with a name but nobody marked gives alert 90.
        // Only the third Done, with Bob marked, creates the room.
        Phone.menu(UiStrings.DONE);
        ok(89);
        Phone.type("team");
        Phone.menu(UiStrings.DONE);
        ok(90);
        mark("Bob");
        Phone.menu(UiStrings.DONE);
        // await searches everything bob has received so far, so the room id in the pattern ties
        // the match to this room.
        bob.await("type=\"invited\" roomname=\"" + TEAM, 8000);
        Phone.waitFor("room under Groups", () -> inGroups("team"), 5000);
        // Asking for a room named "team" again is expected to give alert 91 instead of a second
        // create.
        inviteBobTo("team");
        ok(91);
        Phone.menu(UiStrings.BACK);

        room(bob, "join", TEAM, "");
        ok(102);
        mark("team");
        assertTrue(Phone.view() instanceof IMWindowScreen);
        Phone.type("hello");
        Phone.menu(UiStrings.SEND);
        bob.await("roomnick=\"alice-" + ME + "\" im=\"ums\">&lt;font color=&quot;#000000&quot;&gt;hello", 8000);
        room(bob, "message", TEAM, "message=\"hi all\"");
        // The history Vector is read once and then polled, so new lines must be appended to that
        // same Vector.
        Vector history = ((IMWindowScreen) Phone.view()).getContact().getChildren();
        Phone.waitFor("bob's line", () -> history.toString().contains("hi all"), 8000);
        // the stand-in sends alice's line back to her too: her own echo is skipped, the sent line shows once
        assertEquals(history.toString(), 1, history.toString().split("hello", -1).length - 1);

        Phone.menu(UiStrings.EDIT_CONTACTS);
        view(ConferenceContactsUI.class);
        assertEquals("[alice 61400000001, Bob Example 61400000002]", tree().getRootItems().toString());
        Phone.menu(UiStrings.BACK);
        assertTrue(Phone.view() instanceof IMWindowScreen);
        Phone.menu(UiStrings.SHOW_CONTACTS);

        // From a room node, the invite screen shows the room name as its title and lists only
        // buddies who are not yet members.
        on("team", UiStrings.INVITE_TO_CONFERENCE);
        view(GroupCreationUI.class);
        assertEquals("team", ((TextInput) Phone.view().currentItem).getTitle());
        Phone.key(Phone.DOWN);
        assertEquals("[Carol Example 61400000003]", tree().getRootItems().toString()); // members left out
        Phone.menu(UiStrings.DONE);
        ok(90); // nothing marked: the screen stays in invite mode
        // DOWN has left the cursor on Carol, the only entry, so FIRE marks her.
        Phone.key(Phone.FIRE);
        Phone.menu(UiStrings.DONE);
        carol.await("type=\"invited\" roomname=\"" + TEAM, 8000);

        on("team", UiStrings.EDIT_CONTACTS);
        view(ConferenceContactsUI.class);
        Phone.menu(UiStrings.BACK);
        assertTrue(Phone.view() instanceof ContactListScreen);
        on("team", UiStrings.EDIT_CONTACTS);
        view(ConferenceContactsUI.class);
        Phone.menu(UiStrings.ADD_BUDDY);
        assertTrue(Phone.view() instanceof GroupCreationUI);
        Phone.menu(UiStrings.BACK);

        // Destroying the room takes the confirmation alert 96 and then the notice 99. Bob must
        // receive "destroyed", and the room must leave Groups.
        on("team", UiStrings.DESTROY_ROOM);
        answer(96, UiStrings.YES);
        ok(99);
        bob.await("type=\"destroyed\" roomname=\"" + TEAM, 8000);
        assertFalse(inGroups("team"));
    }

    /** In bob's room: deny, accept, notices, not the owner (93), leave. */
    @Test
    public void c_invitedDenyAcceptNoticesLeave() throws Exception {
        String club = "club-" + bob.id;
        // Bob creates the room, so alice is never its owner here, which later gives alert 93 when
        // she tries to invite.
        room(bob, "create", club, "dname=\"Club\"");
        invite(bob, club, ME);
        waitAlert(87);
        assertTrue(Phone.alertText(), Phone.alertText().endsWith("has invited you for a conference."));
        Phone.menu(UiStrings.DENY);
        bob.await("type=\"denied\" roomname=\"" + club, 8000);
        assertFalse(inGroups("Club"));
        invite(bob, club, ME);
        answer(87, UiStrings.ACCEPT);
        ok(102);
        bob.await("type=\"joined\" roomname=\"" + club, 8000);
        assertTrue(inGroups("Club [Bob"));
        invite(bob, club, carol.id);
        carol.await("invited", 8000);
        room(carol, "join", club, "");
        ok(102);
        room(carol, "leave", club, "message=\"bye\"");
        // Carol leaving while alice is in the room shows alert 100, whose text names the room.
        waitAlert(100);
        assertTrue(Phone.alertText(), Phone.alertText().contains("has left room club"));
        Phone.menu(UiStrings.OK);
        on("Club", UiStrings.INVITE_TO_CONFERENCE);
        ok(93);
        // Leaving takes the confirmation alert 94 and the notice 95. Bob must then receive "left".
        on("Club", UiStrings.LEAVE_CONFERENCE);
        answer(94, UiStrings.YES);
        ok(95);
        bob.await("type=\"left\" roomname=\"" + club, 8000);
        assertFalse(inGroups("Club"));
    }

    /** The server refuses: create_fail (92), join_fail (101), destroy_fail (98). */
    @Test
    public void b_serverRefusals() throws Exception {
        // Bob takes the id first, so alice's create for "taken" is refused with alert 92.
        room(bob, "create", "taken-" + ME, "dname=\"taken\""); // the id alice's "taken" gets
        inviteBobTo("taken");
        ok(92);
        assertFalse(inGroups("taken"));

        invite(bob, "taken-" + ME, ME);
        waitAlert(87);
        // The room is destroyed between the invite and alice's Accept, so the join is refused with
        // alert 101.
        room(bob, "destroy", "taken-" + ME, ""); // gone before alice answers
        Phone.menu(UiStrings.ACCEPT);
        ok(101);
        assertFalse(inGroups("taken"));

        // The id has the same shape as alice's own rooms, yet the server refuses her destroy with
        // alert 98 and the room stays under Groups.
        room(bob, "create", "fake-" + ME, "dname=\"fake\""); // looks like alice's, but bob owns it
        invite(bob, "fake-" + ME, ME);
        answer(87, UiStrings.ACCEPT);
        ok(102);
        on("fake", UiStrings.DESTROY_ROOM);
        answer(96, UiStrings.YES);
        ok(98);
        assertTrue(inGroups("fake"));
    }

    /** A name with a space and a capital, given again, is caught before a second create goes out (91). */
    @Test
    public void d_nameWithSpaceAndCapitalGivenAgain() throws Exception {
        view(ContactListScreen.class);
        inviteBobTo("My Room");
        Phone.waitFor("room under Groups", () -> inGroups("My Room"), 5000);
        // The second request for "My Room" is expected to stop at alert 91 before any create is
        // sent.
        inviteBobTo("My Room");
        ok(91);
    }
}
