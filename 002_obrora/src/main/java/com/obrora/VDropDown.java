package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The following class creates dropdown list with images along with scrollbar.It extends
 * VItem class to decrease the redundancy of code. This class implements keyPressed
 * so that expansion of dropdown list is done on pressing the required key
 * by the user.Also the class implements pointerPressed method, so that the user
 * can select an element by touching it; getChoosenElementIndex()
 * returns the index of the element selected by the user.
 * Dropdown list can also have only single element.        
 *
 */
public class VDropDown extends VItem {

	private String[] m_dropDownElements;
	
	private String m_dropDownTitle;
	
	private int MAX_VISIBLE_ELEMENTS =3;
	
	private int m_selectedIndex ;
	
	private int m_startIndex ;
	
	private int m_endIndex;
	
	private int m_totalCommands;
	
	private int m_choosenElement  ;
	
    private Vector m_titleVec;
    
    private boolean m_singleElementDropDown;
    
    private Image[] m_dropdownImageElements =null;
    
    private boolean m_ImagePresent;
    
    /**
     * To enable or disable navigation events.By default it is disabled as it could interrupt drop down events.
     */
    private boolean m_EnableNavigationEvents=false;
    
    private int m_previousSelectedIndex=-1;
    
//  scrollbar variables
    private int m_prevPointerY;
    
    private int m_scrollselectedIndex;
    
    private int m_scrollBarWidth; //width of scrollbar    
    
    private int m_scrollBarY;
    
    private int m_scrollBarHeight;
    /**
     * 
     * @param p_Title Title of drop down list to be displayed right above the initial element of
     * dropdown list.
     * @param p_Parent VFormCanvas instance of parent.
     * @param p_Elements String array of the entries of the drop down.
     */
    public VDropDown(String p_Title,VFormCanvas p_Parent,String[] p_Elements)
    {
    	try {
	    	m_ControlCode =2;
	    	m_dropDownTitle = p_Title;
	    	
            WIDTH = (VFormCanvas.SCREENWIDTH - VForm.SCREEN_OFFSET); 
	    	
            setDropDownElements(p_Elements);
	    	
	    	init();
		} catch (Exception ex)
		{ex.printStackTrace();
		}
    }
    
    /**
     * To Define the height of the dropdown list elements.
     *
     */
    public void init()
    {
    	if(m_dropDownTitle != null)
    	{
    		if(FONT.stringWidth(m_dropDownTitle) > (VFormCanvas.SCREENWIDTH - (XPOS + OFFSET_TEXT_X)))
    		{
    			 m_titleVec = getWrappedText(m_dropDownTitle,(VFormCanvas.SCREENWIDTH - (XPOS + OFFSET_TEXT_X)),0,FONT);
    			// Height is the wrapped title lines plus one row for the closed box plus 2 pixels.
    			// For example, two title lines with HEIGHT_DRAW 20 give 62. The open list lies
    			// below END_Y and is not counted.
    			HEIGHT = (HEIGHT_DRAW * (m_titleVec.size()+1)) + 2;
    		}
    		else
    		{
    			HEIGHT = (HEIGHT_DRAW * 2) + 2;
    		}
    	}
    	else
    	{
    		HEIGHT = HEIGHT_DRAW + 2;
    	}
    	END_Y = YPOS + HEIGHT;
    	// The scrollbar images must be loaded before construction. The constructor catches any
    	// exception, so a failure here leaves the item only partly set up.
    	m_scrollBarWidth=VFormCanvas.m_imgscrollDown.getWidth();
    }
    
	/**
	 * The value is not checked. A value above the element count makes setChoosenElement compute a
	 * negative start index.
	 */
	public void setMAX_VISIBLE_ELEMENTS(int p_MAX_VISIBLE_ELEMENTS) {
		MAX_VISIBLE_ELEMENTS = p_MAX_VISIBLE_ELEMENTS;
	}

	public int getMAX_VISIBLE_ELEMENTS() {
		return MAX_VISIBLE_ELEMENTS;
	}

