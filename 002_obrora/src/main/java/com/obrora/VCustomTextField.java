package com.obrora;

/**
 * An extension class of VTextfield whose width can either span the rest of the
 * screen from its x position or be fitted to its character limit.
 */
public class VCustomTextField extends VTextfield
{
	public VCustomTextField(String p_title, byte p_textFieldType, VFormCanvas p_parent, int p_limitChar)
	{
		super(p_title, p_textFieldType, p_parent);
		
		super.setLimitForChar(p_limitChar);
	}
	
	public void setLocation(int x, int y, boolean p_useEntireWidth)
	{
		super.setLocation(x, y);
		
		if(p_useEntireWidth){
			// Spans from x to 5 pixels short of the screen's right edge.
			WIDTH = VFormCanvas.SCREENWIDTH - x - 5;
		}else{
			// Fits the character limit: a 6-pixel "0" with a limit of 10 gives 60 + 14 = 74.
			WIDTH = (FONT.stringWidth("0") * m_limitChar) + 14;
		}
	}
}
