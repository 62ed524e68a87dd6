/*
 * Implements a single-line text field for MIDP canvases that takes phone keypad input by
 * multi-tap, with per-platform handling of the '#', '*' and '0' keys and an optional masked mode
 * that shows '*' in place of characters. Key events arrive through onKeyPressed and onKeyRepeated,
 * which edit the StringBuffer at caretPos; each edit then calls adjustScroll, which keeps the
 * visible window viewStart..viewEnd narrow enough to fit the box. paint draws only that window,
 * split at the caret. The text, caret and window indexes are shared state that every editing
 * method keeps in step. In masked mode a WorkerThread is started once and later woken, and the
 * static helpers at the end let code outside the instance read and set the blink, wait and masking
 * flags.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Inherited layout fields (width, font, margins, padding, rowHeight) drive all measuring, and the
 * inherited dirty flag serves as the disabled state, as setDisabled and isDisabled show.
 */
public final class TextInput extends UiComponent {
    /**
     * The edited characters; destroy sets this to null, so destroy must be the last call on the
     * field.
     */
    private StringBuffer text = new StringBuffer();
    /**
     * Character chosen by the last key event, waiting to be inserted at the caret or written over
     * the character before it.
     */
    private char pendingChar;
    /**
     * Caret index in text, from 0 to text.length(); multi-tap replaces the character just before
     * it.
     */
    private short caretPos = 0;
    /**
     * Start of the visible window; paint draws text from viewStart to viewEnd, split at caretPos,
     * so viewStart <= caretPos <= viewEnd <= text.length() must hold for its substring calls to
     * succeed.
     */
    private short viewStart = 0;
    private short viewEnd = 0;
    /**
     * Input kind: 2 masks the text with '*', 3 (TEXTINPUT_TYPE_INVALID) forces digit entry, and
     * capitals apply only to 1 and 2.
     */
    private byte constraint = 1;
    /**
     * Set when a new character was refused because text had reached maxLength; deletions clear it.
     */
    private boolean maxReached = false;
    /**
     * In masked mode, false reveals the character before the caret and true masks all of them;
     * each insertion clears it and setDirty sets it again.
     */
    private boolean dirtyFlag = false;
    /**
     * True after a key event so paint highlights the character being cycled by multi-tap; LEFT and
     * RIGHT clear it.
     */
    private boolean cursorMoved;
    /**
     * Index into currentChars of the entry picked by the current run of presses on one key.
     */
    private short repeatCount = 0;
    /**
     * Time of the last multi-tap press, compared with the next press to decide whether it cycles
     * the same character.
     */
    private long lastKeyTime = 0L;
    /**
     * Time of the last same-key press in masked mode, used to decide whether to restart the
     * blinker.
     */
    private long lastClickTime = 0L;
    /**
     * Last multi-tap or arrow key code, compared with the next multi-tap press to detect a repeat.
     */
    private short lastKey = 0;
    /**
     * 1 turns on multi-tap, the case hint and the '#' and '*' handling; 2 turns them off so keys
     * insert their own character. update picks the value by platform, and Enter, backspace and
     * plain character keys switch to 2.
     */
    private short editState = 2;
    /**
     * Upper limit on text.length(); insertion paths test with == or <.
     */
    private int maxLength = 64;
    /**
     * Created once by startBlinker for masked fields and later woken by notify on its own monitor;
     * destroy wakes it one last time and drops it.
     */
    private Thread blinkThread = null;
    /**
     * Set by markBlinking, cleared by destroy, read through isBlinking.
     */
    private boolean blinkActive = false;
    /**
     * Cleared by startBlinker just before it notifies the blink thread; read and set through
     * isWaiting and setWaiting.
     */
    private boolean waiting = false;
    /**
     * Key code of the previous event, updated on most exits of onKeyRepeated and used by the
     * max-length and masked-mode checks.
     */
    private int lastKeyCode;
    /**
     * Lower-cased microedition.platform system property, matched by prefix ("nokia", "sony",
     * "j2me", "jbed") to choose key behaviour.
     */
    private static String platform = System.getProperty("microedition.platform").toLowerCase();
    /**
     * Multi-tap tables: each press of the same key within the timeout moves to the next entry, and
     * the last entry is the digit itself, which digit mode always picks.
     */
    private static final char[] zeroKeys = {' ', '0'};
    private static final char[] plusKeys = {'+', '0'};
    private static final char[] symbolKeys = {'.', '@', '-', '_', ',', '\'', '?', '!', '\"', '(', ')', '/', ':', ';', '+', '&', '%', '*', '=', '<', '>', '?', '$', '?', '[', ']', '{', '}', '\\', '~', '^', '#', '|', '1'};
    private static final char[] abcKeys = {'a', 'b', 'c', '2'};
    private static final char[] defKeys = {'d', 'e', 'f', '3'};
    private static final char[] ghiKeys = {'g', 'h', 'i', '4'};
    private static final char[] jklKeys = {'j', 'k', 'l', '5'};
    private static final char[] mnoKeys = {'m', 'n', 'o', '6'};
    private static final char[] pqrsKeys = {'p', 'q', 'r', 's', '7'};
    private static final char[] tuvKeys = {'t', 'u', 'v', '8'};
    private static final char[] wxyzKeys = {'w', 'x', 'y', 'z', '9'};
    /**
     * The three case modes used on every platform: lower case, capitals and digits.
     */
    private static final short SONY_ALPHA_MODE = 1;
    private static final short SONY_ALPHA_MODE_CAPS = 2;
    private static final short SONY_ALPHA_MODE_DIGITS = 3;
    /**
     * Current case mode; paint shows it in the hint box as "abc", "ABC" or "123".
     */
    private short caseMode = 1;
    // QWERTY key maps, built but never used
    static {
        char[] qwerty0 = {'.', '*'};
        char[] qwerty1 = {' ', '#'};
        char[] qwertyq = {'q', '~'};
        char[] qwertyw = {'w', '1'};
        char[] qwertye = {'e', '2'};
        char[] qwertyr = {'r', '3'};
        char[] qwertyt = {'t', '!'};
        char[] qwertyy = {'y', '@'};
        char[] qwertyu = {'u', '$'};
        char[] qwertyi = {'i', '%'};
        char[] qwertyo = {'o', '^'};
        char[] qwertyp = {'p', '&'};
        char[] qwertya = {'a', '`'};
        char[] qwertys = {'s', '4'};
        char[] qwertyd = {'d', '5'};
        char[] qwertyf = {'f', '6'};
        char[] qwertyg = {'g', '['};
        char[] qwertyh = {'h', ']'};
        char[] qwertyj = {'j', '{'};
        char[] qwertyk = {'k', '}'};
        char[] qwertyl = {'l', ';'};
        char[] qwertyz = {'z', '7'};
        char[] qwertyx = {'x', '8'};
        char[] qwertyc = {'c', '9'};
        char[] qwertyv = {'v', '+'};
        char[] qwertyb = {'b', '-'};
        char[] qwertyn = {'n', '='};
        char[] qwertym = {'m', '/'};
        char[] qwerty2 = {',', '0'};
        char[] qwerty3 = {'.', '*'};
        char[] qwerty4 = {'?', '#'};
    }
    private boolean draftFlag = false;
    /**
     * Caption drawn above the edit row; null leaves only the edit row.
     */
    private String label;
    /**
     * Wrapped label rows, built by update only when the label is too wide for one row; null means
     * it fits on one row.
     */
    private Vector lines;
    /**
     * Key table of the last multi-tap press; paint measures currentChars[repeatCount] to size the
     * highlight.
     */
    private char[] currentChars;
    public static final short TEXTINPUT_TYPE_INVALID = 3;
    private boolean unusedFlag = false;
    /**
     * Set by setActive and cleared at the start of each onKeyRepeated.
     */
    private boolean activated = false;
    /**
     * Lets paint draw the case hint box.
     */
    private boolean hintVisible = true;

