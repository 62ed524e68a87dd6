package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** It is a custom component that provide tree structured data where autosearch
 * element is present.
 * An Autosearch can be enabled or disabled for this object.
 * When auto search enabled, a List is filtered on the basis of certain
 *condition(getSearchResult(String searchString)) and set that List as list
 * of Tree node.
 */
public class VSearchTreeView extends VTreeView {
	private boolean m_autoSearch = true;
	public Vector m_OriginalBaseList;
	public Vector m_OriginalBaseClonedList;
	private String m_emptyTextFieldMessage ;
	/**
	 * Static, so every VSearchTreeView shares one text field; each constructor resets its text and
	 * character limit.
	 */
	public static VTextfield vTextfield = new VTextfield("", (byte) 1,
			VFormCanvas.objCanvas);
	public boolean m_empty;
	public boolean keyPressedForSearch;
	private String m_prevString;
	/** 
	 * Constructor specifies the parent form and autosearch
	 * @param p_autoSearchOn - search after each key press if it is true
	 **/
	public VSearchTreeView(VFormCanvas p_parent, boolean p_autoSearchOn) {
		super(p_parent);
		setDefaultValues(); //provide default height and width
		m_autoSearch = p_autoSearchOn;
		m_ControlCode = 11;
		vTextfield.setText("Type to Search");
		keyPressedForSearch = true;
		//Set the limit for string in text field,So that more than 13 characters
		//can not be typed. One must delete before typing new character
		vTextfield.setLimitForChar(13);

	}
	/** 
	 * It takes the request of any key event and take appropriate action
	 * accordingly
	 * @param keyCode - char type key int value
	 **/
	public void keyPressed(int keyCode) {
		// Key codes 48 to 57 are the digit keys. The first digit typed while keyPressedForSearch
		// is set clears the "Type to Search" placeholder before the digit goes in, and clears the
		// flag so this happens once.
		if
		(
			keyPressedForSearch &&
			(
				keyCode == 48 ||
				keyCode == 49 ||
				keyCode == 50 ||
				keyCode == 51 ||
				keyCode == 52 ||
				keyCode == 53 ||
				keyCode == 54 ||
				keyCode == 55 ||
				keyCode == 56 ||
				keyCode == 57
			)
		)
		{

			vTextfield.clear();
			keyPressedForSearch = false;
		}

		Vector searchResult;
		int gameAction = 0;
		try {
			// getGameAction can throw for an unmapped key code; gameAction then stays 0, which
			// matches none of the Canvas game actions.
			gameAction = VFormCanvas.objCanvas.getGameAction(keyCode);
		} catch (Exception e) {
		}

		m_scrollCheck = false;
		// Navigation needs a negative key code, so a digit key whose game action is UP or DOWN
		// still types into the field instead of moving.
		if (gameAction == Canvas.UP && keyCode < 0) {

			traverseUp();
			VFormCanvas.objCanvas.keyPressEvents(keyCode);
		} else if (gameAction == Canvas.DOWN && keyCode < 0) {

			traverseDown();
			VFormCanvas.objCanvas.keyPressEvents(keyCode);
		} else if ((gameAction == Canvas.FIRE && keyCode < 0) || keyCode == 13
				|| -20 == keyCode
				|| keyCode == VForm.keyCodeForCallKeyInNokia) {

			super.keyPressed(keyCode);
		} else {
		
			// The text before the key is kept so an unchanged result, e.g. a character refused by
			// the limit, skips the search.
			m_prevString = vTextfield.getText();
			vTextfield.keyPressed(keyCode);
		

			// The search uses trimmed text, but the change check below compares untrimmed text, so
			// an added space still reruns the same search.
			String searchString = vTextfield.getText().trim();
		
	
			// LEFT and RIGHT only move the caret inside the text field, so no refiltering.
			if ((gameAction == Canvas.LEFT && keyCode < 0)
					|| (gameAction == Canvas.RIGHT && keyCode < 0)){
				return;
			}
			if(m_prevString.equals(vTextfield.getText()))
				return;

			searchResult = null;

			// Filter, then install the list, then notify stringTyped, then move focus to the first
			// node.
			if (m_autoSearch) {
				searchResult = getSearchResult(searchString);
				setlist(searchResult);
				stringTyped(searchString);
				setFocusAtOrigin();
			} else {
				stringTyped(searchString);
			}
		}
	}
	public String getPrevString()
	{
		return m_prevString;
	}

