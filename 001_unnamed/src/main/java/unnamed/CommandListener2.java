/*
 * Callback for commands made of a type byte, an action string, a secondary byte and an ID vector.
 */
package unnamed;

import java.util.Vector;

public interface CommandListener2 {

  public abstract void commandAction(byte commandType, String action, byte secType, Vector oMandatoryIDs);

}