    /**
     * Stores label and kind, then lays the field out through update; constraint 3 starts in digit
     * mode and constraint 2 starts fully masked.
     */
    public TextInput(String label, byte constraint) {
        state = 8;
        this.label = label;
        this.constraint = constraint;
        if (this.constraint == TEXTINPUT_TYPE_INVALID) {
            caseMode = SONY_ALPHA_MODE_DIGITS;
        }
        if (this.constraint == 2) {
            dirtyFlag = true;
        }
        update();
    }

    /**
     * Width is the screen width less VContainer.padding, and the height counts label rows plus one
     * edit row, each rowHeight tall, plus 2 pixels; with rowHeight 20, a label wrapped to 3 lines
     * gives 20*4+2 = 82, a one-line label 42, and no label 22.
     */
    public final void update() {
        width = FormCanvas.screenWidth - VContainer.padding;
        if (label != null) {
            if (font.stringWidth(label) > FormCanvas.screenWidth - (marginLeft + padding)) {
                lines = wrapText(label, FormCanvas.screenWidth
                        - (marginLeft + padding), 0, font);
                itemHeight = (rowHeight) * (lines.size() + 1) + 2;
            } else {
                itemHeight = (rowHeight << 1) + 2;
            }
        } else {
            itemHeight = rowHeight + 2;
        }
        buttonHeight = marginTop + itemHeight;
        // editState 2 is chosen only on a Sony platform that reports enough height; every other
        // case gets 1.
        if (FormCanvas.instance.isW950Platform()) {
            editState = 1;
        } else if (FormCanvas.instance.isSonyPlatform()
                && FormCanvas.instance.hasEnoughHeight()) {
            editState = 2;
        } else if (FormCanvas.instance.isSonyPlatform()
                && !FormCanvas.instance.hasEnoughHeight()) {
            editState = 1;
        } else {
            editState = 1;
        }
    }

