/*
 * A sign-up form with a country choice, a dial-code field, a mobile number and a nickname of at
 * most 20 characters. buildUi adds the four fields and the soft-key menu. The menu lists Register
 * and Help, adds Clear while the mobile or nickname field is active, and is rebuilt on pointer and
 * key input. Picking a country copies the dial code at the same index into the code field.
 * Register checks that both text fields are filled, showing an alert if not, then shows a wait
 * screen and passes the code, number and name to the controller's requestRegistration.
 */
package unnamed;

import com.raltelin.MunduLite;

import java.util.Vector;

public final class RegistrationScreen extends VContainer implements ChatListener, CommandListener2 {

    private TextInput mobileField;
    private TextInput nicknameField;

    /**
     * COUNTRY_DIAL_CODES is read at the choice's selected index, so it must line up entry for
     * entry with COUNTRY_NAMES.
     */
    private ScrollableChoiceItem countryChoice = new ScrollableChoiceItem(UiStrings.SELECT_COUNTRY,UiStrings.COUNTRY_NAMES);
    private TextInput countryCodeField = new TextInput(UiStrings.COUNTRY_CODE , (byte) 1);

    public RegistrationScreen() {

        // The code field starts with the first country's dial code.
        countryCodeField.setText(UiStrings.COUNTRY_DIAL_CODES[0]);
        countryCodeField.setInitialized(false);

        mobileField = new TextInput(UiStrings.MOBILE_NUMBER , (byte) 3);
        mobileField.setText(UiStrings.EMPTY);

        nicknameField = new TextInput(UiStrings.YOUR_NAME , (byte) 1);
        nicknameField.setText(UiStrings.EMPTY);
        nicknameField.setMaxLength(20);

        // The menu object is created once and then cleared and refilled by refreshMenu.
        layout = new ChoiceMenu(null);
    }

    public void buildUi() {
        try {
            addItem(countryChoice);
            addItem(countryCodeField);
            addItem(mobileField);
            addItem(nicknameField);
            refreshMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The menu is rebuilt each time so Clear appears only while a field it can clear is active.
     * setLayout registers this screen as the listener, so menu choices arrive in commandAction.
     */
    private void refreshMenu() {
        layout.clearAll();
        layout.addItem("Register");
        layout.addItem("Help");

        if (mobileField.isActive() || nicknameField.isActive()) {
            layout.addItem(UiStrings.CLEAR);
        }

        setLayout(this.layout, this);
    }

    public void pointerPressed(int x, int y) {
        // When the focused item is the country choice and it is not touchable, the dial code at
        // its selected index is copied into the code field.
        if (this.getCurrentItem().equals(countryChoice)) {
            if (!countryChoice.isTouchable())
                countryCodeField.setText(UiStrings.COUNTRY_DIAL_CODES[countryChoice.getSelectedIndex()]);
        } else {
            this.getCurrentItem().equals(countryCodeField);
        }

        //update menu
        refreshMenu();
    }

    public void keyPressed(int keyEvent) {
        // Either key copies the chosen country's code whatever item has focus, and it skips the
        // menu refresh. Example: pressing key code 53 with index 2 selected sets the code to
        // COUNTRY_DIAL_CODES[2].
        if ((keyEvent == -5 && !countryChoice.isTouchable()) || (keyEvent == 53 && !countryChoice.isTouchable())) {
            countryCodeField.setText(UiStrings.COUNTRY_DIAL_CODES[countryChoice.getSelectedIndex()]);
        } else refreshMenu();
        // Moving onto the code field keeps it in step with the country choice before the base
        // class handles the key.
        if (this.getCurrentItem().equals(countryCodeField)) countryCodeField.setText(UiStrings.COUNTRY_DIAL_CODES[countryChoice.getSelectedIndex()]);
        super.keyPressed(keyEvent);
    }

    /**
     * Only command type 1 is handled, and the label is matched against the menu strings added in
     * refreshMenu.
     */
    public void commandAction(byte commandType, String commandLabel, byte commandCode, java.util.Vector oIDs) {
        switch (commandType) {
            case 1: {
                String cmd = commandLabel;
                if (cmd.equals("Register")) {
                    // A mobile value that trims to UiStrings.EMPTY shows alert 73 and returns
                    // before any request is sent; the nickname gets the same check with alert 81.
                    if (mobileField.getTitle().trim().equals(UiStrings.EMPTY)) {
                        ChoiceMenu menu = new ChoiceMenu(null);
                        menu.addItem(UiStrings.OK);
                        MunduLite.m_controller.showAlert(
                                (byte) 73,
                                "Please enter a valid mobile number.",
                                menu,
                                MunduLite.m_controller,
                                UiStrings.OK,
                                UiStrings.CANCEL, null);
                        return;
                    }

                    if (nicknameField.getTitle().trim().equals(UiStrings.EMPTY)) {
                        ChoiceMenu menu = new ChoiceMenu(null);
                        menu.addItem(UiStrings.OK);
                        MunduLite.m_controller.showAlert(
                                (byte) 81,
                                "Please enter a valid nickname.",
                                menu,
                                MunduLite.m_controller,
                                UiStrings.OK,
                                UiStrings.CANCEL, null);
                        return;
                    }
                    // Reached only when both checks pass, and the wait screen appears before the
                    // request is made.
                    MunduLite.m_controller.showPleaseWait();
                    MunduLite.m_controller.requestRegistration(countryCodeField.getTitle(), mobileField.getTitle(), nicknameField.getTitle());
               } else if (cmd.equals(UiStrings.CLEAR)) {
                    // Clears just one field; the mobile field is checked first when it is active.
                    if (mobileField.isActive()) mobileField.clear();
                    else if (nicknameField.isActive()) nicknameField.clear();
                } else if (cmd.equals("Help")) {
                    ChoiceMenu menu = new ChoiceMenu(null);
                    menu.addItem(UiStrings.OK);
                    MunduLite.m_controller.showAlert(
                            (byte) 83,
                            "Your mobile number will be used to find contacts and interact with them.\nOn registering, an activation code will be sent as an SMS to your mobile number to validate your account.\nYour name will be used by your contacts to identify you.\nEnter a name that can be easily recognized by your contacts.",
                            menu,
                            MunduLite.m_controller,
                            UiStrings.OK,
                            UiStrings.CANCEL,
                            null);
                }
                break;
            }
            default:
                break;
        }
    }

    public void onMessage(String s) {
    }

    public void showError(String s) {
    }

}
