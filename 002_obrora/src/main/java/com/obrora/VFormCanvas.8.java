package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Canvas that displays a VForm and handles its pointer input.
 */
public class VFormCanvas extends Canvas implements CommandListener {

    // Screen width
    public static int SCREENWIDTH;
    // Screen height
    public static int SCREENHEIGHT;
    // Default canvas font
    private Font m_Font = defaultFont;
    // font height
    private int m_FontHeight = m_Font.getHeight();
    // Image of upscroll button
    public static Image m_imgscrollUp;
    // Image of downscroll button
    public static Image m_imgscrollDown;
    // Height of title heading (font height + 2 pixels)
    private int m_titleHeight = m_FontHeight + 2;
    // Current Alert menu to be displayed
    private VMenu m_alertMenu;
    // Set whether canvas is displaying press menu
    public boolean m_isMenuDisplayed;
    // Flag to set if alert is to be drawn
    private boolean m_drawAlert;
    // Current Alert text to be displayed
    private String m_AlertText;
    // Alert command sent from the left soft key
    private String m_alertSingleCommandString = EMPTY_STRING;
    // Alert command sent from the right soft key
    private String m_alertMenuCommandString = EMPTY_STRING;
    /**
     * Sent by the right soft key when no alert or grid is shown.
     */
    private String m_singleCommandString = EMPTY_STRING;
    /**
     * Sent by the left soft key when no alert, menu or grid is shown.
     */
    private String m_menuCommandString = EMPTY_STRING;
    /**
     * Removed when the user switches tabs by pointer.
     */
    public VTicker m_VTicker;
    // Y position of title text box
    private int m_titleYPOS;
    // Handler processing the response of alerts
    private CommandHandler m_alertCommandHandler;
    // Current Alert ID
    private byte m_currentAlertID;
    // Vector containing Alert info
    private Vector m_currentAlertInfo;
    // Current alert to be displayed
    private Alert m_currentAlert;
    // Add symbol gridview
    private VGridView m_AddSymbol;
    // Flag notifying if Add Symbol is displayed
    private boolean m_isAddSymbolDisplayed;
    // if the alert is minimized
    private boolean m_isMinimized = false;
    // if the commands were modified
    private boolean m_commandsModified = false;
    // variable used to identify currently selected tab
    private int m_tabIndex;
    // if VTicker is removed on tab change
    private boolean m_tickerRemoved = false;
    // height of tab header
    private int m_tabHeaderHeight;
    // Tab width
    private int m_tabWidth;
    // current vform
    private VForm m_currentVfrom;
    // if upscroll button is shown
    private boolean m_upArrowShown = false;
    // if downscroll button is shown
    private boolean m_downArrowShown = false;
    // Index of previously selected form item
    private int m_previousSelected = 0;
    /**
     * Receives the grid's result when m_showTextBox is set.
     */
    private VTextfield m_inputTextBox;
    private boolean m_showTextBox;
    /**
     * Its size sets the alert's close hit box and narrows the alert's wrap width.
     */
    public static Image m_imgCancelButton;
    /**
     * The grid's own edit field. Symbols are typed into it before being copied to the target
     * field.
     */
    private VTextfield m_symbolTextField;
    /**
     * Height of the soft key strip below SCREENHEIGHT.
     */
    private int menuOffsetForFullScreen = 0;

