/*
 * Shows a non-focusable label made of an optional title plus either a string or an image. init
 * measures the text, wraps or truncates it into line vectors and derives HEIGHT, and setLocation
 * later rebuilds HEIGHT from those cached vectors without re-wrapping. paint draws the title, then
 * the body with optional box, centering or underlining, then the image. After destroy, paint draws
 * nothing.
 */
package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is a item class for the VForm It provide the facility for displaying
 * Strings, Images. There are two diffrent modes 
 * 1. WORDWRAP_MODE - wordwrap string in a fixed width
 * 2. NORMALMODE    - wrap with '..." at the end in string is not fit in fixed size.
 *
 *
 */
public class VStaticItem extends VItem{
	private boolean m_xyPosForNokia = false;
	private String          m_StringItem;
	private Image           m_ImageItem;
	/**
	 * Holds the body lines that paint draws; init rebuilds it, and its size drives HEIGHT.
	 */
	private Vector          m_ItemVector = new Vector(1);
	private int m_colorStringItem = COLOR_TEXT;

	public static final byte WORDWRAP_MODE            = 0;
	public static final byte NORMAL_MODE              = 1;
	/** Public data variable to define in which mode string is to be Wrap */
	private byte             mode                     = WORDWRAP_MODE;
	private String			 m_StringTitle = null;
	/**
	 * Filled only when the title is wider than WIDTH; otherwise the title is drawn as one line.
	 */
	private Vector          m_titleVec;
	private boolean m_drawRect = false;
	/**
	 * True until setDrawRectColor is called; while true, paint uses COLOR_BORDER for the box and
	 * m_colorStringItem for the text.
	 */
	private boolean m_borderColorSet = true;
	private boolean m_centerAllignedString = false;
	private boolean m_typeURL;
	private Font m_Font = FONT;
	public  int m_FontHeight = m_Font.getHeight();
	/** Constructor creating an object of this class.
	 *
	 * @param p_StringItem ----- String to be wrapped
	 * @param p_ImageItem Icon for the Item
	 * @param p_StringTitle Title for the Item
	 * @param p_Parent - the parent VFormCanvas to this class
	 */
	public VStaticItem(String p_StringItem, Image p_ImageItem , String p_StringTitle, VFormCanvas p_Parent) {
		super();
		m_ControlCode = 6;
		WIDTH = VFormCanvas.SCREENWIDTH - VForm.SCREEN_OFFSET;
		m_StringItem = p_StringItem;
		m_ImageItem = p_ImageItem;
		setFocussable(false);
		m_StringTitle = p_StringTitle;
		init();
	}

	public VStaticItem(String p_StringItem, Image p_ImageItem, VFormCanvas p_Parent) {
		this(p_StringItem, p_ImageItem, null, p_Parent);

	}

	public VStaticItem(String p_StringItem, String p_StringTitle, VFormCanvas p_Parent) {
		this(p_StringItem, null, p_StringTitle, p_Parent);
	}

	public VStaticItem(String p_StringItem, VFormCanvas p_Parent) {
		this(p_StringItem, null, null, p_Parent);
	}

	public VStaticItem(Image p_ImageItem, VFormCanvas p_Parent) {
		this(null, p_ImageItem, null, p_Parent);
	}

	/**This method take the String,convert it to vector,draw it on screen and also handle the Height and width accordingly
	 *
	 */
	public void init() {
		// WIDTH is reset to screen width on every init, so a value from setWidth is replaced
		// whenever the text is re-measured.
		WIDTH = VFormCanvas.SCREENWIDTH - VForm.SCREEN_OFFSET;
		if(m_StringTitle != null) {
			if( m_Font.stringWidth(m_StringTitle) > WIDTH ) {
				m_titleVec = getWrappedText(m_StringTitle, WIDTH, 0, m_Font);
				HEIGHT = m_titleVec.size() * HEIGHT_DRAW;
			} else {
				HEIGHT = HEIGHT_DRAW;
			}
		} else {
			HEIGHT = 0;
		}

		m_ItemVector.removeAllElements();
		// Word wrap applies only to strings, so an image counts toward HEIGHT only when there is
		// no string or the mode is NORMAL_MODE. For example, a two-line title and a three-line
		// wrapped string give HEIGHT = 5 * HEIGHT_DRAW.
		if ((m_StringItem != null) && (mode == WORDWRAP_MODE)) {
			m_ItemVector = getWrappedText(m_StringItem, WIDTH, 0, m_Font);
			HEIGHT += (m_ItemVector.size() * (HEIGHT_DRAW));

		} else if (m_ImageItem != null) {
			// The 5 extra pixels pad the image. A 40-pixel image with no title gives HEIGHT 45.
			HEIGHT = HEIGHT + m_ImageItem.getHeight() + 5;
		} else {
			// NORMAL_MODE keeps a single line and shortens an over-wide string with a continuation
			// marker, leaving a 10-pixel margin.
			if (m_StringItem != null && m_Font.stringWidth(m_StringItem) > WIDTH) {
				m_ItemVector.addElement(attachContinuationString(m_StringItem,
						WIDTH-10, m_Font));
			} else {
				m_ItemVector.addElement(m_StringItem);
			}
			HEIGHT += HEIGHT_DRAW;
		}
		END_Y = YPOS + HEIGHT;
	}

