package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * VItem are the Components like text field, Drop down which are added to Form.
 */
public abstract class VItem {
	public int XPOS = 10, YPOS = 20;// Component position axis temporarily
	protected int OFFSET_TEXT_X = 4;// offset from Component X
	/**
	 * These colour fields are static, so every setter below changes the colours of all items at
	 * once.
	 */
	public static int COLOR_BACK = 0xFFFFFF;
	public static int COLOR_TEXT = 0x000000;
	public static int COLOR_BORDER = 0x696969;
	public static int COLOR_TEXT_HIGHLIGHT = 0x000000;
	public static int COLOR_BACK_HIGHLIGHT = 0x696969;
	public static int COLOR_FOCUS_GAINED = 0x147878;
	public static int DROPDOWN_COLOR_FOCUS_GAINED = 0xA5BED7;
	public static int COLOR_FOCUS_LOST = 0xFFFFFF;
	public static int COLOR_DISABLE_HIGHLIGHT = 0xC0C0C0;
	public static int COLOR_DISABLE_COMMAND = 0xC0C0C0;
	public static int COLOR_TITLE = 0xFFFFFF;
	public static int COLOR_CARET = 0x1010FF;
	public Font FONT = VFormCanvas.defaultFont;
	public Font BOLDFONT = VFormCanvas.defaultBoldFont;
	/**
	 * These heights are computed from the font read at field initialization. The constructor does
	 * not recompute END_Y, HEIGHT or HEIGHT_DRAW.
	 */
	public int m_FONTHeight = FONT.getHeight();
	protected boolean transperancy = false;
	protected boolean focus;
	protected boolean selected;
	public int END_Y = m_FONTHeight + 2;
	public int HEIGHT = m_FONTHeight + 2, HEIGHT_DRAW = m_FONTHeight + 2;
	public int WIDTH = 150;
	public boolean m_disabled;
	private boolean m_focussable = true;
	protected boolean isObjectDistroyed = false;
	protected boolean m_Open = false;
	public static int	m_highLightTextColor=0;
	public static int m_bckGndColor = 0XF8F8FD;
	public static int m_txtColor = 0X005B9B;
	public static int m_highlghtColor = 0XA5BED7;
	public static int m_borderColor = 0X145578;
	public static int m_border3DColor = 0X145578;
	public static int TB_MainTab = 0xD1EBFA;
	public static int text_sender = 0x7fff;
	public static int text_rcvr = 0x9c;
	public static int titleTextColor = 0x000000;
	public static int m_SelectedForeColor = 0x000000;
	public static int m_SelectedBackColor = 0xFFA6BFDD;
	/**
	 * This copies the value once during class initialization. Changing m_SelectedForeColor later
	 * does not change this field.
	 */
	public static int m_SelectedTextColor = m_SelectedForeColor;
	public static int m_SelectedBorderColor = 0x43464D;
	public static int m_emptyTreeMessageColor = 0x8B3E2F;
	public static int m_treeBackFillColor = 0xFFFFFF;
	public static int m_treeSelectedForeColor = 0x000000;
	public static int m_foregroundColor = 0x000000;
	public static int m_backgroundColor = 0xF8F8FD;
	public boolean m_locationChanged;
	public boolean m_sendPaintCallback = false;
	protected VForm m_parentForm;
	/**
	 * These are control-type codes 0 to 11. The default m_ControlCode of 0 equals VButton.
	 */
	public final static byte VButton = 0;
	public final static byte VCheckBox = 1;
	public final static byte VDropdown = 2;
	public final static byte VGridView = 3;
	public final static byte VMenu = 4;
	public final static byte VRichTextbox = 5;
	public final static byte VStaticItem = 6;
	public final static byte VTabPage = 7;
	public final static byte VTextField = 8;
	public final static byte VTicker = 9;
	public final static byte VTreeView = 10;
	public final static byte VSearchTreeView = 11;
	protected byte m_ControlCode = 0;

