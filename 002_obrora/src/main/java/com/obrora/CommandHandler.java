/*
 * Receives UI commands as a type byte (one of the four constants), an action string, a menu index
 * and parameters.
 */
package com.obrora;

import java.util.Vector;

public interface CommandHandler {
	public static final byte TYPE_MENU= 1;
	public static final byte TYPE_ALERT_MENU= 2;
	public static final byte TYPE_TAB= 3;
	public static final byte TYPE_INPUT_TEXT_BOX= 4;
	public void commandAction(byte type, String action,byte selected_menu_index, Vector param);
}