	/** Location of the Item to be wrapped
	 *
	 * @param x the new x coordinate
	 * @param y the new y coordinate
	 */
	public void setLocation(int x, int y) {
		XPOS = x;  YPOS = y;
		// Reuses the vectors built by init, so any change to the text, mode or font needs init
		// before the next layout pass.
		if ( m_titleVec != null ){
			HEIGHT = m_titleVec.size() * HEIGHT_DRAW;
		} else if ( m_StringTitle != null )
			HEIGHT = HEIGHT_DRAW;
		else
			HEIGHT = 0;

		if((m_StringItem != null) && (mode == WORDWRAP_MODE)){
			HEIGHT += (m_ItemVector.size() * (HEIGHT_DRAW));

		} else if ( m_ImageItem != null )
			HEIGHT += m_ImageItem.getHeight() + 5;
		else
			HEIGHT += HEIGHT_DRAW;
		END_Y = YPOS + HEIGHT;
		m_locationChanged = true;
	}

	public void paint(Graphics g)
	{
		g.setFont( m_Font );
		// The font is set before this check, so a destroyed item still changes the Graphics font.
		if ( isObjectDistroyed)
			return;
		if(m_StringItem != null)
		{
			int t_colorVar = 0;
			if(!m_disabled)
				t_colorVar = m_colorStringItem;
			else
				t_colorVar = COLOR_DISABLE_HIGHLIGHT;
			int t_yPOS = YPOS;
			if(m_StringTitle != null)
			{
				if(isFocus())
					g.setColor(COLOR_FOCUS_GAINED);
				else
					g.setColor(COLOR_TITLE);
				if(m_titleVec!=null)
				{
					drawString(g, m_titleVec, 0, XPOS, t_yPOS, m_Font, g.getColor(), m_FontHeight);
					// The body starts below the title: one HEIGHT_DRAW for each title line.
					t_yPOS = YPOS + (HEIGHT_DRAW * m_titleVec.size());
				}
				else
				{
					g.drawString(m_StringTitle,XPOS,t_yPOS + m_FontHeight,Graphics.LEFT|Graphics.BOTTOM);
					t_yPOS = YPOS + (HEIGHT_DRAW );
				}
			}

			int t_XPOS = XPOS;
			if(m_drawRect)
			{
				t_XPOS = XPOS + 5;
			}



			if(m_drawRect)
			{
				g.setColor(COLOR_BACK);
				// The box is (font height + 2) per body line, for example 3 lines at font height
				// 12 give 42 pixels. It starts one pixel below the title.
				g.fillRect(XPOS,t_yPOS+1,WIDTH,(m_FontHeight + 2) * (m_ItemVector.size()));
				if(!m_borderColorSet)
				{
					// With custom colors, focus adds an inner rectangle in COLOR_FOCUS_GAINED. The
					// outer rectangle below then also uses that color.
					if(isFocus())
					{
						g.setColor(COLOR_FOCUS_GAINED);
						g.drawRect(XPOS + 1,t_yPOS+2,WIDTH - 2,(m_FontHeight + 2) * (m_ItemVector.size()) - 2);
					}
					else
						g.setColor(COLOR_FOCUS_LOST);
				}
				else
					g.setColor(COLOR_BORDER);
				g.drawRect(XPOS,t_yPOS+1,WIDTH,(m_FontHeight + 2) * (m_ItemVector.size()));
				t_colorVar = COLOR_BORDER;
			}
			// Once custom box colors are set, the text uses COLOR_TEXT instead of the chosen
			// string color. Disabled text overrides both choices.
			if(!m_borderColorSet)
				g.setColor(COLOR_TEXT);
			else
				g.setColor(m_colorStringItem);
			if(m_disabled)
				g.setColor(COLOR_DISABLE_HIGHLIGHT);
			if(m_centerAllignedString)
				drawStringInCenter(g, m_ItemVector,0,t_XPOS,t_yPOS, m_Font, g.getColor(), m_FontHeight);
			else if(m_typeURL)
			{
				// URL text is underlined in the focus color when focused, otherwise in white.
				if(isFocus())
					drawStringUnderLine(g, m_ItemVector,0,t_XPOS,t_yPOS, m_Font,COLOR_FOCUS_GAINED, m_FontHeight);
				else
					drawStringUnderLine(g, m_ItemVector,0,t_XPOS,t_yPOS, m_Font,0x00ffffff, m_FontHeight);
			}
			else
				drawString(g, m_ItemVector,0,t_XPOS,t_yPOS, m_Font, g.getColor(), m_FontHeight);
		}
		if(m_ImageItem != null){
			if ( m_xyPosForNokia )
				g.drawImage(m_ImageItem, 0, (m_ImageItem.getHeight()/2), Graphics.LEFT | Graphics.VCENTER);
			else
				g.drawImage(m_ImageItem, XPOS, YPOS + (m_ImageItem.getHeight()/2), Graphics.LEFT | Graphics.VCENTER);
		}
	}

