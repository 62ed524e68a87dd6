package com.obrora;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * VButton has an image/label and two states.
 * When not pressed it draws an optional filled, bordered round rectangle.
 * When pressed it just draws a grey round rectangle.
 */
public class VButton extends VItem {

	public String		m_ButtonLable; 
	private Image		m_Image = null;
	private Object		m_ButtonObj;
	private boolean   	m_ButtonPressed;
	private boolean		m_drawBorder;
	private boolean		m_titleBarButton;

	private boolean		m_toggle;
	int COLOR_FOCUS_GAINED_BORDER = 0x00FF;
	int COLOR_FOCUS_LOST_BORDER = 0xFFFFFF;
	int COLOR_FOCUS_GAINED_LABEL = 0x00FF;
	int COLOR_FOCUS_LOST_LABEL = 0x000000;
	int COLOR_FOCUS_GAINED_BACK = 0xFFFFFF;
	int COLOR_FOCUS_LOST_BACK = 0xFFFFFF;

	private boolean		uniformWidthforAllButton;

	/** 
	 * Constructor for VButton.
	 * @param obj String label or Image that is drawn on the button.
	 * @param p_Parent reference of VFormCanvas on which it is drawn.
	 * @param lable name of the button reported when it is pressed.
	 * @param p_borderFlag whether the background and border are drawn.
	 * @param p_titleBarButton whether this is a title bar button.
	 * @param p_uniformWidthforAllButton whether a fixed width is used for text buttons.
	 */
	public VButton( Object obj, VFormCanvas p_Parent, String lable, boolean p_borderFlag , boolean p_titleBarButton,  boolean p_uniformWidthforAllButton) {
		m_ControlCode = 0;

		m_ButtonObj	= obj;
		m_ButtonLable	= lable;
		m_drawBorder = p_borderFlag;

		m_titleBarButton	= p_titleBarButton;
		m_toggle			= true;
		uniformWidthforAllButton = p_uniformWidthforAllButton;
		// Buttons start unfocusable.
		setFocussable(false);
		init();
	}

	public void init() {
		int contentWidth = 0;
		m_disabled = false;
		m_ButtonPressed = false;
		if( m_ButtonObj != null && (m_ButtonObj instanceof String) ) {
			if(uniformWidthforAllButton) {
				contentWidth = 55; //Default width
				// With uniform width the content stays 55 wide, and the label width (text plus two
				// spaces) is kept for centring in drawButton.
				buttonTextWidth = BOLD_FONT.stringWidth( new StringBuffer().append((String)m_ButtonObj).append(VFormCanvas.SPACE_STRING).append(VFormCanvas.SPACE_STRING).toString() );	
			}
			else 
				contentWidth = BOLD_FONT.stringWidth( new StringBuffer().append((String)m_ButtonObj).append(VFormCanvas.SPACE_STRING).append(VFormCanvas.SPACE_STRING).toString() );
			// Two pixels above and two below the text.
			HEIGHT = BOLD_FONT.getHeight() + 4;
		}
		else if(  m_ButtonObj != null && (m_ButtonObj instanceof Image) ) {
			m_Image = (Image)m_ButtonObj;
			contentWidth = m_Image.getWidth() + 4;
			HEIGHT = m_Image.getHeight()+ 5; 
			//Here 5 signifies 2+2 (2 for top and bottom) and 1 for the image reaching outside of the button
		}
		
		// Five pixels on each side, so a uniform-width text button is 55 + 10 = 65 wide.
		WIDTH = contentWidth + 10; // Given 5pixels on left and 5pixels on right extra in the fixed width
		XPOS = VForm.SCREEN_OFFSET;
		// YPOS still holds its earlier value here; setLocation recomputes END_Y once the real
		// position is known.
		END_Y = YPOS + HEIGHT;
	}

	public void setLocation(int loc_x, int loc_y) {
		XPOS = loc_x; 
		YPOS = loc_y;
		END_Y = YPOS + HEIGHT;
		m_locationChanged = true;
	}

	/** 
	 * Method to get button name.
	 * @return String name of button.
	 */
	public String getButtonName() {
		return m_ButtonLable;
	}

	public void destroy() {

		isObjectDistroyed = true;
		m_ButtonObj = null;
		m_ButtonLable = null;
		m_Image = null;
	}

	public void setColours( int focus_gained_border, int focus_lost_border, 
			int focus_gained_label, int focus_lost_label, int focus_gained_back, int focus_lost_back ) {
		COLOR_FOCUS_GAINED_BORDER = focus_gained_border;
		COLOR_FOCUS_LOST_BORDER = focus_lost_border;
		COLOR_FOCUS_GAINED_LABEL = focus_gained_label;
		COLOR_FOCUS_LOST_LABEL = focus_lost_label;
		COLOR_FOCUS_GAINED_BACK = focus_gained_back;
		COLOR_FOCUS_LOST_BACK = focus_lost_back;
	}

