/*
 * Base class for drawable, focusable widgets. It holds per-widget layout numbers (margins,
 * padding, width, font-based heights) and state flags, while a shared set of static colours is
 * replaced as a group by the setTheme methods and resetTheme. Subclasses supply painting, sizing
 * and key and pointer handling through the abstract hooks. Static helpers handle text layout:
 * splitString cuts on a separator, wrapText fits text to a pixel width and falls back to wrapWord
 * for over-long words, drawLines and drawLinesSpaced paint the resulting lines and return the next
 * y, and truncateText shortens a single line with an ellipsis.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class UiComponent {
	
    public int marginLeft = 10;
    public int marginTop = 20;
    protected int padding = 4;
    public static int colorLight = 16777215;
    public static int colorDark = 0;
    public static int colorAccent = 6908265;
    public static int colorMuted = 0;
    public static int colorBorder = 1336440;
    public static int colorBackground = 16777215;
    public static int colorText = 2832470;
    public static int colorFrame = 12632256;
    public static int colorHighlight = 16777215;
    public static int colorSelection = 1052927;
    public Font font = FormCanvas.smallFont;
    public Font boldFont = FormCanvas.boldFont;
    /**
     * Measured from the font during field initialisation; the constructor measures it again after
     * reassigning the fonts.
     */
    public int lineHeight = this.font.getHeight();
    private boolean pressed = false;
    private boolean active;
    private boolean enabled;
    /**
     * These three heights are fixed from lineHeight during field initialisation, which runs before
     * the constructor body, so a later change to lineHeight does not update them.
     */
    public int buttonHeight = this.lineHeight + 2;
    public int itemHeight = this.lineHeight + 2;
    public int rowHeight = this.lineHeight + 2;
    public int width = 150;
    public boolean dirty;
    private boolean initialized = true;
    protected boolean hidden = false;
    protected boolean focusable = false;
    public static int colorTitleBg = 0;
    public static int colorTitleText = 16316669;
    public static int colorHeader = 23451;
    public static int colorBorderLight = 10862295;
    public static int colorBorderDark = 1332600;
    public static int colorShadow = 1332600;
    public static int colorPanel = 13757434;
    public static int itemLimit = 32767;
    public static int opacity = 156;
    public static int colorError = 0;
    public static int colorCaret = 0;
    public static int colorSelectedText = -5849123;
    /**
     * Static initialisers run in declaration order, so this takes colorCaret's starting value 0;
     * after that it changes only through setThemeDark, setThemeFull and resetTheme.
     */
    private static int colorCaretFallback = colorCaret;
    public static int colorHover = 4408909;
    public static int colorDisabledText = 9125423;
    public static int colorPrompt = 16777215;
    public static int colorSeparator = 0;
    public static int colorScroll = 16316669;
    public boolean running;
    public boolean needsRedraw = false;
    protected VContainer screen;
	protected byte state = 0;

    public UiComponent() {
        this.font = FormCanvas.smallFont;
        this.boldFont = FormCanvas.boldFont;
        this.lineHeight = this.font.getHeight();
    }

    public abstract void update();

    protected abstract void destroy();

    protected abstract void onSizeChanged(int p0, int p1);

    public abstract void paint(Graphics p0);

    protected abstract void onKeyPressed(int p0);

    protected abstract void onKeyReleased(int p0);

    protected abstract void onKeyRepeated(int p0);

    protected abstract boolean onPointerPressed(int p0, int p1);

    protected abstract void onPointerReleased(int p0, int p1);

    /**
     * Sets colorBorder from width and colorLight from focused, and zeroes the background,
     * highlight, dark and selection colours.
     */
    public static void setThemeLight(final int width, final int height, final int func, final int event, final int focused, final int y6) {
    	colorBorder = width;
    	colorBackground = 0;
    	colorHighlight = 0;
    	colorDark = 0;
    	colorLight = focused;
    	colorSelection = 0;
    }

    /**
     * Sets fixed values for the caret, caret fallback, selected-text, hover and disabled-text
     * colours.
     */
    public static void setThemeDark(final int width, final int height, final int func, final int event, final int focused) {
    	colorCaret = 16777215;
    	colorSelectedText = 5117519;
    	colorCaretFallback = 16777215;
    	colorHover = 5117519;
    	colorDisabledText = 0;
    }

    /**
     * Maps width to the title background and event, focused and y6 to the light border, dark
     * border and shadow colours, and sets fixed title-text and header colours.
     */
    public static void setThemeAccent(final int width, final int height, final int func, final int event, final int focused, final int y6) {
    	colorTitleBg = width;
    	colorTitleText = 16777215;
    	colorHeader = 0;
    	colorBorderLight = event;
    	colorBorderDark = focused;
    	colorShadow = y6;
    }

    /**
     * y6 is written to the panel, border, header, light border and selected-text colours, so they
     * all share one value. colorHover is copied after colorCaretFallback is set, so it ends up
     * equal to focused.
     */
    static void setThemeFull(final int width, final int height, final int func, final int event, final int focused, final int y6, final int recHeight, final int toolBarHeight) {
    	colorPanel = y6;
    	colorBorderLight = y6;
    	colorHeader = y6;
    	colorBorder = y6;
    	colorBorderDark = width;
    	colorShadow = height;
    	itemLimit = func;
    	opacity = event;
    	colorCaretFallback = focused;
    	colorCaret = focused;
    	colorSelectedText = y6;
    	colorHover = colorCaretFallback;
    	colorSeparator = recHeight;
    	colorScroll = toolBarHeight;
    }

    /**
     * Restores only the colours listed here, and colorHover again follows colorCaretFallback, so
     * both become -1. colorLight, colorBackground, colorDark and the other colours keep whatever a
     * theme setter last wrote.
     */
    static void resetTheme() {
    	colorBorder = 39423;
    	colorHeader = 23451;
    	colorBorderLight = 6928357;
    	colorBorderDark = 7651822;
    	colorShadow = 13757434;
    	colorPanel = 5117519;
    	colorError = 16777215;
    	itemLimit = 32767;
    	opacity = 156;
    	colorSelectedText = -9848859;
    	colorCaretFallback = -1;
    	colorCaret = -1;
    	colorHover = colorCaretFallback;
    	colorSeparator = 10117789;
    	colorScroll = 16777215;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public void setActive(final boolean active) {
    	this.active = active;
    }

    public final void setEnabled(final boolean enabled) {
    	this.enabled = enabled;
    }

    public final boolean isLocked() {
        return false;
    }

    public final void setInitialized(final boolean initialized) {
    	this.initialized = initialized;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Splits text into lines no wider than n pixels in the given font. The first line of each
     * paragraph is limited to n - n2 so it can follow an indent of n2. Null input gives an empty
     * vector; if an exception occurs, it is printed and the lines built so far are returned.
     */
    public static Vector wrapText(String s, final int n, final int n2, final Font font) {
        final Vector<String> vector = new Vector<String>(1);
        if (s == null) {
            return vector;
        }
        try {
            String[] array;
            // Text that contains a newline is handled one paragraph at a time; an empty paragraph
            // produces no line, so blank lines are dropped.
            if (s.indexOf("\n") != -1) {
                array = splitString(s, "\n");
            } else {
                array = new String[0];
            }
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; ++i) {
                    final String[] splitString = splitString(array[i], FormCanvas.SPACE);
                    // Each paragraph starts again with the shorter first-line budget.
                    int n3 = n - n2;
                    s = FormCanvas.EMPTY_STRING;
                    for (int j = 0; j < splitString.length; ++j) {
                        String substring;
                        if (j < splitString.length - 1) {
                            // Every word except the last keeps its trailing separator, so joined
                            // words keep the original spacing.
                            substring = new StringBuffer().append(splitString[j]).append(FormCanvas.SPACE).toString();
                        } else {
                            substring = splitString[j];
                        }
                        if (font.stringWidth(s) + font.stringWidth(substring) <= n3) {
                            s = new StringBuffer().append(s).append(substring).toString();
                        }
                        else {
                            // The current line is full: it is flushed, the budget switches to the
                            // full width n, and the next line starts with this word.
                            if (s.length() > 0) {
                                vector.addElement(s);
                                n3 = n;
                                s = substring;
                            }
                            // The word is too wide even for a line of its own, so wrapWord splits
                            // it by characters. Its last piece is taken back off the vector and
                            // becomes the current line, so the following words can continue on it.
                            if (font.stringWidth(substring) > n3) {
                                // The indent applies only while the first line is still being
                                // filled, which is why 0 is passed once the budget is already n.
                                if (n3 == n) {
                                    wrapWord(substring, n, 0, font, vector);
                                }
                                else {
                                    wrapWord(substring, n, n2, font, vector);
                                    n3 = n;
                                }
                                s = vector.lastElement().toString();
                                vector.removeElementAt(vector.size() - 1);
                            }
                        }
                    }
                    if (s.length() > 0) {
                        vector.addElement(s);
                    }
                }
            }
            else {
                // Same steps as the paragraph loop above, applied to the whole string.
                final String[] splitString = splitString(s, FormCanvas.SPACE);
                int n3 = n - n2;
                s = FormCanvas.EMPTY_STRING;
                for (int j = 0; j < splitString.length; ++j) {
                    String substring;
                    if (j < splitString.length - 1) {
                        substring = new StringBuffer().append(splitString[j]).append(FormCanvas.SPACE).toString();
                    }
                    else {
                        substring = splitString[j];
                    }
                    if (font.stringWidth(s) + font.stringWidth(substring) <= n3) {
                        s = new StringBuffer().append(s).append(substring).toString();
                    }
                    else {
                        if (s.length() > 0) {
                            vector.addElement(s);
                            n3 = n;
                            s = substring;
                        }
                        if (font.stringWidth(substring) > n3) {
                            if (n3 == n) {
                                wrapWord(substring, n, 0, font, vector);
                            }
                            else {
                                wrapWord(substring, n, n2, font, vector);
                                n3 = n;
                            }
                            s = vector.lastElement().toString();
                            vector.removeElementAt(vector.size() - 1);
                        }
                    }
                }
                if (s.length() > 0) {
                    vector.addElement(s);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return vector;
    }

    /**
     * Splits an over-wide word into pieces and appends each piece to vector. The first piece may
     * use n - 2 - n2 - 4 pixels and later pieces n - 2. The search for each cut starts at n5
     * characters, an estimate based on the width of "WM", and grows one character at a time while
     * the prefix still fits, keeping the longest prefix that fits.
     */
    private static Vector wrapWord(String s, final int n, final int n2, final Font font, final Vector vector) {
        final int n3 = n - 2;
        int n4 = n3 - n2 - 4;
        final int n5 = n4 / font.stringWidth("WM");
        int n6 = 0;
        String substring = FormCanvas.EMPTY_STRING;
        // n7 is set to n5 after each piece, so cutting continues only while the remainder is
        // longer than n5 characters.
        for (int n7 = 0; n7 < s.length(); n7 = n5) {
            int n8;
            for (n8 = n5; n6 + 4 < n4 && n8 <= s.length() && (n6 = font.substringWidth(s, 0, n8)) <= n4; ++n8) {
                substring = s.substring(0, n8);
            }
            n6 = 0;
            // Once the search runs past the end, the whole remainder fits and is appended after
            // the loop.
            if (n8 > s.length()) {
                break;
            }
            // The search stops one character past the last prefix that fit, so the remainder
            // starts at n8 - 1, right after the piece being stored.
            s = s.substring(n8 - 1);
            vector.addElement(substring);
            n4 = n3;
        }
        if (s.length() > 0) {
            vector.addElement(s);
        }
        return vector;
    }

    /**
     * Draws each line with anchor 36 (Graphics.LEFT | Graphics.BOTTOM), so y marks the line's
     * bottom edge, and only the first line is shifted right by x. Lines advance by font height +
     * 1, and the y after the last line is returned. Example: two lines, font height 12, n2 = 10,
     * n3 = 0 give bottoms at 12 and 25 and a return value of 36.
     */
    public static int drawLines(final Graphics graphics, final Vector vector, final int x, final int n, int n2, final Font f, final int color, int n3) {
        n3 += 2;
        final int lineStep = f.getHeight() + 1;
        graphics.setFont(f);
        graphics.setColor(color);
        for (int index = 0; index < vector.size(); ++index) {
            final String s = (String)vector.elementAt(index);
            if (index == 0) {
                graphics.drawString(s, n + x, n2 + n3, 36);
            }
            else {
                graphics.drawString(s, n, n2 + n3, 36);
            }
            n2 += lineStep;
        }
        return n2;
    }

    /**
     * Works like drawLines, but the caller sets the line step n4, and the offset n3 is used
     * without the extra 2.
     */
    public static int drawLinesSpaced(final Graphics graphics, final Vector vector, final int x, final int n, int n2, final Font f, final int color, final int n3, final int n4) {
        graphics.setFont(f);
        graphics.setColor(color);
        for (int index = 0; index < vector.size(); ++index) {
            final String s = (String)vector.elementAt(index);
            if (index == 0) {
                graphics.drawString(s, n + x, n2 + n3, 36);
            }
            else {
                graphics.drawString(s, n, n2 + n3, 36);
            }
            n2 += n4;
        }
        return n2;
    }

    public final int getMarginLeft() {
        return this.marginLeft;
    }

    public final int getMarginTop() {
        return this.marginTop;
    }

    public final int getItemWidth() {
        return this.width;
    }

    public final int getItemHeight() {
        return this.itemHeight;
    }

    /**
     * Returns s unchanged when it fits in n pixels. Otherwise it returns the longest prefix that
     * fits in n minus the ellipsis width minus 2, followed by FormCanvas.ELLIPSIS. Null input
     * returns null.
     */
    public static String truncateText(final String s, final int n, final Font font) {
        if (s == null) {
            return null;
        }
        if (font.stringWidth(s) <= n) {
            return s;
        }
        final int n2 = n - font.stringWidth(FormCanvas.ELLIPSIS) - 2;
        // The first guess at the cut comes from the width of "Wi". The next loop shrinks it until
        // the prefix fits, and the loop after that grows it one character at a time.
        final int start = n2 / font.stringWidth("Wi");
        int width = 0;
        String truncated = FormCanvas.EMPTY_STRING;
        if (0 < s.length()) {
            int end = start;
            while (end > 0 && font.substringWidth(s, 0, end) > n2) {
                --end;
            }
            // Stops when a longer prefix would overflow, or once the last measured width is within
            // 4 pixels of the budget.
            while (width + 4 < n2) {
                width = font.substringWidth(s, 0, end);
                if (width > n2) {
                    break;
                }
                truncated = s.substring(0, end);
                ++end;
            }
            return new StringBuffer().append(truncated).append(FormCanvas.ELLIPSIS).toString();
        }
        return null;
    }

    public final void setScreen(final VContainer screen) {
    	this.screen = screen;
    }

    public int getTabIndex() {
        return 0;
    }

    /**
     * update() runs before running is cleared.
     */
    public void refresh() {
    	this.update();
    	this.running = false;
    }

    /**
     * By default a component is neither scrollable nor touchable; a subclass overrides these to
     * opt in.
     */
    public boolean isScrollable() {
        return false;
    }

    public boolean isTouchable() {
        return false;
    }

    public String getTitle() {
        return null;
    }

    /**
     * Splits on every occurrence of the separator and keeps empty pieces. For example, "a,,b"
     * split on "," gives ["a", "", "b"], a trailing separator gives a trailing "", and no match
     * gives a one-element array holding the input. A null argument returns null.
     */
    public static String[] splitString(String substring, final String s) {
        if (substring == null || s == null) {
            return null;
        }
        final Vector<String> vector = new Vector<String>(1, 1);
        for (int i = substring.indexOf(s); i >= 0; substring = substring.substring(i + s.length()), i = substring.indexOf(s)) {
            vector.addElement(substring.substring(0, i));
        }
        vector.addElement(substring);
        final String[] array = new String[vector.size()];
        if (vector.size() > 0) {
            for (int j = 0; j < vector.size(); ++j) {
                array[j] = (String)vector.elementAt(j);
            }
        }
        return array;
    }
}
