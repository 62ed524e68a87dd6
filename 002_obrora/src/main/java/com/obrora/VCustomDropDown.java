/*
 * Drop-down sized to its content: after the base constructor, WIDTH becomes the widest element in
 * FONT plus 30 pixels.
 */
package com.obrora;

public class VCustomDropDown extends VDropDown
{
	public VCustomDropDown(String p_Title, VFormCanvas p_Parent, String[] p_Elements)
	{
		super(p_Title, p_Parent, p_Elements);
		
		int noOfElements = p_Elements.length;
		int maxLength = 0;
		
		for ( int i = noOfElements - 1; i >= 0; i-- ) {
			if ( maxLength < FONT.stringWidth( p_Elements[ i ] ) ) {
				maxLength = FONT.stringWidth( p_Elements[ i ] );
			}
		}
		WIDTH = maxLength + 30;
	}
	
	public void setLocation(int x, int y)
	{
		super.setLocation(x, y);
	}
	
	
}