	/**
	 * Unlike keyPressed, this searches with the untrimmed text.
	 */
	public void searchLogic() {
		String searchString = vTextfield.getText();
		if (m_autoSearch) {
			Vector searchResult = getSearchResult(searchString);
			setlist(searchResult);
			stringTyped(searchString);
			setFocusAtOrigin();
		} else {
			stringTyped(searchString);
		}
	}

	/** 
	 * It takes the request of any key event and take appropriate action
	 * accordingly
	 * @param keyCode - char type key int value
	 **/
	public void keyRepeated(int keyCode) {
		Vector searchResult;
		int gameAction = 0;
		try {
			gameAction = VFormCanvas.objCanvas.getGameAction(keyCode);
		} catch (Exception e) {
		}

		// Repeat handling uses the raw codes -1 and -2 rather than game actions, and only digits
		// repeat into the field.
		if (keyCode == -1) {

		
			traverseUp();
		} else if (keyCode == -2) {

		
			traverseDown();
		} else if (keyCode >= 48 && keyCode <= 57) {
			String t_prevString = vTextfield.getText();
			vTextfield.keyRepeated(keyCode);
			
		

			String searchString = vTextfield.getText().trim();
			
			if(t_prevString.equals(vTextfield.getText()))
				return;
			searchResult = null;

			if (m_autoSearch) {
				searchResult = getSearchResult(searchString);
				setlist(searchResult);
				stringTyped(searchString);
				setFocusAtOrigin();
			}
			else
			{
				stringTyped(searchString);
			}
		
		}

	}

	/**
	 * Filters by case-insensitive prefix of getDispName, e.g. "ca" keeps "Cat" and "CAR" but not
	 * "Scan". Each call copies the whole m_OriginalBaseList again, so typing and deleting always
	 * refilter from the full list. setListSearchTreeView must run first. An empty string returns
	 * the full copy and leaves m_empty false.
	 */
	private Vector getSearchResult(String searchString) {
		m_empty = false;
		searchString = searchString.toLowerCase();
		m_OriginalBaseClonedList = getClonedVector(m_OriginalBaseList);
		if (searchString.equals("")) {
			return m_OriginalBaseClonedList;
		}

		int totalNodes = m_OriginalBaseClonedList.size();
		Vector searchResultVector = new Vector();

		if (totalNodes != 0) {
			for (int i = 0; i < totalNodes; i++) {
				VTreeNode treeNode = (VTreeNode) m_OriginalBaseClonedList
						.elementAt(i);

				if ((treeNode.getDispName().toLowerCase())
						.startsWith(searchString)) {
					searchResultVector.addElement(treeNode);
				}
			}
		}
		if (searchResultVector.size() == 0) {
			m_empty = true;
		}

		return searchResultVector;
	}

