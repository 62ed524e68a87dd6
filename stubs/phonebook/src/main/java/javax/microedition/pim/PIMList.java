/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim), for MicroEmulator, which
 * lacks it. Only what the MIDlet calls is here; see PIM.java for how the stand-in works.
 */
package javax.microedition.pim;

import java.util.Enumeration;

/** An open list of PIM items. */
public interface PIMList {

    /** All items of the list. */
    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    /** The length of the array that a string-array field (Contact.NAME) holds. */
    int stringArraySize(int stringArrayField);

    void close() throws PIMException;
}
