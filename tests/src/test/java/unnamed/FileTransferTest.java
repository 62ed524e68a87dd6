package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;
import static unnamed.UiStrings.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.raltelin.MunduLite;

/**
 * Sending and receiving files between alice (the app) and bob (a Peer), mutual buddies. MicroEmulator's FileConnection keeps
 * its roots in ${user.home}/.microemulator/filesystem, so user.home is a temporary folder; root c/ is used.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FileTransferTest {
    static final String BOB = "61400000002", ME = "61400000001@chat.example";
    static File c;
    static Peer bob;
    static ContactListScreen cls;

    @BeforeClass
    public static void start() throws Exception {
        File home = Files.createTempDirectory("phone-home").toFile();
        System.setProperty("user.home", home.getPath());
        c = new File(home, ".microemulator/filesystem/c");
        c.mkdirs();
        boot("phonebook.txt");
        signUp("400000001", "alice");
        answer(80, NO);
        answer(85, OK);
        cls = (ContactListScreen) view();
        bob = new Peer(BOB, "bob");
        bob.send("<FRIENDSHIP im=\"ums\" login=\"" + BOB + "@chat.example\" name=\"" + ME + "\" nickname=\"alice\" group=\"Friends\" type=\"add\" />");
        answer(26, ACCEPT);
        bob.await("subscription=\"both\"", 10000);
        // alice's roster comes with her next poll, after bob's: the list changes until then
        waitFor("bob in alice's Favorites", () -> cls.isFavorite(ProtocolConfig.umsProtocol, BOB), 10000);
    }

    @Test
    public void a_sendFileToBuddy() throws Exception {
        byte[] data = bytes(3000);
        Files.write(new File(c, "photo.jpg").toPath(), data);
        sendFile("photo.jpg", false);
        String got = bob.await("?name=photo.jpg</file>", 10000);
        String url = got.substring(got.lastIndexOf("\">http://") + 2, got.lastIndexOf("</file>"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }
        waitFor("Sent", () -> texts().contains("Sent photo.jpg to " + BOB), 5000);
    }

    @Test
    public void b_receiveAndSave() throws Exception {
        byte[] data = bytes(2000);
        offer("notes.txt", data);
        waitFor("alert 35", () -> alert() == 35, 10000);
        assertTrue(alertText().startsWith("Do you wish to save the file sent by "));
        menu(OK);
        waitAlert(38);
        assertTrue(alertText().startsWith("Received notes.txt from "));
        saveInC();
        assertArrayEquals(data, Files.readAllBytes(new File(c, "notes.txt").toPath()));
        assertTrue(texts().toString().contains("Received notes.txt from "));
    }

    @Test
    public void c_fileTabListsTransfers() throws Exception {
        for (int i = 0; i < 3 && view().tabIndex != 2; i++)
            key(RIGHT);
        assertSame(cls.fileView, view().currentItem);
        assertTrue(texts().contains("Sent photo.jpg to " + BOB) && texts().toString().contains("Received notes.txt from "));
        assertEquals(cls.menuItems, cls.fileView.getRootItems());
    }

    /** Save writes the download that alert 38 asked about, not the last one started; a taken name gets _<millis>. */
    @Test
    public void rule1SaveTakesTheAskedDownload() throws Exception {
        byte[] a = bytes(100), b = bytes(200);
        offer("notes.txt", a);
        offer("b.txt", b);
        waitFor("both offers", () -> alert() == 35 && pending() == 1, 10000);
        menu(OK);
        answer(35, OK);
        waitAlert(38);
        assertTrue(alertText().startsWith("Received notes.txt"));
        saveInC();
        File[] saved = c.listFiles((d, n) -> n.matches("notes_\\d+\\.txt"));
        assertEquals(1, saved.length);
        assertArrayEquals(a, Files.readAllBytes(saved[0].toPath()));
        answer(38, CANCEL); // b.txt, kept unsaved until now
        assertFalse(new File(c, "b.txt").exists());
        assertTrue(texts().toString().contains("Cancelled Receiving b.txt from "));
        assertEquals(0, MunduLite.m_controller.hash.size());
    }

    /** The same file from the same sender while its transfer is open gets alert 40. */
    @Test
    public void rule2SameFileTwice() throws Exception {
        offer("f1.txt", bytes(10));
        answer(35, OK);
        waitAlert(38);
        offer("f1.txt", bytes(10));
        waitFor("second offer", () -> pending() == 1, 10000);
        menu(SAVE); // the second offer shows over the folder browser
        answer(35, OK);
        answer(40, OK);
        key(FIRE);
        menu(SAVE);
        assertArrayEquals(bytes(10), Files.readAllBytes(new File(c, "f1.txt").toPath()));
        assertEquals(0, MunduLite.m_controller.hash.size());
    }

    /** A fourth transfer gets alert 39; each unsaved download is offered again in turn (alert 38). */
    @Test
    public void rule3FourthTransfer() throws Exception {
        for (int i = 1; i <= 4; i++)
            offer("g" + i + ".txt", bytes(i));
        waitFor("four offers", () -> alert() == 35 && pending() == 3, 10000);
        for (int i = 1; i <= 4; i++)
            answer(35, OK);
        answer(39, OK);
        for (int i = 1; i <= 3; i++)
            answer(38, CANCEL);
        assertEquals(0, MunduLite.m_controller.hash.size());
        assertTrue(texts().toString().contains("Cancelled Receiving g3.txt from "));
        assertFalse(texts().toString().contains("g4.txt"));
    }

    /** From the chat window: a file over 500 kB is refused with alert 37 and its entry shows the error. */
    @Test
    public void rule4FileOver500kB() throws Exception {
        Files.write(new File(c, "big.bin").toPath(), bytes(500001));
        sendFile("big.bin", true);
        answer(37, OK);
        assertTrue(texts().contains("Error Sending big.bin to " + BOB));
    }

    /** "Send File" on bob (under Favorites) or in his chat window; then root c/ and the file. */
    static void sendFile(String name, boolean fromChat) throws Exception {
        for (int i = 0; i < 3 && view().tabIndex != 0; i++)
            key(LEFT);
        key(UP); // to the tabs, then down into the list
        key(DOWN);
        downTo(BuddyTest.tree(), n -> BOB.equals(n.sortKey), 10, "bob");
        if (fromChat) {
            menu(CHAT);
            assertTrue(view() instanceof IMWindowScreen);
        }
        menu(SEND_FILE);
        FileBrowser fb = (FileBrowser) view();
        key(FIRE);
        downTo((TreeView) fb.currentItem, n -> name.equals(n.text), 10, "file " + name);
        menu(SELECT);
    }

    /** Alert 38 "Save", then open root c/ in the folder browser and Save there. */
    static void saveInC() {
        menu(SAVE);
        assertTrue(view() instanceof FileBrowser);
        key(FIRE);
        menu(SAVE);
    }

    /** Bob uploads a file (geturl) and passes the server's URL on to alice (sendurl), as his phone would. */
    static void offer(String name, byte[] data) throws Exception {
        String head = "<FILE im=\"ums\" login=\"" + BOB + "@chat.example\" name=\"" + ME + "\" file_name=\""
                + name + "\" file_size=\"" + data.length + "\" mid=\"1\" type=";
        String r = bob.send(head + "\"geturl\">" + Base64.getEncoder().encodeToString(data) + "</FILE>");
        bob.send(head + "\"sendurl\">" + r.substring(r.indexOf('>') + 1, r.indexOf("</file>")) + "</FILE>");
    }

    static int pending() {
        Vector<?> v = (Vector<?>) field("pendingAlerts");
        return v == null ? 0 : v.size();
    }

    static Vector<String> texts() {
        Vector<String> t = new Vector<>();
        for (Object n : cls.menuItems)
            t.add(((TreeNode) n).text);
        return t;
    }

    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }
}