	public void paint(Graphics g) {
		super.paint(g);

		
		g.setFont(VFormCanvas.defaultFont);
		g.setColor(COLOR_BACK);
		g.fillRect(XPOS, END_Y - (VFormCanvas.m_defaultFontHeight + 4), WIDTH,
				VFormCanvas.m_defaultFontHeight + 3);

		if (isFocus()) {
			g.setColor(COLOR_FOCUS_GAINED);
		} else
			g.setColor(COLOR_FOCUS_LOST);
		g.drawRect(XPOS, END_Y - (VFormCanvas.m_defaultFontHeight + 4), WIDTH,
				VFormCanvas.m_defaultFontHeight + 3);

		int caretPos = vTextfield.getCaretPosition();
		int t_startIndex = vTextfield.getStartIndex();
		int t_endIndex = vTextfield.getEndIndex();
		g.setColor(COLOR_TEXT);
		StringBuffer t_data = new StringBuffer(vTextfield.getText());
		
		// Text is drawn in two pieces, start index to caret and caret to end index, with the caret
		// or placeholder message between them.
		g.drawString(t_data.toString().substring(t_startIndex, caretPos), XPOS
				+ OFFSET_TEXT_X, END_Y - 2, Graphics.LEFT | Graphics.BOTTOM);

		int t_xpos = XPOS
				+ OFFSET_TEXT_X
				+ FONT.stringWidth(t_data.toString()
						.substring(t_startIndex, caretPos));

		if (isSelected()) {
			
		
		
			if (m_emptyTextFieldMessage != null && t_data.length() == 0) {
				g.setColor(0x696969);
				g.drawString(m_emptyTextFieldMessage, t_xpos + 1, END_Y - 2,
						Graphics.LEFT | Graphics.BOTTOM);

			} else {
				g.setColor(vTextfield.COLOR_CARET);
				g.drawString("|", t_xpos + 1, END_Y - 2, Graphics.LEFT
						| Graphics.BOTTOM);
				// Leaves room for the caret bar before the text after the caret.
				t_xpos += 3;

			}
		}
		g.setColor(COLOR_TEXT);
		// Keeps the second substring valid when the caret lies past the visible end.
		if (caretPos > t_endIndex) {
			caretPos = t_endIndex;
		}
		g.drawString(t_data.toString().substring(caretPos, t_endIndex), t_xpos,
				END_Y - 2, Graphics.LEFT | Graphics.BOTTOM);
		
		short t_mode = vTextfield.getMode();
		String smode = "abc";

		// Mode indicator: 3 shows "123", 2 shows "ABC", anything else "abc".
		if (t_mode == 3)
			smode = "123";
		else if (t_mode == 2)
			smode = "ABC";
		Font t_font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
		Font.SIZE_SMALL);
		int width = t_font.stringWidth(smode);
		int t_widthToBeSubstracted = 0;
		// The indicator box sits right-aligned above the search strip and moves left by the
		// scrollbar width when a scrollbar is shown.
		if (scrollbarVisible && !getIsListEmpty()) {
			t_widthToBeSubstracted = m_scrollbarWidth + width + 4;
		} else {
			t_widthToBeSubstracted = width + 4;
		}
		g.setColor(COLOR_BACK);
		g.fillRect(WIDTH - t_widthToBeSubstracted - 5, END_Y
				- (VFormCanvas.m_defaultFontHeight + 6 + t_font.getHeight() + 2),
				width + 4 + 3, t_font.getHeight() + 2);
		g.setColor(COLOR_BORDER);
		g.drawRect(
				WIDTH - t_widthToBeSubstracted - 5,
				END_Y
				- (VFormCanvas.m_defaultFontHeight + 6 + t_font
						.getHeight() + 2), width + 4 + 3,
						t_font.getHeight() + 2);