	/**
	 * Dropdown list is displayed so that multiple elements can be viewed by the user and can be
	 * selected after the user spots it.
	 */
    public void paint(Graphics g)
    {
    	if(isObjectDistroyed)
    		return;
    	
    	try
    	{
    			g.setColor(COLOR_TEXT);
    			g.setFont(FONT);
    			
    		int t_YPOS = 0;
    		if(m_dropDownTitle != null)
    		{
    			
    			if(!isDisabled())
        		{
    				if(isFocus())
        			{
        				g.setColor(COLOR_FOCUS_GAINED);
        			}
        			else
        			{
        				g.setColor(COLOR_TITLE);
        			}
        		}
        		else
        		{
        			g.setColor(COLOR_DISABLE_HIGHLIGHT);
        		}
        		
    			
    			if(m_titleVec != null)
    			{
    				drawString(g, m_titleVec,0 , XPOS + OFFSET_TEXT_X,YPOS,FONT ,g.getColor() ,m_FONTHeight);
					t_YPOS = YPOS + (HEIGHT_DRAW * m_titleVec.size());
    			}
    			else
    			{
    				g.setFont(FONT);
    				// Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so y gives the bottom of the
    				// text.
    				g.drawString(m_dropDownTitle,XPOS + OFFSET_TEXT_X,YPOS + m_FONTHeight +2,36);
    				t_YPOS = YPOS + (HEIGHT_DRAW);
    			}
    		}
    		else
    		{
    			t_YPOS = YPOS;
    		}
    		
    		if(!isTransperancy())
    		{
				g.setColor(COLOR_BACK);
				g.fillRect(XPOS, t_YPOS, WIDTH, HEIGHT_DRAW);
    		}
			
    		if(!isDisabled())
    		{
    			if(isFocus())
    			{
    				g.setColor(COLOR_FOCUS_GAINED);
    				g.drawRect(XPOS + 1 ,t_YPOS + 1, WIDTH - 2, HEIGHT_DRAW - 2);
    			}
    			else
    			{
    				g.setColor(COLOR_FOCUS_LOST);
    			}
    		}
    		else
    		{
    			g.setColor(COLOR_DISABLE_HIGHLIGHT);
    		}
    		g.drawRect(XPOS,t_YPOS, WIDTH , HEIGHT_DRAW);
    		
    		
    		if(!isDisabled())
    		{
    			g.setColor(COLOR_TEXT);
    		}
    		else
    		{
    			g.setColor(COLOR_DISABLE_HIGHLIGHT);
    		}
    		g.setFont(FONT);
    		int t_textWidth = 0;
    		int t_XPOS =0;
    		if(m_ImagePresent)
    		{
    			// we will reduce the width of the drop down,by twice the size of the image, plus 5 pixels from right side of the screen.
    			t_textWidth = WIDTH - (OFFSET_TEXT_X+ (2* m_dropdownImageElements[0].getWidth())) - 5; 
    			t_XPOS = XPOS + OFFSET_TEXT_X + (2*m_dropdownImageElements[0].getWidth());
    		}
    		else
    		{
    			// we will reduce the width of the drop down, plus 5 pixels from right side of the screen.
    			t_textWidth = WIDTH - OFFSET_TEXT_X - 5;
    			t_XPOS = XPOS + OFFSET_TEXT_X;
    		}
    		
    		String t_selectedElement = m_dropDownElements[m_choosenElement];
    		
    		// Width is reserved for the down arrow plus 4 pixels before the text is shortened.
    		if(FONT.stringWidth(t_selectedElement) > (t_textWidth -  (VForm.m_downArrowImage.getWidth() + 4)))
    		{
    			t_selectedElement = attachContinuationString(t_selectedElement,(t_textWidth - (VForm.m_downArrowImage.getWidth() + 4)),FONT);
    		}
    		g.drawString(t_selectedElement,t_XPOS,t_YPOS  + HEIGHT_DRAW -1,36);
    		
    		if(m_ImagePresent)
			{
    			g.drawImage(m_dropdownImageElements[m_choosenElement],XPOS + OFFSET_TEXT_X,t_YPOS + HEIGHT_DRAW/2, Graphics.LEFT |Graphics.VCENTER);
			}
    		if (m_dropDownElements.length > 1) {
    			g.drawImage(VForm.m_downArrowImage,XPOS + WIDTH - 2,t_YPOS + HEIGHT_DRAW/2, Graphics.RIGHT|Graphics.VCENTER);
    		}
			
			t_YPOS +=HEIGHT_DRAW;			
    		
    		if(m_Open )
    		{
    			
	    		
    			if(!isTransperancy())
        		{
	    			g.setColor(COLOR_BACK);
	    			g.fillRect(XPOS, t_YPOS, WIDTH, (HEIGHT_DRAW * MAX_VISIBLE_ELEMENTS ));
    		    }
    			if(isFocus())
    			{
    				g.setColor(COLOR_FOCUS_GAINED);
    			}
    			else
    			{
    				g.setColor(COLOR_FOCUS_LOST);
    			}
    			g.drawRect(XPOS, t_YPOS, WIDTH , (HEIGHT_DRAW * MAX_VISIBLE_ELEMENTS ));
    			
				int t_drawYPOS = t_YPOS;
				
				// The visible window is saved here because the two-row adjustment below changes
				// m_startIndex or m_endIndex only for this paint; it is restored after the loop so
				// the window does not shrink again on every repaint.
				int t_startIndex = m_startIndex;
				
				int t_endIndex = m_endIndex;
				
				// the selected element needs two rows when it is too wide, so one element less is drawn.
				if(FONT.stringWidth(m_dropDownElements[m_selectedIndex]) >= t_textWidth) 
				{
					
					// When the wrapped selected row is not the last visible row, the bottom row is
					// dropped; when it is the last visible row, the top row is dropped instead so the
					// selection stays visible.
					if(m_selectedIndex != (m_endIndex - 1))
					{
						m_endIndex --;
					}
					else
					{
						m_startIndex ++;
					}
				}
				

				for(int i = m_startIndex;i < m_endIndex;i++)
				{
					String t_elementName = m_dropDownElements[i];	
					Image t_elementImage =null;
					if(m_ImagePresent)
					{
						t_elementImage =m_dropdownImageElements[i];
					}
					
					if(i == m_selectedIndex)
					{
						if(FONT.stringWidth(t_elementName) < t_textWidth)
						{ 
							g.setColor(165,190,215);
							g.fillRect(XPOS+1, t_drawYPOS,  WIDTH-1, HEIGHT_DRAW);
							g.setColor(COLOR_TEXT_HIGHLIGHT);
							g.drawString(t_elementName,t_XPOS,t_drawYPOS  + m_FONTHeight +1,36);
							if(m_ImagePresent)
							{
								
				    			g.drawImage(t_elementImage,XPOS + OFFSET_TEXT_X,t_drawYPOS + HEIGHT_DRAW/2, Graphics.LEFT |Graphics.VCENTER);
							}
						}
						else
						{
							Vector t_elementVec = getWrappedText(t_elementName, t_textWidth,0,FONT);
							String t_elementAt1 = null;
							// The wrapped text is capped at two lines: the second line keeps a
							// continuation marker and any further lines are discarded.
							if(t_elementVec.size() > 2)
							{
								t_elementAt1 = (String)t_elementVec.elementAt(1);
								t_elementVec.setSize(1);
								t_elementVec.addElement(VItem.attachContinuationString(t_elementAt1,t_textWidth,FONT));
							}
							t_elementAt1 = null;
							
							g.setColor(165,190,215);
			    			g.fillRect(XPOS, t_drawYPOS, WIDTH, t_elementVec.size() * HEIGHT_DRAW);
			    			drawString(g,t_elementVec ,0 , t_XPOS ,t_drawYPOS,FONT ,COLOR_TEXT_HIGHLIGHT,m_FONTHeight);
			    			
			    			t_elementVec =null;
			    			if(m_ImagePresent)
			    	    	{  	
			    				
			    				g.drawImage(t_elementImage,XPOS + OFFSET_TEXT_X,t_drawYPOS + HEIGHT_DRAW/2, Graphics.LEFT |Graphics.VCENTER);
			    	    	}
			    			
			    			// This adds one row for the second line of the wrapped selection; the
			    			// usual row advance below adds the other.
			    			t_drawYPOS += HEIGHT_DRAW;
						}
					}
					else
					{
						g.setColor(COLOR_TEXT);
						if(FONT.stringWidth(t_elementName) <= t_textWidth)
						{
							g.drawString(t_elementName,t_XPOS,t_drawYPOS  + m_FONTHeight +1,36);
							
						}
						else
						{
							g.drawString(attachContinuationString(t_elementName,t_textWidth,FONT),t_XPOS,t_drawYPOS  + HEIGHT_DRAW,36);
						}
		    			
		    			if(m_ImagePresent)
		    	    	{
		    				
		    				g.drawImage(t_elementImage,XPOS + OFFSET_TEXT_X,t_drawYPOS + HEIGHT_DRAW/2, Graphics.LEFT |Graphics.VCENTER);
		    	    	}
					}
					
					t_drawYPOS +=HEIGHT_DRAW;
					
					t_elementName =null;
					t_elementImage =null;
				}
				// Restores the window saved before the loop.
				m_startIndex =t_startIndex;
				m_endIndex =t_endIndex;
				if (m_totalCommands > MAX_VISIBLE_ELEMENTS)
				{
					drawScrollBar(g,XPOS+WIDTH-m_scrollBarWidth,m_scrollselectedIndex);
				}
    		}
    	}catch(Exception exception)
    	{
    		System.out.println("");
    		exception.printStackTrace();
    	}
    }

