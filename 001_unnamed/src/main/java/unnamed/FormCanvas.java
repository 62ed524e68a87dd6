/*
 * Draws and drives one MIDP screen built from a VContainer: either a form of stacked UiComponent
 * items or a tabbed list of MenuItem pages. Around it sit a header, an optional ScrollingLabel
 * notice bar, a self-drawn soft-key bar, alert popups, a bottom input bar and a GridView character
 * editor. Each key, pointer and command handler tests the mode flags locked, menuMode, alertMode,
 * textInputMode and inlineEditMode in its own fixed order, then gives the event to the layer that
 * owns it. Scrolling moves viewTop, viewBottom and view.scrollOffset together. Alerts arriving
 * while one shows are queued and shown in turn.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FormCanvas extends Canvas implements CommandListener {

    /**
     * Values of alertType and of the static alertState. ALERT_FORM in alertState makes the next
     * setView(ChoiceMenu, CommandListener2) call build the alert's commands instead of the view's.
     */
    private static final byte ALERT_POPUP = 1;
    private static final byte ALERT_FORM = 2;
    /**
     * Compared with view.mode. LIST shows a tab strip of MenuItem pages, and focus can rest on
     * that strip (atEdge) past either end of the items. FORM wraps focus around the item list
     * instead.
     */
    private static final byte VIEW_MODE_LIST = 0;
    private static final byte VIEW_MODE_FORM = 1;

    /**
     * Written only by getSoftKeyHeight, which returns it straight away.
     */
    private int softKeyHeightCache;
    private int alertBackground;
    public static String EMPTY_STRING;
    public static String SPACE;
    public static String ELLIPSIS;
    /**
     * Static fonts shared with other classes. The constructor replaces the initializer's choice
     * with the device default font and its bold form, so their values change once the first canvas
     * is built.
     */
    public static Font smallFont;
    public static Font boldFont;
    public static int smallFontHeight;
    private static String platformName;
    public static int screenWidth;
    public static int screenHeight;
    private int backgroundColor;
    /**
     * viewTop and viewBottom bound the visible window in unscrolled item coordinates. scrollToTop
     * and scrollToBottom shift both by the same amount by which they change view.scrollOffset,
     * with the opposite sign.
     */
    private int viewTop;
    private int viewBottom;
    private Font itemFont;
    private Font softKeyFont;
    private int lineHeight;
    public static Image menuIcon;
    public static Image scrollDownImage;
    private static Image listUpImage;
    private static Image listDownImage;
    /**
     * Y at which the first item of a titled view is placed. It is usually the header image height;
     * setMenu sets it to the notice height plus lineHeight + 2.
     */
    private int contentOffset;
    /**
     * ChoiceMenu holding the current alert's command labels. It is painted instead of view.layout
     * while an alert's command menu is open.
     */
    private ChoiceMenu popup;
    /**
     * True while a command choice menu is open (view.layout, or popup during an alert). It takes
     * keys, pointer events and the select/cancel commands ahead of the view.
     */
    private boolean menuMode;
    /**
     * extraCommand carries leftLabel and secondaryCommand carries rightLabel. drawSoftKeys and
     * pointerPressed show and hit-test leftLabel on the right soft key and rightLabel on the left
     * one.
     */
    private Command extraCommand;
    private Command secondaryCommand;
    public Command cancelCommand;
    public Command selectCommand;
    private Command doneCommand;
    private Command alertCommand;
    private Command alertOkCommand;
    private boolean alertMode;
    /**
     * Set by drawPopup when the alert text needs more rows than fit. overflowIndex is then the
     * number of wrapped rows scrolled off the top; up/down keys move it and drawPopup pulls it
     * back by one per paint when it goes too far.
     */
    private boolean overflowed;
    private int overflowIndex;
    /**
     * Text of the alert being shown; drawPopup wraps it on every paint and setAlertText may
     * replace it.
     */
    private String alertText2;
    private String alertCommandLabel;
    private String alertOkLabel;
    private String leftLabel;
    private String rightLabel;
    private String prevLeftLabel;
    private String prevRightLabel;
    private int highlightColor;
    private byte alertType;
    private int margin;
    /**
     * Notice bar painted above the content. menuOffset holds its height while it exists and 0
     * otherwise; items, scrolling and the tab strip are all offset by it.
     */
    public ScrollingLabel menu;
    private int menuOffset;
    /**
     * In list mode, true when focus has left the items and rests on the tab strip. Left/right then
     * switch tabs, the selected tab shows a dotted box or highlighted label, and the next up/down
     * re-enters the items at the far end.
     */
    private boolean atEdge;
    /**
     * FIFO of TransferQueueItem alerts that arrived while another alert was showing.
     * popPendingAlert shows the head after each dismissal, and pendingAlert keeps that item so it
     * can be released when it in turn is dismissed.
     */
    private Vector pendingAlerts;
    private CommandListener2 alertListener;
    /**
     * Kind and data of the alert being shown. They are passed back to listeners with each command
     * and reset to 0 when the alert ends; getAlertType returns commandType.
     */
    private byte commandType;
    private Vector commandData;
    private int bgColor;
    private int borderColor;
    private int focusColor;
    private String lastLabel;
    public boolean commandsEnabled;
    private TransferQueueItem pendingAlert;
    /**
     * Character grid editor opened by setViewOffset(char[], int). In touch mode, inlineInputField
     * holds an editable copy of the text above the grid, and the real field only gets the result
     * on select/done.
     */
    private GridView textEditor;
    private boolean inlineEditMode;
    public char[] specialChars;
    /**
     * Static, so shared by every canvas. showAlert sets it to ALERT_FORM, and the following
     * setView(ChoiceMenu, CommandListener2) sets it back after routing the screen to the alert
     * popup.
     */
    private static byte alertState;
    private boolean paused;
    /**
     * True while updateCommandLabels has swapped the Clear label into the commands. lastLabel and
     * savedRightLabel keep what it replaced, so that can be put back once the field is empty
     * again.
     */
    private boolean defaultVisible;
    private String savedRightLabel;
    /**
     * Set by dismissMenu, so the following relayoutItems and placeItem calls move running items up
     * by lineHeight + 2. This undoes the downward shift made when the notice bar appeared.
     * relayoutItems and loadTabItems clear it.
     */
    private boolean needsRelayout;
    /**
     * While true, keys, commands and soft keys are ignored and paint draws the waitText box;
     * setWaiting sets it.
     */
    private boolean locked;
    private int tabRowHeight;
    private int tabWidth;
    protected static FormCanvas instance;
    private VContainer view;
    private boolean hasRightArrow;
    private boolean hasDownArrow;
    /**
     * Focus index at the last navigation or tap. pointerPressed compares it with the tapped item
     * to tell a first tap (focus and scroll) from a repeat tap (pass the tap on).
     */
    private int lastFocusIndex;
    private TextInput inputField;
    /**
     * True while the bottom input bar (inputField) is shown; commands then reach the owner with
     * code 4 instead of 1.
     */
    private boolean textInputMode;
    private static String langEn;
    private static String langDe;
    private static String langFr;
    private static String langSv;
    private static String langSk;
    private static String currentLang;
    private String selectLabel;
    private String cancelLabel;
    private String waitText;
    private String inputTitle;
    private String clearLabel;
    private String menuLabel;
    private String doneLabel;
    private static Image inputIcon;
    public boolean showIcons;
    /**
     * Set once a -21 or -22 key arrives and never cleared. From then on, -6 and -7 no longer act
     * as soft keys.
     */
    private boolean softKeyPressed;
    /**
     * Screen height, in pixels, that a sonyPlatform device must exceed for hasEnoughHeight to
     * allow icons and buttons.
     */
    private int minTouchHeight;
    private String p990Prefix;
    private String w950Prefix;
    private boolean sonyPlatform;
    private TextInput inlineInputField;
    /**
     * Read only while a notice bar is present. false makes relayoutItems shift every item down by
     * lineHeight + 2, and true lays items out in place; setMenu toggles it around its one shifting
     * relayout.
     */
    private boolean layoutPending;
    private boolean active;
    /**
     * Set by reload. The next paint draws the view and soft keys first and then clears it.
     */
    private boolean redrawNeeded;
    private Image headerImage;
    /**
     * When true, the canvas draws its own soft-key bar and reads soft keys from raw key codes.
     * When false, it registers MIDP Commands and listens through commandAction.
     */
    public static boolean softKeysEnabled;
    private String leftSoftText;
    private String rightSoftText;
    private int softKeyHeight;
    private int softKeyBorder;
    private int softKeyBackground;
    private int softKeyText;

    static {
        EMPTY_STRING = "";
        SPACE = " ";
        ELLIPSIS = "...";
        smallFont = Font.getFont(32, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(smallFont.getFace(), Font.STYLE_BOLD, smallFont.getSize());
        smallFontHeight = smallFont.getHeight();
        boldFont.getHeight();
        platformName = EMPTY_STRING;
        langEn = "en";
        langDe = "de";
        langFr = "fr";
        langSv = "sv";
        langSk = "sk";
        currentLang = langEn;
    }

    public FormCanvas() {
        backgroundColor = 0;
        itemFont = smallFont;
        softKeyFont = boldFont;
        lineHeight = itemFont.getHeight();
        // Starts at one text line plus 2 pixels; setTitleText, setHeaderImage and setView later
        // replace it with header-based values.
        contentOffset = lineHeight + 2;
        overflowed = false;
        overflowIndex = 0;
        alertCommandLabel = EMPTY_STRING;
        alertOkLabel = EMPTY_STRING;
        leftLabel = EMPTY_STRING;
        rightLabel = EMPTY_STRING;
        prevLeftLabel = EMPTY_STRING;
        prevRightLabel = EMPTY_STRING;

        final int blizzardColor = 0x005BB1;
        highlightColor = 0x0050AF;
        final int iphoneColor = 0x007FE6;

        alertType = ALERT_POPUP;
        margin = 5;
        bgColor = 15790330;
        borderColor = 0;
        focusColor = 10862295;
        lastLabel = EMPTY_STRING;
        // Symbol set exposed for callers of the grid editor; some entries are written as code
        // points rather than literals.
        specialChars = new char[]{'.', '@', '-', '_', ',',
                    '\'', '?', '!', '"', '(', ')', '/', ':', ';', '+', '&',
                    '%', '*', '=', '<', '>', (char) 163, '$', (char) 165, '[',
                    ']', '{', '}', '\\', '~', '^', '#', '|', (char) 8364,
                    (char) 8592};
        paused = false;
        defaultVisible = false;
        savedRightLabel = EMPTY_STRING;
        needsRelayout = false;
        hasRightArrow = false;
        hasDownArrow = false;
        lastFocusIndex = 0;
        minTouchHeight = 156;
        p990Prefix = "sonyericssonp990";
        w950Prefix = "sonyericssonw950";
        active = true;
        redrawNeeded = false;
        leftSoftText = null;
        rightSoftText = null;
        softKeyHeight = 0;
        softKeyBorder = 0;
        softKeyBackground = 0xFFFFFF;
        softKeyText = 0;

        // The static instance points at the most recently built canvas. Screen size is read here
        // before any soft-key bar is subtracted; layoutSize does that.
        instance = this;
        FormCanvas.screenWidth = getWidth();
        screenHeight = getHeight();
        // Swaps the initializer's fonts for the device default font and its bold form, then
        // refreshes the cached heights, so every font-derived value from here on uses the default
        // font.
        smallFont = Font.getDefaultFont();
        boldFont = Font.getFont(smallFont.getFace(), Font.STYLE_BOLD, smallFont.getSize());
        smallFontHeight = smallFont.getHeight();
        boldFont.getHeight();
        itemFont = smallFont;
        softKeyFont = boldFont;
        lineHeight = itemFont.getHeight();
    }

    /**
     * Recomputes screen metrics. With soft keys on, the bar takes 8 percent of the full canvas
     * height but at least the bold font height plus 4. For example, a 320-pixel canvas gives 25,
     * and a 200-pixel one with a 15-pixel font gives max(16, 19) = 19. screenHeight becomes the
     * canvas height minus the bar. softKeyHeight is only recomputed while soft keys are on, so
     * otherwise the last value stays subtracted.
     */
    public final void layoutSize() {
        FormCanvas.screenWidth = this.getWidth();
        screenHeight = this.getHeight();

        if (softKeysEnabled) {
            softKeyHeight = ((screenHeight) * 8) / 100;
            if (softKeyHeight < softKeyFont.getHeight() + 4) {
                softKeyHeight = softKeyFont.getHeight() + 4;
            }
        }
        FormCanvas.screenWidth = getWidth();
        screenHeight = getHeight() - softKeyHeight;
    }

    /**
     * loadStrings must run first. Otherwise the labels are null, Command construction fails, and
     * the catch swallows it, leaving the rest of this setup undone.
     */
    public final void initCanvas() {
        try {
            // If the platform property is absent, toLowerCase throws and the catch below skips
            // every step after this one, including the commands and icons.
            String plat = System.getProperty("microedition.platform");
            if (plat.toLowerCase().startsWith(p990Prefix)) {
                sonyPlatform = true;
            }
            viewTop = 0;
            viewBottom = screenHeight;
            listUpImage = Icons.treeUpIcon;
            listDownImage = Icons.treeDownIcon;
            Image temp = Icons.scrollIcon;
            headerImage = Icons.titleIcon;
            // scrollDownImage is the scroll icon turned 180 degrees. The unturned icon becomes
            // menuIcon, which drawView uses as the up arrow.
            scrollDownImage = Image.createImage(temp, 0, 0, temp.getWidth(),
                    temp.getHeight(), Sprite.TRANS_ROT180);
            menuIcon = temp;

            // All three commands have type OK. Cancel gets priority 1 and the other two get 0.
            selectCommand = new Command(selectLabel, Command.OK, 0);
            cancelCommand = new Command(cancelLabel, Command.OK, 1);
            doneCommand = new Command(doneLabel, Command.OK, 0);
            inputField = new TextInput(inputTitle, (byte) 1);
            // Only the Command path needs the listener; with soft keys on, keyPressed and
            // pointerPressed read the bar directly.
            if (!softKeysEnabled) {
                setCommandListener(this);
            }
            // Same result as hasEnoughHeight(): icons show everywhere except on a sonyPlatform
            // screen no taller than minTouchHeight.
            if ((sonyPlatform && hasEnoughHeight()) || !sonyPlatform) {
                showIcons = true;
            } else {
                showIcons = false;
            }
            inputIcon = Icons.cancelIcon;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the header to the bold font height plus 4, keeping its width, so the title text fits.
     * For example, a 14-pixel bold font gives an 18-pixel header. contentOffset follows the new
     * height.
     */
    public final void setHeaderImage(Image image) {
        headerImage = image;
        if (headerImage.getHeight() != boldFont.getHeight() + 4) {
            headerImage = scaleImageTrans(headerImage, headerImage.getWidth(), boldFont.getHeight() + 4);
        }
        contentOffset = headerImage.getHeight();
    }

    /**
     * Nearest-neighbour scale that keeps alpha. Target row i reads source row i * h0 / h, and
     * column j reads j * w0 / w; scaling 20 rows down to 18 makes row 17 read source row 18. Any
     * failure returns the original image unchanged.
     */
    private static Image scaleImageTrans(Image image, int wd, int ht) {
        try {
            int imageRgb[] = new int[image.getWidth() * image.getHeight()];
            image.getRGB(imageRgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            int w0 = image.getWidth();
            int h0 = image.getHeight();
            int w = wd;
            int h = ht;
            int rgb[] = new int[w * h];

            for (int i = 0; i < h; i++) {
                int i0 = i * h0 / h;
                for (int j = 0; j < w; j++) {
                    rgb[w * i + j] = imageRgb[w0 * i0 + j * w0 / w];
                }
            }
            Image img = Image.createRGBImage(rgb, wd, ht, true);
            image = null;
            return img;
        } catch (Exception e) {
            System.out.println("exception in scaleImageTrans");
            return image;
        }
    }

    /**
     * Fills the UI labels for currentLang, compared in lower case. A language with no branch here
     * leaves every label unset.
     */
    public final void loadStrings() {
        if (currentLang.toLowerCase().equals(langEn)) {
            selectLabel = "Select";
            cancelLabel = "Cancel";
            waitText = "Please wait...";
            inputTitle = "Input text box";
            clearLabel = "Clear";
            menuLabel = "Menu";
            doneLabel = "Done";
        } else if (currentLang.toLowerCase().equals(langDe)) {
            selectLabel = "Auswählen";
            cancelLabel = "Abbrechen";
            waitText = "Bitte Warten...";
            inputTitle = "Texteingabebereich";
            clearLabel = "Löschen";
            menuLabel = "Menü";
            doneLabel = "Done";
        } else if (currentLang.toLowerCase().equals(langFr)) {
            selectLabel = "Sélectionner";
            cancelLabel = "Abandonner";
            waitText = "Veuillez patienter...";
            inputTitle = "Zone de saisie de texte";
            clearLabel = "Effacer";
            menuLabel = "Menu";
            doneLabel = "Done";
        } else if (currentLang.toLowerCase().equals(langSv)) {
            selectLabel = "Select";
            cancelLabel = "Cancel";
            waitText = "Please wait...";
            inputTitle = "Input text box";
            clearLabel = "Delete";
            menuLabel = "Menu";
            doneLabel = "Done";
        } else if (currentLang.toLowerCase().equals(langSk)) {
            selectLabel = "Vybrať";
            cancelLabel = "Zrušiť";
            waitText = "Prosím čakaj...";
            inputTitle = "Vstupné textové pole";
            clearLabel = "Vyčistiť";
            menuLabel = "Menu";
            doneLabel = "Hotovo";
        }
    }

    /**
     * Scales by drawing one destination pixel at a time: a 1x1 clip at (x3, y3), with the source
     * offset so that source pixel (x3 * w1 / w2, y3 * h1 / height) lands there. h2 of -1 keeps the
     * aspect ratio, so 40x20 to width 20 gives height 10. The target is a mutable image, which
     * MIDP creates white, so transparent source areas come out white. Failure returns null.
     */
    public static Image resizeImage(Image src, int w2, int h2) {
        try {
            int w1 = src.getWidth();
            int h1 = src.getHeight();
            int height = h2;
            if (h2 == -1) {
                height = w2 * h1 / w1;
            }
            Image img1 = Image.createImage(w2, height);
            Graphics g = img1.getGraphics();
            for (int y3 = 0; y3 < height; y3++) {
                for (int x3 = 0; x3 < w2; x3++) {
                    g.setClip(x3, y3, 1, 1);
                    int dx = (x3 * w1 / w2);
                    int dy = (y3 * h1 / height);
                    g.drawImage(src, x3 - dx, y3 - dy, Graphics.LEFT | Graphics.TOP);
                }
            }
            // The drawn image itself, not an immutable copy: under MicroEmulator the JDK prints an
            // exception for every immutable copy of a drawn image. It is only drawn from here on.
            return img1;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * layoutSize runs before the mode check, so screen metrics are refreshed even when a mode
     * above 1 is refused.
     */
    public final boolean setViewMode(byte mode) {
        if (view == null) {
            return false;
        }
        layoutSize();
        if (mode > 1) {
            return false;
        }
        view.mode = mode;
        return true;
    }

    /**
     * Coming back to the screen ends a pause unless an alert is up. That keeps drawPopup in its
     * paused full-screen layout until the alert closes.
     */
    protected final void showNotify() {
        if (!alertMode && paused) {
            paused = false;
        }
    }

    protected final void hideNotify() {
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Painting is layered by mode, and each branch returns after drawing its top layer: the wait
     * box when locked, the command menu in menuMode, the input bar and grid in textInputMode, the
     * alert popup in alertMode, otherwise the view with any inline editor. The notice bar and soft
     * keys are painted over most of these.
     */
    public final void paint(Graphics g) {
        try {
            if (view == null) {
                return;
            }

            // After reload, the view and soft keys are drawn first. The flag is cleared here, so
            // the plain branch below still draws the view itself.
            if (redrawNeeded) {
                drawView(g);
                drawSoftKeys(g);
                redrawNeeded = false;
            }

            if (locked) {
                drawLockEffect(g, waitText);
                drawSoftKeys(g);
                if (menu != null) {
                    menu.paint(g);
                }
                return;
            }
            // With menuMode during an alert, only the popup's choice list is painted over the
            // view; the alert text from drawPopup is not drawn in this branch.
            if (menuMode) {
                drawView(g);
                drawSoftKeys(g);
                if (textInputMode) {
                    drawInputBar(g);
                }
                if (alertMode) {
                    popup.paint(g);
                } else {
                    view.layout.paint(g);
                }
                if (menu != null) {
                    menu.paint(g);
                }
                return;
            }
            if (textInputMode) {
                drawView(g);
                drawInputBar(g);
                // The inline editor is drawn over the input bar, and an alert that arrives
                // meanwhile is drawn on top of both.
                if (inlineEditMode && textEditor != null) {
                    textEditor.paint(g);
                }
                drawSoftKeys(g);
                if (alertMode) {
                    drawPopup(g);
                    return;
                }
                if (menu != null) {
                    menu.paint(g);
                }
                return;
            }
            if (alertMode) {
                drawPopup(g);
                if (menu != null) {
                    menu.paint(g);
                }
                drawSoftKeys(g);
                return;
            }
            if (!redrawNeeded) {
                drawView(g);
            }
            // In touch mode, the editable copy (inlineInputField) is painted just above the grid.
            if (inlineEditMode && textEditor != null) {
                if (inlineInputField != null && textEditor.isTouchMode()) {
                    inlineInputField.paint(g);
                }
                textEditor.paint(g);
            }
            if (menu != null) {
                menu.paint(g);
            }
            drawSoftKeys(g);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception in paint of VFORM : " + ex.getMessage());
        }
    }

    /**
     * Chooses the two labels in the same mode order as updateCommands and draws the bar only when
     * at least one exists. In the plain view, leftLabel goes right and rightLabel left, matching
     * the halves pointerPressed tests. Each label is cut to half the screen minus 5 pixels. The
     * left one starts 5 pixels from the edge and the right one ends 5 pixels from it, both with
     * their bottoms 2 pixels above the canvas bottom.
     */
    private void drawSoftKeys(Graphics g) {
        if (!softKeysEnabled) {
            return;
        }
        leftSoftText = null;
        rightSoftText = null;

        if (menuMode) {
            leftSoftText = selectLabel;
            rightSoftText = cancelLabel;
        } else if (inlineEditMode) {
            if (textEditor != null && !textEditor.isTouchMode()) {
                leftSoftText = selectLabel;
            } else {
                leftSoftText = doneLabel;
            }
            rightSoftText = cancelLabel;
        } else if (alertMode) {
            if (alertCommand != null) {
                leftSoftText = alertCommandLabel;
            }
            if (alertOkCommand != null) {
                rightSoftText = alertOkLabel;
            }
        } else if (view.flags == 0) {
            if (extraCommand != null) {
                rightSoftText = leftLabel;
            }
            if (secondaryCommand != null) {
                leftSoftText = rightLabel;
            }
        }

        if (rightSoftText != null || leftSoftText != null) {
            // A shared cursor image, when present, is stretched to the bar height and tiled across
            // the bar instead of the plain fill. The resized image is stored back into
            // ChoiceMenu.cursorImage, so the resize happens only when the height changes.
            if (ChoiceMenu.cursorImage != null) {
                if (ChoiceMenu.cursorImage.getHeight() != softKeyHeight) {
                    ChoiceMenu.cursorImage = resizeImage(ChoiceMenu.cursorImage, ChoiceMenu.cursorImage.getWidth(), softKeyHeight);
                }
                for (int i = 0; i < getWidth(); i++) {
                    g.drawImage(ChoiceMenu.cursorImage, ChoiceMenu.cursorImage.getWidth() * i, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }
            } else {
                g.setColor(softKeyBackground);
                g.fillRect(0, getHeight() - softKeyHeight, getWidth(), softKeyHeight);
            }
            g.setColor(softKeyBorder);
            g.drawRect(0, getHeight() - softKeyHeight, getWidth(), softKeyHeight);
            int maxWidth = (screenWidth / 2) - 5;
            String left = null;
            String right = null;

            if (leftSoftText != null) {
                left = UiComponent.truncateText(leftSoftText, maxWidth, softKeyFont);
            }
            if (rightSoftText != null) {
                right = UiComponent.truncateText(rightSoftText, maxWidth, softKeyFont);
            }
            int rightX = 0;
            if (right != null) {
                rightX = screenWidth - 5 - softKeyFont.stringWidth(right);
            }

            g.setFont(softKeyFont);
            g.setColor(softKeyText);

            if (left != null) {
                g.drawString(left, 5, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (right != null) {
                g.drawString(right, rightX, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    public final int getSoftKeyHeight() {
        softKeyHeightCache = softKeyHeight;
        return softKeyHeightCache;
    }

    /**
     * Draws in this order so later layers cover earlier ones: background, items shifted by
     * view.scrollOffset, header and title, scroll arrows, the tab strip in list mode, and finally
     * any selected ButtonItem so that no item paints over it.
     */
    private void drawView(Graphics g) {
        if (view.items != null) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, screenWidth, screenHeight + softKeyHeight);
        }
        if (view.items == null) {
            return;
        }
        // lowest bottom edge of all items
        int tabHeight = 0;
        if (view.items.size() != 0) {
            // Items are painted in content coordinates. The translate by scrollOffset, which is 0
            // or negative after scrolling down, moves them up, and it is undone before the fixed
            // header and arrows are drawn.
            g.translate(0, view.scrollOffset);

            for (int i = 0; i < view.items.size(); ++i) {
                UiComponent component = (UiComponent) view.items.elementAt(i);

                // State 0 items are ButtonItem and are drawn only when showIcons allows; a
                // selected one is skipped here and drawn at the end. tabHeight keeps the greatest
                // buttonHeight, the lowest bottom edge, for the down-arrow test.
                if (component.state == 0) {
                    if (showIcons) {
                        ButtonItem b = (ButtonItem) component;
                        if (b.isSelected()) {
                            continue;
                        }
                        b.paint(g);
                    }
                } else {
                    component.paint(g);
                }
                if (tabHeight < ((UiComponent) view.items.elementAt(i)).buttonHeight) {
                    tabHeight = ((UiComponent) view.items.elementAt(i)).buttonHeight;
                }
            }
            // A current item with state 2 is painted again so it sits above its neighbours.
            if (view.currentItem.state == 2) {
                view.currentItem.paint(g);
            }
            g.translate(0, -view.scrollOffset);
        }
        if (view.title != null) {
            int x = 0;
            int y = menuOffset;
            int aWidth = screenWidth;
            String content = view.title;
            Font font = boldFont;
            // Tiles the header image with a step of its width minus 1 (the loop adds width - 2 and
            // then 1), so neighbouring tiles overlap by one pixel; a 20-pixel image lands at x =
            // 0, 19, 38 and so on. The title is then centred with its bottom 2 pixels above the
            // header's bottom.
            for (int i = 0; i < screenWidth; i = i + headerImage.getWidth() - 2) {
                g.drawImage(headerImage, i, y, Graphics.TOP | Graphics.LEFT);
                i++;
            }

            g.setColor(0);
            g.drawRect(0, 0, screenWidth - 1, headerImage.getHeight() - 1);
            g.setFont(font);
            g.setColor(0xFFFFFF);
            g.drawString(content, x + (aWidth - font.stringWidth(content)) / 2, y + headerImage.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        // An up arrow shows whenever the window has scrolled (viewTop > 0). It sits below the
        // header in form mode or below the tab strip in list mode, and hasRightArrow tells
        // pointerPressed that it can be tapped.
        if (viewTop > 0) {
            if (view.mode == VIEW_MODE_FORM) {
                hasRightArrow = true;
                g.drawImage(menuIcon, screenWidth - 2, softKeyFont.getHeight(), Graphics.TOP | Graphics.RIGHT);
            } else if (view.mode == VIEW_MODE_LIST) {
                hasRightArrow = true;
                g.drawImage(menuIcon, screenWidth - 2, ((MenuItem) view.tabs.elementAt(view.tabIndex)).getItemHeight2() + menuOffset + 5, Graphics.TOP | Graphics.RIGHT);
            }
        } else {
            hasRightArrow = false;
        }

        if (!view.items.isEmpty()) {
            // A down arrow shows when the lowest item bottom lies below the window and there is
            // more than one item.
            if (viewBottom < tabHeight && view.items.size() > 1) {
                hasDownArrow = true;
                g.drawImage(scrollDownImage, screenWidth - 1, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM);
            } else {
                hasDownArrow = false;
            }
        }

        // Tab strip for list mode. layoutType 1 draws icon tabs of half the tab item's height,
        // with a label row one text line high under them. Types 0 and 2 keep the tallest tab
        // height seen so far and a 1-pixel row. Any failure here, such as a bad tabIndex, is
        // printed and the rest of the view still draws.
        if (view.mode == VIEW_MODE_LIST) {
            int layoutType = view.layoutType;
            Graphics g1 = g;
            try {
                int y = menuOffset;
                MenuItem tabItem = (MenuItem) view.tabs.elementAt(view.tabIndex);
                int rowHeight = 0;
                if (layoutType == 1) {
                    tabRowHeight = tabItem.getItemHeight2() / 2;
                    rowHeight = lineHeight;
                } else if (layoutType == 2 || layoutType == 0) {
                    if (tabItem.getItemHeight2() > tabRowHeight) {
                        tabRowHeight = tabItem.getItemHeight2();
                    }
                    rowHeight = 1;
                }
                g1.setColor(0xFFFFFF);
                g1.fillRect(0, y, screenWidth, rowHeight + tabRowHeight);
                // For preparing the tab strip
                int x = 0;

                int rightX = screenWidth;

                int numItems = view.tabs.size();
                tabWidth = 32;
                // Types 1 and 2 split the width evenly after a 16-pixel reserve, then add an even
                // share of what is left. For 240 pixels and 5 tabs: 224 / 5 = 44, leftover 240 -
                // 220 = 20, so each tab gets 44 + 20 / 5 = 48. Type 0 sizes every tab to the
                // widest hint text plus 4.
                if (layoutType == 1 || layoutType == 2) {
                    tabWidth = (screenWidth - 16) / numItems;
                    int diff = screenWidth - tabWidth * numItems;
                    tabWidth += diff / numItems;
                } else if (layoutType == 0) {
                    for (int i = 0; i < numItems; ++i) {
                        if (i == 0) {
                            tabWidth = itemFont.stringWidth(((MenuItem) view.tabs.elementAt(i)).getHint()) + 4;
                        } else if (tabWidth
                                < itemFont.stringWidth(((MenuItem) view.tabs.elementAt(i)).getHint()) + 4) {
                            tabWidth = itemFont.stringWidth(((MenuItem) view.tabs.elementAt(i)).getHint()) + 4;
                        }
                    }
                }
                g1.setColor(bgColor);
                g1.fillRect(x, y, tabWidth * numItems, tabRowHeight);

                g1.setColor(borderColor);
                g1.drawRect(x, y, tabWidth * numItems, tabRowHeight);
                g1.drawLine(x, y + rowHeight + tabRowHeight + 2,
                        screenWidth, y + rowHeight + tabRowHeight + 2);
                String label = EMPTY_STRING;
                // Prepare each tab
                for (int i = 0; i < numItems; ++i) {
                    // Only type 0 shows every tab's own label. Types 1 and 2 keep just the
                    // selected tab's label, for the label row drawn afterwards.
                    MenuItem tab = (MenuItem) view.tabs.elementAt(i);

                    int tempX = x + i * tabWidth;
                    if (layoutType == 0) {
                        label = tab.getLabel();
                    }
                    g1.setColor(borderColor);
                    g1.drawRect(tempX, y, tabWidth, rowHeight + tabRowHeight);
                    Image icon = tab.getIcon();
                    // The selected tab is filled with focusColor. When atEdge is set, focus is on
                    // the strip itself: types 1 and 2 show a dotted white box, type 0 shows
                    // highlightColor text.
                    if (i == view.tabIndex) {
                        g1.setColor(focusColor);
                        g1.fillRect(tempX + 1, y + 1, tabWidth - 1,
                                rowHeight + tabRowHeight);
                        if (layoutType == 1 || layoutType == 2) {
                            g1.drawImage(icon, tempX + (tabWidth - icon.getWidth()) / 2,
                                    y + tabRowHeight / 2 + 1,
                                    Graphics.LEFT | Graphics.VCENTER);
                            label = tab.getLabel();
                            if (atEdge) {
                                g1.setColor(0xFFFFFF);
                                g1.setStrokeStyle(Graphics.DOTTED);
                                g1.drawRect(tempX + 2, y + 2, tabWidth - 4, tabRowHeight - 2);
                                g1.setStrokeStyle(Graphics.SOLID);
                            }
                        } else if (layoutType == 0) {
                            g1.setFont(itemFont);
                            if (atEdge) {
                                g1.setColor(highlightColor);
                            } else {
                                g1.setColor(0);
                            }

                            g1.drawString(label,
                                    tempX + (tabWidth - g1.getFont().stringWidth(label)) / 2 + 1,
                                    tabRowHeight + y + 1,
                                    Graphics.BOTTOM | Graphics.LEFT);
                        }
                    } else {
                        if (layoutType == 1 || layoutType == 2) {
                            g1.drawImage(icon,
                                    tempX + (tabWidth - icon.getWidth()) / 2,
                                    y + tabRowHeight / 2,
                                    Graphics.LEFT | Graphics.VCENTER);
                        } else if (layoutType == 0) {
                            g1.setFont(itemFont);
                            g1.setColor(0);
                            g1.drawString(label,
                                    tempX + (tabWidth - g1.getFont().stringWidth(label))
                                    / 2 + 1, tabRowHeight + y - 1,
                                    Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                }
                g1.setColor(focusColor);
                // Redraws tab dividers in focusColor at each of the numItems + 1 edges, inset by a
                // pixel at the outer ends. The two edges of the selected tab are skipped so it
                // reads as one open block.
                for (int i = 0; i < numItems + 1; ++i) {
                    if (i == view.tabIndex || i == view.tabIndex + 1) {
                        continue;
                    }
                    if (i == 0) {
                        g1.drawLine(x + 1, y + 1, x + 1, y + tabRowHeight - 1);
                        continue;
                    }
                    if (i == numItems) {
                        g1.drawLine(x + i * tabWidth - 1, y + 1,
                                x + i * tabWidth - 1, y + tabRowHeight - 1);
                    } else {
                        g1.drawLine(x + i * tabWidth, y + 1, x + i * tabWidth,
                                y + tabRowHeight - 1);
                    }
                }

                g1.setColor(borderColor);
                g1.drawLine(x + numItems * tabWidth + 1, y + tabRowHeight,
                        rightX, y + tabRowHeight);
                g1.drawLine(x, y + tabRowHeight + 1, x, y + rowHeight + tabRowHeight + 2);
                g1.drawLine(x + screenWidth - 1, y + tabRowHeight,
                        x + screenWidth - 1, y + rowHeight + tabRowHeight + 1);
                g1.setColor(focusColor);
                g1.fillRect(x + 1, y + tabRowHeight + 1, screenWidth - 2, rowHeight + 1);
                // Type 1 label row: the header image tiled under the tabs, with the selected tab's
                // label centred on it in highlightColor when atEdge.
                if (layoutType == 1) {
                    if (atEdge) {
                        g1.setColor(highlightColor);
                    } else {
                        g1.setColor(0xFFFFFF);
                    }

                    for (int i = 0; i < screenWidth - 1; i = i + headerImage.getWidth() - 2) {
                        g1.drawImage(headerImage, i - 2, y + tabRowHeight, Graphics.TOP | Graphics.LEFT);
                        i++;
                    }
                    g1.setColor(0);
                    g1.drawRect(x, y + tabRowHeight, screenWidth, headerImage.getHeight() - 1);

                    if (atEdge) {
                        g1.setColor(highlightColor);
                    } else {
                        g1.setColor(0xFFFFFF);
                    }

                    g1.setFont(softKeyFont);
                    if (label != null) {
                        g1.drawString(label, (screenWidth - g1.getFont().stringWidth(label)) / 2,
                                rowHeight + tabRowHeight + y + 2,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // to paint selected icons at the top later to ensure
        // items dont paint over them.
        if (!view.items.isEmpty()) {
            for (int i = 0; i < view.items.size(); ++i) {
                UiComponent item = (UiComponent) view.items.elementAt(i);

                if (item.state == 0 && showIcons) {
                    ButtonItem b = (ButtonItem) item;
                    if (b.isSelected()) {
                        b.paint(g);
                    }
                }
            }
        }
    }

    /**
     * Sets the wait text for the lock box and colours it black with white text. focusColor is
     * shared with the tab strip, so the selected-tab fill also turns black until setFooterColors
     * or resetFooterColors runs.
     */
    public final void showWaitMessage(int col1, int col2, String s) {
        focusColor = 0;
        alertBackground = 0xFFFFFF;
        waitText = s;
    }

    /**
     * Centres a box 2 pixels larger than the text on each side. The text top sits half a line
     * below the screen centre: on a 300-pixel screen with a 15-pixel font, at y = (300 - 15) / 2 +
     * 15 = 157.
     */
    private void drawLockEffect(Graphics g, String content) {
        g.setColor(focusColor);
        g.setFont(smallFont);

        int boffs = 2;
        int cx = (FormCanvas.screenWidth - g.getFont().stringWidth(content)) / 2;
        int cy = (FormCanvas.screenHeight - g.getFont().getHeight()) / 2 + g.getFont().getHeight();
        int cwd = g.getFont().stringWidth(content) + boffs * 2;
        int cht = g.getFont().getHeight() + boffs * 2;

        g.fillRect(cx - boffs, cy - boffs, cwd, cht);

        g.setColor(alertBackground);
        g.drawString(content, (FormCanvas.screenWidth - g.getFont().stringWidth(content)) / 2,
                (FormCanvas.screenHeight - g.getFont().getHeight()) / 2 + g.getFont().getHeight(),
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Routes one key press through soft keys (without returning), then menuMode, alertMode,
     * textInputMode, inline grid editing, tab switching, and finally focus movement or delivery to
     * the current item. Components receive the press through onKeyRepeated; the canvas keyRepeated
     * event reaches their onKeyPressed instead.
     */
    public final void keyPressed(int keyCode) {
        if (locked) {
            return;
        }

        // action stays 0 when getGameAction rejects the key code, which MIDP does by throwing for
        // codes it does not know.
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Soft keys are handled here, and the same key then still falls through to the mode
        // handling below. Codes -21/-22 and -6/-7 are two soft-key pairs. Once -21 or -22 has been
        // seen, the -6/-7 pair is ignored.
        if (softKeysEnabled) {
            if (keyCode == -21) {
                softKeyPressed = true;
                handleSoftKey(leftSoftText);
            } else if (keyCode == -22) {
                softKeyPressed = true;
                handleSoftKey(rightSoftText);
            }

            if (keyCode == -6 && !softKeyPressed) {
                // game action 6 is used for the key stroke down
                if (action != 6) {
                    handleSoftKey(leftSoftText);
                }
            } else if (keyCode == -7 && !softKeyPressed) {
                handleSoftKey(rightSoftText);
            }
        }

        if (menuMode) {
            // These platform name prefixes and key codes close the menu as a cancel. platformName
            // comes from setPlatformLabel and is compared in lower case.
            if (platformName.toLowerCase().startsWith("sony") && keyCode == -11) {
                commandAction(cancelCommand, this);
                return;
            }
            if ((platformName.toLowerCase().startsWith("jbed") && keyCode == -204)
                    || (platformName.toLowerCase().startsWith("j2me") && keyCode == -8)) {
                // For these keys, the menu is cancelled only when the focused item has nothing to
                // delete: a TextInput (state 8) with empty text, a number field (state 11) whose
                // shared text is empty, or any other kind of item. Otherwise the key goes on to
                // the checks below.
                if (view.currentItem.state == 8) {
                    if (((TextInput) view.currentItem).getTitle().length() == 0) {
                        commandAction(cancelCommand, this);
                        return;
                    }
                } else {
                    if (view.currentItem.state != 11) {
                        commandAction(cancelCommand, this);
                        return;
                    }
                    if (NumberInputField.getSharedText().length() == 0) {
                        commandAction(cancelCommand, this);
                        return;
                    }
                }
            }
            if (alertMode) {
                if (popup != null) {
                    popup.onKeyRepeated(keyCode);
                }
                return;
            }
            // For the navigation of menu items
            if ((keyCode >= '0' && keyCode <= '9')
                    || action == 6
                    || action == 1
                    || action == 2
                    || action == 5
                    || action == 8) {
                view.layout.onKeyRepeated(keyCode);
            }
            return;
        }
        if (alertMode) {
            if (popup != null) {
                popup.onKeyRepeated(keyCode);
            }

            // While the alert text overflows, negative (non-character) up/down codes scroll it by
            // one row. overflowIndex stops at 0 here; the upper limit is applied in drawPopup.
            if (overflowed) {
                // KEY_UP
                if (action == 1 && keyCode < 0) {
                    if (overflowIndex > 0) {
                        overflowIndex--;
                        return;
                    }
                } // KEY_DOWN
                else if (action == 6 && keyCode < 0) {
                    overflowIndex++;
                }
            }
            return;
        }
        if (textInputMode) {
            if (inlineEditMode) {
                textEditor.onKeyRepeated(keyCode);
                repaint();
                return;
            }
            // Without the grid, the input bar takes every key except negative-code up/down. The
            // labels are then rechecked so Clear can appear or go as text comes and goes.
            if ((action != 1 || keyCode >= 0) && (action != 6 || keyCode >= 0)) {
                inputField.onKeyRepeated(keyCode);
                defaultVisible = false;
                updateCommandLabels();
            }
            repaint();
            return;
        }
        if (inlineEditMode && textEditor != null) {
            if (platformName.toLowerCase().startsWith("sony") && keyCode == -11) {
                commandAction(cancelCommand, this);
                return;
            }

            if (action == 8 && textEditor.getCursorIndex() < GridView.getTextLength()) {
                char keyChar = textEditor.getCurrentChar();
                if (keyChar == '\u2190') {
                    inlineInputField.onKeyRepeated(-8);
                    repaint();
                    return;
                }
                if (keyChar == '\u2191') {
                    if (!textEditor.caseSensitive) {
                        textEditor.caseSensitive = true;
                    } else if (textEditor.caseSensitive) {
                        textEditor.caseSensitive = false;
                    }
                    repaint();
                    return;
                }
                if (!textEditor.caseSensitive && (keyChar >= 'A' && keyChar < 91)) {
                    keyChar += 32;
                }
                inlineInputField.insertChar(keyChar);
                inlineInputField.resetDirty(false);
                inlineInputField.adjustScroll(true);
                if (inlineInputField.getInputType() == 2) {
                    inlineInputField.startBlinker();
                }
            }
            textEditor.onKeyRepeated(keyCode);
            repaint();
            return;
        }
        if (view == null || view.items == null || view.items.size() == 0) {
            return;
        }

        // Key -11 on a platform whose name has that prefix goes straight to the view rather than
        // to an item.
        if (platformName.toLowerCase().startsWith("sony") && keyCode == -11) {
            sendKey(keyCode);
            return;
        }

        // Tab navigation with left and right keys
        if (((view.mode == VIEW_MODE_LIST && view.currentItem.state != 8) || atEdge)
                && (action == 5 || action == 2)) {
            int index = view.tabIndex;
            if (action == 5 && keyCode != 52) {
                if (index < view.tabs.size() - 1) {
                    index++;
                } else {
                    index = 0;
                }
            } else if (index > 0) {
                index--;
            } else {
                index = view.tabs.size() - 1;
            }
            if (menu != null) {
                dismissMenu();
                needsRelayout = false;
            }
            selectItem(index);
            UiComponent item = view.currentItem;
            // If the new tab starts on an empty state 10 or 11 item, focus moves up at once and
            // key -1 is passed to the view.
            if ((item.state == 10 || item.state == 11) && ((TreeView) item).isEmpty()) {
                moveUp();
                sendKey(-1);
            }
            defaultVisible = false;
            updateCommandLabels();
            return;
        }

        boolean up = false;
        boolean down = false;
        boolean left = false;
        boolean right = false;
        // Navigation needs negative key codes, so digit keys that map to game actions do not move
        // focus here; they reach the item instead.
        if (action == 1 && keyCode < 0) {
            up = true;
        }
        if (action == 6 && keyCode < 0) {
            down = true;
        }
        if (action == 2 && keyCode < 0) {
            left = true;
        }
        if (action == 5 && keyCode < 0) {
            right = true;
        }

        UiComponent item = view.currentItem;
        // A tree in list mode keeps up/down for itself until it is at its top or bottom or is
        // empty. At that end, or at the opposite end while atEdge is set, focus leaves it and the
        // key also goes to the view.
        if (view.mode == VIEW_MODE_LIST && item.state == 10) {
            TreeView tree = (TreeView) item;
            if (up && (tree.isAtTop() || tree.isEmpty()
                    || ((tree.isAtBottom() || tree.isEmpty()) && atEdge))) {
                moveUp();
                sendKey(keyCode);
                defaultVisible = false;
                updateCommandLabels();
            } else if (down && (tree.isAtBottom() || tree.isEmpty()
                    || ((tree.isAtTop() || tree.isEmpty()) && atEdge))) {
                moveDown();
                sendKey(keyCode);
                defaultVisible = false;
                updateCommandLabels();
            } else {
                view.currentItem.onKeyRepeated(keyCode);
            }
            repaint();
            return;
        }
        // In form mode a tree passes left and right to the view, and gives up focus only from its
        // top (up) or bottom (down).
        if (view.mode == VIEW_MODE_FORM && item.state == 10) {
            TreeView tree = (TreeView) item;
            if (up && tree.isAtTop()) {
                moveUp();
                sendKey(keyCode);
                defaultVisible = false;
                updateCommandLabels();
            } else if (down && tree.isAtBottom()) {
                moveDown();
                sendKey(keyCode);
                defaultVisible = false;
                updateCommandLabels();
            } else if (left) {
                sendKey(keyCode);
            } else if (right) {
                sendKey(keyCode);
            } else {
                view.currentItem.onKeyRepeated(keyCode);
                defaultVisible = false;
                updateCommandLabels();
            }
            repaint();
            return;
        }
        // Number fields in form mode give up focus the same way but keep left and right for
        // themselves.
        if (view.mode == VIEW_MODE_FORM && item.state == 11) {
            NumberInputField field = (NumberInputField) item;
            if (up && field.isAtTop()) {
                moveUp();
                sendKey(keyCode);
                defaultVisible = false;
                updateCommandLabels();
            } else if (down && field.isAtBottom()) {
                moveDown();
                sendKey(keyCode);
                defaultVisible = false;
                updateCommandLabels();
            } else {
                view.currentItem.onKeyRepeated(keyCode);
            }
            repaint();
            return;
        }
        boolean bForceEnable = false;
        // A touchable list item (state 2) takes every key, up and down included, and is enabled
        // before it gets them.
        if (item.state == 2 && item.isTouchable()) {
            bForceEnable = true;
        }

        // This branch handles everything except a TextInput receiving a non-up/down key; that case
        // falls through to the end so the typed key edits the field.
        if (!bForceEnable && (item.state != 8 || up || down)) {
            boolean bSelected = false;
            // A selected MessageBubble (state 5) keeps all keys, so up/down act inside the bubble
            // instead of moving focus.
            if (item.state == 5 && ((MessageBubble) item).isSelected()) {
                bSelected = true;
            }

            if (bSelected) {
                // Send the keypress to the bubble
                item.onKeyRepeated(keyCode);
                defaultVisible = false;
                updateCommandLabels();
                repaint();
                return;
            }

            // A lone state 6 item passes its keys to the view.
            if (item.state == 6 && view.items.size() == 1) {
                sendKey(keyCode);
                return;
            }

            if (up) {
                moveUp();
                sendKey(keyCode);
                defaultVisible = false;
                updateCommandLabels();
                lastFocusIndex = view.focusIndex;
                return;
            }
            if (down) {
                moveDown();
                sendKey(keyCode);
                defaultVisible = false;
                updateCommandLabels();
                lastFocusIndex = view.focusIndex;
                return;
            }
            // With focus on the tab strip, only left/right (handled above) and up/down do
            // anything.
            if (view.mode == VIEW_MODE_LIST && atEdge) {
                return;
            }
            // FIRE on a non-touchable list first scrolls so the list's selected row is visible.
            if (view.currentItem.state == 2 && action == 8) {
                if (!view.currentItem.isTouchable()) {
                    scrollToTop();
                }
            }
            view.currentItem.onKeyRepeated(keyCode);
            repaint();
            return;
        }
        item.setEnabled(true);
        item.onKeyRepeated(keyCode);
        defaultVisible = false;
        updateCommandLabels();
        repaint();
    }

    /**
     * Switches list mode to tab index. The old tab is deactivated and its children deselected, the
     * window and focus reset to the top, the new tab's children become view.items, and the owner
     * is told with code 3 and the tab label. Failures are printed, not thrown.
     */
    private void selectItem(int index) {
        if (view == null) {
            return;
        }
        try {
            if (view.tabs == null || view.tabs.size() == 0) {
                return;
            }

            UiComponent item = view.currentItem;
            // A touchable list losing focus is made non-focusable first.
            if (item.state == 2 && item.isTouchable()) {
                item.focusable = false;
            }

            // Get the new tab
            MenuItem thisTab = (MenuItem) view.tabs.elementAt(index);
            thisTab.setActive(true);

            // Get the selected tab
            MenuItem selectedTab = (MenuItem) view.tabs.elementAt(view.tabIndex);
            selectedTab.setActive(false);
            viewTop = 0;
            viewBottom = screenHeight;
            view.scrollOffset = 0;
            view.focusIndex = 0;
            atEdge = false;
            selectedTab.deselectChildren();
            view.tabIndex = index;
            loadTabItems(thisTab);
            view.owner.commandAction((byte) 3, thisTab.getLabel(), commandType, commandData);
            repaint();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves focus to the previous initialized item, using scrollToBottom to bring its top into
     * view. In list mode, going above the first item puts focus on the tab strip (atEdge), and the
     * next up wraps to the last item. Form mode wraps straight to the bottom, skipping trailing
     * buttons. Trees and number lists entered from below are scrolled to their end. The search
     * loops depend on at least one item reporting isInitialized.
     */
    private void moveUp() {
        if (view.items == null) {
            return;
        }
        if (view.focusIndex > 0) {
            // Leaving the tab strip upward jumps to the last item.
            if (view.mode == VIEW_MODE_LIST && atEdge) {
                atEdge = false;
                view.focusIndex = view.items.size() - 1;
                focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);

                if (view.currentItem.state == 10) {
                    ((TreeView) view.currentItem).scrollToEnd();
                } else if (view.currentItem.state == 11) {
                    ((TreeView) view.currentItem).scrollToEnd();
                } else {
                    focusItem(view.currentItem, false);
                    focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);
                }
                repaint();
                return;
            }
            do {
                view.focusIndex--;
                UiComponent item = (UiComponent) view.items.elementAt(view.focusIndex);

                if (item.isInitialized()) {
                    scrollToBottom();
                    break;
                } else if (view.focusIndex <= 0) {
                    if (view.mode == VIEW_MODE_LIST) {
                        atEdge = true;
                        focusItem(view.currentItem, false);
                        repaint();
                        return;
                    }
                    view.focusIndex = view.items.size() - 1;
                    item = (UiComponent) view.items.elementAt(view.focusIndex);
                    if (!item.isInitialized()) {
                        view.focusIndex--;
                    }
                    scrollToTop();
                    focusItem(view.currentItem, false);
                    focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);
                    if (view.currentItem.state == 10) {
                        ((TreeView) view.currentItem).scrollToEnd();
                    } else if (view.currentItem.state == 11) {
                        ((TreeView) view.currentItem).scrollToEnd();
                    }
                    repaint();
                    return;
                }
            } while (true);
        } else {
            if (view.mode == VIEW_MODE_LIST) {
                if (!atEdge) {
                    atEdge = true;
                    viewTop = 0;
                    focusItem(view.currentItem, false);
                    repaint();
                    return;
                } else {
                    atEdge = false;
                    if (view.currentItem.state == 10) {
                        ((TreeView) view.currentItem).scrollToEnd();
                    } else if (view.currentItem.state == 11) {
                        ((TreeView) view.currentItem).scrollToEnd();
                    }
                }
            }
            view.focusIndex = view.items.size() - 1;

            if (view.mode == VIEW_MODE_FORM) {
                // search from the bottom to find an item that is not a button
                for (int i = view.items.size() - 1; i > 0; --i) {
                    if (((UiComponent) view.items.elementAt(view.focusIndex)).state != 0) {
                        break;
                    }
                    view.focusIndex--;
                }

                // A tree or number list reached this way starts at its end.
                if (((UiComponent) view.items.elementAt(view.focusIndex)).state == 10) {
                    ((TreeView) view.items.elementAt(view.focusIndex)).scrollToEnd();
                    focusItem(view.currentItem, false);
                    focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);
                    repaint();
                    return;
                } else if (((UiComponent) view.items.elementAt(view.focusIndex)).state == 11) {
                    ((TreeView) view.items.elementAt(view.focusIndex)).scrollToEnd();
                    focusItem(view.currentItem, false);
                    focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);
                    repaint();
                    return;
                }
            }
            UiComponent item;

            // Walks upward from the bottom, wrapping at 0, to the first initialized item.
            do {
                item = (UiComponent) view.items.elementAt(view.focusIndex);

                if (item.isInitialized()) {
                    scrollToTop();
                    break;
                } else if (view.focusIndex > 0) {
                    view.focusIndex--;
                } else {
                    view.focusIndex = view.items.size() - 1;
                }
            } while (true);
        }

        focusItem(view.currentItem, false);
        focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);
        repaint();
    }

    // Move the focus to another item in the canvas
    private void moveDown() {
        if (view.items == null) {
            return;
        }
        if (view.focusIndex < view.items.size() - 1) {
            // From the tab strip, down enters the first item.
            if (view.mode == VIEW_MODE_LIST && atEdge) {
                atEdge = false;
                view.focusIndex = 0;
                focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);

                if (view.currentItem.state == 10) {
                    ((TreeView) view.currentItem).resetScroll();
                } else if (view.currentItem.state == 11) {
                    ((TreeView) view.currentItem).resetScroll();
                } else {
                    focusItem(view.currentItem, false);
                    focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);
                }
                repaint();
                return;
            }

            view.focusIndex++;
            if (view.mode == VIEW_MODE_FORM) {
                if (((UiComponent) view.items.elementAt(view.focusIndex)).state == 10) {
                    ((TreeView) view.items.elementAt(view.focusIndex)).resetScroll();
                } else if (((UiComponent) view.items.elementAt(view.focusIndex)).state == 11) {
                    ((TreeView) view.items.elementAt(view.focusIndex)).resetScroll();
                }
            }
            UiComponent item;

            do {
                item = (UiComponent) view.items.elementAt(view.focusIndex);

                if (item.isInitialized()) {
                    scrollToTop();
                    break;
                } else if (view.focusIndex < view.items.size() - 1) {
                    view.focusIndex++;
                } else {
                    if (view.mode == VIEW_MODE_LIST) {
                        atEdge = true;
                        focusItem(view.currentItem, false);
                        repaint();
                        return;
                    }
                    view.focusIndex = 0;
                    item = (UiComponent) view.items.elementAt(view.focusIndex);
                    if (!item.isInitialized()) {
                        view.focusIndex++;
                    }
                    scrollToBottom();
                    focusItem(view.currentItem, false);
                    focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);
                    repaint();
                    return;
                }
            } while (true);
        } else {
            if (view.mode == VIEW_MODE_LIST) {
                if (!atEdge) {
                    atEdge = true;
                    focusItem(view.currentItem, false);
                    repaint();
                    return;
                } else {
                    atEdge = false;
                    if (view.currentItem.state == 10) {
                        ((TreeView) view.currentItem).resetScroll();
                    } else if (view.currentItem.state == 11) {
                        ((TreeView) view.currentItem).resetScroll();
                    }
                }
            }
            view.focusIndex = 0;
            if (view.mode == VIEW_MODE_FORM) {
                if (((UiComponent) view.items.elementAt(view.focusIndex)).state == 10) {
                    ((TreeView) view.items.elementAt(view.focusIndex)).resetScroll();
                } else if (((UiComponent) view.items.elementAt(view.focusIndex)).state == 11) {
                    ((TreeView) view.items.elementAt(view.focusIndex)).resetScroll();
                }
            }
            UiComponent item;

            do {
                item = (UiComponent) view.items.elementAt(view.focusIndex);
                if (item.isInitialized()) {
                    scrollToBottom();
                    break;
                } else if (view.focusIndex < view.items.size() - 1) {
                    view.focusIndex++;
                } else {
                    view.focusIndex = 0;
                }
            } while (true);
        }

        focusItem(view.currentItem, false);
        focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);
        // A tree that receives focus this way starts scrolled to its beginning.
        if (((UiComponent) view.items.elementAt(view.focusIndex)).state == 10) {
            ((TreeView) view.items.elementAt(view.focusIndex)).resetScroll();
        }
        repaint();
    }

    /**
     * Passes key releases to whichever layer owns input: input bar, alert popup, command menu,
     * inline grid, then the focused item. Only that last path rechecks the Clear label, and not
     * for tab pages (state 7).
     */
    protected final void keyReleased(int keyCode) {
        if (locked) {
            return;
        }

        if (view == null) {
            return;
        }
        if (textInputMode) {
            if (inlineEditMode) {
                textEditor.onKeyReleased(keyCode);
                repaint();
            } else {
                inputField.onKeyReleased(keyCode);
                repaint();
            }
            return;
        } else if (alertMode) {
            if (popup != null) {
                popup.onKeyReleased(keyCode);
            }
            return;
        } else if (menuMode) {
            if (view.layout != null) {
                view.layout.onKeyReleased(keyCode);
            }
            return;
        }

        if (inlineEditMode && textEditor != null) {
            textEditor.onKeyReleased(keyCode);
            return;
        } else if (view == null || view.items == null) {
            return;
        }

        if (view.items.size() == 0) {
            return;
        }
        if (view.currentItem.state == 7) {
            view.currentItem.onKeyReleased(keyCode);
        } else {
            view.currentItem.onKeyReleased(keyCode);
            defaultVisible = false;
            updateCommandLabels();
        }
    }

    /**
     * Repeats reach components through onKeyPressed, the counterpart of keyPressed's
     * onKeyRepeated. In an open command menu, only negative-code left/right repeats are forwarded,
     * and only when list-mode focus is not on a TextInput or rests on the tab strip.
     */
    protected final void keyRepeated(int keyCode) {
        if (locked) {
            return;
        }
        if (textInputMode) {
            if (inlineEditMode) {
                textEditor.onKeyPressed(keyCode);
                repaint();
            } else {
                inputField.onKeyPressed(keyCode);
                repaint();
            }
            return;
        } else if (alertMode) {
            if (popup != null) {
                popup.onKeyPressed(keyCode);
            }
            return;
        } else if (menuMode) {
            boolean bForceEnable = false;
            if (view.mode == VIEW_MODE_LIST && view.currentItem.state != 8) {
                bForceEnable = true;
            }

            if (bForceEnable || atEdge) {
                int action = 0;
                try {
                    action = getGameAction(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ((action == 5 || action == 2) && keyCode < 0) {
                    view.layout.onKeyPressed(keyCode);
                }
            }
            repaint();
            return;
        }

        if (inlineEditMode) {
            textEditor.onKeyPressed(keyCode);
            repaint();
            return;
        }
        if (view == null || view.items == null) {
            return;
        } else if (view.items.size() == 0) {
            return;
        }

        if (view.currentItem.state == 7) {
            view.currentItem.onKeyPressed(keyCode);
            repaint();
        } else {
            view.currentItem.onKeyPressed(keyCode);
            defaultVisible = false;
            updateCommandLabels();
            repaint();
        }
    }

    /**
     * In list mode only MenuItem pages (state 7) are accepted; the first page added is activated
     * and its children laid out at once. Form mode refuses pages and places other items below the
     * last one. Refusals are thrown as Exception and rethrown unchecked through rethrow.
     */
    public final void addItem(UiComponent item) {
        try {
            if (view.mode == VIEW_MODE_LIST) {
                if (item.state == 7) {
                    MenuItem pageItem = (MenuItem) item;
                    if (view.tabs.size() == 0) {
                        loadTabItems(pageItem);
                        pageItem.setActive(true);
                    }
                    view.tabs.addElement(item);
                    view.tabs.size();
                    return;
                }
                throw new Exception(
                        "Cannot add VItem: VTabPage expected. Change mode to add VItems");
            }
            if (item.state == 7) {
                throw new Exception(
                        "Cannot add VTabPage: VItem expected. Change mode to add Tab page");
            }
            if (menu != null) {
                dismissMenu();
            }

            placeItem(item, margin);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Replaces view.items with the page's children, each placed below the tab strip at page height
     * plus menuOffset plus margin, and clears needsRelayout.
     */
    private void loadTabItems(MenuItem pageItem) {
        Vector pageItems = pageItem.getChildren();
        view.items.removeAllElements();
        int heightOffset = pageItem.getItemHeight2();

        // Add the items to active page
        int numItems = pageItems.size();
        for (int i = 0; i < numItems; i++) {
            placeItem((UiComponent) pageItems.elementAt(i), heightOffset + menuOffset + margin);
        }
        needsRelayout = false;
    }

    /**
     * Positions one item and appends it. A following item normally goes margin pixels below the
     * previous item's bottom (buttonHeight): a bottom at 40 with margin 5 puts it at y 45. Running
     * items keep their own position, and items placed while a notice bar shows move down by
     * lineHeight + 2. A selected ButtonItem keeps its position. The first item of a titled view
     * starts at contentOffset + yOffset, and it becomes currentItem, active and enabled.
     */
    private void placeItem(UiComponent item, int yOffset) {
        if (view.items.isEmpty()) {
            view.currentItem = item;
            view.currentItem.setActive(true);
            view.currentItem.setEnabled(true);
        }
        UiComponent prevItem;
        int count = view.items.size();
        if (count > 0) {
            if (item.state != 0) {
                prevItem = (UiComponent) view.items.elementAt(count - 1);
                if (menu != null) {
                    item.onSizeChanged(item.marginLeft, item.marginTop + (lineHeight + 2));
                } else if (item.running) {
                    if (needsRelayout) {
                        item.onSizeChanged(item.marginLeft, item.marginTop - (lineHeight + 2));
                    } else {
                        item.onSizeChanged(item.marginLeft, item.marginTop);
                    }
                } else {
                    item.onSizeChanged(margin, prevItem.buttonHeight + margin);
                }
            } else {
                ButtonItem b = (ButtonItem) item;

                if (!b.isSelected()) {
                    prevItem = (UiComponent) view.items.elementAt(count - 1);
                    item.onSizeChanged(margin, prevItem.buttonHeight + margin);
                }
            }
        } else if (menu != null) {
            item.onSizeChanged(item.marginLeft, item.marginTop + (lineHeight + 2));
        } else if (view.title != null) {
            if (item.running) {
                if (needsRelayout) {
                    item.onSizeChanged(item.marginLeft, item.marginTop - (lineHeight + 2));
                } else {
                    item.onSizeChanged(item.marginLeft, item.marginTop);
                }
            } else {
                item.onSizeChanged(margin, contentOffset + yOffset);
            }
        } else if (item.running) {
            if (needsRelayout) {
                item.onSizeChanged(item.marginLeft, item.marginTop - (lineHeight + 2));
            } else {
                item.onSizeChanged(item.marginLeft, item.marginTop);
            }
        } else {
            item.onSizeChanged(margin, yOffset);
        }
        // Add the item to current page
        view.items.addElement(item);

        // Focus on the first initialized element
        if (view.focusIndex == 0 && view.items.size() - 1 > 0) {
            for (int i = 0; i < view.items.size() - 1
                    && !((UiComponent) view.items.elementAt(i)).isInitialized(); i++) {
                view.focusIndex++;
            }
            focusItem(view.currentItem, false);
            focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);
        }
    }

    /**
     * Installs the notice bar; only the first one shifts the layout. contentOffset grows to cover
     * it. relayoutItems runs once with layoutPending false, moving every item down by lineHeight +
     * 2 (16 pixels for a 14-pixel line). layoutPending then becomes true so later relayouts leave
     * items in place. Focus returns to the first item, and without a title the window top starts
     * below the notice.
     */
    private void setMenu(ScrollingLabel newMenu) {
        boolean noMenu = (menu == null);

        menu = newMenu;
        menuOffset = menu.buttonHeight;

        if (noMenu) {
            if (view.title != null) {
                contentOffset = menuOffset + lineHeight + 2;
            } else {
                contentOffset = menuOffset;
            }
            layoutPending = false;
            relayoutItems();
            layoutPending = true;
            setSelectedIndex(0);
            if (view.title == null) {
                viewTop = contentOffset;
            }
        }
        repaint();
    }

    /**
     * Opens the grid editor on a text target: the input bar's field in text input mode, the shared
     * buffer for a number field (state 11), or the focused TextInput. If focus is elsewhere, the
     * first enabled TextInput gets focus and is scrolled into view. A disabled target leaves
     * editing off.
     */
    public final void setViewOffset(char[] specialChars, int mode) {
        try {
            TextInput inputField;

            if (!textInputMode) {
                if (view.currentItem.state == 11) {
                    inputField = NumberInputField.getSharedBuffer();
                } else {
                    if (view.currentItem.state != 8) {
                        for (int i = 0; i < view.items.size(); i++) {
                            if (((UiComponent) view.items.elementAt(i)).state == 8
                                    && !((TextInput) view.items.elementAt(i)).isDisabled()) {
                                int prevFocusIndex = view.focusIndex;
                                view.focusIndex = i;

                                if (prevFocusIndex < i) {
                                    scrollToTop();
                                } else if (prevFocusIndex > i) {
                                    scrollToBottom();
                                }

                                focusItem(view.currentItem, false);
                                focusItem((TextInput) view.items.elementAt(i), true);
                                break;
                            }
                        }
                    }
                    inputField = (TextInput) view.currentItem;
                }
            } else {
                inputField = this.inputField;
            }

            if (inputField.isDisabled()) {
                inlineEditMode = false;
                return;
            }

            // Editors are built once per editing session and dropped by releaseEditors. Off touch
            // mode, the grid goes below the field if it fits on screen, otherwise above it when
            // more than 4 pixels remain at the top. In touch mode the grid keeps its own place,
            // and an editable copy of the field sits just above it with the same text, selection
            // start, caret and length limit.
            if (textEditor == null) {
                textEditor = new GridView(specialChars);
                if (textEditor.isTouchMode()) {
                    inlineInputField = new TextInput(null, inputField.getInputType());
                    inlineInputField.setScreen(view);
                    inlineInputField.setWidth(textEditor.getEditorWidth());
                    inlineInputField.setMaxLength(inputField.getMaxLength());
                    inlineInputField.setEnabled(true);
                    inlineInputField.setTextWithOffset(inputField.getTitle(), inputField.getSelectionStart());
                    inlineInputField.setCaretPos(inputField.getCaretPos());
                }

                if (!textEditor.isTouchMode()) {
                    if (inputField.buttonHeight + textEditor.getEditorHeight() + view.scrollOffset < getHeight()) {
                        textEditor.onSizeChanged(inputField.marginLeft, inputField.buttonHeight + view.scrollOffset);
                    } else if (inputField.marginTop + view.scrollOffset - textEditor.getEditorHeight() > 4) {
                        textEditor.onSizeChanged(inputField.marginLeft, inputField.marginTop - textEditor.getEditorHeight() + view.scrollOffset);
                    }
                } else {
                    inlineInputField.onSizeChanged(textEditor.getLeft(), textEditor.getTop() - inlineInputField.getItemHeight());
                }

                textEditor.setMode(mode);
            }

            inlineEditMode = true;
            updateCommands();
            repaint();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the notice bar and returns the layout to its no-notice state. Offsets and scrolling
     * reset, then relayoutItems runs with needsRelayout set, so running items move back up by
     * lineHeight + 2.
     */
    public final void dismissMenu() {
        if (menu == null) {
            return;
        }
        menu.destroy();
        menu = null;
        menuOffset = 0;
        if (view.title != null) {
            contentOffset = menuOffset + headerImage.getHeight();
        } else {
            contentOffset = 0;
        }
        if (view.title == null) {
            viewTop = 0;
        }
        view.scrollOffset = 0;
        viewBottom = screenHeight;
        needsRelayout = true;
        relayoutItems();
        repaint();
    }

    /**
     * Puts the window back at the top and forgets any Clear swap; view.scrollOffset itself is left
     * unchanged.
     */
    public final void resetScroll() {
        viewTop = 0;
        viewBottom = screenHeight;
        defaultVisible = false;
        lastLabel = EMPTY_STRING;
    }

    /**
     * Makes component current and sets its active and enabled flags. Callers use it in pairs:
     * first the old currentItem with false, then the new item with true, so only one item stays
     * focused.
     */
    private void focusItem(UiComponent component, boolean isFocused) {
        view.currentItem = component;
        view.currentItem.setActive(isFocused);
        view.currentItem.setEnabled(isFocused);
    }

    /**
     * Scrolls the content up just enough for the focused item's bottom to show, 2 pixels clear.
     * For a non-scrollable list (state 2), the bottom counts down to its selected row:
     * buttonHeight + tabIndex * rowHeight. With viewBottom 300 and a bottom at 330, the step is
     * 32: scrollOffset drops by 32 and the window becomes 32 to 332.
     */
    private void scrollToTop() {
        UiComponent item = (UiComponent) view.items.elementAt(view.focusIndex);
        int btnHeight;
        if (item.state == 2 && !item.isScrollable()) {
            btnHeight = item.buttonHeight + (item.getTabIndex() * item.rowHeight);
        } else {
            btnHeight = item.buttonHeight;
        }

        if (btnHeight > viewBottom) {
            int offsetAbove = 2;
            int scrollDiff = btnHeight - viewBottom + offsetAbove;
            view.scrollOffset = view.scrollOffset - scrollDiff;

            viewTop += scrollDiff;
            viewBottom += scrollDiff;
        }
    }

    /**
     * Scrolls the content down until the focused item's top is 3 pixels below the window's top
     * edge. That edge lies under the header or tab strip. With viewTop 100, no title, form mode
     * and an item top at 80, the step is 23: scrollOffset grows by 23 and viewTop becomes 77. A
     * state 2 list whose selected row then falls below viewBottom is scrolled back up to fit.
     * Focus on item 0 snaps everything to the top.
     */
    private void scrollToBottom() {
        UiComponent item = (UiComponent) view.items.elementAt(view.focusIndex);
        int buttonTop = item.marginTop;
        int marginOffset;

        if (view.title != null) {
            marginOffset = viewTop + contentOffset;
        } else if (view.mode == VIEW_MODE_LIST) {
            MenuItem selectedPage = (MenuItem) view.tabs.elementAt(view.tabIndex);
            marginOffset = viewTop + selectedPage.getItemHeight2() + menuOffset;
        } else {
            marginOffset = viewTop;
        }

        if (buttonTop < marginOffset) {
            int scrollDiff = marginOffset - buttonTop + 3;
            view.scrollOffset = view.scrollOffset + scrollDiff;
            viewTop -= scrollDiff;
            viewBottom -= scrollDiff;
        }

        int btnHeight;
        if (item.state == 2 && (btnHeight = item.buttonHeight + (item.getTabIndex() * item.rowHeight)) > viewBottom) {
            int scrollDiff = btnHeight - viewBottom;
            view.scrollOffset = view.scrollOffset - scrollDiff;
            viewTop += scrollDiff;
            viewBottom += scrollDiff;
        }

        if (view.focusIndex == 0) {
            view.scrollOffset = 0;
            if (menu != null) {
                viewTop = contentOffset;
            } else {
                viewTop = 0;
            }
            viewBottom = screenHeight;
        }
    }

    /**
     * Sets the view's header title. contentOffset then takes the header
     * image height, so setHeaderImage or initCanvas must have set headerImage.
     */
    public final void setTitleText(String text) {
        // A view must be set first; without one, nothing is stored.
        if (view == null) {
            return;
        }
        view.title = text;
        contentOffset = headerImage.getHeight();
    }

    /**
     * Changes the item font and line height. margin drops to 3 and contentOffset resets to the
     * header height, so items only follow after a relayout.
     */
    public final void setFont(Font font) {
        itemFont = font;
        lineHeight = itemFont.getHeight();
        contentOffset = headerImage.getHeight();
        margin = 3;
    }

    /**
     * Re-places every item by the same rules as placeItem. Tab pages reload their children,
     * running items keep their position or move by lineHeight + 2, and others stack margin pixels
     * under the previous item. With a notice bar, layoutPending false shifts all items down by
     * lineHeight + 2. needsRelayout true shifts running items up by that amount and is cleared at
     * the end. A plain first item goes to (5, 5).
     */
    public final void relayoutItems() {
        if (view == null) {
            return;
        }
        if (view.items != null && !view.items.isEmpty()) {
            int maxItems = view.items.size();
            for (int i = 0; i < maxItems; i++) {
                UiComponent currentItem = (UiComponent) view.items.elementAt(i);
                if (currentItem.state == 7) {
                    loadTabItems((MenuItem) currentItem);
                } else if (i > 0) {
                    if (currentItem.state != 0) {
                        UiComponent prevItem = (UiComponent) view.items.elementAt(i - 1);
                        if (menu != null) {
                            if (!layoutPending) {
                                currentItem.onSizeChanged(currentItem.marginLeft,
                                        currentItem.marginTop + (lineHeight + 2));
                            } else {
                                currentItem.onSizeChanged(currentItem.marginLeft,
                                        currentItem.marginTop);
                            }
                        } else if (currentItem.running) {
                            if (needsRelayout) {
                                currentItem.onSizeChanged(currentItem.marginLeft,
                                        currentItem.marginTop - (lineHeight + 2));
                            } else {
                                currentItem.onSizeChanged(currentItem.marginLeft,
                                        currentItem.marginTop);
                            }
                        } else {
                            currentItem.onSizeChanged(margin, prevItem.buttonHeight + margin);
                        }
                    } else {
                        UiComponent prevItem = (UiComponent) view.items.elementAt(i - 1);
                        if (menu != null) {
                            if (!layoutPending) {
                                currentItem.onSizeChanged(currentItem.marginLeft,
                                        currentItem.marginTop + (lineHeight + 2));
                            } else {
                                currentItem.onSizeChanged(currentItem.marginLeft,
                                        currentItem.marginTop);
                            }
                        } else if (currentItem.running) {
                            if (needsRelayout) {
                                currentItem.onSizeChanged(currentItem.marginLeft,
                                        currentItem.marginTop - (lineHeight + 2));
                            } else {
                                currentItem.onSizeChanged(currentItem.marginLeft,
                                        currentItem.marginTop);
                            }
                        } else {
                            currentItem.onSizeChanged(margin, prevItem.buttonHeight + margin);
                        }
                    }
                } else if (menu != null) {
                    if (currentItem.running) {
                        if (!layoutPending) {
                            currentItem.onSizeChanged(currentItem.marginLeft,
                                    (lineHeight + 2) + currentItem.marginTop);
                        } else {
                            currentItem.onSizeChanged(currentItem.marginLeft,
                                    currentItem.marginTop);
                        }
                    } else if (!layoutPending) {
                        currentItem.onSizeChanged(margin, (lineHeight + 2) + margin);
                    } else {
                        currentItem.onSizeChanged(margin, margin);
                    }
                } else if (view.title != null) {
                    if (currentItem.running) {
                        if (needsRelayout) {
                            currentItem.onSizeChanged(currentItem.marginLeft,
                                    currentItem.marginTop - (lineHeight + 2));
                        } else {
                            currentItem.onSizeChanged(currentItem.marginLeft,
                                    currentItem.marginTop);
                        }
                    } else {
                        currentItem.onSizeChanged(margin, contentOffset + margin);
                    }
                } else if (view.mode == VIEW_MODE_LIST) {
                    if (currentItem.running) {
                        if (needsRelayout) {
                            currentItem.onSizeChanged(currentItem.marginLeft,
                                    currentItem.marginTop - (lineHeight + 2));
                        } else {
                            currentItem.onSizeChanged(currentItem.marginLeft,
                                    currentItem.marginTop);
                        }
                    } else {
                        MenuItem selectedPage = (MenuItem) view.tabs.elementAt(view.tabIndex);
                        currentItem.onSizeChanged(margin, selectedPage.getItemHeight2()
                                + margin + menuOffset);
                    }
                } else if (currentItem.running) {
                    if (needsRelayout) {
                        currentItem.onSizeChanged(currentItem.marginLeft,
                                currentItem.marginTop - (lineHeight + 2));
                    } else {
                        currentItem.onSizeChanged(currentItem.marginLeft,
                                currentItem.marginTop);
                    }
                } else {
                    currentItem.onSizeChanged(5, 5);
                }
            }
            if (needsRelayout) {
                needsRelayout = false;
            }
        }
        repaint();
    }

    /**
     * Installs a command list, either for the view or, when alertState is ALERT_FORM, for the
     * alert popup. Lists of more than 2 entries gain menuLabel at the end so the right command
     * opens them. The last two entries become the left and right labels: [A, B, C] becomes [A, B,
     * C, Menu], giving left C and right Menu. One entry fills only the left label; a layout
     * without entries uses its first and second lines.
     */
    public final void setView(ChoiceMenu layout, CommandListener2 l) {
        if (alertState != ALERT_FORM) {
            view.owner = l;
            view.layout = layout;

            if (view.layout != null && view.layout.getItems() != null) {
                if (view.layout != null
                        && view.layout.getItems().size() > 2
                        && !(view.layout.getLastItem().equals(menuLabel))) {
                    view.layout.addItem(menuLabel);
                }
                if (view.layout != null && view.layout.getItems().size() > 0) {
                    if (view.layout.getItems().size() > 1) {
                        TextBuffer lastItem = (TextBuffer) view.layout.getItems().elementAt(view.layout.getItems().size() - 2);
                        TextBuffer secondlastItem = (TextBuffer) view.layout.getItems().elementAt(view.layout.getItems().size() - 1);
                        setCommandLabels(lastItem.getText(), secondlastItem.getText());
                    } else if (view.layout.getItems().size() > 0) {
                        setLeftLabel(((TextBuffer) view.layout.getItems().elementAt(view.layout.getItems().size() - 1)).getText());
                    }
                }
            } else if (view.layout != null) {
                if (view.layout.getFirstLine() != null && view.layout.getSecondLine() != null) {
                    setCommandLabels(view.layout.getFirstLine(), view.layout.getSecondLine());
                } else if (view.layout.getFirstLine() != null) {
                    setLeftLabel(view.layout.getFirstLine());
                } else {
                    setLeftLabel(view.layout.getSecondLine());
                }
            }
            // MIDP commands are rebuilt only for labels that changed (or during an alert), and the
            // command set is refreshed only while no Clear swap is showing.
            if (!prevRightLabel.equals(rightLabel) || alertMode) {
                removeCommand(secondaryCommand);
                secondaryCommand = null;
                if (!rightLabel.equals(EMPTY_STRING)) {
                    secondaryCommand = new Command(rightLabel, Command.OK, 0);
                    defaultVisible = false;
                }
            }
            if (!prevLeftLabel.equals(leftLabel)) {
                removeCommand(extraCommand);
                extraCommand = null;
                extraCommand = new Command(leftLabel, Command.OK, 1);
            }
            if ((!prevRightLabel.equals(rightLabel) || !prevLeftLabel.equals(leftLabel))
                    && !defaultVisible) {
                updateCommands();
            }
            if (menuMode) {
                repaint();
            }
        } else {
            // Alert route: the flag is consumed here, and both alert commands are always rebuilt.
            alertState = ALERT_POPUP;
            alertListener = l;
            popup = layout;

            if (popup != null && popup.getItems() != null) {
                if (popup.getItems().size() > 2
                        && !(popup.getLastItem().equals(menuLabel))) {
                    popup.addItem(menuLabel);
                }
                if (popup.getItems().size() > 0) {
                    if (popup.getItems().size() > 1) {
                        TextBuffer lastItem = (TextBuffer) popup.getItems().elementAt(popup.getItems().size() - 2);
                        TextBuffer secondLastItem = (TextBuffer) popup.getItems().elementAt(popup.getItems().size() - 1);

                        setAlertLabels(lastItem.getText(), secondLastItem.getText());
                    } else if (popup.getItems().size() > 0) {
                        setAlertLabel(((TextBuffer) popup.getItems().elementAt(popup.getItems().size() - 1)).getText());
                    }
                }
            } else if (popup != null) {
                if (popup.getFirstLine() != null && popup.getSecondLine() != null) {
                    setAlertLabels(popup.getFirstLine(), popup.getSecondLine());
                } else if (popup.getFirstLine() != null) {
                    setAlertLabel(popup.getFirstLine());
                } else {
                    setAlertLabel(popup.getSecondLine());
                }
            }
            removeCommand(alertOkCommand);
            alertOkCommand = null;
            if (!alertOkLabel.equals(EMPTY_STRING)) {
                alertOkCommand = new Command(alertOkLabel, Command.OK, 0);
            }
            removeCommand(alertCommand);
            alertCommand = null;
            alertCommand = new Command(alertCommandLabel, Command.OK, 1);
            updateCommands();
        }
    }

    /**
     * Handles MIDP commands when soft keys are off. It mirrors handleSoftKey but matches Command
     * objects rather than label text. Views whose flags equal their alignment first report every
     * command to the owner with code 1. Failures are printed.
     */
    public final void commandAction(Command command, Displayable displayable) {
        try {
            if (locked) {
                return;
            }

            if (view.flags == view.alignment && !alertMode && !inlineEditMode) {
                view.owner.commandAction((byte) 1, command.getLabel(), (byte) 0, null);
            }

            if (command == selectCommand || command == doneCommand) {
                if (menuMode) {
                    confirmMenu();
                    return;
                }
                // Select/Done during grid editing commits the edit. Off touch mode, the single
                // highlighted cell is inserted, and nothing happens when the grid cursor is past
                // the cells. In touch mode, the field's text is replaced by the inline copy with
                // its caret. Number fields (state 11) edit the shared buffer and reset their
                // lists.
                if (inlineEditMode) {
                    // For the input bar, the commit ends with hideTextInput, which repaints it.
                    if (textInputMode && textEditor != null) {
                        char keyChar = textEditor.getCurrentChar();
                        if (!textEditor.isTouchMode()) {
                            inputField.insertChar(keyChar);
                        } else {
                            inputField.clear();
                            inputField.setText(inlineInputField.getTitle());
                            inputField.setCaretPos(inlineInputField.getCaretPos());
                        }
                        inputField.adjustScroll(true);
                        if (inputField.getInputType() == 2) {
                            inputField.startBlinker();
                        }

                        inlineEditMode = false;
                        updateCommands();
                        releaseEditors();
                        hideTextInput();
                        return;
                    }
                    UiComponent item = view.currentItem;
                    if (item.state == 8) {
                        TextInput tInput = (TextInput) item;
                        if (textEditor != null) {
                            if (!textEditor.isTouchMode()) {
                                if (textEditor.getCursorIndex() >= GridView.getTextLength()) {
                                    return;
                                }
                                tInput.insertChar(textEditor.getCurrentChar());
                            } else {
                                tInput.clear();
                                tInput.setTextWithOffset(inlineInputField.getTitle(), inlineInputField.getSelectionStart());
                                tInput.setCaretPos(inlineInputField.getCaretPos());
                            }

                            tInput.adjustScroll(true);

                            if (tInput.getInputType() == 2) {
                                tInput.startBlinker();
                            }
                            inlineEditMode = false;
                            updateCommands();
                            releaseEditors();
                        }
                    } else if (item.state == 11) {
                        TextInput tInput = NumberInputField.getSharedBuffer();
                        if (textEditor != null) {
                            if (!textEditor.isTouchMode()) {
                                if (textEditor.getCursorIndex() >= GridView.getTextLength()) {
                                    return;
                                }
                                tInput.insertChar(textEditor.getCurrentChar());
                                ((NumberInputField) item).resetLists();
                            } else {
                                tInput.clear();
                                tInput.setTextWithOffset(inlineInputField.getTitle(), inlineInputField.getSelectionStart());
                                tInput.setCaretPos(inlineInputField.getCaretPos());
                            }

                            tInput.adjustScroll(true);

                            if (tInput.getInputType() == 2) {
                                tInput.startBlinker();
                            }
                            inlineEditMode = false;
                            updateCommands();
                            releaseEditors();
                        }
                    }
                    repaint();
                    return;
                }
            } else if (command == cancelCommand) {
                // Cancel inside a menu first closes an open sub-popup; only the next cancel leaves
                // menuMode.
                if (menuMode) {
                    if (!alertMode) {
                        if (!view.layout.isPopupOpen()) {
                            menuMode = false;
                            updateCommands();
                        } else {
                            view.layout.closePopup(false);
                        }
                    } else if (!popup.isPopupOpen()) {
                        menuMode = false;
                        updateCommands();
                    } else {
                        popup.closePopup(false);
                    }
                } else if (inlineEditMode) {
                    inlineEditMode = false;
                    updateCommands();
                    releaseEditors();
                    if (textInputMode) {
                        hideTextInput();
                        return;
                    }
                }
                repaint();
                return;
            } else if (command == alertOkCommand) {
                // An alert with more than 2 commands opens its menu instead. Otherwise, the label,
                // kind, data and listener are copied before popPendingAlert, because showing the
                // next alert overwrites them. The listener then gets code 2 with the dismissed
                // alert's values.
                if (popup != null && popup.getItems() != null && popup.getItems().size() > 2) {
                    menuMode = true;
                    if (popup != null) {
                        popup.reset();
                    }
                } else {
                    closeAlert();
                    String label = alertOkLabel;
                    byte aType = commandType;
                    Vector aData = commandData;
                    CommandListener2 l = alertListener;
                    commandType = 0;
                    if (pendingAlert != null) {
                        pendingAlert.release();
                    }
                    pendingAlert = null;
                    popPendingAlert();

                    if (l != null) {
                        l.commandAction((byte) 2, label, aType, aData);
                    }
                }
                updateCommands();
                repaint();
                return;
            } else if (command == secondaryCommand) {
                // Opens the view's menu when its list has more than 2 entries. Otherwise
                // rightLabel goes to the owner, with code 4 in text input mode and 1 otherwise.
                if (showFormAlertAllowed()) {
                    menuMode = true;
                    view.layout.reset();
                    updateCommands();
                    repaint();
                    return;
                }
                if (textInputMode) {
                    view.owner.commandAction((byte) 4, rightLabel, commandType, commandData);
                } else {
                    view.owner.commandAction((byte) 1, rightLabel, commandType, commandData);
                }
                repaint();
                return;
            } else if (command == extraCommand) {
                // When the left label is clearLabel on an input with text, it acts as backspace
                // (key -8) on the input bar or the focused field instead of reaching the owner.
                if (commandsEnabled
                        && (textInputMode || view.currentItem.state == 8
                            || view.currentItem.state == 11)) {
                    // if the label is clear, or delete
                    if (command.getLabel().equals(clearLabel)) {
                        // send Backspace key to the input field
                        if (textInputMode) {
                            inputField.onKeyRepeated(-8);
                            defaultVisible = false;
                            updateCommandLabels();
                        } else {
                            view.currentItem.onKeyRepeated(-8);
                        }
                        repaint();
                        return;
                    }
                }
                if (textInputMode) {
                    view.owner.commandAction((byte) 4, leftLabel, commandType, commandData);
                } else {
                    view.owner.commandAction((byte) 1, leftLabel, commandType, commandData);
                }
                repaint();
                return;
            } else if (command == alertCommand) {
                closeAlert();
                String label = alertCommandLabel;
                byte aType = commandType;
                Vector aData = commandData;
                CommandListener2 l = alertListener;
                commandType = 0;

                if (pendingAlert != null) {
                    pendingAlert.release();
                }
                pendingAlert = null;
                // showAlert from the queue
                popPendingAlert();
                if (l != null) {
                    l.commandAction((byte) 2, label, aType, aData);
                }
                updateCommands();
                repaint();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Soft-key version of commandAction, keyed by label text. Branches are checked in the order
     * select/done, cancel, alert OK, right, left, alert command, so when two labels share text the
     * earlier branch wins. Unlike commandAction, the alert branches call the listener before the
     * next queued alert is shown.
     */
    private void handleSoftKey(String command) {
        try {
            if (locked) {
                return;
            }

            if (view.flags == view.alignment && !alertMode && !inlineEditMode) {
                view.owner.commandAction((byte) 1, command, (byte) 0, null);
            }

            if ((command.equals(selectLabel) || command.equals(doneLabel)) && (inlineEditMode || menuMode) && !alertMode) {
                if (menuMode) {
                    confirmMenu();
                } else if (inlineEditMode) {
                    if (textInputMode && textEditor != null) {
                        char keyChar = textEditor.getCurrentChar();
                        if (!textEditor.isTouchMode()) {
                            inputField.insertChar(keyChar);
                        } else {
                            inputField.clear();
                            inputField.setText(inlineInputField.getTitle());
                            inputField.setCaretPos(inlineInputField.getCaretPos());
                        }
                        inputField.adjustScroll(true);
                        if (inputField.getInputType() == 2) {
                            inputField.startBlinker();
                        }
                        inlineEditMode = false;
                        updateCommands();
                        releaseEditors();
                        hideTextInput();
                        return;
                    }
                    UiComponent item = view.currentItem;
                    if (item.state == 8) {
                        TextInput tInput = (TextInput) item;
                        if (textEditor != null) {
                            if (!textEditor.isTouchMode()) {
                                if (textEditor.getCursorIndex() >= GridView.getTextLength()) {
                                    return;
                                }
                                tInput.insertChar(textEditor.getCurrentChar());
                            } else {
                                tInput.clear();
                                tInput.setTextWithOffset(inlineInputField.getTitle(), inlineInputField.getSelectionStart());
                                tInput.setCaretPos(inlineInputField.getCaretPos());
                            }

                            tInput.adjustScroll(true);

                            if (tInput.getInputType() == 2) {
                                tInput.startBlinker();
                            }
                            inlineEditMode = false;
                            updateCommands();
                            releaseEditors();
                        }
                    } else if (item.state == 11) {
                        TextInput tInput = NumberInputField.getSharedBuffer();
                        if (textEditor != null) {
                            if (!textEditor.isTouchMode()) {
                                if (textEditor.getCursorIndex() >= GridView.getTextLength()) {
                                    return;
                                }
                                tInput.insertChar(textEditor.getCurrentChar());
                                ((NumberInputField) item).resetLists();
                            } else {
                                tInput.clear();
                                tInput.setTextWithOffset(inlineInputField.getTitle(), inlineInputField.getSelectionStart());
                                tInput.setCaretPos(inlineInputField.getCaretPos());
                            }

                            tInput.adjustScroll(true);

                            if (tInput.getInputType() == 2) {
                                tInput.startBlinker();
                            }
                            inlineEditMode = false;
                            updateCommands();
                            releaseEditors();
                        }
                    }
                    repaint();
                }
            } else if (command.equals(cancelLabel) && (inlineEditMode || menuMode) && !alertMode) {
                if (menuMode) {
                    if (!alertMode) {
                        if (!view.layout.isPopupOpen()) {
                            menuMode = false;
                            updateCommands();
                        } else {
                            view.layout.closePopup(false);
                        }
                    } else if (!popup.isPopupOpen()) {
                        menuMode = false;
                        updateCommands();
                    } else {
                        popup.closePopup(false);
                    }
                } else if (inlineEditMode) {
                    inlineEditMode = false;
                    updateCommands();
                    releaseEditors();
                    if (textInputMode) {
                        hideTextInput();
                        return;
                    }
                }
                repaint();
            } else if (command.equals(alertOkLabel) && alertMode) {
                if (popup != null && popup.getItems() != null && popup.getItems().size() > 2) {
                    menuMode = true;
                    if (popup != null) {
                        popup.reset();
                    }
                } else {
                    closeAlert();
                    if (alertListener != null) {
                        alertListener.commandAction((byte) 2, alertOkLabel, commandType, commandData);
                    }
                    if (!alertMode) commandType = 0; // an alert the listener opened keeps its kind and listener
                    if (pendingAlert != null && !alertMode) {
                        pendingAlert.release();
                    }
                    pendingAlert = null;
                    // showAlert from the queue
                    popPendingAlert();
                }
                updateCommands();
                repaint();
            } else if (command.equals(rightLabel) && !alertMode) {
                if (showFormAlertAllowed()) {
                    menuMode = true;
                    view.layout.reset();
                    updateCommands();
                    repaint();
                } else {
                    if (textInputMode) {
                        view.owner.commandAction((byte) 4, rightLabel, commandType, commandData);
                    } else {
                        view.owner.commandAction((byte) 1, rightLabel, commandType, commandData);
                    }
                    repaint();
                }
            } else if (command.equals(leftLabel) && !alertMode) {
                // Here the Clear test compares the soft key's text, and the backspace goes to the
                // focused item only.
                if (commandsEnabled
                        && (view.currentItem.state == 8 || view.currentItem.state == 11)) {
                    // if the label is clear, or delete
                    if (command.equals(clearLabel)) {
                        // send Backspace key to the input field
                        view.currentItem.onKeyRepeated(-8);
                        repaint();
                        return;
                    }
                }
                if (textInputMode) {
                    view.owner.commandAction((byte) 4, leftLabel, commandType, commandData);
                } else {
                    view.owner.commandAction((byte) 1, leftLabel, commandType, commandData);
                }
                repaint();
            } else if (command.equals(alertCommandLabel) && alertMode) {
                closeAlert();
                if (alertListener != null) {
                    alertListener.commandAction((byte) 2, alertCommandLabel, commandType, commandData);
                }
                if (!alertMode) commandType = 0; // an alert the listener opened keeps its kind and listener
                if (pendingAlert != null && !alertMode) {
                    pendingAlert.release();
                }
                pendingAlert = null;
                // showAlert from the queue
                popPendingAlert();

                updateCommands();
                repaint();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        repaint();
    }

    /**
     * Removes all seven commands and, when soft keys are off, adds back the set for the current
     * mode in drawSoftKeys' order: menu, grid editing, alert, then the plain view. The labels are
     * then rechecked and defaultVisible cleared.
     */
    private void updateCommands() {
        removeCommand(cancelCommand);
        removeCommand(selectCommand);
        removeCommand(extraCommand);
        removeCommand(secondaryCommand);
        removeCommand(alertCommand);
        removeCommand(alertOkCommand);
        removeCommand(doneCommand);

        if (!softKeysEnabled) {
            if (menuMode) {
                addCommand(selectCommand);
                addCommand(cancelCommand);
            } else if (inlineEditMode) {
                if (textEditor != null && !textEditor.isTouchMode()) {
                    addCommand(selectCommand);
                } else {
                    addCommand(doneCommand);
                }
                addCommand(cancelCommand);
            } else if (alertMode) {
                if (alertCommand != null) {
                    addCommand(alertCommand);
                }
                if (alertOkCommand != null) {
                    addCommand(alertOkCommand);
                }
            } else if (view.flags == 0) {
                if (extraCommand != null) {
                    addCommand(extraCommand);
                }
                if (secondaryCommand != null) {
                    addCommand(secondaryCommand);
                }
            } else if (view.flags == view.alignment) {
                Vector commands = new Vector();
                int numCommands = commands.size();
                for (int i = 0; i < numCommands; i++) {
                    try {
                        Command cmd = (Command) commands.elementAt(i);
                        if (cmd != null) {
                            addCommand(cmd);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        updateCommandLabels();
        defaultVisible = false;
    }

    /**
     * Applies the menu's selected text; nothing happens when there is none. For an alert, the
     * alert closes and its listener gets code 2. Otherwise the closed menu is painted away
     * (serviceRepaints) before the owner gets code 4 in text input mode or 1 otherwise.
     */
    public final void confirmMenu() {
        ChoiceMenu menu = null;
        if (alertMode) {
            if (popup != null) {
                menu = popup;
            }
        } else {
            menu = view.layout;
        }

        String selectedLabel;
        if (menu != null && (selectedLabel = menu.getSelectedText()) != null) {
            menuMode = false;
            if (alertType == ALERT_FORM) {
                closeAlert();
                alertListener.commandAction((byte) 2, selectedLabel, commandType, commandData);
                if (!alertMode) commandType = 0; // an alert the listener opened keeps its kind and listener
                if (pendingAlert != null && !alertMode) {
                    pendingAlert.release();
                }
                pendingAlert = null;
                // showAlert from the queue
                popPendingAlert();
                repaint();
                updateCommands();
                return;
            }
            repaint();
            serviceRepaints();
            updateCommands();
            if (textInputMode) {
                view.owner.commandAction((byte) 4, selectedLabel, commandType, commandData);
                return;
            }
            view.owner.commandAction((byte) 1, selectedLabel, commandType, commandData);
        }
    }

    /**
     * prevLeftLabel only advances from a non-empty left label, while prevRightLabel always takes
     * the old right one. setView compares the prev labels with the current ones to decide which
     * commands to rebuild.
     */
    private void setCommandLabels(String left, String right) {
        if (!(leftLabel.equals(EMPTY_STRING))) {
            prevLeftLabel = leftLabel;
        }
        prevRightLabel = rightLabel;
        leftLabel = left;
        rightLabel = right;
    }

    private void setLeftLabel(String label) {
        setCommandLabels(label, EMPTY_STRING);
    }

    private void setAlertLabels(String leftLabel1, String rightLabel1) {
        alertCommandLabel = leftLabel1;
        alertOkLabel = rightLabel1;
    }

    private void setAlertLabel(String label1) {
        setAlertLabels(label1, EMPTY_STRING);
    }

    private boolean showFormAlertAllowed() {
        if (view.layout != null
                && view.layout.getItems() != null
                && view.layout.getItems().size() > 2) {
            return true;
        }
        return false;
    }

    /**
     * Shows the oldest queued alert and keeps it in pendingAlert until it is dismissed.
     */
    private void popPendingAlert() {
        if (pendingAlerts == null) {
            return;
        }

        if (pendingAlerts.size() == 0) {
            return;
        }

        try {
            pendingAlert = (TransferQueueItem) pendingAlerts.elementAt(0);
            pendingAlerts.removeElementAt(0);
            showAlert(pendingAlert.kind, pendingAlert.key, pendingAlert.screen,
                            pendingAlert.callback, pendingAlert.path, pendingAlert.user, pendingAlert.items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final boolean hasPendingAlerts() {
        if (pendingAlerts != null && pendingAlerts.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows text as an alert, or queues it when one is already up. Showing it closes any open
     * command menu, records kind and data for the listener, and sets alertState so setView hands
     * screen's labels to the alert popup. The calling thread then sleeps 800 ms. Null or empty
     * text shows the next queued alert, if any, and then throws.
     */
    public final void showAlert(byte kind, String text,
            ChoiceMenu screen, CommandListener2 callback,
            String path, String user, Vector commandData) {
        try {
            if (view == null) {
                return;
            }

            if (text != null && !text.equals(EMPTY_STRING)) {
                if (alertMode) {
                    if (pendingAlerts == null) {
                        pendingAlerts = new Vector();
                    }

                    TransferQueueItem item = new TransferQueueItem(this, kind, text,
                                    screen, callback, path, user, commandData);

                    pendingAlerts.addElement(item);
                    return;
                }
                if (menuMode) {
                    if (view.layout != null) {
                        view.layout.closePopup(false);
                    }
                    menuMode = false;
                }

                commandType = kind;
                this.commandData = commandData;
                alertType = ALERT_FORM;
                alertMode = true;
                alertText2 = text;
                alertState = ALERT_FORM;
                if (screen != null) {
                    setView(screen, callback);
                }

                repaint();

                try {
                    Thread.sleep(800L);
                    return;
                } catch (Exception ex) {
                    return;
                }
            }
            popPendingAlert();
            throw new Exception("Alert message cannot be null or empty");
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Black bar 10 pixels taller than the field at the bottom of the content area. The field is
     * moved 5 pixels in from the left and bottom on each paint.
     */
    private void drawInputBar(Graphics g) {
        g.setColor(0);
        g.fillRect(0, screenHeight - (inputField.getItemHeight() + 10),
                screenWidth, inputField.getItemHeight() + 10);

        g.setColor(0xFFFFFF);
        g.drawRect(0, screenHeight - (inputField.getItemHeight() + 10),
                screenWidth - 1, inputField.getItemHeight() + 10 - 1);

        inputField.onSizeChanged(5, screenHeight - (inputField.getItemHeight() + 5));
        inputField.paint(g);
    }

    /**
     * Leaves alert mode and resets its scrolling. commandType, pendingAlert and the queue are left
     * to the caller.
     */
    public final void closeAlert() {
        if (alertMode) {
            alertMode = false;
        }
        overflowed = false;
        overflowIndex = 0;
        alertType = ALERT_POPUP;
    }

    /**
     * Wraps the text to the width left beside the close icon and sizes the box at lineHeight per
     * row plus 40, from a quarter to four fifths of the screen. On a 300-pixel screen with
     * 14-pixel lines, 10 rows give 180. 20 rows would give 320, so the box stops at 240 and (240 -
     * 40) / 14 = 14 rows show from overflowIndex. When paused, the alert fills the screen. Rows
     * are drawn smallFont height plus 2 apart.
     */
    private void drawPopup(Graphics g) {
        try {
            int focusColor = UiComponent.colorLight;

            Vector alertLines = UiComponent.wrapText(alertText2, screenWidth - 16 - inputIcon.getWidth(), 0, softKeyFont);
            int rectHeight = alertLines.size() * lineHeight + 40;
            int numVisibleRows = 0;
            int numRows = alertLines.size();
            if (rectHeight < (screenHeight >> 2)) {
                rectHeight = screenHeight >> 2;
            } else if (rectHeight > screenHeight - (screenHeight / 5) && !paused) {
                overflowed = true;
                rectHeight = screenHeight - (screenHeight / 5);
                numVisibleRows = (rectHeight - 40) / lineHeight;
                if (overflowIndex + numVisibleRows > numRows) {
                    overflowIndex--;
                }
                alertLines = skipRows(overflowIndex, alertLines);
            }

            int posY;
            if (!paused) {
                g.setColor(focusColor);
                g.fillRect(1, screenHeight - rectHeight - 2, screenWidth - 3, rectHeight);

                posY = screenHeight - rectHeight;

                g.setColor(0);
                g.setStrokeStyle(Graphics.SOLID);
                g.drawRect(1, screenHeight - rectHeight - 2, screenWidth - 3, rectHeight);
                if (showIcons) {
                    g.drawImage(inputIcon, screenWidth - 4 - inputIcon.getWidth() - 2,
                            screenHeight - rectHeight + 2, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                rectHeight = screenHeight - 2;
                if (numRows * lineHeight + 15 > rectHeight) {
                    numVisibleRows = (rectHeight - 15) / lineHeight;
                    overflowed = true;

                    if (overflowIndex + numVisibleRows > numRows) {
                        overflowIndex--;
                    }
                    alertLines = skipRows(overflowIndex, alertLines);
                }
                g.setColor(UiComponent.colorLight);
                g.fillRect(1, 1, screenWidth - 2, screenHeight - 2);

                g.setColor(0);
                g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
                posY = 5;
                if (showIcons) {
                    g.drawImage(inputIcon, screenWidth - 4 - inputIcon.getWidth() - 2, 5, Graphics.LEFT | Graphics.TOP);
                }
            }

            if (alertText2 != null && !alertText2.equals(EMPTY_STRING)) {
                g.setColor(0);
                Font font = smallFont;
                int row = posY + 2;
                int off = 6;
                int spacing = font.getHeight() + 2;
                Vector items = alertLines;
                g.setFont(font);
                for (int i = 0; i < items.size(); i++) {
                    String nextLine = (String) items.elementAt(i);
                    g.drawString(nextLine, off, row, Graphics.TOP | Graphics.LEFT);
                    row = row + spacing;
                }
                alertLines.removeAllElements();
            }

            if (overflowed) {
                if (overflowIndex > 0) {
                    // Display up arrow
                    g.drawImage(listUpImage, screenWidth - 3, screenHeight
                                        - rectHeight, Graphics.RIGHT | Graphics.TOP);
                }
                if (overflowIndex + numVisibleRows < numRows) {
                    // Display down arrow
                    g.drawImage(listDownImage, screenWidth - 3,
                                    screenHeight - 3, Graphics.RIGHT | Graphics.BOTTOM);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies src from index numRowstoSkip onward; skipping at least as many rows as exist gives an
     * empty Vector.
     */
    private static Vector skipRows(int numRowstoSkip, Vector src) {
        Vector result = new Vector(1);
        int maxRows = src.size();
        for (int i = 0; i < maxRows; i++) {
            if (i >= numRowstoSkip) {
                result.addElement(src.elementAt(i));
            }
        }
        return result;
    }

    /**
     * These three look only for kind 25, whatever kind is passed: first in the alert being shown
     * (commandType), then in the queue. The getter returns the first queued match, and the setter
     * changes every queued match.
     */
    public final String getAlertText(byte kind) {
        if (commandType == 25) {
            return alertText2;
        }
        if (pendingAlerts != null && !pendingAlerts.isEmpty()) {
            for (int i = 0; i < pendingAlerts.size(); i++) {
                TransferQueueItem item =
                        (TransferQueueItem) pendingAlerts.elementAt(i);
                if (item.kind == 25) {
                    return item.key;
                }
            }
        }
        return null;
    }

    public final void setAlertText(byte kind, String text) {
        if (commandType == 25) {
            alertText2 = text;
        } else if (pendingAlerts != null && !pendingAlerts.isEmpty()) {
            for (int i = 0; i < pendingAlerts.size(); i++) {
                TransferQueueItem item =
                        (TransferQueueItem) pendingAlerts.elementAt(i);
                if (item.kind == 25) {
                    item.key = text;
                }
            }
        }
        repaint();
    }

    public final boolean hasAlert(byte kind) {
        if (commandType == 25) {
            return true;
        }
        if (pendingAlerts != null && !pendingAlerts.isEmpty()) {
            for (int i = 0; i < pendingAlerts.size(); i++) {
                TransferQueueItem item =
                        (TransferQueueItem) pendingAlerts.elementAt(i);
                if (item.kind == 25) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies a fixed set of theme values through UiComponent.setThemeFull.
     */
    public static void setColors(int default_top_bg, int default_bottom_bg,
            int shade_top, int shade_bottom,
            int light, int blue, int blue_light, int rich_color, int border) {
        UiComponent.setThemeFull(15654274, 15395502, 12092939, 15641870,
                15657407, 9135368, 9135368, 15657407);
    }

    public static void resetColors() {
        UiComponent.resetTheme();
    }

    public final void setHeaderColors(int a, int b, int c) {
        highlightColor = 9135368;
    }

    public final void resetHeaderColors() {
        highlightColor = 20655;
    }

    /**
     * Tab strip colours: bgColor fills the strip, borderColor draws its outlines, and focusColor
     * fills the selected tab and dividers.
     */
    public final void setFooterColors(int border, int row, int focusedRow) {
        bgColor = 15589033;
        borderColor = 9135368;
        focusColor = 14466646;
    }

    public final void resetFooterColors() {
        bgColor = 16777215;
        borderColor = 9524116;
        focusColor = 5117519;
    }

    /**
     * Closes the menu and paints the view once. If the view's command list has more than 2
     * entries, the menu reopens at once; otherwise the commands are rebuilt.
     */
    public final void refresh() {
        menuMode = false;
        repaint();
        serviceRepaints();

        if (showFormAlertAllowed()) {
            menuMode = true;
            repaint();
            return;
        }
        updateCommands();
    }

    /**
     * Paints one frame without the input bar, then turns textInputMode back on, so the bar shows
     * again on the next paint.
     */
    private void hideTextInput() {
        textInputMode = false;
        repaint();
        serviceRepaints();
        textInputMode = true;
        repaint();
    }

    public final void setTabIndex(int index) {
        if (view.mode == VIEW_MODE_LIST && index >= 0
                && index < view.tabs.size()) {
            selectItem(index);
        }
    }

    /**
     * Moves focus to index and scrolls it in: scrollToTop when moving forward, scrollToBottom when
     * moving back. Indexes outside the list are ignored. A selected MessageBubble losing focus is
     * unselected first when there are other items.
     */
    public final void setSelectedIndex(int index) {
        if (view.items == null) {
            return;
        }
        int prevFocusIndex = view.focusIndex;

        if (index >= 0 && index < view.items.size()) {
            view.focusIndex = index;
            focusItem(view.currentItem, false);
            if (view.currentItem.state == 5 && view.items.size() > 1) {
                if (((MessageBubble) view.currentItem).isSelected()) {
                    ((MessageBubble) view.currentItem).setSelected(false);
                }
            }

            focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);
            if (view.currentItem.state == 5) {
                updateCommandLabels();
            }
            if (prevFocusIndex < index) {
                scrollToTop();
            } else if (prevFocusIndex > index) {
                scrollToBottom();
            }
        }
    }

    /**
     * Swaps clearLabel into the commands while the input bar, a focused TextInput or a number
     * field holds text, and restores the old label once it is empty. With a menu of more than 2
     * entries, Clear replaces the left label in the menu. With a right label, [left, right, Clear]
     * is built and setView appends Menu, giving left Clear and right Menu. With neither, [Clear,
     * left] gives left Clear and right the old left label.
     */
    private void updateCommandLabels() {
        if (view.currentItem == null) {
            return;
        }

        if (!alertMode && commandsEnabled && !menuMode && !inlineEditMode) {
            if ((textInputMode || view.currentItem.state == 8 || view.currentItem.state == 11)
                    && ((!textInputMode && view.currentItem.getTitle().length() != 0)
                        || (textInputMode && inputField.getTitle().length() != 0))) {
                if (!defaultVisible && !leftLabel.equals(clearLabel)) {
                    lastLabel = leftLabel;
                    if (showFormAlertAllowed()) {
                        view.layout.replaceItem(leftLabel, clearLabel);
                        view.layout.insertItem(leftLabel, 0);
                        view.layout.removeItem(menuLabel);
                        setView(view.layout, view.owner);
                    } else if (!rightLabel.equals(EMPTY_STRING)) {
                        savedRightLabel = rightLabel;
                        if (view.layout == null) {
                            view.layout = new ChoiceMenu(null);
                        } else {
                            view.layout.clearAll();
                        }
                        view.layout.addItem(leftLabel);
                        view.layout.addItem(rightLabel);
                        view.layout.addItem(clearLabel);
                        setView(view.layout, view.owner);
                    } else {
                        if (view.layout == null) {
                            view.layout = new ChoiceMenu(null);
                        } else {
                            view.layout.clearAll();
                        }
                        view.layout.addItem(clearLabel);
                        view.layout.addItem(leftLabel);
                        setView(view.layout, view.owner);
                    }
                    defaultVisible = true;
                }
                return;
            }
            // A menu that already holds Clear marks the swap as active, so it is undone below.
            if (view.layout != null && view.layout.containsItem(clearLabel)) {
                defaultVisible = true;
            }
            // Undo: lastLabel goes back where Clear was, with savedRightLabel where a right label
            // existed, and the list is reinstalled through setView.
            if (defaultVisible) {
                if (showFormAlertAllowed()) {
                    if (view.layout.containsItem(lastLabel)) {
                        view.layout.removeItem(lastLabel);
                    }
                    if (view.layout.containsItem(clearLabel)) {
                        view.layout.replaceItem(clearLabel, lastLabel);
                    }
                    view.layout.removeItem(menuLabel);
                    if (!view.layout.getLastItem().equals(menuLabel)
                            && view.layout.getItems().size() == 2) {
                        view.layout.clearAll();
                        view.layout.addItem(lastLabel);
                        view.layout.addItem(savedRightLabel);
                    }

                    setView(view.layout, view.owner);
                } else {
                    if (!rightLabel.equals(EMPTY_STRING)) {
                        if (view.layout == null) {
                            view.layout = new ChoiceMenu(null);
                        } else {
                            view.layout.clearAll();
                        }
                        view.layout.addItem(savedRightLabel);
                        view.layout.addItem(lastLabel);
                        savedRightLabel = EMPTY_STRING;
                    } else {
                        view.layout.clearAll();
                        view.layout.addItem(lastLabel);
                    }

                    setView(view.layout, view.owner);
                }
                defaultVisible = false;
            }
        }
    }

    /**
     * Null is ignored and the previous name kept; keyPressed compares the name in lower case
     * against platform prefixes.
     */
    public static void setPlatformLabel(String name) {
        if (name != null) {
            platformName = name;
        }
    }

    /**
     * Closes the current alert without notifying its listener, releases its queue entry and shows
     * the next queued alert.
     */
    public final void hideAlert() {
        closeAlert();
        commandType = 0;
        if (pendingAlert != null) {
            pendingAlert.release();
        }
        pendingAlert = null;
        popPendingAlert();
        updateCommands();
    }

    /**
     * Forces a fresh draw from the top. redrawNeeded makes paint draw the view first, and
     * dismissMenu drops any notice bar and relays items. Commands are rebuilt unless the view's
     * list has more than 2 entries.
     */
    public final void reload() {
        redrawNeeded = true;
        view.scrollOffset = 0;
        dismissMenu();
        repaint();
        if (!showFormAlertAllowed()) {
            updateCommands();
        }
    }

    /**
     * serviceRepaints makes the wait box, or its removal, appear before this returns.
     */
    public final void setWaiting(boolean locked) {
        this.locked = locked;
        repaint();
        serviceRepaints();
    }

    public final byte getAlertType() {
        return commandType;
    }

    public final void flush() {
    }

    /**
     * Passes a key code to the view itself rather than to the focused item; failures are printed.
     */
    public final void sendKey(int key) {
        try {
            if (view == null) {
                return;
            }
            view.keyPressed(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setViewTitle(String title) {
        try {
            if (view == null) {
                return;
            }
            view.setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a tap at (x, y) to view.pointerPressed; pointerPressed uses it to hand taps on to
     * the view.
     */
    public final void setViewOffset(int x, int y) {
        try {
            if (view == null) {
                return;
            }
            view.pointerPressed(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adopts the new canvas size minus the soft-key bar, cancels any grid editing and re-attaches
     * the current view. view is cleared first so setView does not return early for the same view.
     * setView then resizes the view and restores its commands, and reload redraws it.
     */
    protected final void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h - softKeyHeight;
        viewTop = 0;
        viewBottom = screenHeight;
        if (inlineEditMode && textEditor != null) {
            commandAction(cancelCommand, this);
        }

        if ((sonyPlatform && hasEnoughHeight()) || !sonyPlatform) {
            showIcons = true;
        } else {
            showIcons = false;
        }
        final VContainer curView = view;
        detachView();
        view = null;
        setView(curView);
        if (view != null) {
            reload();
        }
    }

    /** The commands removed here may still be null; MIDP treats that as a no-op, MicroEmulator throws. */
    public void removeCommand(Command c) { if (c != null) super.removeCommand(c); }

    /**
     * Forwards to the view with isMsg always false.
     */
    public final void paintContent(Graphics g, int x, int y, Object ref, boolean isMsg, UiComponent container) {
        if (view != null) {
            view.paintContent(g, x, y, ref, false, container);
        }
    }

    /**
     * Drags are delivered as onPointerReleased: to the open menu, to the grid only while its
     * cursor is on a cell, or else to the focused item.
     */
    protected final void pointerDragged(int x, int y) {
        if (menuMode) {
            view.layout.onPointerReleased(x, y);
            return;
        }
        if (inlineEditMode) {
            if (textEditor.getCursorIndex() < GridView.getTextLength()) {
                textEditor.onPointerReleased(x, y);
            }
            repaint();
            return;
        }
        view.currentItem.onPointerReleased(x, y);
        repaint();
    }

    /**
     * Hit-tests in layers: soft-key bar, alert menu, alert close icon, command menu, grid editor,
     * scroll arrows, touchable list, then items from last to first so that later-drawn items win.
     */
    protected final void pointerPressed(int x, int y) {
        if (y > screenHeight && y < screenHeight + softKeyHeight && !menuMode) {
            // Left half of the soft-key bar, outside menuMode. It commits grid editing, otherwise
            // opens the view's menu or sends rightLabel to the owner, and during an alert fires
            // the alert's left command. This matches the left label drawn by drawSoftKeys.
            if (x > 0 && x < screenWidth / 2 && y > screenHeight && y < screenHeight + softKeyHeight) {
                if (inlineEditMode) {
                    if (textInputMode && textEditor != null) {
                        char keyChar = textEditor.getCurrentChar();
                        if (!textEditor.isTouchMode()) {
                            inputField.insertChar(keyChar);
                        } else {
                            inputField.clear();
                            inputField.setText(inlineInputField.getTitle());
                            inputField.setCaretPos(inlineInputField.getCaretPos());
                        }
                        inputField.adjustScroll(true);
                        if (inputField.getInputType() == 2) {
                            inputField.startBlinker();
                        }
                        inlineEditMode = false;
                        updateCommands();
                        releaseEditors();
                        hideTextInput();
                        return;
                    }
                    UiComponent item = view.currentItem;
                    if (item.state == 8) {
                        TextInput tInput = (TextInput) item;
                        if (textEditor != null) {
                            if (!textEditor.isTouchMode()) {
                                if (textEditor.getCursorIndex() >= GridView.getTextLength()) {
                                    return;
                                }
                                tInput.insertChar(textEditor.getCurrentChar());
                            } else {
                                tInput.clear();
                                tInput.setTextWithOffset(inlineInputField.getTitle(), inlineInputField.getSelectionStart());
                                tInput.setCaretPos(inlineInputField.getCaretPos());
                            }

                            tInput.adjustScroll(true);

                            if (tInput.getInputType() == 2) {
                                tInput.startBlinker();
                            }
                            inlineEditMode = false;
                            updateCommands();
                            releaseEditors();
                        }
                    } else if (item.state == 11) {
                        TextInput tInput = NumberInputField.getSharedBuffer();
                        if (textEditor != null) {
                            if (!textEditor.isTouchMode()) {
                                if (textEditor.getCursorIndex() >= GridView.getTextLength()) {
                                    return;
                                }
                                tInput.insertChar(textEditor.getCurrentChar());
                                ((NumberInputField) item).resetLists();
                            } else {
                                tInput.clear();
                                tInput.setTextWithOffset(inlineInputField.getTitle(), inlineInputField.getSelectionStart());
                                tInput.setCaretPos(inlineInputField.getCaretPos());
                            }

                            tInput.adjustScroll(true);

                            if (tInput.getInputType() == 2) {
                                tInput.startBlinker();
                            }
                            inlineEditMode = false;
                            updateCommands();
                            releaseEditors();
                        }
                    }
                    repaint();
                    return;
                }
                if (showFormAlertAllowed() && !alertMode) {
                    System.out.println("  Menu not displayed");
                    menuMode = true;
                    view.layout.reset();
                } else {
                    if (!alertMode) {
                        if (textInputMode) {
                            view.owner.commandAction((byte) 4, rightLabel, commandType, commandData);
                        } else {
                            view.owner.commandAction((byte) 1, rightLabel, commandType, commandData);
                        }
                        repaint();
                        return;
                    }
                    System.out.println(" alert displayed ");
                    closeAlert();

                    if (alertListener != null) {
                        alertListener.commandAction((byte) 2, alertCommandLabel, commandType, commandData);
                    }
                    if (!alertMode) commandType = 0; // an alert the listener opened keeps its kind and listener
                    if (pendingAlert != null && !alertMode) {
                        pendingAlert.release();
                    }
                    pendingAlert = null;
                    // showAlert from the queue
                    popPendingAlert();
                }
            } else {
                // Right half: cancels grid editing, otherwise sends leftLabel to the owner, and
                // during an alert opens the alert menu or fires its OK command. Taps on the bar's
                // exact edges do nothing.
                if (x <= screenWidth / 2 || x >= screenWidth || y <= screenHeight || y >= screenHeight + softKeyHeight) {
                    return;
                }
                if (inlineEditMode) {
                    inlineEditMode = false;
                    updateCommands();
                    releaseEditors();
                    if (textInputMode) {
                        hideTextInput();
                        return;
                    }
                    repaint();
                    return;
                }
                if (!alertMode) {
                    if (textInputMode) {
                        view.owner.commandAction((byte) 4, leftLabel, commandType, commandData);
                        return;
                    }
                    view.owner.commandAction((byte) 1, leftLabel, commandType, commandData);
                    return;
                }
                if (popup != null && popup.getItems() != null && popup.getItems().size() > 2) {
                    menuMode = true;
                    if (popup != null) {
                        popup.reset();
                    }
                } else {
                    closeAlert();

                    if (alertListener != null) {
                        alertListener.commandAction((byte) 2, alertOkLabel, commandType, commandData);
                    }
                    if (!alertMode) commandType = 0; // an alert the listener opened keeps its kind and listener
                    if (pendingAlert != null && !alertMode) {
                        pendingAlert.release();
                    }
                    pendingAlert = null;
                    popPendingAlert();
                }
            }
            updateCommands();
            repaint();
            return;
        }
        if (alertMode && popup != null && menuMode) {
            popup.onPointerPressed(x, y);
            repaint();
            return;
        }

        if (alertMode) {
            try {
                // Rebuilds the popup height the same way drawPopup does, so the close icon is
                // tested where it was drawn. Touching it dismisses the alert without calling its
                // listener.
                Vector alertLines = UiComponent.wrapText(alertText2, screenWidth - 16 - inputIcon.getWidth(), 0, softKeyFont);
                int rectHeight = alertLines.size() * lineHeight + 40;

                if (rectHeight < (screenHeight >> 2)) {
                    rectHeight = screenHeight >> 2;
                } else if (rectHeight > screenHeight - (screenHeight / 5) && !paused) {
                    rectHeight = screenHeight - (screenHeight / 5);
                }
                // close the alert when its icon is touched
                if (!paused && isInside(screenWidth - 4 - inputIcon.getWidth() - 2, screenHeight - rectHeight + 2,
                        inputIcon.getWidth(), inputIcon.getHeight(), x, y)
                        || paused && isInside(screenWidth - 4 - inputIcon.getWidth() - 2, 5,
                        inputIcon.getWidth(), inputIcon.getHeight(), x, y)) {
                    closeAlert();
                    commandType = 0;
                    if (pendingAlert != null) {
                        pendingAlert.release();
                    }
                    pendingAlert = null;
                    popPendingAlert();
                    updateCommands();
                    repaint();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (menuMode) {
            view.layout.onPointerPressed(x, y);
            repaint();
            return;
        }
        if (inlineEditMode) {
            if (inlineInputField == null
                    || inlineInputField.getMarginLeft() >= x
                    || x >= inlineInputField.getMarginLeft() + inlineInputField.getItemWidth()
                    || inlineInputField.getMarginTop() >= y
                    || inlineInputField.getMarginTop() + inlineInputField.getItemHeight() <= y) {
                if (inlineInputField != null) {
                    if (textEditor.onPointerPressed(x, y)) {
                        if (textEditor.getCursorIndex() >= GridView.getTextLength()) {
                            inlineInputField.adjustScroll(true);
                            repaint();
                            return;
                        }
                        char keyChar = textEditor.getCurrentChar();
                        if (keyChar == '\u2190') {
                            // Deleting a character.
                            inlineInputField.onKeyRepeated(-8);
                            repaint();
                            return;
                        }
                        if (textEditor.getMode() == 2) {
                            if (keyChar == '\u2190') {
                                // Deleting a character.
                                inlineInputField.onKeyRepeated(-8);
                                repaint();
                                return;
                            }
                            if (keyChar == '\u2191') {
                                if (!textEditor.caseSensitive) {
                                    textEditor.caseSensitive = true;
                                } else if (textEditor.caseSensitive) {
                                    textEditor.caseSensitive = false;
                                }
                                repaint();
                                return;
                            }
                            if (keyChar == '\u2386') {
                                try {
                                    sendKey(-5);
                                } catch (Exception e) {
                                    System.out.println(e.getMessage());
                                }
                                repaint();
                                return;
                            }
                            if (!textEditor.caseSensitive && (keyChar >= 'A' && keyChar < '[')) {
                                keyChar = (char) (keyChar + 32);
                            }
                        }
                        if (inlineInputField.getTitle().length() < inlineInputField.getMaxLength()) {
                            inlineInputField.insertChar(keyChar);
                            inlineInputField.resetDirty(false);
                            inlineInputField.adjustScroll(true);
                        }
                        if (inlineInputField.getInputType() == 2) {
                            inlineInputField.startBlinker();
                        }
                    } else {
                        inlineEditMode = false;
                        updateCommands();
                        releaseEditors();
                    }
                    repaint();
                    return;
                }
                inlineEditMode = false;
                updateCommands();
                releaseEditors();
            }
            return;
        }
        // Taps on the up and down arrows move focus. Form mode calls moveUp/moveDown directly;
        // list mode feeds key codes -1 and -2 through keyPressed. The up arrow's box starts at
        // contentOffset in form mode, and 6 pixels below the tab strip in list mode.
        if (hasRightArrow || hasDownArrow) {
            if (view.mode == VIEW_MODE_FORM) {
                if (x > (screenWidth - 1 - menuIcon.getWidth())
                        && y > contentOffset
                        && x < screenWidth - 1
                        && y < (contentOffset + menuIcon.getHeight())) {
                    moveUp();
                    defaultVisible = false;
                    updateCommandLabels();
                    lastFocusIndex = view.focusIndex;
                    repaint();
                    return;
                }
                if (x > (screenWidth - 1 - scrollDownImage.getWidth())
                        && y > screenHeight - 1 - scrollDownImage.getHeight()
                        && x < screenWidth - 1 && y < screenHeight - 1) {
                    moveDown();
                    defaultVisible = false;
                    updateCommandLabels();
                    lastFocusIndex = view.focusIndex;
                    repaint();
                    return;
                }
            } else if (view.mode == VIEW_MODE_LIST) {
                // Move Up
                if (x > (screenWidth - 1 - menuIcon.getWidth())
                        && y > ((MenuItem) view.tabs.elementAt(view.tabIndex)).getItemHeight2()
                        + menuOffset + 6
                        && y < ((MenuItem) view.tabs.elementAt(view.tabIndex)).getItemHeight2()
                        + menuOffset + 6 + menuIcon.getHeight()
                        && x < screenWidth - 1) {
                    keyPressed(-1);
                    return;
                }
                // Move Down
                if (x > (screenWidth - 1 - scrollDownImage.getWidth())
                        && y > screenHeight - 1 - scrollDownImage.getHeight()
                        && x < screenWidth - 1 && y < screenHeight - 1) {
                    keyPressed(-2);
                    return;
                }
            }
        }

        boolean bListItem = false;
        UiComponent item = view.currentItem;
        // A touchable list takes the tap in content coordinates (y minus scrollOffset); a state 6
        // item also passes it to the view.
        if (item.state == 2 && ((ScrollableChoiceItem) item).isTouchable()) {
            bListItem = true;
        }
        if (item.state == 6) {
            setViewOffset(x, y);
        }

        if (bListItem) {
            // Send key press to item
            item.setEnabled(true);
            item.onPointerPressed(x, y - view.scrollOffset);
            defaultVisible = false;
            updateCommandLabels();
            repaint();
            return;
        }
        // Scans from the last item. Buttons are tested against unscrolled coordinates, between
        // marginTop and buttonHeight.
        for (int i = view.items.size() - 1; i >= 0; i--) {
            if (((UiComponent) view.items.elementAt(i)).state == 0) {
                ButtonItem b = (ButtonItem) view.items.elementAt(i);
                if (y > b.marginTop && y < b.buttonHeight
                        && x > b.marginLeft
                        && x < (b.marginLeft + b.width)) {
                    b.onPointerPressed(x, y);
                    return;
                }
            } else {
                UiComponent ref = (UiComponent) view.items.elementAt(i);
                // A tap in the tab strip band selects the tab under x in list mode, keeping the
                // current tab when x is past the last one. Otherwise it goes to a focused
                // MessageBubble, or focuses a tapped one.
                if (y >= menuOffset && y <= menuOffset + tabRowHeight) {
                    if (view.mode == VIEW_MODE_LIST) {
                        // determine which tab is selected
                        int index = view.tabIndex;
                        for (int cnt = 0; cnt < view.tabs.size(); cnt++) {
                            if (x >= cnt * tabWidth && x < (cnt + 1) * tabWidth) {
                                index = cnt;
                                break;
                            }
                        }
                        if (menu != null) {
                            dismissMenu();
                            needsRelayout = false;
                        }
                        selectItem(index);
                        defaultVisible = false;
                        updateCommandLabels();
                        repaint();
                        return;
                    }
                    if (view.currentItem.state == 5) {
                        MessageBubble pageItem = (MessageBubble) view.currentItem;
                        pageItem.onPointerPressed(x, y - view.scrollOffset);
                        repaint();
                        return;
                    }
                    if (ref.state == 5) {
                        focusItem(view.currentItem, false);
                        focusItem((UiComponent) view.items.elementAt(i), true);
                        repaint();
                        return;
                    }
                } else if (y > ref.marginTop + view.scrollOffset
                        && y < ref.buttonHeight + view.scrollOffset
                        && x > ref.marginLeft
                        && x < ref.marginLeft + ref.width) {
                    view.focusIndex = i;
                    if (view.currentItem.state == 5 && ((UiComponent) view.items.elementAt(view.focusIndex)).state != 5) {
                        MessageBubble pageItem = (MessageBubble) view.currentItem;
                        if (pageItem.isSelected()) {
                            pageItem.setSelected(false);
                        }
                    }
                    focusItem(view.currentItem, false);
                    focusItem((UiComponent) view.items.elementAt(view.focusIndex), true);

                    if (lastFocusIndex != view.focusIndex) {
                        if (lastFocusIndex > view.focusIndex) {
                            scrollToBottom();
                        } else {
                            scrollToTop();
                        }
                    }
                    if (view.currentItem.state == 2 && lastFocusIndex == view.focusIndex) {
                        setViewOffset(x, y);
                    }
                    if (lastFocusIndex != view.focusIndex) {
                        lastFocusIndex = view.focusIndex;
                        setViewOffset(x, y);
                    } else if (view.currentItem.state == 8) {
                        if (lastFocusIndex == view.focusIndex) {
                            setViewOffset(x, y);
                        }
                    } else {
                        // Send key press to item
                        ref.onPointerPressed(x, y - view.scrollOffset);
                    }

                    repaint();
                    return;
                }
            }
        }
    }

    /**
     * Releases every ButtonItem, not just a pressed one. Menu and grid releases only repaint or
     * clear the grid selection.
     */
    protected final void pointerReleased(int x, int y) {
        if (menuMode) {
            repaint();
            return;
        }
        if (inlineEditMode && textEditor != null) {
            textEditor.deselect();
            repaint();
            return;
        }

        for (int i = 0; i < view.items.size(); i++) {
            if (((UiComponent) view.items.elementAt(i)).state == 0) {
                ButtonItem b = (ButtonItem) view.items.elementAt(i);
                b.release();
                repaint();
            }
        }
    }

    /**
     * Strict bounds: a point on the box's edge counts as outside.
     */
    private static boolean isInside(int x, int y, int width, int height, int cx, int cy) {
        if (cx > x && cx < x + width && cy > y
                && cy < y + height) {
            return true;
        }
        return false;
    }

    /**
     * Attaches view as the shown screen and detaches the previous one. A view whose size differs
     * from the screen is resized, and in list mode its current tab is reloaded. A dirty view is
     * relaid and its focus reapplied; a clean view without a current item focuses its first. Views
     * with flags 0 that carry a command list and owner install them. Setting the same view again
     * only refreshes showIcons and lastFocusIndex.
     */
    public final void setView(VContainer view) {
        lastFocusIndex = 0;

        if ((sonyPlatform && hasEnoughHeight()) || !sonyPlatform) {
            showIcons = true;
        } else {
            showIcons = false;
        }

        if (this.view == view) {
            return;
        }

        viewTop = 0;
        atEdge = false;
        detachView();
        this.view = view;
        if (this.view == null) {
            return;
        }
        if (this.view.width != screenWidth || this.view.height != screenHeight) {
            this.view.sizeChanged(screenWidth, screenHeight);
            // Select current page
            if (this.view.mode == VIEW_MODE_LIST) {
                selectItem(this.view.tabIndex);
            }
        }

        if (!this.view.dirty && this.view.currentItem == null
                && this.view.items != null && this.view.items.size() > 0) {
            focusItem((UiComponent) this.view.items.elementAt(0), true);
        }

        viewTop = 0;
        viewBottom = screenHeight;
        if (this.view.title != null) {
            contentOffset = menuOffset + headerImage.getHeight();
        } else {
            contentOffset = 0;
        }

        if (this.view.dirty) {
            this.view.dirty = false;
            relayoutItems();
            setSelectedIndex(this.view.focusIndex);
        }
        this.view.attached = true;

        if (this.view.flags == 0 && this.view.getLayout() != null
                && this.view.getOwner() != null) {
            setView(this.view.getLayout(), this.view.getOwner());
        }
        repaint();
    }

    /**
     * Removes the high-level commands of the view being left (VContainer.refreshCanvas). Views keep
     * no command list of their own yet, so there is nothing to remove.
     */
    public final void resetView() {
    }

    /**
     * Marks the view detached; views whose flags equal their alignment also trigger
     * VContainer.refreshCanvas.
     */
    private void detachView() {
        if (view != null) {
            if (view.flags == view.alignment) {
                VContainer.refreshCanvas();
            }
            view.attached = false;
        }
    }

    public final VContainer getView() {
        return view;
    }

    /**
     * Stores the tab strip style used by drawView: 1 is icon tabs with a label row, 0 text tabs, 2
     * icon tabs without the label row.
     */
    public final boolean setViewMode2(byte mode) {
        if (view == null) {
            return false;
        }
        view.layoutType = mode;
        return true;
    }

    /**
     * Adds component to the notice text unless it already appears there as a substring, separated
     * by a comma and a space, so "x" then "y" gives "x, y". A new bar is created when none shows,
     * and only then does setMenu shift the layout.
     */
    public final void notifyNewMessage(String component) {
        ScrollingLabel navBar = menu;

        if (navBar == null) {
            navBar = new ScrollingLabel();
        }

        String label = navBar.getText();
        if (label == null) {
            label = component;
        } else if (label.indexOf(component) == -1) {
            StringBuffer db = new StringBuffer(label);
            label = db.append(",").append(SPACE).append(component).toString();
            db.delete(0, db.length());
        }
        navBar.setContent(label, (Image) null);
        setMenu(navBar);
    }

    /**
     * True on every platform except a sonyPlatform one whose content height is at most
     * minTouchHeight (156).
     */
    public final boolean hasEnoughHeight() {
        if (!sonyPlatform) {
            return true;
        }
        if (sonyPlatform && screenHeight > minTouchHeight) {
            return true;
        }
        return false;
    }

    public final boolean isSonyPlatform() {
        return sonyPlatform;
    }

    /**
     * Reads the platform property on each call and tests its lower-cased form against w950Prefix.
     */
    public final boolean isW950Platform() {
        String plat = System.getProperty("microedition.platform");
        if (plat.toLowerCase().startsWith(w950Prefix)) {
            return true;
        }
        return false;
    }

    /**
     * Each editor is destroyed before being dropped, so the next setViewOffset(char[],int)
     * builds new ones.
     */
    private void releaseEditors() {
        if (textEditor != null) {
            textEditor.destroy();
            textEditor = null;
        }

        if (inlineInputField != null) {
            inlineInputField.destroy();
            inlineInputField = null;
        }
    }

    public final void setBackground(int col) {
        backgroundColor = 16777215;
    }

    /**
     * Colours of the self-drawn soft-key bar: text, fill and outline.
     */
    public final void setBodyColors(int text, int back, int border) {
        softKeyBorder = border;
        softKeyBackground = back;
        softKeyText = text;
    }

    /**
     * Clears rs's alertListener, so later alert commands notify no one, and always returns null.
     */
    static CommandListener2 detachListener(FormCanvas rs, CommandListener2 l) {
        rs.alertListener = null;
        return null;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
