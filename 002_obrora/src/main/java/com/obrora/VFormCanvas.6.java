package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VFormCanvas extends Canvas implements CommandListener
{
	public static String EMPTY_STRING ="";	
	public static Font defaultFont =Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	public static int SCREENWIDTH;
	public static int SCREENHEIGHT;
	private Font m_Font = defaultFont;
	private Font m_BoldFont =defaultBoldFont;
	
	private int m_FontHeight=m_Font.getHeight();
	
	//Alert Member Variables
	public static Image m_alertScrollUp;
	public static Image m_alertScrollDown;
	
	public boolean m_isMenuDisplayed;
	private boolean m_drawAlert;
	private boolean m_isAlertScrollable=false;
	private int 	m_alertScrollIndex=0;
	private String m_AlertText;
	private int m_dark=Integer.parseInt("0050AF",16);
	public byte m_CommandMode=1;
	private int m_titleYPOS;
	private boolean m_tabFocussed;
	
	private Vector m_queuedAlerts;
	private byte	m_currentAlertID;
	private Vector	m_currentAlertInfo;
	
	private int backColor = 0xF0F0FA;
	private int BORDER_COLOR = 0x000000;
	private int m_mainTabColor =  0xA5BED7;
	
	private Alert		m_currentAlert;
	private static byte	m_commandType;
	
	private boolean m_isMinimized=false;
	
	//Tab Member Variables
	private int m_tabHeaderHeight;
	private int m_tabWidth;
	private VForm m_currentVfrom;
	
	// Input text box
	private VTextfield m_inputTextBox;
	private boolean m_showTextBox;
	
	public static Image m_imgCancelButton;
	
	public boolean m_isTouchScreen;
	
	private boolean m_AlertsHalted;
	private Image m_titleImage;
	
	public void paintTabs(Graphics graphics, int p_code)
	{	
		try
		{
			int p_xOffset=0;
			int p_yOffset=m_titleYPOS;
			
			
			VTabPage t_drawingTab=null;
			
			t_drawingTab = (VTabPage)m_currentVfrom.m_Tabs.elementAt(m_currentVfrom.m_selectedTabIndex);
			
			int t_lowerRectHeight=0;
			
			int t_code = p_code;
						
			// Code 1 is image tabs at half the header height with a font-high strip under them for
			// the selected tab's title. Code 2 is image tabs at full height with a 1 px strip.
			// Code 0 is text tabs.
			if(t_code==1)
			{
				t_code=p_code;
				m_tabHeaderHeight=t_drawingTab.getHeaderHeight()/2;
				t_lowerRectHeight=m_FontHeight;
			
			}	
			else if(t_code==2 || t_code==0)
			{
				// The header height only grows here, so the tallest header seen so far keeps the
				// bar from shrinking when tabs change.
				if(t_drawingTab.getHeaderHeight()>m_tabHeaderHeight)
					m_tabHeaderHeight=t_drawingTab.getHeaderHeight();
				t_lowerRectHeight=1;
				
			}
			
			//fill the white background
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0,p_yOffset,SCREENWIDTH,t_lowerRectHeight+m_tabHeaderHeight);	
		
			
			int width = SCREENWIDTH - p_xOffset;
			int t_noOfTabs = m_currentVfrom.m_Tabs.size();
			m_tabWidth = 32;
			
			
			
			
			if(t_code==1 || t_code==2)
			{
				
				// Image tabs share the screen minus an 8 px margin each side, then get an equal
				// share of the leftover width. For a 176 px screen and 3 tabs: 160/3 = 53,
				// leftover 176-159 = 17, 17/3 = 5, so each tab is 58 px and 2 px stay unused.
				m_tabWidth = (SCREENWIDTH-(2*8))/t_noOfTabs;
				
				int avl_width=SCREENWIDTH-(m_tabWidth*t_noOfTabs);
				
				m_tabWidth += (avl_width/t_noOfTabs);
				
				
			}
			else if(t_code==0)
			{
				// Text tabs all take the width of the widest title plus 4 px, so every label fits
				// in equal-width cells.
				for(int i=0;i<t_noOfTabs;i++)// for finding wider tab
				{
					if(i==0)
					{
						m_tabWidth=m_Font.stringWidth(((VTabPage)m_currentVfrom.m_Tabs.elementAt(i)).getTitle())+4;
					}
					else
					{
						if(m_tabWidth<m_Font.stringWidth(((VTabPage)m_currentVfrom.m_Tabs.elementAt(i)).getTitle())+4)
							m_tabWidth=m_Font.stringWidth(((VTabPage)m_currentVfrom.m_Tabs.elementAt(i)).getTitle())+4;
					}
				}
			}				
			
			graphics.setColor(backColor);
			graphics.fillRect(p_xOffset,p_yOffset,t_noOfTabs*m_tabWidth,m_tabHeaderHeight);
			
			graphics.setColor(BORDER_COLOR);
			graphics.drawRect(p_xOffset,p_yOffset,t_noOfTabs*m_tabWidth,m_tabHeaderHeight);
				
			
			
			graphics.drawLine(0,p_yOffset+t_lowerRectHeight+m_tabHeaderHeight+2,SCREENWIDTH,p_yOffset+t_lowerRectHeight+m_tabHeaderHeight+2);
			
			
			String p_title=EMPTY_STRING;
			
			for(int imageCnt=0;imageCnt<t_noOfTabs;imageCnt++)
			{
				t_drawingTab=(VTabPage)m_currentVfrom.m_Tabs.elementAt(imageCnt);
				int t_x=p_xOffset+imageCnt*m_tabWidth;
				if(t_code==0)
					p_title=t_drawingTab.getLabel();
				
				graphics.setColor(BORDER_COLOR);
				graphics.drawRect(t_x,p_yOffset,m_tabWidth,t_lowerRectHeight+m_tabHeaderHeight);
				
				Image img=t_drawingTab.getImage();
				
				if(imageCnt==m_currentVfrom.m_selectedTabIndex)
				{
					graphics.setColor(m_mainTabColor);
					graphics.fillRect(t_x+1,p_yOffset+1,m_tabWidth-1,t_lowerRectHeight+m_tabHeaderHeight);
					
					if(t_code==1 || t_code==2)
					{
							// The selected tab's image sits 1 px lower than the others, so it
							// looks pressed.
							graphics.drawImage(img,t_x+(m_tabWidth-img.getWidth())/2,p_yOffset+m_tabHeaderHeight/2+1,Graphics.VCENTER|Graphics.LEFT);						
						
						p_title=t_drawingTab.getLabel();
						
						if(m_tabFocussed)
						{
							graphics.setColor(0xFFFFFF);
							graphics.setStrokeStyle(Graphics.DOTTED);
							graphics.drawRect(t_x+2,p_yOffset+2,m_tabWidth-4,m_tabHeaderHeight-2);
							graphics.setStrokeStyle(Graphics.SOLID);
						}
					}
					else if(t_code==0)
					{
						graphics.setFont(m_Font);
						if(m_tabFocussed)
							graphics.setColor(m_dark);
						else
							graphics.setColor(0x000000);
						graphics.drawString(p_title,t_x+(m_tabWidth-graphics.getFont().stringWidth(p_title))/2+1,m_tabHeaderHeight+p_yOffset+1,Graphics.BOTTOM|Graphics.LEFT);
												
					}
				}
				else
				{
					if(t_code==1 || t_code==2)
					{
							graphics.drawImage(img,t_x+(m_tabWidth-img.getWidth())/2,p_yOffset+m_tabHeaderHeight/2,Graphics.VCENTER|Graphics.LEFT);
					}
					else if(t_code==0)
					{
						graphics.setFont(m_Font);
						graphics.setColor(0x000000);
						graphics.drawString(p_title,t_x+(m_tabWidth-graphics.getFont().stringWidth(p_title))/2+1,m_tabHeaderHeight+p_yOffset-1,Graphics.BOTTOM|Graphics.LEFT);
					}
				}
			}
			
			graphics.setColor(m_mainTabColor);
			// These separators are drawn in the tab color to hide the inner borders. The edges on
			// both sides of the selected tab are skipped so it keeps its black outline.
			for(int i=0;i<t_noOfTabs+1;i++)
			{
				if(i==m_currentVfrom.m_selectedTabIndex || i==m_currentVfrom.m_selectedTabIndex+1)
					continue;
				if(i==0)
				graphics.drawLine(1,p_yOffset+1,1,p_yOffset+m_tabHeaderHeight-1);
				else if(i==t_noOfTabs)
					graphics.drawLine((i*m_tabWidth)-1,p_yOffset+1,(i*m_tabWidth)-1,p_yOffset+m_tabHeaderHeight-1);
				else
					graphics.drawLine(i*m_tabWidth,p_yOffset+1,i*m_tabWidth,p_yOffset+m_tabHeaderHeight-1);				
			}
	
			graphics.setColor(BORDER_COLOR);
			graphics.drawLine(t_noOfTabs*m_tabWidth+1,p_yOffset+m_tabHeaderHeight,width,p_yOffset+m_tabHeaderHeight);
			
			graphics.drawLine(0,p_yOffset+m_tabHeaderHeight+1,0,p_yOffset+t_lowerRectHeight+m_tabHeaderHeight+2);
			
			graphics.drawLine(SCREENWIDTH-1,p_yOffset+m_tabHeaderHeight,SCREENWIDTH-1,p_yOffset+t_lowerRectHeight+m_tabHeaderHeight+1);
			
			
			graphics.setColor(m_mainTabColor);
			graphics.fillRect(1,p_yOffset+m_tabHeaderHeight+1,SCREENWIDTH-2,t_lowerRectHeight+1);
						
			
			// title of the selected tab
			if(t_code==1)
			{
				if(m_tabFocussed)
					graphics.setColor(m_dark);
				else
					graphics.setColor(0xFFFFFF);

				// The step is the tile width minus 1, because the -2 and the ++ add up to that.
				// Tiles overlap by one pixel and are shifted 2 px left, so no seam shows across
				// the title bar.
				for(int t_x=0;t_x<SCREENWIDTH-1;t_x=t_x+m_titleImage.getWidth()-2,t_x++)
				{
					graphics.drawImage(m_titleImage,t_x-2, p_yOffset+m_tabHeaderHeight, Graphics.TOP|Graphics.LEFT);
				}

				graphics.setColor(0);
				graphics.drawRect(0, p_yOffset+m_tabHeaderHeight,SCREENWIDTH,m_titleImage.getHeight()-1);

				if(m_tabFocussed)
					graphics.setColor(m_dark);
				else
					graphics.setColor(0xFFFFFF);
				graphics.setFont(m_BoldFont);
				if(p_title!=null)
					graphics.drawString(p_title,(SCREENWIDTH-graphics.getFont().stringWidth(p_title))/2,t_lowerRectHeight+m_tabHeaderHeight+p_yOffset+2,Graphics.BOTTOM|Graphics.LEFT);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();	
		}
	}
	public void paintTitleRect(Graphics graphics,int x, int y, int width, int height, String title,Font p_Font)
	{
		// The tiles are stepped by their width minus 1, as in paintTabs, so the title bar is
		// covered without gaps.
		for(int t_x=0;t_x<SCREENWIDTH;t_x=t_x+m_titleImage.getWidth()-2,t_x++)
		{
			graphics.drawImage(m_titleImage,t_x, y, Graphics.TOP|Graphics.LEFT);
		}

		graphics.setColor(0);
		graphics.drawRect(0, 0,SCREENWIDTH-1,m_titleImage.getHeight()-1);

		graphics.setFont(p_Font);
		graphics.setColor(0xFFFFFF);
		if(m_currentVfrom.m_titleStringImage!=null)
		{
			int tmpX = 0, t_image_x=0;
			// alignment 1: image on the left, 2: image on the right, otherwise after the title
			if(m_currentVfrom.m_image_alignment==1)
			{
				tmpX = x+(width-p_Font.stringWidth(title))/2;

				graphics.drawString(title, tmpX , y+m_titleImage.getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);

				t_image_x=x;
			}
			else if(m_currentVfrom.m_image_alignment==2)
			{
				tmpX = x+(width-p_Font.stringWidth(title))/2;

				graphics.drawString(title, tmpX, y+m_titleImage.getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);

				t_image_x=width-m_currentVfrom.m_titleStringImage.getWidth();
			}
			else 
			{
				if(3==3)
				{
					tmpX = x+(width-m_currentVfrom.m_titleStringImage.getWidth()-p_Font.stringWidth(title))/2;

					graphics.drawString(title, tmpX, y+m_titleImage.getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);

					t_image_x=tmpX+p_Font.stringWidth(title)+2;
				}
			}

			graphics.drawImage(m_currentVfrom.m_titleStringImage,t_image_x,y+m_titleImage.getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);
		}
		else
		{
			graphics.drawString(title,x+(width-p_Font.stringWidth(title))/2,y+m_titleImage.getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);
		}

	}
	
	public void setAlertToBeHalted(boolean p_AlertsHalted)
	{
		m_AlertsHalted = p_AlertsHalted;
	}
	
	public boolean getAlertToBeHalted()
	{
		return m_AlertsHalted;
		
	}
	
	public void showQueuedAlert()
	{
		if(m_queuedAlerts == null)
		{
			return;
		}
		if(m_queuedAlerts.size()==0 || m_AlertsHalted)
		{
			return;
		}
		
		try
		{
			// The head is removed before showAlert runs. Since m_drawAlert is false at this point,
			// the alert is drawn rather than queued again.
			m_currentAlert = (Alert) m_queuedAlerts.elementAt(0);
			m_queuedAlerts.removeElementAt(0);
			
			showAlert(m_currentAlert.m_alertID,m_currentAlert.m_alertMessage,m_currentAlert.m_mainMenu,m_currentAlert.m_commandHandler,m_currentAlert.m_OKText,m_currentAlert.m_CANCELText,m_currentAlert.m_alertInfo);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public boolean isQueuedAlertsPresent()
	{
		if(m_queuedAlerts == null)
		{
			return false;
		}
		if(m_queuedAlerts.size()==0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	//Alert management apis
	public void showAlert(byte p_alertID,String p_message,VMenu p_mainMenu,CommandHandler p_commandHandler,String p_OK,String p_CANCEL,Vector p_alertInfo) throws Exception
	{
			if(m_currentVfrom==null)// If Form is not present, it should not show message
				return;			
			
			// Before throwing on an empty message, the next queued alert is shown so the queue
			// keeps moving.
			if(p_message==null || p_message.equals(EMPTY_STRING))
			{
				showQueuedAlert();
				throw new Exception("Alert message cannot be null or empty");
			}
			
			// Only one alert is drawn at a time. Any new alert that arrives while one is shown, or
			// while alerts are halted, is queued in arrival order.
			if(m_drawAlert || m_AlertsHalted)
			{			
				if(m_queuedAlerts == null)
					m_queuedAlerts = new Vector();

				Alert queuedAlert = new Alert(p_alertID,p_message,p_mainMenu,p_commandHandler,p_OK,p_CANCEL,p_alertInfo);
				m_queuedAlerts.addElement(queuedAlert);
				
			return;
			}
			
			if(m_isMenuDisplayed)
			{
				if(m_currentVfrom.m_screenMenu!=null)
					m_currentVfrom.m_screenMenu.setSubMenuDisplayed(false);
				
				m_isMenuDisplayed=false;
			}
			
			m_currentAlertID = p_alertID;
			m_currentAlertInfo = p_alertInfo;
			// Command mode 2 and command type 2 mark that an alert owns the keys. destroyAlert
			// sets the mode back to 1.
			m_CommandMode=2;
			m_drawAlert=true;
			m_AlertText=p_message;
			m_commandType = 2;
			
			if(p_mainMenu!=null)
			{	
				addMenu(p_mainMenu,p_commandHandler);
			}
			repaint();
			try 
			{
				// This blocks the calling thread for half a second after asking for a repaint.
				Thread.sleep(500);
			}
			catch (Exception ex) 
			{
			}	
			 
	}	
	
	public void showInputTextBox(String t_textToBeShown)
	{
		if(t_textToBeShown!=null)
			m_inputTextBox.setText(t_textToBeShown);
		
		m_inputTextBox.setFocus(true);
		
		m_inputTextBox.setSelected(true);
		
		m_showTextBox = true;
		m_commandType = 4;
		
		repaint();
	}
	public boolean isTextBoxShown()
	{
		return m_showTextBox;
	}
	public void hideInputTextBox()
	{
		m_showTextBox = false;
		m_inputTextBox.clear();
		m_inputTextBox.setFocus(false);
		m_inputTextBox.setSelected(false);
		repaint();
		
		m_CommandMode=1;
		
		// Closing the text box releases the keys, so any alert queued meanwhile is shown now.
		showQueuedAlert();
	}
	public String getInputTextBoxString()
	{
		return m_inputTextBox.getText();
	}

	public void paintInputTextBox(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, SCREENHEIGHT-(m_inputTextBox.getHeight()+10), SCREENWIDTH, (m_inputTextBox.getHeight()+10));
		
		g.setColor(0xFFFFFF);
		g.drawRect(0, SCREENHEIGHT-(m_inputTextBox.getHeight()+10), SCREENWIDTH-1, (m_inputTextBox.getHeight()+10)-1);
		
		m_inputTextBox.setLocation(5,SCREENHEIGHT-(m_inputTextBox.getHeight()+5));
		m_inputTextBox.paint(g);
	}

	public void destroyAlert()
	{
		if(m_drawAlert)
			m_drawAlert=false;
		
		// Scroll state is reset so the next alert starts at its first line.
		m_isAlertScrollable=false;
		m_alertScrollIndex=0;
		m_CommandMode=1;
	}
	
	public void paintAlert(Graphics g)
	{		
		try
		{
			int t_BackgndColor= VItem.COLOR_BACK,t_TextColor=0x000000;
			Vector t_AlerttxtVec=VItem.getWrappedText(m_AlertText,(SCREENWIDTH-(2*8))-m_imgCancelButton.getWidth(),0,m_BoldFont);	
			// The box height is the wrapped lines plus 40 px of padding. It is at least a quarter
			// of the screen and at most four fifths before it becomes scrollable. With a 320 px
			// screen and 13 px font: minimum 80, maximum 256, showing (256-40)/13 = 16 lines.
			int rectHeight=t_AlerttxtVec.size()*m_FontHeight+40;
				
		
			int t_maxNoOfLinesDisplayed=0;
		
			int t_alertTextVectSize=t_AlerttxtVec.size();

			if(rectHeight<(SCREENHEIGHT>>2))
			{
				rectHeight=SCREENHEIGHT>>2;
			}
			else if(rectHeight>(SCREENHEIGHT-(SCREENHEIGHT/5)) && !m_isMinimized)
			{
				m_isAlertScrollable=true;
			
				rectHeight = SCREENHEIGHT-(SCREENHEIGHT/5);		
						
				t_maxNoOfLinesDisplayed = (rectHeight-40)/m_FontHeight;
				
				// If the index would scroll past the last full page, it steps back one. This keeps
				// the last line at the bottom of the box.
				if(m_alertScrollIndex+t_maxNoOfLinesDisplayed>t_alertTextVectSize)
					m_alertScrollIndex--;
				
				t_AlerttxtVec = setScrollAlertText(m_alertScrollIndex, t_AlerttxtVec);
			}
			int t_y=0;
			if(!m_isMinimized)
			{
				g.setColor(t_BackgndColor);
				g.fillRect(1,SCREENHEIGHT-rectHeight-2,SCREENWIDTH-3,rectHeight);
				t_y=SCREENHEIGHT-rectHeight;
				g.setColor(t_TextColor);
				g.setStrokeStyle(Graphics.SOLID);
				g.drawRect(1,SCREENHEIGHT-rectHeight-2,SCREENWIDTH-3,rectHeight);
				if(m_isTouchScreen)
					g.drawImage(m_imgCancelButton,SCREENWIDTH-4-m_imgCancelButton.getWidth()-2,SCREENHEIGHT-rectHeight+2,Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				// When minimized, the alert fills the whole screen with a 15 px margin. It scrolls
				// only if the text is taller than that.
				rectHeight=SCREENHEIGHT-2;
				if((t_alertTextVectSize*m_FontHeight)+15>rectHeight)
				{
					t_maxNoOfLinesDisplayed = (rectHeight-15)/m_FontHeight;
					m_isAlertScrollable=true;
					if(m_alertScrollIndex+t_maxNoOfLinesDisplayed>t_alertTextVectSize)
						m_alertScrollIndex--;
					
					t_AlerttxtVec = setScrollAlertText(m_alertScrollIndex, t_AlerttxtVec);
				}
				
				g.setColor(VItem.COLOR_BACK);
				g.fillRect(1,1,SCREENWIDTH-2,SCREENHEIGHT-2);
				g.setColor(t_TextColor);
				g.drawRect(0,0,SCREENWIDTH-1,SCREENHEIGHT-1);
				t_y=5;
				if(m_isTouchScreen)
					g.drawImage(m_imgCancelButton,SCREENWIDTH-4-m_imgCancelButton.getWidth()-2,5,Graphics.LEFT | Graphics.TOP);
			}
			
			if(m_AlertText!=null && !m_AlertText.equals(EMPTY_STRING))
			{
				g.setColor(t_TextColor);
				drawString(g,t_AlerttxtVec, 0, 6, t_y+2,defaultFont);
				
				// The wrapped lines are built fresh on every paint, so they are dropped once
				// drawn.
				t_AlerttxtVec.removeAllElements();t_AlerttxtVec=null;
				
			}
	
			if(m_isAlertScrollable)
			{
				// The arrows appear only when lines are hidden above or below the visible window.
				if(m_alertScrollIndex>0)
					g.drawImage(m_alertScrollUp, SCREENWIDTH-3, SCREENHEIGHT-rectHeight,Graphics.TOP | Graphics.RIGHT);
				if(m_alertScrollIndex+t_maxNoOfLinesDisplayed<t_alertTextVectSize)
					g.drawImage(m_alertScrollDown,SCREENWIDTH-3,SCREENHEIGHT-3,Graphics.BOTTOM | Graphics.RIGHT);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	
	}
	
	/**
	 * Returns the lines from p_index on. An index at or past the end gives an empty vector.
	 */
	public Vector setScrollAlertText(int p_index,Vector p_alertTextVect)
	{
		Vector t_textVector = new Vector(1);
		int size = p_alertTextVect.size();
		for(int i=0;i<size;i++)
		{
			if(i<p_index)
				continue;
			else
				t_textVector.addElement(p_alertTextVect.elementAt(i));
		}
		return t_textVector;
	}
	
	public String getAlertText(byte p_alertID)
	{
		// The current alert is checked first. Among queued alerts, the first one with a matching
		// ID wins.
		if(m_currentAlertID == p_alertID)
		{
			return m_AlertText;
		}
		else
		{
			Alert t_alert = null;
			if(m_queuedAlerts != null && !m_queuedAlerts.isEmpty())
			{
				for(int i=0;i<m_queuedAlerts.size();i++)
				{
					t_alert = (Alert)m_queuedAlerts.elementAt(i);
					if(t_alert.m_alertID == p_alertID)
					{
						String t_alertText = t_alert.m_alertMessage;
						t_alert = null;
						return t_alertText;
					}
				}
			}
		}
		return null;
	}
	
	public void setAlertText(byte p_alertID,String p_alertMessage)
	{
		if(m_currentAlertID == p_alertID)
		{
			m_AlertText = p_alertMessage;
		}
		else
		{
			Alert t_alert = null;
			if(m_queuedAlerts != null && !m_queuedAlerts.isEmpty())
			{
				for(int i=0;i<m_queuedAlerts.size();i++)
				{
					t_alert = (Alert)m_queuedAlerts.elementAt(i);
					// Every queued alert with this ID is updated, not only the first.
					if(t_alert.m_alertID == p_alertID)
					{
						t_alert.m_alertMessage = p_alertMessage;
						t_alert = null;
					}
				}
			}
			t_alert =null;
		}
		repaint();
	}
	public boolean isAlertQueued(byte p_alertID)
	{
		if(m_currentAlertID == p_alertID)
		{
			return true;
		}
		else
		{
			Alert t_alert = null;
			if(m_queuedAlerts != null && !m_queuedAlerts.isEmpty())
			{
				for(int i=0;i<m_queuedAlerts.size();i++)
				{
					t_alert = (Alert)m_queuedAlerts.elementAt(i);
					if(t_alert.m_alertID == p_alertID)
					{
						t_alert = null;
						return true;
					}
				}
			}
			t_alert = null;
		}
		return false;
	}
	
	/**
	 * Only the first line is shifted by offset. Each line advances by the font height plus 2 px,
	 * and the y just below the last line is returned.
	 */
	public int drawString(Graphics g,Vector srtVector,int offset,int x,int y,Font strFont)
	{
		int LineHeight;
		LineHeight = strFont.getHeight()+2;
		g.setFont(strFont);
		for(int j=0;j<srtVector.size();j++)
		{
			String str=(String)srtVector.elementAt(j);
			if(j==0)
				g.drawString(str, x+offset, y,Graphics.TOP | Graphics.LEFT);
			else
				g.drawString(str, x, y,Graphics.TOP | Graphics.LEFT);
			y+=LineHeight;
		}
		return y;
	}
	
 }