	public VItem() {
		FONT = VFormCanvas.defaultFont;
		BOLDFONT = VFormCanvas.defaultBoldFont;
		m_FONTHeight = FONT.getHeight();
	}

	public static void setColorFocusGainedAndEmptyTreeMessage(int p_ColorFocusgained, int p_ColorEmtyTreeMessage)
	{
		COLOR_FOCUS_GAINED=p_ColorFocusgained;
		m_emptyTreeMessageColor=p_ColorEmtyTreeMessage;
	}
	public static void setRichTextBoxColors(int p_TB_MainTab,int p_text_sender,int p_text_rcvr,int p_titleTextColor)
	{
		TB_MainTab=p_TB_MainTab;
		text_sender=p_text_sender;
		text_rcvr=p_text_rcvr;
		titleTextColor=p_titleTextColor;
	}
	public static void setFocusColors(int p_COLOR_FOCUS_GAINED, int p_COLOR_FOCUS_LOST, int p_COLOR_TITLE, int p_COLOR_TEXT,
			int p_COLOR_BACK, int p_COLOR_CARET) {
		COLOR_FOCUS_GAINED = p_COLOR_FOCUS_GAINED;
		COLOR_FOCUS_LOST = p_COLOR_FOCUS_LOST;
		COLOR_TITLE = p_COLOR_TITLE;
		COLOR_TEXT = p_COLOR_TEXT;
		COLOR_BACK = p_COLOR_BACK;
		COLOR_CARET = p_COLOR_CARET;

	}
	public static void setTreeViewColor(int p_SelectedForeColor,int p_SelectedBackColor,int p_SelectedTextColor,int p_SelectedBorderColor,int p_emptyTreeMessageColor)
	{
		m_SelectedForeColor=p_SelectedForeColor;
		m_SelectedBackColor=p_SelectedBackColor;
		m_SelectedTextColor=p_SelectedTextColor;
		m_SelectedBorderColor=p_SelectedBorderColor;
		m_emptyTreeMessageColor=p_emptyTreeMessageColor;
	}
	/**Sets the menu colors:
	m_highLightTextColor-->highlighted text color
	m_bckGndColor-->background color fill
	m_txtColor-->text color
	m_highlghtColor-->highlight color
	m_borderColor-->border color
	m_border3DColor-->3D border color
	**/
	public static void setMenuColor(int p_highLightTextColor,int p_bckGndColor,int p_txtColor,int p_highlghtColor,int p_borderColor,int p_border3DColor)
	{
		m_highLightTextColor=p_highLightTextColor;
		m_bckGndColor=p_bckGndColor;
		m_txtColor=p_txtColor;
		m_highlghtColor=p_highlghtColor;
		m_borderColor=p_borderColor;
		m_border3DColor=p_border3DColor;
	}
	
