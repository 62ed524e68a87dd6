/*
 * Shows an editable full-screen text box whose Done command passes the typed text to a TextInput
 * callback and then returns to the screen it was opened from, while Cancel only returns and
 * discards the text. When the shared controller's search flag is set, Done also filters the
 * contact list and clears the flag.
 */
package unnamed;

import com.raltelin.MunduLite;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextInputScreen extends TextBox implements CommandListener 
{
        private Command doneCommand;
        private Command cancelCommand;
        private TextInput callback;
        private Object returnScreen;
        
        public TextInputScreen
            (Object screen, String title, String initialString, int type, TextInput cb)
        {
            // The box accepts at most 500 characters, and type is passed straight through as the
            // TextBox input constraint.
            super(title, initialString, 500, type);
            callback = cb;
            returnScreen = screen;
            setCommandListener(this);
            doneCommand = new Command("Done", Command.OK, 0);        
            cancelCommand = new Command("Cancel", Command.BACK, 0);
            addCommand(doneCommand);
            addCommand(cancelCommand);
        }
        
        public final void commandAction(Command command, Displayable disp)
        {
            if (command == doneCommand)
            {
                // Send the text string to callback
                callback.setText(getString());
                // With no return screen, Done still delivers the text but leaves the current
                // display in place.
                if (returnScreen != null)
                {
                    // The callback has already run, so the filter key is read from the contact
                    // field's title after setText. The key is trimmed and lowercased, and the flag
                    // is cleared so the filter runs once each time the flag is set.
                    if(MunduLite.m_controller.search_flag == true)
                    {
                        String key = MunduLite.m_controller.m_contactsIMMgr.contactListScreen.contactIdField.getTitle().trim();
                        MunduLite.m_controller.m_contactsIMMgr.contactListScreen.filterContacts(key.toLowerCase()) ;
                        MunduLite.m_controller.search_flag = false;
                    }
                    MunduLite.m_controller.switchToScreen(returnScreen); 
                }
                return;
            }
            if (command == cancelCommand)
            {
                if (returnScreen != null) 
                    MunduLite.m_controller.switchToScreen(returnScreen);
            }
        }
}
