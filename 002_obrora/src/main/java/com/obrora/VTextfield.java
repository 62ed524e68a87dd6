/*
 * A single-line text input control that is painted on a Canvas and edited with phone keys, pointer
 * taps or direct character codes. keyPressed sorts each key into navigation, deletion, mode change
 * or typing, and edits the StringBuffer m_Data. On an ITU keypad, repeated digit presses inside a
 * short time window cycle through that digit's letter group. After every edit, updateCaret moves
 * the visible window [m_textStartIndex, m_textEndIndex) so that the text plus the caret fits the
 * box, and paint draws only that window. Password fields are masked, and a helper thread re-masks
 * the last typed character about two seconds after the last key.
 */
package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Position, size, colour, font and focus fields used throughout (XPOS, YPOS, WIDTH, HEIGHT, FONT,
 * m_parentForm and so on) are inherited, and paint, keyPressed and the pointer methods are called
 * by the owning form.
 */
public class VTextfield extends VItem {


    private short shiftKeyMode = 1;				
    /**
     * On the ITU keypad, digit keys go through multi-tap letter selection and the pound and star
     * keys change mode. On the QWERTY keypad, a key code is inserted directly as a character.
     */
    private static final short KEYTYPE_ITU = 1;
    private static final short KEYTYPE_QWERTY = 2;

    /**
     * Field types: NUMERIC starts in MODE_123 and ignores the pound and star keys, and PASSWORD
     * starts masked and draws asterisks.
     */
    public static final byte ALL = 1;
    public static final byte PASSWORD = 2;
    public static final byte NUMERIC = 3;
    /**
     * Input modes picked by the multi-tap logic: lower-case letters, upper-case letters, or the
     * digit at the end of each key group.
     */
    public static final short MODE_abc = 1;
    public static final short MODE_ABC = 2;
    public static final short MODE_123 = 3;

    /**
     * Key code and time of the previous multi-tap press, compared by checkKeyRepeat to decide
     * whether this press cycles the last character.
     */
    private short prevkeyCode = 0;
    /**
     * Index into the current key's character group. It is advanced on each repeat and wrapped to 0
     * in getSelectedChar when it passes the group's end.
     */
    private short repeatCount = 0;
    private long prevtime = 0;
    /**
     * Separate timestamp used only by checkTime to decide when to restart the password masking
     * thread.
     */
    private long prevtime1 = 0;
    private short mode = MODE_abc;	                 //abc
    /**
     * In MODE_123, insertText(char) accepts only '+' unless this flag is true.
     */
    private boolean allowDecimalInTF = false;	

    /**
     * The QWERTY default is replaced in init, and any key that falls outside the ITU branches of
     * keyPressed switches back to QWERTY.
     */
    private short keypad = KEYTYPE_QWERTY;

    /**
     * Character that the common tail of keyPressed inserts at the caret when the flag is 2.
     */
    private char m_lastTypedChar;
    /**
     * Text form of the last key code and game action. Both are written on each key press and
     * cleared in destroy.
     */
    private String m_lastKeyCode = new String();
    private String m_lastGameAction = new String();

    /**
     * The full text. Only the slice between m_textStartIndex and m_textEndIndex is visible at one
     * time.
     */
    private StringBuffer m_Data = new StringBuffer();		//Text

    /**
     * Index in m_Data where the next character is inserted. paint splits the text at this index to
     * draw the caret.
     */
    private short m_caretPosition = 0;							//Caret Position
    /**
     * First visible character. paint draws substring(start, caret) and substring(caret, end), so
     * these need start <= caret <= end <= m_Data.length(). Otherwise the exception is caught and
     * the rest of the text is not drawn.
     */
    private short m_textStartIndex = 0;                        //Text Start from index
    /**
     * Exclusive end of the visible slice. updateCaret and incrementEndIndex keep it short enough
     * that the slice plus caret padding fits WIDTH - 2 * OFFSET_TEXT_X.
     */
    private short m_textEndIndex = 0;                          //Text End with Index 
    /**
     * For password fields, true masks every character. False shows the character just before the
     * caret in clear, which is how a newly typed character is briefly shown.
     */
    boolean m_passwordFlag = false;
    /**
     * Lazily created thread that sets m_passwordFlag after a quiet period. m_runFlag keeps it
     * looping, and m_waitFlag tells it whether the timed wait ran out or was cut short by a new
     * key.
     */
    private Thread m_passwordThread;
    boolean m_runFlag = false;
    boolean m_waitFlag = false;

    /**
     * Lower-cased platform property. Its prefix chooses what the pound, star and zero keys do in
     * keyPressed, getSelectedChar and keyRepeated.
     */
    public static final String PLATFORM = System.getProperty("microedition.platform").toLowerCase();

    /**
     * Last key code handled. The length-limit check uses it to let the same key through again for
     * a multi-tap replacement, and checkTime uses it to spot repeats.
     */
    private int m_lastKeyTyped;

    /**
     * Set by setFocus and cleared by any key press, so the tooltip shows only until the user
     * starts typing.
     */
    private boolean m_showToolTip;
    private boolean isModeImageToBeShown = true;

    /**
     * When set, LEFT and RIGHT are also passed on to the canvas after moving the caret.
     */
    private boolean m_EnableNavigationEvents;

    /**
     * Caret position from before the last LEFT or RIGHT press, read by
     * isPreviousCharPositionEqualToCurrentCharPosition.
     */
    private short m_storePreviousCaretPostion;

    /**
     * Two groups for the zero key, chosen by platform prefix in getSelectedChar. Like every digit
     * group, the last entry is the digit itself, which MODE_123 selects.
     */
    private static final char[] CharAlphaNum_Key0_N = {' ', '0'};
    private static final char[] CharAlphaNum_Key0_S = {'+', '0'};
    /**
     * Symbol group for key 1, cycled by repeated presses. It ends with '1' so that digit mode can
     * reach the digit.
     */
    private static final char[] CharAlphaNum_Key1 = {'.', '@', '-', '_', ',', '\'', '?', '!', '"','(', ')', '/', ':', ';', '+', '&', '%', '*', '=', '<', '>', '?', '$', '?','[',']','{','}','\\','~','^','#','|','1'};
    /**
     * Letter groups in multi-tap order. Index 0 is the first press, and the last index is the
     * digit.
     */
    private static final char[] CharAlphaNum_Key2 = {'a', 'b', 'c', '2'};
    private static final char[] CharAlphaNum_Key3 = {'d', 'e', 'f', '3'};
    private static final char[] CharAlphaNum_Key4 = {'g', 'h', 'i', '4'};
    private static final char[] CharAlphaNum_Key5 = {'j', 'k', 'l', '5'};
    private static final char[] CharAlphaNum_Key6 = {'m', 'n', 'o', '6'};
    private static final char[] CharAlphaNum_Key7 = {'p', 'q', 'r', 's', '7'};
    private static final char[] CharAlphaNum_Key8 = {'t', 'u', 'v', '8'};
    private static final char[] CharAlphaNum_Key9 = {'w', 'x', 'y', 'z', '9'};

    private static final char[] CharAlphaNum_keyStar = {'.', '*'};
    private static final char[] CharAlphaNum_keyHash = {' ', '#'};

    private byte m_textFieldType = ALL;

    public String m_title;

    //Wrapped lines of the title
    private Vector m_titleVec;

    //Limit for text
    int m_limitChar = 64;

    /**
     * Set when a character was refused because m_Data was full. While set, the limit check also
     * blocks a repeat of the same key until a deletion clears it.
     */
    private boolean m_lastCharReached;
    private String m_toolTip;

    public boolean m_searchBuddy;		
    /**
     * Grey placeholder drawn while m_Data is empty. When the field is selected, it replaces the
     * caret bar.
     */
    private String m_emptyTextFieldMessage;

    /**
     * Thread that clears m_drawFocusedChar about two seconds after startNotificationThread was
     * last called, ending the highlight of the character being composed.
     */
    private Thread m_drawFocusedCharThread;
    boolean m_drawFocusedCharRunFlag = false;
    boolean m_drawFocusedCharwaitFlag = false;
    /**
     * While true, paint shades the character before the caret to show that a further press of the
     * same key will replace it.
     */
    boolean m_drawFocusedChar;
    /**
     * Character group of the last multi-tap key. paint indexes it with repeatCount to size the
     * highlight.
     */
    private char[] m_selectedChars;