    public void clear() {
        
    }

    /**
     * Used for scrolling the dropdown list.
     */
    protected void keyRepeated(int keyCode) {
        
    	// This method repeats the keypressUp and keypressDown logic but does not check isDisabled
    	// or whether the list is open.
    	if(isSingleElementDropDown())
    	{
    		return;
    	}
    	int gameAction = VFormCanvas.objCanvas.getGameAction(keyCode);
    	
    	switch (gameAction) {
        	case Canvas.UP:
        		if(m_selectedIndex > 0)
        		{
        			// Scrolls up only once the selection reaches the top two visible rows, so one
        			// row above it stays in view. Moving up from index 0 wraps to the last page.
        			if(m_selectedIndex < (m_startIndex + 2) && m_startIndex > 0)
        			{
        				m_startIndex --;
        				m_endIndex --;
        			}
        			m_selectedIndex--;
        		}
        		else
        		{
        			m_endIndex = m_totalCommands;
                    m_startIndex = m_totalCommands - MAX_VISIBLE_ELEMENTS;
        			m_selectedIndex = m_totalCommands - 1;
        		}
        		m_scrollselectedIndex=m_selectedIndex;
                break;
        	
            case Canvas.DOWN:
            	if(m_selectedIndex < (m_totalCommands - 1))
            	{
            		m_selectedIndex++;
            	}
            	else
            	{
            		m_startIndex =0;
            		m_endIndex = MAX_VISIBLE_ELEMENTS;
            		m_selectedIndex = 0;
            	}
            	
            	// Scrolls down once the selection reaches the last visible row, unless it is the
            	// final element. For example, with window 0 to 3 and selection 2, the window
            	// becomes 1 to 4. Moving down from the end wraps to the top.
            	if((MAX_VISIBLE_ELEMENTS < m_totalCommands) && (m_selectedIndex >= m_endIndex -1) && (m_selectedIndex < m_totalCommands - 1))
            	{
            		m_startIndex ++;
            		m_endIndex ++;
            	}
            	m_scrollselectedIndex=m_selectedIndex;
                break;
        }
    }

