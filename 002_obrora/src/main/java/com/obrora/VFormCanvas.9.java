package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

public class VFormCanvas extends Canvas implements CommandListener
{
	public static String SPACE_STRING = " ";
	public static int SCREENWIDTH;
	public static int SCREENHEIGHT;
	public int VFormBckColor = 0x000000;

	private VForm m_currentVfrom;
	private int m_startIndex;
	private int m_endIndex;
	
	private int m_titleHeight = m_FontHeight + 2;
	private boolean m_drawAlert;
	public VTicker m_VTicker;
	//Title coordinates
	private int m_titleYPOS;
	private boolean m_tabFocussed;

	private CommandHandler m_alertCommandHandler;

	private VGridView m_AddSymbol;	

	Image bckImage;

	public void setCurrent(VForm p_objVForm)
	{
		m_previousSelected = 0;
		// Touch input is on for any device not flagged as P990, and for a P990 only when
		// isP990TouchScreen holds (screen taller than 156).
		if (m_isP990 && isP990TouchScreen() || !m_isP990)
			m_isTouchScreen = true;
		else
			m_isTouchScreen = false;		
		
		// Re-setting the same form returns here, before any unload, so its commands and isLoaded
		// stay as they are. The two assignments above still run.
		if (m_currentVfrom == p_objVForm)
			return;
		else
			m_startIndex = 0;
		// unload the previous screen
		m_tabFocussed = false;
		// The old form is unloaded before the swap, so its high-level commands are removed even if
		// the new form is null.
		unloadPreviousScreen();
		m_currentVfrom = p_objVForm;
		if (m_currentVfrom == null)
			return;
		// Resize runs only when the form's size differs from the canvas. The tab page is
		// re-applied only for form mode 0.
		if ((m_currentVfrom.m_formWidth != SCREENWIDTH)
				|| (m_currentVfrom.m_formHeight != SCREENHEIGHT))
		{
			m_currentVfrom.sizeChanged(SCREENWIDTH, SCREENHEIGHT);

			if(m_currentVfrom.m_formMode == 0)
			{
				setTabPage(m_currentVfrom.m_selectedTabIndex);
			}
		}

		// The first item is selected only when no saved location is pending and nothing is
		// selected yet.
		if (m_currentVfrom.updateLocationWhileLoading == false
		        && m_currentVfrom.m_selectedItem == null && m_currentVfrom.m_Items != null
		        && m_currentVfrom.m_Items.size() > 0)
			setSelectedItem((VItem) m_currentVfrom.m_Items.elementAt(0), true);
		m_startIndex = 0;
		m_endIndex = SCREENHEIGHT;

		if (m_currentVfrom.m_titleString != null)
		{
			// The title height is the title's Y offset plus the title image height, so
			// m_titleImage must be set whenever a title string is.
			m_titleHeight = m_titleYPOS + m_titleImage.getHeight();
		}
		else
			m_titleHeight = 0;

		if (m_currentVfrom.updateLocationWhileLoading == true)
		{
			// The flag is cleared before restoring the location, so the restore runs once per
			// pending request.
			m_currentVfrom.updateLocationWhileLoading = false;
			updateLocation();
			setFocusOnIndex(m_currentVfrom.m_selectedIndex);
		}
		m_currentVfrom.isLoaded = true;

		if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_LOWLEVEL)
		{
			if ( m_currentVfrom.getVFormMenu() != null && 
					m_currentVfrom.getVFormCommandHandler() != null)
			{
				addMenu(m_currentVfrom.getVFormMenu(), m_currentVfrom
					.getVFormCommandHandler());
			}
		}
		else if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_HIGHLEVEL)
		{
			if (m_currentVfrom.m_commands != null
					&& m_currentVfrom.getVFormCommandHandler() != null)
			{
				addHighLevelMenu(m_currentVfrom.m_commands, m_currentVfrom
						.getVFormCommandHandler());
			}
		}
		repaint();
	}

	public void unloadPreviousScreen()
	{
		if (m_currentVfrom != null)
		{

			if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_HIGHLEVEL)
			{
				m_currentVfrom.removeCommands();
			}
			m_currentVfrom.isLoaded = false;
		}
	}

	public VForm getCurrentVForm()
	{
		return m_currentVfrom;
	}

	public boolean setTabMode(byte p_mode)
	{
		if (m_currentVfrom == null)
			return false;
		m_currentVfrom.m_tabDrawMode = p_mode;
		return true;
	}

	public void addMsgTicker(String p_msg)
	{
		VTicker objtemp = m_VTicker;
		if (objtemp == null)
			objtemp = new VTicker(this);
		String m_tickerMsg = objtemp.getTickerMessage();
		if (m_tickerMsg == null)
			m_tickerMsg = p_msg;
		else if (m_tickerMsg.indexOf(p_msg) == -1)
		{
			StringBuffer t_sb = new StringBuffer(m_tickerMsg);
			m_tickerMsg = t_sb.append(",").append(SPACE_STRING).append(p_msg)
					.toString();
			t_sb.delete(0, t_sb.length());
			t_sb = null;
		}
		objtemp.setTicker(m_tickerMsg);
		addTicker(objtemp);
		objtemp = null;
		p_msg = null;
	}

	public void removeMsgTicker()
	{
		if (m_VTicker == null)
			return;
		removeTicker();
	}

	public void displayInfoAlert(String msg)
	{
		try
		{
			VMenu p_screenMenu = new VMenu(this, null);
			p_screenMenu.add(m_okCommandString);
			showAlert((byte) 0, msg, p_screenMenu, null, null, null, null);
			p_screenMenu = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private int m_previousSelected = 0;

	private String m_okCommandString;
	/**
	 * This method is used for back ground image.It will return the Image
	 */
	public Image getVformImage()
	{
		// The buffer is created once and reused. It keeps the screen size it had when first
		// created.
		if (bckImage == null)
			bckImage = Image.createImage(SCREENWIDTH, SCREENHEIGHT);
		// Layers are painted in this order: form, then alert, then ticker, so the ticker ends up
		// on top.
		paintVform(bckImage.getGraphics());
		if (m_drawAlert == true)
			paintAlert(bckImage.getGraphics());
		
		if (m_VTicker != null)
			m_VTicker.paint(bckImage.getGraphics());

		return bckImage;
	}
	
	public void setTabFocussedFlag(boolean p_tabFocussed)
	{
		this.m_tabFocussed = p_tabFocussed;
	}
	public boolean getTabFocussedFlag()
	{
		return m_tabFocussed;
	}

	public boolean m_isTouchScreen;
	private int m_toucScreenHeight = 156;
    private String m_W950Platform = "sonyericssonw950";
	private boolean m_isP990;
	public boolean isP990TouchScreen()
	{
		// Devices not flagged as P990 always count as touch screens here.
		if(!m_isP990)
			return true;
		return m_isP990 && SCREENHEIGHT > m_toucScreenHeight;
	}
	public boolean isPhoneP990()
	{
		 return m_isP990;
	}
	public boolean isPhoneW950()
	{
		String plateform = System.getProperty("microedition.platform");
		if(plateform.toLowerCase().startsWith(m_W950Platform))
			return true;
		return false;
	}

	private VTextfield m_symbolTextField;
	
	private void destroyAddSymbol()
	{
		if(m_AddSymbol != null)
		{
			m_AddSymbol.destroy();			
			m_AddSymbol = null;
		}
		if(m_symbolTextField != null)
		{
			m_symbolTextField.destroy();
			m_symbolTextField = null;
		}
	}
	
	public int getTitleImageHeight()
	{
		return m_titleHeight;
	}

	private Image m_titleImage;	
	public void setTranslateToZero()
	{
		m_currentVfrom.m_translateAmt = 0;
		// With a ticker present, the visible range starts below the title height instead of 0.
		if (m_VTicker != null)
			m_startIndex = m_titleHeight;
		else
			m_startIndex = 0;
		m_endIndex = SCREENHEIGHT;
	}
	
	public void setbackcolor(int p_vFormBckColor)
	{
		VFormBckColor = p_vFormBckColor;
	}

	public void setMenuBarColor(int p_textColor, int p_backGroundColor, int p_borderColor)
	{
		menuBarBorderColor = p_borderColor;
		menuBarBackGroundColor = p_backGroundColor;
		menuBarTextColor = p_textColor;
	}

	private int menuBarBorderColor = 0x000000;
	private int menuBarBackGroundColor = 0xFFFFFF;
	private int menuBarTextColor = 0x000000;


	/*
	 *Utility Classes 
	 * 
	 */
	
	class Alert
	{
		protected String m_alertMessage;
		protected VMenu m_mainMenu;
		protected String m_OKText;
		protected String m_CANCELText;
		protected CommandHandler m_commandHandler;
		protected byte m_alertID;
		protected Vector m_alertInfo;
		/*
		 * Alert: This method will set the Alert Messages.
		 * @param p_alertID - alert type
		 * @param p_message - messageString.[p_message-message to be displayed in alert]
		 * @param p_mainMenu -Menu[p_mainMenu- Menu to be displayed in alert]
		 * @param p_commandHandler - alertCommandHandler[p_commandHandler- Menu Handler to be Handled in alert]
		 * @param p_OK - OkButton[p_OK- Name of the OkButtion In Alert]
		 * @param p_CANCEL - CACELButton[p_CANCEL- Name of the CANCELButtion In Alert]
		 * @param p_alertInfo - extra alert information
		 *  Returns : N/A
		 *  Post-Condition:It Will Set The Alert Message. 
		 **/
		Alert(byte p_alertID, String p_message, VMenu p_mainMenu,
				CommandHandler p_commandHandler, String p_OK, String p_CANCEL,
				Vector p_alertInfo)
		{
			try
			{
				this.m_alertMessage = p_message;
				this.m_mainMenu = p_mainMenu;
				this.m_commandHandler = p_commandHandler;
				this.m_OKText = p_OK;
				this.m_CANCELText = p_CANCEL;
				this.m_alertID = p_alertID;
				this.m_alertInfo = p_alertInfo;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		protected void destroyAlert()
		{
			this.m_alertMessage = null;
			if (this.m_mainMenu != null)
				this.m_mainMenu.destroy();
			// Destroying an alert also clears the canvas's alert command handler.
			VFormCanvas.this.m_alertCommandHandler = null;
			this.m_mainMenu = null;
			this.m_OKText = null;
			this.m_CANCELText = null;
			this.m_alertInfo = null;
		}

	}//END:Alert

}//END:VFormCanvas
