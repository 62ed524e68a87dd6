package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VFormCanvas extends Canvas implements CommandListener{
	
	private int textcolor;
   public static  Font defaultFont= Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   /**
    * Built from defaultFont, so that field must stay declared above this one.
    */
   public static  Font defaultBoldFont= Font.getFont(defaultFont.getFace(), Font.STYLE_BOLD, defaultFont.getSize());

   private static String m_devicePlatform = VFormCanvas.EMPTY_STRING;

   /**
    * These stay 0 until assigned, and all layout and arrow positions are computed from them.
    */
   public static int SCREENWIDTH = 0;
   public static int SCREENHEIGHT = 0;
   public int VFormBckColor = 0;
   private int m_startIndex;
   private int m_endIndex;
   private Font m_BoldFont = VFormCanvas.defaultBoldFont;
   private int m_FontHeight = this.m_Font.getHeight();
   public static Image m_imgscrollUp;
   public static Image m_imgscrollDown;
   private VMenu m_alertMenu;
   public boolean m_isMenuDisplayed;
   public Command m_cancelCommand;
   private boolean m_drawAlert;
   private boolean m_isAlertScrollable = false;
   private int m_alertScrollIndex = 0;
   public VTicker m_VTicker;
   private int m_titleYPOS;
   private boolean m_tabFocussed;
   private byte m_currentAlertID;
   private Vector m_currentAlertInfo;
   private int m_mainTabColor = 10862295;
   private VGridView m_AddSymbol;
   private boolean m_isAddSymbolDisplayed;
   private boolean m_commandsModified = false;
   private int m_tabIndex;
   private boolean m_tickerRemoved = false;
   public boolean showProcessingIcon;
   /**
    * To store the current form
    */
   private VForm m_currentVfrom;
   /**
    * boolean to store the information as to whether the vertical scroll up arrow is drawn
    * on the screen
    */
   private boolean m_upArrowShown=false;
   /**
    * boolean to store the information as to whether the vertical scroll down arrow is drawn
    * on the screen
    */
   private boolean m_downArrowShown=false;
   /**
    * Previously selected Item index in the form
    */
   private int m_previousSelected=0;
   /**
    * To store the text box item to display
    */
   private VTextfield m_inputTextBox;
   /**
    * Boolean to store the information as to whether the text box is to be displayed or not.
    */
   private boolean m_showTextBox;
   /**
    * String to store the message to be shown on request processing
    */
   private String m_pleaseWaitString;
   /**
    * Boolean to store the information as to the device supports touch feature
    */
   public boolean m_isTouchScreen;
   /**
    * Boolean to store the information as to the device is Motorola
    */
   public boolean m_isMotorola;


   private VTextfield m_symbolTextField;
   public boolean m_drawBackGroundImage = true;
   
   /**
    * Paint order: background, scrolled items, title, scroll arrows, tabs, then title-bar buttons.
    * Each layer covers the ones before it.
    */
   private void paintVform(Graphics g){

	      if (m_drawBackGroundImage && 	m_currentVfrom.m_backGroundImage != null)	{
	         g.drawImage(m_currentVfrom.m_backGroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	      }
	      else if (m_currentVfrom.m_Items != null){
	         g.setColor(VFormBckColor);
	         g.fillRect(0,0,SCREENWIDTH,SCREENHEIGHT+menuOffsetForFullScreen);
	      }
	      // With no item list only the background image, if any, is drawn. Nothing is cleared
	      // otherwise.
	      if (m_currentVfrom.m_Items == null)
	         return;
	      int tmpItemHeight = 0;
	      /*
			 * Draw all the controls until the list is finished
			 */
	      if(m_currentVfrom.m_Items.size()!=0) {
	         //To translate all the components to specified amount
	         g.translate(0, m_currentVfrom.m_translateAmt);

	         VItem t_tempVItem = null;
	         for (int i=0;i<m_currentVfrom.m_Items.size();i++){
	            t_tempVItem = (VItem)m_currentVfrom.m_Items.elementAt(i);
	            //Iterate through the list of controls and paint them

	            if (t_tempVItem.m_ControlCode == 0){
	               // Buttons (code 0) are painted only on touch screens. Title-bar buttons are
	               // skipped here and drawn last.
	               if (m_isTouchScreen){
	                  VButton tmpVButton = (VButton) t_tempVItem;
	                  if (tmpVButton.isM_titleBarButton())
	                     continue;
	                  tmpVButton.paint(g);
	               }
	            }
	            else{
	               t_tempVItem.paint(g);
	            }
	            // tmpItemHeight ends as the largest END_Y of all items, which is the total content
	            // height used for the down arrow.
	            if(tmpItemHeight < ((VItem)m_currentVfrom.m_Items.elementAt(i)).END_Y)
	               tmpItemHeight = ((VItem)m_currentVfrom.m_Items.elementAt(i)).END_Y;
	         }
	         t_tempVItem = null;
	         //If the selected item is a drop down list then draw its items
	         if(getSelectedItem().m_ControlCode == 2)
	            getSelectedItem().paint(g);
	         // The translation is undone so the title, arrows and tabs are drawn in screen
	         // coordinates.
	         g.translate(0, -m_currentVfrom.m_translateAmt);
	      }

	      if (m_currentVfrom.m_titleString!=null) {
	         paintTitleRect(g, 0,m_titleYPOS,SCREENWIDTH, m_FontHeight+2, m_currentVfrom.m_titleString,defaultBoldFont);
	      }

			 /*
				VERTICAL UP Scroll arrow
		       */
      if(m_startIndex>0) {
         /*
   			 * In the tab mode the arrow is placed below the header of the selected tab page.
   			 */
         if(m_currentVfrom.m_formMode == 1) {
            //draw up scroll arrow at a particular position
            m_upArrowShown= true;
            g.drawImage(m_imgscrollUp, SCREENWIDTH-2,m_BoldFont.getHeight() , Graphics.RIGHT | Graphics.TOP);
         } else if(m_currentVfrom.m_formMode  == 0){
            //draw up scroll arrow at a particular position
            m_upArrowShown= true;
            g.drawImage(m_imgscrollUp, SCREENWIDTH-2, ((VTabPage)m_currentVfrom.m_Tabs.elementAt(m_currentVfrom.m_selectedTabIndex)).getHeaderHeight() + m_titleYPOS + 5, Graphics.RIGHT | Graphics.TOP);

         }
      }
      else
         m_upArrowShown = false;

	       //VERTICAL DOWN Scroll arrow

      if (!m_currentVfrom.m_Items.isEmpty()){
         // The down arrow shows only if the viewport bottom (m_endIndex) is above the content
         // bottom and there is more than one item.
         if(m_endIndex<tmpItemHeight  && m_currentVfrom.m_Items.size()>1){
            //Draw the scroll down arrow at a particular position
            m_downArrowShown= true;
            g.drawImage(m_imgscrollDown, SCREENWIDTH-1, SCREENHEIGHT-1, Graphics.RIGHT | Graphics.BOTTOM);
         }
         else
            m_downArrowShown = false;
      }
			/*
				TAB MODE: draw the tabs
			  */
      if (m_currentVfrom.m_formMode == 0){
         paintTabs(g, m_currentVfrom.m_tabDrawMode);
      }
			/*
				Title bar buttons are painted last, on top of the rest
			  */

      if(!m_currentVfrom.m_Items.isEmpty()) {
         VItem t_tempVItem = null;
         VButton tmpVButton  = null;
         for (int i=0;i<m_currentVfrom.m_Items.size();i++){
            t_tempVItem = (VItem)m_currentVfrom.m_Items.elementAt(i);
            if (t_tempVItem.m_ControlCode == 0 && m_isTouchScreen){
               tmpVButton = (VButton) t_tempVItem;
               if (tmpVButton.isM_titleBarButton()){
                  tmpVButton.paint(g);
               }
            }
         }
         t_tempVItem = null;
         tmpVButton = null;
      }
   }

   private void paintNotifier(Graphics g) {
      String str=m_pleaseWaitString;

      g.setColor(m_mainTabColor);
      g.setFont(defaultFont);
      // Box centred horizontally, one font height below vertical centre, with 2px padding. With
      // width 240, height 320, text width 100 and font height 12: the box is at (68,164) and is
      // 104x16. The text goes at (70,166).
      g.fillRect((SCREENWIDTH - g.getFont().stringWidth(str))/2-2, (SCREENHEIGHT - g.getFont().getHeight())/2-2 + g.getFont().getHeight(), g.getFont().stringWidth(str) + 4, g.getFont().getHeight() + 4);
      g.setColor(textcolor);
      g.drawString(str,(SCREENWIDTH - g.getFont().stringWidth(str))/2,(SCREENHEIGHT - g.getFont().getHeight())/2+ g.getFont().getHeight(), Graphics.LEFT|Graphics.TOP);

   }

   /**
    * The message must be set before paintNotifier runs, because stringWidth needs a non-null
    * string.
    */
   public void setColorAndMessageOnActivate(int p_bckcolor, int p_textcolor, String p_message) {
      m_mainTabColor = p_bckcolor;
      textcolor = p_textcolor;
      m_pleaseWaitString = p_message;
   }

   private int kp;
   public static boolean fullScreenRequiredByApp;
   private String LSKCommand = null;
   private String RSKCommand = null;
   private int menuOffsetForFullScreen = 0;

   public void keyPressed(int keyCode) {
      kp = keyCode;
      if (showProcessingIcon)
         return;

        /*
         *FOR KEY ACTIONS
         */
      int i = 0;
      // getGameAction throws for a key code the device does not map, so the exception is caught
      // and i stays 0, which matches none of the game-action constants below.
      try {
         i = this.getGameAction(keyCode);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // In full-screen mode no commands are shown, so the soft keys are mapped here. The key is
      // not consumed and still runs through the handlers below.
      if (fullScreenRequiredByApp){
         // After a -21 or -22 press the device counts as Motorola, and from then on -6 and -7 no
         // longer fire the soft-key commands.
         if (keyCode == -21){//Handling the LSK button for motorola phones
            m_isMotorola = true;
            commandActionForS40(LSKCommand);
         }else if (keyCode == -22){//Handling RSK button for motorola phones
            m_isMotorola = true;
            commandActionForS40(RSKCommand);
         }

         // -6 fires the left soft key only if it is not also reported as the DOWN game action.
         if (keyCode == -6 && !m_isMotorola
                 && Canvas.DOWN != i)
            commandActionForS40(LSKCommand);
         else if (keyCode == -7 && !m_isMotorola)
            commandActionForS40(RSKCommand);
      }

      if(m_isMenuDisplayed) {
         if(m_devicePlatform.toLowerCase().startsWith("sony") && keyCode==-11) {
            commandAction(m_cancelCommand, VFormCanvas.this);
            return;
         } else if((m_devicePlatform.toLowerCase().startsWith("jbed") && keyCode==-204) || (m_devicePlatform.toLowerCase().startsWith("j2me") && keyCode==-8)) {
            if(getSelectedItem().m_ControlCode == 8) {
               VTextfield t_VTextfield = (VTextfield)getSelectedItem();
               if(t_VTextfield.getText().length()==0) {
                  commandAction(m_cancelCommand, VFormCanvas.this);
                  return;
               }
            } else if(getSelectedItem().m_ControlCode == 11) {
               VSearchTreeView t_VSearchTreeView = (VSearchTreeView)getSelectedItem();
               if(t_VSearchTreeView.getSearchString().length()==0) {
                  commandAction(m_cancelCommand, VFormCanvas.this);
                  return;
               }
            } else {
               commandAction(m_cancelCommand, VFormCanvas.this);
               return;
            }
         }
         if(m_drawAlert) {
            if(m_alertMenu != null)
               m_alertMenu.keyPressed(keyCode);
            return;
         }

         // While the menu is shown, only digits 0-9 and the fire and direction actions reach it.
         // Every other key is dropped.
         if(((keyCode>=48 && keyCode<=57) || getGameAction(keyCode)==FIRE || getGameAction(keyCode)==UP || getGameAction(keyCode)==DOWN || getGameAction(keyCode)==LEFT || getGameAction(keyCode)==RIGHT)) {
            m_currentVfrom.m_screenMenu.keyPressed(keyCode);
         }
         return;
      } else if(m_drawAlert){
         if(m_alertMenu != null)
            m_alertMenu.keyPressed(keyCode);
         // The scroll index has a lower bound of 0 but no upper bound in this handler.
         if(m_isAlertScrollable) {
            if(i==UP && keyCode<0)
               if(m_alertScrollIndex>0)
                  m_alertScrollIndex--;
            if(i==DOWN && keyCode<0)
               m_alertScrollIndex++;
         }
         return;
      } else if(m_showTextBox) {
         if(m_isAddSymbolDisplayed) {
            m_AddSymbol.keyPressed(keyCode);
            repaint();
            return;
         }


         // Dedicated up/down keys are held back from the text box, and every other key is typed
         // into it.
         if(!(i==UP  && keyCode<0) && !(i==DOWN  && keyCode <0)) {
            m_inputTextBox.keyPressed(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         }
         repaint();
         return;
      }
      //Handling Add Symbol Functionality
      else if(m_isAddSymbolDisplayed && m_AddSymbol != null) {
         if(m_devicePlatform.toLowerCase().startsWith("sony") && keyCode==-11) {
            commandAction(m_cancelCommand, VFormCanvas.this);
            return;
         } else if( i==FIRE && m_AddSymbol.getElement()<m_AddSymbol.arrayLength()) {
            char tmp =m_AddSymbol.getSelectedChar();
            // The left-arrow cell acts as backspace by sending key code -8 to the symbol text
            // field. The grid itself does not get the key.
            if(tmp == '\u2190') {
               m_symbolTextField.keyPressed(-8);
               repaint();
               return;
            }
            else if(tmp == '\u2191') {
               if(!m_AddSymbol.m_caseFlag)
                  m_AddSymbol.m_caseFlag= true;
               else if(m_AddSymbol.m_caseFlag)
                  m_AddSymbol.m_caseFlag= false;
               repaint();
               return;
            }
            else {
               // With the case flag off, upper-case letters are shifted to lower case: 'A' (65) +
               // 32 gives 'a' (97). Other characters pass unchanged.
               if(!m_AddSymbol.m_caseFlag) {
                  int ch = tmp;
                  if(tmp>=65 && tmp<91) {
                     ch= ch + 32;
                     tmp = (char)ch ;
                  }
               }
               m_symbolTextField.insertText(tmp);
               m_symbolTextField.setM_passwordFlag(false);
               m_symbolTextField.updateCaret(true);
               if(m_symbolTextField.getM_textFieldType() == 2)
                  m_symbolTextField.startPasswordThread();
            }
         }
         // After a character is inserted, FIRE is passed on to the grid as well. The two arrow
         // cells return before this line.
         m_AddSymbol.keyPressed(keyCode);
         repaint();
         return ;
      }
        /* END FOR KEY ACTIONS */

      if(m_currentVfrom == null || m_currentVfrom.m_Items == null || m_currentVfrom.m_Items.size() == 0)
         return;
      int t_index    =   0;
      if(m_devicePlatform.toLowerCase().startsWith("sony") && keyCode==-11) {
         keyPressEvents(keyCode);
         return;
      }
      /*
       *	 If the form is in tab mode (and no text field is selected) or the tab is focussed, fetch the next tab
       * 	keycode	 :  KEY_NUM4   and getkeycode of RIGHT key
       */
      if( ((m_currentVfrom.m_formMode==0 && getSelectedItem().m_ControlCode!=8)|| m_tabFocussed) && (i==RIGHT || i==LEFT) ) {

         t_index = m_currentVfrom.m_selectedTabIndex;
         // Tab index wraps both ways: with 3 tabs, RIGHT on index 2 gives 0 and LEFT on index 0
         // gives 2.
         if(i == RIGHT && keyCode != KEY_NUM4) {
            if(t_index < m_currentVfrom.m_Tabs.size()-1)
               t_index++;
            else
               t_index = 0;
         }
         else {
            if(t_index > 0 )
               t_index--;
            else
               t_index = m_currentVfrom.m_Tabs.size()-1;
         }


         m_tabIndex = t_index;
         // Any ticker is removed before switching tabs, and the removed flag is cleared again.
         if(m_VTicker != null) {
            removeTicker();
            m_tickerRemoved  =  false;
         }
         setTabPage(t_index);
         VItem tmpVItem = getSelectedItem();
         // If the new tab's selected tree has no rows, focus moves up and the navigation is
         // replayed with key code -1.
         if (tmpVItem.m_ControlCode == 10 || tmpVItem.m_ControlCode == 11) {
            VTreeView t_objTree = (VTreeView)tmpVItem;
            if (t_objTree.getIsListEmpty()){
               traverseUp();
               keyPressEvents(-1);
            }
         }
         m_commandsModified = false;
         updateTextFieldCommand();
         tmpVItem = null;
         return;
      }

      /*
       * 	For all the other modes
		   */
      boolean t_up         =   false;
      boolean t_left			=	false;
      boolean t_dropDownOpen	=	false;
      boolean t_right			=	false;
      boolean t_down         =   false;
      // The keyCode<0 checks accept only dedicated navigation keys, so number keys that the device
      // also maps to game actions are left for the selected item.
      if(i == UP  && keyCode<0) {
         t_up      = true;

      }
      if(i == DOWN  && keyCode <0) {
         t_down    = true;

      }
      if(i == LEFT && keyCode<0)
         t_left	= true;
      if(i == RIGHT && keyCode<0)
         t_right	= true;

      VItem t_selectedItem = getSelectedItem();
      // In tab mode a tree gives up focus when it is at its top or end, or empty, so up/down can
      // move on to the tab header or the next item.
      if (m_currentVfrom.m_formMode == 0 && t_selectedItem.m_ControlCode == 10) {
         VTreeView t_objTree = (VTreeView)t_selectedItem;
         if (t_up && (t_objTree.IsReachedTop() || t_objTree.getIsListEmpty() || ((t_objTree.IsReachedEnd() || t_objTree.getIsListEmpty()) && m_tabFocussed))) {
            traverseUp();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else if ((t_down) && (t_objTree.IsReachedEnd() || t_objTree.getIsListEmpty() || ((t_objTree.IsReachedTop() || t_objTree.getIsListEmpty()) && m_tabFocussed))) {
            traverseDown();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else {
            getSelectedItem().keyPressed(keyCode);
         }
         repaint();
         t_selectedItem = null;
         return;
      }
      else if (m_currentVfrom.m_formMode == 1 && t_selectedItem.m_ControlCode == 10) {
         VTreeView t_objTree = (VTreeView)t_selectedItem;
         if (t_up && t_objTree.IsReachedTop()) {
            traverseUp();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else if (t_down && t_objTree.IsReachedEnd()) {
            traverseDown();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else if (t_left) {
            keyPressEvents(keyCode);
         } else if (t_right) {
            keyPressEvents(keyCode);
         } else {
            getSelectedItem().keyPressed(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         }
         repaint();
         t_selectedItem = null;
         return;
      }
      else if (m_currentVfrom.m_formMode == 1 && t_selectedItem.m_ControlCode == 11) {
         VSearchTreeView t_objTree = (VSearchTreeView)t_selectedItem;
         if (t_up && t_objTree.IsReachedTop()) {
            traverseUp();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else if (t_down && t_objTree.IsReachedEnd()) {
            traverseDown();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else {
            getSelectedItem().keyPressed(keyCode);
         }
         repaint();
         t_selectedItem = null;
         return;
      }

		/*
		*	IF dropdown list is open,
		*	Key press to drop down list.
		*/
      if(t_selectedItem.m_ControlCode == 2 && t_selectedItem.isOpen())
         t_dropDownOpen = true;

      // Navigation branch: used when no dropdown is open and the item is not a text field. Up/down
      // on a text field also comes here, so focus can leave it.
      if(!t_dropDownOpen && (t_selectedItem.m_ControlCode != 8 || t_up || t_down)) {
         //For RichTextbox	: check if it is open
         boolean t_richTextBoxOpen = false;
         if(t_selectedItem.m_ControlCode == 5) {
            VRichTextBox t_RichTB = (VRichTextBox) t_selectedItem;
            if(t_RichTB.isChosen())
               t_richTextBoxOpen = true;
         }

         //Pass the event	 to Rich text box if its is to be edited
         if(t_richTextBoxOpen) {
            t_selectedItem.keyPressed(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
            repaint();
            t_selectedItem = null;
            return;
         }

         // A code 6 item that is the only item on the form hands every key to keyPressEvents.
         if (t_selectedItem.m_ControlCode == 6 && m_currentVfrom.m_Items.size() == 1){
            keyPressEvents(keyCode);
            t_selectedItem = null;
            return;
         }

         t_selectedItem = null;
         if(t_up) {
            traverseUp();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
            m_previousSelected=m_currentVfrom.m_selectedIndex;
         }
         else if(t_down) {
            traverseDown();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
            m_previousSelected=m_currentVfrom.m_selectedIndex;
         }
	        	/*
				HANDLE TAB TO SELECT ITEMS IN THE CURRENT TAB
				 */
         else {
            //  if it is tab mode and the tab is in focus, ignore the key
            if( m_currentVfrom.m_formMode == 0 && m_tabFocussed) {
               return;
            }
            // FIRE on a closed dropdown scrolls the form down before the item handles the key.
            if (getSelectedItem().m_ControlCode == 2 && ( i == FIRE))
            {
               if (!getSelectedItem().isOpen())
                  scrollDown();
            }
            getSelectedItem().keyPressed(keyCode);

            repaint();
         }

      }
	      /*
				VTextfield or VDropdownList
	        END FOR KEY ACTIONS
	       */
      else {
         //Key press on text box or other drop down list items
         t_selectedItem.setSelected(true);
         t_selectedItem.keyPressed(keyCode);
         m_commandsModified = false;
         updateTextFieldCommand();
         repaint();
         t_selectedItem = null;
         return;
      }
   }


   /**
    * Sets up the currently selected tab page again
    */
   public void reIntitalizetabPage(){
      setTabPage( m_currentVfrom.m_selectedTabIndex);
   }

/**
 * Switches to the tab page at the given index
 */
   private void setTabPage(int p_index) {

      if (m_currentVfrom == null)
         return;
      // An out-of-range p_index makes elementAt throw before focus, scroll or index are changed.
      // The exception is caught below and only printed.
      try {
      if(m_currentVfrom.m_Tabs == null || m_currentVfrom.m_Tabs.size() == 0)
         return;

         VItem t_VItem = getSelectedItem();
         // An open dropdown is closed so it does not stay open when its tab is left.
         if(t_VItem.m_ControlCode == 2
            && t_VItem.isOpen()  ) {
            t_VItem.m_Open = false;
         }

         //Set focus on the added tab and reset focus of items in the current tab
         VTabPage t_tabPage = (VTabPage)m_currentVfrom.m_Tabs.elementAt(p_index);
         t_tabPage.setFocus(true);
         VTabPage t_prevtabPage = (VTabPage)m_currentVfrom.m_Tabs.elementAt(m_currentVfrom.m_selectedTabIndex);
         t_prevtabPage.setFocus(false);
         // Scroll state is reset: the viewport spans 0 to SCREENHEIGHT, no translation, and the
         // first item is selected.
         m_startIndex=0;
         m_endIndex=SCREENHEIGHT;
         m_currentVfrom.m_translateAmt = 0;
         m_currentVfrom.m_selectedIndex = 0;
         m_tabFocussed = false;
         t_prevtabPage.resetFocusOfItems();

        /*
     	 * Set the selected tab index with p_index and add items of the tab to item list
   	     */
         m_currentVfrom.m_selectedTabIndex = p_index;
         addTabItems(t_tabPage);
         //Perform command handler notification on current tab's event
         m_currentVfrom.m_commandHandler.commandAction((byte) 3,t_tabPage.getLabel(),m_currentAlertID,m_currentAlertInfo);
         repaint();
      }catch (Exception e)
      {
         e.printStackTrace();
      }
   }
}