    /**
     * Since drop down list has no relation with this method.
     */
    protected void keyReleased(int keyCode) {
        
    }

    /**
     * The following method collapse and expands the dropdown list upon selection events from the user.
     * It also does the scrolling of the drop down list.
     * @param keyCode code of the key pressed by the user.
     */
    protected void keyPressed(int keyCode)
    {
    	
    	if(isSingleElementDropDown())
    	{
    		return;
    	}
    	
    	if(isDisabled())
    	{
    		return;
    	}
    	int gameAction = VFormCanvas.objCanvas.getGameAction(keyCode);
    	
    	// Key code 13, FIRE and the call key all toggle the list. Closing commits the focused
    	// index as the choice; opening moves the window and focus back to the current choice.
    	if(keyCode == 13 || gameAction == Canvas.FIRE || keyCode == VForm.keyCodeForCallKeyInNokia)
    	{
        	if(m_Open)
        	{	
        		setChoosenElement(m_selectedIndex);
        		collapseDropDown();
        	}
        	else
        	{	
        		m_Open = true;
        		setChoosenElement(m_choosenElement );
        	}
        	VFormCanvas.objCanvas.keyPressEvents(keyCode);
        	m_parentForm.repaint();
    		return;
    	}
    	
    	// UP and DOWN move only the focused index, even while the list is closed. The chosen
    	// element changes only on select.
    	switch (gameAction) {
        	case Canvas.UP:
        		keypressUp();
        		m_parentForm.repaint();
                break;
        	
            case Canvas.DOWN:
            	keypressDown();
            	m_parentForm.repaint();
                break;
            case Canvas.LEFT:
            case Canvas.RIGHT:
            	// navigation events are forwarded only when enabled
            	if(m_EnableNavigationEvents)
        		{
        			VFormCanvas.objCanvas.keyPressEvents(keyCode);
        		}
            	return;
    	}
    	
    	// Every key that is not a select key, LEFT or RIGHT reaches the canvas here, including UP
    	// and DOWN after scrolling.
    	VFormCanvas.objCanvas.keyPressEvents(keyCode);
    }
    
