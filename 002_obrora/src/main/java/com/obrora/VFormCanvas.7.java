package com.obrora;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class VFormCanvas extends Canvas implements CommandListener {

	public static String EMPTY_STRING = "";
	private static String m_devicePlatform = EMPTY_STRING;
	
	/**
	 * Width of the canvas.
	 */
	public static int SCREENWIDTH;

	/**
	 * Height of the canvas.
	 */
	public static int SCREENHEIGHT;

	/**
	 * Start of the visible range of the canvas.
	 */
	private int m_startIndex;

	/**
	 * End of the visible range of the canvas.
	 */
	private int m_endIndex;

	/**
	 * Flag to indicate whether the command option menu is displayed.
	 */
	public boolean m_isMenuDisplayed;

	/**
	 * Single command available for this Canvas.
	 */
	public Command m_singleCommand;

	/**
	 * Menu command available for this Canvas.
	 */
	public Command m_MenuCommand;

	/**
	 * Cancel command available for this Canvas.
	 */
	public Command m_cancelCommand;

	public Command m_selectCommand;

	/**
	 * Alert commands.
	 */
	private Command m_alertSingleCommand;
	private Command m_alertMenuCommand;

	/** flag to indicate to paint the Alert or not(default=false) */
	private boolean m_drawAlert;

	/** Name of the single command to be displayed for this Canvas. */
	private String m_singleCommandString = EMPTY_STRING;

	/** Name of the menu command to be displayed for this Canvas. */
	private String m_menuCommandString = EMPTY_STRING;

	/**
	 * Stores the previous single command in case the single command changes from
	 * a request.
	 */
	private String m_prevSingleCommandString = EMPTY_STRING;

	/** Stores the previous menu command in case the menu command changes from a request. */
	private String m_prevMenuCommandString = EMPTY_STRING;

	/** Normal shade of the title theme. */
	private int m_normal = Integer.parseInt("005BB1", 16); //No I18N

	/** Dark shade of the title theme. */
	private int m_dark = Integer.parseInt("0050AF", 16); //No I18N

	/** Light shade of the title theme. */
	private int m_light = Integer.parseInt("007FE6", 16); //No I18N

	public VTicker m_VTicker;

	private byte m_currentAlertID;

	private int backColor = 0XF0F0FA;
	private int BORDER_COLOR = 0X000000;
	private int m_mainTabColor = 0XA5BED7;
	private String m_storeSingleCommandString = EMPTY_STRING;

	public boolean m_textFieldCommandReqd;

	private Alert m_currentAlert;

	private VGridView m_AddSymbol;

	private boolean m_isAddSymbolDisplayed;
    
    private boolean m_commandsModified = false;
    private String  m_storeMenuCommand = EMPTY_STRING;
    public boolean showProcessingIcon;
    public boolean activeCommand;
    private boolean m_disableTransBackImage = false;
    
    private VForm m_currentVfrom;
	private VTextfield m_inputTextBox;
	private boolean m_showTextBox;
	private String m_deleteCommandString;
	private String m_menuCommandName;  
	public boolean m_isTouchScreen;
	private boolean m_isP990;
	boolean forceRepaintVform = false;
	private int menuOffsetForFullScreen = 0;
	
    public void setThemeforAllVItems(int p_colorFocusGained, int p_border, int p_3dborder, int p_RTBsenderTxtColor, int p_RTBrcvrTxtColor, int p_SelectedForeColor, int p_SelectedBackColor, int p_ScrollForeG, int p_ScrollBackG)
    {
     VItem.setThemeforAllVItems(p_colorFocusGained, p_border,p_3dborder,p_RTBsenderTxtColor, p_RTBrcvrTxtColor, p_SelectedForeColor,p_SelectedBackColor, p_ScrollForeG,p_ScrollBackG);
    }
    public void setColorForScroll(int p_scrollforeG, int p_scrollBackG)
    {
     VItem.setColor_ForScrolls(p_scrollforeG,p_scrollBackG);
    }
    public void resetThemeforAllVItems()
    {
      VItem.resetThemeforAllVItems();
    }
    public void setTitleThemeColors(int p_normal, int p_dark, int p_light)
    {
    	m_normal = p_normal;
    	m_dark = p_dark; 
    	m_light = p_light;
    }
    /**
     * These restore the initial title colours: 23473 = 0x005BB1, 20655 = 0x0050AF and 32742 =
     * 0x007FE6.
     */
    public void resetTitleThemeColors()
      {
    	m_normal = 23473;//0x005BB1; //No I18N
    	m_dark = 20655;//0x0050AF; //No I18N 
    	m_light = 32742;//0x007FE6; //No I18N
    }
    
    public void setThemeforVTabs(int p_backGcolor,int p_borderColor, int p_mainTabColor)
    {
	   backColor = p_backGcolor;
	   BORDER_COLOR = p_borderColor;
	   m_mainTabColor = p_mainTabColor;
    }
    public void resetThemeforVTabs()
    {
      backColor = 0Xffffff;
      BORDER_COLOR = 0X915394;
      m_mainTabColor = 0X4E164F;
    }
    
    /**
     * The menu is hidden and painted out at once with serviceRepaints. Only then is it decided
     * whether to show the menu again or to reset the commands.
     */
    public void refreshScreenRequestedByMenu()
    {
		m_isMenuDisplayed=false;
		repaint();
		serviceRepaints();
    	if(isMenuPop())
    	{
    		m_isMenuDisplayed=true;
            repaint();
    	}
    	else
            handleCommands();
    }
    
    //Repaints once with the text box hidden, then again with it shown.
    public void refreshRequiredByAddSymbol()
    {
    	m_showTextBox=false;
    	repaint();
		serviceRepaints();
		m_showTextBox=true;
        repaint();
    }
    
    /**
     * p_CommandName must not be null, because equals is called on it.
     */
    public boolean containsCommand(String p_CommandName)
    {
    	if(m_singleCommandString != null)
			if(p_CommandName.equals(m_singleCommandString))
				return true;
    	if(m_menuCommandString != null)
			if(p_CommandName.equals(m_menuCommandString))
				return true;
    	
    	return false;
    }
    
	/**
	 * Tabs change only in form mode 0 and only for an index inside the tab list.
	 */
	public void setFocusOnTabIndex(int p_selectedIndex)
	{
	    	if(m_currentVfrom.m_formMode == 0)
	    	{
	    		if(p_selectedIndex >= 0 && p_selectedIndex < m_currentVfrom.m_Tabs.size())
	    		{
	    			setTabPage(p_selectedIndex);
	    		}
	    	}
	}
	/**
	 * Indices outside the item list are ignored. The list scrolls down or up depending on whether
	 * the new index is after or before the old one, and it does not scroll when they are equal.
	 */
	public void setFocusOnIndex(int p_selectedIndex)
	{
		if(m_currentVfrom.m_Items == null)
			return;
		int t_prevSelectedIndex=m_currentVfrom.m_selectedIndex;
		if(p_selectedIndex >=0 && p_selectedIndex < m_currentVfrom.m_Items.size())
		{
			m_currentVfrom.m_selectedIndex= p_selectedIndex;
			setSelectedItem(getSelectedItem(),false);
			//checks if selected item is a rich text box having items
			if(getSelectedItem().m_ControlCode == 5)
			{
				// A chosen rich text box is only un-chosen when the form has more than one item.
				if(m_currentVfrom.m_Items.size() > 1)
				if( ((VRichTextBox)getSelectedItem()).isChosen())	
				{
					((VRichTextBox)getSelectedItem()).setChoosen(false); 
				}	
					
			}
			
				
		       	
	       	setSelectedItem((VItem)m_currentVfrom.m_Items.elementAt(m_currentVfrom.m_selectedIndex),true);      	
			if(getSelectedItem().m_ControlCode == 5)
			{
				
				updateTextFieldCommand();
			}
			if(t_prevSelectedIndex < p_selectedIndex)
				scrollDown();
			else if(t_prevSelectedIndex > p_selectedIndex)
				scrollUp();
		}
	}
	/**
	 * This swaps the delete command in when the item being edited has text, and puts the stored
	 * commands back once it does not. m_commandsModified keeps each swap from running twice in a
	 * row.
	 */
	public void updateTextFieldCommand()
	{
		if (getSelectedItem() == null)
			return;
		if(!m_drawAlert)
		{
		if(m_textFieldCommandReqd && !m_isMenuDisplayed && !m_isAddSymbolDisplayed)
		{
			// The text is read from m_inputTextBox while the text box is shown. Otherwise it is
			// read from the selected item, and only for control codes 8 and 11.
			if(	((!m_showTextBox && ((getSelectedItem().m_ControlCode == 8) || (getSelectedItem().m_ControlCode == 11)) ) || (m_showTextBox))
				&& ((!m_showTextBox && getSelectedItem().getText().length() != 0)  || (m_showTextBox && m_inputTextBox.getText().length() != 0)) )
			{
					// The single command is stored only once, so the stored value keeps the
					// command that the delete command replaced.
					if(!m_commandsModified && !m_singleCommandString.equals(m_deleteCommandString))
					{
	     				m_storeSingleCommandString = m_singleCommandString;
				    	if(isMenuPop())
					   	{     			    	
			     		m_currentVfrom.m_screenMenu.replace(m_singleCommandString, m_deleteCommandString);
			     		m_currentVfrom.m_screenMenu.add(m_singleCommandString, 0);
			     		m_currentVfrom.m_screenMenu.remove(m_menuCommandName);
				     	addMenu(m_currentVfrom.m_screenMenu, m_currentVfrom.m_commandHandler);
					   	}
					   	else if (!m_menuCommandString.equals(EMPTY_STRING))
					   	{
					   		m_storeMenuCommand = m_menuCommandString;
                            if(m_currentVfrom.m_screenMenu == null)
                            {
                                   m_currentVfrom.m_screenMenu = new VMenu(this,null);	
                                   
                            }
                            else
                            {
                                   m_currentVfrom.m_screenMenu.removeAll();
                            }
 
					    	m_currentVfrom.m_screenMenu.add(m_singleCommandString);
			     			m_currentVfrom.m_screenMenu.add(m_menuCommandString);
			     			m_currentVfrom.m_screenMenu.add(m_deleteCommandString);
				    		addMenu(m_currentVfrom.m_screenMenu, m_currentVfrom.m_commandHandler);
					   	}
					   	else
					   	{
					   		 if(m_currentVfrom.m_screenMenu == null)
		                     {
		                            m_currentVfrom.m_screenMenu = new VMenu(this,null);	
		                           
		                     }
		                     else
		                     {
		                            m_currentVfrom.m_screenMenu.removeAll();
		                     }

				      		m_currentVfrom.m_screenMenu.add(m_deleteCommandString);
				      		m_currentVfrom.m_screenMenu.add(m_singleCommandString);
			      			addMenu(m_currentVfrom.m_screenMenu, m_currentVfrom.m_commandHandler);
					   	}
					   	m_commandsModified = true;
					}
			}
			else
			{
 				    // If the delete command is still in the menu, a restore is forced even when
 				    // the flag was already clear.
 				    if(m_currentVfrom.m_screenMenu != null && m_currentVfrom.m_screenMenu.isCommandPresent(m_deleteCommandString) )
					{
				    	m_commandsModified = true;
					} 	
				   	if(m_commandsModified)
				   	{
				   		if(isMenuPop())
					   	{
				   			if(m_currentVfrom.m_screenMenu.isCommandPresent(m_storeSingleCommandString))
				   				m_currentVfrom.m_screenMenu.remove(m_storeSingleCommandString);
				   			if(m_currentVfrom.m_screenMenu.isCommandPresent(m_deleteCommandString))
				   				m_currentVfrom.m_screenMenu.replace(m_deleteCommandString, m_storeSingleCommandString);
				   			m_currentVfrom.m_screenMenu.remove(m_menuCommandName);//Remove Menu 
				   			// If only two entries remain after the menu entry is removed, the menu
				   			// is rebuilt from the stored single and menu commands.
				   			if(!m_currentVfrom.m_screenMenu.getNameOfLastItem().equals(m_menuCommandName) )
				   			{
				   				if(m_currentVfrom.m_screenMenu.getM_ListOFMenuItem().size() == 2)
				   				{	
				   					m_currentVfrom.m_screenMenu.removeAll();
				   					m_currentVfrom.m_screenMenu.add(m_storeSingleCommandString);
				   					m_currentVfrom.m_screenMenu.add(m_storeMenuCommand);
				   				}
				   			}
				   			addMenu(m_currentVfrom.m_screenMenu, m_currentVfrom.m_commandHandler);
					   	}
					   	else
				   		{
					   		if(!m_menuCommandString.equals(EMPTY_STRING))
					   		{
                     			if(m_currentVfrom.m_screenMenu == null)
	                            {
                                   m_currentVfrom.m_screenMenu = new VMenu(this,null);	
                                   
	                            }
	                            else
	                            {
	                                   m_currentVfrom.m_screenMenu.removeAll();
	                            }
		                    	m_currentVfrom.m_screenMenu.add(m_storeMenuCommand);
		                    	m_currentVfrom.m_screenMenu.add(m_storeSingleCommandString);
		                    	// The stored menu command is used only once and is cleared after
		                    	// it is put back.
		                    	m_storeMenuCommand = EMPTY_STRING;
					   		}
					   		else
					   		{
					   			//There is no menu command
                                m_currentVfrom.m_screenMenu.removeAll();
				    			m_currentVfrom.m_screenMenu.add(m_storeSingleCommandString);
					   		}
			      			addMenu(m_currentVfrom.m_screenMenu, m_currentVfrom.m_commandHandler);
				   		}
				      	m_commandsModified = false;
				   	}
			}
		}
		}
	}

	/**
	 * A null platform is ignored and the previous value is kept. The value is static, so all
	 * canvases share it.
	 */
	public void setDevicePlatform(String p_devicePlatform) {
		if (p_devicePlatform != null){
			m_devicePlatform = p_devicePlatform;
		}
	}
	
	 /**
	  * The alert ID and alert are cleared before showQueuedAlert, so the queued alert does not
	  * find the old one still current.
	  */
	 public void destroyAlertExplicitly()
	    {
	        destroyAlert();
	        m_currentAlertID=0;
            if(m_currentAlert != null)
				m_currentAlert.destroyAlert();
			m_currentAlert = null;
	        showQueuedAlert();
		    handleCommands();
	    }
	 /**
	  * The translation goes back to 0 and any ticker is removed. Commands are rebuilt only when no
	  * menu pop is in use.
	  */
	 public void forceRepaint(){
		 forceRepaintVform = true;
		 m_currentVfrom.m_translateAmt=0;
	      removeTicker();
	      
		  repaint();
		  if(!isMenuPop())
			  handleCommands();
	 }

	 /**
	  * serviceRepaints makes the icon change paint before this method returns.
	  */
	 public void setResetProcessingImage(boolean imgFlag) {
			showProcessingIcon = imgFlag;
			repaint();
			serviceRepaints();
		}
		
		public void setResetProcessingImagewithActiveCommand(boolean imgFlag) {
			showProcessingIcon = imgFlag;
			activeCommand = imgFlag;
			repaint();
			serviceRepaints();
		}
    
	/**
	 * A full repaint is needed while a menu, the symbol grid or a ticker is on screen.
	 */
	public boolean isForceRepaintReqd()
	    {
		if(m_isMenuDisplayed || m_isAddSymbolDisplayed || m_VTicker != null)
			return true;
		else
			return false;
	    }
	public byte getCurrentAlertID()
	    {
	        return m_currentAlertID;
	    }
	/**
	 * If any removeCommand throws, the exception is swallowed and the command strings keep their
	 * old values.
	 */
	public void removeCommandsFromScreen()
		{
			try
			{
				removeCommand(m_cancelCommand);
				removeCommand(m_selectCommand);
				removeCommand(m_singleCommand);
				removeCommand(m_MenuCommand);
				removeCommand(m_alertSingleCommand);
				removeCommand(m_alertMenuCommand);
				m_singleCommandString = EMPTY_STRING;
				m_menuCommandString = EMPTY_STRING;
				m_prevSingleCommandString = EMPTY_STRING;
		        m_prevMenuCommandString =EMPTY_STRING;
			}
			catch(Exception e)
			{
			}
		}
	/**
	 * Each removal has its own try, so one failure does not stop the others. The vector itself is
	 * left unchanged.
	 */
	public void removeHighLevelCommands()
	{	
		if(m_currentVfrom != null && m_currentVfrom.m_commands != null)
		{
			int size = m_currentVfrom.m_commands.size();
			if(size>0 )
			{
				for(int i=0;i<size;i++)
				{
					try
					{	Command t_command = (Command)m_currentVfrom.m_commands.elementAt(i);
						removeCommand(t_command);
						t_command = null;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Events are dropped when no form is current, and exceptions are printed instead of passed to
	 * the caller.
	 */
	public void keyPressEvents(int keyCode)
	{
		try
		{
			if(m_currentVfrom == null)
				return;
			m_currentVfrom.keyPressEvents(keyCode);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public void buttonPressed(String lable)
	{
		
		try
		{
			if(m_currentVfrom == null)
				return;
			m_currentVfrom.buttonPressed(lable);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public void pointerPressedEvents(int p_X,int p_Y)
	{
		
		try
		{
			if(m_currentVfrom == null)
				return;
			m_currentVfrom.pointerPressedEvents(p_X,p_Y);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public void pointerPressedTwice()
	{
		
		try
		{
			if(m_currentVfrom == null)
				return;
			m_currentVfrom.pointerPressedTwice();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The usable height leaves out menuOffsetForFullScreen, and the visible range restarts at the
	 * top. For example, h = 320 with an offset of 0 gives SCREENHEIGHT = 320 and a range of 0 to
	 * 320.
	 */
	protected void sizeChanged(int w, int h) {
		SCREENWIDTH = w;
		SCREENHEIGHT = h - menuOffsetForFullScreen;
			m_startIndex=0;
			m_endIndex=SCREENHEIGHT;
			
			//Close the symbol grid before the form is reloaded.
			if(m_isAddSymbolDisplayed && m_AddSymbol != null)
				commandAction(m_cancelCommand, this);
			
			// Touch input is assumed on every device except a P990 for which isP990TouchScreen()
			// is false.
			if((m_isP990 && isP990TouchScreen()) ||!m_isP990)
				m_isTouchScreen = true;
			else
				m_isTouchScreen = false;
			// The form is kept aside and m_currentVfrom is cleared before setCurrent, so the same
			// form is set again from scratch and then reloaded for the new size.
			VForm tmpVForm = m_currentVfrom;
			unloadPreviousScreen();
			m_currentVfrom = null;
			setCurrent(tmpVForm);
			tmpVForm.reload();
			forceRepaint();
	}
	
	public void setDisableTransBackImage(boolean p_disableTransBackImage)
	{
	   m_disableTransBackImage = p_disableTransBackImage;
	}
	protected void deFocusBackground(Graphics g)
	{

	}
	public void paintCallBack(Graphics g,int x,int y,Object dataCallBack,boolean isFocused,VItem objvItem){
		if(m_currentVfrom != null)
			m_currentVfrom.paintCallBack(g,x, y, dataCallBack, isFocused,objvItem);
		// Only the local parameters are set to null. The caller's objects are not affected.
		g = null;
		dataCallBack = null;
		objvItem = null;
		
	}
	/******************************************FOR JAVA CANVAS********************************************/
	protected void pointerDragged(int x, int y) {
        if(m_isMenuDisplayed)
    	{
        	m_currentVfrom.m_screenMenu.pointerDragged(x,y);
    		return ;
    	}
    	if(m_isAddSymbolDisplayed)
    	{
    		if(m_AddSymbol.getElement() < m_AddSymbol.arrayLength()) //ArrayLength() is used to check only max size  
    			m_AddSymbol.pointerDragged(x,y);
    		repaint();
            return;
    	}
		VItem t_Item = getSelectedItem();

		t_Item.pointerDragged(x,y);
		repaint();
		t_Item =null;
	}

}
