/*
 * A login form for one messaging protocol at a time, built on VContainer and driven through
 * CommandListener2. prepare fills the screen for a protocol with username, password, a remember-me
 * checkbox and, for two protocols, an invisible-login checkbox, then builds the soft menu; it has
 * to run before keyPressed or commandAction, which use menuForm. Key presses, pointer taps and
 * edits set dirty2, and rebuildEditor adds checkbox changes to it, so the LoginManager owner
 * learns on Done, Next or Previous whether anything changed. Pointer taps on a field push a
 * separate TextInputScreen onto the display for editing.
 */
package unnamed;

import com.raltelin.LoginManager;
import com.raltelin.MunduLite;

import java.util.Vector;

public final class LoginScreen2 extends VContainer implements CommandListener2 {
    private LoginManager canvasOwner;
    /**
     * Holds the protocol string given to prepare; it is compared with the ProtocolConfig protocol
     * constants.
     */
    private Object loginMode;
    /**
     * Stored remember-me state, seeded from prepare's emailOption and updated by rebuildEditor.
     */
    private boolean emailChecked;
    /**
     * Stored invisible-login state, seeded from phoneOption and recomputed by rebuildEditor.
     */
    private boolean phoneChecked;
    private boolean showOptions;
    // Menu Items
    private String[] menuItems;
    private CheckBoxItem rememberField;
    /**
     * Created by the first prepare call for either of two protocols and reused afterwards; null
     * until then.
     */
    private CheckBoxItem hotmailOption;
    public TextInput emailField;
    public TextInput passwordField;
    private ChoiceMenu menuForm;
    /**
     * Set when a key, field or checkbox change may have altered the login details; handed to the
     * owner and cleared only by resetFlags.
     */
    private boolean dirty2;

    /**
     * True after prepare until the first key or pointer press; prepare reads it when deciding
     * whether ADD_SYMBOL goes at the top of the menu.
     */
    private boolean firstShow;

    private boolean helpShown;
    /**
     * While true, the Clear command leaves the fields untouched.
     */
    public boolean loginInProgress;

    private TextInputScreen editor;

    public LoginScreen2(LoginManager canvasOwner) {
        firstShow = true;
        // Base menu of Cancel and Clear; prepare builds a fresh ChoiceMenu from it and adds items
        // around it.
        this.menuItems = new String[2];
        this.loginInProgress = false;
        try {
            this.menuItems[0] = UiStrings.CANCEL;
            this.menuItems[1] = UiStrings.CLEAR;

            this.canvasOwner = canvasOwner;

            this.emailField = new TextInput(UiStrings.USERNAME, (byte) 1);
            this.passwordField = new TextInput(UiStrings.PASSWORD, (byte) 2);
            this.rememberField = new CheckBoxItem(UiStrings.REMEMBER_ME);

            this.emailField.setMaxLength(1024);
            this.passwordField.setMaxLength(1024);

            new ButtonItem(ImageCatalog.getEmptyIcon(), UiStrings.KEYPAD_NAME,
                    false, false, true);
        } // try
        catch (Exception e) {
            Logger.log("LoginUI LoginUI Exception " + e.getMessage());
        } // catch
    }

    /**
     * Builds a full-screen TextInputScreen for whichever field is active and shows it; the
     * password editor uses input mode 65536 and the email editor mode 0. If both fields report
     * active, the email editor wins because it is assigned second.
     */
    private void openEditor() {
        if (passwordField != null) {
            if (passwordField.isActive()) {
                // 65536: masked password input
                editor = new TextInputScreen(this, "", passwordField.getTitle(), 65536, passwordField);
            } // if
        } // if
        if (emailField != null) {
            if (emailField.isActive()) {
                editor = new TextInputScreen(this, "", emailField.getTitle(), 0, emailField);
            } // if
        } // if
        // Opening the editor counts as an edit, because the text may change on the other screen.
        dirty2 = true;
        MunduLite.m_controller.m_display.setCurrent(editor);
    }