    /**
     * 
     * @param x x co-ordinate of the position of control on the screen.
     * @param y y co-ordinate of the position of control on the screen.
     */
	protected void setLocation(int x, int y)
	{
		XPOS = x;
		YPOS = y;
		// The title is not re-wrapped here, so its width still reflects XPOS at the time it was
		// wrapped.
		if(m_titleVec != null)
    	{
			HEIGHT = (HEIGHT_DRAW * (m_titleVec.size()+1)) + 2;
    	}
		else if(m_dropDownTitle != null)
    	{
    		HEIGHT = (HEIGHT_DRAW * 2) + 2;
    	}
    	else
    	{
    		HEIGHT = HEIGHT_DRAW + 2;
    	}
    	
    	END_Y = HEIGHT + YPOS;
    	m_locationChanged = true;
	}
	
	/**
	 * check if the dropdown is expanded.
	 * @return boolean depending upon whether the drop down list is expanded or not.
	 */
	public boolean isOpen()
	{
		return m_Open;
	}
	
	/**
	 * Collapse the dropdown.
	 */
	public void collapseDropDown()
	{
		m_Open = false;
	}
	
	/**
	 * 
	 * @param p_choosenElement index of the element to be chosen; the visible range is moved to show it.
	 */
	public void  setChoosenElement(int p_choosenElement)
	{
		m_choosenElement = p_choosenElement;
		
			// The window ends at the last element when the choice lies in the final page;
			// otherwise it starts at the choice. For example, with 10 elements and 3 rows, choice
			// 8 shows 7 to 9 and choice 4 shows 4 to 6.
			if(m_choosenElement > (m_totalCommands - MAX_VISIBLE_ELEMENTS))
			{
				m_endIndex=m_totalCommands;
				m_startIndex = m_totalCommands - MAX_VISIBLE_ELEMENTS;
			}
			else
			{
				m_startIndex = m_choosenElement;
				m_endIndex = m_choosenElement + MAX_VISIBLE_ELEMENTS;
			}	
		
		m_selectedIndex=m_choosenElement;
		m_scrollselectedIndex=m_selectedIndex;
	}
	
	

/**
 * 
 * @param p_Title to set the title above the drop down list.
 */
	public void setTitle(String p_Title) {
		m_dropDownTitle = p_Title;
		 // Unlike init, the title is always wrapped here, so m_titleVec is set afterwards and
		 // paint takes the multi-line path.
		 m_titleVec = getWrappedText(m_dropDownTitle,(VFormCanvas.SCREENWIDTH - (XPOS + OFFSET_TEXT_X)),0,FONT);
		HEIGHT = (HEIGHT_DRAW * (m_titleVec.size()+1)) + 2;
		END_Y = YPOS + HEIGHT;
		if(m_parentForm != null)
		{
			m_parentForm.updateLocation();
		}
	}
/**
 * 
 * @param p_dropDownElements set the elements of the dropdown list.
 */
	public void setDropDownElements(String[] p_dropDownElements) {
		m_dropDownElements = p_dropDownElements;
		if(m_dropDownElements.length < 2)
    	{
    		m_singleElementDropDown = true;
    	}
    	else
    	{
    		m_singleElementDropDown = false;
    	}
		
        // if length of dropdown is less than MAX_VISIBLE_ELEMENTS, max visible elements will be the length
        if(m_dropDownElements.length < MAX_VISIBLE_ELEMENTS)
        {
        	// A list shorter than three shows all its rows; an empty array gives zero visible
        	// rows.
        	MAX_VISIBLE_ELEMENTS = m_dropDownElements.length;
        }
        else
        {
        	// Any value set earlier through setMAX_VISIBLE_ELEMENTS is overwritten here, so that
        	// setter must be called after the elements are set.
        	MAX_VISIBLE_ELEMENTS = 3;
        }
        
        m_endIndex = MAX_VISIBLE_ELEMENTS ;
    	
		m_totalCommands = m_dropDownElements.length;
        m_selectedIndex = 0; 
        m_choosenElement = 0;
        m_scrollselectedIndex=m_selectedIndex;
    	
	}

	public String[] getDropDownElements() {
		return m_dropDownElements;
	}
	
	public boolean isSingleElementDropDown()
	{
		return m_singleElementDropDown;
	}

	
	/**
	 * 
	 * @param p_dropdownImageElements Image Array to be set as dropdown element.
	 */
	public void setDropdownImageElements(Image[] p_dropdownImageElements) {
		
		// Paint reads image [0] for the text offset and image [i] per element, so the array must
		// be at least as long as the element array.
		m_dropdownImageElements = p_dropdownImageElements;
		if(p_dropdownImageElements != null)
		{
			m_ImagePresent = true;
		}
		else
			m_ImagePresent = false;
	}

	
	/**
	 * 
	 * @return index of the currently chosen element.
	 */
	public int getChoosenElementIndex() {
		return m_choosenElement;
	}

