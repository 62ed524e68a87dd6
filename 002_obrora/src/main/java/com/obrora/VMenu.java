/*
 * Implements an options menu for a MIDP canvas: a numbered, scrollable list of command items drawn
 * in a box at the screen's bottom-right, with one level of submenu drawn over it. Items are built
 * and changed through add, addSubmenu, replace, remove, disable and setChecked; while there are
 * fewer than three names they are held as left and right soft-key commands, and the list that
 * follows is seeded with them. Layout methods size the boxes and reset focus and scroll windows,
 * key and pointer handlers move those, and paint draws frame, rows, highlight, scroll bar and open
 * submenu. The m_mainMenu and m_subMenu flags choose which list each call acts on.
 */
package com.obrora;

import java.util.Vector;

/**
 * VMenu takes its font, colours and text helpers (FONT, m_FONTHeight, getWrappedText, drawString,
 * attachContinuationString) from VItem and adds two index windows, one per list, over which focus
 * moves.
 */
public class VMenu extends VItem
{

    /* Internal fields provided for display logic */
    private int m_startIndex;
    /**
     * m_startIndex and m_endIndex form the half-open window [start, end) of main-list indices that
     * paint draws; end - start normally equals m_visibleCommands, and paint trims it by one row
     * for a wrapped focused item and restores it afterwards.
     */
    private int m_endIndex;

    /**
     * Index into m_ListOFMenuItem of the highlighted main item, not a row on screen; subtract
     * m_startIndex to get its row.
     */
    private int m_focussedItem;
    /**
     * m_x, m_y, m_w and m_h are the main menu's box, set by calculateMainMenuDisplayparameters so
     * that its bottom and right edges lie on the screen's bottom and right edges.
     */
    private int m_x;
    private int m_y;
    private int m_w;
    private int m_h;

    /**
     * Screen size copied from VFormCanvas in the constructor and again in init; submenu sizing
     * uses these copies, while the main menu's height calculation and the submenu's vertical
     * placement read VFormCanvas.SCREENHEIGHT directly.
     */
    private int m_screenWidth;
    private int m_screenHeight;

    /**
     * Rows shown at once, capped at m_totalCommands; paint, the key handlers and the pointer row
     * tests use it as the window size.
     */
    private int m_visibleCommands;
    /**
     * Two fewer than the size of m_ListOFMenuItem; it bounds focus movement and decides whether a
     * scroll bar is drawn.
     */
    private int m_totalCommands;
    /**
     * m_mainMenu and m_subMenu choose which list the key, pointer and selection handlers act on;
     * opening a submenu clears the first and sets the second, and closeSubMenu does the reverse.
     */
    private boolean m_mainMenu;
    private boolean m_subMenu;

    /**
     * Static images shared by every VMenu instance; VMenuItem.destroy sets m_Img and focusImage to
     * null for all of them at once.
     */
    public static javax.microedition.lcdui.Image m_Img;
    /**
     * Source tile for the highlight strips; paint replaces this field with its scaled copy
     * whenever it rebuilds a strip.
     */
    public static javax.microedition.lcdui.Image focusImage;
    /**
     * Cached one-row highlight, m_w - 6 wide and m_fontHeight high, tiled from focusImage; used
     * behind a focused item whose label fits on one line.
     */
    public static javax.microedition.lcdui.Image singleLineImage;
    /**
     * Cached two-row highlight, m_w - 6 wide and twice m_fontHeight high, used behind a focused
     * item whose label wraps.
     */
    public static javax.microedition.lcdui.Image multiLine;

    /**
     * The items of the main menu.
     */
    private Vector m_ListOFMenuItem = null;
    /**
     * The vector of the main item whose submenu is open; initSubMenu stores the caller's vector
     * itself, so it is the same object as that item's m_submenus.
     */
    private Vector m_ListOFSubMenuItem = null;

    private int m_scrlWidth; // Define the width of Scroll bar

    /**
     * Row height in pixels: the inherited m_FONTHeight plus 2, recomputed by both layout methods
     * before any other value is derived from it.
     */
    private int m_fontHeight;

    /**
     * m_subStartIndex and m_subEndIndex are the submenu's half-open window of drawn indices, the
     * counterparts of m_startIndex and m_endIndex.
     */
    private int m_subStartIndex;
    private int m_subEndIndex;

    /**
     * Index into m_ListOFSubMenuItem of the highlighted submenu item, reset to 0 by each submenu
     * layout.
     */
    private int m_subFocussedItem;
    /**
     * Submenu box; calculateSubMenuDisplayParameter keeps its right edge on the screen edge and
     * places its top near the focused main row.
     */
    private int m_subX;
    private int m_subY;
    private int m_subW;
    private int m_subH;

    /**
     * Submenu rows shown at once and the submenu's item count, the counterparts of
     * m_visibleCommands and m_totalCommands.
     */
    private int m_subVisibleCommands;
    private int m_subTotalCommands;

    /** The width of the continuation string. */
    private int m_widthOfAttachContinuationString;

    /** Separator between an item's number and its name. */
    private String FULLSTOP_STRING = ". ";

    /** This holds the scrollBar Images */
    private static javax.microedition.lcdui.Image m_imgscrollUp;
    /**
     * m_imgscrollDown is m_imgscrollUp rotated by 180 degrees, so both arrows have the same size;
     * they are loaded once for all instances.
     */
    private static javax.microedition.lcdui.Image m_imgscrollDown;

    /**
     * Width of the arrow images, used as the scroll bar's width and as the strip on the right that
     * the pointer handlers exclude from the row area.
     */
    private int m_scrollBarWidth;

    /**
     * Item index handed to drawScrollBar to place the thumb; the key and pointer handlers copy
     * m_focussedItem into it after each move.
     */
    private int m_scrollFocussedItem;

    /**
     * Submenu counterpart of m_scrollFocussedItem; set on submenu layout and on pointer selection
     * only.
     */
    private int m_subScrollFocusedItem;

    /**
     * Top of the thumb as last drawn by drawScrollBar; pointer presses and drags are compared
     * against it.
     */
    private int m_scrollBarY;

    /**
     * Thumb height as last drawn by drawScrollBar, used with m_scrollBarY to tell presses above,
     * on and below the thumb apart.
     */
    private int m_scrollBarHeight;

    /**
     * Y of the previous drag event inside the scroll strip, so each drag event moves focus by one
     * item up or down.
     */
    private int m_prevPointerY;

    /**
     * Soft-key command names held while there are too few names for a list; when a list is created
     * they are copied to the front of it.
     */
    private String m_leftCommand = null;

    private String m_rightCommand = null;

