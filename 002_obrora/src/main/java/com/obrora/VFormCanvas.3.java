package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

/**
 * This class acts as the glue between a <code>Form</code> and <code>VItem</code>
 * and this implements the focus traversal and key handling.
 * This is what runs on the canvas and receives key events. 
 */
public class VFormCanvas extends Canvas implements CommandListener 
{
	private int m_startIndex;
	//height of single line 
	 private int m_FontHeight = m_Font.getHeight();
	 //height of the title string 
	 private int m_titleHeight = m_FontHeight + 2;
    
     private VMenu          m_alertMenu;
     public boolean m_isMenuDisplayed ;
     private boolean m_drawAlert;
     
      /**
        * offset of item
        */
       private int              m_OFFSET           = 5;
       
       /**
        * ticker shown on the canvas
        */
      public VTicker m_VTicker ;
      
      /**
       * starting Y value position of title string
       */
      private int m_titleYPOS;
      
      /**
        * Flag to indicate tab focus
        */
    private boolean          m_tabFocussed;
    
    
     private VGridView         m_AddSymbol;
     private  boolean m_isAddSymbolDisplayed;	
     
	      /**
	       * Cleared after each key passed to a selected item, before its commands are updated.
	       */
	      private boolean          m_commandsModified = false;
	      
	      /**
		   * true if ticker is removed
		   */
	      private boolean m_tickerRemoved = false;
	      
	      /**
		   * Flag to display processing icon
		   */
		public boolean           showProcessingIcon;
		
		 /**
	       * The form currently displayed
	       */
	      private VForm            m_currentVfrom;
	      
	      private VTextfield        m_inputTextBox;
	      
	      private boolean m_showTextBox;
	      private VTextfield m_symbolTextField;
	      private boolean m_tickerOffsetAdded;
    
