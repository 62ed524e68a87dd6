/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim), for MicroEmulator, which
 * lacks it. This class is the stand-in's own: the in-memory phone book behind PIM.getInstance(),
 * first filled from -Dphonebook.file (format in PIM.java).
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

final class PhoneBook extends PIM {

    static final PhoneBook INSTANCE = new PhoneBook();

    /** The name of the one contact list. */
    static final String LIST_NAME = "Contacts";

    /** The committed contacts (PhoneBookContact), shared by every open list. */
    private final Vector contacts = new Vector();

    private boolean loaded;

    private PhoneBook() {
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        return openPIMList(pimListType, mode, LIST_NAME);
    }

    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("Only contact lists are supported");
        }
        if (!LIST_NAME.equals(name)) {
            throw new PIMException("No such list: " + name);
        }
        load();
        return new PhoneBookList(this);
    }

    public String[] listPIMLists(int pimListType) {
        return pimListType == CONTACT_LIST ? new String[] { LIST_NAME } : new String[0];
    }

    /** A copy of the committed contacts. */
    synchronized Vector snapshot() {
        Vector copy = new Vector(contacts.size());
        for (int i = 0; i < contacts.size(); i++) {
            copy.addElement(contacts.elementAt(i));
        }
        return copy;
    }

    synchronized void store(PhoneBookContact contact) {
        if (!contacts.contains(contact)) {
            contacts.addElement(contact);
        }
    }

    /** Reads -Dphonebook.file once: "name;number;number..." a line, '#' lines skipped. */
    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String path = System.getProperty("phonebook.file");
        if (path == null || path.length() == 0) {
            return;
        }
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split(";");
                PhoneBookContact contact = new PhoneBookContact(this);
                String[] name = new String[5];
                name[Contact.NAME_GIVEN] = parts[0].trim();
                contact.addStringArray(Contact.NAME, PIMItem.ATTR_NONE, name);
                for (int i = 1; i < parts.length; i++) {
                    if (parts[i].trim().length() > 0) {
                        contact.addString(Contact.TEL, PIMItem.ATTR_NONE, parts[i].trim());
                    }
                }
                contact.commit();
            }
        } catch (Exception e) {
            System.err.println("phonebook stand-in: cannot read " + path + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }
}