		g.drawString(smode, WIDTH - (t_widthToBeSubstracted - 2) - 5 + 1, END_Y
				- (VFormCanvas.m_defaultFontHeight + 7),
				Graphics.LEFT | Graphics.BOTTOM);
		smode = null;
		t_data = null;

	}

	/**
	 * Shallow copy: a new Vector holding the same node objects, so the Vector given to setlist is
	 * never m_OriginalBaseList itself.
	 */
	public Vector getClonedVector(Vector vector) {
		Vector clonedVector = new Vector(vector.size());
		int totalLength = vector.size();
		for (int i = 0; i < totalLength; i++) {
			clonedVector.addElement(vector.elementAt(i));
		}
		return clonedVector;
	}

	/** 
	 * Master function to be called for creating list
	 * This function set the list
	 * @param list Vector containing any type of item
	 */
	public void setListSearchTreeView(Vector list) {

		m_OriginalBaseList = list;
		m_OriginalBaseClonedList = getClonedVector(list);
		setlist(m_OriginalBaseClonedList);
		setFocusAtOrigin();

	}

	public void setSearchString(String searchString) {
		vTextfield.setText(searchString);
		if (m_autoSearch) {
			Vector searchResult = getSearchResult(searchString);
			setlist(searchResult);
			stringTyped(searchString);
		} else {
			stringTyped(searchString);
		}
		setFocusAtOrigin();
	}

	public String getSearchString() {
		return vTextfield.getText();
	}

	public String getText() {
		return vTextfield.getText();
	}

	/** 
	 * It set the  the height of the component
	 *
	 * @param value  int representing height of the component
	 **/
	public void setTreeHeight(int value) {
		m_useDefaultHeightWidth = false;
		// value is the whole height including the search strip. E.g. value 200 and font height 14
		// give HEIGHT 183 and END_Y = YPOS + 200.
		HEIGHT = value - (VFormCanvas.m_defaultFontHeight + 3);
		END_Y = HEIGHT + YPOS + (VFormCanvas.m_defaultFontHeight + 3);
	}

	int getTreeHeight() {
		return HEIGHT;
	}

	/** 
	 * It sets the  the width of this component
	 *
	 * @param value  int representing width of this component
	 **/
	public void setTreeWidth(int value) {
		m_useDefaultHeightWidth = false;
		WIDTH = value;
		vTextfield.setWidth(WIDTH);
	}

	/** 
	 * It gets the  the width of this component
	 *
	 * @return  returns the width of this component
	 **/
	public int getTreeWidth() {
		return WIDTH;
	}

	/** 
	 * It is being used to initialise the default height and width of the widget
	 *
	 */
	void setDefaultValues() {

		// Same split as setTreeHeight; WIDTH leaves an XPOS margin on both sides, e.g. 240 - 2*2 =
		// 236.
		HEIGHT = VFormCanvas.SCREENHEIGHT - YPOS
				- (VFormCanvas.m_defaultFontHeight + 3);
		WIDTH = VFormCanvas.SCREENWIDTH - 2 * XPOS;
		END_Y = HEIGHT + YPOS + (VFormCanvas.m_defaultFontHeight + 3);
	}

	/** 
	 * It is being used to set the position of this component
	 *
	 * @param x describes X-Coordinate
	 * @param y describes Y-Coordinate
	 **/
	public void setLocation(int x, int y) {
		XPOS = x;
		YPOS = y;
		// Defaults are recomputed only if no explicit height or width was set.
		if (m_useDefaultHeightWidth) {
			setDefaultValues();
		}
		calculateSize();
		m_locationChanged = true;
	}

	/** 
	 * Get the text field associated with search tree view
	 */
	public VTextfield getTextField() {
		return vTextfield;
	}

	/** 
	 * Used to check the tree if empty
	 * @return boolean value describing whether the tree is empty or not
	 */
	public boolean isTreeEmpty() {
		return m_empty;
	}

	/** 
	 * It is responsible to handle string types in the text field
	 *
	 * @param p_string String getting typed in text field
	 */
	public void stringTyped(String p_string) {

	}

	/** 
	 * It is used to limit the number of character that can be typed in text field
	 *
	 */
	public void setCharLimitForTextField(int p_charLimit) {
		vTextfield.setLimitForChar(p_charLimit);
	}

	/** 
	 * It is used to set or disable auto search feature in the text field.
	 *
	 * @param isAutoSearch boolean type value to decide the auto search
	 */
	public void setAutoSearch(boolean isAutoSearch) {
		m_autoSearch = isAutoSearch;
	}

	/** 
	 * It is being used to clear the search text
	 *
	 */
	public void clearSearchText() {
		vTextfield.clear();
	}
	/**
	 * Deletes a character of the search text.
	 */
	public void clearSearchText_byChar() {
		vTextfield.clearChar();
	}
	/** 
	 * It is used to set the message in text field when nothing is typed in it
	 *
	 * @param p_message message to be shown when the field is empty
	 */
	public void setEmptyTextFieldMessage(String p_message) {
		m_emptyTextFieldMessage = p_message;
	}

}