	/**
	 * 
	 * @return string depending upon the index retrieved from getChoosenElementIndex().
	 */
	public String getChoosenItem()
	{
		return m_dropDownElements[m_choosenElement];
	}
	
	/**
	 * This returns the focused row, which can differ from getChoosenItem while the list is open.
	 */
	public String getFocussedString()
	{
		return m_dropDownElements[m_selectedIndex];
	}
	
	public int getFocussedElementIndex()
	{
		return m_selectedIndex;
	}
	
	/**
	 * @param p_Disabled make false if you want the VItem to appear as highlighted.
	 */
	public void setDisabled(boolean p_Disabled)
	{
		m_disabled =  p_Disabled;
		// A disabled item is also made unfocusable.
		setFocussable(!p_Disabled);
	}
	
	public boolean isDisabled()
	{
		return m_disabled;
	}
	
	public int getNoOfDropdownElements()
	{
		if(m_dropDownElements != null)
		{
			return m_dropDownElements.length;
		}
		else return 0;
	}
	
	/**
	 * Expand the dropdown list and set the choosen element,If user select the arrow to expand dropdown list.
	 * If the user select the currently displayed element of the drop down then collapse the dropdown list.
	 * if the user pressed some place else collapse the dropdown.
	 */
	 public boolean pointerPressed(int x,int y)
	    {
		 if( isSingleElementDropDown())
		 {
			 return false;
		 }
		 if(isDisabled())
		 {
			 return false;
		 }
		 int t_YPOS = 0;
		 if(m_titleVec != null)
   		 {
			t_YPOS = YPOS + (HEIGHT_DRAW * m_titleVec.size());
   		 }
		 else if(m_dropDownTitle != null)
   		 {
			 t_YPOS = YPOS + HEIGHT_DRAW;
   		 }
   		 else
   		 {
   			t_YPOS = YPOS;
   		 }
		 
		 if(collision(XPOS,t_YPOS,WIDTH,HEIGHT_DRAW,x,y))
		 {
			 if(m_Open)
	    		{	
	    			setChoosenElement(m_selectedIndex);
	    			collapseDropDown();
	    		}
	    		else
	    		{	
	    			m_Open = true;
	    			setChoosenElement(m_choosenElement );
	    		}
		 }
		 else if(collision(XPOS,t_YPOS+ HEIGHT_DRAW,WIDTH-(VFormCanvas.m_imgscrollDown.getWidth()+2),HEIGHT_DRAW * MAX_VISIBLE_ELEMENTS,x,y))
		 {
			
			 
			 for(int i =0 ; i < MAX_VISIBLE_ELEMENTS;i++)
			 {
				 // The bounds are strict, so a press exactly on a row boundary matches no row and
				 // the loop ends without a selection.
				 if(y > t_YPOS+HEIGHT_DRAW + (HEIGHT_DRAW * i)&& y < t_YPOS + HEIGHT_DRAW + (HEIGHT_DRAW * (i + 1)))
				 {
					 m_selectedIndex = i;
					 if(m_startIndex > 0)
					 {
						 m_selectedIndex = i + m_startIndex; 
					 }
					 m_scrollselectedIndex=m_selectedIndex;
					 
					 // The first tap on a row only focuses it and reports the tap. A second tap on
					 // the same row chooses it and closes the list.
					 if(m_previousSelectedIndex != m_selectedIndex)
					 {
						 VFormCanvas.objCanvas.pointerPressedEvents(x,y);
						 m_previousSelectedIndex=m_selectedIndex;
						 return false;
					 }
					 else
					 {
						 setChoosenElement(m_selectedIndex);
						 collapseDropDown();
						 VFormCanvas.objCanvas.pointerPressedEvents(x,y);
						 return false;
					 }
				 }
			 }
		 }
		 else
		 {
			 // A press in the scrollbar column scrolls by one step. Any other press outside the
			 // item closes the list.
			 if(collision(XPOS+ WIDTH-m_scrollBarWidth,t_YPOS+ HEIGHT_DRAW,m_scrollBarWidth,HEIGHT_DRAW * MAX_VISIBLE_ELEMENTS,x,y))
			 {
				// user has pressed either up or down arrow or scroll
				 pointerPressedUpAndDown(x,y);
				 return false;
			 }
			 else
			 {
				 collapseDropDown();
			 }
		 }
		 VFormCanvas.objCanvas.pointerPressedEvents(x,y);
		 return false;
	    }
	    public void pointerReleased(int x,int y)
	    {
	    }
	    // For ScrollBar
	    public void pointerDragged(int x,int y)
	    {
	    	int t_YPOS = 0;
			if(m_titleVec != null)
			{
				t_YPOS = YPOS + (HEIGHT_DRAW * m_titleVec.size());
			}
			else if(m_dropDownTitle != null)
			{
				t_YPOS = YPOS + HEIGHT_DRAW;
			}
			else
			{
				t_YPOS = YPOS;
			}
    		t_YPOS += HEIGHT+VFormCanvas.m_imgscrollUp.getHeight();
    		
    		if(x > XPOS+WIDTH-(m_scrollBarWidth+2) && x < XPOS+ WIDTH-2) // to check whether the drag is inside the scrollbar column
    			{
	    		
	    		// m_scrollBarY and m_scrollBarHeight come from the last drawScrollBar, so a drag
	    		// only scrolls when it starts on the thumb as last painted.
	    		if(y > m_scrollBarY && y < m_scrollBarY+m_scrollBarHeight)
	    		{
	    			if(y>m_prevPointerY)
	    			{
	    				// Dragging down sends key code -2 and dragging up sends -1. Both go
	    				// through keyPressed, so the disabled and single-element checks apply and
	    				// the direction depends on the canvas's game-action mapping.
	    				keyPressed(-2);	    			
	    			}
	    			else if(y<m_prevPointerY)
	    			{
	    				keyPressed(-1);
	    			}
	    		}
	    		m_prevPointerY=y;
    		}
	    } 
	    
	    
	    public boolean collision(int p_x,int p_y,int p_width,int p_height,int p_pointerX,int p_pointerY)
		{
			// Edges are excluded: for x = 10 and width 20, only 11 to 29 are hits.
			if( p_pointerX > p_x && p_pointerX < (p_x + p_width) && p_pointerY > p_y && p_pointerY < (p_y + p_height))
			{
				return true;
			}
			return false;
		}
	    
