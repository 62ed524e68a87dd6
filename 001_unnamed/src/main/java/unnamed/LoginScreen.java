/*
 * Builds the phone-number account screen in two variants: login (number plus password) and balance
 * view (number plus a status line). setupForm creates the three text inputs and a fresh
 * ChoiceMenu, and it must run before submit, keyPressed or setStatusText, because they all use
 * those fields. submit assembles the visible items and the command menu for the chosen variant and
 * registers this object as the menu's listener. Menu picks therefore come back through
 * commandAction, which checks the inputs and hands the work to MunduLite or its controller.
 * Balance text arrives through setStatusText, and keyPressed puts that text back whenever the
 * status line has focus.
 */
package unnamed;

import com.raltelin.MunduLite;

import java.util.Vector;

/**
 * Login/account screen — shows mobile number, password (or balance display), and action buttons.
 */
public final class LoginScreen extends VContainer implements CommandListener2 {

    private TextInput usernameField;   // "Mobile Number"
    private TextInput passwordField;   // "Password"
    private TextInput optionField;     // balance / info line
    private String mobileNumber;       // trimmed number
    private String password;           // trimmed password
    /**
     * loginType 1 adds passwordField and the login commands, and 2 adds optionField and the
     * balance commands; any other value shows only the number field and Back.
     */
    private int loginType;             // 1=login, 2=balance view
    private String statusText;         // balance / status text

    /** Creates the input fields for the given screen type. */
    public final void setupForm(int type) {
        this.loginType = type;

        // Mobile number field
        usernameField = new TextInput(UiStrings.MOBILE_NUMBER, (byte) 3);
        String savedNumber = MunduLite.m_controller.getUsername();
        usernameField.setText(savedNumber);
        // The number comes from the controller's saved username and is locked, so Register, Login,
        // Forgot Password and Buy Credits all act on that saved number.
        usernameField.setDisabled(true);

        // Password field
        passwordField = new TextInput(UiStrings.PASSWORD, (byte) 2);
        passwordField.setText(UiStrings.EMPTY);
        passwordField.setActive(true);

        // Option/balance field
        optionField = new TextInput(UiStrings.SMS_BALANCE, (byte) 1);
        optionField.setText(UiStrings.EMPTY);
        optionField.setActive(true);

        // A new, empty menu that submit fills each time it runs.
        this.layout = new ChoiceMenu(null);
    }

    /** Rebuilds items based on loginType, then shows the command menu. */
    public final void submit() {
        try {
            clearItems();
            addItem(usernameField);

            if (loginType == 1) {
                addItem(passwordField);
                setTitle("Nimbus SMS Login");
            } else if (loginType == 2) {
                addItem(optionField);
                // Opening the balance view starts a balance request at once; the result is shown
                // through setStatusText.
                MunduLite.m_controller.getBalance();
                setTitle("Nimbus SMS");
            }

            setMode(FORM_MODE);
            // Index 1 is the second item added above, so focus lands on the password or status
            // field rather than on the locked number.
            setFocusIndex(1);

            // Build command menu
            LoginScreen self = this;
            // The menu is cleared first so that repeated submit calls do not pile up duplicate
            // commands.
            self.layout.clearAll();

            if (self.loginType == 1) {
                self.layout.addItem("Register");
                self.layout.addItem(UiStrings.LOGIN);
                self.layout.addItem(UiStrings.FORGOT_PASSWORD);
            }
            if (self.loginType == 2) {
                self.layout.addItem(UiStrings.REFRESH);
                self.layout.addItem("Buy Credits");
            }
            self.layout.addItem(UiStrings.BACK);
            self.setLayout(self.layout, self);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** CommandListener2.commandAction(byte type, String label, byte code, Vector data) */
    public final void commandAction(byte type, String label, byte code, Vector data) {
        // Only command type 1 is acted on; every other type is ignored.
        if (type != 1) return;

        // Labels are matched with ==, so a branch runs only when the menu passes back the same
        // String instance that submit added.
        if (label == "Register") {
            mobileNumber = usernameField.getTitle().trim();
            // Repeatedly removes a leading UiStrings.ZERO prefix; a number made only of that
            // prefix ends up equal to UiStrings.EMPTY and is rejected below.
            while (mobileNumber.startsWith(UiStrings.ZERO)) {
                mobileNumber = mobileNumber.substring(1);
            }
            if (mobileNumber.equals(UiStrings.EMPTY)) {
                MunduLite.m_controller.displayInfoAlert("Invalid number");
                return;
            }
            MunduLite.register(mobileNumber);
            return;
        }

        if (label == UiStrings.LOGIN) {
            mobileNumber = usernameField.getTitle().trim();
            password = passwordField.getTitle().trim();
            if (mobileNumber.equals(UiStrings.EMPTY) || password.equals(UiStrings.EMPTY)) {
                MunduLite.m_controller.displayInfoAlert("Please enter valid mobile number and password.");
                return;
            }
            // The canvas is reloaded before the login request is issued.
            MunduLite.objVformCanvas.reload();
            MunduLite.login(mobileNumber, password, false);
            return;
        }

        if (label == UiStrings.FORGOT_PASSWORD) {
            mobileNumber = usernameField.getTitle().trim();
            if (mobileNumber.equals(UiStrings.EMPTY)) {
                MunduLite.m_controller.displayInfoAlert("Please enter a valid mobile number.");
                return;
            }
            MunduLite.m_controller.forgotPassword(mobileNumber);
            return;
        }

        if (label == UiStrings.REFRESH) {
            MunduLite.m_controller.getBalance();
            return;
        }

        if (label == "Buy Credits") {
            mobileNumber = usernameField.getTitle().trim();
            // An empty number makes Buy Credits do nothing and shows no alert.
            if (!mobileNumber.equals(UiStrings.EMPTY)) {
                MunduLite.m_controller.buyCredits(mobileNumber);
            }
            return;
        }

        if (label == UiStrings.BACK) {
            MunduLite.m_controller.switchToContactsUI();
        }
    }

    public final void keyPressed(int key) {
        // While the status line has focus, each key press first restores the last status text, so
        // edits to that line are not kept.
        if (getCurrentItem().equals(optionField)) {
            optionField.setText(statusText);
        }
        super.keyPressed(key);
    }

    public final void setStatusText(String text) {
        // Stored separately so that keyPressed can restore it after the field is edited.
        statusText = text;
        optionField.setText(text);
        optionField.scrollToStart(0);
        repaint();
    }
}
