/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim), for MicroEmulator, which
 * lacks it. This class is the stand-in's own: an open view of the in-memory phone book.
 */
package javax.microedition.pim;

import java.util.Enumeration;

final class PhoneBookList implements ContactList {

    private final PhoneBook book;

    PhoneBookList(PhoneBook book) {
        this.book = book;
    }

    public Enumeration items() throws PIMException {
        return book.snapshot().elements();
    }

    public boolean isSupportedField(int field) {
        return field == Contact.NAME || field == Contact.FORMATTED_NAME || field == Contact.TEL;
    }

    public int stringArraySize(int stringArrayField) {
        if (stringArrayField != Contact.NAME) {
            throw new IllegalArgumentException("Not a string array field: " + stringArrayField);
        }
        return 5;
    }

    public void close() throws PIMException {
    }

    public Contact createContact() {
        return new PhoneBookContact(book);
    }
}