    /**
     * Prepare the UI for display.
     */
    public void prepare(String protocol, String username, String password,
                        boolean emailOption, boolean phoneOption,
                        boolean showOptions) {
        try {
            // Clearing first lets prepare run again without adding the items twice.
            clearItems();

            this.loginMode = protocol;

            this.showOptions = showOptions;

            this.emailChecked = emailOption;
            this.phoneChecked = phoneOption;

            setTitle(ProtocolConfig.protocolDisplayName(this.loginMode));

            emailField.resetCaseMode();
            passwordField.resetCaseMode();

            addItem(emailField);
            addItem(passwordField);
            addItem(rememberField);
            // Only these two protocols get the invisible-login checkbox, whose state comes from
            // phoneOption.
            if (protocol.equals(ProtocolConfig.aimProtocol) ||
                    protocol.equals(ProtocolConfig.yahooProtocol)) {


                if (hotmailOption == null) {
                    hotmailOption = new CheckBoxItem(UiStrings.INVISIBLE_LOGIN);
                } // if
                addItem(hotmailOption);
                hotmailOption.setChecked(phoneOption);
            } // if

            // emailOption sets the remember-me checkbox; isEmailChecked later reports that box's
            // state.
            rememberField.setChecked(emailOption);

            // With an empty username, two protocols prefill a domain suffix, XMPP keeps whatever
            // the field holds, and the rest clear the field; a non-empty username is always shown.
            // username and password must be non-null, since length is called on them.
            if (protocol.equals(ProtocolConfig.msnProtocol)) {
                if (username.length() == 0) {
                    useHotmail();
                } // if
                else {
                    emailField.setText(username);
                } // else
            } // if
            else if (protocol.equals(ProtocolConfig.gtalkProtocol)) {
                if (username.length() == 0) {
                    useGmail();
                } // if
                else {
                    emailField.setText(username);
                } // else
            } // else if
            else if (protocol.equals(ProtocolConfig.xmppProtocol)) {
                if (username.length() != 0) {
                    emailField.setText(username);
                } // if
            } // else if
            else {
                if (username.length() == 0) {
                    emailField.clear();
                } // if
                else {
                    emailField.setText(username);
                } // else
            } // else

            if (password.length() == 0) {
                passwordField.clear();
            } // if
            else {
                passwordField.setText(password);
            } // else

            this.firstShow = true;

            repaint();
            this.menuForm = new ChoiceMenu(this.menuItems);

            // firstShow was set true just above, so on devices without pointer events ADD_SYMBOL
            // is placed first.
            if (this.firstShow &&
                    !MunduLite.objVformCanvas.hasPointerEvents()) {
                this.menuForm.insertItem(UiStrings.ADD_SYMBOL, 0);
            } // if

            // With options on, Previous and Next are added. For the last service, Done is also
            // moved to the end by removing any earlier copy first; otherwise Done goes to the top
            // only when the help flag is set.
            if (this.showOptions) {
                if (!this.canvasOwner.isLastService()) {
                    this.menuForm.addItem(UiStrings.PREVIOUS);
                    if (this.helpShown) {
                        this.menuForm.insertItem(UiStrings.DONE, 0);
                    } // if
                    this.menuForm.addItem(UiStrings.NEXT);
                } // if
                else {
                    this.menuForm.addItem(UiStrings.PREVIOUS);
                    this.menuForm.addItem(UiStrings.NEXT);
                    this.menuForm.removeItem(UiStrings.DONE);
                    this.menuForm.addItem(UiStrings.DONE);
                } // else
            } // if
            else {
                this.menuForm.addItem(UiStrings.DONE);
            } // else

            setLayout(this.menuForm, this);
        } // try
        catch (Exception e) {
            e.printStackTrace();
        } // catch
    } // prepare

    public Object getLoginMode() {
        return this.loginMode;
    } // getLoginMode

    /**
     * Syncs the checkbox states only. Each box is compared with the stored value, dirty2 is set on
     * a change, and then the new value is stored. Example: stored remember-me false, box now
     * checked, so dirty2 becomes true and emailChecked becomes true.
     */
    private void rebuildEditor() {
        // Remember me item state has changed
        if (rememberField.isChecked() != emailChecked) {
            dirty2 = true;
        } // if
        emailChecked = rememberField.isChecked();

        // Invisible login item state has changed
        boolean invisibleChecked = (hotmailOption != null) &&
                (loginMode.equals(ProtocolConfig.aimProtocol) ||
                        loginMode.equals(ProtocolConfig.yahooProtocol)) &&
                hotmailOption.isChecked();
        // invisibleChecked is true only when the checkbox exists, the protocol is one of the two
        // that show it, and it is checked; otherwise it reads false, which still marks the screen
        // dirty if the stored value was true.
        if (invisibleChecked != phoneChecked) {
            dirty2 = true;
        } // if
        phoneChecked = invisibleChecked;
    } // rebuildEditor

    public boolean isEmailChecked() {
        return emailChecked;
    } // isEmailChecked

    public boolean isPhoneChecked() {
        return phoneChecked;
    } // isPhoneChecked

    /**
     * Activates the username field and moves focus to the first item without changing its text.
     */
    public void fillWithHotmail() {
        this.emailField.setActive(true);
        setFocusIndex(0);
    } // fillWithHotmail

    public void useHotmail() {
        // Prefills only the domain part and scrolls the field view back to position 0.
        this.emailField.setText("@hotmail.com");
        this.emailField.scrollToStart(0);
    } // useHotmail

    public void useGmail() {
        this.emailField.setText("@gmail.com");
        this.emailField.scrollToStart(0);
    } // useGmail

