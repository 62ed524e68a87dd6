/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim), for MicroEmulator, which
 * lacks it. This class is the stand-in's own: a contact of the in-memory phone book.
 */
package javax.microedition.pim;

import java.util.Hashtable;
import java.util.Vector;

final class PhoneBookContact implements Contact {

    /** Order in which the NAME parts make up the derived FORMATTED_NAME. */
    private static final int[] NAME_ORDER = { NAME_PREFIX, NAME_GIVEN, NAME_OTHER, NAME_FAMILY, NAME_SUFFIX };

    private final PhoneBook book;

    /** Field id (Integer) -> Vector of values; a value is Object[] { String or String[], Integer attributes }. */
    private final Hashtable fields = new Hashtable();

    PhoneBookContact(PhoneBook book) {
        this.book = book;
    }

    private synchronized Vector values(int field) {
        Vector v = (Vector) fields.get(new Integer(field));
        if (v == null) {
            v = new Vector();
            fields.put(new Integer(field), v);
        }
        return v;
    }

    private Object[] value(int field, int index) {
        Vector v = values(field);
        if (index < 0 || index >= v.size()) {
            throw new IndexOutOfBoundsException("Field " + field + " has no value " + index);
        }
        return (Object[]) v.elementAt(index);
    }

    public void addString(int field, int attributes, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        values(field).addElement(new Object[] { value, new Integer(attributes) });
    }

    public void addStringArray(int field, int attributes, String[] value) {
        if (value == null) {
            throw new NullPointerException();
        }
        String[] copy = new String[value.length];
        System.arraycopy(value, 0, copy, 0, value.length);
        values(field).addElement(new Object[] { copy, new Integer(attributes) });
    }

    public String getString(int field, int index) {
        return (String) value(field, index)[0];
    }

    public String[] getStringArray(int field, int index) {
        String[] stored = (String[]) value(field, index)[0];
        String[] copy = new String[stored.length];
        System.arraycopy(stored, 0, copy, 0, stored.length);
        return copy;
    }

    public int countValues(int field) {
        return values(field).size();
    }

    public int getAttributes(int field, int index) {
        return ((Integer) value(field, index)[1]).intValue();
    }

    /**
     * Stores the contact. Like a phone's address book, it fills FORMATTED_NAME from the NAME parts
     * when only NAME was given.
     */
    public void commit() throws PIMException {
        if (countValues(FORMATTED_NAME) == 0 && countValues(NAME) > 0) {
            String[] parts = getStringArray(NAME, 0);
            StringBuffer name = new StringBuffer();
            for (int i = 0; i < NAME_ORDER.length; i++) {
                if (NAME_ORDER[i] < parts.length && parts[NAME_ORDER[i]] != null) {
                    name.append(name.length() > 0 ? " " : "").append(parts[NAME_ORDER[i]]);
                }
            }
            if (name.length() > 0) {
                addString(FORMATTED_NAME, ATTR_NONE, name.toString());
            }
        }
        book.store(this);
    }
}