    /**
     * This method is called when user presses a pointer on Canvas; processes
     * the pointer press event and takes appropriate action based on pointer
     * co-ordinates
     *
     * @param x correspond to X co-ordinate of pointer press
     * @param y correspond to Y co-ordinate of pointer press
     */
    protected void pointerPressed(int x, int y) {
        // press in the soft key area below the screen
        if (y > SCREENHEIGHT && y < (SCREENHEIGHT + menuOffsetForFullScreen) && !m_isMenuDisplayed) {
            // Left soft key. Both bounds are strict, so a press at x == 0 or x == SCREENWIDTH / 2
            // matches neither half and is dropped. While menuOffsetForFullScreen is 0 the y range
            // is empty, so no press reaches this block.
            if (x > 0 && x < (SCREENWIDTH / 2) && y > SCREENHEIGHT && y < (SCREENHEIGHT + menuOffsetForFullScreen)) {
                // if add symbol screen is currently displayed
                if (m_isAddSymbolDisplayed) {
                    // With a standalone text box shown, the grid result goes into m_inputTextBox
                    // instead of the selected form item. If the grid's own field is enabled, the
                    // box takes that field's whole text and caret. Otherwise it takes only the
                    // selected character.
                    if ((m_showTextBox == true) && (m_AddSymbol != null)) {
                        char symbol = m_AddSymbol.getSelectedChar();
                        if (!m_AddSymbol.isTextFieldEnabled()) {
                            m_inputTextBox.insertText(symbol);
                        } else {
                            m_inputTextBox.clear();
                            m_inputTextBox.setText(m_symbolTextField.getText());
                            m_inputTextBox.setCaretPosition(m_symbolTextField.getCaretPosition());
                        }
                        m_inputTextBox.updateCaret(true);
                        if (m_inputTextBox.getM_textFieldType() == 2) {
                            m_inputTextBox.startPasswordThread();
                        }
                        m_isAddSymbolDisplayed = false;
                        handleCommands();
                        destroyAddSymbol();
                        refreshRequiredByAddSymbol();
                        return;
                    }
                    VItem t_selectedItem = getSelectedItem();
                    if (t_selectedItem.m_ControlCode == 8) {
                        VTextfield t_txtField = (VTextfield) t_selectedItem;
                        if (m_AddSymbol != null) {
                            if (!m_AddSymbol.isTextFieldEnabled()) {
                                // A selected element at or past the symbol array length has no
                                // character. The press is ignored and the grid stays open.
                                if (m_AddSymbol.getElement() >= m_AddSymbol.arrayLength()) {
                                    return;
                                }
                                char symbol = m_AddSymbol.getSelectedChar();
                                t_txtField.insertText(symbol);
                            } else {
                                t_txtField.clear();
                                t_txtField.setText(this.m_symbolTextField.getText(), this.m_symbolTextField.getTextStartIndex());
                                t_txtField.setCaretPosition(this.m_symbolTextField.getCaretPosition());
                            }
                            t_txtField.updateCaret(true);
                            if (t_txtField.getM_textFieldType() == 2) {
                                t_txtField.startPasswordThread();
                            }
                            if (t_txtField.m_searchBuddy) {
                                keyPressEvents(-4);
                            }
                            m_isAddSymbolDisplayed = false;
                            handleCommands();
                            destroyAddSymbol();
                        }
                    } else if (t_selectedItem.m_ControlCode == 11) {
                        VTextfield t_txtField = ((VSearchTreeView) t_selectedItem).getTextField();
                        if (m_AddSymbol != null) {
                            if (!m_AddSymbol.isTextFieldEnabled()) {
                                if (m_AddSymbol.getElement() >= m_AddSymbol.arrayLength()) {
                                    return;
                                }
                                char symbol = m_AddSymbol.getSelectedChar();
                                t_txtField.insertText(symbol);
                                ((VSearchTreeView) t_selectedItem).searchLogic();
                            } else {
                                t_txtField.clear();
                                t_txtField.setText(this.m_symbolTextField.getText(), this.m_symbolTextField.getTextStartIndex());
                                t_txtField.setCaretPosition(this.m_symbolTextField.getCaretPosition());
                            }
                            t_txtField.updateCaret(true);
                            if (t_txtField.getM_textFieldType() == 2) {
                                t_txtField.startPasswordThread();
                            }
                            if (t_txtField.m_searchBuddy) {
                                keyPressEvents(-4);
                            }
                            m_isAddSymbolDisplayed = false;
                            handleCommands();
                            destroyAddSymbol();
                        }
                    }
                    repaint();
                } else if (isMenuPop() && !m_drawAlert) {
                    System.out.println("  Menu not displayed");
                    m_isMenuDisplayed = true;
                    m_currentVfrom.m_screenMenu.reInitializedCustomMenu();
                    handleCommands();
                    repaint();
                } else if (m_drawAlert) {
                    System.out.println(" alert displayed ");
                    destroyAlert();
                    if (m_alertCommandHandler != null) {
                        this.m_alertCommandHandler.commandAction((byte) 2, m_alertSingleCommandString,
                                m_currentAlertID, m_currentAlertInfo);
                    }
                    // The ID is reset only after the handler call, so the handler still receives
                    // the ID of the alert being dismissed. The next queued alert is shown after
                    // this reset.
                    m_currentAlertID = 0;
                    if (m_currentAlert != null) {
                        m_currentAlert.destroyAlert();
                    }
                    m_currentAlert = null;
                    showQueuedAlert();
                    handleCommands();
                    repaint();
                } else {
                    // With no overlay, the left key sends m_menuCommandString and the right key
                    // sends m_singleCommandString. Action type 4 is used while a text box is
                    // shown, and 1 otherwise.
                    if (isTextBoxShown()) {
                        m_currentVfrom.m_commandHandler.commandAction((byte) 4, m_menuCommandString,
                                m_currentAlertID, m_currentAlertInfo);
                    } else {
                        m_currentVfrom.m_commandHandler.commandAction((byte) 1, m_menuCommandString,
                                m_currentAlertID, m_currentAlertInfo);
                    }
                    repaint();
                }
            } else if (x > (SCREENWIDTH / 2) && x < SCREENWIDTH && y > SCREENHEIGHT && y < (SCREENHEIGHT + menuOffsetForFullScreen)) {
                // The right key closes the grid without copying anything into the text field.
                if (m_isAddSymbolDisplayed) {
                    m_isAddSymbolDisplayed = false;
                    handleCommands();
                    destroyAddSymbol();
                    if (this.m_showTextBox == true) {
                        refreshRequiredByAddSymbol();
                        return;
                    }
                    repaint();
                } else if (!m_drawAlert) {
                    if (isTextBoxShown()) {
                        m_currentVfrom.m_commandHandler.commandAction((byte) 4,
                                m_singleCommandString, m_currentAlertID, m_currentAlertInfo);
                    } else {
                        this.m_currentVfrom.m_commandHandler.commandAction((byte) 1,
                                m_singleCommandString, m_currentAlertID, m_currentAlertInfo);
                    }
                } else {
                    // An alert with more than two menu items opens its menu on the right key. With
                    // two or fewer, the key sends the menu command and dismisses the alert at
                    // once.
                    if (m_alertMenu != null && m_alertMenu.getM_ListOFMenuItem() != null && m_alertMenu.getM_ListOFMenuItem().size() > 2) {
                        m_isMenuDisplayed = true;
                        if (m_alertMenu != null) {
                            m_alertMenu.reInitializedCustomMenu();
                        }
                    } else {
                        destroyAlert();
                        if (this.m_alertCommandHandler != null) {
                            m_alertCommandHandler.commandAction((byte) 2, m_alertMenuCommandString,
                                    m_currentAlertID, m_currentAlertInfo);
                        }
                        // As on the left key, the ID is cleared after the handler has seen it and
                        // before the next queued alert is shown.
                        m_currentAlertID = 0;
                        if (m_currentAlert != null) {
                            m_currentAlert.destroyAlert();
                        }
                        m_currentAlert = null;
                        showQueuedAlert();
                    }
                    handleCommands();
                    repaint();
                }
            }
            return;
        } // alert menu currently on display
        else if (m_drawAlert && m_alertMenu != null && m_isMenuDisplayed) {
            m_alertMenu.pointerPressed(x, y);
            repaint();
            return;
        } else if (m_drawAlert) {
            pointerPressedOnAlert(x, y);
            return;
        } else if (m_isMenuDisplayed) {
            m_currentVfrom.m_screenMenu.pointerPressed(x, y);
            repaint();
            return;
        } else if (m_isAddSymbolDisplayed) {
            handlePointerPressedGridView(x, y);
            return;
        }
        boolean t_dropDownOpen = false;
        if (m_upArrowShown || m_downArrowShown) {
            if (m_currentVfrom.m_formMode == 1) {
                // The up arrow sits at the right edge just below the title. The down arrow sits in
                // the bottom-right corner.
                if ((x > SCREENWIDTH - 1 - m_imgscrollUp.getWidth() && y > m_titleHeight) && (x < SCREENWIDTH - 1 && y < m_titleHeight + m_imgscrollUp.getHeight())) {
                    keypressUp();
                    repaint();
                    return;
                } else if (x > SCREENWIDTH - 1 - m_imgscrollDown.getWidth() && y > SCREENHEIGHT - 1 - m_imgscrollDown.getHeight()
                        && (x < SCREENWIDTH - 1 && y < SCREENHEIGHT - 1)) {
                    keypressDown();
                    repaint();
                    return;
                }
            } else if (m_currentVfrom.m_formMode == 0) {
                // In tabbed mode the up arrow starts 6 pixels below the selected tab's header,
                // measured from m_titleYPOS.
                if ((x > SCREENWIDTH - 1 - m_imgscrollUp.getWidth() && y > ((VTabPage) m_currentVfrom.m_Tabs.elementAt(m_currentVfrom.m_selectedTabIndex)).getHeaderHeight() + m_titleYPOS + 6) && (y < ((VTabPage) m_currentVfrom.m_Tabs.elementAt(m_currentVfrom.m_selectedTabIndex)).getHeaderHeight() + m_titleYPOS + 6 + m_imgscrollUp.getHeight() && x < SCREENWIDTH - 1))
                {
                    keyPressed(-1);
                    return;
                } else if (x > SCREENWIDTH - 1 - m_imgscrollDown.getWidth() && y > SCREENHEIGHT - 1 - m_imgscrollDown.getHeight() && (x < SCREENWIDTH - 1 && y < SCREENHEIGHT - 1)) {
                    keyPressed(-2);
                    return;
                }
            }
        }
        VItem t_selectedItem = getSelectedItem();
        if (t_selectedItem.m_ControlCode == 2) {
            VDropDown t_dropDown = (VDropDown) t_selectedItem;
            if (t_dropDown.isOpen()) {
                t_dropDownOpen = true;
            }
        }
        if (t_selectedItem.m_ControlCode == 6) {
            pointerPressedEvents(x, y);
        }
        // An open drop-down takes every press, wherever it lands. The y value is shifted by the
        // form's scroll translation.
        if (t_dropDownOpen) {
            t_selectedItem.setSelected(true);
            t_selectedItem.pointerPressed(x, y
                    - m_currentVfrom.m_translateAmt);
            m_commandsModified = false;
            updateTextFieldCommand();
            repaint();
            return;
        } else {
            // Items are tested from last to first, and the first hit wins. Buttons are hit-tested
            // in raw screen coordinates. Other items are shifted by m_translateAmt.
            for (int i = m_currentVfrom.m_Items.size() - 1; i >= 0; i--) {
                if (((VItem) m_currentVfrom.m_Items.elementAt(i)).m_ControlCode == 0) {
                    VButton t_vVItem = (VButton) m_currentVfrom.m_Items.elementAt(i);
                    if (y > t_vVItem.YPOS && y < t_vVItem.END_Y && x > t_vVItem.XPOS && x < t_vVItem.XPOS + t_vVItem.WIDTH) {
                        t_vVItem.pointerPressed(x, y);
                        return;
                    }
                    t_vVItem = null;
                } else {
                    VItem t_vVItem = (VItem) m_currentVfrom.m_Items.elementAt(i);
                    // This header test runs inside the item loop, so it is reached only when the
                    // form has at least one non-button item.
                    if (y >= m_titleYPOS && y <= m_titleYPOS + m_tabHeaderHeight) {
                        if (m_currentVfrom.m_formMode == 0) {
                            int t_index = m_currentVfrom.m_selectedTabIndex;
                            for (int j = 0; j < m_currentVfrom.m_Tabs.size(); j++) {
                                // The tab index is x / m_tabWidth. For example, with 80 px tabs, x
                                // = 170 selects tab 2. A press beyond the last tab keeps the
                                // current tab.
                                if (x >= j * m_tabWidth && x < (j + 1) * m_tabWidth) {
                                    t_index = j;
                                    break;
                                }
                            }
                            m_tabIndex = t_index;
                            if (m_VTicker != null) {
                                removeTicker();
                                m_tickerRemoved = false;
                            }
                            setTabPage(t_index);
                            m_commandsModified = false;
                            updateTextFieldCommand();
                            repaint();
                            return;
                        } else {
                            if (getSelectedItem().m_ControlCode == 5) {
                                VRichTextBox tmpVrtb = (VRichTextBox) getSelectedItem();
                                tmpVrtb.pointerPressed(x, y - m_currentVfrom.m_translateAmt);
                                repaint();
                                return;
                            }
                            if (t_vVItem.m_ControlCode == 5) {
                                setSelectedItem(getSelectedItem(), false);
                                setSelectedItem((VItem) m_currentVfrom.m_Items.elementAt(i), true);
                                repaint();
                                return;
                            }
                        }
                    } else if (y > t_vVItem.YPOS + m_currentVfrom.m_translateAmt && y < t_vVItem.END_Y + m_currentVfrom.m_translateAmt && x > t_vVItem.XPOS && x < t_vVItem.XPOS + t_vVItem.WIDTH) {
                        m_currentVfrom.m_selectedIndex = i;
                        // Moving from a rich text box to a different kind of item clears the box's
                        // chosen state.
                        if (getSelectedItem().m_ControlCode == 5 && ((VItem) m_currentVfrom.m_Items.elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode != 5) {
                            VRichTextBox tmpVrtb = (VRichTextBox) getSelectedItem();
                            if (tmpVrtb.isChosen()) {
                                tmpVrtb.setChoosen(false);
                            }
                        }
                        setSelectedItem(getSelectedItem(), false);
                        setSelectedItem((VItem) m_currentVfrom.m_Items.elementAt(m_currentVfrom.m_selectedIndex), true);
                        // Selecting a lower index scrolls up, and selecting a higher one scrolls
                        // down.
                        if (m_previousSelected != m_currentVfrom.m_selectedIndex) {
                            if (m_previousSelected > m_currentVfrom.m_selectedIndex) {
                                scrollUp();
                            } else {
                                scrollDown();
                            }
                        }
                        if (getSelectedItem().m_ControlCode == 2) {
                            pointerPressedEvents(x, y);
                        }
                        // A press that changes the selection is handled by pointerPressedEvents. A
                        // repeat press on the same item goes to the item itself, except for code 8
                        // items, which again go to pointerPressedEvents.
                        if (m_previousSelected != m_currentVfrom.m_selectedIndex) {
                            m_previousSelected = m_currentVfrom.m_selectedIndex;
                            pointerPressedEvents(x, y);
                        } else if (getSelectedItem().m_ControlCode == 8) {
                            if (m_previousSelected == m_currentVfrom.m_selectedIndex) {
                                pointerPressedEvents(x, y);
                            }
                        } else {
                            t_vVItem.pointerPressed(x, y - m_currentVfrom.m_translateAmt);
                        }
                        repaint();
                        return;
                    }
                    t_vVItem = null;
                }
            }
        }
    }

    /**
     * This method is called when user releases a pointer on Canvas
     *
     * @param x correspond to X co-ordinate of pointer press
     * @param y correspond to Y co-ordinate of pointer press
     */
    protected void pointerReleased(int x, int y) {
        if (m_isMenuDisplayed) {
            this.m_currentVfrom.m_screenMenu.pointerReleased(x, y);
            repaint();
            return;
        }
        if (m_isAddSymbolDisplayed && m_AddSymbol != null) {
            m_AddSymbol.pointerReleased(x, y);
            repaint();
            return;
        }
        // Every button receives the release whatever its position, and a repaint follows each one.
        for (int i = 0; i < m_currentVfrom.m_Items.size(); i++) {
            if (((VItem) m_currentVfrom.m_Items.elementAt(i)).m_ControlCode == 0) {
                VButton t_vVItem = (VButton) m_currentVfrom.m_Items.elementAt(i);
                t_vVItem.pointerReleased(x, y);
                t_vVItem = null;
                repaint();
            }
        }
    }

    public boolean collision(int p_x, int p_y, int p_width, int p_height, int p_pointerX, int p_pointerY) {
        // Bounds are strict, so edge pixels miss. With p_x = 10 and p_width = 20, only x values 11
        // to 29 hit.
        if (p_pointerX > p_x && p_pointerX < p_x + p_width && p_pointerY > p_y && p_pointerY < p_y + p_height) {
            return true;
        }
        return false;
    }

    private void handlePointerPressedGridView(int x, int y) {
        // A press inside the grid's own text field is ignored and leaves the grid open.
        if (m_symbolTextField.getXPOS() < x && x < m_symbolTextField.getXPOS() + m_symbolTextField.getWidth()
                && m_symbolTextField.getYPOS() < y && m_symbolTextField.getYPOS() + m_symbolTextField.getHeight() > y) {
            return;
        } else if (m_symbolTextField != null) {
            // A press that the grid does not claim closes the grid.
            if (m_AddSymbol.pointerPressed(x, y)) {
                if (m_AddSymbol.getElement() >= m_AddSymbol.arrayLength()) {
                    m_symbolTextField.updateCaret(true);

                    repaint();
                    return;
                }
                char tmp = m_AddSymbol.getSelectedChar();
                // delete key of the grid
                if (tmp == '\u2190') {
                    this.m_symbolTextField.keyPressed(-8);
                    repaint();
                    return;
                }
                if (m_AddSymbol.getMode() == 2) {
                    if (tmp == '\u2190') {
                        this.m_symbolTextField.keyPressed(-8);
                        repaint();
                        return;
                    } else if (tmp == '\u2191') {
                        // The up-arrow cell toggles the case flag and inserts nothing.
                        if (!m_AddSymbol.m_caseFlag) {
                            m_AddSymbol.m_caseFlag = true;
                        } else if (m_AddSymbol.m_caseFlag) {
                            m_AddSymbol.m_caseFlag = false;
                        }
                        repaint();
                        return;
                    } else if (tmp == '\u2386') {
                        try {
                            keyPressEvents(-5);
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                        repaint();
                        return;
                    }
                    // lower-case the upper-case letters
                    if (m_AddSymbol.m_caseFlag == false) {
                        int ch = 0;
                        ch = tmp;
                        if (ch >= 65 && ch < 91) {
                            ch += 32;
                            tmp = (char) ch;
                        }
                    }
                }
                // Once the text reaches its character limit, further symbols are dropped silently.
                // The search and password steps below still run.
                if (m_symbolTextField.getText().length() < m_symbolTextField.getLimitForChar()) {
                    m_symbolTextField.insertText(tmp);
                    m_symbolTextField.setM_passwordFlag(false);
                    m_symbolTextField.updateCaret(true);
                }
                if (m_symbolTextField.m_searchBuddy) {
                    keyPressEvents(-4);
                }
                if (m_symbolTextField.getM_textFieldType() == 2) {
                    m_symbolTextField.startPasswordThread();
                }
            } else {
                this.m_isAddSymbolDisplayed = false;
                handleCommands();
                destroyAddSymbol();
            }
            repaint();
        } else {
            m_isAddSymbolDisplayed = false;
            handleCommands();
            destroyAddSymbol();
        }
    }

    private void pointerPressedOnAlert(int x, int y) {
        try {
            // The wrap width leaves room for the cancel button, so a larger button image gives
            // more lines and a taller hit area.
            Vector t_AlerttxtVec = VItem.getWrappedText(m_AlertText, SCREENWIDTH - 16 - m_imgCancelButton.getWidth(), 0, m_Font);
            // The alert height is the wrapped line count times the font height plus 15, and never
            // less than a quarter of the screen. For example, 3 lines at 12 px give 51, which is
            // raised to 80 on a 320 px screen.
            int rectHeight = t_AlerttxtVec.size() * m_FontHeight + 15;
            if (rectHeight < (SCREENHEIGHT >> 2)) {
                rectHeight = SCREENHEIGHT >> 2;
            }
            t_AlerttxtVec = null;

            // The close button's hit box sits 6 pixels plus the button width in from the right
            // edge. It is 2 pixels below the alert's top when expanded and at y = 5 when
            // minimized.
            if ((!m_isMinimized && collision(SCREENWIDTH - 4 - m_imgCancelButton.getWidth() - 2, SCREENHEIGHT - rectHeight + 2, m_imgCancelButton.getWidth(),
                    m_imgCancelButton.getHeight(), x, y))
                    || (m_isMinimized && collision(SCREENWIDTH - 4 - m_imgCancelButton.getWidth() - 2, 5, m_imgCancelButton.getWidth(),
                    m_imgCancelButton.getHeight(), x, y))) {
                destroyAlert();

                m_currentAlertID = 0;
                if (m_currentAlert != null) {
                    m_currentAlert.destroyAlert();
                }

                m_currentAlert = null;
                showQueuedAlert();
                handleCommands();
                repaint();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void keypressUp() {
        traverseUp();
        m_commandsModified = false;
        updateTextFieldCommand();
        // The traversal result is recorded so the next pointer press compares its hit index
        // against the new selection.
        m_previousSelected = m_currentVfrom.m_selectedIndex;
    }

    public void keypressDown() {
        traverseDown();
        m_commandsModified = false;
        updateTextFieldCommand();
        m_previousSelected = m_currentVfrom.m_selectedIndex;
    }
}