    /**
     * After the container has handled the tap, a tap that leaves either text field active opens
     * the full-screen editor.
     */
    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        this.firstShow = false;
        if (emailField.isActive()) {
            openEditor();
        } // if
        else if (passwordField.isActive()) {
            openEditor();
        } // else if
    } // pointerPressed

    public void keyPressed(int keyCode) {
        try {
            // Game actions 1, 6, 2, 5 and 8 are the MIDP UP, DOWN, LEFT, RIGHT and FIRE codes, and
            // key codes 50, 56, 52, 54 and 53 are the digits 2, 8, 4, 6 and 5. Navigation from
            // keys other than those digits is not counted as an edit, and key code -11 on that
            // path triggers Cancel. Any other key, including those digits, sets dirty2.
            int action = MunduLite.objVformCanvas.getGameAction(keyCode);
            if ((action == 1 && keyCode != 50) ||
                    (action == 6 && keyCode != 56) ||
                    (action == 2 && keyCode != 52) ||
                    (action == 5 && keyCode != 54) ||
                    (action == 8 && keyCode != 53 &&
                            keyCode != -10)) {
                if (keyCode == -11) {
                    commandAction((byte) 1, UiStrings.CANCEL, (byte) 0, null);
                } // if
            } // if
            else {
                dirty2 = true;
            } // else

            this.firstShow = false;
            // ADD_SYMBOL is shown at position 1 only while a text field is active, and it is
            // removed when focus moves elsewhere.
            if (this.emailField.isActive() || this.passwordField.isActive()) {
                if (!this.menuForm.containsItem(UiStrings.ADD_SYMBOL)) {
                    this.menuForm.insertItem(UiStrings.ADD_SYMBOL, 1);
                } // if
            } // if
            else if (this.menuForm.containsItem(UiStrings.ADD_SYMBOL)) {
                this.menuForm.removeItem(UiStrings.ADD_SYMBOL);
            } // else if
        } // try
        catch (Exception e) {
            e.printStackTrace();
        } // catch
    } // keyPressed

    /**
     * The three base items are locked only when all of them exist; the invisible checkbox is
     * handled on its own because it may not exist.
     */
    public void setInputState(boolean inputDisabled) {
        if (this.emailField != null &&
                this.passwordField != null &&
                this.rememberField != null) {
            this.emailField.setDisabled(inputDisabled);
            this.passwordField.setDisabled(inputDisabled);
            this.rememberField.setDisabled(inputDisabled);
        } // if
        if (this.hotmailOption != null) {
            this.hotmailOption.setDisabled(inputDisabled);
        } // if
    } // setInputState

    /**
     * Only commandCode 1 is handled; the branch is chosen by matching the label text, and the
     * screen repaints afterwards.
     */
    public void commandAction(byte commandCode, String strLabel, byte index,
                              Vector objList) {
        if (commandCode == 1) {
            if (strLabel.equals(UiStrings.DONE)) {
                // XMPP keeps the entered values in ProtocolConfig
                if (loginMode.equals(ProtocolConfig.xmppProtocol))
                {
                    ProtocolConfig.authToken = this.emailField.getTitle();
                    ProtocolConfig.userName = this.passwordField.getTitle();
                }
                // A username that starts with '@', such as an untouched "@x.com" prefill, is
                // cleared instead of syncing the checkboxes; the owner is notified either way with
                // the current dirty2.
                if (emailField.getTitle().indexOf("@") == 0) {
                    emailField.clear();
                } // if
                else {
                    rebuildEditor();
                } // else
                canvasOwner.processLoginConfirm(dirty2);
            } // if
            else if (strLabel.equals(UiStrings.CLEAR)) {
                if (loginInProgress) {
                    System.out.println("U cant edit login details.. Login in process..");
                } else {
                    // Clear deletes one character from the active field rather than emptying it.
                    if (emailField.isActive()) {
                        emailField.backspace();
                    } // if
                    if (passwordField.isActive()) {
                        passwordField.backspace();
                    } // if
                    dirty2 = true;
                }
            } // else if
            else if (strLabel.equals(UiStrings.NEXT)) {
                rebuildEditor();
                canvasOwner.navigateLogin(dirty2, true);
            } // else if
            else if (strLabel.equals(UiStrings.PREVIOUS)) {
                rebuildEditor();
                canvasOwner.navigateLogin(dirty2, false);
            } // else if
            else if (strLabel.equals(UiStrings.CANCEL)) {
                // Cancel calls showLoginScreen(false) without passing dirty2.
                canvasOwner.showLoginScreen(false);
            } // else if
            else if (strLabel.equals(UiStrings.ADD_SYMBOL)) {
                // Both keyboard commands hand a character set and a mode number to the canvas: 1
                // for the special characters and 2 for the keypad set.
                MunduLite.objVformCanvas.setViewOffset(MunduLite.objVformCanvas.specialChars, 1);
            } // else if
            else if (strLabel.equals(UiStrings.KEYPAD_NAME)) {
                MunduLite.objVformCanvas.setViewOffset(ProtocolConfig.keyboardChars, 2);
            } // else if

            repaint();
        } // if
    } // commandAction

    public void setHelpShown(boolean flag) {
        this.helpShown = flag;
    } // setHelpShown

    /**
     * Clears change tracking and the option state; prepare sets showOptions and the checkbox
     * states again, but dirty2 stays false until the next edit.
     */
    public void resetFlags() {
        this.dirty2 = false;
        this.showOptions = false;
        this.phoneChecked = false;
        this.emailChecked = false;
    } // resetFlags

    /**
     * Routes a selected command label through commandAction as an action event with code 1.
     */
    public void commandSelected(String commandId) {
        commandAction((byte) 1, commandId, (byte) 0, null);
    } // commandSelected

} // LoginScreen2
