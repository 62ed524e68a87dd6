/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim), for MicroEmulator, which
 * lacks it. Only what the MIDlet calls is here; see PIM.java for how the stand-in works.
 */
package javax.microedition.pim;

/** The checked exception of the PIM API. */
public class PIMException extends Exception {

    public PIMException() {
        super();
    }

    public PIMException(String detailMessage) {
        super(detailMessage);
    }
}
