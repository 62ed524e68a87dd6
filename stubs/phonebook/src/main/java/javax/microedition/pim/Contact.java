/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim), for MicroEmulator, which
 * lacks it. Only what the MIDlet calls is here; see PIM.java for how the stand-in works.
 */
package javax.microedition.pim;

/** A contact; field and attribute values are those of the JSR-75 specification. */
public interface Contact extends PIMItem {

    /** The whole name as one string. */
    int FORMATTED_NAME = 105;
    /** The name as a string array of stringArraySize(NAME) = 5 parts, indexed by NAME_*. */
    int NAME = 106;
    /** A telephone number. */
    int TEL = 115;

    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;
    int NAME_OTHER = 2;
    int NAME_PREFIX = 3;
    int NAME_SUFFIX = 4;

    int ATTR_MOBILE = 16;
}