    /**
     * Traverse focus to the previous item
    */
    private void traverseUp()
    {
      VItem tmpVItem;
      if (m_currentVfrom.m_Items == null) return;

      if (m_currentVfrom.m_selectedIndex > 0)
        {
          // In form mode 0 (the mode in which add accepts only tab pages), pressing up while the
          // tab header holds focus leaves the header and wraps to the last item, not to the item
          // above.
          if ((m_currentVfrom.m_formMode == 0)
              && (m_tabFocussed == true))
            {
              m_tabFocussed = false;
              m_currentVfrom.m_selectedIndex = m_currentVfrom.m_Items.size() - 1;
              setSelectedItem((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex), true);
              // a tree view takes focus at its last node
              if ((getSelectedItem().m_ControlCode == 10)
                  || (getSelectedItem().m_ControlCode == 11)) 
                {

                  ((VTreeView) getSelectedItem()).setFoucsAtLastElement();
                }
              else 
                {
                  // The item from getSelectedItem is unset first and the item at the new index set
                  // afterwards. Keeping this order lets the call with true have the last word when
                  // both refer to the same item.
                  setSelectedItem(getSelectedItem(), false);
                  setSelectedItem((VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex), true);
                }
              this.repaint();
              return;
            }

          /**
            * Skip the items which are not focussable
           */
          m_currentVfrom.m_selectedIndex--;
          while (true)
            {
              tmpVItem = (VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex);
              if (tmpVItem.isFocussable())
                break;

              if (m_currentVfrom.m_selectedIndex > 0)
                m_currentVfrom.m_selectedIndex--;
              else
                {// No focussable item above the current one.
                  // In mode 0, running out of focusable items above moves focus onto the tab
                  // header and leaves the index where the search stopped.
                  if (m_currentVfrom.m_formMode == 0)
                    {
                      m_tabFocussed = true;
                      setSelectedItem(getSelectedItem(), false);
                      this.repaint();
                      tmpVItem = null;
                      return;
                    }

                  // Wraps to the last item. Only one step back is taken if that item is not
                  // focusable; the item before it is used without checking.
                  m_currentVfrom.m_selectedIndex = m_currentVfrom.m_Items.size() - 1;
                  tmpVItem = (VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex);
                  if (!tmpVItem.isFocussable())
                    {
                      m_currentVfrom.m_selectedIndex--;
                    }
                  scrollDown();
                  setSelectedItem(getSelectedItem(), false);
                  setSelectedItem((VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex), true);
                  // treeview as last element in form
                  if ((getSelectedItem().m_ControlCode == 10)
                      || (getSelectedItem().m_ControlCode == 11))
                    {
                      ((VTreeView) getSelectedItem()).setFoucsAtLastElement();
                    }
                  this.repaint();
                  tmpVItem = null;
                  return;
                }
            }
          tmpVItem = null;
          scrollUp();
        }
      else {
          // At the top of a mode 0 form, the first up press focuses the tab header; the second
          // wraps to the last item.
          if (m_currentVfrom.m_formMode == 0) 
            {
              if (m_tabFocussed == false) 
                {
                  m_tabFocussed = true;
                  // Leaving the top item for the tab header also resets m_startIndex to 0.
                  m_startIndex = 0;
                  setSelectedItem(getSelectedItem(), false);
                  this.repaint();
                  return;
                }
              else 
                {
                  m_tabFocussed = false;
                  if ((getSelectedItem().m_ControlCode == 10)
                      || (getSelectedItem().m_ControlCode == 11)) 
                    {
                      ((VTreeView) getSelectedItem()).setFoucsAtLastElement();
                    }
                }
            }
          m_currentVfrom.m_selectedIndex = m_currentVfrom.m_Items.size() - 1;
          // for searchtree view as last element in form
          if(m_currentVfrom.m_formMode==1)
            {
              // Walks back from the last item past trailing items with control code 0. It stops at
              // index 1 at the lowest, since k runs size-1 times. Example: 5 items, the last two
              // with code 0, so the index ends at 2.
              for(int k=m_currentVfrom.m_Items.size()-1;k>0;k--)
                {
                if(((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==0)
                  {
                  m_currentVfrom.m_selectedIndex--;
                  }
                else
                  break;
                }
              if(((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==10)
                {
                  ((VTreeView) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex)).setFoucsAtLastElement();
                  setSelectedItem(getSelectedItem(), false);
                  setSelectedItem((VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex), true);
                  this.repaint();
                  return;
                }
              else if(((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==11)
                {
                  ((VTreeView) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex)).setFoucsAtLastElement();
                  setSelectedItem(getSelectedItem(), false);
                  setSelectedItem((VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex), true);
                  this.repaint();
                  return;
                }
            }
          // Searches upward for a focusable item. On reaching index 0 it restarts from the last
          // item, so the form must hold at least one focusable item.
          while (true) 
            {
              tmpVItem = (VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex);
              if (tmpVItem.isFocussable()) 
                break;
              if (m_currentVfrom.m_selectedIndex > 0) 
                m_currentVfrom.m_selectedIndex--;
              else 
                {
                  m_currentVfrom.m_selectedIndex = m_currentVfrom.m_Items.size() - 1;
                }
            }
          tmpVItem = null;
          scrollDown();
        }
      setSelectedItem(getSelectedItem(), false);
      setSelectedItem((VItem) m_currentVfrom.m_Items
          .elementAt(m_currentVfrom.m_selectedIndex), true);
      this.repaint();
    }
    
    /**
     * Traverse focus to the next item
     */
    private void traverseDown()
    {
      int tmpSize = 0;
      VItem tmpVItem;
      if (m_currentVfrom.m_Items == null)  return;
    
      // tmpSize is 0, so this checks whether the selection is above the last item.
      if (m_currentVfrom.m_selectedIndex < m_currentVfrom.m_Items.size() - 1
          - tmpSize) 
        {
          if (m_currentVfrom.m_formMode == 0) 
            {
              // In mode 0, pressing down while the tab header holds focus goes to the first item,
              // which is index 0 whether or not it is focusable.
              if (m_tabFocussed == true) 
                {
                  m_tabFocussed = false;
                  m_currentVfrom.m_selectedIndex = 0;
                  setSelectedItem((VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex), true);
                    // a tree view takes focus at its first node
                    if ((getSelectedItem().m_ControlCode == 10)
                        || (getSelectedItem().m_ControlCode 
                        == 11)) 
                      {
                        ((VTreeView) getSelectedItem()).setFocusAtOrigin();
                      }
                    else 
                      {
                        setSelectedItem(getSelectedItem(), false);
                        setSelectedItem((VItem) m_currentVfrom.m_Items
                            .elementAt(m_currentVfrom.m_selectedIndex), true);
                      }
                  this.repaint();
                  return;
                }
              }
          m_currentVfrom.m_selectedIndex++;
          /**
          * a tree view entered from above takes focus at its first node
           */
          if ( m_currentVfrom.m_formMode == 1)
            {
                if( ((VItem) m_currentVfrom.m_Items
                   .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==10) 
                  {
                    ( (VTreeView) m_currentVfrom.m_Items
                        .elementAt(m_currentVfrom.m_selectedIndex)).setFocusAtOrigin();
                  }
                else if(((VItem) m_currentVfrom.m_Items
                   .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==11) 
                  {
                    ( (VTreeView) m_currentVfrom.m_Items
                        .elementAt(m_currentVfrom.m_selectedIndex)).setFocusAtOrigin();
                }
            }
          /**
            * Skip the items which are not focussable
           */
          while (true) 
            {
              tmpVItem = (VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex);
              if (tmpVItem.isFocussable()) 
                break;
              if (m_currentVfrom.m_selectedIndex < m_currentVfrom.m_Items.size() - 1) 
                m_currentVfrom.m_selectedIndex++;
              else 
                {
                  // No focussable item below the current one.
                  if (m_currentVfrom.m_formMode == 0) 
                    {
                      // In mode 0, running out of focusable items below moves focus onto the tab
                      // header.
                      m_tabFocussed = true;
                      setSelectedItem(getSelectedItem(), false);
                      this.repaint();
                      tmpVItem = null;
                      return;
                    }
                  // Wraps to the first item. Only one step forward is taken if it is not
                  // focusable; the item after it is used without checking.
                  m_currentVfrom.m_selectedIndex = 0;
                  tmpVItem = (VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex);
                  if (!tmpVItem.isFocussable())
                    m_currentVfrom.m_selectedIndex++;
                  scrollUp();
                  setSelectedItem(getSelectedItem(), false);
                  tmpVItem = (VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex);
                  setSelectedItem(tmpVItem, true);
                  this.repaint();
                  tmpVItem = null;
                  return;
                }
            }
          tmpVItem = null;
          scrollDown();
        }
      else 
        {
          if (m_currentVfrom.m_formMode == 0)
            {
              // At the bottom of a mode 0 form, the first down press focuses the tab header; the
              // second wraps to the top.
              if (m_tabFocussed == false) 
                {
                  m_tabFocussed = true;
                  setSelectedItem(getSelectedItem(), false);
                  this.repaint();
                  return;
                }
              else 
                {
                  m_tabFocussed = false;
                  if ((getSelectedItem().m_ControlCode == 10)
                      || (getSelectedItem().m_ControlCode == 11)) 
                    {
                      ((VTreeView) getSelectedItem()).setFocusAtOrigin();
                    }
                }
            }
          m_currentVfrom.m_selectedIndex = 0;
          // a tree view at the top of the form takes focus at its first node
          if ( m_currentVfrom.m_formMode == 1)
            {
              if( ((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==10) 
                {
                  ((VTreeView) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex)).setFocusAtOrigin();
                }
              else if(((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==11) 
                  {
                    ((VTreeView) m_currentVfrom.m_Items
                        .elementAt(m_currentVfrom.m_selectedIndex)).setFocusAtOrigin();
                 }
            }
          while (true) 
            {
              tmpVItem = (VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex);
              if (tmpVItem.isFocussable()) 
                break;
              if (m_currentVfrom.m_selectedIndex < m_currentVfrom.m_Items.size() - 1)
                m_currentVfrom.m_selectedIndex++;
              else 
                {
                  m_currentVfrom.m_selectedIndex = 0;
                }
            }
          tmpVItem = null;
          scrollUp();
        }
      setSelectedItem(getSelectedItem(), false);
      setSelectedItem((VItem) m_currentVfrom.m_Items
          .elementAt(m_currentVfrom.m_selectedIndex), true);
      // Whatever path led here, a newly selected item with control code 10 starts at its first
      // node.
      if(((VItem) m_currentVfrom.m_Items
          .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==10)
        ( (VTreeView) ( (VItem) m_currentVfrom.m_Items
              .elementAt(m_currentVfrom.m_selectedIndex))).setFocusAtOrigin();
      this.repaint();
    }
    
    private int kr;
    
    protected void keyReleased(int keyCode)
    {
    kr=keyCode;
     // While the processing icon is shown, every released key is dropped.
     if (showProcessingIcon == true) 
       {
         return;
       }
    if (m_currentVfrom == null) 
      {
        return;
      }
    
    // While the text box is shown, keys go to the grid view if it is displayed and otherwise to
    // the input box. The alert, the menu and the form items get nothing.
    if (m_showTextBox == true)
      {
        
        if (m_isAddSymbolDisplayed == true) 
          {
        m_AddSymbol.keyReleased(keyCode);
        this.repaint();
        return;
      }

        m_inputTextBox.keyReleased(keyCode);
        this.repaint();
        return;
      }

    // Check for Alert drawn/displayed
    if (m_drawAlert == true) 
      {
        if (m_alertMenu != null) 
          {
            m_alertMenu.keyReleased(keyCode);
          }
        return;
      }
    if (m_isMenuDisplayed == true) 
      {
        if (m_currentVfrom.m_screenMenu != null) 
          {
            m_currentVfrom.m_screenMenu.keyReleased(keyCode);
          }
        return;
      }
	  
    // grid view handles the key while it is displayed
    if (m_isAddSymbolDisplayed == true && m_AddSymbol != null) 
      {
        m_AddSymbol.keyReleased(keyCode);
        return;
      }
    
    if (m_currentVfrom == null || m_currentVfrom.m_Items == null
        || m_currentVfrom.m_Items.size() == 0) 
      {
        return;
      }
    
    // An item with control code 7 gets the key on its own, with no command refresh afterwards;
    // every other item also has m_commandsModified cleared and updateTextFieldCommand called.
    if (getSelectedItem().m_ControlCode == 7) 
      {
        getSelectedItem().keyReleased(keyCode);
        return;
      }

    getSelectedItem().keyReleased(keyCode);
    // Cleared before updateTextFieldCommand so the commands are rebuilt for the item's new state.
    m_commandsModified = false;
    updateTextFieldCommand();
    }
    
    private int krr;
    protected void keyRepeated(int keyCode)
    {
    krr=keyCode;
      // While the processing icon is shown, repeated keys are dropped.
      if (showProcessingIcon == true)
        {
          return;
        }
      
      // Same routing as keyReleased: the grid view takes priority inside the text box, and both
      // repaint.
      if (m_showTextBox == true) 
        {
          if(m_isAddSymbolDisplayed == true)
            {
              m_AddSymbol.keyRepeated(keyCode);
              this.repaint();
              return;   
            }
              
          m_inputTextBox.keyRepeated(keyCode);
          this.repaint();
          return;
        }
      
      //Check for Alert drawn/displayed
      if(m_drawAlert == true)
        {
          if (m_alertMenu != null)
            {
              m_alertMenu.keyRepeated(keyCode);
            }
          return;
        }
      if(m_isMenuDisplayed == true)
        {
          if ((((m_currentVfrom.m_formMode == 0) 
                    && (getSelectedItem().m_ControlCode != 8))
                    || (m_tabFocussed == true)) 
              && ((keyCode == Canvas.RIGHT) || (keyCode == Canvas.LEFT))) 
          if (keyCode < 0) 
            {
              m_currentVfrom.m_screenMenu.keyRepeated(keyCode);
            }
          this.repaint();
          return;
        }
     
      // grid view handles the key while it is displayed
      if (m_isAddSymbolDisplayed == true)
        {
          m_AddSymbol.keyRepeated(keyCode);
          this.repaint();
          return;
        }

      if (m_currentVfrom == null || m_currentVfrom.m_Items == null
          || m_currentVfrom.m_Items.size() == 0)
        {
          return;
        }

      if (getSelectedItem().m_ControlCode == 7)
        {
          getSelectedItem().keyRepeated(keyCode);
          this.repaint();
          return;
        }

      getSelectedItem().keyRepeated(keyCode);
      m_commandsModified = false;
      updateTextFieldCommand();
      this.repaint();
    }
    
    /**
     * adds an item to the canvas based on mode of the form
     * 
     * @param p_Item
     *          <code>VItem</code> to add to canvas
     * @exception Exception
     *              if the <code>VItem</code> is not of the type
     *              {@link VTabPage} for a tab form
     */
    public void add(VItem p_Item) throws Exception
    {

      // In mode 0 only VTabPage (control code 7) items are accepted; in the other mode they are
      // rejected.
      if (m_currentVfrom.m_formMode == 0) 
        {
          if (p_Item.m_ControlCode == 7) 
            {
          VTabPage t_tabPage = (VTabPage) p_Item;
          // Only the first tab page added loads its items onto the form and gets focus. Its
          // position is its index in m_Tabs, so the first page is 0.
          if (m_currentVfrom.m_Tabs.size() == 0) 
            {
              addTabItems(t_tabPage);
              t_tabPage.setFocus(true);
            }
          m_currentVfrom.m_Tabs.addElement(p_Item);
          t_tabPage.setPosition(m_currentVfrom.m_Tabs.size() - 1);
          t_tabPage = null;
        } 
          else 
            {
          throw new Exception(
              "Cannot add VItem: VTabPage expected. Change mode to add VItems");
        }
    } 
      else 
        {
          if (p_Item.m_ControlCode == 7) 
            {
          throw new Exception(
              "Cannot add VTabPage: VItem expected. Change mode to add Tab page");
        } 
          else 
            {
              // Adding any item in this mode takes the ticker down first.
              if(m_VTicker  != null)
                removeTicker();
              addItem(p_Item, m_OFFSET);
          }
      }
    }
    
    

    /**
     * Add tab items to form and create tab headers
     * 
     * @param p_tabPage
     *          <code>VTabPage</code>
     */
    private void addTabItems(VTabPage p_tabPage)
    {
      
      Vector t_tabItems = p_tabPage.getTabItems();
      // Loading a tab page replaces every item on the form.
      m_currentVfrom.m_Items.removeAllElements();
      int t_height = p_tabPage.getHeaderHeight();
      int t_size = t_tabItems.size();
      for (int i = 0; i < t_size; i++)
        {
          // The starting y clears the tab header, the ticker top offset and m_OFFSET. Example:
          // header 20, m_titleYPOS 0, offset 5 gives 25.
          addItem((VItem) t_tabItems.elementAt(i), t_height
              + m_titleYPOS + m_OFFSET);
        }
      // Positions computed from here on no longer count a removed ticker.
      m_tickerRemoved = false;
      t_tabItems = null;
      p_tabPage = null;

    }

    /**
     * Adds a Vitem to canvas based starting Y position
     * 
     * @param p_Item
     *          <code>VItem</code> to add to canvas
     * @param p_startingYpos
     *          starting y position of <code>VItem</code>
     */
     private void addItem(VItem p_Item, int p_startingYpos)
       {
         if (m_currentVfrom.m_Items.isEmpty())
           {
             m_currentVfrom.m_selectedItem = p_Item;
             m_currentVfrom.m_selectedItem.setFocus(true);
             m_currentVfrom.m_selectedItem.setSelected(true);
           }
        int t_Size = m_currentVfrom.m_Items.size();
        if (t_Size > 0)
          {
           if (p_Item.m_ControlCode != 0) 
             {
               VItem t_prevItem = (VItem) m_currentVfrom.m_Items
                   .elementAt(t_Size - 1);
               if (m_VTicker != null) 
                 {             
                   // if ticker is present, shift the item down by the height of the ticker
                   p_Item.setLocation(p_Item.XPOS, p_Item.YPOS 
                       + (m_FontHeight + 2));
                }
               else if (p_Item.m_locationChanged)
                 {
                   // After the ticker is gone, an item that keeps its own location moves back up
                   // by the same m_FontHeight + 2 it was shifted down by.
                   if (m_tickerRemoved) 
                     {
                       // ticker is removed, so the vitem's location needs to be updated
                   // by removing (m_FontHeight+2) from the ticker.
                       p_Item.setLocation(p_Item.XPOS, p_Item.YPOS 
                           - (m_FontHeight + 2));
                     }
                   else 
                     // Ticker is not available
                     p_Item.setLocation(p_Item.XPOS, p_Item.YPOS);
                 }
          else
             {
               // Items stack one below another, m_OFFSET apart. Example: previous END_Y 40 and
               // offset 5 put this item at y 45.
               p_Item.setLocation(m_OFFSET, t_prevItem.END_Y 
                   + m_OFFSET);
             }
          }
           else
               {
             // Items with control code 0 are cast to VButton here. Title bar buttons keep the
             // location they already have.
             VButton tmpButton = (VButton) p_Item;
             if (!tmpButton.isM_titleBarButton()) 
               {
                 VItem t_prevItem = (VItem) m_currentVfrom.m_Items
                     .elementAt(t_Size - 1);
                 p_Item.setLocation(m_OFFSET, t_prevItem.END_Y
                     + m_OFFSET);
               }
          }
       }
        // The flow comes here when canvas is empty and started filling
        else if (m_VTicker != null) // Check if ticker is present
       {  
               p_Item.setLocation(p_Item.XPOS, p_Item.YPOS 
                   + ( m_FontHeight + 2));
         }
        else if (m_currentVfrom.m_titleString != null) 
          {
            if (p_Item.m_locationChanged)
              {
            if (m_tickerRemoved) 
              {
                // Ticker is removed but the vitems location is still changed.   
                p_Item.setLocation(p_Item.XPOS, p_Item.YPOS 
                      - (m_FontHeight + 2));
              }
                else
              {
                // Ticker is not available
                p_Item.setLocation(p_Item.XPOS, p_Item.YPOS);
          }
        }
        else 
          {  
            // With a title and no ticker, the first item starts below the title. Example:
            // m_titleHeight 16 and starting y 25 give 41.
            p_Item.setLocation(m_OFFSET, m_titleHeight
                + p_startingYpos);
          }
      }
      else 
        {
          if (p_Item.m_locationChanged)
            {
          if (m_tickerRemoved) 
            {
              // Ticker is removed but the vitems location is still changed.   
              p_Item.setLocation(p_Item.XPOS, p_Item.YPOS 
                    - (m_FontHeight + 2));
            }
              else
            {
              // Ticker is not available
              p_Item.setLocation(p_Item.XPOS, p_Item.YPOS);
        }
          }
          else 
            {
              p_Item.setLocation(m_OFFSET, p_startingYpos);
            }
        }
        m_currentVfrom.m_Items.addElement(p_Item);

      // move the focus past leading items that are not focussable
      if ((m_currentVfrom.m_selectedIndex == 0)
                        && (m_currentVfrom.m_Items.size() - 1 > 0))
      {
        for(int i = 0; i < m_currentVfrom.m_Items.size() - 1; i++)
          {
            VItem t_ListedItem = ((VItem) m_currentVfrom.m_Items.elementAt(i));
            if(t_ListedItem.isFocussable()== true)
              {
                break;
              }
            else 
              {
                m_currentVfrom.m_selectedIndex++;
              }
          }
        setSelectedItem(getSelectedItem(), false);
        setSelectedItem((VItem) m_currentVfrom.m_Items
            .elementAt(m_currentVfrom.m_selectedIndex), true);
      }
      
    }
    
    /**
     * Adds a <code>VTicker</code> to the canvas and shifts down all the canvas
     * and shifts the scroll down
     * 
     * @param p_VTicker                   
     *          <code>VTicker</code> to show on canvas
     */
    public void addTicker(VTicker p_VTicker)
    {
      boolean t_var = true;
      if (m_VTicker != null)
        t_var = false;
  
       m_VTicker = p_VTicker;
    
      m_titleYPOS = m_VTicker.END_Y ;
      
      // The layout shift runs only for the first ticker. Replacing an existing ticker updates only
      // m_VTicker and m_titleYPOS.
      if ( t_var
          )
        {
        if (m_currentVfrom.m_titleString != null) 
          {
          // The title line sits below the ticker. Example: ticker END_Y 18 and font height 14 give
          // m_titleHeight 34.
          m_titleHeight = m_titleYPOS + m_FontHeight + 2;
        }
        else
          m_titleHeight = m_titleYPOS;
        
        // m_tickerOffsetAdded is false only while updateLocation runs, and true from then on.
        m_tickerOffsetAdded = false;
        updateLocation();
        m_tickerOffsetAdded = true;
        
        // After the relayout, focus goes back to index 0.
        setFocusOnIndex(0);
        if(m_currentVfrom.m_titleString == null)
        m_startIndex = m_titleHeight;
      }
        
      this.repaint();
    }
    
    
    /**This routine checks for grid view visibility
     * otherwise it makes it visible
     * @param p_elementArr
     * @param mode
     */
    public void AddSymbol(char[] p_elementArr , int mode)
    {
      try
        {
          VTextfield tmpVTextfield=null;

          if(m_showTextBox == false)
            {
              // The text field comes from a control code 11 item, from the selected control code 8
              // item, or else from the first enabled control code 8 item, which becomes the
              // selection.
              if(getSelectedItem().m_ControlCode == 11)
                {
                tmpVTextfield = ((VSearchTreeView) getSelectedItem()).getTextField();
                }
              else
                {
                  if(getSelectedItem().m_ControlCode != 8)
                    {
                      // select the first enabled text field of the form
                      int t_temp = 0;
                      boolean t_tempCondition = m_currentVfrom.m_Items.size() > t_temp;
                      while(t_tempCondition == true)
                        {
                          if(((VItem)m_currentVfrom.m_Items.elementAt(t_temp)).m_ControlCode == 
                            8)
                            {
                              tmpVTextfield = (VTextfield) m_currentVfrom.m_Items.elementAt(t_temp);
                              if(!tmpVTextfield.isDisabled())
                                {
                                  int t_prevSelectedIndex = m_currentVfrom.m_selectedIndex ;
                                  m_currentVfrom.m_selectedIndex =t_temp;
                                  // The scroll direction follows where the found field lies
                                  // relative to the old selection; no scroll happens if it is the
                                  // same index.
                                  if(t_prevSelectedIndex < t_temp )
                                    scrollDown();
                                  else if(t_prevSelectedIndex > t_temp )
                                    scrollUp();
                                  setSelectedItem(getSelectedItem(), false);
                                  setSelectedItem((VTextfield)m_currentVfrom.
                                      m_Items.elementAt(t_temp), true);
                                  break;
                                }
                              }
                          t_temp ++;
                          t_tempCondition = m_currentVfrom.m_Items.size() > t_temp;
                          }
                    }
                  tmpVTextfield = (VTextfield) getSelectedItem();
                } 
                }
              else
                {
                  // While the text box is shown, symbols go to the input box.
                  tmpVTextfield=m_inputTextBox;
                }
              
            // can't open grid for disabled textbox
            if( tmpVTextfield.isDisabled() == true )
              {
                m_isAddSymbolDisplayed=false;
                return;
              }
            // The grid view is built only on the first call. Its mode, its placement and the
            // symbol text field are set only then; later calls reuse it as it is and just show it
            // again.
            if(m_AddSymbol == null)
              {
              m_AddSymbol = new VGridView(this,p_elementArr);

          if (m_AddSymbol.isTextFieldEnabled()) 
            {
              // The symbol text field copies the type, the character limit, the text and the caret
              // of the target field.
              m_symbolTextField = new VTextfield(null, tmpVTextfield.getM_textFieldType(), this);
              m_symbolTextField.setParent(m_currentVfrom);
              m_symbolTextField.setWidth(m_AddSymbol.getM_gridBoxWidth());
              m_symbolTextField.setLimitForChar(tmpVTextfield.getLimitForChar());
              m_symbolTextField.setSelected(true);
              m_symbolTextField.setText(tmpVTextfield.getText(),
                  tmpVTextfield.getTextStartIndex());
              m_symbolTextField.setCaretPosition(tmpVTextfield.getCaretPosition());
          }
            // Prefers to place the grid below the text field, in screen coordinates (END_Y plus
            // m_translateAmt). Example: END_Y 100, m_translateAmt -20, grid height 60 gives 140;
            // if the canvas is taller than that, the grid goes at y 80. Otherwise it goes above,
            // if more than 4 pixels would remain; if neither fits, the location is left as it was.
            if (m_AddSymbol.isTextFieldEnabled() == false)
              {
                // Enough space for the lists to be added below textbox
                if ((tmpVTextfield.END_Y + m_AddSymbol
                    .getTotalGridHeight() + m_currentVfrom.m_translateAmt) < this
                    .getHeight())
                  {
                    m_AddSymbol.setLocation(tmpVTextfield.XPOS,
                        (tmpVTextfield.END_Y + m_currentVfrom.m_translateAmt));
                }
                else
                  {
                    // Check if enough space above textbox.
                    if ((tmpVTextfield.YPOS + m_currentVfrom.m_translateAmt-m_AddSymbol.getTotalGridHeight())>4)
                      {
                    // Enough space for the list to be added above textbox.
                    m_AddSymbol.setLocation(tmpVTextfield.XPOS, (tmpVTextfield.YPOS
                        - m_AddSymbol.getTotalGridHeight() + m_currentVfrom.m_translateAmt));
                }
              }
          }          
            else 
              {
                // The symbol text field sits directly above the grid.
                m_symbolTextField.setLocation(m_AddSymbol.getM_gridX(),
                    m_AddSymbol.getM_gridY() - m_symbolTextField.getHeight());
            }
        m_AddSymbol.setMode(mode);
      }
          
      // Set on every call that reaches here, including reuse of an existing grid.
      m_isAddSymbolDisplayed=true;
          handleCommands();
          this.repaint();
          tmpVTextfield =null;
          
        } 
      catch(Exception ex)
        {
          // Any failure is only printed; the grid flag and the commands stay as they were.
          ex.printStackTrace();
        }
    }
    
}