    /**
     * When true, keyPressed passes every key to the canvas and edits nothing here.
     */
    private boolean openHighLevelTextBox = false;

    /**
     * The type decides the starting mode and masking, and init then sizes the control from the
     * title and picks the keypad layout.
     */
    public VTextfield(String p_title, byte p_textFieldType, VFormCanvas p_parent) {
        m_ControlCode = 8;
        m_title = p_title;
        m_textFieldType = p_textFieldType;

        //if mode is of type number, then set mode as 123
        if (m_textFieldType == NUMERIC) {
            // NUMERIC fields start in MODE_123, so getSelectedChar returns the digit at the end of
            // each group.
            mode = 3;
        }

        //if mode is of type password, then set m_passwordFlag as true
        if (m_textFieldType == PASSWORD) {
            m_passwordFlag = true;
        }
        init();
    }

    /**
     * Same setup as the three-argument constructor, plus the flag that sends all keys to the
     * canvas.
     */
    public VTextfield(String p_title, byte p_textFieldType, VFormCanvas p_parent, boolean p_openHighLevelTextBox) {
        openHighLevelTextBox = p_openHighLevelTextBox;
        m_ControlCode = 8;
        m_title = p_title;
        m_textFieldType = p_textFieldType;

        //if mode is of type number, then set mode as 123
        if (m_textFieldType == NUMERIC) {
            mode = 3;
        }

        //if mode is of type password, then set m_passwordFlag as true
        if (m_textFieldType == PASSWORD) {
            m_passwordFlag = true;
        }
        init();
    }

