/*
 * Form check box item that lays out, draws and toggles a labelled box. init sets the height,
 * wrapping the label into lines when it is wider than the space left after the box. paint draws a
 * filled backdrop in the state colour, then the checked or unchecked image, the optional text
 * image, and the label. A FIRE key press or a pointer press flips the checked state and passes the
 * event on to the shared canvas. init reads m_ImagePresent, so a text image set after construction
 * changes the wrap width only if init runs again.
 */
package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This class manages the check box creation and it's paint functionalities.
public class VCheckBox extends VItem {

	public static final short KEY_ENTER 			= -5;					//KEYCODE for select key
	public static final short KEY_ENTER_QWERTY		= 10;

	private String	m_String;           	//label
	private boolean m_Checked;          	//flag for selected check box
	/**
	 * Null unless the label was wrapped; paint and setLocation test it to choose multi-line
	 * drawing and height.
	 */
	private Vector   	m_StringVec;    	//label for wrapped string
	private Image m_textImage;
	private boolean	m_ImagePresent;

	//p_Parent is not used
	public VCheckBox( String p_String, VFormCanvas p_Parent )
	{
		try{	
			m_ControlCode = 1;
			m_String = p_String;
			init();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void init() {

		// Screen width less the form offset and the scroll-up arrow width plus a 2 px gap.
		WIDTH = VFormCanvas.SCREENWIDTH - VForm.SCREEN_OFFSET - ( VFormCanvas.m_imgscrollUp.getWidth() + 2 );
		int t_XPOS = 0;
		// Label x is past the box and its gaps, plus the text image and two more gaps when one is
		// set; e.g. at XPOS 0 with offset 2 and a 12 px box, it is 16.
		if(m_ImagePresent)
			t_XPOS = XPOS + OFFSET_TEXT_X + VForm.m_Image.getWidth() + OFFSET_TEXT_X *2 + m_textImage.getWidth();
		else
			t_XPOS = XPOS + OFFSET_TEXT_X + VForm.m_Image.getWidth() + OFFSET_TEXT_X ;

		// A null label leaves HEIGHT unchanged; a wrapped label is HEIGHT_DRAW per line.
		if( m_String != null && FONT.stringWidth(m_String) > WIDTH - t_XPOS  ) {
			m_StringVec = getWrappedText( m_String, WIDTH-t_XPOS, 0, FONT );
			HEIGHT = HEIGHT_DRAW * m_StringVec.size();
		}
		else if( m_String != null ) { 
			HEIGHT = HEIGHT_DRAW;
		}
		END_Y = YPOS + HEIGHT;
	}

	public void paint( Graphics g ) {

		if( isObjectDistroyed ) {
			return;
		}
		if( !isDisabled() ) {
			if( isFocus() ) {
				g.setColor( COLOR_FOCUS_GAINED );
			}
			else {
				g.setColor( COLOR_FOCUS_LOST );
			}
		} 
		else {
			g.setColor( COLOR_DISABLE_HIGHLIGHT );
		}

		int t_YPOS = 0;

		// t_YPOS is the row height: the tallest of the text image, the box image and the font;
		// half of it is the vertical centre.
		if(m_ImagePresent){
			if( m_textImage.getHeight() > m_FONTHeight || VForm.m_Image.getHeight() > m_FONTHeight  )
			{
				if(m_textImage.getHeight() > VForm.m_Image.getHeight())
					t_YPOS = m_textImage.getHeight();
				else
					t_YPOS = VForm.m_Image.getHeight();
			}
			else
				t_YPOS = m_FONTHeight;
		}
		else{
			if( VForm.m_Image.getHeight() > m_FONTHeight )
			{
				t_YPOS = VForm.m_Image.getHeight();
			}
			else
				t_YPOS = m_FONTHeight;
		}

		// Fills the area behind the box image with the current focus or disabled colour.
		Image rectImage = Image.createImage(VForm.m_Image.getWidth(),VForm.m_Image.getHeight());
		Graphics t_g = rectImage.getGraphics();
		t_g.setColor(g.getColor());
		t_g.fillRect(0,0,rectImage.getWidth(),rectImage.getHeight());

		g.drawImage(rectImage, XPOS + OFFSET_TEXT_X,YPOS + t_YPOS/2, Graphics.VCENTER|Graphics.LEFT);

		t_g = null;
		rectImage = null;

		if( m_Checked ) {
			g.drawImage( VForm.m_ImageChecked, XPOS + OFFSET_TEXT_X, YPOS+ t_YPOS/2, Graphics.VCENTER|Graphics.LEFT );
		}
		else {
			g.drawImage( VForm.m_Image, XPOS + OFFSET_TEXT_X, YPOS+ t_YPOS/2, Graphics.VCENTER|Graphics.LEFT );
		}

		int t_XPOS = 0;
		if(m_ImagePresent)
			t_XPOS = XPOS + OFFSET_TEXT_X + VForm.m_Image.getWidth() + OFFSET_TEXT_X *2 + m_textImage.getWidth();
		else
			t_XPOS = XPOS + OFFSET_TEXT_X + VForm.m_Image.getWidth() + OFFSET_TEXT_X ;

		// Wrapped lines start at YPOS + 2, while a single line is bottom-anchored at YPOS + t_YPOS
		// + 1.
		if( m_StringVec != null ) {
			drawString( g, m_StringVec, 0, t_XPOS, YPOS + 2, FONT, g.getColor(), t_YPOS-3 );
		}
		else if( m_String != null ) {
			g.setFont( FONT );
			g.drawString(m_String , t_XPOS, YPOS + t_YPOS - 1 + 2 , Graphics.BOTTOM|Graphics.LEFT );
		}
		if(m_ImagePresent)
			g.drawImage(m_textImage, XPOS + OFFSET_TEXT_X + VForm.m_Image.getWidth() + OFFSET_TEXT_X, YPOS + t_YPOS/2, Graphics.VCENTER|Graphics.LEFT);
	}

	// Handles keyevent on Checkbox
	protected void keyPressed( int keyCode ) {
		if( isDisabled() ) {
			return;
		}
		// Only FIRE or the Nokia call key toggles, but every key on an enabled box is then
		// forwarded to the canvas.
		int gameAction = VFormCanvas.objCanvas.getGameAction( keyCode );
		if( gameAction == Canvas.FIRE || keyCode == VForm.keyCodeForCallKeyInNokia){
			if( m_Checked ) {
				m_Checked = false;
			}
			else {
				m_Checked = true;
			}
		}
		VFormCanvas.objCanvas.keyPressEvents( keyCode );
	}

	public void clear() {

	}


	protected void keyRepeated( int keyCode ) {

	}

	protected void keyReleased( int keyCode ) {

	}

	/**
	 * Height is recomputed from the existing wrap without rewrapping.
	 */
	protected void setLocation( int x, int y ) {
		XPOS = x;
		YPOS = y;
		if( m_StringVec != null ) {
			HEIGHT = HEIGHT_DRAW * m_StringVec.size();
		}
		else if( m_String != null ) {
			HEIGHT = HEIGHT_DRAW;
		}
		END_Y = YPOS + HEIGHT;
		m_locationChanged = true;
	}

	public void setChecked(boolean p_Checked){
		// Ignored while disabled.
		if( !isDisabled() ) {
			m_Checked = p_Checked;
		}
	}

	public void setTextImage(Image p_textImage){
		m_textImage = p_textImage;
		if(p_textImage != null){
			m_ImagePresent = true;
		}else{
			m_ImagePresent = false;
		}
	}

	public boolean isChecked()
	{
		return m_Checked;
	}


	public String getLabel()
	{
		return m_String;
	}


	public void setDisabled( boolean p_Disabled ) {
		m_disabled = p_Disabled;
		// A disabled box is also made non-focusable.
		setFocussable( !p_Disabled );
	}

	public boolean isDisabled() {
		return m_disabled ;		
	}

	public void destroy() { 
		try{
			// The flag makes paint return early from now on.
			isObjectDistroyed = true;
			m_String = null;
			if(m_StringVec != null)
				m_StringVec.removeAllElements();
			m_StringVec = null;
			m_textImage = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	protected boolean pointerPressed( int x, int y )  {
		if( isDisabled() ) {
			return false;
		}
		// Toggles without checking x or y, then forwards the press; always returns false.
		if( m_Checked ) {
			m_Checked = false;
		}
		else {
			m_Checked = true;
		}
		VFormCanvas.objCanvas.pointerPressedEvents( x, y );
		return false;

	}
	protected void pointerReleased( int x, int y ) {

	}

	protected void pointerDragged( int x, int y ) {

	}
}
