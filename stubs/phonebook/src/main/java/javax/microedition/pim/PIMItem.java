/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim), for MicroEmulator, which
 * lacks it. Only what the MIDlet calls is here; see PIM.java for how the stand-in works.
 */
package javax.microedition.pim;

/**
 * One PIM record: each field holds a list of values, each with its attribute bits. A value index
 * out of range throws IndexOutOfBoundsException.
 */
public interface PIMItem {

    int ATTR_NONE = 0;

    void addString(int field, int attributes, String value);

    void addStringArray(int field, int attributes, String[] value);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    int countValues(int field);

    int getAttributes(int field, int index);

    /** Stores the item in its list. */
    void commit() throws PIMException;
}