	public void setXYposForNokia(boolean p_xyPosForNokia) {
		m_xyPosForNokia = p_xyPosForNokia;
	}

	public void setTypeToURL()
	{
		m_typeURL = true;
	}

	protected void keyPressed(int keyCode){
		VFormCanvas.objCanvas.keyPressEvents(keyCode);
	}

	protected void keyReleased(int keyCode){
	}

	protected void keyRepeated(int keyCode){
	}

	public void clear(){
	}

	public void setDisabled(boolean p_Disabled)
	{
		m_disabled = p_Disabled;
	}
	public void setColorStringItem(int p_colorStringItem)
	{
		m_colorStringItem = p_colorStringItem;
	}

	public void setDrawRectMode(boolean p_drawRect)
	{
		m_drawRect = p_drawRect;
	}

	/**
	 * Overwrites the inherited back and border colors and switches paint to the focus-dependent
	 * border.
	 */
	public void setDrawRectColor(int p_ColorBack,int p_ColorBorder)
	{
		COLOR_BACK = p_ColorBack;
		COLOR_BORDER = p_ColorBorder;
		m_borderColorSet = false;
	}

	public void setMode(byte p_mode) {

		mode = p_mode;
		// Re-runs init so the lines and HEIGHT match the new mode.
		init();
	}

	public void setTextForLabelField(String p_TextMessage) {
		m_StringItem =p_TextMessage;
		init();
		// The height may have changed, so the parent form lays its items out again.
		if(m_parentForm!=null)
			m_parentForm.updateLocation();
	}

	public String getTextOFLabel() {
		if (m_StringItem != null)
			return m_StringItem;
		return null;
	}

	public void setWidth(int p_WIDTH) {
		// Takes effect only until the next init, which resets WIDTH.
		WIDTH = p_WIDTH;
	}

	public void setCenterAllignedProperty()
	{
		m_centerAllignedString = true;
	}

	/** To get the pointer events on VStaticItem
	 *
	 */
	protected boolean pointerPressed( int  x, int y ){
		// Forwards the tap to the canvas and returns false.
		VFormCanvas.objCanvas.pointerPressedEvents(x,y);
		return false;
	}

	protected void pointerReleased( int  x, int y ){
	}


	protected void pointerDragged( int  x, int y ){
	}
	public void setFont(Font p_Font)
	{
		m_Font = p_Font;
		// Line vectors are not rebuilt here, so wrapping still follows the old font until init
		// runs.
		m_FontHeight= m_Font.getHeight();
	}
	public void destroy() {
		// Makes paint return early and releases the text, image and line vectors. Calling init
		// afterwards would fail on the null item vector.
		isObjectDistroyed = true;
		m_StringItem = null;
		m_ImageItem = null;
		if(m_ItemVector!=null)
			m_ItemVector.removeAllElements();
		m_ItemVector = null;
		if(m_titleVec!=null)
			m_titleVec.removeAllElements();
		m_titleVec = null;
		m_StringTitle = null;
	}
}