	/** 
	 * Draws the button according to its pressed and disabled state.
	 */
	public void paint(Graphics g) {

		if( isObjectDistroyed ) {
			return;
		}

		if( !isDisabled() ) {		

			if( m_ButtonPressed ) {
				drawButton( g, XPOS, YPOS, WIDTH, HEIGHT, m_ButtonObj, COLOR_FOCUS_GAINED, false );
			}
			else {
				drawButton( g, XPOS, YPOS, WIDTH, HEIGHT, m_ButtonObj, COLOR_FOCUS_LOST, false );
			}
		}
		else {
			drawButton( g, XPOS, YPOS, WIDTH, HEIGHT, m_ButtonObj, COLOR_DISABLE_HIGHLIGHT, false );
		}			
	}

	protected void keyPressed( int keyCode ) {
		VFormCanvas.objCanvas.keyPressEvents( keyCode );
	}

	protected void keyReleased( int keyCode ) {

	}

	protected void keyRepeated( int keyCode ) {

	}

	public boolean pointerPressed( int x, int y) {

		// The bounds are exclusive, so a press exactly on an edge is ignored. The press is never
		// reported as consumed.
		if (x > XPOS && x < XPOS + WIDTH && y > YPOS && y < END_Y) {

			m_ButtonPressed = true;
			// The canvas is told the label name, not the drawn text or image.
			VFormCanvas.objCanvas.buttonPressed(m_ButtonLable);

		}
		return false;
	}

	public void pointerDragged(int x,int y)

	{

		m_ButtonPressed = false;

	}

	public void pointerReleased(int x, int y) {

		m_ButtonPressed = false;
	}

	public boolean isM_titleBarButton() {
		return m_titleBarButton;
	}

	public void clear(){}
	public boolean isDisabled() {
		return m_disabled; 
	}	

	/**
	 * Field initialisers run before the constructor body, so init() called from the constructor
	 * already sees this font.
	 */
	Font BOLD_FONT = Font.getFont( 32, Font.STYLE_BOLD, Font.SIZE_SMALL );

	int buttonTextWidth =0;

	public void drawButton( Graphics g, int x, int y, int w, int h, Object lable, int bgColor, boolean activate ) {
		if( !m_ButtonPressed ) {
			if( m_drawBorder ) {
				if ( isFocus() ) {
					g.setColor( COLOR_FOCUS_GAINED_BACK );
				}
				else {
					g.setColor( COLOR_FOCUS_LOST_BACK );
				}				
				// The background and border extend 20 pixels wider and 5 taller than the area used
				// for hit testing.
				g.fillRoundRect( x, y, w + 20 , h + 5, 4, 4 );
				if ( isFocus() ) {
					g.setColor( COLOR_FOCUS_GAINED_BORDER );
				}else{
					g.setColor( COLOR_FOCUS_LOST_BORDER );
				}
				g.drawRoundRect( x, y, w + 20, h + 5, 4, 4 );

			}
		}
		else {
			g.setColor( 150, 150, 150 );
			g.drawRoundRect( x, y, w, h, 4, 4 );
		}
		if( lable != null ) {			
			if( lable instanceof String ) {
				if ( isFocus() ) {
					g.setColor( COLOR_FOCUS_GAINED_LABEL);
				}
				else {
					g.setColor( COLOR_FOCUS_LOST_LABEL );
				}				
				if(uniformWidthforAllButton) {
					// Centres the text in WIDTH. For example, WIDTH 65 and text width 40 give x +
					// 32 - 20 = x + 12, then x + 22 after the added 10.
					int xPosition = x + WIDTH/2 - buttonTextWidth/2;
					g.drawString((String)lable, xPosition + 10, y + 2, 0 ); //Positioning for Text with fixed width (10 here signifies 5+5)
				} 
				else
					g.drawString((String)lable, x + 2, y + 2, 0 );
			}
			else {
				// The image is horizontally centred and placed so its middle sits at half the
				// button height, one pixel lower.
				g.drawImage( (Image)lable, x + w/2 + 1, y + 1 + ( h/2 - ((Image)lable).getHeight()/2 ) , Graphics.TOP | Graphics.HCENTER );
			}
			// When toggled off, two adjacent red diagonals strike through the label.
			if( !m_toggle ) {
				g.setColor( 0xFF, 0x00, 0x00 );
				g.drawLine( x + w - 3, y + 2, x + 3, y + h - 2 );
				g.drawLine( x + w - 2, y + 2, x + 2, y + h - 2 );
			}
		}
	}

	public boolean isM_toggle() {
		return m_toggle;
	}


	public void setM_toggle( boolean p_toggle ) {
		m_toggle = p_toggle;
	}

	public void setSize() {

	}
}