	/**
	 * Applies one color theme to all items.
	 * @param p_SelectedBackColor used for highlights, focus and selection background
	 * @param p_SelectedForeColor used for selection text and border
	 * @param p_ScrollForeG used for scroll foreground
	 * @param p_ScrollBackG used for scroll background
	 */
	static void setThemeforAllVItems(int p_colorFocusGained,int p_border,int p_3dborder,int p_RTBsenderTxtColor,
			int p_RTBrcvrTxtColor, int p_SelectedForeColor, int p_SelectedBackColor,int p_ScrollForeG,int p_ScrollBackG)
	{
		// One selection back colour drives the tab, highlight, menu text, focus and selection
		// background.
		TB_MainTab=p_SelectedBackColor;
		
		m_highlghtColor=p_SelectedBackColor;
		m_txtColor=p_SelectedBackColor;
		COLOR_FOCUS_GAINED=p_SelectedBackColor;
		
		m_borderColor=p_border;
		m_border3DColor=p_3dborder;
		text_sender=p_RTBsenderTxtColor;
		text_rcvr=p_RTBrcvrTxtColor;
		m_SelectedTextColor=p_SelectedForeColor;
		m_SelectedForeColor=p_SelectedForeColor;
		m_SelectedBackColor=p_SelectedBackColor;
		// This copies the text colour assigned just above, so the selection border always matches
		// p_SelectedForeColor.
		m_SelectedBorderColor=m_SelectedTextColor;
		m_foregroundColor=p_ScrollForeG;
		m_backgroundColor=p_ScrollBackG;
	}
	public static void setColor_ForScrolls(int p_ScrollForeG,int p_ScrollBackG)
	{
		m_foregroundColor=p_ScrollForeG;
		m_backgroundColor=p_ScrollBackG;
	}
	static void resetThemeforAllVItems()
	{
		// These reset values differ from the field initializers; for example, COLOR_FOCUS_GAINED
		// starts as 0x147878 but is reset to 0x0099FF.
		COLOR_FOCUS_GAINED=0x0099FF;
		
		m_txtColor=0X005B9B;
		m_highlghtColor=0X69B7E5;
		m_borderColor=0X74C1EE;
		m_border3DColor=0XD1EBFA;
		
		TB_MainTab=0x4e164f;
		titleTextColor = 0xffffff;
		
		text_sender=0x7fff;
		text_rcvr=0x9c;
		m_SelectedBackColor= 0XFF69B7E5;
		// Graphics.setColor uses only the low 24 bits, so -1 draws as white and the 0xFF high byte
		// of m_SelectedBackColor has no effect there.
		m_SelectedTextColor=-1;
		m_SelectedForeColor=-1;
		// This must follow the assignment above, so the border also becomes -1.
		m_SelectedBorderColor=m_SelectedTextColor;
		m_foregroundColor=0x9A629D;
		m_backgroundColor=0xffffff;
	}
	public boolean isFocus() {
		return focus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setFocus(boolean p_focus) {
		this.focus = p_focus;
	}

	public void setSelected(boolean p_selected) {
		this.selected = p_selected;
	}

	public void setTransperancy(boolean transperancy) {
		this.transperancy = transperancy;
	}

	public boolean isTransperancy() {
		return transperancy;
	}

	public abstract void init();

	public abstract void paint(Graphics g);

	public abstract void clear();

	protected abstract void keyRepeated(int keyCode);

	protected abstract void keyReleased(int keyCode);

	protected abstract void keyPressed(int keyCode);

	/** 
	 * method to move a Component.
	 * @param 	x
	 * @param 	y	
	 * x and y are new co-ordinates which determines new location of the Component.
	 */
	protected abstract void setLocation(int x, int y);

	/**method to hide the compt*/
	protected void hide(){
		
	}
	public void setFocussable(boolean p_focussable) {
		m_focussable = p_focussable;
	}

	public boolean isFocussable() {
		return m_focussable;
	}

	/**this needs to be overridden by childs
	 * */
	protected void remove()
	{
		
	}
	protected abstract void destroy();

	public void setSize() {
		// init() runs first, and only then is the location-changed flag cleared.
		this.init();
		m_locationChanged = false;
	}

	protected abstract boolean pointerPressed(int x, int y);

	protected abstract void pointerReleased(int x, int y);

	protected abstract void pointerDragged(int x, int y);

	public void setParent(VForm obj) {
		this.m_parentForm = obj;
	}

	/**
	 * Used To Wrap Words For multiLine in Form and returns array of strings/lines.
	 * 
	 * @param 	p_Data 		String to be wrapped
	 * @param 	p_maxWidth 	Width of the Component/Area in which the Component is to be added
	 * @param	p_paraSpace spaces on left required for paragraph
	 * @param   p_font 		Required Font
	 * A newline breaks the text into paragraphs.
	 *  p_maxWidth is the max width required for a line and 
	 *  p_paraSpace is space required from left edge of Component if current string 
	 * about to be broken is start of paragraph
	 */
	public static Vector getWrappedText(String p_Data, int p_maxWidth,
			int p_paraSpace, Font p_font) {
		// Lines are only ever added to this vector and it is never null. Null text gives an empty
		// vector, and if an exception is thrown, the lines collected before it are returned.
		Vector wrappedLines = new Vector(1);
		if (p_Data == null)
			return wrappedLines;
		try {
			String[] t_splitStringNewLine = new String[0]; // array to be used if a newline is present
			if (p_Data.indexOf("\n") != -1) {
				// Each newline-separated part is wrapped as its own paragraph and gets the
				// p_paraSpace indent again.
				t_splitStringNewLine = split(p_Data, "\n");
			}
			String[] splitString = null; // array of words
			String singleLine = null;
			String word = null;
			int t_textWidth;
			if (t_splitStringNewLine != null
					&& t_splitStringNewLine.length > 0) {
				t_textWidth = p_maxWidth;
				for (int i = 0; i < t_splitStringNewLine.length; i++) {
					splitString = split(t_splitStringNewLine[i],
							VFormCanvas.SPACE_STRING);
					singleLine = VFormCanvas.EMPTY_STRING;
					// Only the first line of each paragraph loses p_paraSpace. For example, with
					// p_maxWidth 100 and p_paraSpace 10, the first line gets 90 pixels and every
					// later line gets 100.
					t_textWidth = p_maxWidth - p_paraSpace;
					for (int j = 0; j < splitString.length; j++) {
						// 	splitString is array of words
						if (j < splitString.length - 1) {
							// Every word except the last keeps its trailing space, so lines can be
							// built by plain concatenation.
							word = splitString[j] + VFormCanvas.SPACE_STRING;
						} else {
							word = splitString[j];
						}
						if (p_font.stringWidth(singleLine)
								+ p_font.stringWidth(word) <= t_textWidth) {
							singleLine += word;
						} else {
							if (singleLine.length() > 0) {
								wrappedLines.addElement(singleLine);
								// Once a line has been emitted, the paragraph indent no longer
								// applies, so the budget goes back to full width.
								t_textWidth = p_maxWidth;
								singleLine = word;
							}
							if (p_font.stringWidth(word) > t_textWidth) {
								/* break a long word to Lines while adding to vector */
								if (t_textWidth == p_maxWidth)
									breakWord(word, p_maxWidth, 0, p_font,
											wrappedLines);
								else {
									breakWord(word, p_maxWidth, p_paraSpace,
											p_font, wrappedLines);
									t_textWidth = p_maxWidth;
								}
								// The last piece of a broken word is taken back off the vector so
								// that the following words can still join it on the same line.
								singleLine = wrappedLines.lastElement()
										.toString();
								wrappedLines.removeElementAt(wrappedLines
										.size() - 1);
							}
						}
					}
					if (singleLine.length() > 0) {
						wrappedLines.addElement(singleLine);
					}
				}
			} else {
				// This is the single-paragraph path. It repeats the loop above once, without the
				// newline split.
				splitString = split(p_Data, VFormCanvas.SPACE_STRING);
				singleLine = VFormCanvas.EMPTY_STRING;
				t_textWidth = p_maxWidth - p_paraSpace;
				for (int i = 0; i < splitString.length; i++) {
					if (i < splitString.length - 1) {
						word = splitString[i] + VFormCanvas.SPACE_STRING;
					} else {
						word = splitString[i];
					}
					if (p_font.stringWidth(singleLine)
							+ p_font.stringWidth(word) <= t_textWidth) {
						singleLine += word;
					} else {
						if (singleLine.length() > 0) {
							wrappedLines.addElement(singleLine);
							t_textWidth = p_maxWidth;
							singleLine = word;
						}
						if (p_font.stringWidth(word) > t_textWidth) {
							/* break a long word to Lines while adding to vector */
							if (t_textWidth == p_maxWidth)
								breakWord(word, p_maxWidth, 0, p_font,
										wrappedLines);
							else {
								breakWord(word, p_maxWidth, p_paraSpace,
										p_font, wrappedLines);
								t_textWidth = p_maxWidth;
							}
							singleLine = (String) wrappedLines.lastElement();
							wrappedLines.removeElementAt(wrappedLines.size() - 1);
						}
					}
				}
				if (singleLine.length() > 0) {
					wrappedLines.addElement(singleLine);
				}
			}
			splitString = null;
			singleLine = null;
			word = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wrappedLines;
	}

	private static Vector breakWord(String p_longWord, int p_maxWidth,
			int p_paraSpace, Font p_font, Vector wrappedLines) {
		/*
		 * a long word is broken to lines with -2 from the required line width
		 * and each line is added to the vector of wrapped lines
		 */
		int i = 0;
		// Pieces are kept 2 pixels narrower than the line. The first piece also gives up
		// p_paraSpace and a further 4 pixels for the text offset.
		p_maxWidth = p_maxWidth - 2;
		int t_textWidth = p_maxWidth - p_paraSpace - 4; // 4 for offset text
														// from left
		int charWidth = p_font.stringWidth("WM"); // are biggest char of eng to
													// take 2 char width
		int approxChars = t_textWidth / charWidth; // compute aprox noof chars
													// possible in one line
		int subStringWidth = 0;
		String brokenLine = VFormCanvas.EMPTY_STRING;
		for (i = 0; i < p_longWord.length(); i = approxChars) {
			for (i = approxChars; subStringWidth + 4 < t_textWidth
					&& i <= p_longWord.length(); i++) {
				subStringWidth = p_font.substringWidth(p_longWord, 0, i);
				if (subStringWidth > t_textWidth)
					break;
				brokenLine = p_longWord.substring(0, i);
			}
			subStringWidth = 0;
			if (i > p_longWord.length())
				break;
			p_longWord = p_longWord.substring(i - 1);
			wrappedLines.addElement(brokenLine);
			// Only the first piece carries the paragraph indent. Later pieces use the reduced full
			// width.
			t_textWidth = p_maxWidth; // max width
		}
		// add the last/remaining part of the longstring
		if (p_longWord.length() > 0)
			wrappedLines.addElement(p_longWord);
		brokenLine = null;
		p_longWord = null;

		// This is the same vector the caller passed in, with the pieces appended.
		return wrappedLines;
	}

	/** 
	 * Split a string with given seperator and can return array of strings.
	 * @param 	originalString 	String to be splited
	 * @param 	separator 		seperator to be used to split the String
	 */
	public static String[] split(java.lang.String originalString,
			java.lang.String separator) {
		// Returns null if either argument is null. With no separator in the string, it returns a
		// one-element array holding the whole string.
		if (originalString != null && separator != null) {
			Vector nodes = new Vector(1, 1);
			int index = originalString.indexOf(separator);
			while (index >= 0) {
				// Adjacent separators produce empty strings. For example, "a  b" split on " "
				// gives "a", "" and "b", and a trailing separator gives a trailing "".
				nodes.addElement(originalString.substring(0, index));
				originalString = originalString.substring(index
						+ separator.length());
				index = originalString.indexOf(separator);
			}
			nodes.addElement(originalString);

			String[] result = new String[nodes.size()];

			if (nodes.size() > 0) {
				for (int loop = 0; loop < nodes.size(); loop++) {
					result[loop] = (String) nodes.elementAt(loop);
				}
			}
			originalString = null;
			separator = null;
			nodes = null;
			return result;
		}
		return null;
	}

	/**
	 * Draws text to Form. 
	 * Drawn to given x,y with given Font, Color and y-Offset
	 * @param g
	 * @param srtVector
	 * @param x
	 * @param y
	 * @param strFont
	 * @param color
	 * @param p_yOffset
	 */
	public static int drawString(Graphics g, Vector srtVector, int offset,
			int x, int y, Font strFont, int color, int p_yOffset) {
		// Text is anchored at LEFT|BOTTOM, so y marks the bottom of the first line. The extra 2
		// pixels drop it below y, and each line advances by the font height plus 1.
		p_yOffset += 2;
		int LineHeight = strFont.getHeight() + 1;
		g.setFont(strFont);
		g.setColor(color);

		for (int j = 0; j < srtVector.size(); j++) {

			String str = (String) srtVector.elementAt(j);

			// Only the first line is shifted by offset, which matches the indent that
			// getWrappedText left on a paragraph's first line.
			if (j == 0) {
				g
						.drawString(str, x + offset, y + p_yOffset,
								Graphics.LEFT | Graphics.BOTTOM);
			} else {
				g.drawString(str, x, y + p_yOffset, Graphics.LEFT
						| Graphics.BOTTOM);
			}
			y += LineHeight;
		}
		// This returns the y just below the last line, so the caller can place the next item
		// there.
		return y;
	}

	public static int drawStringUnderLine(Graphics g, Vector srtVector,
			int offset, int x, int y, Font strFont, int color, int p_yOffset) {
		p_yOffset += 2;
		int LineHeight = strFont.getHeight() + 1;
		g.setFont(strFont);
		g.setColor(color);

		for (int j = 0; j < srtVector.size(); j++) {

			String str = (String) srtVector.elementAt(j);

			if (j == 0) {
				g
						.drawString(str, x + offset, y + p_yOffset,
								Graphics.LEFT | Graphics.BOTTOM);
			} else {
				g.drawString(str, x, y + p_yOffset, Graphics.LEFT
						| Graphics.BOTTOM);
			}
			// The underline sits one pixel below each line's bottom anchor and spans exactly the
			// width of that line's text.
			int t_lineX = (j == 0) ? x + offset : x;
			g.drawLine(t_lineX, y + p_yOffset + 1, t_lineX + strFont.stringWidth(str), y
					+ p_yOffset + 1);
			y += LineHeight;
		}
		return y;
	}

	public static int drawStringInCenter(Graphics g, Vector srtVector,
			int offset, int x, int y, Font strFont, int color, int p_yOffset) {
		p_yOffset += 2;
		int LineHeight = strFont.getHeight() + 1;
		g.setFont(strFont);
		g.setColor(color);
		int temp = srtVector.size();
		for (int j = 0; j < temp; j++) {

			String str = (String) srtVector.elementAt(j);

			// The passed x is replaced on every line so that each line is centred on the screen.
			// For example, with SCREENWIDTH 240 and a 100-pixel line, x is 69.
			x = (VFormCanvas.SCREENWIDTH - strFont.stringWidth(str) - 2) / 2;

			if (j == 0) {
				// Unlike the other draw methods, this one draws at y itself, without p_yOffset.
				g.drawString(str, x + offset, y,
						Graphics.LEFT | Graphics.BOTTOM);
			} else {
				g.drawString(str, x, y, Graphics.LEFT | Graphics.BOTTOM);
			}
			y += LineHeight;
		}
		return y;
	}

	/**
	 * This method is used to draw a string on screen with a given line height
	 */
	public static int drawString(Graphics g, Vector srtVector, int offset,
			int x, int y, Font strFont, int color, int p_yOffset, int LineHeight) {
		// The caller supplies the line spacing here, and p_yOffset is used as given, with no extra
		// 2 pixels.
		g.setFont(strFont);
		g.setColor(color);

		for (int j = 0; j < srtVector.size(); j++) {

			String str = (String) srtVector.elementAt(j);

			if (j == 0) {
				g
						.drawString(str, x + offset, y + p_yOffset,
								Graphics.LEFT | Graphics.BOTTOM);
			} else {
				g.drawString(str, x, y + p_yOffset, Graphics.LEFT
						| Graphics.BOTTOM);
			}
			y += LineHeight;
		}
		return y;
	}

	public static String attachContinuationString(String p_longWord,
			int p_maxWidth, Font p_Font) {

		if (p_longWord == null) {
			return null;
		}
		// Text that already fits is returned unchanged. Otherwise the result is a prefix followed
		// by VFormCanvas.CONTINUATION_STRING.
		if (p_Font.stringWidth(p_longWord) <= p_maxWidth) {
			return p_longWord;
		}

		int i = 0;
		// Room is reserved for the continuation string and a 2-pixel left offset, so the prefix
		// plus suffix stays within p_maxWidth.
		int t_textWidth = p_maxWidth
				- p_Font
						.stringWidth(VFormCanvas.CONTINUATION_STRING)
				- 2; // 2 is for offset text from left
		int charWidth = p_Font.stringWidth("Wi"); // are biggest char of eng to
													// take 2 char width
		int approxChars = t_textWidth / charWidth; // compute aprux noof chars
													// possible in one line
		int subStringWidth = 0;
		String brokenLine = VFormCanvas.EMPTY_STRING;
		if (i < p_longWord.length()) {
			i = approxChars;
			// The prefix grows from the approxChars guess until its measured width comes within 4
			// pixels of the budget.
			while (subStringWidth + 4 < t_textWidth) {
				subStringWidth = p_Font.substringWidth(p_longWord, 0, i);
				if (subStringWidth > t_textWidth)
					break;
				brokenLine = p_longWord.substring(0, i);
				i++;
			}
			p_longWord = null;
			return brokenLine + VFormCanvas.CONTINUATION_STRING;
		}
		return null;
	}

	public void setFont(Font p_font) {
		FONT = p_font;
		m_FONTHeight = FONT.getHeight();
		// Of the height fields, only HEIGHT_DRAW is updated here. init() then runs so the subclass
		// lays itself out again with the new font.
		HEIGHT_DRAW = m_FONTHeight + 2;
		init();
	}

	public int getXPOS() {
		return XPOS;
	}

	public int getYPOS() {
		return YPOS;
	}

	public int getWidth() {
		return WIDTH;
	}

	public int getHeight() {
		return HEIGHT;
	}

	public int getEndY() {
		return END_Y;
	}

	/**
	 * These base defaults report no visible elements, not open, not a single-element dropdown and
	 * no text.
	 */
	public int getMAX_VISIBLE_ELEMENTS() {
		return 0;
	}

	public boolean isSingleElementDropDown() {
		return false;
	}

	public boolean isOpen() {
		return false;
	}

	public String getText() {
		return null;
	}

	public static void drawAlertButton(Graphics g, int x, int y, int w, int h,
			Object lable, int bgColor, boolean p_onFocus) {

		if (p_onFocus) {
			// The rounded rectangle is filled twice, 1 and 2 pixels in, to form a grey rim. The
			// inner fill colour then marks the focused or unfocused state.
			g.setColor(0x8D9296);
			g.fillRoundRect(x + 1, y + 1, w - 1, h - 1, 4, 4);
			g.fillRoundRect(x + 2, y + 2, w - 3, h - 3, 4, 4);
			g.setColor(0x185280);
			g.fillRoundRect(x + 3, y + 3, w - 5, h - 5, 4, 4);
			g.setColor(0x8D9296);
			g.drawRoundRect(x, y, w, h - 1, 4, 4);
			g.setColor(0xFFFFFF);
			g
					.drawString((String) lable,
							x + w / 2 + 1,
							y + (h / 2 - VFormCanvas.defaultBoldFont.getHeight()
									/ 2) + 2, Graphics.HCENTER
									| Graphics.TOP);
		} else {
			g.setColor(0x8D9296);
			g.fillRoundRect(x + 1, y + 1, w - 1, h - 1, 4, 4);
			g.fillRoundRect(x + 2, y + 2, w - 3, h - 3, 4, 4);
			g.setColor(0xFFFFFF);
			g.fillRoundRect(x + 3, y + 3, w - 5, h - 5, 4, 4);
			g.setColor(0x8D9296);
			g.drawRoundRect(x, y, w, h , 4, 4);
			g.setColor(0x7A7D8B);
			g
					.drawString((String) lable,
							x + w / 2 + 1,
							y + (h / 2 - VFormCanvas.defaultBoldFont.getHeight()
									/ 2) + 2, Graphics.HCENTER
									| Graphics.TOP);
		}

	}
}