    /**
     * Needs VFormCanvas.SCREENWIDTH and VFormCanvas.objCanvas to be set, because it reads them to
     * size the control and choose the keypad.
     */
    public void init() {
        WIDTH = VFormCanvas.SCREENWIDTH - VForm.SCREEN_OFFSET;
        if (m_title != null) {
            if (FONT.stringWidth(m_title) > (VFormCanvas.SCREENWIDTH - (XPOS + OFFSET_TEXT_X))) {
                m_titleVec = getWrappedText(m_title, VFormCanvas.SCREENWIDTH - (XPOS + OFFSET_TEXT_X), 0, FONT);
                // One HEIGHT_DRAW row per wrapped title line, plus one row for the input box, plus
                // 2. For example, a title that wraps to 2 lines gives 3 * HEIGHT_DRAW + 2.
                HEIGHT = ((HEIGHT_DRAW) * (m_titleVec.size() + 1)) + 2;
            } else {
                // A title that fits takes one row above the box.
                HEIGHT = 2 * HEIGHT_DRAW + 2;
            }
        } else {
            HEIGHT = HEIGHT_DRAW + 2;
        }
        END_Y = YPOS + HEIGHT;
        // Only the second branch, where both device checks on the canvas hold, selects QWERTY.
        // Every other branch selects ITU.
        if (VFormCanvas.objCanvas.isPhoneW950()) {
            keypad = KEYTYPE_ITU;
        } else if (VFormCanvas.objCanvas.isPhoneP990() && VFormCanvas.objCanvas.isP990TouchScreen()) {
            keypad = KEYTYPE_QWERTY;
        } else if (VFormCanvas.objCanvas.isPhoneP990() && !VFormCanvas.objCanvas.isP990TouchScreen()) {
            keypad = KEYTYPE_ITU;
        } else{
            keypad = KEYTYPE_ITU;
        }
    }
    //Draws title, border, input mode, text with caret and tooltip
    public void paint(Graphics g) {
        // After destroy, m_Data is null, so painting stops here.
        if (isObjectDistroyed) {
            return;
        }


        g.setColor(COLOR_TEXT);
        g.setFont(FONT);

        // Top of the input box, which sits below the title rows.
        int t_YPOS = 0;
        //Draw Title only if it is present
        if (m_title != null) {			//TITLE
            if (!isDisabled()) {
                if (isFocus()) {
                    g.setColor(COLOR_FOCUS_GAINED);
                } else {
                    g.setColor(COLOR_TITLE);
                }
            } else {
                g.setColor(COLOR_DISABLE_HIGHLIGHT);
            }
            if (m_titleVec != null) {
                // Wrapped title lines are drawn from YPOS, and the box starts one HEIGHT_DRAW per
                // line lower.
                drawString(g, m_titleVec, 0, XPOS + OFFSET_TEXT_X, YPOS, FONT, g.getColor(), m_FONTHeight);
                t_YPOS = YPOS + HEIGHT_DRAW * (m_titleVec.size());
            } else {
                //String title
                g.setFont(FONT);
                // A one-line title is bottom-anchored one font height plus 2 below YPOS.
                g.drawString(m_title, XPOS + OFFSET_TEXT_X, YPOS + m_FONTHeight + 2, Graphics.BOTTOM | Graphics.LEFT);

                t_YPOS = YPOS + HEIGHT_DRAW;
            }
        } else {
            t_YPOS = YPOS;
        }
        // The box background is filled only when the control is not transparent.
        if (!isTransperancy()) {
            g.setColor(COLOR_BACK);
            g.fillRect(XPOS, t_YPOS, WIDTH, HEIGHT_DRAW);
        }
        //Draw Border
        if (!isDisabled()) {
            if (isFocus()) {
                g.setColor(COLOR_FOCUS_GAINED);
                // A focused field gets an inner rectangle as well as the outer border drawn below.
                g.drawRect(XPOS + 1, t_YPOS + 1, WIDTH - 2, HEIGHT_DRAW - 2);
            } else {
                g.setColor(COLOR_FOCUS_LOST);
            }
        } else {
            g.setColor(COLOR_DISABLE_HIGHLIGHT);
        }
        g.drawRect(XPOS, t_YPOS, WIDTH, HEIGHT_DRAW);

        if (!isDisabled()) {
            g.setColor(COLOR_TEXT);
        } else {
            g.setColor(COLOR_DISABLE_HIGHLIGHT);
        }
        String smode = "";
        g.setFont(FONT);
        smode = "abc";
        // Label shown for the current input mode. Any mode other than 2 or 3 shows "abc".
        if (mode == 3) {
            smode = "123";
        } else if (mode == 2) {
            smode = "ABC";
        }

        // The mode badge is drawn just above the box, over the last title row. It appears only
        // with focus, on an ITU keypad, and when enabled by setIsModeImageToBeShown.
        if (isFocus() && !isDisabled() && keypad != KEYTYPE_QWERTY && isModeImageToBeShown) {
            g.setColor(0xFFFFFF);
            g.fillRect(XPOS + WIDTH - (FONT.stringWidth(smode) + 5), t_YPOS - (m_FONTHeight + 4), FONT.stringWidth(smode) + 5, m_FONTHeight + 2);
            g.setColor(0x000000);
            g.drawRect(XPOS + WIDTH - (FONT.stringWidth(smode) + 5), t_YPOS - (m_FONTHeight + 4), FONT.stringWidth(smode) + 5, m_FONTHeight + 2);
            g.drawString(smode, XPOS + WIDTH - (FONT.stringWidth(smode) + 2), t_YPOS - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        g.setColor(0x00);
        int t_xpos = 0;
        int t_yBuff = HEIGHT_DRAW;


        // The text is drawn from a copy, so masking never changes m_Data.
        if (m_Data.length() > 0) {				//for Text

            try {
                String sb_data = m_Data.toString();
                StringBuffer t_data = new StringBuffer(sb_data);

                if (m_textFieldType == PASSWORD) {
                    for (int i = 0, dataLength = t_data.length(); i < dataLength; i++) {
                        t_data.setCharAt(i, '*');
                    }
                    // While unmasked, the character before the caret is copied back from m_Data,
                    // so it shows in clear among the asterisks.
                    if (!m_passwordFlag && m_caretPosition > 0) {
                        t_data.setCharAt(m_caretPosition - 1, m_Data.charAt(m_caretPosition - 1));
                    }
                }
                // x of the caret: the text offset plus the width of the visible text before the
                // caret.
                t_xpos = XPOS + OFFSET_TEXT_X + FONT.stringWidth(t_data.toString().substring(m_textStartIndex, m_caretPosition));
                // Shades the character just typed with multi-tap. The highlight is skipped on
                // QWERTY and in MODE_123, where a press never cycles.
                if (m_drawFocusedChar && isSelected() && keypad != KEYTYPE_QWERTY && m_selectedChars != null && mode != 3) {
                    g.setColor(0x52AFDC);		//highlight the character being composed
                    String tmp = "";
                    if (m_selectedChars.length == 0) {
                        tmp = " ";
                    } else {
                        // repeatCount was kept within m_selectedChars by getSelectedChar when the
                        // character was chosen.
                        tmp = "" + m_selectedChars[repeatCount];
                    }

                    if (mode == MODE_ABC) {
                        tmp = tmp.toUpperCase();
                    }

                    // The shaded rectangle ends at the caret and is as wide as the composed
                    // character.
                    g.fillRect(t_xpos - FONT.stringWidth(tmp) - 1, t_YPOS + 2, FONT.stringWidth(tmp) + 1, FONT.getHeight());
                    tmp = null;
                }
                g.setColor(COLOR_TEXT);

                // Text before the caret, bottom-anchored near the bottom of the box.
                g.drawString(t_data.toString().substring(m_textStartIndex, m_caretPosition), XPOS + OFFSET_TEXT_X, t_YPOS + t_yBuff - 1, Graphics.BOTTOM | Graphics.LEFT);

                if (isSelected() && !isDisabled()) {
                    g.setColor(COLOR_CARET);
                    // One-pixel caret bar. The text after it is moved 2 pixels right so that it
                    // does not cover the bar.
                    g.fillRect(t_xpos, t_YPOS + 2, 1, FONT.getHeight() - 1);
                    t_xpos += 2;
                }
                g.setColor(COLOR_TEXT);
                // Pulls the caret back into the window, for example after setCaretPosition, so
                // that the substring below stays valid.
                if (m_caretPosition > m_textEndIndex) {
                    m_caretPosition = m_textEndIndex;
                }
                g.drawString(t_data.toString().substring(m_caretPosition, m_textEndIndex), t_xpos, t_YPOS + t_yBuff - 1, Graphics.BOTTOM | Graphics.LEFT);
                t_data = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {					//for no Data in TextField
            // Empty field: only a caret or the placeholder is drawn.
            t_xpos = XPOS + OFFSET_TEXT_X + 1;
            if (isSelected()) {
                // While selected, the placeholder replaces the caret bar.
                if (m_emptyTextFieldMessage == null) {
                    g.setColor(COLOR_CARET);
                    g.fillRect(t_xpos, t_YPOS + 2, 1, FONT.getHeight() - 1);
                } else {
                    g.setColor(0x696969);
                    g.drawString(m_emptyTextFieldMessage, t_xpos + 1, t_YPOS + t_yBuff, Graphics.BOTTOM | Graphics.LEFT);
                }
            } else {
                if (m_emptyTextFieldMessage != null) {
                    g.setColor(0x696969);
                    g.drawString(m_emptyTextFieldMessage, t_xpos + 1, t_YPOS + t_yBuff, Graphics.BOTTOM | Graphics.LEFT);
                }
            }
        }
        // The tooltip shows only on a QWERTY keypad, until the next key press. It is drawn above
        // the box in a small monospace font.
        if (m_showToolTip && m_toolTip != null && isFocus() && keypad == KEYTYPE_QWERTY) {				//ToolTip
            Vector t_vec = null;
            Font t_font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // A tooltip wider than the box is wrapped into lines, and the rectangle grows one font
            // height plus 2 per line.
            if (t_font.stringWidth(m_toolTip) > WIDTH - OFFSET_TEXT_X) {
                t_vec = getWrappedText(m_toolTip, WIDTH - OFFSET_TEXT_X, 0, t_font);
            }
            int t_toolTipY = 0;
            int t_toolTipH = 0;
            int t_HEIGHT_DRAW = t_font.getHeight() + 2;
            if (t_vec != null) {
                t_toolTipH = t_HEIGHT_DRAW * t_vec.size();
                t_toolTipY = t_YPOS - t_toolTipH;
            } else {
                t_toolTipH = t_HEIGHT_DRAW;
                t_toolTipY = t_YPOS - t_HEIGHT_DRAW;
            }
            g.setColor(0xFFFFE1);
            g.fillRect(XPOS, t_toolTipY, WIDTH, t_toolTipH);
            g.setColor(0x00);
            g.drawRect(XPOS, t_toolTipY, WIDTH, t_toolTipH);
            if (t_vec != null) {
                drawString(g, t_vec, 0, XPOS + OFFSET_TEXT_X, t_toolTipY, t_font, 0, t_HEIGHT_DRAW);
            } else {
                g.setFont(t_font);
                // Bottom-anchored at t_YPOS, so a single-line tooltip sits inside the rectangle
                // that ends at the top of the box.
                g.drawString(m_toolTip, XPOS + OFFSET_TEXT_X, t_YPOS, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    //To Be Called from Form
    public void keyPressed(int p_keyCode) {

        // Any key hides the tooltip, even on a disabled field.
        m_showToolTip = false;
        if (isDisabled()) {
            return;
        }
        if (openHighLevelTextBox) {
            VFormCanvas.objCanvas.keyPressEvents(p_keyCode);
            return;
        }
        // Typing turns the composed-character highlight on. LEFT and RIGHT turn it off again.
        m_drawFocusedChar = true;
        // Flag for Data type 
        int flag = 0;

        // flag records the edit left for the tail of the method: 0 means no edit, 1 means delete
        // the character before the caret, and 2 means insert m_lastTypedChar at the caret.
        try {
            int gameAction = 0;
            try {
                // If getGameAction throws, gameAction stays 0, which also stops digits 2, 4 to 9
                // from taking the multi-tap branch.
                gameAction = VFormCanvas.objCanvas.getGameAction(p_keyCode);
            }catch (Exception e) {
                e.printStackTrace();
            }
            m_lastKeyCode = String.valueOf(p_keyCode);
            m_lastGameAction = String.valueOf(gameAction);
            //Navigation logic
            if (p_keyCode < 0) {
                // Negative codes are checked for navigation first, and only LEFT, RIGHT and FIRE
                // are acted on here.
                switch (gameAction) {
                    case Canvas.LEFT:
                        m_storePreviousCaretPostion = m_caretPosition;
                        if (m_drawFocusedChar) {
                            m_drawFocusedChar = false;
                        }
                        // LEFT moves the caret only when it is inside the window. At the window's
                        // left edge, updateCaret(false) scrolls the window left instead, so the
                        // next press moves the caret.
                        if (m_caretPosition > 0 && (m_caretPosition - m_textStartIndex) != 0) {
                            m_caretPosition--;
                        }
                        updateCaret(false);
                        if (!m_passwordFlag) {
                            // Moving the caret re-masks a password field, because the clear
                            // character is always the one before the caret.
                            m_passwordFlag = true;
                        }
                        prevkeyCode = (short) p_keyCode;
                        m_lastKeyTyped = p_keyCode;
                        if (m_EnableNavigationEvents) {
                            VFormCanvas.objCanvas.keyPressEvents(p_keyCode);
                        }
                        return;
                    case Canvas.RIGHT:
                        m_storePreviousCaretPostion = m_caretPosition;
                        if (m_drawFocusedChar) {
                            m_drawFocusedChar = false;
                        }

                        // RIGHT stops at the window's right edge. updateCaret(false) then shifts
                        // the window right by half its width.
                        if (m_caretPosition < m_Data.length() && (m_caretPosition - m_textEndIndex) != 0) {
                            m_caretPosition++;
                        }

                        updateCaret(false);
                        if (!m_passwordFlag) {
                            m_passwordFlag = true;
                        }
                        prevkeyCode = (short) p_keyCode;
                        m_lastKeyTyped = p_keyCode;
                        if (m_EnableNavigationEvents) {
                            VFormCanvas.objCanvas.keyPressEvents(p_keyCode);
                        }
                        return;
                    case Canvas.FIRE:
                        // FIRE is handled by the canvas, not by the field.
                        VFormCanvas.objCanvas.keyPressEvents(p_keyCode);
                        m_lastKeyTyped = p_keyCode;
                        return;
                    default: ;
                }
            }
            // Condition for limit on text
            if (m_limitChar == m_Data.length() && p_keyCode != -8 && p_keyCode != -204 && p_keyCode != 8 && p_keyCode != -16 && p_keyCode != 0x7f && (p_keyCode != m_lastKeyTyped || m_lastCharReached)) {
                m_lastKeyTyped = p_keyCode;
                return;
            }
            // Among negative codes, only -8 and -16 reach the deletion path. Any other negative
            // code is dropped.
            if (p_keyCode < 0) {					/*Clear Text */
                if (p_keyCode == -8 || p_keyCode == -16) {
                    flag = 1;
                    m_lastCharReached = false;
                    if (!m_passwordFlag) {
                        m_passwordFlag = true;
                    }
                } else {
                    m_lastKeyTyped = p_keyCode;
                    return;
                }
            }
            else {
                // Code 13 switches to QWERTY and is handled by the canvas.
                if (p_keyCode == 13) {
                    keypad = KEYTYPE_QWERTY;
                    VFormCanvas.objCanvas.keyPressEvents(p_keyCode);
                    m_lastKeyTyped = p_keyCode;
                    return;
                }
                //BackSpace 
                else if (p_keyCode == 8 || p_keyCode == 0x7f) {
                    // Codes 8 and 0x7f also delete the character before the caret, and they switch
                    // the layout to QWERTY.
                    flag = 1;
                    m_lastCharReached = false;
                    keypad = KEYTYPE_QWERTY;
                } //Mode Change 
                else if (p_keyCode == Canvas.KEY_POUND && keypad == KEYTYPE_ITU) {
                    if (m_textFieldType == NUMERIC) {
                        m_lastKeyTyped = p_keyCode;
                        return;
                    }
                    if (PLATFORM.startsWith("nokia")) {
                        mode++;
                        if (mode > 3) {
                            mode = 1;
                        }
                    } else if (PLATFORM.startsWith("sony")) {
                        // This early return leaves m_lastKeyTyped unchanged.
                        if (m_Data.length() == m_limitChar) {
                            m_lastCharReached = true;
                            return;
                        }
                        m_lastTypedChar = ' ';
                        flag = 2;
                    } else if (PLATFORM.startsWith("j2me")) {
                        if (mode != 3) {
                            mode = 3;
                        } else {
                            mode = 1;
                        }
                    }
                } //Add Symbols 
                else if (p_keyCode == Canvas.KEY_STAR && keypad == KEYTYPE_ITU) {
                    if (m_textFieldType == NUMERIC) {
                        m_lastKeyTyped = p_keyCode;
                        return;
                    }
                    if (PLATFORM.startsWith("nokia")) {
                        VFormCanvas.objCanvas.AddSymbol(VFormCanvas.objCanvas.m_ElementArr, 1);
                    } else if (PLATFORM.startsWith("sony")) {
                        mode++;
                        if (mode > 3) {
                            mode = 1;
                        }
                    } else if (PLATFORM.startsWith("j2me")) {
                        if (m_Data.length() == m_limitChar) {
                            m_lastCharReached = true;
                            return;
                        }
                        m_lastTypedChar = ' ';
                        flag = 2;
                    }
                } //Numbers and Alphabets 
                else if ((((p_keyCode >= 0x32 && p_keyCode <= 0x39) && keypad == KEYTYPE_ITU && gameAction != 0)) || (p_keyCode == 0x30 || p_keyCode == 0x31 || p_keyCode == 0x33) && keypad == KEYTYPE_ITU) {
                    // checkKeyRepeat runs first because it updates repeatCount, which
                    // getSelectedChar then uses to choose the character.
                    boolean t_repeated = checkKeyRepeat(p_keyCode);
                    // On one platform prefix, zero outside digit mode toggles between lower and
                    // upper case instead of typing.
                    if (PLATFORM.startsWith("j2me") && p_keyCode == 0x30 && mode != 3) {
                        mode++;
                        if (mode > 2) {
                            mode = 1;
                        }
                        m_lastKeyTyped = p_keyCode;
                        return;
                    } else {
                        m_lastTypedChar = getSelectedChar(p_keyCode);
                    }
                    // In a full field, only a repeat, which replaces rather than adds, may go on.
                    if (!t_repeated && m_Data.length() == m_limitChar) {
                        m_lastCharReached = true;
                        return;
                    } else if (m_Data.length() == 0) {
                        m_Data.append(m_lastTypedChar);
                        m_caretPosition = 1;
                        m_textEndIndex = 1;
                    } else if (t_repeated) {
                        m_Data.setCharAt(m_caretPosition - 1, m_lastTypedChar);
                        if (m_textFieldType == PASSWORD) {
                            startPasswordThread();
                        }
                    } else {
                        // A new key, or the same key after the window has closed, inserts a new
                        // character.
                        flag = 2;
                    }
                } else {
                    // Any other code is taken as the character itself and switches to QWERTY.
                    m_lastTypedChar = (char) p_keyCode;
                    keypad = KEYTYPE_QWERTY;
                    if (m_Data.length() == m_limitChar) {
                        m_lastCharReached = true;
                        return;
                    }
                    flag = 2;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //Clear Text
        boolean t_isPasswordFlagNeeded = false;
        // Deletion. The window end is decreased before the caret-position check that follows.
        if (flag == 1) {
            if (m_Data.length() != 0 && m_caretPosition > 0) {
                m_textEndIndex--;
                // With the caret inside the window, the character before it is removed and the
                // window is recomputed.
                if ((m_caretPosition - m_textStartIndex) != 0) {
                    m_caretPosition--;
                    // If the deletion would leave the window empty while text remains to its left,
                    // the window start moves back one character.
                    if (m_textStartIndex > 0 && (m_caretPosition == m_textEndIndex) && (m_textEndIndex - m_textStartIndex) < 1) {
                        m_textStartIndex--;
                    }
                    // Runs after the caret decrement, so deleteCharAt removes the character that
                    // was before the caret.
                    m_Data.deleteCharAt(m_caretPosition);
                    updateCaret(false);
                    if (m_parentForm != null) {
                        m_parentForm.repaint();
                    }
                    m_lastKeyTyped = p_keyCode;
                    VFormCanvas.objCanvas.keyPressEvents(p_keyCode);
                    return;
                } else {
                    // With the caret at the window's left edge, no character is removed. The
                    // window start moves back one and the character is shown unmasked.
                    m_textStartIndex--;
                    updateCaret(false);
                    m_passwordFlag = false;
                    m_parentForm.repaint();
                    m_lastKeyTyped = p_keyCode;
                    return;
                }
            }
        } else if (flag == 2) {

            // Inserts at the caret and moves both the caret and the window end one step right,
            // which keeps start <= caret <= end.
            m_Data.insert(m_caretPosition, m_lastTypedChar);
            
            m_caretPosition++;
            m_textEndIndex++;
        }
        // t_isPasswordFlagNeeded is never set to true, so every path that reaches here unmasks the
        // character before the caret.
        if (!t_isPasswordFlagNeeded) {
            m_passwordFlag = false;
        }
        // Recomputes the window after an edit so that the caret stays visible.
        updateCaret(true);
        VFormCanvas.objCanvas.keyPressEvents(p_keyCode);
        // checkTime returns true for a different key, or for the same key after a second. The
        // masking timer then restarts, and the character is masked two seconds after the last such
        // key.
        if (m_textFieldType == PASSWORD && checkTime(p_keyCode)) {
            startPasswordThread();
        }
        m_lastKeyTyped = p_keyCode;
    }

    //Updating the caret position after Insertion or Deletion of text
    protected void updateCaret(boolean p_keyTyped) {
        // The length is read before checkValues corrects any negative index.
        short t_dataLength = (short) m_Data.length();
        checkValues();
        short t_stringWidth = (short) FONT.stringWidth(m_Data.toString().substring(m_textStartIndex, m_textEndIndex) + "|");
        if (t_stringWidth < WIDTH - OFFSET_TEXT_X * 2) {
        }
        if (t_dataLength > 0) {
            // After typing, characters are dropped from the left or right of the window until the
            // visible slice plus a caret bar fits WIDTH - 2 * OFFSET_TEXT_X.
            if (p_keyTyped) {
                if (m_caretPosition == 1 && t_dataLength > 1) {
                    m_textStartIndex = 0;
                }
                boolean t_flag = false;

                // t_flag is set when the caret is at or just before the window end. Dropping from
                // the left then keeps the caret in view.
                if (((m_caretPosition + 1) == m_textEndIndex) || ((m_caretPosition == m_textEndIndex) && (m_Data.length() > 1))) {
                    t_flag = true;
                }

                StringBuffer tsb_data = new StringBuffer();
                // Password text is measured in its masked form, with the clear character in place,
                // so the width matches what paint draws.
                if (m_textFieldType == PASSWORD) {
                    String sb_data = m_Data.toString();
                    tsb_data.append(sb_data);
                    if (m_textFieldType == PASSWORD) {
                        for (int i = 0, dataLength = tsb_data.length(); i < dataLength; i++) {
                            tsb_data.setCharAt(i, '*');
                        }
                        if (!m_passwordFlag && m_caretPosition > 0) {
                            tsb_data.setCharAt(m_caretPosition - 1, m_Data.charAt(m_caretPosition - 1));
                        }
                    }
                } else {
                    // For other field types, m_Data itself is measured and not modified.
                    tsb_data = m_Data;
                }

                // For example, with WIDTH 100 and OFFSET_TEXT_X 5 the limit is 90. If the slice
                // plus "|" is 95 pixels wide and the caret is at the text end, start is increased
                // until the slice fits.
                while (FONT.stringWidth(tsb_data.toString().substring(m_textStartIndex, m_textEndIndex) + "|") > WIDTH - OFFSET_TEXT_X * 2) {
                    if ((m_textStartIndex != m_textEndIndex)) {
                        if (m_caretPosition == (t_dataLength) || t_flag) {
                            m_textStartIndex++;
                            continue;
                        }
                        m_textEndIndex--;
                        continue;
                    } else {
                        break;
                    }
                }
                tsb_data = null;
            } else if (m_caretPosition == (m_textEndIndex) && (m_caretPosition < t_dataLength)) {
                short t_diff = (short) ((m_textEndIndex - m_textStartIndex) / 2);
                // A jump that would start at or past the text end is skipped.
                if (m_textStartIndex + t_diff >= t_dataLength) {
                    return;
                }
                m_textStartIndex += t_diff;
                incrementEndIndex();

            } else if (m_caretPosition == m_textStartIndex && m_caretPosition > 0) {
                short t_diff = (short) ((m_textEndIndex - m_textStartIndex) / 3);
                if (m_textStartIndex - t_diff > 0) {
                    if (t_diff == 0 || t_diff == 1) {
                        m_textStartIndex -= 3;
                        if (m_textStartIndex < 0) {
                            m_textStartIndex = 0;
                        }
                    } else {
                        m_textStartIndex -= t_diff;
                    }
                } else {
                    m_textStartIndex = 0;
                }
                // end is then trimmed until the slice before it plus two bar widths fits.
                while (FONT.stringWidth(m_Data.toString().substring(m_textStartIndex, m_textEndIndex - 1) + "||") > WIDTH - OFFSET_TEXT_X * 2 && m_textEndIndex > 0 && (m_textStartIndex != 0 || m_textEndIndex != 0)) {
                    m_textEndIndex--;
                }
            } else {
                // In any other position, end is extended to fill the box.
                incrementEndIndex();
            }
        }
    }

    //To increment the end index
    private void incrementEndIndex() {
        // Extends the window end one character at a time while the slice plus two bar widths is
        // narrower than the box, stopping at the text end.
        int t_dataLength = (int) m_Data.length();
        while ((FONT.stringWidth(m_Data.toString().substring(m_textStartIndex, m_textEndIndex) + "||") < WIDTH - OFFSET_TEXT_X * 2) && m_textEndIndex != t_dataLength) {
            m_textEndIndex++;
        }
    }

    //To be called from Form
    protected void keyReleased(int p_keyCode) {
    }

    //To be called from Form
    protected void keyRepeated(int p_keyCode) {
        // A held key does nothing in a full field. A held digit replaces the character before the
        // caret with the digit itself, and other keys go through keyPressed.
        if (isDisabled() || m_limitChar == m_Data.length()) {
            return;
        }
            if (p_keyCode >= '0' && p_keyCode <= '9') {
                // Holding zero in digit mode gives '+', except on one platform prefix.
                if (p_keyCode == '0' && mode == 3 && !PLATFORM.startsWith("nokia")) {
                    m_lastTypedChar = (char) ('+');
                } else {
                    m_lastTypedChar = (char) p_keyCode;
                }
                // With the caret at 0 there is no character to replace, and the key is only passed
                // to the canvas.
                if (m_caretPosition > 0) {
                    m_Data.setCharAt(m_caretPosition - 1, m_lastTypedChar);
                }
                VFormCanvas.objCanvas.keyPressEvents(p_keyCode);
                return;
            }
        keyPressed(p_keyCode);
    }

    //Function to check the same key repeat
    private boolean checkKeyRepeat(int p_keyCode) {

        // Letter modes count the same key within 1000 ms as a repeat. Digit mode and numeric
        // fields allow only 100 ms. A repeat increments repeatCount, and any other press resets it
        // to 0.
        boolean repeated;
        long currentTime = System.currentTimeMillis(); 
        if (mode != 3 && m_textFieldType != NUMERIC) {
            if ((prevkeyCode == p_keyCode) && ((currentTime - prevtime) < 1000)) {
                repeated = true;
                repeatCount++;
            } else {
                repeated = false;
                repeatCount = 0;
            }
        } else {
            if ((prevkeyCode == p_keyCode) && ((currentTime - prevtime) < 100)) {
                repeated = true;
                repeatCount++;
            } else {
                repeated = false;
                repeatCount = 0;
            }
        }
        // The time and key are stored on every call, so each repeat restarts the window from the
        // latest press.
        prevtime = currentTime;
        prevkeyCode = (short) p_keyCode;
        return repeated;
    }

    //checks time between two clicks
    public boolean checkTime(int p_keyCode) {
        /*
         * Returns false when the same key is pressed again within 1 second.
         */
        if (p_keyCode != m_lastKeyTyped) {
            return true;
        }
        // A different key returns true without updating prevtime1, so the one-second window is
        // measured only between presses of the same key.
        boolean retVal;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - prevtime1) < 1000) {
            retVal = false;
        } else {
            retVal = true;
        }
        prevtime1 = currentTime;
        return retVal;
    }


    //Function to fetch the Character from keyCode 
    private char getSelectedChar(int p_keyCode) {
        // Picks the group for the digit character. A code outside '0' to '9' leaves a one-element
        // array that holds the char zero.
        char[] selectedChars = new char[1];
        switch (p_keyCode) {
            // ' ', '0' ,'+'
            case '0':
                if (PLATFORM.startsWith("nokia") || PLATFORM.startsWith("jbed")) {
                    selectedChars = CharAlphaNum_Key0_N;
                } else {
                    selectedChars = CharAlphaNum_Key0_S;
                }
                break;
            // Symbols + No:1
            case '1':
                selectedChars = CharAlphaNum_Key1;
                break;
            // 'abc' + No:2
            case '2':
                selectedChars = CharAlphaNum_Key2;
                break;
            // 'def' + No:3
            case '3':
                selectedChars = CharAlphaNum_Key3;
                break;
            // 'ghi' + No:4
            case '4':
                selectedChars = CharAlphaNum_Key4;
                break;
            // 'jkl' + No:5
            case '5':
                selectedChars = CharAlphaNum_Key5;
                break;
            // 'mno' + No:6
            case '6':
                selectedChars = CharAlphaNum_Key6;
                break;
            // 'pqrs' + No:7
            case '7':
                selectedChars = CharAlphaNum_Key7;
                break;
            // 'tuv' + No:8
            case '8':
                selectedChars = CharAlphaNum_Key8;
                break;
            // 'wxyz' + No:9
            case '9':
                selectedChars = CharAlphaNum_Key9;
                break;
        }
        // Wraps the cycle. For example, on '7' the presses give p, q, r, s, 7, and the sixth
        // press, with repeatCount 5 >= 5, goes back to p.
        if (repeatCount >= selectedChars.length) {
            repeatCount = 0;
        }
        m_selectedChars = selectedChars;
        // Upper-case mode returns the selected character in upper case, but only for ALL and
        // PASSWORD fields.
        if (mode == MODE_ABC && (m_textFieldType == ALL || m_textFieldType == PASSWORD)) {
            return ((String.valueOf(selectedChars[repeatCount])).toUpperCase()).charAt(0);
        }

        // Digit mode, or a numeric field, always picks the last entry, which is the digit.
        // repeatCount is pinned there as well.
        if (mode == MODE_123 || m_textFieldType == NUMERIC) {
            repeatCount = (short) (selectedChars.length - 1);
        }
        return (selectedChars[repeatCount]);
    }

    //Function called when Size of the TextField is modified
    public void sizeChanged(int width, int height) {
    }

    //Clear the Data in the field and set Caret at 0th Position
    public void clear() {
        // Resets the text, the window, the limit flag and the repeat timer, so the next key press
        // is never treated as a repeat.
        try {
            if (m_Data != null) {
                m_Data.delete(0, m_Data.length());
            }
            m_caretPosition = 0;
            m_textStartIndex = 0;			//StartIndex
            m_textEndIndex = 0;				//EndIndex
            m_lastCharReached = false;	//LimitFlag
            prevtime = 0;
            if (m_parentForm != null) {
                m_parentForm.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same deletion steps as flag 1 in keyPressed, but no key is recorded or passed to the canvas.
     */
    public void clearChar(){
            if (m_Data.length() != 0 && m_caretPosition > 0) {
                m_textEndIndex--;
                // With the caret at the window's left edge, no character is removed, and the
                // window only shifts one place left.
                if ((m_caretPosition - m_textStartIndex) != 0) {
                    m_caretPosition--;
                    if (m_textStartIndex > 0 && (m_caretPosition == m_textEndIndex) && (m_textEndIndex - m_textStartIndex) < 1) {
                        m_textStartIndex--;
                    }
                    m_Data.deleteCharAt(m_caretPosition);
                    updateCaret(false);
                    if (m_parentForm != null) {
                        m_parentForm.repaint();
                    }
                } else {
                    m_textStartIndex--;
                    updateCaret(false);
                    m_passwordFlag = false;
                    m_parentForm.repaint();
                }
            }       
    }
    /**
     * At most one field is changed per call, checked in the order caret, end, start.
     */
    private void checkValues() {
        if (m_caretPosition < 0) {
            m_caretPosition = 0;
        } else if (m_textEndIndex < 0) {
            m_textEndIndex = 0;
        } else if (m_textStartIndex < 0) {
            m_textStartIndex = 0;
        }
    }

    private void printValues() {
    }

    //Start thread for Password Field
    public void startPasswordThread() {
        // The first call creates and starts the thread. Later calls clear m_waitFlag and notify
        // it, which restarts its two-second wait.
        if (m_textFieldType == PASSWORD) {
            if (m_passwordThread != null) {
                try {
                    // Locking the thread object matches the monitor held by its synchronized run,
                    // which wait releases.
                    synchronized (m_passwordThread) {
                        m_waitFlag = false;
                        m_passwordThread.notify();
                    }
                } catch (Exception e) {
                }
            } else {
                m_passwordThread = new Thread() {

                    public synchronized void run() {
                        m_runFlag = true;
                        while (m_runFlag) {
                            // The timed wait sets m_waitFlag to true. A notify clears it, so the
                            // loop waits another two seconds, and only a full timeout with the
                            // flag still true breaks out.
                            while (!(m_waitFlag)) {
                                try {
                                    m_waitFlag = true;
                                    wait(2000);
                                    if (m_waitFlag) {
                                        break;
                                    }
                                } catch (InterruptedException e) {
                                }
                            } // while
                            // Masks all characters after two quiet seconds and repaints.
                            m_passwordFlag = true;
                            m_parentForm.repaint();
                            try {
                                // After masking, a running thread stays here until the next
                                // startPasswordThread or stopPasswordThread call. Clearing
                                // m_waitFlag makes the timer loop run again.
                                if (m_runFlag) {
                                    // Parks until the next startPasswordThread or
                                    // stopPasswordThread call. Clearing m_waitFlag afterwards lets
                                    // the timer loop run again.
                                    wait();
                                }
                                m_waitFlag = false;
                            } catch (Exception e) {
                            }
                        }
                    }
                };
                m_passwordThread.start();
            }
        }
    }


    /**
     * Uses the same timer pattern as the password thread, but it always runs. It clears
     * m_drawFocusedChar two seconds after the last call.
     */
    public void startNotificationThread() {

        if (m_drawFocusedCharThread != null) {
            try {
                synchronized (m_drawFocusedCharThread) {
                    m_drawFocusedCharwaitFlag = false;
                    m_drawFocusedCharThread.notify();
                }
            } catch (Exception e) {
            }
        } else {
            m_drawFocusedCharThread = new Thread() {

                public synchronized void run() {
                    m_drawFocusedCharRunFlag = true;
                    while (m_drawFocusedCharRunFlag) {
                        while (!(m_drawFocusedCharwaitFlag)) {
                            try {
                                m_drawFocusedCharwaitFlag = true;
                                wait(2000);
                                if (m_drawFocusedCharwaitFlag) {
                                    break;
                                }
                            } catch (InterruptedException e) {
                            }
                        }
                        m_drawFocusedChar = false;
                        m_parentForm.repaint();
                        try {
                            // Parks until the next startNotificationThread call.
                            wait();
                            m_drawFocusedCharwaitFlag = false;
                        } catch (Exception e) {
                        }
                    }
                }
            };
            m_drawFocusedCharThread.start();
        }
    }


    //Stop password Thread
    private void stopPasswordThread() {
        if (m_textFieldType == PASSWORD) {
            // Clearing m_runFlag before notify lets a parked thread leave its outer loop.
            m_runFlag = false;
            if (m_passwordThread != null) {
                try {
                    synchronized (m_passwordThread) {
                        m_passwordThread.notify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            m_passwordThread = null;
        }
    }

    //set the location of the control from Form
    public void setLocation(int x, int y) {
        // Height uses the same formula as init: one row per wrapped title line, one for the box,
        // plus 2.
        XPOS = x;
        YPOS = y;
        if (m_titleVec != null) {
            HEIGHT = ((HEIGHT_DRAW) * (m_titleVec.size() + 1)) + 2;
        } else if (m_title != null) {
            HEIGHT = 2 * HEIGHT_DRAW + 2;
        } else {
            HEIGHT = HEIGHT_DRAW + 2;
        }

        END_Y = YPOS + HEIGHT;
        // Tells the form that the control has moved.
        m_locationChanged = true;
    }

    //Set LIMIt for field
    public void setLimitForChar(int p_limitChar) {
        m_limitChar = p_limitChar;
    }

    //Get Limit for field
    public int getLimitForChar() {
        return m_limitChar;
    }

    //Add Data to TextField
    public void setText(String p_Data) {
        // Equal to VFormCanvas.EMPTY_STRING behaves the same as clear().
        if (p_Data.equals(VFormCanvas.EMPTY_STRING)) {
            clear();
            return;
        }
        m_drawFocusedChar = false;
        m_textStartIndex = 0;
        m_Data = null;
        m_Data = new StringBuffer(p_Data);
        m_textStartIndex = 0;
        // Caret and window end go to the end of the new text, so the last characters are the
        // visible ones.
        m_caretPosition = m_textEndIndex = (short) p_Data.length();

        // Advances start until the slice up to one before the end, plus two bar widths, fits 8
        // pixels inside the box.
        while ((FONT.stringWidth(m_Data.toString().substring(m_textStartIndex, m_textEndIndex - 1) + "||") > WIDTH - OFFSET_TEXT_X * 2 - 8) && (m_textEndIndex > 0)) {
            m_textStartIndex++;
        }
    }

    /**
     * Unlike the one-argument setText, it keeps the caret and starts the window at the given
     * index.
     */
    public void setText(String p_text, short p_textStartIndex) {

        m_drawFocusedChar = false;

        if (p_text.equals(VFormCanvas.EMPTY_STRING)) {
            clear();
            return;
        }

        m_textStartIndex = p_textStartIndex;
        m_Data = new StringBuffer(p_text);

        int tWidth = FONT.stringWidth(m_Data.toString());
        // Only text wider than the box minus 20 needs a shortened window.
        if (tWidth > WIDTH - OFFSET_TEXT_X * 2 - 20) {
            short tCount = 0;
            // Counts how many characters from start fit when a fixed padding string is added, so
            // the window leaves spare room on the right.
            while (FONT.stringWidth(m_Data.toString().substring(m_textStartIndex, m_textStartIndex + tCount) + "|@@@@\u20ac\u20ac\u20ac\u20ac|") < WIDTH - OFFSET_TEXT_X * 2 - 20) {
                if (m_textStartIndex + tCount < m_Data.length()) {
                    tCount++;
                } else {
                    break;
                }
            }
            m_textEndIndex = (short) (m_textStartIndex + tCount);
        } else {
            m_textEndIndex = (short) m_Data.length();
        }
        // The caret from earlier text is pulled back inside the new window.
        if (m_caretPosition > m_textEndIndex) {
            m_caretPosition = m_textEndIndex;
        }
    }

    //Set Title of TextField
    public void setTitle(String p_Title) {

        m_title = p_Title;
        // The title is always wrapped, so even a one-line title gives 2 * HEIGHT_DRAW + 2, which
        // matches init.
        m_titleVec = getWrappedText(p_Title, VFormCanvas.SCREENWIDTH - (XPOS + OFFSET_TEXT_X), 0, FONT);
        HEIGHT = ((HEIGHT_DRAW) * (m_titleVec.size() + 1)) + 2;
        END_Y = YPOS + HEIGHT;
        if (m_parentForm != null) {
            m_parentForm.updateLocation();
        }
    }

    //get title of TextField
    public String getTitle() {
        return m_title;
    }

    //Get the complete Data of the TextField.
    public String getText() {
        return m_Data.toString();
    }

    //Set the TextField disabled
    public void setDisabled(boolean p_disabled) {
        m_disabled = p_disabled;
        setFocussable(!p_disabled);
    }

    //Put  the caret an any position 
    public void setCaret(int p_caretPosition) {
        // The window start is set to the caret as well, then the window end moves left until the
        // window fits.
        m_caretPosition = m_textStartIndex = (short) p_caretPosition;

        // Empty text leaves the caret and start at the given value, with no window fitting.
        if (m_Data.toString().equals(VFormCanvas.EMPTY_STRING)) {
            return; 
        }
        // end is raised to the caret if needed so that start <= caret <= end holds before
        // trimming.
        if (m_textEndIndex < m_caretPosition) {
            m_textEndIndex = m_caretPosition;
        }

        // The window end moves left until the slice before it plus two bars fits the box.
        while (m_textStartIndex < m_textEndIndex && FONT.stringWidth(m_Data.toString().substring(m_textStartIndex, m_textEndIndex - 1) + "||") > WIDTH - OFFSET_TEXT_X * 2 && m_textEndIndex > 0) {
            m_textEndIndex--;
        }
        // Settles the window as for a navigation key.
        updateCaret(false);
    }

    //Get whether the TextField is disabled or Not.
    public boolean isDisabled() {
        return m_disabled;
    }

    //Set the Width of TextField
    public void setWidth(int p_WIDTH) {
        WIDTH = p_WIDTH;
    }

    public void insertText(char p_typedChar) {//Inserts the character at the caret position while below the limit

        // In digit mode, only '+' is inserted unless decimals are allowed. Other modes insert any
        // character. Both paths respect m_limitChar.
        if (mode == 3 && m_Data.length() < m_limitChar) {
            if (p_typedChar == '+' || allowDecimalInTF) {
                m_Data.insert(m_caretPosition, p_typedChar);
                m_caretPosition++;
                m_textEndIndex++;
                updateCaret(true);
            }
        } else {

            if (m_Data.length() < m_limitChar) {
                m_Data.insert(m_caretPosition, p_typedChar);
                m_caretPosition++;
                m_textEndIndex++;
                updateCaret(true);
            }
        }
    }

    /**
     * Inserts each character in order at the moving caret, with no check against m_limitChar. The
     * window is recomputed after each character.
     */
    public void insertText(String p_typed) {
        int size = p_typed.length();
        for (int i = 0; i < size; i++) {
            m_Data.insert(m_caretPosition, p_typed.charAt(i));
            m_caretPosition++;
            m_textEndIndex++;
            updateCaret(true);
        }

    }

    //Set Password Flag
    public void maskAll() {
        m_passwordFlag = true;

    }

    public void setM_textFieldType(byte m_textFieldType) {
        this.m_textFieldType = m_textFieldType;
        // Type 3, NUMERIC, selects digit mode. Any other type resets to lower case, and masking is
        // not changed.
        if (this.m_textFieldType == 3) {
            mode = 3;
        } else {
            mode = 1;
        }
    }

    public boolean isM_passwordFlag() {
        return m_passwordFlag;
    }

    public void setM_passwordFlag(boolean m_passwordFlag) {
        this.m_passwordFlag = m_passwordFlag;
    }

    public byte getM_textFieldType() {
        return m_textFieldType;
    }

    protected boolean pointerPressed(int x, int y) {
        if (isDisabled()) {
            return false;
        }
        
            String sb_data = m_Data.toString();
            StringBuffer t_data = new StringBuffer(sb_data);
            // Only taps between the left edge and the right padding move the caret, and the y
            // coordinate is ignored.
            if (x > XPOS && x < (XPOS + WIDTH - OFFSET_TEXT_X)) {
                for (int i = m_textStartIndex; i <= m_textEndIndex; i++) {
                    // The caret is placed at the first visible prefix wider than the tap offset,
                    // measured from the text start minus 3 pixels. For example, with a tap 20
                    // pixels into the text where "ab" is 14 wide and "abc" is 21 wide, the caret
                    // goes to index 3.
                    if (FONT.stringWidth(t_data.toString().substring(m_textStartIndex, i)) > ((x - OFFSET_TEXT_X) - XPOS - 3)) {
                        m_caretPosition = (short) i;
                        break;
                    } else if (i == this.m_textEndIndex) {
                        // A tap past the last visible character puts the caret at the text end,
                        // then clamps it to the window end.
                        m_caretPosition = (short) m_Data.length();
                    }
                }

                if (m_caretPosition > m_Data.length()) {
                    m_caretPosition = (short) m_Data.length();
                }
                if(m_caretPosition > m_textEndIndex){
                    m_caretPosition = m_textEndIndex;
                }
            }
        // Returns false whether or not the caret moved.
        return false;
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    public void destroy() {

        // Set first so that a paint arriving after this point returns early.
        isObjectDistroyed = true;

        m_lastKeyCode = null;
        m_lastGameAction = null;
        m_Data = null;

        // Stops the masking thread so that it does not repaint a destroyed control.
        if (m_passwordThread != null) {
            stopPasswordThread();
            m_passwordThread = null;
        }
        if (m_titleVec != null) {
            m_titleVec.removeAllElements();
        }
        m_titleVec = null;
    }

    public VTextfield clone_2()
    {

        // Returns this same instance, not a copy.
        return this;

    }

    //Reset the TextField mode to lowercase
    public void resetMode() {
        mode = MODE_abc;
    }

    public short getCaretPosition() {
        return m_caretPosition;
    }

    /**
     * The window is not adjusted. paint pulls a caret beyond the window end back to it.
     */
    public void setCaretPosition(short p_caretPosition) {
        m_caretPosition = p_caretPosition;
    }

    public short getTextStartIndex() {
        return m_textStartIndex;
    }

    public short getTextEndIndex() {
        return m_textEndIndex;
    }

    public short getMode() {
        return mode;
    }

    public void setMode(short p_mode) {
        mode = p_mode;
    }

    /**
     * Same value as getTextStartIndex, widened to int.
     */
    public int getStartIndex() {
        return m_textStartIndex;
    }

    public int getEndIndex() {
        return m_textEndIndex;
    }

    public void setEmptyTextFieldMessage(String p_emptyTextFieldMessage) {
        m_emptyTextFieldMessage = p_emptyTextFieldMessage;
    }

    public void setToolTipMessage(String p_toolTip) {
        m_toolTip = p_toolTip;
    }

    /**
     * Any focus change, gained or lost, shows the tooltip again until the next key.
     */
    public void setFocus(boolean p_focus) {
        super.setFocus(p_focus);
        m_showToolTip = true;
    }

    public void setAllowDecimalInTF(boolean t_allowDecimalInTF) {
        allowDecimalInTF = t_allowDecimalInTF;
    }

    public boolean getAllowDecimalInTF() {
        return allowDecimalInTF;
    }

    public void setIsModeImageToBeShown(boolean p_flag) {
        isModeImageToBeShown = p_flag;
    }

    /**
     * True when the last LEFT or RIGHT press left the caret where it was, for example when it only
     * scrolled the window.
     */
    public boolean isPreviousCharPositionEqualToCurrentCharPosition() {
        if (m_storePreviousCaretPostion == m_caretPosition) {
            return true;
        }
        return false;
    }


    public void enableNavigationEvents() {
        m_EnableNavigationEvents = true;
    }

    /**
     * Always true for this control.
     */
    public boolean isCheckRepeatRequired(int p_keyCode) {
        return true;
    }

    /**
     * Each table pairs a letter with the character that getCharacterForLG_GW_520 returns in
     * MODE_123.
     */
    private static final char[] charAlphaNumEng4111 = {'q', '~'};
    private static final char[] charAlphaNumEng4112 = {'w', '1'};
    private static final char[] charAlphaNumEng4113 = {'e', '2'};
    private static final char[] charAlphaNumEng4114 = {'r', '3'};
    private static final char[] charAlphaNumEng4115 = {'t', '!'};
    private static final char[] charAlphaNumEng4116 = {'y', '@'};
    private static final char[] charAlphaNumEng4117 = {'u', '$'};
    private static final char[] charAlphaNumEng4118 = {'i', '%'};
    private static final char[] charAlphaNumEng4119 = {'o', '^'};
    private static final char[] charAlphaNumEng4120 = {'p', '&'};

    private static final char[] charAlphaNumEng4125 = {'a', '`'};
    private static final char[] charAlphaNumEng4126 = {'s', '4'};
    private static final char[] charAlphaNumEng4127 = {'d', '5'};
    private static final char[] charAlphaNumEng4128 = {'f', '6'};
    private static final char[] charAlphaNumEng4129 = {'g', '['};
    private static final char[] charAlphaNumEng4130 = {'h', ']'};
    private static final char[] charAlphaNumEng4131 = {'j', '{'};
    private static final char[] charAlphaNumEng4132 = {'k', '}'};
    private static final char[] charAlphaNumEng4133 = {'l', ';'};

    private static final char[] charAlphaNumEng4138 = {'z', '7'};
    private static final char[] charAlphaNumEng4139 = {'x', '8'};
    private static final char[] charAlphaNumEng4140 = {'c', '9'};
    private static final char[] charAlphaNumEng4141 = {'v', '+'};
    private static final char[] charAlphaNumEng4142 = {'b', '-'};
    private static final char[] charAlphaNumEng4143 = {'n', '='};
    private static final char[] charAlphaNumEng4144 = {'m', '/'};
    private static final char[] charAlphaNumEng4145 = {',', '0'};
    private static final char[] charAlphaNumEng4146 = {'.', '*'};
    private static final char[] charAlphaNumEng4147 = {'?', '#'};
    /**
     * Maps a key code straight to one character. The first entry is used in letter modes,
     * upper-cased in MODE_ABC, and the second entry in MODE_123. Code 4153 returns a space before
     * any table is used.
     */
    public char getCharacterForLG_GW_520(int p_keyCode) {
        char t_selectedChar = ' ';
        char[] selectedChars = new char[1];
        char[] repeatSelectedChars = new char[1];
        boolean t_ySelected = false;
        switch (p_keyCode) {
            case 4111:
                selectedChars = charAlphaNumEng4111;
                break;
            case 4112:
                selectedChars = charAlphaNumEng4112;
                break;
            case 4113:
                selectedChars = charAlphaNumEng4113;
                break;
            case 4114:
                selectedChars = charAlphaNumEng4114;
                break;
            case 4115:
                selectedChars = charAlphaNumEng4115;
                break;
            case 4116:
                selectedChars = charAlphaNumEng4116;
                break;
            case 4117:
                selectedChars = charAlphaNumEng4117;
                break;
            case 4118:
                selectedChars = charAlphaNumEng4118;
                break;
            case 4119:
                selectedChars = charAlphaNumEng4119;
                break;
            case 4120:
                selectedChars = charAlphaNumEng4120;
                break;
            case 4125:
                selectedChars = charAlphaNumEng4125;
                break;
            case 4126:
                selectedChars = charAlphaNumEng4126;
                break;
            case 4127:
                selectedChars = charAlphaNumEng4127;
                break;
            case 4128:
                selectedChars = charAlphaNumEng4128;
                break;
            case 4129:
                selectedChars = charAlphaNumEng4129;
                break;
            case 4130:
                selectedChars = charAlphaNumEng4130;
                break;
            case 4131:
                selectedChars = charAlphaNumEng4131;
                break;
            case 4132:
                selectedChars = charAlphaNumEng4132;
                break;
            case 4133:
                selectedChars = charAlphaNumEng4133;
                break;
            case 4138:
                selectedChars = charAlphaNumEng4138;
                break;
            case 4139:
                selectedChars = charAlphaNumEng4139;
                break;
            case 4140:
                selectedChars = charAlphaNumEng4140;
                break;
            case 4141:
                selectedChars = charAlphaNumEng4141;
                break;
            case 4142:
                selectedChars = charAlphaNumEng4142;
                break;
            case 4143:
                selectedChars = charAlphaNumEng4143;
                break;
            case 4144:
                selectedChars = charAlphaNumEng4144;
                break;
            case 4145:
                selectedChars = charAlphaNumEng4145;
                break;
            case 4146:
                selectedChars = charAlphaNumEng4146;
                break;
            case 4147:
                selectedChars = charAlphaNumEng4147;
                break;
            case 4153:
                return ' ';
        }
        if (mode == MODE_123) {
            t_selectedChar = selectedChars[1];
        } else if (mode == MODE_ABC) {
            // repeatSelectedChars has one element, so this test always picks the first entry of
            // the table.
            if (repeatCount == 0 || repeatSelectedChars.length == 1) {
                t_selectedChar = Character.toUpperCase(selectedChars[0]);
            } else {
                if (repeatCount >= repeatSelectedChars.length || (t_ySelected && (repeatCount > 1))) {
                    repeatCount = 0;
                }
                t_selectedChar = Character.toUpperCase(repeatSelectedChars[repeatCount]);
            }
        } else {
            
            if (repeatCount == 0  || repeatSelectedChars.length == 1) {
                t_selectedChar = selectedChars[0];
            } else {
                    if (repeatCount >= repeatSelectedChars.length) {
                        repeatCount = 0;
                    }
                    t_selectedChar = repeatSelectedChars[repeatCount];
            }

        }

        // Stored so that paint can size the highlight for the returned character.
        m_selectedChars = selectedChars;
        selectedChars = null;
        return t_selectedChar;
    }

    public void update()
    {
        // Clears the highlight once more than a second has passed since the last multi-tap press,
        // the same window that checkKeyRepeat uses. Resetting prevtime to 0 keeps the condition
        // true on later calls.
        if((System.currentTimeMillis() - prevtime) > 1000){
            m_drawFocusedChar = false;
            prevtime=0;
        }
    }

}