    /**
     * Constructs a Menu instance.
     * @param p_parent
     * @param p_ListOfCommands
     */
    public VMenu(VFormCanvas p_parent, String[] p_ListOfCommands)
    {
        // Any exception during setup is printed and swallowed, so the object is still returned,
        // set up only as far as it got.
        try
        {

            m_ControlCode = 4;

            m_screenWidth = VFormCanvas.SCREENWIDTH;
            m_screenHeight = VFormCanvas.SCREENHEIGHT;

            // The scroll images are static, so they are loaded only for the first instance;
            // SCROLL_PNG serves as the up arrow and its 180-degree rotation as the down arrow.
            if (m_imgscrollUp == null)
            {
                m_imgscrollUp = VWidgetsDefinitions.SCROLL_PNG;
                m_imgscrollDown = javax.microedition.lcdui.Image.createImage(m_imgscrollUp, 0, 0, m_imgscrollUp.getWidth(), m_imgscrollUp.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180);
            }
            // Read outside the null check so every instance gets the arrow width, not only the
            // first one created.
            m_scrollBarWidth = m_imgscrollDown.getWidth();

            // A null command array leaves the menu empty; names can still be added later with the
            // add methods.
            if (p_ListOfCommands != null)
            {
                initMainMenu(p_ListOfCommands);
            }

        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /** Method used by the API user to initialize the menu. */
    public void init()
    {
        /**
         * Set the width of continuation string.
         */
        m_widthOfAttachContinuationString = FONT.stringWidth(VFormCanvas.CONTINUATION_STRING);
        // Screen size is refreshed before layout so a changed canvas size is picked up; the layout
        // call also puts focus and the scroll window back at the top when the list has three or
        // more items.
        m_screenWidth = VFormCanvas.SCREENWIDTH;
        m_screenHeight = VFormCanvas.SCREENHEIGHT;
        calculateMainMenuDisplayparameters();

        // The submenu is laid out again only while it is shown; its placement depends on the main
        // layout just computed, which is why this call comes second.
        if (m_subMenu)
        {
            calculateSubMenuDisplayParameter();
        }

    }

    /**
     * This is used for intializing the menu.
     * @param p_ListOfCommands
     */
    public void initMainMenu(String[] p_ListOfCommands)
    {

        try
        {

            // One name becomes the left soft-key command and two names become the left and right;
            // neither case creates m_ListOFMenuItem.
            if (p_ListOfCommands.length == 1)
            {
                if (m_leftCommand == null)
                {
                    m_leftCommand = new String();
                }
                m_leftCommand = p_ListOfCommands[0];
            }
            else if (p_ListOfCommands.length == 2)
            {
                if (m_leftCommand == null)
                {

                    m_leftCommand = new String();
                }
                m_leftCommand = p_ListOfCommands[0];

                if (m_rightCommand == null)
                {
                    m_rightCommand = new String();
                }
                m_rightCommand = p_ListOfCommands[1];

            }
            else if (p_ListOfCommands.length > 2)
            {
                // With three or more names every name becomes a list item, appended after any
                // items the list already holds.
                if (m_ListOFMenuItem == null)
                {
                    m_ListOFMenuItem = new java.util.Vector(1);
                }
                VMenuItem t_VMenuItem;
                for (int i = 0; i < (p_ListOfCommands.length); i++)
                {
                    t_VMenuItem = new VMenuItem();
                    t_VMenuItem.m_Name = p_ListOfCommands[i];
                    m_ListOFMenuItem.addElement(t_VMenuItem);
                    t_VMenuItem = null;
                }

            }
            // The main menu is marked current even when only soft-key names were given; layout
            // then returns early because there are fewer than three list items.
            m_mainMenu = true;
            calculateMainMenuDisplayparameters();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sizes and places the main menu box and resets the window and focus to the top; it does
     * nothing while the list is null or has fewer than three items, so earlier values stay. A list
     * of 7 items gives 5 commands.
     */
    public void calculateMainMenuDisplayparameters()
    {
        if((m_ListOFMenuItem == null) ||
            (m_ListOFMenuItem.size() < 3))
        {
            return;
        }
        try
        {
            // Calculate the startindex, endIndex,
            // visiblecommands for the
            // main menu
            m_fontHeight = m_FONTHeight + 2;
            m_totalCommands = m_ListOFMenuItem.size() - 2;
            // On a short screen, with less than 100 pixels left after three rows, one row fewer
            // than fits is used; otherwise two rows are reserved. Example with row 18: height 320
            // leaves 266, so (320 - 36) / 18 = 15 rows; height 128 with row 14 leaves 86, so 128 /
            // 14 - 1 = 8 rows.
            if (((VFormCanvas.SCREENHEIGHT) - (3 * m_fontHeight)) < 100)
            {
                m_visibleCommands = (VFormCanvas.SCREENHEIGHT / m_fontHeight) - 1;
            }
            else
            {
                m_visibleCommands = ((VFormCanvas.SCREENHEIGHT) - (2 * m_fontHeight))
                        / m_fontHeight;
            }
            if (m_totalCommands < m_visibleCommands)
            {
                m_visibleCommands = m_totalCommands;
            }

            // Example with width 240, height 320, row 18 and 5 rows: m_w = 240 - 36 = 204, m_h = 5
            // * 18 + 10 = 100, m_y = 320 - 100 = 220 and m_x = 36.
            m_w = m_screenWidth - (2 * m_fontHeight);
            m_h = (m_visibleCommands * m_fontHeight) + 10;

            m_y = (VFormCanvas.SCREENHEIGHT)
                    - m_h;
            m_x = m_screenWidth - m_w;
            // Narrow screens get a wider box instead: width 150 with row 18 gives m_w 114, which
            // is below 120, so m_w becomes 130 and m_x 20.
            if (m_w < 120)
            {
                m_w = m_screenWidth - 20;
                m_x = m_screenWidth - m_w;
            }

            // Every layout call drops the current focus and scroll position, so adding or removing
            // items moves focus back to the first item.
            m_startIndex = 0;
            m_endIndex = m_visibleCommands;
            m_focussedItem = 0;
            m_scrollFocussedItem = 0;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Initianlize the submenu on the basis of
     * the item that has been selected.
     * **/
    public void initSubMenu(Vector p_ListOFSubMenuCommands)
    {
        try
        {
            if (m_ListOFSubMenuItem == null)
            {
                m_ListOFSubMenuItem = new java.util.Vector(1);
            }
            // The caller's vector is stored by reference, so later changes to it through
            // addSubmenu or removeSubmenu show in the open submenu; a null argument leaves the
            // field null and the size call throws, which the catch prints.
            m_ListOFSubMenuItem = p_ListOFSubMenuCommands;
            m_subTotalCommands = p_ListOFSubMenuCommands.size();

            // The submenu is placed from the main menu's current focus and window, so callers must
            // move the main focus before this call.
            calculateSubMenuDisplayParameter();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Calculate the displayparamters for the sub menu.
     *
     */
    public void calculateSubMenuDisplayParameter()
    {
        // Calculate the startindex, endIndex,
        // visiblecommands for the
        // submenu
        m_fontHeight = m_FONTHeight + 2;
        // Row count follows the main menu's rule, but with the m_screenHeight copy rather than
        // VFormCanvas.SCREENHEIGHT.
        if (((m_screenHeight) - (3 * m_fontHeight)) < 100)
        {
            m_subVisibleCommands = (m_screenHeight / m_fontHeight) - 1;
        }
        else
        {
            m_subVisibleCommands = ((m_screenHeight) - (2 * m_fontHeight))
                    / m_fontHeight;
        }

        if (m_subTotalCommands < m_subVisibleCommands)
        {
            m_subVisibleCommands = m_subTotalCommands;
        }

        // The submenu is one row height narrower than the main box and has 6 pixels of padding
        // instead of 10; example with width 240, row 18 and 3 items: m_subW 186, m_subH 60, m_subX
        // 54.
        m_subW = m_screenWidth - (3 * m_fontHeight);
        m_subH = (m_subVisibleCommands * m_fontHeight) + 6;

        // This bottom-anchored value is always overwritten by one of the four placement cases
        // below.
        m_subY = (m_screenHeight)
                - m_subH;
        m_subX = m_screenWidth - m_subW;

        /** Place the submenu vertically near the focused main menu item. */
        int p_focussedItem = 0;
        // Subtracting m_startIndex turns the focused list index into its row on screen; when the
        // window starts at 0 the two are equal.
        if (m_startIndex > 0)
        {
            p_focussedItem = m_focussedItem - m_startIndex;
        }
        else
        {
            p_focussedItem = m_focussedItem;
        }
        // Four cases, in order: top at the focused row if the box fits below it; centred on the
        // row if that fits on screen; bottom aligned with the row's bottom if the box fits above;
        // otherwise centred vertically. Example with m_y 220, row 18, m_subH 60 on a 320 screen:
        // row 2 gives 256, which fits; row 4 gives 292, where 352 and 322 both exceed 320, so
        // m_subY = 292 + 18 - 60 = 250.
        int focussedY = m_y + (p_focussedItem * m_fontHeight);
        if ((focussedY + m_subH) < VFormCanvas.SCREENHEIGHT)
        {
            m_subY = focussedY;
        }
        else if (((focussedY - (m_subH / 2)) + m_subH) < VFormCanvas.SCREENHEIGHT
                && (focussedY - (m_subH / 2)) > 0)
        {
            m_subY = focussedY - (m_subH / 2);
        }
        else if (((focussedY - m_subH) > 0))
        {
            m_subY = ((focussedY + m_fontHeight) - m_subH);
        }
        else
        {
            m_subY = (VFormCanvas.SCREENHEIGHT - (m_subVisibleCommands * m_fontHeight)) / 2;
        }
        // A width under 80 is widened to the screen width minus 30, keeping the right edge on the
        // screen edge.
        if (m_subW < 80)
        {
            m_subW = m_screenWidth - 30;
            m_subX = m_screenWidth - m_subW;
        }
        // Focus and window restart at the first submenu item each time a submenu is laid out.
        m_subStartIndex = 0;
        m_subEndIndex = m_subVisibleCommands;
        m_subFocussedItem = 0;
        m_subScrollFocusedItem = 0;
    }

    /**
     * Method to handle key presses
     * @param keyCode
     */
    public void keyPressed(int keyCode)
    {

        // Key codes 50, 52, 53, 54 and 56 are Canvas.KEY_NUM2, 4, 5, 6 and 8, which getGameAction
        // may report as UP, LEFT, FIRE, RIGHT and DOWN; each case below excludes its own digit.
        int GameAction = VFormCanvas.objCanvas.getGameAction(keyCode);
        boolean t_Up = false;
        boolean t_Down = false;
        boolean t_Left = false;
        boolean t_Right = false;
        boolean t_Fire = false;

        // Digit keys are ignored here; they select items by number on release.
        switch (GameAction)
        {
            case javax.microedition.lcdui.Canvas.LEFT:
                if (keyCode != 52)
                {
                    t_Left = true;
                }
                break;
            case javax.microedition.lcdui.Canvas.RIGHT:
                if (keyCode != 54)
                {
                    t_Right = true;
                }
                break;
            case javax.microedition.lcdui.Canvas.UP:
                if (keyCode != 50)
                {
                    t_Up = true;
                }
                break;
            case javax.microedition.lcdui.Canvas.DOWN:
                if (keyCode != 56)
                {
                    t_Down = true;
                }
                break;
            case javax.microedition.lcdui.Canvas.FIRE:
                if (keyCode != 53)
                {
                    t_Fire = true;
                }
                break;
            default:
                /* The call key on Nokia devices acts as fire. */
                if (keyCode == VForm.keyCodeForCallKeyInNokia)
                {
                    t_Fire = true;
                }
                break;
        }

        // Only one action runs per press, tested in the order down, up, left, right, fire; up and
        // down repaint here because keypressUp and keypressDown do not.
        if (t_Down)
        {
            keypressDown();
            VFormCanvas.objCanvas.repaint();
        }
        else if (t_Up)
        {
            keypressUp();
            VFormCanvas.objCanvas.repaint();
        }
        else if (t_Left)
        {
            /**
             * This is for closing the submenu.
             */
            if (m_subMenu)
            {

                // Left while only the main menu is shown does nothing; closeSubMenu requests its
                // own repaint.
                closeSubMenu();
            }

        }
        else if (t_Right)
        {

            // Right opens a submenu only from the main menu and is ignored inside a submenu; the
            // focused index is used as it is, without moving the window first.
            if (m_mainMenu)
            {
                // Open the submenu of the focused item, if it has one.
                VMenuItem tVMenuItem = (VMenuItem) m_ListOFMenuItem
                        .elementAt(m_focussedItem);
                if (tVMenuItem.m_hasSubmenu)
                {
                    initSubMenu(tVMenuItem.m_submenus);
                    m_mainMenu = false;
                    m_subMenu = true;
                    VFormCanvas.objCanvas.repaint();
                }
            }
        }
        else if (t_Fire)
        {
            // Fire, and the Nokia call key from the default branch, leave the choice of what to do
            // to the canvas's actionPreformed.
            VFormCanvas.objCanvas.actionPreformed();
        }

    }

    /**
     * Scrolls the main window so t_focussedItem is visible, then focuses it and repaints. Above
     * the window, the window moves up so the item becomes its first row; below it, the window
     * moves so one item stays visible under the focus, or so the last command sits on the bottom
     * row. Example with window [0, 5) and 10 commands: item 7 gives [4, 9), item 9 gives [5, 10),
     * and item 4, on the bottom row, shifts the window by one to [1, 6).
     */
    void movementRequiredInMenu(int t_focussedItem)
    {
        if (t_focussedItem < m_startIndex)
        {
            m_endIndex -= (m_startIndex - t_focussedItem);
            m_startIndex -= (m_startIndex - t_focussedItem);

        }
        else if (t_focussedItem >= m_endIndex)
        {
            if (t_focussedItem == (m_totalCommands - 1))
            {
                m_startIndex += (t_focussedItem - m_endIndex) + 1;
                m_endIndex += (t_focussedItem - m_endIndex) + 1;
            }
            else
            {
                m_startIndex += (t_focussedItem - m_endIndex) + 2;
                m_endIndex += (t_focussedItem - m_endIndex) + 2;
            }

        }
        else if (t_focussedItem == (m_endIndex - 1) &&
                 t_focussedItem != (m_totalCommands - 1))
        {
            m_startIndex += 1;
            m_endIndex += 1;
        }
        m_focussedItem = t_focussedItem;
        m_scrollFocussedItem = m_focussedItem;
        VFormCanvas.objCanvas.repaint();
    }

    /**
     * Selects by number when a digit key is released: the digit minus 1 becomes the focused index
     * of whichever list is current. A digit above the current list's count is ignored, and with
     * neither list current the count is 0, so every digit is ignored. Example with 4 commands: '6'
     * returns early, '3' focuses index 2. Other keys map to 0 in getKey and fail the range check
     * below.
     */
    public void keyReleased(int keyCode)
    {
        int t_tmpCommands = 0;
        if (m_mainMenu)
        {
            t_tmpCommands = m_totalCommands;
        }
        else if (m_subMenu)
        {
            t_tmpCommands = m_subTotalCommands;
        }
        int t_focusseItem = 9;
        t_focusseItem = getKey(keyCode);
        if (t_focusseItem > t_tmpCommands)
        {
            return;
        }
        t_focusseItem--;
        // Keys '1' to '9' select the item with that number.
        if (keyCode >= 49
                && keyCode <= 57)
        {
            if (m_mainMenu)
            {
                m_focussedItem = t_focusseItem;
            }
            else if (m_subMenu)
            {
                m_subFocussedItem = t_focusseItem;
            }

            if (m_mainMenu)
            {
                // Open the submenu of the selected item, if it has one.
                VMenuItem t_VMenuItem = (VMenuItem) m_ListOFMenuItem
                        .elementAt(m_focussedItem);
                if (t_VMenuItem.m_hasSubmenu)
                {
                    // The window is moved before initSubMenu because the submenu's placement is
                    // computed from m_startIndex and the focused row.
                    movementRequiredInMenu(t_focusseItem);
                    initSubMenu(t_VMenuItem.m_submenus);
                    m_mainMenu = false;
                    m_subMenu = true;
                    VFormCanvas.objCanvas.repaint();
                    t_VMenuItem = null;
                    return;
                }
            }
            // Items without a submenu, and any digit chosen inside a submenu, go straight to the
            // canvas's actionPreformed, so one key release both focuses and activates.
            VFormCanvas.objCanvas.actionPreformed();
        }
    }

    /**
     * returns the command that has been selected by the user.
     * @return Name of the command selected.
     */
    public String commandSelected()
    {
        // This function will return a null if the
        // command item is disabled or opens a submenu
        if (m_mainMenu)
        {
            VMenuItem t_VMenuItem = (VMenuItem) m_ListOFMenuItem
                    .elementAt(m_focussedItem);
            if (t_VMenuItem.m_disabled)
            {
                return null;
            }
            else
            {
                // Opening the submenu is a side effect of this query: the flags switch, the
                // submenu is laid out and repainted, and null is returned so no command runs for
                // the parent.
                if (t_VMenuItem.m_hasSubmenu)
                {
                    m_subMenu = true;
                    m_mainMenu = false;
                    initSubMenu(t_VMenuItem.m_submenus);
                    VFormCanvas.objCanvas.repaint();
                    t_VMenuItem = null;
                    return null;
                }
                else
                {
                    t_VMenuItem = null;
                    // The name comes from m_ListOFMenuItem, which also holds the soft-key names at
                    // its front when the list was seeded with them.
                    return ((VMenuItem) m_ListOFMenuItem.elementAt(m_focussedItem)).m_Name;
                }
            }
        }
        else if (m_subMenu)
        {
            // A disabled submenu item returns null.
            if (m_ListOFSubMenuItem == null)
            {
                return null;
            }
            if (((VMenuItem) m_ListOFSubMenuItem.elementAt(m_subFocussedItem)).m_disabled)
            {
                return null;
            }
            else
            {
                return ((VMenuItem) m_ListOFSubMenuItem.elementAt(m_subFocussedItem)).m_Name;
            }
        }
        else
        {
            // With neither flag set, as after a pointer press outside the main menu, no command is
            // reported.
            return null;
        }
    }

    /**
     * This will reinitialize the menu for showing next time.
     *
     */
    public void reInitializedCustomMenu()
    {

        // Returns to the main menu at its first item without recomputing layout; the submenu's own
        // indices stay as they were until the next initSubMenu resets them.
        m_focussedItem = 0;
        m_scrollFocussedItem = 0;
        m_startIndex = 0;
        m_mainMenu = true;
        m_subMenu = false;
        m_endIndex = m_visibleCommands;
    }
    /**
     * Only marks the location as changed.
     */
    protected void setLocation(int x, int y)
    {


        // The x and y arguments are not used; the menu box position comes only from the layout
        // methods.
        m_locationChanged = true;

    }

    /**
     * Overrided the paint routine for the menu.
     * Whenever the form paints, if menu is visible then
     * it paints menus.
     *
     */
    public void paint(javax.microedition.lcdui.Graphics g)
    {
        // Highlight strips are built only while a focus image is set; with focusImage null, paint
        // still uses strips built earlier and falls back to filled rectangles only when none
        // exist.
        if (focusImage != null)
        {
            // These highlight images are static and rebuilt whenever their size no longer matches
            // the m_w and row height of the menu that paints. Every VMenu shares them.
            if (singleLineImage == null || singleLineImage.getWidth() != m_w - 6
                    || singleLineImage.getHeight() != m_fontHeight)
            {
                // createImage with a width and height gives a mutable image, so its Graphics can
                // be drawn into.
                singleLineImage = javax.microedition.lcdui.Image
                        .createImage(m_w - 6, m_fontHeight);
                javax.microedition.lcdui.Graphics g1 = singleLineImage.getGraphics();

                // Scaling keeps the tile's width and sets its height to one row; the result
                // replaces the static focusImage.
                focusImage = VFormCanvas.scaleImage(focusImage, focusImage
                        .getWidth(), m_fontHeight);
                // Whole tiles are drawn left to right, then one more copy is anchored at the
                // strip's right edge to cover the remainder, overlapping the last tile. Example: a
                // 198-wide strip and a 40-wide tile draw 4 tiles over 0 to 160, then one over 158
                // to 198.
                int noOfBlocks = singleLineImage.getWidth() / focusImage.getWidth();
                for (int j = 0; j < noOfBlocks; j++)
                {
                    g1.drawImage(focusImage, j * focusImage.getWidth(), 0,
                                 javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
                }
                int x = singleLineImage.getWidth() % focusImage.getWidth();

                if (x > 0)
                {
                    g1.drawImage(focusImage, singleLineImage.getWidth(), 0,
                                 javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);
                }
            }

            // When both strips are rebuilt in one call, this pass scales focusImage again starting
            // from the one-row copy stored just above.
            if (multiLine == null || multiLine.getWidth() != m_w - 6
                    || multiLine.getHeight() != 2 * m_fontHeight)
            {
                multiLine = javax.microedition.lcdui.Image.createImage(m_w - 6,
                        2 * m_fontHeight);

                javax.microedition.lcdui.Graphics g1 = multiLine.getGraphics();
                focusImage = VFormCanvas.scaleImage(focusImage, focusImage
                        .getWidth(), 2 * m_fontHeight);
                int noOfBlocks = multiLine.getWidth() / focusImage.getWidth();
                for (int j = 0; j < noOfBlocks; j++)
                {
                    g1.drawImage(focusImage, j * focusImage.getWidth(), 0,
                                 javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
                }
                int x = multiLine.getWidth() % focusImage.getWidth();
                if (x > 0)
                {
                    g1.drawImage(focusImage, multiLine.getWidth(), 0,
                                 javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);
                }
            }

        }

        // The shared strips are updated before this check, so a destroyed menu still rebuilds them
        // but draws nothing.
        if (isObjectDistroyed)
        {
            return;
        }

        // Frame: a filled background, an outer border and a second border one pixel inside it in
        // the 3D colour.
        g.setColor(m_bckGndColor);

        g.fillRect(m_x, m_y, m_w, m_h);
        g.setColor(m_borderColor);
        g.drawRect(m_x, m_y, m_w - 1, m_h - 1);
        g.setColor(m_border3DColor);
        g.drawRect(m_x + 1, m_y + 1, m_w - 3, m_h - 3);
        g.setFont(FONT);
        // The window is saved here and restored after the loop, because the trimming below applies
        // only to this frame.
        int p_y = (m_y);
        int tempEndIndex = m_endIndex;
        int tempStartIndex = m_startIndex;

        // Label width available: box width less the scroll width field and 6 pixels of padding.
        int textWidth = m_w - m_scrlWidth - 6;
        // A focused label too wide for one line takes two rows, so one row is dropped to keep the
        // box height: the window loses its last row, or its first row when the last command is
        // focused.
        if (FONT.stringWidth(((m_focussedItem + 1) + FULLSTOP_STRING + (((VMenuItem) m_ListOFMenuItem
                .elementAt(m_focussedItem)).m_Name))) > textWidth)
        {
            if (m_focussedItem != (m_totalCommands - 1))
            {
                m_endIndex--;
            }
            else
            {
                m_startIndex++;
            }

        }
        for (int i = m_startIndex; i < m_endIndex; i++)
        {
            textWidth = m_w - m_scrlWidth - 6;

            // Labels are numbered from 1 by list index, so the number shown matches the digit
            // keyReleased accepts for that item.
            VMenuItem t_menuItem = (VMenuItem) m_ListOFMenuItem.elementAt(i);
            String commandName = t_menuItem.m_Name;
            commandName = (i + 1) + FULLSTOP_STRING + commandName;
            // Items with a submenu give up twice the arrow width so the label does not run under
            // the arrow.
            if (t_menuItem.m_hasSubmenu)
            {
                textWidth -= VForm.m_rightArrowImage.getWidth() * 2;
            }
            else
            {
                textWidth = m_w - m_scrlWidth - 6;
            }
            if (i == m_focussedItem)
            {

                // The focused row is highlighted with the cached strip if one exists, a fill in
                // the highlight colour otherwise, or the disabled colour for a disabled item; the
                // text always uses the highlight text colour.
                if (FONT.stringWidth(commandName) <= textWidth)
                {

                    if (!t_menuItem.m_disabled)
                    {
                        if (singleLineImage != null)
                        {
                            g.drawImage(singleLineImage, m_x + 3, p_y + 3,
                                        javax.microedition.lcdui.Graphics.TOP
                                                    | javax.microedition.lcdui.Graphics.LEFT);
                        }
                        else
                        {
                            g.setColor(m_highlghtColor);
                            g.fillRect(m_x + 3, p_y + 3,
                                       m_w - 7 - m_scrlWidth,
                                       m_fontHeight);
                        }
                    }
                    else
                    {
                        g.setColor(COLOR_DISABLE_COMMAND);
                        g.fillRect(m_x + 3, p_y + 3,
                                   m_w - 7 - m_scrlWidth,
                                   m_fontHeight);
                    }

                    g.setColor(m_highLightTextColor);
                    // Text is bottom-anchored at p_y + 2 + m_fontHeight, so it ends inside the
                    // highlight that starts at p_y + 3.
                    g.drawString(commandName, m_x + 5, p_y + 2
                                 + m_fontHeight,
                                 javax.microedition.lcdui.Graphics.BOTTOM
                                         | javax.microedition.lcdui.Graphics.LEFT);
                }
                else
                {
                    // Wrapped lines are limited to two so the label matches the two-row highlight
                    // and the single row trimmed from the window above.
                    java.util.Vector temp = this.getWrappedText(
                            commandName, textWidth, 0, FONT);
                    String t_elementAt1 = null;

                    if (temp.size() > 2)
                    {
                        // Keep the first line and truncate the second one.
                        t_elementAt1 = (String) temp.elementAt(1);
                        temp.setSize(1);
                        temp.addElement(attachContinuationString(t_elementAt1,
                                textWidth, FONT));
                    }

                    t_elementAt1 = null;
                    if (!t_menuItem.m_disabled)
                    {
                        if (multiLine != null)
                        {
                            g.drawImage(multiLine, m_x + 3, p_y + 3,
                                        javax.microedition.lcdui.Graphics.TOP
                                                    | javax.microedition.lcdui.Graphics.LEFT);
                        }
                        else
                        {
                            g.setColor(m_highlghtColor);
                            // Without a strip, the fill covers as many rows as there are wrapped
                            // lines.
                            g.fillRect(m_x + 3, p_y + 3,
                                       m_w - 7 - m_scrlWidth,
                                       temp.size() * m_fontHeight);
                        }
                    }
                    else

                    {
                        g.setColor(COLOR_DISABLE_COMMAND);
                        g.fillRect(m_x + 3, p_y + 3,
                                   m_w - 7 - m_scrlWidth,
                                   temp.size() * m_fontHeight);

                    }
                    drawString(g, temp, 0, m_x + 5, p_y + 2, FONT,
                               m_highLightTextColor,
                               m_FONTHeight);
                    temp = null;
                    //	increment the p_y here
                    p_y += m_fontHeight;

                }
            }
            else
            {
                // Unfocused rows use the text or disabled colour and are cut to one line with the
                // continuation string when too wide.
                if (!t_menuItem.m_disabled)
                {
                    g.setColor(m_txtColor);
                }
                else
                {

                    g.setColor(COLOR_DISABLE_COMMAND);
                }
                if (FONT.stringWidth(commandName) <= textWidth)
                {

                    g.drawString(commandName, m_x + 5, p_y + 2
                                 + m_fontHeight,
                                 javax.microedition.lcdui.Graphics.BOTTOM
                                         | javax.microedition.lcdui.Graphics.LEFT);
                }
                else
                {
                    /**
                     * A command name that is too long is truncated
                     * with the continuation string attached at its end.
                     */
                    g.drawString(attachContinuationString(commandName, textWidth, FONT), m_x + 5, p_y
                                     + 2
                                     + m_fontHeight,
                                 javax.microedition.lcdui.Graphics.BOTTOM
                                         | javax.microedition.lcdui.Graphics.LEFT);
                }
            }
            // The arrow's x depends on whether a scroll bar is drawn, so it stays left of the bar;
            // its vertical centre is the middle of the row.
            if (t_menuItem.m_hasSubmenu)
            {
                if (m_totalCommands > m_visibleCommands)
                {
                    g.drawImage(
                            VForm.m_rightArrowImage,
                            m_x + m_w
                            - VForm.m_rightArrowImage.getWidth() - 5 - m_scrollBarWidth,
                            p_y + 2 + m_fontHeight / 2,
                            javax.microedition.lcdui.Graphics.VCENTER
                                    | javax.microedition.lcdui.Graphics.LEFT);
                }
                else
                {
                    g.drawImage(VForm.m_rightArrowImage,
                                m_x + m_w
                                        - VForm.m_rightArrowImage.getWidth() - 5
                                        - m_scrlWidth,
                                p_y + 2 + m_fontHeight / 2,
                                javax.microedition.lcdui.Graphics.VCENTER
                                        | javax.microedition.lcdui.Graphics.LEFT);

                }
            }
            // Each row advances p_y by one row height; a wrapped focused row has already advanced
            // one extra.
            p_y += m_fontHeight;
            commandName = null;

            t_menuItem = null;
        }

        // The scroll bar is drawn only when there are more commands than rows.
        if (m_totalCommands > m_visibleCommands)
        {

            drawScrollBar(g, m_x, m_y, m_w, m_h, m_scrollFocussedItem,
                          m_totalCommands, m_startIndex, m_endIndex,
                          m_visibleCommands);
        }

        // Restoring here undoes the one-frame trim before the key and pointer handlers read the
        // window again.
        m_startIndex = tempStartIndex;
        m_endIndex = tempEndIndex;
        // The submenu is painted last so it covers the main menu where the two overlap.
        if (m_subMenu)
        {
            paintSubMenu(g);
        }

    }

    /**
     * Paints the submenu on the display area.
     * @param g
     */
    public void paintSubMenu(javax.microedition.lcdui.Graphics g)
    {
        // Nothing is drawn until a submenu list has been set by initSubMenu.
        if (m_ListOFSubMenuItem == null)
        {
            return;
        }
        g.setColor(m_bckGndColor);

        g.fillRect(m_subX, m_subY, m_subW, m_subH);
        g.setColor(m_borderColor);
        g.drawRect(m_subX, m_subY, m_subW - 1, m_subH - 1);
        g.setColor(m_border3DColor);
        g.drawRect(m_subX + 1, m_subY + 1, m_subW - 3, m_subH - 3);
        g.setFont(FONT);
        int p_subY = (m_subY);
        // As in paint, the window is saved, trimmed by one row for a wrapped focused label, and
        // restored at the end.
        int tempSubEndIndex = m_subEndIndex;
        int tempSubStartIndex = m_subStartIndex;

        // No arrows are drawn in the submenu, so only 4 pixels of padding are taken off the label
        // width.
        int textWidth = m_subW - m_scrlWidth - 4;

        if (FONT.stringWidth(((m_subFocussedItem + 1) + FULLSTOP_STRING + (((VMenuItem) m_ListOFSubMenuItem
                .elementAt(m_subFocussedItem)).m_Name))) > textWidth)
        {
            if (m_subFocussedItem != (m_subTotalCommands - 1))
            {
                m_subEndIndex--;
            }
            else
            {
                m_subStartIndex++;
            }

        }

        // Rows follow the same highlight, wrap and truncation rules as the main menu rows,
        // numbered from 1 within the submenu.
        for (int i = m_subStartIndex; i < m_subEndIndex; i++)
        {
            VMenuItem t_subMenuItem = (VMenuItem) m_ListOFSubMenuItem
                    .elementAt(i);
            String commandName = t_subMenuItem.m_Name;
            commandName = (i + 1) + FULLSTOP_STRING + commandName;
            if (i == m_subFocussedItem)
            {
                if (FONT.stringWidth(commandName) <= textWidth)
                {

                    if (!t_subMenuItem.m_disabled)
                    {

                        if (singleLineImage != null)
                        {
                            g.drawImage(singleLineImage, m_subX + 3, p_subY + 3,
                                        javax.microedition.lcdui.Graphics.TOP
                                                    | javax.microedition.lcdui.Graphics.LEFT);
                        }
                        else
                        {
                            g.setColor(m_highlghtColor);
                            g.fillRect(m_subX + 3, p_subY + 3, m_subW - 7
                                       - m_scrlWidth, m_fontHeight);
                        }

                    }
                    else
                    {
                        g.setColor(COLOR_DISABLE_COMMAND);
                        g.fillRect(m_subX + 3, p_subY + 3, m_subW - 7
                                   - m_scrlWidth, m_fontHeight);

                    }

                    g.setColor(m_highLightTextColor);
                    g.drawString(commandName, m_subX + 5, p_subY + 2 + m_fontHeight,
                                 javax.microedition.lcdui.Graphics.BOTTOM
                                         | javax.microedition.lcdui.Graphics.LEFT);
                }
                else
                {
                    java.util.Vector temp = this.getWrappedText(
                            commandName, textWidth, 0, FONT);
                    String t_elementAt1 = null;

                    if (temp.size() > 2)
                    {
                        t_elementAt1 = (String) temp.elementAt(1);
                        temp.setSize(1);
                        temp.addElement(attachContinuationString(t_elementAt1, textWidth, FONT));
                    }

                    t_elementAt1 = null;
                    if (!t_subMenuItem.m_disabled)
                    {
                        if (multiLine != null)
                        {
                            g.drawImage(multiLine, m_subX + 3, p_subY + 3,
                                        javax.microedition.lcdui.Graphics.TOP
                                                    | javax.microedition.lcdui.Graphics.LEFT);
                        }
                        else
                        {

                            g.setColor(m_highlghtColor);
                            g.fillRect(m_subX + 3, p_subY + 3, m_subW - 7
                                       - m_scrlWidth, temp.size() * m_fontHeight);
                        }
                    }
                    else
                    {
                        g.setColor(COLOR_DISABLE_COMMAND);
                        g.fillRect(m_subX + 3, p_subY + 3, m_subW - 7
                                   - m_scrlWidth, temp.size() * m_fontHeight);

                    }
                    drawString(g, temp, 0, m_subX + 5, p_subY + 2,
                               FONT,
                               m_highLightTextColor, m_FONTHeight);
                    temp = null;
                    p_subY += m_fontHeight;
                }
            }
            else
            {
                if (!t_subMenuItem.m_disabled)
                {
                    g.setColor(m_txtColor);
                }
                else
                {
                    g.setColor(COLOR_DISABLE_COMMAND);
                }
                if (FONT.stringWidth(commandName) <= textWidth)
                {
                    g.drawString(commandName, m_subX + 5, p_subY + 2 + m_fontHeight,
                                 javax.microedition.lcdui.Graphics.BOTTOM
                                         | javax.microedition.lcdui.Graphics.LEFT);
                }
                else
                {
                    /**
                     * A command name that is too long is truncated
                     * with the continuation string attached at its end.
                     */
                    g.drawString(attachContinuationString(commandName, textWidth, FONT), m_subX + 5, p_subY + 2
                                     + m_fontHeight,
                                 javax.microedition.lcdui.Graphics.BOTTOM
                                         | javax.microedition.lcdui.Graphics.LEFT);
                }
            }
            p_subY += m_fontHeight;
            commandName = null;

            t_subMenuItem = null;
        }
        m_subStartIndex = tempSubStartIndex;
        m_subEndIndex = tempSubEndIndex;
    }

    /**
     * Returns true if the submenu is displayed on the display area.
     * @return
     */
    public boolean isSubMenuDisplayed()
    {
        return m_subMenu;
    }
    /**
     * Sets whether the submenu is displayed; false closes it.
     * @param p_subMenu
     */
    public void setSubMenuDisplayed(boolean p_subMenu)
    {
        // Passing true only sets the flag; it neither lays out the submenu nor clears m_mainMenu.
        // Passing false goes through closeSubMenu, which also makes the main menu current and
        // repaints.
        m_subMenu = p_subMenu;
        if (!p_subMenu)
        {
            closeSubMenu();
        }
    }
    /*
     * Returns the vector containing all the menu items that may
     * be submenu or a menucommand item.
     */
    public Vector getM_ListOFMenuItem()
    {
        // Returns the live vector, so changes made through it skip the layout recalculation that
        // add and remove perform.
        return m_ListOFMenuItem;
    }
    /**
     * Returns the left command name for the menu.
     * @return  - left menu command name.
     * **/
    public String getM_leftCommand()
    {
        return m_leftCommand;
    }

    /**
     * Returns the Right command name for the menu.
     * @return  - Right menu command name.
     */
    public String getM_rightCommand()
    {
        return m_rightCommand;
    }

    /**
     * Returns the Left menu item for the menu.
     * @return - Left menu Item of the menu.
     */
    public VMenuItem getLeftMenuItem()
    {
        if (m_leftCommand == null)
        {
            return null;
        }
        // A new item is built on each call from the soft-key name alone; its flags keep their
        // defaults and it is not part of the list.
        VMenuItem t_left = new VMenuItem();
        t_left.m_Name = m_leftCommand;
        return t_left;
    }

    /**
     * Returns the Right menu item for the menu.
     * @return  - Right menu Item of the menu.
     */
    public VMenuItem getRightMenuItem()
    {
        if (m_rightCommand == null)
        {
            return null;
        }
        VMenuItem t_right = new VMenuItem();
        t_right.m_Name = m_rightCommand;
        return t_right;
    }

    /**
     * This is used for construction of menu list for the widget.
     * @param p_menuItemName        - Menu item that has to be added to the menu list of the widget.
     * **/
    public void add(String p_menuItemName)
    {
        // Names fill the left soft key, then the right, and the third creates the list holding all
        // three in order; after that names are appended. Example: add("A"), add("B"), add("C")
        // leaves the list [A, B, C] and 1 command.
        if (m_ListOFMenuItem == null)
        {
            if (m_leftCommand == null)
            {
                m_leftCommand = new String();
                m_leftCommand = p_menuItemName;

            }
            else if (m_rightCommand == null)
            {
                m_rightCommand = new String();
                m_rightCommand = p_menuItemName;
            }
            else
            {
                m_ListOFMenuItem = new java.util.Vector(1);

                VMenuItem t_VMenuItem = new VMenuItem();
                t_VMenuItem.m_Name = m_leftCommand;
                m_ListOFMenuItem.addElement(t_VMenuItem);
                t_VMenuItem = null;
                t_VMenuItem = new VMenuItem();
                t_VMenuItem.m_Name = m_rightCommand;
                m_ListOFMenuItem.addElement(t_VMenuItem);
                t_VMenuItem = null;
                t_VMenuItem = new VMenuItem();
                t_VMenuItem.m_Name = p_menuItemName;
                m_ListOFMenuItem.addElement(t_VMenuItem);
                t_VMenuItem = null;

            }
        }
        else
        {
            VMenuItem t_VMenuItem = new VMenuItem();
            t_VMenuItem.m_Name = p_menuItemName;
            m_ListOFMenuItem.addElement(t_VMenuItem);
            t_VMenuItem = null;
        }
        // Layout runs after each add and resets focus; it returns early until the list has three
        // items.
        calculateMainMenuDisplayparameters();
    }

    /** this will set the options menu commands */
    public void add(String[] p_menuItems)
    {
        // With no list and one or two names, the names fill free soft-key slots; when only the
        // right slot is free and two names are given, the second name starts the list after both
        // soft keys.
        if (m_ListOFMenuItem == null && p_menuItems.length < 3)
        {
            if (m_leftCommand == null)
            {
                m_leftCommand = new String();
                m_leftCommand = p_menuItems[0];
                // Checked only when the left slot was free, so both names land in the soft keys.
                if (m_rightCommand == null && p_menuItems.length == 2)
                {
                    m_rightCommand = new String();
                    m_rightCommand = p_menuItems[1];
                }
            }
            else if (m_rightCommand == null)
            {
                m_rightCommand = new String();
                m_rightCommand = p_menuItems[0];
                if (p_menuItems.length == 2)
                {
                    m_ListOFMenuItem = new java.util.Vector(1);
                    VMenuItem t_VMenuItem = new VMenuItem();
                    t_VMenuItem.m_Name = p_menuItems[1];

                    VMenuItem t_VMenuItem1 = new VMenuItem();
                    t_VMenuItem1.m_Name = m_leftCommand;
                    m_ListOFMenuItem.addElement(t_VMenuItem1);
                    t_VMenuItem1 = null;
                    t_VMenuItem1 = new VMenuItem();

                    t_VMenuItem1.m_Name = m_rightCommand;
                    m_ListOFMenuItem.addElement(t_VMenuItem1);
                    t_VMenuItem1 = null;

                    m_ListOFMenuItem.addElement(t_VMenuItem);
                    t_VMenuItem = null;

                }
            }
            else
            {
                // Both slots full: each name goes through add(String), so the first one creates
                // the list.
                for (int i = 0; i < p_menuItems.length; i++)
                {
                    this.add(p_menuItems[i]);
                }
            }
        }
        else
        {
            // Names go through add(String) until m_ListOFMenuItem exists, then are appended to it.
            VMenuItem t_VMenuItem = null;
            for (int i = 0; i < p_menuItems.length; i++)
            {
                if (m_ListOFMenuItem == null)
                {
                    this.add(p_menuItems[i]);
                    continue;
                }
                t_VMenuItem = new VMenuItem();
                t_VMenuItem.m_Name = p_menuItems[i];
                m_ListOFMenuItem.addElement(t_VMenuItem);
            }

            t_VMenuItem = null;
        }
        // Layout is recomputed once for the whole array rather than once per name.
        calculateMainMenuDisplayparameters();
    }

    /** this is for adding the menu item at a particular position in menu.
        @param p_menuItemName name of the item to add.
        @param p_position where to add this item.
     */
    public void add(String p_menuItemName, int p_position)
    {
        // A missing list or a position at or past the end falls back to add(String), which appends
        // or fills soft keys; positions 0 and 1 insert before the soft-key names at the list's
        // front, and a negative position makes insertElementAt throw.
        if ((m_ListOFMenuItem == null) ||
            p_position >= m_ListOFMenuItem.size())
        {
            this.add(p_menuItemName);
            return;
        }
        VMenuItem t_VMenuItem = new VMenuItem();
        t_VMenuItem.m_Name = p_menuItemName;
        m_ListOFMenuItem.insertElementAt(t_VMenuItem, p_position);
        t_VMenuItem = null;
        calculateMainMenuDisplayparameters();
    }
    /**
     * This is used for construction of menu list for the widget.
     * @param p_menuItemName        - Menu item that has to be added to the menu list of the widget.
     * @param p_ischecked    - True if the menu is checked otherwise false.
     * @param p_isdisabled    - True if the menu is disabled otherwise false. This will disable the menu item.
     * @param p_isSubmenu    - True if the item has a submenu.
     * **/
    public void add(String p_menuItemName, boolean p_ischecked, boolean p_isdisabled, boolean p_isSubmenu)
    {
        // The flags are set on the new item directly; p_isSubmenu true gives it no submenu vector
        // until addSubmenu is called with the same name.
        VMenuItem t_VMenuItem = new VMenuItem();
        t_VMenuItem.m_Name = p_menuItemName;
        t_VMenuItem.m_checked = p_ischecked;
        t_VMenuItem.m_disabled = p_isdisabled;
        t_VMenuItem.m_hasSubmenu = p_isSubmenu;
        // As in addSubmenu, a list created here starts with the existing soft-key commands.
        if (m_ListOFMenuItem == null)
        {
            // Soft-key names already set are copied in first, so the new item follows them even
            // when it is the first name added this way.
            m_ListOFMenuItem = new java.util.Vector(1);
            if (m_leftCommand != null)
            {
                VMenuItem t_VCommandItem = new VMenuItem();
                t_VCommandItem.m_Name = m_leftCommand;
                m_ListOFMenuItem.addElement(t_VCommandItem);
            }
            if (m_rightCommand != null)
            {
                VMenuItem t_VCommandItem = new VMenuItem();
                t_VCommandItem.m_Name = m_rightCommand;
                m_ListOFMenuItem.addElement(t_VCommandItem);
            }
        }
        m_ListOFMenuItem.addElement(t_VMenuItem);
        t_VMenuItem = null;
        calculateMainMenuDisplayparameters();
    }
    /**
     * This is for adding the submenu to a particular menu item.
     * @param p_subMenuItemName    - Names of sub menu items.
     * @param p_menuItemName    - Parent menu item, to which the submenu has been added.
     **/
    public void addSubmenu(String p_menuItemName, String[] p_subMenuItemName)
    {
        try
        {
            VMenuItem t_VSubMenu;
            // A fresh vector holds the submenu names, so this replaces any submenu the parent
            // already had rather than extending it.
            Vector t_submenuItems = new java.util.Vector(1);
            for (int i = 0; i < p_subMenuItemName.length; i++)
            {

                t_VSubMenu = new VMenuItem();
                t_VSubMenu.m_Name = p_subMenuItemName[i];
                t_submenuItems.addElement(t_VSubMenu);
                t_VSubMenu = null;
            }
            boolean t_commandDoesntExist = true;

            VMenuItem t_VMenuItem = null;

            // Creating the list here copies in whichever soft-key names are set, as the other
            // list-creating paths do.
            if (m_ListOFMenuItem == null)
            {
                m_ListOFMenuItem = new java.util.Vector(1);

                VMenuItem tmpMenuItem = null;
                if (m_leftCommand != null)
                {
                    tmpMenuItem = new VMenuItem();
                    tmpMenuItem.m_Name = m_leftCommand;
                    m_ListOFMenuItem.addElement(tmpMenuItem);
                    tmpMenuItem = null;

                }
                if (m_rightCommand != null)
                {
                    tmpMenuItem = new VMenuItem();
                    tmpMenuItem.m_Name = m_rightCommand;
                    m_ListOFMenuItem.addElement(tmpMenuItem);
                    tmpMenuItem = null;
                }
            }

            // Only the first item with an equal name gets the submenu.
            for (int j = 0; j < m_ListOFMenuItem.size(); j++)
            {
                t_VMenuItem = (VMenuItem) m_ListOFMenuItem.elementAt(j);
                if (t_VMenuItem.m_Name.equals(p_menuItemName))
                {
                    t_VMenuItem.m_submenus = t_submenuItems;
                    // Set the hasSubmenu flag to true for that item
                    // to which submenu is added.
                    t_VMenuItem.m_hasSubmenu = true;
                    t_commandDoesntExist = false;
                    break;
                }
            }

            // With no matching parent only the parent's name is added; the submenu vector built
            // above is not attached to it.
            if (t_commandDoesntExist)
            {
                this.add(p_menuItemName);
            }
            t_VMenuItem = null;

            t_submenuItems = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This will search the menu item matching the p_existingmenuItemName
     * and replace the name of menu with the p_newMenuItemName.
     * @param p_existingmenuItemName
     * @param p_newMenuItemName
     */
    public void replace(String p_existingmenuItemName, String p_newMenuItemName)
    {
        // Once the list exists only list items are searched and the first equal name is renamed;
        // the soft-key fields are compared only while there is no list, left before right.
        VMenuItem t_VMenuItem = null;
        if (m_ListOFMenuItem != null)
        {
            for (int j = 0; j < m_ListOFMenuItem.size(); j++)
            {
                t_VMenuItem = (VMenuItem) m_ListOFMenuItem.elementAt(j);

                if (t_VMenuItem.m_Name.equals(p_existingmenuItemName))
                {
                    t_VMenuItem.m_Name = p_newMenuItemName;
                    break;
                }
            }
        }
        else if (m_leftCommand != null && m_leftCommand.equals(p_existingmenuItemName))
        {
            m_leftCommand = p_newMenuItemName;
        }
        else if (m_rightCommand != null && m_rightCommand.equals(p_existingmenuItemName))
        {
            m_rightCommand = p_newMenuItemName;
        }
        t_VMenuItem = null;
    }

    /**
     * This is for adding the submenu to a particular menu item.
     * @param p_subMenuItemName    - Name of sub menu item.
     * @param p_menuItemName    - Parent menu item, to which the submenu has been added.
     **/
    public void addSubmenu(String p_menuItemName, String p_subMenuItemName)
    {
        VMenuItem t_VSubMenu = new VMenuItem();
        t_VSubMenu.m_Name = p_subMenuItemName;

        boolean t_commandDoesntExist = true;

        VMenuItem t_VMenuItem = null;

        if (m_ListOFMenuItem == null)
        {
            m_ListOFMenuItem = new java.util.Vector(1);

            if (m_leftCommand != null)
            {
                t_VMenuItem = new VMenuItem();
                t_VMenuItem.m_Name = m_leftCommand;
                m_ListOFMenuItem.addElement(t_VMenuItem);
                t_VMenuItem = null;

            }
            if (m_rightCommand != null)
            {
                t_VMenuItem = new VMenuItem();
                t_VMenuItem.m_Name = m_rightCommand;
                m_ListOFMenuItem.addElement(t_VMenuItem);
                t_VMenuItem = null;
            }
        }

        for (int j = 0; j < m_ListOFMenuItem.size(); j++)
        {
            t_VMenuItem = (VMenuItem) m_ListOFMenuItem.elementAt(j);
            if (t_VMenuItem.m_Name.equals(p_menuItemName))
            {

                // The submenu vector is created on first use and later names are appended;
                // addElement does not check for a name already present.
                if (t_VMenuItem.m_submenus == null)
                {
                    t_VMenuItem.m_submenus = new java.util.Vector(1);

                }
                t_VMenuItem.m_submenus.addElement(t_VSubMenu);
                t_VMenuItem.m_hasSubmenu = true;
                t_commandDoesntExist = false;
                break;
            }
        }

        // With no matching parent only the parent name is added, and this submenu item is not
        // stored.
        if (t_commandDoesntExist)
        {
            this.add(p_menuItemName);
        }
        t_VSubMenu = null;
        t_VMenuItem = null;
    }
    /**
     * This is for adding the submenu to a particular menu item.
     * @param p_subMenuItemName    - Name of sub menu item.
     * @param p_menuItemName    - Parent menu item, to which the submenu has been added.
     * @param p_Index            - Index where to add the sub menu item.
     **/

    public void addSubmenu(String p_menuItemName, String p_subMenuItemName, int p_Index)
    {
        VMenuItem t_VSubMenu = new VMenuItem();
        t_VSubMenu.m_Name = p_subMenuItemName;

        boolean t_commandDoesntExist = true;
        VMenuItem t_VMenuItem = null;
        if (m_ListOFMenuItem == null)
        {
            m_ListOFMenuItem = new java.util.Vector(1);
            if (m_leftCommand != null)
            {
                t_VMenuItem = new VMenuItem();
                t_VMenuItem.m_Name = m_leftCommand;
                m_ListOFMenuItem.addElement(t_VMenuItem);
                t_VMenuItem = null;
            }
            if (m_rightCommand != null)
            {
                t_VMenuItem = new VMenuItem();
                t_VMenuItem.m_Name = m_rightCommand;
                m_ListOFMenuItem.addElement(t_VMenuItem);
                t_VMenuItem = null;
            }
        }
        for (int j = 0; j < m_ListOFMenuItem.size(); j++)
        {
            t_VMenuItem = (VMenuItem) m_ListOFMenuItem.elementAt(j);
            if (t_VMenuItem.m_Name.equals(p_menuItemName))
            {

                if (t_VMenuItem.m_submenus == null)
                {
                    t_VMenuItem.m_submenus = new java.util.Vector(1);
                }
                // p_Index must lie between 0 and the submenu's current size, or insertElementAt
                // throws; nothing here catches it.
                t_VMenuItem.m_submenus.insertElementAt(t_VSubMenu, p_Index);
                t_VMenuItem.m_hasSubmenu = true;
                t_commandDoesntExist = false;
                break;
            }
        }

        if (t_commandDoesntExist)
        {
            this.add(p_menuItemName);
        }
        t_VSubMenu = null;
        t_VMenuItem = null;
    }

    /**
     * This is for removing the submenu item to a particular menu item.
     * @param p_subMenuItemName    - Name of sub menu item.
     * @param p_menuItemName    - Parent menu item, to which the submenu has been added.
     *
     * */
    public void removeSubmenu(String p_menuItemName, String p_subMenuItemName)
    {
        VMenuItem t_VMenuItem = null;
        // Get the sub-menu vector present for the given menu.
        Vector t_subMenuItems = new java.util.Vector(1);
        // The first parent with an equal name is used; without a list or a match, the search below
        // runs over an empty vector and nothing is removed.
        if (m_ListOFMenuItem != null)
        {
            for (int j = 0; j < m_ListOFMenuItem.size(); j++)
            {
                // Get the menu item corresponding to the name given.
                t_VMenuItem = (VMenuItem) m_ListOFMenuItem.elementAt(j);

                if (t_VMenuItem.m_Name.equals(p_menuItemName))
                {
                    t_subMenuItems = t_VMenuItem.m_submenus;
                    break;
                }
            }
        }
        VMenuItem t_VSubMenuItem = null;
        // Get the name of the sub-menu item same as the name given.

        for (int i = 0; i < t_subMenuItems.size(); i++)
        {

            t_VSubMenuItem = (VMenuItem) t_subMenuItems.elementAt(i);
            if (t_VSubMenuItem.m_Name.equals(p_subMenuItemName))
            {
                // If the sub-menu present with same name then remove this
                // sub-menu.
                t_subMenuItems.removeElementAt(i);
                break;
            }
        }
        // The name test is repeated because t_VMenuItem is the last item visited even when none
        // matched.
        if (t_VMenuItem != null && t_VMenuItem.m_Name.equals(p_menuItemName))
        {
            t_VMenuItem.m_submenus = t_subMenuItems;
        }
        t_subMenuItems = null;
        t_VSubMenuItem = null;
        t_VMenuItem = null;
    }

    /**
     * Enables or disables a particular menu item.
     * @param p_menuItemName    - Name of the menu item.
     * @param p_disabled    - True to disable the item.
     **/
    public void disable(String p_menuItemName, boolean p_disabled)
    {
        // Only main-list items are searched and only the first equal name changes; nothing is
        // repainted or laid out, so the state shows on the next paint, where a disabled item is
        // drawn in COLOR_DISABLE_COMMAND, and commandSelected returns null for it.
        VMenuItem t_VMenuItem = null;
        if (m_ListOFMenuItem != null)
        {
            for (int j = 0; j < m_ListOFMenuItem.size(); j++)
            {

                t_VMenuItem = (VMenuItem) m_ListOFMenuItem.elementAt(j);
                if (t_VMenuItem.m_Name.equals(p_menuItemName))
                {
                    t_VMenuItem.m_disabled = p_disabled;
                    break;
                }
            }
        }
        t_VMenuItem = null;
    }
    /**
     * This is for settig a check on to the selected menu item.
     * @param p_menuItemName    - Name of the menu item.
     * @param p_isChecked        - Flag whether the item is to be checked or not.
     * **/

    public void setChecked(String p_menuItemName, boolean p_isChecked)
    {
        // Sets the flag on the first main-list item with an equal name; no repaint is requested.
        VMenuItem t_VMenuItem = null;
        if (m_ListOFMenuItem != null)
        {
            for (int j = 0; j < m_ListOFMenuItem.size(); j++)
            {

                t_VMenuItem = (VMenuItem) m_ListOFMenuItem.elementAt(j);
                if (t_VMenuItem.m_Name.equals(p_menuItemName))
                {
                    t_VMenuItem.m_checked = p_isChecked;
                    break;
                }
            }
        }

        t_VMenuItem = null;
    }
    /**
     * This is for removing the menu item from the menu item list.
     * @param    p_menuItemName
     **/
    public void remove(String p_menuItemName)
    {
        // Removes the first equal name only, then relayouts; if fewer than three items remain, the
        // layout returns early and the old window and focus stay.
        VMenuItem t_VMenuItem = null;
        if (m_ListOFMenuItem != null)
        {
            for (int j = 0; j < m_ListOFMenuItem.size(); j++)
            {

                t_VMenuItem = (VMenuItem) m_ListOFMenuItem.elementAt(j);
                if (t_VMenuItem.m_Name.equals(p_menuItemName))
                {
                    m_ListOFMenuItem.removeElementAt(j);
                    break;
                }
            }
        }
        t_VMenuItem = null;
        calculateMainMenuDisplayparameters();
    }
    /**
     * This completely removes the items present in the menu.
     *
     */
    public void removeAll()
    {
        // The soft keys are cleared and the list is emptied, not set to null, so a later
        // add(String) appends straight to the list instead of filling the soft-key slots; no
        // layout is recomputed.
        m_leftCommand = null;
        m_rightCommand = null;
        if (m_ListOFMenuItem != null)
        {
            m_ListOFMenuItem.removeAllElements();
        }
    }

    /**
     * it checks whether the command item is present in the commands of the menu.
     * @param p_commandName
     * @return true if command present or false.
     */
    public boolean isCommandPresent(String p_commandName)
    {
        // Matches by equals on main-list names; soft-key names are found only through the copies
        // at the list's front, and without a list the result is false.
        if (m_ListOFMenuItem != null)
        {
            for (int i = 0; i < m_ListOFMenuItem.size(); i++)
            {
                if (((VMenuItem) m_ListOFMenuItem.elementAt(i)).m_Name.equals(p_commandName))
                {

                    return true;
                }
            }
        }
        return false;
    }
    /**
     * retunrs the command position in the menu.
     * @param p_commandName
     * @return int.
     */
    public int getCommandPos(String p_commandName)
    {
        // Returns the first matching index; when a list exists but no name matches it returns the
        // last index, and -1 only when there is no list.
        if (m_ListOFMenuItem != null)
        {
            for (int i = 0; i < m_ListOFMenuItem.size(); i++)
            {
                if (((VMenuItem) m_ListOFMenuItem.elementAt(i)).m_Name.equals(p_commandName))
                {

                    return i;
                }
            }
            return m_ListOFMenuItem.size() - 1;
        }
        return -1;
    }
    /**
     * checks whether the submenu commands present for a specific menu command
     * @param p_menuCommand
     * @param p_subMenuCommand
     * @return true or false.
     */
    public boolean isSubMenuCommandPresent(VMenuItem p_menuCommand, String p_subMenuCommand)
    {
        // Only items flagged m_hasSubmenu are searched; the first equal name in their submenu
        // gives true.
        Vector t_subMenuCommandsList = new Vector();
        if (p_menuCommand.m_hasSubmenu)
        {
            t_subMenuCommandsList = p_menuCommand.m_submenus;
            for (int i = 0; i < t_subMenuCommandsList.size(); i++)
            {
                if (((VMenuItem) t_subMenuCommandsList.elementAt(i)).m_Name.equals(p_subMenuCommand))
                {
                    t_subMenuCommandsList = null;
                    return true;
                }
            }

        }
        t_subMenuCommandsList = null;
        return false;

    }

    public void clear()
    {
    }

    /**
     * Repeated key events do nothing in the menu.
     */
    protected void keyRepeated(int keyCode)
    {
    }

    /**
     * Maps the keys '1' to '9' to their digit value.
     * @param keyCode
     * @return     - the digit, or 0 for any other key
     */
    public int getKey(int keyCode)
    {

        // Codes 49 to 57 are Canvas.KEY_NUM1 to KEY_NUM9; every other code, KEY_NUM0 (48)
        // included, yields 0, which keyReleased treats as no selection.
        int t_focusseItem = 0;
        switch (keyCode)
        {
            case 49:
                t_focusseItem = 1;
                break;
            case 50:
                t_focusseItem = 2;
                break;
            case 51:
                t_focusseItem = 3;
                break;
            case 52:
                t_focusseItem = 4;
                break;
            case 53:
                t_focusseItem = 5;
                break;
            case 54:
                t_focusseItem = 6;
                break;
            case 55:
                t_focusseItem = 7;
                break;
            case 56:
                t_focusseItem = 8;
                break;
            case 57:
                t_focusseItem = 9;
                break;
        }
        return t_focusseItem;
    }
    /**
     * Destroys all menu and submenu items.
     */
    public void destroy()
    {
        try
        {
            // The flag is set first so paint returns before drawing from the lists being cleared.
            isObjectDistroyed = true;
            VMenuItem t_VMenuItem = null;
            Vector t_subMenuVec = null;
            if (m_ListOFMenuItem != null)
            {
                for (int i = 0; i < m_ListOFMenuItem.size(); i++)
                {
                    t_VMenuItem = (VMenuItem) m_ListOFMenuItem.elementAt(i);

                    // Submenu items are destroyed before their parent, since the parent's destroy
                    // empties its submenu vector.
                    if (t_VMenuItem.m_hasSubmenu)
                    {
                        t_subMenuVec = t_VMenuItem.m_submenus;
                        VMenuItem t_subMenuItem = null;
                        for (int j = 0; j < t_subMenuVec.size(); j++)
                        {
                            t_subMenuItem = (VMenuItem) t_subMenuVec.elementAt(j);
                            t_subMenuItem.destroy();

                        }
                        t_subMenuItem = null;
                    }
                    t_VMenuItem.destroy();

                }
            }
            t_subMenuVec = null;
            m_ListOFMenuItem = null;
            // When the open submenu's parent is still in the main list, this vector is the same
            // object and was already emptied by the loop above.
            if (m_ListOFSubMenuItem != null)
            {
                for (int i = 0; i < m_ListOFSubMenuItem.size(); i++)
                {
                    t_VMenuItem = (VMenuItem) m_ListOFSubMenuItem.elementAt(i);
                    t_VMenuItem.destroy();

                }
            }
            m_ListOFSubMenuItem = null;
            t_VMenuItem = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /*****************************************************
	    * This function closes the submenu and returns to the main menu.
		*****************************************************/

    public void closeSubMenu()
    {

        m_subMenu = false;
        m_mainMenu = true;
        // A plain repaint is used when the submenu box is no taller or wider than the main box and
        // does not start above it; otherwise refreshScreenRequestedByMenu is called instead, as
        // the submenu may then have covered screen outside the main box.
        if (m_subH <= m_h && m_subW <= m_w && m_subY >= m_y)
        {

            VFormCanvas.objCanvas.repaint();
        }
        else
        {
            VFormCanvas.objCanvas.refreshScreenRequestedByMenu();
        }
    }

    /*****************************************************
	     * This function returns true if the menu has no items.
		*****************************************************/
    public boolean isEmpty()
    {
        // True also when the list was never created, even if soft-key names are set.
        if (m_ListOFMenuItem != null)
        {
            return m_ListOFMenuItem.isEmpty();
        }
        return true;

    }
    /**
     * Returns true if the pointer lies strictly inside the given rectangle.
     * @param p_x
     * @param p_y
     * @param p_width
     * @param p_height
     * @param p_pointerX
     * @param p_pointerY
     * @return
     */
    public boolean collision(int p_x, int p_y, int p_width, int p_height, int p_pointerX, int p_pointerY)
    {
        // Example: a box at x 10 with width 20 accepts pointer x from 11 to 29, and neither 10 nor
        // 30.
        if (p_pointerX > p_x && p_pointerX < p_x + p_width)
        {
            if (p_pointerY > p_y && p_pointerY < p_y + p_height)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a pointer press while the submenu is shown.
     * @param x
     * @param y
     */
    private void pointerPressedOnSubMenu(int x, int y)
    {
        // Three regions: the row area left of the scroll strip, the strip itself, and anything
        // else, which closes the submenu.
        if (x > m_subX && x < m_subX + m_subW - m_scrollBarWidth
                && y > m_subY && y < m_subY + m_subH)
        {
            for (int i = 0; i < m_subVisibleCommands; i++)
            {
                // Rows are found by range tests with strict bounds, so a press exactly on a row
                // boundary selects nothing. Example with m_subY 250 and row 18: y 280 lies between
                // 268 and 286, so row 1, plus m_subStartIndex.
                if (y > m_subY + m_fontHeight * i && y < m_subY + m_fontHeight * (i + 1))
                {
                    m_subFocussedItem = i;
                    if (m_subStartIndex > 0)
                    {
                        m_subFocussedItem = i + m_subStartIndex;
                    }
                    // Selection activates at once through actionPreformed, with no separate focus
                    // step.
                    m_subScrollFocusedItem = m_subFocussedItem;
                    VFormCanvas.objCanvas.actionPreformed();
                    break;
                }
            }
        }
        else if (x > m_subX + m_subW - m_scrollBarWidth && x < m_subX + m_subW
                && y > m_subY && y < m_subY + m_subH)
        {
            // The up region is the top arrow or anything above the thumb; the thumb values come
            // from drawScrollBar, which paint calls only for the main menu's scroll bar.
            if (collision(m_subX + m_subW - m_scrollBarWidth, m_subY,
                          m_imgscrollUp.getWidth(), m_imgscrollUp.getHeight(),
                          x, y) || y < m_scrollBarY)
            {
                // keypressUp and keypressDown change indices only; no repaint is requested here.
                keypressUp();
            }
            else if (collision(m_subX + m_subW - m_scrollBarWidth,
                               m_subY - m_subH - m_imgscrollDown.getHeight(),
                               m_imgscrollDown.getWidth(), m_imgscrollDown.getHeight(),
                               x, y) || y > m_scrollBarY + m_scrollBarHeight)
            {
                keypressDown();
            }
        }
        else if (m_subMenu)
        {
            closeSubMenu();
        }

    }
    /**
     * Handles a pointer press while the main menu is shown.
     * @param x
     * @param y
     */
    public void pointerPressedOnMainMenu(int x, int y)
    {
        if (x > m_x && x < m_x + m_w - m_scrollBarWidth
                && y > m_y && y < m_y + m_h)
        {
            // Rows map to list indices by adding m_startIndex; an item with a submenu opens it,
            // any other item is activated.
            for (int i = 0; i < m_visibleCommands; i++)
            {
                if (y > m_y + m_fontHeight * i && y < m_y + m_fontHeight * (i + 1))
                {
                    m_focussedItem = i;
                    if (m_startIndex > 0)
                    {
                        m_focussedItem = i + m_startIndex;
                    }
                    m_scrollFocussedItem = m_focussedItem;

                    VMenuItem t_VMenuItem = (VMenuItem) m_ListOFMenuItem
                            .elementAt(m_focussedItem);
                    if (t_VMenuItem.m_hasSubmenu)
                    {
                        initSubMenu(t_VMenuItem.m_submenus);
                        m_mainMenu = false;
                        m_subMenu = true;
                        VFormCanvas.objCanvas.repaint();
                    }
                    else
                    {
                        VFormCanvas.objCanvas.actionPreformed();
                    }
                    break;
                }
            }
        }
        else if (x > m_x + m_w - m_scrollBarWidth && x < m_x + m_w
                && y > m_y && y < m_y + m_h)
        {
            if (collision(m_x + m_w - m_scrollBarWidth, m_y,
                          m_imgscrollUp.getWidth(), m_imgscrollUp.getHeight(),
                          x, y) || y < m_scrollBarY)
            {
                keypressUp();
            }
            else if (collision(m_x + m_w - m_scrollBarWidth,
                               m_y - m_h - m_imgscrollDown.getHeight(),
                               m_imgscrollDown.getWidth(), m_imgscrollDown.getHeight(),
                               x, y) || y > m_scrollBarY + m_scrollBarHeight)
            {
                keypressDown();
            }
        }
        else if (x < this.getWidth() / 2 - 2 && y > (VFormCanvas.objCanvas.getHeight() - 20))
        {
            /**
             * A press on the left soft key area selects the focused command.
             */
            VFormCanvas.objCanvas.actionPreformed();
        }
        else
        {
            // Presses outside the box and outside the left half of the canvas's bottom 20 pixels
            // cancel the menu: the main flag is cleared, so commandSelected returns null, and the
            // canvas's cancel command is dispatched.
            m_mainMenu = false;
            VFormCanvas.objCanvas.commandAction(VFormCanvas.objCanvas.m_cancelCommand,
                                                VFormCanvas.objCanvas);
            VFormCanvas.objCanvas.repaint();
        }
    }

    /**
     * Checks whetehr the submenu is shown and if not then mainmenu is shows for pointer pressed.
     * @param x
     * @param y
     */
    protected boolean pointerPressed(int x, int y)
    {
        // The submenu takes priority when shown; every path returns false.
        if (m_subMenu)
        {
            pointerPressedOnSubMenu(x, y);
            return false;
        }
        else if (m_mainMenu)
        {
            pointerPressedOnMainMenu(x, y);
            return false;
        }
        return false;

    }

    protected void pointerReleased(int x, int y)
    {
    }
    /**
     * handles by the pointer dragged event.
     * @param x
     * @param y
     */
    protected void pointerDragged(int x, int y)
    {
        // Dragging in the scroll strip, 2 pixels in from the box's right edge, over the thumb
        // steps focus one item per event by comparing with the previous y; m_prevPointerY is
        // updated for any drag in the strip, even off the thumb.
        if (m_mainMenu)
        {
            if (x > m_x + m_w - ((m_scrollBarWidth + 2)) && x < m_x + m_w - 2)
            {
                if (y > m_scrollBarY && y < m_scrollBarY + m_scrollBarHeight)
                {
                    if (y > m_prevPointerY)
                    {
                        keypressDown();
                    }
                    else if (y < m_prevPointerY)
                    {
                        keypressUp();
                    }
                }
                m_prevPointerY = y;
            }
        }
        // A separate if, not else if, so when both flags are set both strips are tested.
        if (m_subMenu)
        {
            if (x > m_subX + m_subW - ((m_scrollBarWidth + 2)) && x < m_subX + m_subW - 2)
            {
                if (y > m_scrollBarY && y < m_scrollBarY + m_scrollBarHeight)
                {
                    if (y > m_prevPointerY)
                    {
                        keypressDown();
                    }
                    else if (y < m_prevPointerY)
                    {
                        keypressUp();
                    }
                }
                m_prevPointerY = y;
            }

        }

    }
    /**
     * Method to draw the scroll bar.
     * @param g
     * @param p_x
     * @param p_y
     * @param p_w
     * @param p_h
     * @param index
     * @param p_totalCommands
     * @param p_startIndex
     * @param p_endIndex
     * @param p_visibleCommands
     */
    public void drawScrollBar(javax.microedition.lcdui.Graphics g, int p_x, int p_y, int p_w, int p_h,
                              int index,
                              int p_totalCommands, int p_startIndex, int p_endIndex, int p_visibleCommands)
    {
        // Draws a track between the two arrow images along the box's right inner edge, with a
        // thumb sized and placed from the item counts; the thumb's y and height are kept for
        // pointer hit tests.
        int ystart = 0;
        int xstart = p_x + p_w - m_scrollBarWidth;
        ystart = p_y + m_imgscrollDown.getHeight();

        // The track is the box height less two arrow heights; both arrows share a height because
        // one is the other rotated.
        int t_heightOfscroll = p_h - (m_imgscrollDown.getHeight() * 2);

        g.setColor(m_backgroundColor);

        g.fillRect(xstart, ystart, m_scrollBarWidth, t_heightOfscroll);
        g.setColor(m_foregroundColor);

        g.drawRect(xstart, ystart, m_scrollBarWidth, t_heightOfscroll);

        // Thumb height is 1000 / total, clamped: above the track it becomes two thirds of the
        // track, below 7 it becomes 7. Example with track 80: 20 commands give 50; 4 give 250, so
        // 80 - 26 = 54; 200 give 5, raised to 7.
        int scrollheight = 1000 / p_totalCommands;
        if (scrollheight > t_heightOfscroll)
        {
            scrollheight = t_heightOfscroll - (t_heightOfscroll / 3);
        }
        else if (scrollheight < 7)
        {
            scrollheight = 7;
        }

        m_scrollBarHeight = scrollheight;

        // Each item moves the thumb by (track - thumb) / total pixels, rounded down; with track
        // 80, thumb 50 and 20 commands that is 1, so index 5 puts the thumb 5 pixels down.
        int Translation = (t_heightOfscroll - scrollheight) / p_totalCommands;

        int y = ystart;
        // The last item, or a window reaching past the last command, pins the thumb to the track's
        // bottom, since the rounded step would stop short: in the example above index 19 gives 19
        // pixels while the bottom is at 30.
        if (index == p_totalCommands - 1 || p_endIndex > p_totalCommands - 1)
        {
            y = ystart + t_heightOfscroll - scrollheight;
        }
        else
        {
            y = ystart + (index * Translation);
        }

        m_scrollBarY = y;

        g.fillRect(xstart, y, m_scrollBarWidth, scrollheight);
        g.setColor(m_backgroundColor);
        // The inner outline is skipped for bars 3 pixels wide or less, where it would not fit.
        if (m_scrollBarWidth > 3)
        {
            g.drawRect(xstart + 1, y + 1, m_scrollBarWidth - 2, scrollheight - 3);
        }
        // The up arrow sits at the box top and the down arrow directly below the track.
        g.drawImage(m_imgscrollUp, xstart, ystart - m_imgscrollDown.getHeight(),
                    javax.microedition.lcdui.Graphics.TOP
                            | javax.microedition.lcdui.Graphics.LEFT);

        g.drawImage(m_imgscrollDown, xstart, ystart + t_heightOfscroll,
                    javax.microedition.lcdui.Graphics.TOP
                            | javax.microedition.lcdui.Graphics.LEFT);

    }

    /**
     * helper method to return the recently added item named
     * @return
     */
    public String getNameOfLastItem()
    {
        // Expects a non-empty list; after removeAll the list exists but is empty, and
        // elementAt(-1) throws ArrayIndexOutOfBoundsException.
        if (m_ListOFMenuItem != null)
        {
            VMenuItem tmMenuItem = (VMenuItem) m_ListOFMenuItem
                    .elementAt(m_ListOFMenuItem.size() - 1);
            return tmMenuItem.m_Name;
        }
        return null;

    }

    public void keypressUp()
    {

        // Moves focus up one; the window scrolls up while focus is within two rows of its top, so
        // one item stays visible above the focus. From the first item focus wraps to the last
        // command with the window at the bottom: with 10 commands and 5 rows, window [5, 10) and
        // focus 9.
        if (m_mainMenu)
        {

            if (m_focussedItem > 0)
            {

                if ((m_focussedItem < (m_startIndex + 2))
                        && m_startIndex > 0)

                {

                    m_startIndex--;
                    m_endIndex--;
                }
                m_focussedItem--;
            }
            else
            {

                m_endIndex = m_totalCommands;
                m_startIndex = m_totalCommands - m_visibleCommands;
                m_focussedItem = m_totalCommands - 1;
            }
            // Only the main menu updates its scroll-focus copy here; the submenu's copy is not
            // changed by key movement.
            m_scrollFocussedItem = m_focussedItem;
        }
        else if (m_subMenu)
        {
            if (m_subFocussedItem > 0)
            {
                if (m_subFocussedItem < (m_subStartIndex + 2)
                        && m_subStartIndex > 0)
                {
                    m_subStartIndex--;
                    m_subEndIndex--;
                }
                m_subFocussedItem--;
            }
            else
            {
                m_subEndIndex = m_subTotalCommands;
                m_subStartIndex = m_subTotalCommands - m_subVisibleCommands;
                m_subFocussedItem = m_subTotalCommands - 1;
            }
        }

    }

    public void keypressDown()
    {
        if (m_mainMenu)
        {
            // size() - 3 is m_totalCommands - 1, so focus advances up to the last command and then
            // wraps to the first with the window at the top.
            if (m_ListOFMenuItem != null && (m_focussedItem < m_ListOFMenuItem.size() - 3))
            {

                m_focussedItem++;
            }
            else
            {
                m_startIndex = 0;
                m_endIndex = m_visibleCommands;
                m_focussedItem = 0;
            }
            // When focus reaches the window's last row and is not the last command, the window
            // moves down one so an item stays visible below. Example with window [0, 5) and 10
            // commands: focus 4 shifts it to [1, 6).
            if ((m_visibleCommands < m_totalCommands)
                    && (m_focussedItem >= (m_endIndex - 1))
                    && (m_focussedItem < m_totalCommands - 1))
            {

                m_startIndex++;
                m_endIndex++;
            }
            m_scrollFocussedItem = m_focussedItem;
        }
        else if (m_subMenu)
        {
            if ((m_ListOFSubMenuItem != null))
            {
                // The submenu bound uses its full size, so every submenu item can be focused
                // before wrapping.
                if (m_subFocussedItem < m_ListOFSubMenuItem.size() - 1)
                {

                    m_subFocussedItem++;
                }
                else
                {
                    m_subStartIndex = 0;
                    m_subEndIndex = m_subVisibleCommands;
                    m_subFocussedItem = 0;
                }
                if (m_subVisibleCommands < m_subTotalCommands
                        && m_subFocussedItem >= (m_subEndIndex - 1)
                        && m_subFocussedItem < (m_subTotalCommands - 1))
                {
                    m_subStartIndex++;
                    m_subEndIndex++;
                }
            }
        }
    }

    public String toString()
    {
        // Lists main-list names in order, each followed by a comma and space: items A and B give
        // "( A, B, )"; null when no list exists.
        if (getM_ListOFMenuItem() == null)
        {
            return null;
        }
        String strCommands = VFormCanvas.EMPTY_STRING;
        for (int i = 0; i < getM_ListOFMenuItem().size(); i++)
        {
            strCommands = strCommands + ((VMenuItem)
                    getM_ListOFMenuItem().elementAt(i)).getM_Name() + ", ";
        }
        strCommands = "( " + strCommands + ")";
        return strCommands;
    }

    public static void setMenuBackgroundImage(javax.microedition.lcdui.Image img)
    {
        // Stored in a static field, so the image applies to every VMenu instance.
        m_Img = img;
    }

    public static void setMenuFocusImage(javax.microedition.lcdui.Image img)
    {
        // Shared by every instance; paint rebuilds the highlight strips only when their size
        // differs from the menu's, so a new image replaces existing strips only after such a size
        // change.
        focusImage = img;
    }
    /**
     * Holds one entry's name, its checked, disabled and submenu flags, and its submenu vector;
     * VMenu, as the enclosing class, reads and writes these private fields directly.
     */
    public class VMenuItem
    {
        private String m_Name;
        private boolean m_checked;
        private boolean m_disabled;
        private boolean m_hasSubmenu;
        private Vector m_submenus;

        /**
         * Besides clearing this item, it nulls the outer class's static m_Img and focusImage,
         * which affects every VMenu instance.
         */
        private void destroy()
        {
            m_Name = null;
            m_Img = null;
            if (m_submenus != null)
            {
                // The vector is emptied, not only dropped, so any other holder of the same vector,
                // such as m_ListOFSubMenuItem, sees it empty.
                m_submenus.removeAllElements();
            }
            m_submenus = null;
            focusImage = null;
        }

        public String getM_Name()
        {
            return m_Name;
        }

    }

}