	    private void pointerPressedUpAndDown(int x,int y)
	    {
	    	int tmp= 0;
    		if(m_titleVec != null)
    		{
    			tmp= YPOS + (HEIGHT_DRAW * m_titleVec.size())+HEIGHT_DRAW;
    		}
    		else if(m_dropDownTitle!= null)
    		{
    			tmp= YPOS + HEIGHT_DRAW +HEIGHT_DRAW;
    		}
    		else
    		{
    			tmp= YPOS+HEIGHT_DRAW;
    		}
    		// A press on the up arrow or above the thumb scrolls up. A press on the down arrow or
    		// below the thumb scrolls down. A press on the thumb itself does nothing.
    		if(!collision(XPOS+ WIDTH-(VFormCanvas.m_imgscrollUp.getWidth()+2),tmp+2,VFormCanvas.m_imgscrollUp.getWidth(),VFormCanvas.m_imgscrollUp.getHeight(),x,y) // to check whether the up arrow is pressed
		    		&& y >= m_scrollBarY)
			{
    			if(collision(XPOS+ WIDTH-(VFormCanvas.m_imgscrollDown.getWidth()+2),tmp+ (HEIGHT_DRAW * MAX_VISIBLE_ELEMENTS)-2-VFormCanvas.m_imgscrollDown.getHeight(),VFormCanvas.m_imgscrollDown.getWidth(),VFormCanvas.m_imgscrollDown.getHeight(),x,y) // to check whether the down arrow is pressed
		    			|| y > m_scrollBarY+m_scrollBarHeight)
		    	{
	    			keypressDown();
		    	}
			}
		    else 
		    {
		    	keypressUp();
		    }
	    }
	    
	    
	    /**
	     * Call this method to get the index of the previously selected item
	     * @return index
	     */
	    public int getM_previousSelectedIndex()
	    {
	    	return m_previousSelectedIndex;
	    }
	    
	    
	    /**
	     * Call this method to get the index of the currently selected item
	     * @return index
	     */
	    public int getM_selectedIndex()
	    {
	    	return m_selectedIndex;
	    }
	    // For ScrollBar
	    public void drawScrollBar(Graphics g,int x,int index)
		{
		
		int ystart = 0;
		if(m_titleVec != null)
		{
			ystart = YPOS + (HEIGHT_DRAW * m_titleVec.size());
		}
		else if(m_dropDownTitle != null)
		{
			ystart = YPOS + HEIGHT_DRAW;
		}
		else
		{
			ystart = YPOS;
		}
		
		
		ystart=ystart + HEIGHT_DRAW+VFormCanvas.m_imgscrollDown.getHeight();
		
		// The track is the list height minus both arrows. For example, 3 rows of 20 with 8-pixel
		// arrows give 60 - 16 = 44.
		int t_heightOfDropdown =(MAX_VISIBLE_ELEMENTS*HEIGHT_DRAW)-VFormCanvas.m_imgscrollDown.getHeight()*2;
 		g.setColor(m_backgroundColor);
 		g.fillRect(x,ystart , m_scrollBarWidth,t_heightOfDropdown);
 		g.setColor(m_foregroundColor);
 		g.drawRect(x,ystart , m_scrollBarWidth,t_heightOfDropdown);
 		
 		// Thumb height is 1000 divided by the element count. With a 44-pixel track, 10 elements
 		// give 100, which is reduced to 44 - 14 = 30. 50 elements give 20, and 200 give 5, which
 		// is raised to 7. This is called only when elements outnumber the visible rows, so the
 		// divisor is at least 1.
 		int scrollheight=1000/m_totalCommands;
 		if (scrollheight > t_heightOfDropdown)
 		{
 			scrollheight = t_heightOfDropdown - (t_heightOfDropdown / 3);
 		}
 		else if(scrollheight<7)
 		{
 		 scrollheight=7;
 		}

 			m_scrollBarHeight=scrollheight;

 			int y=ystart;
 			if(m_scrollselectedIndex>=m_totalCommands)
 				y=ystart+t_heightOfDropdown-scrollheight;
 			else
 				y = ystart + (index * (t_heightOfDropdown-8+VFormCanvas.m_imgscrollDown.getHeight()-scrollheight)) / m_totalCommands;
 		    		m_scrollBarY=y;

 			g.fillRect(x, y, m_scrollBarWidth, scrollheight);
 			g.setColor(m_backgroundColor);
 			
 			
 			
 			// inner border only when the scrollbar is wider than 3 pixels
 			if(m_scrollBarWidth > 3)
 			{
 				g.drawRect(x + 1, y + 1, m_scrollBarWidth - 2 , scrollheight -3);
 			}
 			
 			
 			g.drawImage(VFormCanvas.m_imgscrollUp,x,ystart-VFormCanvas.m_imgscrollDown.getHeight(),Graphics.TOP|Graphics.LEFT);
 			g.drawImage(VFormCanvas.m_imgscrollDown,x,ystart+t_heightOfDropdown,Graphics.TOP|Graphics.LEFT);
		}
	    public void keypressUp()
	    {
	    	if(m_selectedIndex > 0)
    		{
    			if(m_selectedIndex < (m_startIndex + 2) && m_startIndex > 0)
    			{
    				m_startIndex --;
    				m_endIndex --;
    			}
    			m_selectedIndex--;
    			m_scrollselectedIndex=m_selectedIndex;
    		}
    		else
    		{
    			m_endIndex = m_totalCommands;
                m_startIndex = m_totalCommands - MAX_VISIBLE_ELEMENTS;
    			m_selectedIndex = m_totalCommands - 1;
    			m_scrollselectedIndex = m_selectedIndex;
    		}
	    	
	    	
	    }
	    public void keypressDown()
	    {
	    	if(m_selectedIndex < (m_totalCommands - 1))
    		{
    			m_selectedIndex++;
    			m_scrollselectedIndex=m_selectedIndex;
    		}
    		else
    		{
    			m_startIndex =0;
    			m_endIndex = MAX_VISIBLE_ELEMENTS;
    			m_selectedIndex = 0;
    			m_scrollselectedIndex=m_selectedIndex;
    		}
	    	if((MAX_VISIBLE_ELEMENTS < m_totalCommands) && (m_selectedIndex >= m_endIndex -1) && (m_selectedIndex < m_totalCommands - 1))
        	{
        		m_startIndex ++;
        		m_endIndex ++;
        	}
	    }
		public void destroy() {
			// Paint checks this flag first, since the arrays are dropped below.
			isObjectDistroyed = true;
			m_dropDownElements = null;
			m_dropDownTitle = null;
			m_titleVec = null;
			m_dropdownImageElements =null;
		}
		
		public void enableNavigationEvents()
		{
			m_EnableNavigationEvents=true;
		}
}
