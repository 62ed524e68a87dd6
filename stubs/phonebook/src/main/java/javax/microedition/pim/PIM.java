/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim), for MicroEmulator, which
 * lacks it. Only the types and members the MIDlet calls are here, with the JSR-75 constant values.
 *
 * The stand-in has one contact list, "Contacts", kept in memory for the life of the JVM. It
 * supports the fields NAME, FORMATTED_NAME and TEL. On first use it is filled from the UTF-8 text
 * file named by the system property phonebook.file (for example -Dphonebook.file=contacts.txt),
 * one contact a line: the name, then its numbers, separated by ';':
 *
 *     # lines starting with '#' and blank lines are skipped
 *     Alice Example;+61400000001;+61400000002
 *     Bob Example;+61400000003
 *
 * Without the property, or if the file cannot be read, the list starts empty. Contact.commit()
 * adds to the memory list only; the file is not written.
 */
package javax.microedition.pim;

/** The entry point of the PIM API. */
public abstract class PIM {

    public static final int CONTACT_LIST = 1;

    public static final int READ_ONLY = 1;
    public static final int WRITE_ONLY = 2;
    public static final int READ_WRITE = 3;

    protected PIM() {
    }

    public static PIM getInstance() {
        return PhoneBook.INSTANCE;
    }

    /** Opens the default list of the given type. */
    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;

    /** Opens the named list of the given type. */
    public abstract PIMList openPIMList(int pimListType, int mode, String name) throws PIMException;

    /** The names of the lists of the given type. */
    public abstract String[] listPIMLists(int pimListType);
}
