/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim), for MicroEmulator, which
 * lacks it. Only what the MIDlet calls is here; see PIM.java for how the stand-in works.
 */
package javax.microedition.pim;

/** A list of Contact items. */
public interface ContactList extends PIMList {

    /** A new, empty contact of this list; it is stored when committed. */
    Contact createContact();
}
