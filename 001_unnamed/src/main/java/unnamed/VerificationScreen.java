/*
 * Shows a read-only mobile number and a code field for account verification, with a soft menu of
 * Back, Clear, Help and Verify. The constructor chooses between two modes from controller state.
 * When the controller holds a key and no delivery report, the key is preloaded into the code field
 * and kept there on key presses. Otherwise the user types the code, and a delivery report enables
 * a one-time "No Code???" command. buildForm places the items and menu; Verify sends the number
 * and code through the controller, and "No Code???" replaces the code field with one preloaded
 * with the key.
 */
package unnamed;

import com.raltelin.MunduLite;

import java.util.Vector;

public final class VerificationScreen extends VContainer implements CommandListener2 {
    private TextInput phoneField;
    private TextInput codeField;
    private boolean showNoCodeHint = false;
    private int verifyStep = 0;

    public VerificationScreen(String s) {
        this.phoneField = new TextInput(UiStrings.MOBILE_NUMBER, (byte) 3);
        this.phoneField.setText(s);
        this.phoneField.setDisabled(true);

        // Verification for users on mobile numbers where SMS sending is not supported
        if (!MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported.equals(UiStrings.EMPTY) &&
                (MunduLite.m_controller.deliveryReportForUserWhereSMSSendingNotSure.equals(UiStrings.EMPTY)
                        || MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported.equals(UiStrings.EMPTY)))
        {
            // Reached only when the key is non-empty and the delivery report is empty: inside the
            // parentheses, the empty-key test can hold only when the outer non-empty test has
            // already failed.
            this.codeField = new TextInput(UiStrings.SMS_VERIFY_PREFIX + MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported + UiStrings.SMS_VERIFY_SUFFIX, (byte) 3);
            this.codeField.setText(MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported);
        }
        else
        {
            // Otherwise the title names the user from the controller, and focus goes to the code
            // field.
            this.codeField = new TextInput(UiStrings.VERIFY_PREFIX + MunduLite.m_controller.getUsername() + UiStrings.VERIFY_SUFFIX, (byte) 3);
            setFocusIndex(1);
            this.codeField.setActive(true);

            // A non-empty delivery report sets step 1 and queues the "No Code???" command, which
            // UpdateCommand adds once.
            if (!MunduLite.m_controller.deliveryReportForUserWhereSMSSendingNotSure.equals(UiStrings.EMPTY))
            {
                this.verifyStep = 1;

                System.out.println("ASHA display_UMREG_screen 36" + this.verifyStep );
                this.showNoCodeHint = true;
            }
        }
        // Starts empty; UpdateCommand refills it each time buildForm runs.
        this.layout = new ChoiceMenu((String[]) null);
    }

    /**
     * Rebuilds the form from the current field objects, so it must be called again whenever
     * codeField is replaced.
     */
    public void buildForm() {
        try {
            clearItems();
            addItem(this.phoneField);
            addItem(this.codeField);
            // clearItems has put the focus back on the (read-only) phone field
            setFocusIndex(1);
            UpdateCommand();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    public void keyPressed(int key) {
        // Keep the server-provided key in the code field
        if (getCurrentItem().equals(codeField) && !MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported.equals(UiStrings.EMPTY) &&
                MunduLite.m_controller.deliveryReportForUserWhereSMSSendingNotSure.equals(UiStrings.EMPTY))
        {
            // Each key press restores the key before the container handles it, so any change made
            // by the previous press is undone.
            this.codeField.setText(MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported);
        }
        super.keyPressed(key);
    }

    public void commandAction(byte event, String strLabel, byte index, Vector objList) {
        // Only event 1 is acted on.
        if (event != 1) {
            return;
        } // if
        if (strLabel.equals("Verify")) {
            // A blank or whitespace-only code shows an alert and returns, so a request is sent
            // only with a non-blank code.
            if (this.codeField.getTitle().trim().length() == 0) {
                ChoiceMenu cmdNode = new ChoiceMenu((String[]) null);
                cmdNode.addItem(UiStrings.OK);
                MunduLite.m_controller.showAlert((byte) 76, "Please enter Verification Code.", cmdNode, MunduLite.m_controller,
                        UiStrings.OK, UiStrings.CANCEL, null);
                return;
            }
            MunduLite.m_controller.showPleaseWait();
            MunduLite.m_controller.requestVerification(this.phoneField.getTitle(),
                    this.codeField.getTitle());
        } // if
        else if (strLabel.equals(UiStrings.BACK)) {
            MunduLite.m_controller.displayRegistrationUI();
        } // else if
        else if (strLabel.equals(UiStrings.CLEAR)) {
            // Empties the whole code field.
            this.codeField.clear();
        } // else if
        else if (strLabel.equals("Help")) {
            ChoiceMenu cmdNode = new ChoiceMenu((String[]) null);
            cmdNode.addItem(UiStrings.OK);
            String message;
            // The help text depends on the controller flag for SMS sending of the verification
            // code.
            if (MunduLite.m_controller.isCountrySupportedForSendingVerificationCodeSMS) {
                message = "An activation code is sent for security purposes.\nYou need to verify your identity by entering the activation code in this screen.";
            } // if
            else {
                message = "We need you to send the SMS for security purposes.\nOnce we receive your SMS, your account will be verified.";
            } // else
            MunduLite.m_controller.showAlert((byte) 83, message, cmdNode,
                    MunduLite.m_controller, UiStrings.OK, UiStrings.CANCEL, null);
        } // else if
        else if (strLabel.equals("No Code???") && (verifyStep == 1)) {
            // Handled only in step 1: shows the key in an alert, then swaps in a new code field
            // preloaded with the key and rebuilds the form.
            ChoiceMenu cmdNode = new ChoiceMenu((String[]) null);
            cmdNode.addItem(UiStrings.OK);
            String message = UiStrings.SMS_VERIFY_PREFIX + MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported + UiStrings.SMS_VERIFY_SUFFIX;

            MunduLite.m_controller.showAlert((byte) 72, message, cmdNode, MunduLite.m_controller, UiStrings.OK, UiStrings.CANCEL, null);
            System.out.println("Operation code on CommandAction VerificationScree " + verifyStep);
            String str = UiStrings.SMS_VERIFY_PREFIX + MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported + UiStrings.SMS_VERIFY_SUFFIX;
            try {
                if (this.codeField != null) {
                    // The old field is destroyed before it is replaced.
                    this.codeField.destroy();
                    this.codeField = null;
                }

                this.codeField = new TextInput(str, (byte) 3);
                this.codeField.setText(MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported);
                // buildForm re-adds the new field and refreshes the menu; the first UpdateCommand
                // already cleared showNoCodeHint, so the command does not come back.
                buildForm();
            } // try
            catch (Exception e) {
                System.out.println("ASHA display_UMREG_screen " + e);
                e.printStackTrace();
            }

        } // else if
    }

    /**
     * Clears the menu and adds the fixed commands, putting "No Code???" first only while
     * showNoCodeHint is set; the flag is reset here so the command appears once.
     */
    private void UpdateCommand()
    {
        this.layout.clearAll();
        if (showNoCodeHint)
        {
            System.out.println("ASHA In UpdateCommand VerificationUI 64 "+ MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported +" "+MunduLite.m_controller.deliveryReportForUserWhereSMSSendingNotSure );

            layout.addItem("No Code???");
            showNoCodeHint=false;
        }
        layout.addItem(UiStrings.BACK);
        layout.addItem(UiStrings.CLEAR);
        layout.addItem("Help");
        layout.addItem("Verify");
        setLayout(layout, this);
    }
}