    /**
     * Draws label, edit box, case hint and the visible window with its caret; a hidden field draws
     * nothing, and a disabled one draws in colorText.
     */
    public final void paint(Graphics g) {
        if (hidden) {
            return;
        }
        g.setColor(colorDark);
        g.setFont(font);
        int top = marginTop;
        // Label colour is colorHighlight when inactive, colorBorder when active, and colorText
        // when disabled.
        if (label != null) {
            if (!dirty) {
                if (!isActive()) {
                    g.setColor(colorHighlight);
                } else {
                    g.setColor(colorBorder);
                }
            } else {
                g.setColor(colorText);
            }
            if (lines != null) {
                int i = 0;
                int n = lines.size();
                int backGroundColor = g.getColor();
                drawLines(g, lines, i, marginLeft + padding, marginTop,
                        font, backGroundColor, lineHeight);
                // The edit row starts below all wrapped label rows, matching secondLine.
                top += (rowHeight) * n;
            } else {
                g.setFont(font);
                g.drawString(label, marginLeft + padding, marginTop
                        + (lineHeight) + 2, Graphics.BOTTOM | Graphics.LEFT);
                top += rowHeight;
            }
        }
        // The box background is filled only when not locked; an inner border marks the active
        // field.
        if (!isLocked()) {
            g.setColor(colorLight);
            g.fillRect(marginLeft, top, width, rowHeight);
        }
        if (!dirty) {
            if (isActive()) {
                g.setColor(colorBorder);
                g.drawRect(marginLeft + 1, top + 1, width - 2, rowHeight - 2);
            } else {
                g.setColor(colorBackground);
            }
        } else {
            g.setColor(colorText);
        }
        g.drawRect(marginLeft, top, width, rowHeight);
        if (!dirty) {
            g.setColor(colorDark);
        } else {
            g.setColor(colorText);
        }
        g.setFont(font);
        String alphaCaseString = "abc";
        if (caseMode == SONY_ALPHA_MODE_DIGITS) {
            alphaCaseString = "123";
        } else if (caseMode == SONY_ALPHA_MODE_CAPS) {
            alphaCaseString = "ABC";
        }
        // The hint box sits at the right end of the row above the edit box, over the label row.
        if (isActive() && !dirty && editState != 2 && hintVisible) {
            g.setColor(0x00ffffff);
            g.fillRect(marginLeft + width
                    - (font.stringWidth(alphaCaseString) + 5), top
                    - (lineHeight + 4), font.stringWidth(alphaCaseString) + 5,
                    lineHeight + 2);
            g.setColor(0);
            g.drawRect(marginLeft + width
                    - (font.stringWidth(alphaCaseString) + 5), top
                    - (lineHeight + 4), font.stringWidth(alphaCaseString) + 5,
                    lineHeight + 2);
            g.drawString(alphaCaseString, marginLeft + width
                    - (font.stringWidth(alphaCaseString) + 2), top - 2,
                    Graphics.BOTTOM | Graphics.LEFT);
        }
        g.setColor(0);
        int line = rowHeight;
        // With no text only the caret is drawn at the left edge, and the method returns before any
        // substring call.
        if (text.length() <= 0) {
            int caretX = marginLeft + padding + 1;
            if (isEnabled()) {
                g.setColor(colorSelection);
                g.fillRect(caretX, top + 2, 1, font.getHeight() - 1);
            }
            return;
        }
        try {
            String totalString = text.toString();
            StringBuffer textToShow = new StringBuffer(totalString);
            // Masked mode turns each character into '*', except the one before the caret while
            // dirtyFlag is false; text "abc" with caretPos 3 shows "**c".
            if (constraint == 2) {
                int l = textToShow.length();
                for (int i = 0; i < l; i++) {
                    textToShow.setCharAt(i, '*');
                }
                if (!dirtyFlag && caretPos > 0) {
                    textToShow.setCharAt(caretPos - 1, text
                            .charAt(caretPos - 1));
                }
            }
            // Caret x is the pixel width of the visible text before the caret, measured from the
            // left padding.
            int caretX = marginLeft
                    + padding
                    + font.stringWidth(textToShow.toString().substring(
                    viewStart, caretPos));
            // While a multi-tap character is being cycled, a cell left of the caret, as wide as
            // that character in the current case, is filled to highlight it.
            if (cursorMoved && isEnabled() && editState != 2
                    && currentChars != null && caseMode != SONY_ALPHA_MODE_DIGITS) {
                g.setColor(82, 175, 220);
                String prevString;
                if (currentChars.length == 0) {
                    prevString = " ";
                } else {
                    prevString = "" + currentChars[repeatCount];
                }
                if (caseMode == SONY_ALPHA_MODE_CAPS) {
                    prevString = prevString.toUpperCase();
                }
                g.fillRect(caretX - font.stringWidth(prevString) - 1, top + 2,
                        font.stringWidth(prevString) + 1, font.getHeight());
            }
            g.setColor(colorDark);
            g.drawString(textToShow.toString()
                            .substring(viewStart, caretPos), marginLeft + padding,
                    top + line - 1, Graphics.BOTTOM | Graphics.LEFT);
            if (isEnabled() && !dirty) {
                g.setColor(colorSelection);
                g.fillRect(caretX, top + 2, 1, font.getHeight() - 1);
                // Text after the caret starts 2 pixels further right, leaving room for the caret
                // bar.
                caretX += 2;
            }
            g.setColor(colorDark);
            // caretPos is clamped to viewEnd here, so drawing can move the caret.
            if (caretPos > viewEnd) {
                caretPos = viewEnd;
            }
            g.drawString(textToShow.toString()
                            .substring(caretPos, viewEnd), caretX, top
                    + line - 1, Graphics.BOTTOM | Graphics.LEFT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decides an action (0 none, 1 delete before the caret, 2 insert pendingChar at the caret),
     * applies it after the try block, then rescrolls, forwards the key through sendKey and, in
     * masked mode, may restart the blinker. onKeyPressed also routes non-digit keys here; disabled
     * fields ignore keys.
     */
    public final void onKeyRepeated(int keyCode) {
        activated = false;
        if (dirty) {
            return;
        }
        cursorMoved = true;
        int action = 0;
        try {
            int numpadValue = 0;
            try {
                numpadValue = FormCanvas.instance.getGameAction(keyCode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String.valueOf(keyCode);
            String.valueOf(numpadValue);
            // Negative codes are device keys: LEFT, RIGHT and FIRE come from getGameAction, and
            // other negative codes go on to the checks below.
            if (keyCode < 0) {
                switch (numpadValue) {
                    case Canvas.LEFT: {
                        if (cursorMoved) {
                            cursorMoved = false;
                        }
                        // The caret moves only if it is not at the window's left edge; if it is,
                        // adjustScroll(false) shifts the window left instead, so the next press
                        // moves the caret.
                        if (caretPos > 0 && caretPos - viewStart != 0) {
                            caretPos--;
                        }
                        adjustScroll(false);
                        if (!dirtyFlag) {
                            dirtyFlag = true;
                        }
                        lastKey = (short) keyCode;
                        lastKeyCode = keyCode;
                        return;
                    }

                    case Canvas.RIGHT: {
                        if (cursorMoved) {
                            cursorMoved = false;
                        }
                        // As with LEFT: at the right edge of the window the press only scrolls.
                        if (caretPos < text.length() && caretPos - viewEnd != 0) {
                            caretPos++;
                        }
                        adjustScroll(false);
                        if (!dirtyFlag) {
                            dirtyFlag = true;
                        }
                        lastKey = (short) keyCode;
                        lastKeyCode = keyCode;
                        return;
                    }

                    case Canvas.FIRE:
                        FormCanvas.instance.sendKey(keyCode);
                        lastKeyCode = keyCode;
                        return;
                }
            }
            // When text is full, only the listed deletion codes pass, plus a repeat of the last
            // key while maxReached is false, so a cycle on the last character can continue.
            if (maxLength == text.length() && keyCode != -8
                    && keyCode != -204 && keyCode != 8 && keyCode != -16
                    && keyCode != 127) {
                if (!(keyCode == lastKeyCode && !maxReached)) {
                    lastKeyCode = keyCode;
                    return;
                }
            }
            if (keyCode < 0) {
                // Of the negative codes only -8 and -16 delete; any other is ignored.
                if (keyCode == -8 || keyCode == -16) {
                    action = 1;
                    maxReached = false;
                    if (!dirtyFlag) {
                        dirtyFlag = true;
                    }
                } else {
                    lastKeyCode = keyCode;
                    return;
                }
            } else {
                // Code 13, the ASCII carriage return, leaves multi-tap mode and is only forwarded.
                if (keyCode == 13) {
                    editState = 2;
                    FormCanvas.instance.sendKey(keyCode);
                    lastKeyCode = keyCode;
                    return;
                }
                // 8 and 127, the ASCII backspace and delete values, delete before the caret and
                // leave multi-tap mode.
                if (keyCode == 8 || keyCode == 127) {
                    action = 1;
                    maxReached = false;
                    editState = 2;
                } else if (keyCode == 35 && editState == 1) {
                    if (constraint == TEXTINPUT_TYPE_INVALID) {
                        lastKeyCode = keyCode;
                        return;
                    }
                    if (platform.startsWith("nokia")) {
                        caseMode++;
                        if (caseMode > SONY_ALPHA_MODE_DIGITS) {
                            caseMode = SONY_ALPHA_MODE;
                        }
                    } else if (platform.startsWith("sony")) {
                        if (text.length() == maxLength) {
                            maxReached = true;
                            return;
                        }
                        pendingChar = ' ';
                        action = 2;
                    } else if (platform.startsWith("j2me")) {
                        if (caseMode != SONY_ALPHA_MODE_DIGITS) {
                            caseMode = SONY_ALPHA_MODE_DIGITS;
                        } else {
                            caseMode = SONY_ALPHA_MODE;
                        }
                    }
                } else if (keyCode == 42 && editState == 1) {
                    if (constraint == TEXTINPUT_TYPE_INVALID) {
                        lastKeyCode = keyCode;
                        return;
                    }
                    if (platform.startsWith("nokia")) {
                        FormCanvas.instance.setViewOffset(
                                FormCanvas.instance.specialChars, 1);
                    } else if (platform.startsWith("sony")) {
                        caseMode++;
                        if (caseMode > SONY_ALPHA_MODE_DIGITS) {
                            caseMode = SONY_ALPHA_MODE;
                        }
                    } else if (platform.startsWith("j2me")) {
                        if (text.length() == maxLength) {
                            maxReached = true;
                            return;
                        }
                        pendingChar = ' ';
                        action = 2;
                    }
                } else if (((keyCode >= 50 && keyCode <= 57) && editState == 1 && numpadValue != 0)
                        || ((keyCode == 48 || keyCode == 49 || keyCode == 51) && editState == 1)) {
                    int keyPressed = keyCode;
                    boolean sameKey = false;
                    long currentTime = System.currentTimeMillis();
                    // A press counts as the same key only within 100 ms in digit mode and 1000 ms
                    // otherwise.
                    if (caseMode == SONY_ALPHA_MODE_DIGITS
                            || constraint == TEXTINPUT_TYPE_INVALID) {
                        if (lastKey == keyPressed && currentTime
                                - lastKeyTime < 100L) {
                            sameKey = true;
                            repeatCount++;
                        } else {
                            sameKey = false;
                            repeatCount = 0;
                        }
                        lastKeyTime = currentTime;
                        lastKey = (short) keyPressed;
                    } else {
                        if (lastKey == keyPressed && currentTime
                                - lastKeyTime < 1000L) {
                            sameKey = true;
                            repeatCount++;
                        } else {
                            sameKey = false;
                            repeatCount = 0;
                        }
                        lastKeyTime = currentTime;
                        lastKey = (short) keyPressed;
                    }
                    // On j2me, 0 toggles between lower case and capitals instead of typing, except
                    // in digit mode.
                    if (platform.startsWith("j2me") && keyCode == 48
                            && caseMode != SONY_ALPHA_MODE_DIGITS) {
                        caseMode++;
                        if (caseMode > SONY_ALPHA_MODE_CAPS) {
                            caseMode = SONY_ALPHA_MODE;
                        }
                        lastKeyCode = keyCode;
                        return;
                    }
                    char[] chars = new char[1];
                    switch (keyCode) {
                        case 49:
                            chars = symbolKeys;
                            break;
                        case 50:
                            chars = abcKeys;
                            break;
                        case 51:
                            chars = defKeys;
                            break;
                        case 52:
                            chars = ghiKeys;
                            break;
                        case 53:
                            chars = jklKeys;
                            break;
                        case 54:
                            chars = mnoKeys;
                            break;
                        case 55:
                            chars = pqrsKeys;
                            break;
                        case 56:
                            chars = tuvKeys;
                            break;
                        case 57:
                            chars = wxyzKeys;
                            break;
                        case 48:
                            if (platform.startsWith("nokia")
                                    || platform.startsWith("jbed")) {
                                chars = zeroKeys;
                            } else {
                                chars = plusKeys;
                            }
                            break;
                    }
                    // Wraps the cycle: abcKeys gives a, b, c, 2, then repeatCount 4 resets to 0
                    // and gives a again.
                    if (repeatCount >= chars.length) {
                        repeatCount = 0;
                    }
                    currentChars = chars;
                    // Capitals apply only to constraints 1 and 2; digit mode or constraint 3 jumps
                    // to the table's last entry, the digit.
                    if (caseMode == SONY_ALPHA_MODE_CAPS
                            && (constraint == 1 || constraint == 2)) {
                        pendingChar = String.valueOf(chars[repeatCount])
                                .toUpperCase().charAt(0);
                    } else {
                        if (caseMode == SONY_ALPHA_MODE_DIGITS
                                || constraint == TEXTINPUT_TYPE_INVALID) {
                            repeatCount = (short) (chars.length - 1);
                        }
                        pendingChar = chars[repeatCount];
                    }
                    // A new character is refused when full, but cycling the one before the caret
                    // is allowed.
                    if (!sameKey && text.length() == maxLength) {
                        maxReached = true;
                        return;
                    }
                    // The first character is appended directly and sets caret and window end to 1;
                    // a repeat of the same key overwrites the character before the caret instead
                    // of inserting.
                    if (text.length() == 0) {
                        text.append(pendingChar);
                        caretPos = viewEnd = 1;
                    } else {
                        if (sameKey) {
                            text.setCharAt(caretPos - 1, pendingChar);
                            if (constraint == 2) {
                                startBlinker();
                            }
                        } else {
                            action = 2;
                        }
                    }
                } else {
                    // Any other key inserts the character with its code and leaves multi-tap mode.
                    pendingChar = (char) keyCode;
                    editState = 2;
                    if (text.length() == maxLength) {
                        maxReached = true;
                        return;
                    }
                    action = 2;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (action == 1) {
            // Deletion shrinks viewEnd first; if the caret is at the window start, nothing is
            // deleted and the window shifts left by one instead.
            if (text.length() != 0 && caretPos > 0) {
                viewEnd--;
                if (caretPos - viewStart != 0) {
                    caretPos--;
                    if (viewStart > 0 && caretPos == viewEnd
                            && viewEnd - viewStart <= 0) {
                        viewStart--;
                    }
                    text.deleteCharAt(caretPos);
                    adjustScroll(false);
                    if (screen != null) {
                        screen.repaint();
                    }
                    lastKeyCode = keyCode;
                    FormCanvas.instance.sendKey(keyCode);
                    return;
                }
                viewStart--;
                adjustScroll(false);
                dirtyFlag = false;
                screen.repaint();
                lastKeyCode = keyCode;
                return;
            }
        } else if (action == 2) {
            // Insertion moves caret and window end together so the window still ends after the
            // caret.
            text.insert(caretPos, pendingChar);
            caretPos++;
            viewEnd++;
        }
        // Every path reaching here reveals the last masked character and rescrolls with ownerSet
        // true.
        dirtyFlag = false;
        adjustScroll(true);
        FormCanvas.instance.sendKey(keyCode);
        // In masked mode the blinker restarts for a key different from the last, or for the same
        // key 1000 ms or more after its previous press.
        if (constraint == 2) {
            boolean beep = false;
            if (keyCode != lastKeyCode) {
                beep = true;
            } else {
                long currentTime = System.currentTimeMillis();
                long timeDistance = currentTime - lastClickTime;
                if (timeDistance < 1000L) {
                    beep = false;
                } else {
                    beep = true;
                }
                lastClickTime = currentTime;
            }
            if (beep) {
                startBlinker();
            }
        }
        lastKeyCode = keyCode;
    }

    /**
     * The budget is width minus twice padding. With ownerSet true, after insertion, it shrinks an
     * overlong window from the side away from the caret; with false, after caret moves or
     * deletion, it pages the window when the caret sits at one of its edges.
     */
    protected final void adjustScroll(boolean ownerSet) {
        int caretIncr = 0;
        String textToAddPipes = "||";
        int len = text.length();
        String aux = "|";
        // Only the first negative index, checked in the order caret, end, start, is reset to 0.
        if (caretPos < 0) {
            caretPos = 0;
        } else if (viewEnd < 0) {
            viewEnd = 0;
        } else if (viewStart < 0) {
            viewStart = 0;
        }
        int auxWidth = font.stringWidth(text.toString().substring(viewStart, viewEnd)
                + aux);
        if (len > 0) {
            if (ownerSet) {
                if (caretPos == 1 && len > 1) {
                    viewStart = 0;
                }
                caretIncr = 0;
                // caretIncr marks the caret at or one before the window end, so the loop drops
                // characters from the start and keeps the caret in view.
                if (caretPos + 1 == viewEnd || (caretPos == viewEnd && text.length() > 1)) {
                    caretIncr = 1;
                }
                StringBuffer textToShow = new StringBuffer();
                // Width is measured on the masked form so the string fitted is the one painted.
                if (constraint == 2) {
                    textToShow.append(text.toString());
                    if (constraint == 2) {
                        int l = textToShow.length();
                        for (int i = 0; i < l; i++) {
                            textToShow.setCharAt(i, '*');
                        }
                        if (!dirtyFlag && caretPos > 0) {
                            textToShow.setCharAt(caretPos - 1, text
                                    .charAt(caretPos - 1));
                        }
                    }
                } else {
                    textToShow = text;
                }
                // Shrinks while the window plus one '|' is wider than the budget and not empty;
                // with budget 90 and a window 100 px wide with the caret at the end, leading
                // characters drop one by one.
                while (font.stringWidth(textToShow.toString().substring(viewStart, viewEnd)
                        + aux) > width - (padding << 1) && (viewStart != viewEnd)) {
                    if (caretPos == len || caretIncr == 1) {
                        viewStart++;
                    } else {
                        viewEnd--;
                    }
                }
            } else {
                // Caret at the right edge but not at the text end: jump ahead by half the window,
                // so 0..10 becomes 5..10, and fillForward then grows viewEnd to the width.
                if (caretPos == viewEnd && caretPos < len) {
                    short displacement = (short) ((viewEnd - viewStart) / 2);
                    short plusDisplacement = (short) (viewStart + displacement);
                    if (plusDisplacement < len) {
                        viewStart += displacement;
                        fillForward();
                    }
                } else if (caretPos == viewStart && caretPos > 0) {
                    short displacement = (short) ((viewEnd - viewStart) / 3);
                    short plusDisplacement = (short) (viewStart - displacement);
                    if (plusDisplacement > 0) {
                        if (displacement == 1 || displacement == 0) {
                            viewStart -= 3;
                            if (viewStart < 0) {
                                viewStart = 0;
                            }
                        } else {
                            viewStart -= displacement;
                        }
                    } else {
                        viewStart = 0;
                    }
                    while (font.stringWidth(text.toString().substring(viewStart,
                            viewEnd - 1)
                            + textToAddPipes) > width - (padding << 1)
                            && viewEnd > 0) {
                        if (viewStart == 0 && viewEnd == 0) {
                            break;
                        }
                        viewEnd--;
                    }
                } else {
                    // Otherwise only grow the window end into spare width.
                    fillForward();
                }
            }
        }
    }

    /**
     * Extends viewEnd one character at a time while the window plus "||" is narrower than the
     * budget and text remains; viewStart and the caret stay put.
     */
    private void fillForward() {
        int len = text.length();
        String auxDoublePipe = "||";
        int auxWidth = font.stringWidth(text.toString().substring(viewStart, viewEnd)
                + auxDoublePipe);
        while (auxWidth < width - (padding << 1) && (viewEnd != len)) {
            viewEnd++;
            auxWidth = font.stringWidth(text.toString().substring(viewStart, viewEnd)
                    + auxDoublePipe);
        }
    }

    protected final void onKeyReleased(int key) {
    }

    /**
     * Ignores keys when disabled or full. Digit keys only overwrite the character before the caret
     * with the digit, or '+' for 0 in digit mode off Nokia, and forward the key; with the caret at
     * 0 nothing is written here. Other keys go to onKeyRepeated.
     */
    protected final void onKeyPressed(int key) {
        if (dirty || maxLength == text.length()) {
            return;
        }
        if (key >= 48 && key <= 57) {
            if (key == 48 && caseMode == SONY_ALPHA_MODE_DIGITS
                    && !platform.startsWith("nokia")) {
                pendingChar = '+';
            } else {
                pendingChar = (char) key;
            }
            if (caretPos > 0) {
                text.setCharAt(caretPos - 1, pendingChar);
            }
            FormCanvas.instance.sendKey(key);
        } else {
            onKeyRepeated(key);
        }
    }

    /**
     * Empties the text and resets caret, window, maxReached and the multi-tap timer; case mode and
     * the blink thread are kept.
     */
    public final void clear() {
        try {
            if (text != null) {
                text.delete(0, text.length());
            }
            caretPos = 0;
            viewStart = 0;
            viewEnd = 0;
            maxReached = false;
            lastKeyTime = 0L;
            if (screen != null) {
                screen.repaint();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The same deletion as action 1 in onKeyRepeated, without forwarding a key; does nothing on
     * empty text or with the caret at 0.
     */
    public final void backspace() {
        if (text.length() != 0 && caretPos > 0) {
            viewEnd--;
            if (caretPos - viewStart != 0) {
                caretPos--;
                if (viewStart > 0 && caretPos == viewEnd
                        && viewEnd - viewStart <= 0) {
                    viewStart--;
                }
                text.deleteCharAt(caretPos);
                adjustScroll(false);
                if (screen != null) {
                    screen.repaint();
                }
                return;
            }
            viewStart--;
            adjustScroll(false);
            dirtyFlag = false;
            screen.repaint();
        }
    }

    /**
     * Only for masked fields: the first call starts a WorkerThread on this field, and later calls
     * clear waiting and notify under the thread's monitor. An exception while notifying makes it
     * return quietly.
     */
    public final void startBlinker() {
        if (constraint == 2) {
            if (blinkThread != null) {
                try {
                    synchronized (blinkThread) {
                        waiting = false;
                        blinkThread.notify();
                    }
                } catch (Exception ex) {
                    return;
                }
            } else {
                blinkThread = new WorkerThread(this);
                blinkThread.start();
            }
        }
    }

    /**
     * Top of the edit row, below the label lines, as paint places it.
     */
    public final int secondLine() {
        if (label == null) {
            return marginTop;
        }
        if (lines != null) {
            return marginTop + rowHeight * lines.size();
        }
        return marginTop + rowHeight;
    }

    /**
     * Moves the field and recomputes the heights as update does, without rewrapping the label or
     * changing width, then sets the inherited running flag.
     */
    public final void onSizeChanged(int marginLeft, int marginTop) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        if (lines != null) {
            itemHeight = (rowHeight) * (lines.size() + 1) + 2;
        } else {
            if (label != null) {
                itemHeight = (rowHeight << 1) + 2;
            } else {
                itemHeight = rowHeight + 2;
            }
        }
        buttonHeight = this.marginTop + itemHeight;
        running = true;
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public final int getMaxLength() {
        return maxLength;
    }

    /**
     * Puts caret and window end at the end of the new text and advances viewStart until the window
     * less its last character, plus "||", fits within the budget minus 8 pixels. An empty string
     * clears instead; a null one throws NullPointerException at equals.
     */
    public final void setText(String str) {
        if (str.equals(FormCanvas.EMPTY_STRING)) {
            clear();
            return;
        }
        cursorMoved = false;
        viewStart = 0;
        String textToAddPipes = "||";
        text = null;
        text = new StringBuffer(str);
        caretPos = viewEnd = (short) str.length();
        int stringWidth = font.stringWidth(text.toString().substring(viewStart, viewEnd - 1) + textToAddPipes);
        while (stringWidth > width - (padding << 1) - 8 && viewEnd > 0) {
            viewStart++;
            stringWidth = font.stringWidth(text.toString().substring(viewStart, viewEnd - 1) + textToAddPipes);
        }
    }

    /**
     * Starts the window at offset and leaves caretPos unchanged. If the whole text is wider than
     * the budget minus 20, viewEnd grows from offset while the window plus the fixed sample suffix
     * stays narrower than that; otherwise the window ends at the text end.
     */
    public final void setTextWithOffset(String str, short offset) {
        cursorMoved = false;
        if (str.equals(FormCanvas.EMPTY_STRING)) {
            clear();
            return;
        }
        viewStart = offset;
        text = new StringBuffer(str);
        int stringWidth = font.stringWidth(text.toString());
        if (stringWidth > width - (padding << 1) - 20) {
            short auxKeeper = 0;
            while (font.stringWidth(text.toString().substring(viewStart,
                    viewStart + auxKeeper)
                    + "|@@@@€€€€|") < width - (padding << 1) - 20
                    && viewStart + auxKeeper < text.length()) {
                auxKeeper++;
            }
            viewEnd = (short) (viewStart + auxKeeper);
        } else {
            viewEnd = (short) (text.length());
        }
    }

    public final String getTitle() {
        return text.toString();
    }

    /**
     * The disabled state lives in the inherited dirty flag, and setInitialized gets the opposite
     * value.
     */
    public final void setDisabled(boolean value) {
        dirty = value;
        setInitialized(!value);
    }

    /**
     * Moves caret and window start to 0 and trims viewEnd back to what fits, keeping at least one
     * character, before adjustScroll(false) rescrolls.
     */
    public final void scrollToStart(int str) {
        viewStart = 0;
        caretPos = 0;
        if (text.toString().equals(FormCanvas.EMPTY_STRING)) {
            return;
        }
        String textToAddPipes = "||";
        int stringWidth = font.stringWidth(text.toString().substring(viewStart, viewEnd - 1) + textToAddPipes);
        while (stringWidth > width - (padding << 1)
                && viewEnd > 1) {
            viewEnd--;
            stringWidth = font.stringWidth(text.toString().substring(viewStart, viewEnd - 1)
                    + textToAddPipes);
        }
        adjustScroll(false);
    }

    public final boolean isDisabled() {
        return dirty;
    }

    /**
     * Holds until the next update, which recomputes width from the screen.
     */
    public final void setWidth(int i) {
        width = i;
    }

    /**
     * Inserts at the caret while under maxLength and rescrolls as after typing; in digit mode only
     * '+' is accepted.
     */
    public final void insertChar(char _char) {
        if (caseMode == SONY_ALPHA_MODE_DIGITS) {
            if (text.length() < maxLength) {
                if (_char == '+') {
                    text.insert(caretPos, _char);
                    caretPos++;
                    viewEnd++;
                    adjustScroll(true);
                }
            }
        } else {
            if (text.length() < maxLength) {
                text.insert(caretPos, _char);
                caretPos++;
                viewEnd++;
                adjustScroll(true);
            }
        }
    }

    /**
     * Reveals the character before the caret on the next masked paint.
     */
    public final void resetDirty(boolean value) {
        dirtyFlag = false;
    }

    public final byte getInputType() {
        return constraint;
    }

    /**
     * Puts the caret at the first index in the window whose prefix is wider than the tap's x
     * offset minus 3 pixels, or at the end of the text when none is; y is ignored, and only taps
     * inside the box's x range move the caret.
     */
    protected final boolean onPointerPressed(int x, int y) {
        if (dirty) {
            return false;
        }
        String totalString = text.toString();
        StringBuffer textToShow = new StringBuffer(totalString);
        if (x > marginLeft && x < (marginLeft + width) - padding) {
            for (int j = viewStart; j <= viewEnd; j++) {
                int distance = font.stringWidth(textToShow.toString().substring(viewStart, j));
                if (distance > (x - padding - marginLeft) - 3) {
                    caretPos = (short) j;
                    break;
                }
                if (j == viewEnd) {
                    caretPos = (short) text.length();
                }
            }
            if (caretPos > text.length()) {
                caretPos = (short) text.length();
            }
            // Keeps the caret inside the window paint draws.
            if (caretPos > viewEnd) {
                caretPos = viewEnd;
            }
        }
        return false;
    }

    protected final void onPointerReleased(int x, int y) {
    }

    /**
     * Hides the field and drops the text, label lines and blink thread.
     */
    public final void destroy() {
        hidden = true;
        text = null;
        if (blinkThread != null && constraint == 2) {
            // Cleared before the last notify, so it is already false when the blink thread wakes.
            blinkActive = false;
            if (blinkThread != null) {
                try {
                    synchronized (blinkThread) {
                        blinkThread.notify();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            blinkThread = null;
        }
        blinkThread = null;
        if (lines != null) {
            lines.removeAllElements();
        }
        lines = null;
    }

    public final void resetCaseMode() {
        caseMode = SONY_ALPHA_MODE;
    }

    public final short getCaretPos() {
        return caretPos;
    }

    public final void setCaretPos(short caretPos) {
        this.caretPos = caretPos;
    }

    /**
     * Returns viewStart, the first visible index; getSelectionStartIndex returns the same value as
     * an int.
     */
    public final short getSelectionStart() {
        return viewStart;
    }

    public final short getCaseMode() {
        return caseMode;
    }

    public final int getSelectionStartIndex() {
        return viewStart;
    }

    /**
     * Returns viewEnd, the exclusive end of the visible window.
     */
    public final int getSelectionEnd() {
        return viewEnd;
    }

    public final void setActive(boolean activate) {
        super.setActive(activate);
        activated = true;
    }

    /**
     * Sets blinkActive to true whatever b is, and returns true.
     */
    static boolean markBlinking(TextInput i, boolean b) {
        i.blinkActive = true;
        return true;
    }

    static boolean isBlinking(TextInput i) {
        return i.blinkActive;
    }

    static boolean isWaiting(TextInput i) {
        return i.waiting;
    }

    /**
     * Stores b in waiting and returns it.
     */
    static boolean setWaiting(TextInput i, boolean b) {
        i.waiting = b;
        return b;
    }

    /**
     * Masks every character on the next paint by setting dirtyFlag to true whatever b is.
     */
    static boolean setDirty(TextInput i, boolean b) {
        return (i.dirtyFlag = true);
    }
}
