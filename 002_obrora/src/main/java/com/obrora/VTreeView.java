package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
The VTreeView is a class which helps to display an array of values on the
puremidp's form in form of tree (List-view)
*/
public class VTreeView extends VItem {

    /** The variable m_OriginalList holds the original list including the hidden and non-hidden nodes. */
    private Vector m_OriginalList;
    /** The m_ItemList variable holds the nodes which are currently displayed (non-hidden nodes and expanded children).*/
    private Vector m_ItemList;
    /** The m_FirstIndx indicates the first index of the list which is displayed on the screen i.e. the index from which the displaying starts.*/
    private int m_FirstIndx;
    /** The m_LastIndx indicates the last index of the list which is displayed on the screen.*/
    private int m_LastIndx;
    /** The variable m_NoOfVisStatusRows stores the number of lines which can be displayed for the focused node.*/
    private int m_NoOfVisStatusRows; //Max no of status rows which can be drawn on screen at 1 time
    /** The m_MaxNoOfVisRows is an integer variable stores the maximum number of rows that can be displayed on the screen.*/
    private int m_MaxNoOfVisRows; //Max no of rows which can be drawn on screen at 1 time
    /** The variable m_SpcBtwLine holds the space between two lines or the constant space between two lines.*/
    private int m_SpcBtwLine;
    /** The m_LineHeight is used to store a tree view lineheight, the lineheight is the distance between two lines.*/
    private int m_LineHeight;
    /** The variable m_CheckedColor stores the color of a RGB value, which is used to display the checked node in the form of treeview, If a node is checked, say highlighted in some color, then this color is stored in m_CheckedColor .*/
    private int m_CheckedColor;
    /** The variable m_RectAt indicates the Index of the focussed rectangle/object.*/
    private int m_RectAt; //Index of the Focussed rectangle
    /** The m_ignoreIsHidden variable decides whether the hidden nodes of the treeview are displayed. If it is true the hidden nodes are displayed as well, otherwise they are left out.*/
    private boolean m_ignoreIsHidden;
    /** The boolean variable m_ReachedEnd is set to true when the last node of the treeview is reached.*/
    private boolean m_ReachedEnd;
    /** The boolean variable m_ReachedTop is set to true when the first node of the treeview is reached.*/
    private boolean m_ReachedTop;
    /** Set to true if all contacts to be hidden in the tree. defualt = false.*/
    private boolean m_areAllContactsHidden;
    /** The separator string drawn between the display name and the node text.*/
    private String m_strSeperator;
    /** The integer variable m_scrollbarWidth holds the width of the scroll bar.*/
    protected int m_scrollbarWidth;
    private boolean m_useBackGroundImage;
    //if false the tag image and the obj Img will be placed the the top of the line
    private boolean m_placeInVCenter = true;
    /** The m_needConstNoOfLines variable is set to true if the tree needs/has constant number of lines.*/
    private boolean m_needConstNoOfLines = false;
    /**The m_constNoOfLines variable holds a constant number of lines. The default value is 1.*/
    private int m_constNoOfLines = 1;


    /** The integer variable contentWidth stores the value of the with of the component.*/
    int contentWidth; //width of the component
    /**
     * Row count used for the scrollbar. Its starting value of 1000 makes the first thumb 1000 /
     * 1000 = 1 px before IsScrollBarVisible sets it.
     */
    int size = 1000; //For the calculation of ScrollBar while scrolling the images The default value is 1000.
    /** The boolean variable scrollbarVisible is set to true if the Scroll Bar is to be displayed/visible on a TreeView else it is set to false.*/
    boolean scrollbarVisible; //For checking whether ScrollBar has to be Visible or Not
    /** The variable m_useDefaultHeightWidth is true while the default height and width are used; it is set to false once the height or width is set explicitly.*/
    protected boolean m_useDefaultHeightWidth = true;

    /**This variable holds True if the component is selected, otherwise False.*/
    private boolean m_IsComponentSelected = true;

    private boolean m_centerAlignText = false;
    private String HYPHEN = "-";


    final byte KEYCODE_UP = -1;
    final byte KEYCODE_DOWN = -2;
    final byte KEYCODE_FIRE = -5;
    final byte KEYCODE_ENTER = 13;

    public static final short KEY_FIRE = -20;

    /** The Font used as default font.*/
    public Font font = FONT;

    /**
     * x used for the tag image when the indented position would be at or left of 0.
     */
    private int m_tagImageXCord = 1;
    /** The variable m_emptyTreeMessage holds the massage if the contact list is empty.*/
    private String m_emptyTreeMessage = " List is Empty ";

    /**
     * Shared by all tree views and replaced by its scaled copy when a focused node is drawn.
     */
    public static Image focusImage; // background image drawn for the focused node
    /**
     * Fixed-point factor for scrollbar steps: 1000 stands for one pixel.
     */
    int multiplicationComp = 1000;
    /**
     * Sub-pixel scroll steps carried over between calls until they reach one pixel.
     */
    int scrollTranslateAmount = 0;
    /**
     * Last non-zero pixel step, reused when getTranslateAmt returns 0.
     */
    int ScrollTranslateAmt;
    /** The integer variable m_RectScroll holds the scroll RectAt value
     * i.e if we traverse downwards
     * RectScroll goes on incrementing from 0
     ** When it reaches the Maximum no of rows
     * possible(which is the line number on which the component ends) it stops incrementing
     * (i.e // max no of rows (on which the component ends) = m_MaxNoOfVisRows-1)<br>
     * similarly if we traverse upWards
     * RectScroll goes on decrementing from the max no of rows possible
     * (which is line number on which the component ends) to 0
     *
     */
    private int m_RectScroll;
    /** The variable m_scrollbarHeight stores the height of scroll bar.*/
    private int m_scrollbarHeight; // height of the scroll bar
    /** The variable m_imgscrollUp holds the value as a up arrow image.
     * It is used as an indicator for which we can say that we have come to
     * the top of the list/ or more nodes are present above the given node*/
    private Image m_imgscrollUp;
    /** The variable m_imgscrollDown holds the value as a down arrow image and it
     * is used as an indicator for which we can say that we have come to
     * the end of the list/ or more nodes are present below the given node.*/
    private Image m_imgscrollDown;
    /**
     * Set by pointer events and cleared at the end of paint(). goToNeighbouringItem moves the
     * scroll row instead of the focus row while it is set.
     */
    public boolean checkEventflag = false;
    /**
     * While set, layout does not move the window to show the focused node.
     */
    public boolean m_scrollCheck; // Set on pointer events, cleared when a key is pressed
    /** The variable m_listViewType set to true if its a flat view with no indentation, otherwise it is set to false.*/
    private boolean m_listViewType; //if its a flat view with no indentation
    /** The m_ignoreNewlineChar holds a boolean value which decides whether the new line characters are rendered or ignored.
     * m_ignoreNewlineChar holds true if new line characters are ignored while rendering.*/
    private boolean m_ignoreNewlineChar; // Holds true if newline characters are ignored while rendering.

    /**
     * Time and focused node of the previous tap, used to detect a double tap.
     */
    private long t1 = 0;
    private long t2 = 0;
    private VTreeNode treeNode1 = null;
    private VTreeNode treeNode2 = null;

    /**
    Constructor to construct a vTreeView object

    @param p_parent The Canvas Object
     */
    public VTreeView(VFormCanvas p_parent) {
        m_ControlCode = 10;

        m_ItemList = new Vector();
        m_ignoreIsHidden = false;
        m_placeInVCenter = true;
        // Order matters: the line height must be set before calculateSize divides HEIGHT by it,
        // and setDefaultValues must run before it so HEIGHT and WIDTH exist.
        setLineHeight();
        setDefaultValues();
        m_areAllContactsHidden = false;

        m_CheckedColor = 0xFFFFFFFF;

        m_NoOfVisStatusRows = 4;

        StringBuffer temp = new StringBuffer();

        temp.append(VFormCanvas.SPACE_STRING).append(HYPHEN).append(VFormCanvas.SPACE_STRING);
        m_strSeperator = temp.toString();

        temp = null;

        // scrollbarVisible is still false, so this width does not affect contentWidth yet. It is
        // replaced below by the arrow image width.
        m_scrollbarWidth = (WIDTH / 35); // For the scroll bar to be displayed
        calculateSize();

        m_RectAt = 0;
        m_RectScroll = 0;

        m_imgscrollUp = VWidgetsDefinitions.SCROLL_PNG;
        // The down arrow is the up arrow image rotated 180 degrees.
        m_imgscrollDown = Image.createImage(m_imgscrollUp, 0, 0, m_imgscrollUp.getWidth(), m_imgscrollUp.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180);

        m_scrollbarWidth = m_imgscrollUp.getWidth();
    }

    /**
     * setNoOfContLines method sets the Constant number of lines to be displayed.
     *
     * @param noOfLines
     *  The number of lines to be set constant.
     *
     */
    public void setNoOfContLines(int noOfLines) {

        // Negative counts are ignored. Only counts above 1 turn on constant-line layout. 0 and 1
        // turn it off but are still stored, and the stored value is used as a divisor elsewhere.
        if (noOfLines < 0) {
            return;
        }
        if (noOfLines > 1) {
            m_needConstNoOfLines = true;
        } else {
            m_needConstNoOfLines = false;
        }
        m_constNoOfLines = noOfLines;
    }

    /**
     *  This method is used to set backGroudimage for the VTreeView.
     *  @param val
     */
    public void setUseBackGroundImage(boolean val) {
        m_useBackGroundImage = val;
    }

    /**
     * This method is used for Setting SelectedColor for the node of a TreeView.
     *
     * @param p_SelectedColor
     */
    public void setColorForSelectedNode(int p_SelectedColor) {
        m_CheckedColor = p_SelectedColor;
    }

    /**
    This method is used to set the height of a particular line in a List.
     */
    public void setLineHeight() {
        // Resets m_LineHeight to the base font height plus 1, which drops any growth made by
        // adjustLineHeight.
        m_SpcBtwLine = 1; //Spaces betwwen 2 items of the tree
        m_LineHeight = m_FONTHeight + m_SpcBtwLine;
    }

    /**
    This method is used to get the height of a particular line in a List.

    @return Integer type value containing the height of a particular line.
     */
    public int getLineHeight() {
        return m_LineHeight;
    }

    /**
    This method is used to set the height of the TreeView.

     */
    public void setTreeHeight(int value) {
        m_useDefaultHeightWidth = false;
        // An explicit height stops setLocation from restoring the default size. END_Y is kept at
        // YPOS + HEIGHT.
        HEIGHT = value;
        END_Y = HEIGHT + YPOS;
    }

    /**
    This method is used to Get the height of the TreeView.

    @returns the height of the TreeView.
     */
    int getTreeHeight() {
        return HEIGHT;
    }

    /**
    This method is used set the tree width of the TreeView.

    @param value integer value contains the width of the treeview.
     */
    public void setTreeWidth(int value) {
        m_useDefaultHeightWidth = false;
        WIDTH = value;
    }

    /**
    This method is used to get the tree width of the TreeView.

    @returns The width of the treeview.
     */
    public int getTreeWidth() {
        return WIDTH;
    }

    /**
    This method is used to set default values for treeview
     */
    void setDefaultValues() {
        // By default the tree fills the screen below YPOS and keeps an XPOS margin on both sides.
        HEIGHT = VFormCanvas.SCREENHEIGHT - YPOS;
        WIDTH = VFormCanvas.SCREENWIDTH - (2 * XPOS);
        END_Y = HEIGHT + YPOS;
    }

    public void setIgnoreIsHidden(boolean flag) {
        m_ignoreIsHidden = flag;
    }

    public boolean getIgnoreIsHidden() {
        return m_ignoreIsHidden;
    }

    /**
     * This method calculates the size of the treeView.
     *
     *
     */
    void calculateSize() {
        if (scrollbarVisible) {
            // Leaves 2 px, plus the scrollbar width when the bar is shown. Example: WIDTH 176 with
            // a 6 px bar gives 168.
            contentWidth = WIDTH - m_scrollbarWidth - 2;
        } else {
            contentWidth = WIDTH - 2;
        }
        // Whole rows only. Example: HEIGHT 200 with line 21 gives 9.
        m_MaxNoOfVisRows = (int) HEIGHT / m_LineHeight;
    }

    /**
     * This method is used set the number of visible status of the treeView.
     *
     *
     */
    public void setNoOfVisStatusRows() {

        // The status row count defaults to 4 and is lowered to 2 fewer than the rows that fit.
        // Example: 3 rows give 1.
        int NoOfVisRows = HEIGHT / m_LineHeight;
        m_NoOfVisStatusRows = 4;
        if (m_NoOfVisStatusRows > NoOfVisRows || m_NoOfVisStatusRows < 0) {
            m_NoOfVisStatusRows = NoOfVisRows - 2;
        }
    }

    /**
     * This method is responsible to set the list to be displayed on the treeView.
     *
     *
     */
    public void setlist(Vector list) {
        if (list == null) {
            clearTree();
            return;
        }
        if (list.size() <= 0) {
            clearTree();
        } else {
            // The caller's vector is kept as the original list, so later changes to it show on the
            // next paint. A null or empty list clears the tree. The focus indices are not reset.
            m_OriginalList = list;
            setVisibleList(m_OriginalList);
        }
        list = null;
    }

    /**
     * This method returns the OriginalList in the TreeView.
     *
     * @return List of type Vector
     */
    public Vector getList() {
        return m_OriginalList;
    }

    public boolean getIfAllContactsHidden() {
        return m_areAllContactsHidden;
    }

    public boolean getIsListEmpty() {
        if (m_OriginalList != null && m_OriginalList.size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * This method is used to set the number of statused rows in a treeView.
     *
     * @param count
     *
     */
    public void setNoOfVisStatusRows(int count) {
        // Capped at 2 fewer than the visible rows. Example: 9 rows and a request of 10 give 7.
        // Smaller counts, negative ones included, are stored as given.
        if (count < (m_MaxNoOfVisRows - 2)) {
            m_NoOfVisStatusRows = count;
        } else {
            m_NoOfVisStatusRows = m_MaxNoOfVisRows - 2;
        }
    }

    /**
     * This method is used set the visible list which is displayed in the treeView.
     *
     * @param list
     *
     */
    void setVisibleList(Vector list) {

        m_ItemList = null;
        m_ItemList = new Vector();

        // Stays true when the list is null or nothing passes the hidden filter, and becomes false
        // once at least one node is shown.
        m_areAllContactsHidden = true;//set to true by default. it is reset to false when atleast one non-hidden contact is found.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            VTreeNode obj = (VTreeNode) list.elementAt(i);

            // Depth-first pre-order flattening: each shown node is followed by the shown
            // descendants of any expanded parent. A hidden parent's children are skipped as well,
            // even if it is expanded.
            if (obj.m_blnIsHidden == false || m_ignoreIsHidden) {
                m_ItemList.addElement(obj);

                adjustLineHeight(obj);//for the custom font size, this method may adjust m_LineHeight as well...

                if (obj.m_blnIsParent && obj.m_blnIsExpanded) {
                    if (obj.m_blnIsParent && obj.m_blnIsExpanded) {
                        setChidrenForParent(obj.m_VChild);
                    }
                }
            }
        }
        if (m_ItemList.size() > 0) {
            m_areAllContactsHidden = false;
        }
        list = null;
    }

    /**
     * This method moves the focus to the last element of the list.
     *
     */
    void setFoucsAtLastElement() {
        try {
            // Item slots that fit, each one line height times the constant line count. Example:
            // HEIGHT 200, line 20, constant 1 give 10. m_constNoOfLines is a divisor here.
            int noOfMaximumItemInScreen = HEIGHT / (m_LineHeight * m_constNoOfLines);
            if (m_ItemList.size() > noOfMaximumItemInScreen) {
                m_LastIndx = m_ItemList.size() - 1;
                VTreeNode tn = (VTreeNode) m_ItemList.elementAt(m_LastIndx);
                // With more items than slots, the window is placed so the last item's lines fill
                // the bottom. Example: 25 items, 10 slots, a 2-line last node give m_RectAt 8 and
                // m_FirstIndx 16.
                m_RectAt = noOfMaximumItemInScreen - tn.m_intNoOfLines;
                m_FirstIndx = m_ItemList.size() - 1 - (noOfMaximumItemInScreen - tn.m_intNoOfLines);
                tn = null;
            } else {
                m_RectAt = m_ItemList.size() - 1;
            }
            m_RectScroll = m_RectAt;
            m_ReachedEnd = true;
            m_ReachedTop = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  This Method is used for getting the number of Visible NoOfLines.
     *
     * @return Integer Type Value
     */
    public int getVisibleNoOfLines() {
        return (int) m_ItemList.size();
    }

    /**
     * This method is used for setting the children for the parent node in a treeview.
     *
     * @param VChild
     *
     */
    void setChidrenForParent(Vector VChild) {

        if (VChild == null) {
            return;
        }

        if (VChild.size() != 0) {
            for (int j = 0; j < VChild.size(); j++) {
                VTreeNode Childobj = (VTreeNode) VChild.elementAt(j);
                if (Childobj.m_blnIsHidden == false || m_ignoreIsHidden) {
                    m_ItemList.addElement(Childobj);
                    adjustLineHeight(Childobj);

                    if (Childobj.m_blnIsParent && Childobj.m_blnIsExpanded) {
                        setChidrenForParent(Childobj.m_VChild);
                    }
                    Childobj = null;
                }
            }
        }
        VChild = null;
    }

    /**
     * This method overides the parant class paint method
     * and for setting the screen to be drawn ,Whether to paint the tree
     * when the list is not empty or paint the empty tree message
     * when the list is empty.
     *
     * @param gp
     */
    public void paint(Graphics gp) {
        // A destroyed tree paints nothing.
        if (isObjectDistroyed) {
            return;
        }

        if (getIsListEmpty()) {
            gp.setFont(font);
            gp.setColor(VItem.m_emptyTreeMessageColor);
            Vector t_vec = this.getWrappedText(
                    m_emptyTreeMessage,
                    WIDTH - 10,
                    0,
                    gp.getFont());
            drawString(gp, t_vec, 0, XPOS + 2, YPOS, gp.getFont(), gp.getColor(), gp.getFont().getHeight());
        } else {
            /**
             * Setting Background for the treeview.
             */
            gp.setColor(m_treeBackFillColor);
            // The background is only filled when not transparent, but the border is always drawn.
            if (isTransperancy() == false) {
                gp.fillRect(XPOS, YPOS, WIDTH, HEIGHT);
            }
            gp.setColor(COLOR_FOCUS_GAINED);
            gp.drawRect(XPOS, YPOS, WIDTH, HEIGHT);




            paintTree(gp, XPOS, YPOS);


        }
        // Clearing the flag after each paint returns traversal to key mode until the next pointer
        // event.
        checkEventflag = false;

        gp = null;
    }

    /**
     * This method is used for painting the treeView.
     *
     * @param gp
     * @param X_Offset
     * @param Y_Offset
     */
    public void paintTree(Graphics gp, int X_Offset, int Y_Offset) {
        try {
            // calculateSize runs before setVisibleList, so m_MaxNoOfVisRows uses the line height
            // from before this paint's adjustLineHeight.
            calculateSize();

            /**
             *  Reducing the number of status rows if it is greater than the MaxNunberofRows;
             *  at least 1 is kept
             */
            if (m_NoOfVisStatusRows > m_MaxNoOfVisRows) {
                m_NoOfVisStatusRows = m_NoOfVisStatusRows - 2;
            }
            if (m_NoOfVisStatusRows < 1) {
                m_NoOfVisStatusRows = 1;
            }
            if (getIsListEmpty()) {
                return;
            }

            // The flattened list is rebuilt on every paint, so expand, collapse and hidden-flag
            // changes show without any other call. The rebuild can also enlarge m_LineHeight
            // through adjustLineHeight.
            setVisibleList(m_OriginalList);

            gp.setGrayScale(0);

            /**
             *  Setting the condition for checking if the Scrollbar is visible or not.
             */
            boolean isScrollBar = scrollbarVisible;

            IsScrollBarVisible(m_MaxNoOfVisRows);

            if (m_needConstNoOfLines) {
                VTreeNode selectedobj = getFocusedItem();
                if (selectedobj != null) {
                    // In constant-line mode the scrollbar test counts node slots, not rows. The
                    // focused node's lines beyond the constant are taken off first. Example: 12
                    // rows, focused node 4 lines, constant 2 gives (12 - 2) / 2 = 5 slots.
                    IsScrollBarVisible((m_MaxNoOfVisRows - (selectedobj.m_intNoOfLines - m_constNoOfLines)) / m_constNoOfLines);
                }

                selectedobj = null;
            }
            // While the window ends at the last item and pointer scrolling has moved off row 0,
            // the scroll row is pinned to the last visible row.
            if (m_LastIndx >= m_ItemList.size() - 1) {
                if (m_LastIndx > 0) {
                    if (m_RectScroll > 0) {
                        m_RectScroll = m_MaxNoOfVisRows - 1;
                    }
                }
            }
            // contentWidth depends on whether the scrollbar is shown, so it is recomputed when
            // visibility flips during this paint.
            if (isScrollBar != scrollbarVisible) {
                calculateSize();
            }
            if (scrollbarVisible) {
                drawScrollBar(gp, XPOS + contentWidth + 2, YPOS, m_scrollbarWidth, HEIGHT, m_FirstIndx, m_RectScroll);
            }
            if (m_needConstNoOfLines) {
                setConstNoOfVisibleLines(gp);
            } else {
                setNoOfVisibleLines(gp);
            }
            gp = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is used for Getting the first index of the treeView.
     *
     * @return FirstIndx of the treeView of Type Integer
     */
    public int getFirstIndex() {
        return m_FirstIndx;
    }

    /**
     * This method is used for Getting the Last index of the treeView.
     *
     * @return Last index of the treeView i.e. m_LastIndx of Type  Integer
     */
    public int getLastIndex() {
        return m_LastIndx;
    }

    /**
     * if needed changes the height of the line at which the tree nodes should be drawn so that custom font text doesn't display incompletely.
     *
     * @param objTreeNode
     */
    private void adjustLineHeight(VTreeNode objTreeNode) {
        // m_LineHeight only ever grows here, to the tallest of the node's two fonts and two images
        // plus the line spacing. Example: font 12 and image 20 with spacing 1 give 21. In
        // constant-line mode it is left alone, and only setLineHeight lowers it again.
        if (!m_needConstNoOfLines) {
            int height = objTreeNode.m_txtFont.getHeight() + m_SpcBtwLine;
            if (height > m_LineHeight) {
                m_LineHeight = height;
            }
            height = objTreeNode.m_font.getHeight() + m_SpcBtwLine;
            if (height > m_LineHeight) {
                m_LineHeight = height;
            }
            if (objTreeNode.m_Img != null) {
                height = objTreeNode.m_Img.getHeight() + m_SpcBtwLine;
                if (height > m_LineHeight) {
                    m_LineHeight = height;
                }
            }
            if (objTreeNode.m_taggedImage != null) {
                height = objTreeNode.m_taggedImage.getHeight() + m_SpcBtwLine;
                if (height > m_LineHeight) {
                    m_LineHeight = height;
                }
            }
        }
        objTreeNode = null;
    }

    /**
     * This method is used to drawn the item on the treeView, i.e this renders the
     * ItemVector to the Graphics object.
     *
     *
     * @param g : It is the object that renders the node details.
     *
     * @param obj : It is the TreeNode to be drawn.
     *
     * @param y : It is the y co-ordinate of the item.
     *
     */
    private void drawItem(Graphics g, VTreeNode obj, int y) {
        String dispString;
        try {
            int x = XPOS;
            int obj_y = y;

            if (obj.m_blnIsOpaque) {
                g.setColor(obj.getBackColor());
                g.fillRect(x, y + 1, contentWidth, m_LineHeight);
            }
            // The tag image is skipped for checked nodes because the tick is drawn in the same
            // area left of the indent.
            if (obj.getTagged() && obj.m_taggedImage != null && !obj.m_blnIsChecked) {
                int y_offset;
                if (m_placeInVCenter) {
                    y_offset = m_LineHeight - obj.m_taggedImage.getHeight();
                    // Vertical centring. Example: line 21 and image 15 give an offset of (21 - 15)
                    // / 2 = 3. An image taller than the line gets 0.
                    y_offset = y_offset > 0 ? y_offset / 2 : 0;
                } else {
                    y_offset = 2;
                }
                int x_tagImg = x + obj.getIndent() - obj.m_taggedImage.getWidth() - 1;
                // When the tag image would start at or left of x 0, it is drawn at
                // m_tagImageXCord.
                if (x_tagImg > 0) {
                    g.drawImage(obj.m_taggedImage, x_tagImg, obj_y + y_offset + 1, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(obj.m_taggedImage, m_tagImageXCord, obj_y + y_offset + 1, Graphics.TOP | Graphics.LEFT);
                }
            }
            // In list view parents show no icon, while non-parents always do.
            if ((m_listViewType == false && obj.m_blnIsParent == true) || obj.m_blnIsParent == false) {
                if (obj.m_Img != null) {
                    int y_offset = m_LineHeight - obj.m_Img.getHeight();
                    y_offset = y_offset > 0 ? y_offset / 2 : 0;
                    g.drawImage(obj.m_Img, x + obj.getIndent(), y + y_offset + 1, Graphics.TOP | Graphics.LEFT);
                }
            }

            if (obj.m_blnIsChecked) {
                int y_offset;
                if (m_placeInVCenter) {
                    y_offset = m_LineHeight - VForm.m_tickImage.getHeight();
                    y_offset = y_offset > 0 ? y_offset / 2 : 0;
                } else {
                    y_offset = 2;
                }
                g.drawImage(VForm.m_tickImage, x + obj.getIndent() - VForm.m_tickImage.getWidth() - 2, y + y_offset, Graphics.TOP | Graphics.LEFT);
            }

            g.setFont(obj.m_font);

            int y_offset = m_SpcBtwLine;

            int StringOrigin = (4 + obj.getIndent() + x);

            if (((m_listViewType == false && obj.m_blnIsParent == true) || !obj.m_blnIsParent) && obj.m_Img != null) {
                StringOrigin = StringOrigin + obj.m_Img.getWidth();

            }

            String t_str = obj.m_strDispName;
            if (m_listViewType) {
                t_str = obj.m_nodeName;
            }

            int dispStringWidth = obj.m_font.stringWidth(t_str);

            if (dispStringWidth > (contentWidth - StringOrigin)) {
                dispString = attachContinuationString(t_str, contentWidth - StringOrigin, obj.m_font);
            } else {
                dispString = t_str;
            }

            g.setColor(obj.getForeColor());
            if (this.m_ignoreNewlineChar) {
                dispString = substitute(dispString, "\n", "");
            }
            // Anchored at the bottom, one font height below the row top plus the line spacing.
            g.drawString(dispString, StringOrigin, y + y_offset + obj.m_font.getHeight(), Graphics.BOTTOM | Graphics.LEFT);

            // The post-text image and the node text are only drawn when the name fit without
            // truncation, so the name's full width gives their x.
            if (dispStringWidth <= contentWidth - StringOrigin && obj.flag_setPostTextImage) {
                g.drawImage(obj.postTextImage, StringOrigin + dispStringWidth + 2, (y + y_offset - 2), Graphics.TOP | Graphics.LEFT);
            }

            if (dispStringWidth <= (contentWidth - StringOrigin)) {
                if (obj.m_strNodeText != null) {

                    if (!obj.m_strNodeText.equals(VFormCanvas.EMPTY_STRING)) {
                        StringBuffer str = new StringBuffer();
                        str.append(m_strSeperator);

                        str.append(obj.m_strNodeText);

                        g.setFont(obj.m_txtFont);
                        g.setColor(obj.m_textColorCode);

                        int textWidth = obj.m_txtFont.stringWidth(str.toString());

                        if (textWidth > (contentWidth - StringOrigin - dispStringWidth)) {
                            str = attachContinuationString(str, contentWidth - StringOrigin - dispStringWidth, obj.m_txtFont);
                        }

                        if (this.m_ignoreNewlineChar) {

                            g.drawString(substitute(str.toString(), "\n", ""), StringOrigin + obj.m_font.stringWidth(t_str), y + y_offset + obj.m_txtFont.getHeight() + (m_LineHeight / 4), Graphics.BOTTOM | Graphics.LEFT);
                        } else {

                            g.drawString(str.toString(), StringOrigin + obj.m_font.stringWidth(t_str), y + y_offset + obj.m_txtFont.getHeight() + (m_LineHeight / 4), Graphics.BOTTOM | Graphics.LEFT);
                        }
                        str = null;
                    }
                    dispString = null;
                    // The paint callback runs on every path after the item is drawn.
                    if (m_sendPaintCallback) {
                        VFormCanvas.objCanvas.paintCallBack(g, x, y, obj, false, this);
                    }

                    g = null;
                    obj = null;
                    return;
                } else {
                    if (m_sendPaintCallback) {
                        VFormCanvas.objCanvas.paintCallBack(g, x, y, obj, false, this);
                    }
                    dispString = null;
                    obj = null;
                    g = null;
                    return;
                }

            } else {
                if (m_sendPaintCallback) {
                    VFormCanvas.objCanvas.paintCallBack(g, x, y, obj, false, this);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dispString = null;
        obj = null;
        g = null;
    }

    /**
     * The method sets whether the newline characters should be rendered or ignored.
     */
    public void setIgnoreNewlineChar(boolean p_ignoreNewlineChar) {
        m_ignoreNewlineChar = p_ignoreNewlineChar;
    }

    /**
     * The method substitutes all occurrences of a substring from the specified pattern
     * string.
     */
    public static String substitute(String text, String match, String subst) {

        if (text.indexOf(match) != -1) {
            int pos;
            int fromIndex = 0;

            StringBuffer sbuff = new StringBuffer(text);
            int substLen = subst.length();
            int matchLen = match.length();

            // The search resumes after the inserted text, so a replacement that contains the match
            // is not rescanned. Example: substitute("a\nb\n", "\n", "") gives "ab". text and match
            // must not be null.
            while (0 <= (pos = sbuff.toString().indexOf(match, fromIndex))) {
                sbuff.delete(pos, pos + matchLen);
                sbuff.insert(pos, subst);
                fromIndex = pos + substLen;
            }
            return sbuff.toString();
        }
        return text;
    }

    Vector limitNoOfLines(Vector strVec, int noOfLines) {
        if (strVec.size() <= noOfLines) {
            return strVec;
        }
        // Truncates strVec in place and returns the same vector. When it has more than noOfLines
        // lines, noOfLines must be at least 1. The last kept line loses up to 3 characters and
        // gets the continuation string. Example: limit 2 on "abc def", "ghi jkl", "mno" keeps "abc
        // def" and "ghi " plus the continuation string.
        strVec.setSize(noOfLines);
        StringBuffer temp = new StringBuffer();
        temp = temp.append((String) strVec.elementAt(noOfLines - 1));
        // Lines of 3 characters or fewer are not shortened before the continuation string is
        // added.
        if (temp.length() > 3) {
            temp.setLength(temp.length() - 3);
        }
        temp.append(VFormCanvas.CONTINUATION_STRING);
        strVec.removeElementAt(noOfLines - 1);
        strVec.insertElementAt(temp.toString(), noOfLines - 1);

        temp = null;
        return strVec;
    }

    /* drawItemWithConstLines draws a non-focused item of the tree
     * using the constant number of lines.
     */
    void drawItemWithConstLines(Graphics g, VTreeNode obj, int p_y) {
        System.out.println("Inside drawItemWithConstLines**********************************");
        int x = XPOS;
        int obj_y = p_y;
        Vector strV = null;
        boolean drawObjectText = false;
        int StringOffset = 4 + obj.getIndent() + x;
        int noOfLines = 1;
        if (((m_listViewType == false && obj.m_blnIsParent == true) || !obj.m_blnIsParent) && obj.m_Img != null) {
            StringOffset = StringOffset + obj.m_Img.getWidth();
        }

        Vector Vdisp = getWrappedText(obj.m_strDispName, contentWidth - StringOffset, 0, obj.m_font);
        noOfLines = Vdisp.size();
        int strTextOffset = obj.m_font.stringWidth((String) Vdisp.elementAt(Vdisp.size() - 1)) + 2;
        if (obj.m_strNodeText != null && !obj.m_strNodeText.equals(VFormCanvas.EMPTY_STRING)) {
            // Same choice as in the focused box: node text shares the last name line when it fits
            // with a 10 px margin. Otherwise it moves to a new line at offset 2. An exact tie at
            // the margin takes the last branch, which does both.
            if (strTextOffset < contentWidth - StringOffset - 10 && strTextOffset > 0) {
                noOfLines--;
            } else if (strTextOffset > contentWidth - StringOffset - 10 && strTextOffset > 0) {
                strTextOffset = 2;
            } else {
                noOfLines--;
                strTextOffset = 2;
            }

            // If the name alone fills the constant line count, the name is cut with a continuation
            // mark and the node text is not drawn.
            if (noOfLines >= m_constNoOfLines) {
                noOfLines = m_constNoOfLines;
                Vdisp = limitNoOfLines(Vdisp, noOfLines);
            } else {
                boolean BreakWord = false;
                String strDisp = VFormCanvas.EMPTY_STRING;
                drawObjectText = true;
                if (obj.m_strNodeText.indexOf(VFormCanvas.SPACE_STRING) < 0) {
                    BreakWord = true;
                }
                strDisp = new StringBuffer().append(m_strSeperator).append(obj.m_strNodeText).toString();
                strV = getWrappedText(strDisp, contentWidth - StringOffset, strTextOffset, obj.m_txtFont);

                if (strV != null) {
                    if (strV.size() != 0) {
                        // The node text gets the lines the name leaves over. Example: constant 3
                        // and a 1-line name give it 2 lines.
                        noOfLines = m_constNoOfLines - noOfLines;
                        if (noOfLines < 0) {
                            noOfLines = 0;
                        }
                        if (noOfLines > 0) {
                            strV = limitNoOfLines(strV, noOfLines);
                            noOfLines = m_constNoOfLines;
                        }
                    } else {
                        noOfLines = m_constNoOfLines;
                        Vdisp = limitNoOfLines(Vdisp, noOfLines);
                    }
                } else {
                    noOfLines = m_constNoOfLines;
                    strV = new Vector();
                    Vdisp = limitNoOfLines(Vdisp, noOfLines);
                }
            }
        }
        // Every unfocused item box is at least the constant line count tall.
        if (noOfLines < m_constNoOfLines) {
            noOfLines = m_constNoOfLines;
        }

        g.setColor((int) m_SelectedBackColor);
        if (obj.m_blnIsOpaque) {
            g.setColor(obj.getBackColor());

            g.fillRect(x, obj_y, contentWidth, (noOfLines * m_LineHeight) + 1);
        }
        g.setColor(0x8B3E2F);
        g.drawRect(x, obj_y, contentWidth, (noOfLines * m_LineHeight) + 1);

        if (((m_listViewType == false && obj.m_blnIsParent == true) || !obj.m_blnIsParent) && obj.m_Img != null) {
            int y_offset = m_LineHeight - obj.m_Img.getHeight();
            y_offset = y_offset > 0 ? y_offset / 2 : 0;
            System.out.println("TEST 1");
            g.drawImage(obj.m_Img, x + obj.getIndent(), obj_y + y_offset + 1, Graphics.TOP | Graphics.LEFT);
        }

        if (obj.m_blnIsChecked) {
            int y_offset;
            if (m_placeInVCenter) {
                y_offset = m_LineHeight - VForm.m_tickImage.getHeight();
                y_offset = y_offset > 0 ? y_offset / 2 : 0;
            } else {
                y_offset = 2;
            }
            System.out.println("TEST 2");
            g.drawImage(VForm.m_tickImage, x + obj.getIndent() - VForm.m_tickImage.getWidth() + 2, obj_y + y_offset, Graphics.TOP | Graphics.LEFT);
        }

        if (obj.getTagged() && obj.m_taggedImage != null) {
            int y_offset;
            if (m_placeInVCenter) {
                y_offset = m_LineHeight - obj.m_taggedImage.getHeight();
                y_offset = y_offset > 0 ? y_offset / 2 : 0;
            } else {
                y_offset = 2;
            }
            System.out.println("TEST 3");
            g.drawImage(obj.m_taggedImage, x + obj.getIndent() - obj.m_taggedImage.getWidth() - 1, obj_y + y_offset + 1, Graphics.TOP | Graphics.LEFT);
        }

        int y_offset = m_SpcBtwLine;
        int y = (obj_y + y_offset);

        y = drawString(g, Vdisp, 0, StringOffset, y, obj.m_font, obj.getForeColor(), obj.m_font.getHeight());
        if (obj.m_strNodeText != null && drawObjectText) {
            // drawString's return value is the next y. Stepping back one line puts node text that
            // continues the last name line on the same row.
            if (strTextOffset > 2) {
                y = y - m_LineHeight;
            }
            y = drawString(g, strV, strTextOffset, StringOffset, y, obj.m_txtFont, obj.getForeColor(), obj.m_txtFont.getHeight());

        }
        obj = null;
        Vdisp = null;
        strV = null;
        g = null;
    }

    StringBuffer attachContinuationString(StringBuffer str, int allowedWidth, Font font) {
        try {
            int StringWth = font.stringWidth(str.toString());

            // Average of a wide and a narrow glyph, used as an estimate of one character's width.
            // Example: W 10 px and i 4 px give 7.
            int chrwidth = (font.stringWidth("W") + font.stringWidth("i")) / 2;
            // Space narrower than one character holds only the continuation string.
            if (allowedWidth < chrwidth) {
                return new StringBuffer(VFormCanvas.CONTINUATION_STRING);
            }
            // One estimated character width is kept back for the continuation string. Example: 75
            // px with 7 px characters leaves 68 px and a first try of 68 / 7 = 9 characters.
            allowedWidth = allowedWidth - chrwidth;


            int allowedStringWidth = (int) allowedWidth / chrwidth;

            if (StringWth > allowedWidth) {
                // Drops one character per pass until the measured width fits. If the count falls
                // below zero, setLength throws and the loop stops with the text as it stands.
                while (StringWth > allowedWidth) {
                    try {
                        str.setLength(allowedStringWidth);
                    } catch (StringIndexOutOfBoundsException outOfBoundsEx) {
                        outOfBoundsEx.printStackTrace();
                        break;
                    }
                    allowedStringWidth--;
                    StringWth = font.stringWidth(str.toString());
                }
                str.append(VFormCanvas.CONTINUATION_STRING);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }

    /**
     * This method draws rectangle with current Focused for treeNode
     *
     * @param g
     * @param p_y
     *
     *
     */
    void drawFocusedRectangle(Graphics g, int p_y) {
        int x = XPOS;
        int obj_y = p_y;
        int xPosForPostTextImage = 0;

        Vector Vdisp = new Vector();
        Vector m_strV = null;
        boolean drawObjectText = false;

        if (m_ItemList.size() != 0) {
            VTreeNode obj = (VTreeNode) (getFocusedItem());
            int StringOffset = 4 + obj.getIndent() + x;
            xPosForPostTextImage = 4 + obj.getIndent() + x;
            int noOfLines = 1;
            // In the focused box the icon, and its width, is also used for expanded parents,
            // including in list view where unfocused parents show no icon.
            if (((m_listViewType == false && obj.m_blnIsParent == true) || !obj.m_blnIsParent || (obj.m_blnIsParent && obj.m_blnIsExpanded == true)) && obj.m_Img != null) {
                StringOffset = StringOffset + obj.m_Img.getWidth();
                xPosForPostTextImage += obj.m_Img.getWidth();
            }
            boolean stringWrapped = false;
            if (obj.m_font.stringWidth(obj.m_strDispName) > (contentWidth - xPosForPostTextImage)) {
                Vdisp = getWrappedText(obj.m_strDispName, contentWidth - StringOffset, 0, obj.m_font);
                stringWrapped = true;
            } else {
                Vdisp.addElement(obj.m_strDispName);
            }
            if (Vdisp.size() > m_NoOfVisStatusRows) {
                Vdisp = limitNoOfLines(Vdisp, m_NoOfVisStatusRows);
            }
            noOfLines = Vdisp.size();
            // If wrapping gives no lines, the whole name is used as one line, so
            // elementAt(noOfLines - 1) below has an element.
            if (Vdisp.size() == 0) {
                Vdisp.addElement(obj.m_strDispName);
                noOfLines = Vdisp.size();
            }
            // x offset, within the text area, at which node text continues on the last name line:
            // that line's width plus 2.
            int strTextOffset = obj.m_font.stringWidth((String) Vdisp.elementAt(noOfLines - 1)) + 2;
            xPosForPostTextImage += strTextOffset;

            if (obj.m_strNodeText != null && !obj.m_strNodeText.equals(VFormCanvas.EMPTY_STRING)) {

                // Node text that fits after the name shares the last name line, so one line less
                // is counted. Otherwise it starts on a fresh line at offset 2.
                if (strTextOffset < contentWidth - StringOffset - 10 && strTextOffset > 0) {
                    noOfLines--;
                } else {
                    strTextOffset = 2;
                }
                // The node-text line budget is taken before the node text's own lines are added.
                // Example: 4 status rows and a 2-line name whose last line also holds the node
                // text give noOfLines 1 and allowedLines 3. Node text that wraps to 5 lines then
                // gives 6, which is capped to 4, and the node text is cut to 3 lines.
                int allowedLines = m_NoOfVisStatusRows - noOfLines;
                boolean BreakWord = false;
                String strDisp = VFormCanvas.EMPTY_STRING;
                drawObjectText = true;
                if (obj.m_strNodeText.indexOf(VFormCanvas.SPACE_STRING) < 0) {
                    BreakWord = true;
                }
                strDisp = new StringBuffer().append(m_strSeperator).append(obj.m_strNodeText).toString();

                m_strV = getWrappedText(strDisp, contentWidth - StringOffset, strTextOffset, obj.m_txtFont);
                if (m_strV != null) {
                    if (m_strV.size() != 0) {
                        noOfLines = noOfLines + m_strV.size();

                        if (noOfLines > m_NoOfVisStatusRows) {
                            noOfLines = m_NoOfVisStatusRows;
                            // limitNoOfLines shortens m_strV in place, so its return value is not
                            // needed.
                            if (allowedLines > 0) {
                                limitNoOfLines(m_strV, allowedLines);
                            } else {
                                m_strV.removeAllElements();
                            }
                        }
                    } else {
                        noOfLines = noOfLines + 1;
                        m_strV.addElement(strDisp);
                    }
                } else {
                    noOfLines = noOfLines + 1;
                    m_strV = new Vector();
                    m_strV.addElement(strDisp);
                }
            }

            if (m_needConstNoOfLines) {
                if (noOfLines < m_constNoOfLines) {
                    noOfLines = m_constNoOfLines;
                }
            }

            /* Changing noOfLines according to the actual number of obtained lines from the display text.
             * Paint textNode if it is focused and set new ypositions
             */

            if (obj.m_intNoOfLines != noOfLines) {
                obj.m_intNoOfLines = noOfLines;
                VFormCanvas.objCanvas.paint(g);
                return;
            }

            if (isFocus()) {
                if (focusImage != null) {
                    // The focus image is scaled to 1 px wide and the node's height, and the scaled
                    // copy replaces the shared static image. Because the width is 1, j *
                    // getWidth() equals j, so the loop fills one column per pixel from x to
                    // contentWidth, anchored at the bottom of the node box.
                    focusImage = VFormCanvas.scaleImage(focusImage, 1, obj.m_intNoOfLines * m_LineHeight + 1);
                    for (int j = x; j <= contentWidth; j++) {
                        g.drawImage(focusImage, j * focusImage.getWidth(), obj_y + obj.m_intNoOfLines * m_LineHeight + 1, Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else {
                    g.setColor((int) m_SelectedBackColor);
                    g.fillRect(x, obj_y, contentWidth, (obj.m_intNoOfLines * m_LineHeight) + 1);
                }
            } else {
                g.setColor(obj.getTextColor());
                g.fillRect(x, obj_y, contentWidth, (obj.m_intNoOfLines * m_LineHeight) + 1);
            }
            if (isFocus()) {
                g.setColor((int) m_SelectedBorderColor);
                g.drawRect(x, obj_y, contentWidth, obj.m_intNoOfLines * m_LineHeight + 1);
            }
            if (((m_listViewType == false && obj.m_blnIsParent == true) || !obj.m_blnIsParent || (obj.m_blnIsParent && obj.m_blnIsExpanded == true)) && obj.m_Img != null) {
                int y_offset = m_LineHeight - obj.m_Img.getHeight();
                y_offset = y_offset > 0 ? y_offset / 2 : 0;
                g.drawImage(obj.m_Img, x + obj.getIndent(), obj_y + y_offset + 1, Graphics.TOP | Graphics.LEFT);
            }

            if (obj.m_blnIsChecked) {
                int y_offset;
                if (m_placeInVCenter) {
                    y_offset = m_LineHeight - VForm.m_tickImage.getHeight();
                    y_offset = y_offset > 0 ? y_offset / 2 : 0;
                } else {
                    y_offset = 2;
                }
                g.drawImage(VForm.m_tickImage, x + obj.getIndent() - VForm.m_tickImage.getWidth() - 2, obj_y + y_offset, Graphics.TOP | Graphics.LEFT);

            }
            if (obj.getTagged() && obj.m_taggedImage != null && !obj.m_blnIsChecked) {
                int y_offset;
                if (m_placeInVCenter) {
                    y_offset = m_LineHeight - obj.m_taggedImage.getHeight();
                    y_offset = y_offset > 0 ? y_offset / 2 : 0;
                } else {
                    y_offset = 2;
                }
                int x_tagImg = x + obj.getIndent() - obj.m_taggedImage.getWidth() - 1;
                if (x_tagImg > 0) {
                    g.drawImage(obj.m_taggedImage, x_tagImg, obj_y + y_offset + 1, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(obj.m_taggedImage, m_tagImageXCord, obj_y + y_offset + 1, Graphics.TOP | Graphics.LEFT);
                }
            }

            int y_offset = m_SpcBtwLine;
            int y = (obj_y + y_offset);
            if (isFocus()) {
                drawString(g, Vdisp, 0, StringOffset, y, obj.m_font, m_SelectedForeColor, obj.m_font.getHeight(), m_LineHeight);
            } else {
                drawString(g, Vdisp, 0, StringOffset, y, obj.m_font, obj.getForeColor(), obj.m_font.getHeight(), m_LineHeight);
            }
            if (obj.flag_setPostTextImage) {
                if (stringWrapped) {
                    g.drawImage(obj.postTextImage, xPosForPostTextImage + 2, (y + m_LineHeight - 4), Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(obj.postTextImage, xPosForPostTextImage + 2, y, Graphics.TOP | Graphics.LEFT);
                }
            }
            y += (Vdisp.size() * m_LineHeight);

            if (obj.m_strNodeText != null && drawObjectText) {
                // When the node text continues on the last name line, y steps back one line so
                // both share a row.
                if (strTextOffset > 2) {
                    y = y - m_LineHeight;
                }
                if (isFocus()) {
                    y = drawString(g, m_strV, strTextOffset, StringOffset, y, obj.m_txtFont, m_SelectedForeColor, obj.m_txtFont.getHeight(), m_LineHeight);

                } else {
                    y = drawString(g, m_strV, strTextOffset, StringOffset, y, obj.m_txtFont, obj.getForeColor(), obj.m_txtFont.getHeight(), m_LineHeight);
                }
                if (obj.flag_setPostTextImage) {

                    g.drawImage(obj.postTextImage, xPosForPostTextImage + 2, (y + m_LineHeight / 4 - 2), Graphics.TOP | Graphics.LEFT);
                }
            }
            if (m_sendPaintCallback) {
                VFormCanvas.objCanvas.paintCallBack(g, x, obj_y, obj, false, this);
            }
        }
        VTreeNode obj = null;
        Vdisp = null;
        m_strV = null;
        g = null;
    }

    /**
     * @param g graphics object on which the tree node should be drawn
     */
    void setNoOfVisibleLines(Graphics g) {
        int y = YPOS + 1;
        if (m_ItemList.size() == 0) {
            return;
        }
        VTreeNode selectedobj = getFocusedItem();

        int FocusedIndx = getFocusedItemIndx();
        // Rows are laid out from m_FirstIndx until the next one-line row would pass the bottom.
        // m_LastIndx ends at the last item whose row was started.
        for (int i = m_FirstIndx; i < m_ItemList.size(); i++) {
            VTreeNode obj = (VTreeNode) m_ItemList.elementAt(i);

            int newy = y + m_LineHeight;
            if (newy > HEIGHT + YPOS) {
                break;
            }
            m_LastIndx = i;

            if (selectedobj != null) {
                if ((obj.equals(selectedobj) && i == FocusedIndx)) {
                    // m_scrollCheck is set by pointer events. While it is set, the focused node is
                    // not forced into view, so a position scrolled with the pointer is kept.
                    // keyPressed clears it again.
                    if (!m_scrollCheck) {
                        newy = y + (selectedobj.m_intNoOfLines * m_LineHeight);
                        if (newy > (HEIGHT + YPOS + 2)) {
                            // Last row at which the focused node still fits in full. Example:
                            // HEIGHT 200, line 20 gives 10 rows; a 3-line focused node gives 7. If
                            // m_RectAt is 8, the shift is 1.
                            int newRectAt = (HEIGHT / m_LineHeight) - selectedobj.m_intNoOfLines;
                            int shift = m_RectAt - newRectAt;
                            int shift2 = m_RectScroll - newRectAt;
                            if (shift > 0) {
                                // Raising m_FirstIndx by the shift while m_RectAt drops by the
                                // same amount keeps m_FirstIndx + m_RectAt, the focused index,
                                // unchanged. m_LastIndx is recomputed before the synchronous
                                // repaint so the new window is used.
                                m_FirstIndx = m_FirstIndx + (shift);
                                setNoOfVisibleLines(selectedobj, FocusedIndx);
                                m_RectAt = newRectAt;
                                VFormCanvas.objCanvas.paint(g);
                                break;
                            } else if (shift2 > 0) {
                                m_FirstIndx = m_FirstIndx + (shift2);
                                setNoOfVisibleLines(selectedobj, FocusedIndx);
                                m_RectScroll = newRectAt;
                                m_parentForm.repaint();
                            }
                            break;
                        }
                    }
                    drawFocusedRectangle(g, y);
                    y += (selectedobj.m_intNoOfLines * m_LineHeight);
                } else {
                    drawItem(g, obj, y); // draws the item
                    y += m_LineHeight;
                }
            } else //set Height according to no of Lines
            {
                drawItem(g, obj, y); // draws the item
                y += m_LineHeight;
            }

            obj = null;
        }
        selectedobj = null;
        g = null;

        // The top and end flags are only refreshed while the tree has focus. Top means row 0 of an
        // unscrolled window. End means focus on the last visible row while that row holds the
        // final item.
        if (isFocus()) {
            m_ReachedTop = false;
            m_ReachedEnd = false;
            if (m_RectAt == 0) { //Check if it is the top most Element of the tree
                if (m_FirstIndx == 0) {
                    m_ReachedTop = true;
                }
            }
            if (m_RectAt == (m_LastIndx - m_FirstIndx)) { //Check if it is the Bottom most Element of the tree
                if (m_LastIndx == m_ItemList.size() - 1) {
                    m_ReachedEnd = true;
                }
            }
        }
    }

    /**
     * This method is used to display constant no of lines for the tree.
     *
     * @param g : It is the object that renders the node details.
     *
     */
    void setConstNoOfVisibleLines(Graphics g) {
        int y = YPOS;
        if (m_ItemList.size() == 0) {
            return;
        }
        VTreeNode selectedobj = getFocusedItem();

        int FocusedIndx = getFocusedItemIndx();
        // Items are drawn until the next one would pass the bottom by more than 2 px, as
        // setConstNoOfVisibleLines(VTreeNode, int) computes; m_LastIndx ends at the last one drawn.
        for (int i = m_FirstIndx; i < m_ItemList.size(); i++) {
            int noOfLines = m_constNoOfLines;
            VTreeNode obj = (VTreeNode) m_ItemList.elementAt(i);

            // Unfocused items take the constant line count. The exception is a node whose stored
            // count is 2 or more but below the constant, which keeps its own count. Each unfocused
            // item adds a 1 px gap.
            if (m_constNoOfLines > obj.m_intNoOfLines && obj.m_intNoOfLines >= 2) {
                noOfLines = obj.m_intNoOfLines;
            }
            int newy = y + (noOfLines * m_LineHeight);
            if (newy > (HEIGHT + YPOS + 2)) {
                break;
            }
            m_LastIndx = i;

            if (selectedobj != null) {
                if ((obj.equals(selectedobj) && i == FocusedIndx)) {
                    if (!m_scrollCheck) {
                        newy = y + (selectedobj.m_intNoOfLines * m_LineHeight);
                        if (newy > (HEIGHT + YPOS + 2)) {
                            // Row index at which the focused node's full height fits, in
                            // constant-line mode; all divisions are integer. Example: HEIGHT 200,
                            // line 20, const 2, focused node 3 lines: 200 / (40 - 3) = 5, 5 / 2 =
                            // 2, minus 1 gives 1.
                            int newRectAt = ((HEIGHT / (m_LineHeight * m_constNoOfLines - selectedobj.m_intNoOfLines)) / (m_constNoOfLines)) - 1;
                            int shift = m_RectAt - newRectAt;
                            int shift2 = m_RectScroll - newRectAt;
                            if (shift > 0) {
                                m_FirstIndx = m_FirstIndx + (shift);
                                setConstNoOfVisibleLines(selectedobj, FocusedIndx);
                                m_RectAt = newRectAt;
                                VFormCanvas.objCanvas.paint(g);
                                break;
                            } else if (shift2 > 0) {
                                m_FirstIndx = m_FirstIndx + (shift2);
                                setConstNoOfVisibleLines(selectedobj, FocusedIndx);
                                m_RectScroll = newRectAt;
                                m_parentForm.repaint();
                            }
                            break;
                        }
                    }
                    drawFocusedRectangle(g, y);
                    y += (selectedobj.m_intNoOfLines * m_LineHeight);
                } else {
                    drawItemWithConstLines(g, obj, y); // draws the item
                    y += (noOfLines * m_LineHeight) + 1;

                }
            } else //set Height according to no of Lines
            {
                drawItemWithConstLines(g, obj, y); // draws the item
                y += (noOfLines * m_LineHeight) + 1;
            }

            obj = null;
        }
        selectedobj = null;
        g = null;

        // Unlike the variable-line layout, the flags are refreshed here even without focus.
        m_ReachedTop = false;
        m_ReachedEnd = false;
        if (m_RectAt == 0) { //Check if it is the top most Element of the tree
            if (m_FirstIndx == 0) {
                m_ReachedTop = true;
            }
        }
        if (m_RectAt == (m_LastIndx - m_FirstIndx)) { //Check if it is the Bottom most Element of the tree
            if (m_LastIndx == m_ItemList.size() - 1) {
                m_ReachedEnd = true;
            }
        }
    }

    /**
     * This method computes the last visible index for the tree with constant no of lines.
     *
     * @param selectedobj : Current focused node
     *
     * @param FocusedIndx :Index of Current focussed node
     *
     */
    void setConstNoOfVisibleLines(VTreeNode selectedobj, int FocusedIndx) {
        int y = YPOS;

        for (int i = m_FirstIndx; i < m_ItemList.size(); i++) {
            int noOfLines = m_constNoOfLines;
            VTreeNode obj = (VTreeNode) m_ItemList.elementAt(i);

            if (m_constNoOfLines > obj.m_intNoOfLines && obj.m_intNoOfLines >= 2) {
                noOfLines = obj.m_intNoOfLines;
            }

            int newy = y + (noOfLines * m_LineHeight);
            // The same layout as drawing, but only m_LastIndx is computed. A 2 px overshoot at the
            // bottom is tolerated.
            if (newy > (HEIGHT + YPOS + 2)) {
                break;
            }

            m_LastIndx = i;

            if ((obj.equals(selectedobj) && i == FocusedIndx)) {
                newy = y + (selectedobj.m_intNoOfLines * m_LineHeight);
                if (newy > (HEIGHT + YPOS + 2)) {
                    break;
                }
                y += (selectedobj.m_intNoOfLines * m_LineHeight);
            } else {
                y += (noOfLines * m_LineHeight) + 1;
            }
            obj = null;
        }
        selectedobj = null;

    }

    /**
     * This method computes the last visible index for the tree.
     *
     * @param selectedobj : Current focused node
     *
     * @param FocusedIndx :Index of Current focussed node
     *
     */
    void setNoOfVisibleLines(VTreeNode selectedobj, int FocusedIndx) {
        int y = YPOS;

        for (int i = m_FirstIndx; i < m_ItemList.size(); i++) {
            VTreeNode obj = (VTreeNode) m_ItemList.elementAt(i);

            // Mirrors setNoOfVisibleLines(Graphics) without drawing. Rows are one line, the
            // focused node uses its own count, and a 2 px overshoot is tolerated.
            int newy = y + m_LineHeight;
            if (newy > HEIGHT + YPOS + 2) {
                break;
            }

            m_LastIndx = i;

            if ((obj.equals(selectedobj) && i == FocusedIndx)) {
                newy = y + (selectedobj.m_intNoOfLines * m_LineHeight);
                if (newy > (HEIGHT + YPOS + 2)) {
                    break;
                }
                y += (selectedobj.m_intNoOfLines * m_LineHeight);
            } else {
                y += m_LineHeight;
            }
            obj = null;
        }
        selectedobj = null;
    }

    /**
    This method is used to traverse on the tree in the upward direction.

    @return true if the first or top Element of the TreeView has been reached.
     */
    public boolean traverseUp() {
        if (getFocusedItem() == null) {
            return true;
        }
        goToNeighbouringItem(true);

        return m_ReachedTop;
    }

    /**
    This method is used to traverse on the tree in the Down direction.

    @return true if the last or bottom most Element of the TreeView has been reached.
     */
    public boolean traverseDown() {
        if (getFocusedItem() == null) {
            return true;
        }
        goToNeighbouringItem(false);

        return (m_ReachedEnd);
    }

    /**
     * This method is used to perform the VTreeView action when a Key is pressed on the
     * Key pad.
     *
     * @param keyCode
     */
    public void keyPressed(int keyCode) {


        // A key press ends pointer-scroll mode, so layout again pulls the focused node into view.
        m_scrollCheck = false;

        int gameAction = VFormCanvas.objCanvas.getGameAction(keyCode);
        if (gameAction == Canvas.UP) {
            // Traversal runs before the key is passed on, so the canvas sees the new focus.
            traverseUp();

            VFormCanvas.objCanvas.keyPressEvents(keyCode);

        } else if (gameAction == Canvas.DOWN) {
            traverseDown();

            VFormCanvas.objCanvas.keyPressEvents(keyCode);

        } else if (gameAction == Canvas.FIRE) {
            if (getFocusedItem() == null) {
                return;
            }
            // getFocusedItem above may have corrected m_FirstIndx and m_RectAt, so this index is
            // in range.
            VTreeNode obj = (VTreeNode) m_ItemList.elementAt(m_FirstIndx + m_RectAt);
            //this is to avoid the sticky key problem
            if (obj.m_blnIsParent) {
                // A parent whose children are all hidden is not toggled, since expanding it would
                // show nothing.
                if (!areAllNodesHiddenForAParent(obj)) {
                    collapseExpand(obj);
                }
            }

            VFormCanvas.objCanvas.keyPressEvents(keyCode);

        } else if (keyCode == KEYCODE_ENTER || KEY_FIRE == keyCode || keyCode == VForm.keyCodeForCallKeyInNokia) {
            if (getFocusedItem() == null) {
                return;
            }
            VTreeNode obj = (VTreeNode) m_ItemList.elementAt(m_FirstIndx + m_RectAt);
            //this is to avoid the sticky key problem
            if (obj.m_blnIsParent) {
                if (!areAllNodesHiddenForAParent(obj)) {
                    collapseExpand(obj);
                }
            }
            VFormCanvas.objCanvas.keyPressEvents(keyCode);
        } else if (keyCode == -8 || keyCode == 8) {
            VFormCanvas.objCanvas.keyPressEvents(keyCode);
        }
    }

    /**
     * This method returns true if all nodes are hiddedn for a parent node.
     *
     * @param p_parentNode
     *
     * @return
     */
    public boolean areAllNodesHiddenForAParent(VTreeNode p_parentNode) {
        Vector t_childvec = p_parentNode.getVchild();
        VTreeNode t_child = null;
        if (t_childvec != null) {
            for (int i = 0; i < t_childvec.size(); i++) {
                t_child = (VTreeNode) t_childvec.elementAt(i);
                if (!t_child.getIsHidden()) {
                    return false;
                }
            }
        }
        // Also true for a parent with no child vector or an empty one.
        return true;
    }

    /**
     * This methods overrides the keyRepeated method and is used to traverse up or down on the tree.
     *
     *
     * @param keyCode
     */
    public void keyRepeated(int keyCode) {
        // Only up and down repeat. A held fire key does not toggle a parent again, and
        // m_scrollCheck is left as it is.
        int gameAction = VFormCanvas.objCanvas.getGameAction(keyCode);
        if (gameAction == Canvas.UP) {
            traverseUp();

            VFormCanvas.objCanvas.keyPressEvents(keyCode);

        } else if (gameAction == Canvas.DOWN) {
            traverseDown();

            VFormCanvas.objCanvas.keyPressEvents(keyCode);

        }


    }

    /**
     * This method is used to perform the collapse and expand of the child nodes
     * of the tree's parent node.
     *
     *
     * @param obj
     *
     */
    public void collapseExpand(VTreeNode obj) {
        obj.expandCollapse();
    }

    /**
     * Sets the focus to the original position in the tree.
     * */
    public void setFocusAtOrigin() {
        m_FirstIndx = 0;
        m_RectAt = 0;
        m_ReachedEnd = false;
        m_ReachedTop = true;
        m_RectScroll = 0;
    }

    /**
     * Returns a parent node of a given VTreeNode.
     *
     * @param obj
     *
     */
    public VTreeNode getParentNodeTrv(VTreeNode obj) {
        // The search starts from the focused index, not from obj's position. The first earlier
        // parent with a matching node anywhere in its subtree wins. Focus on index 0 returns obj
        // itself, and no match returns null.
        int indx = getFocusedItemIndx();
        if (indx == 0) {
            return obj;
        }
        indx = indx - 1;
        while (indx >= 0) {
            VTreeNode PrevObj = (VTreeNode) m_ItemList.elementAt(indx);
            if (PrevObj.m_blnIsParent) {
                if (getBuddyNode(PrevObj.getVchild(), obj.getTag(), obj.getNodeName()) != null) {
                    obj = null;
                    return PrevObj;
                }
            }
            indx--;
        }
        obj = null;
        return null;
    }

    /**
     * This method is used to search the treeNode object and returns the information of a particular node.
     * object i.e. node whose service ID or tag and Username is passed.
     *
     * @param   vParent Vector holding the Hierarchial List of the TreeView.
     *
     * @param   p_ServiceID TreeView Node ID (can hold the ID of the node/buddy).
     *
     * @param   p_Username Holds the userName (Name of the TreeNode).
     *
     * @return  returns TreeNode object holding the
     */
    public VTreeNode getBuddyNode(Vector vParent, Object p_ServiceID, String p_Username) {
        /* Checks the hierarchial list of p_Parent if the p_ServiceID,
         * Username is present in that list if present it returns the node containing that p_ServiceID or userName combination else it return null.
         */
        if (vParent == null) {
            return null;
        }

        for (int i = 0; i < vParent.size(); i++) {
            VTreeNode node = (VTreeNode) vParent.elementAt(i);
            if (node != null) {
                // A node matches by name and tag when it has a tag. A parent also matches by name
                // alone, whatever its tag. The search is depth-first and returns the first match.
                if (node.m_objTag != null && node.getNodeName().equals(p_Username) && node.getTag().equals(p_ServiceID)) {
                    vParent = null;
                    return node;
                } else if (node.m_blnIsParent) {
                    if (node.getNodeName().equals(p_Username)) {
                        vParent = null;
                        return node;
                    }

                    Vector p_buddiesInGroup = node.getVchild();
                    VTreeNode subNode = getBuddyNode(p_buddiesInGroup, p_ServiceID, p_Username);
                    if (subNode != null) {
                        vParent = null;
                        node = null;
                        p_buddiesInGroup = null;
                        return subNode;
                    }
                }
            }
        }
        vParent = null;
        return null;
    }

    /**
     * This method is used to search the treeNode object and returns the information .
     *
     * @param vParent:Vector holding the Hierarchial List of the TreeView.
     *
     * @param p_Tag
     *
     * @param p_Username:Hold the userName (Name of the TreeNode).
     *
     * @return:returns TreeNode object holding the
     *
     */
    public VTreeNode getSpecificGroupNode(Vector vParent, Object p_Tag, String p_Username) {
        /* Checks the hierarchial list of p_Parent if the p_Tag,
         * Username is present in that list if present it returns the node containing that p_Tag or userName combination else it return null.
         */
        if (vParent == null) {
            return null;
        }

        for (int i = 0; i < vParent.size(); i++) {
            VTreeNode node = (VTreeNode) vParent.elementAt(i);
            if (node != null) {
                // Like getBuddyNode, except that parents do not match by name alone.
                if (node.m_objTag != null && node.getNodeName().equals(p_Username) && node.getTag().equals(p_Tag)) {
                    p_Username = null;
                    p_Tag = null;
                    vParent = null;
                    return node;
                } else if (node.m_blnIsParent) {
                    Vector p_buddiesInGroup = node.getVchild();
                    VTreeNode subNode = getSpecificGroupNode(p_buddiesInGroup, p_Tag, p_Username);
                    if (subNode != null) {
                        p_Username = null;
                        p_Tag = null;
                        vParent = null;
                        node = null;
                        return subNode;
                    }
                }
                node = null;
            }

        }
        p_Username = null;
        p_Tag = null;
        vParent = null;
        return null;
    }

    /**
     * This function will find a TreeNode having ServiceID as p_ServiceID and Username as p_Username.All the TreeNodes
     * having the given values will be put in the returned Vector.
     * 'IMPORTANT' : Order of the Elements in returned Vector Is NOT guaranteed.
     *
     * @param   vParent:Vector of the TreeNode Elements.It also holds the hierarchial list.
     *
     * @param   p_ServiceID : The TreeNode service Id.
     *
     * @param   p_Username : The TreeNode Username(Name).
     *
     * @param   parentVec
     *
     * @return  Vector holding the list with the ServiceID  and UserName (p_ServiceID, p_Username).
     */
    public Vector getBuddyNodeVect(Vector vParent, Object p_ServiceID, String p_Username, Vector parentVec) {
        Vector buddyNodeVec = new Vector();
        // Only one level is scanned. Each top-level parent contributes at most the first match in
        // its subtree, and top-level leaves match by name and tag. vParent must not be null.
        for (int i = 0; i < vParent.size(); i++) {
            VTreeNode node = (VTreeNode) vParent.elementAt(i);
            if (node != null) {
                if (node.m_blnIsParent) {

                    Vector p_buddiesInGroup = node.getVchild();
                    VTreeNode subNode = getBuddyNode(p_buddiesInGroup, p_ServiceID, p_Username);
                    if (subNode != null) {
                        buddyNodeVec.addElement(subNode);
                        if (parentVec != null) {
                            // Groups are only added for matches found under a parent, so parentVec
                            // lines up with buddyNodeVec only when no top-level leaf matched.
                            parentVec.addElement(node);
                        }
                    }
                } else {
                    if (node.getTag() != null && node.getNodeName().equals(p_Username) && node.getTag().equals(p_ServiceID)) {
                        buddyNodeVec.addElement(node);
                    }
                }
            }
        }
        p_Username = null;
        p_ServiceID = null;
        vParent = null;
        parentVec = null;
        return buddyNodeVec;
    }

    /**
     * This method returns the node with the given name if it is present in the Parent Vector, otherwise null.
     *
     * @param nodeName:String containing the name of the node
     *
     * @param parentVector
     *
     * @return
     */
    public VTreeNode isNodePresent(String nodeName, Vector parentVector) {

        VTreeNode nodeObj;

        // First node with this name in this vector only, with no descent into children.
        for (int i = 0; i < parentVector.size(); i++) {
            nodeObj = (VTreeNode) parentVector.elementAt(i);
            if (nodeObj.getNodeName().equals(nodeName)) {
                nodeName = null;
                parentVector = null;
                return nodeObj;
            }

        }
        nodeName = null;
        parentVector = null;
        return null;
    }

    /**
     * This method returns the Node which is currently focused in the TreeView.
     *
     * @return
     */
    public VTreeNode getFocusedItem() {
        if (isFocus() == false) {
            return null;
        }
        if (m_ItemList != null) {
            if (m_ItemList.size() == 0) {
                return null;
            }
        }

        VTreeNode obj = null;

        try {
            if ((m_FirstIndx + m_RectAt) < m_ItemList.size()) {
                obj = (VTreeNode) m_ItemList.elementAt(m_FirstIndx + m_RectAt);
            } else { //set focus At previous Object
                // An index past the end can follow deletions. The window, or the row if not on row
                // 0, steps back by one, and the last item is returned. This getter therefore
                // changes the scroll state.
                if (m_RectAt == 0) {
                    if (m_FirstIndx > 0) {
                        if ((m_FirstIndx) > 0) {
                            m_FirstIndx--;
                            m_LastIndx--;
                        }
                    }
                } else {
                    m_RectAt--;
                }

                m_RectScroll = m_RectAt;
                obj = (VTreeNode) m_ItemList.elementAt(m_ItemList.size() - 1);
            }
        } catch (ArrayIndexOutOfBoundsException aiobEx) {
            aiobEx.printStackTrace();
            setFocusAtOrigin();
            m_parentForm.repaint();

        } catch (NullPointerException nullEx) {
            // A null m_ItemList ends here: focus returns to the origin and null is returned.
            setFocusAtOrigin();
            m_parentForm.repaint();
        } catch (Exception ex) {
        }

        return obj;
    }

    /**
     * This method returns the Index of the focused Element in the contact List.
     *
     * @return
     */
    public int getFocusedItemIndx() {
        if (m_ItemList.size() == 0) {
            return -1;
        }

        if (m_RectAt < m_ItemList.size()) {
            return m_FirstIndx + m_RectAt;
        } else {
            return m_FirstIndx + m_RectAt - 1;
        }
    }

    /**
    Traverses the focus up and down. For a particular node , when goToNeighbouringItem()
    is called with true, the focus is traversed to the preceding node and for false, it is traversed to the
    next node and updates the index of m_Rect accordingly.
     */
    public void goToNeighbouringItem(boolean ifUpper) {
        try {
            if (ifUpper) { //upward movement
                // checkEventflag is set by pointer events and cleared at the end of paint(). It
                // selects whether a step moves the focus row (keys) or only the scroll row
                // (pointer).
                if (!checkEventflag) {
                    // Key-driven move up from the top row scrolls the window up one item and
                    // leaves m_RectAt at 0, so the item above becomes focused.
                    if (m_RectAt == 0) {
                        if (m_FirstIndx > 0) {
                            if ((m_FirstIndx) > 0) {
                                m_FirstIndx--;
                                m_LastIndx--;
                            }
                        }
                        return;
                    } else {
                        if ((m_FirstIndx + (m_RectAt - 1)) < 0) {
                            m_RectAt = 1;
                        }
                    }
                } else {
                    // Pointer-driven move up: the window scrolls up one item while m_RectAt rises
                    // by one, so the focused item stays the same. Only the scroll row m_RectScroll
                    // moves.
                    if (checkEventflag) {
                        if (m_FirstIndx > 0) {
                            m_FirstIndx--;
                            m_RectAt++;
                        }
                        if (m_RectScroll == 0) {
                            if (m_FirstIndx > 0) {

                                m_LastIndx--;
                            }
                            return;
                        } else {
                            if ((m_FirstIndx + (m_RectScroll - 1)) < 0 || (m_FirstIndx == 0)) {
                                m_RectScroll = 1;
                            }
                        }
                    }
                }

                if (!checkEventflag) {
                    m_RectAt--;
                    m_RectScroll = m_RectAt;

                } else {
                    if (checkEventflag) {
                        m_RectScroll--;
                    }
                }
            } else { //If Downward Movement
                if (!checkEventflag) {
                    // Key-driven move down from the bottom row scrolls the window by one item
                    // while items remain below. Otherwise nothing changes.
                    if (m_RectAt >= (m_LastIndx - m_FirstIndx)) { //Its at the bottom of the Screen
                        if (m_LastIndx < m_ItemList.size() - 1) {
                            if ((m_LastIndx < m_ItemList.size())) {
                                m_FirstIndx++;
                                m_LastIndx++;
                            }
                        }
                        return;
                    }
                } else {
                    if (checkEventflag) {
                        // Pointer-driven move down: the window advances only while its first index
                        // plus the visible slot count is below the list end plus the focused
                        // node's lines. m_FirstIndx++ with m_RectAt-- keeps the same item focused.
                        // m_constNoOfLines is a divisor here.
                        if ((m_FirstIndx + m_MaxNoOfVisRows / m_constNoOfLines)
                                < m_ItemList.size() - 1
                                + getFocusedItem().m_intNoOfLines) {
                            m_FirstIndx++;

                            m_RectAt--;
                            // If the focused item reaches the last slot and spans more than one
                            // line, the window advances one item more so that node has room.
                            if (m_RectAt == (m_MaxNoOfVisRows / m_constNoOfLines) - 1) {
                                VTreeNode t_selectedObj = getFocusedItem();
                                if (t_selectedObj.m_intNoOfLines > 1) {
                                    m_FirstIndx++;
                                    m_RectAt--;
                                }
                                t_selectedObj = null;
                            }
                        } else {
                            // At the end of the list the scroll row is pinned to the last slot
                            // instead of moving the window.
                            m_RectScroll = (m_MaxNoOfVisRows / m_constNoOfLines) - 1;
                        }
                        if (m_RectScroll >= (m_LastIndx - m_FirstIndx)) { //Its at the bottom of the Screen
                            if (m_LastIndx < m_ItemList.size()) {

                                m_LastIndx++;
                            }
                            return;
                        }
                    }
                }
                if (!checkEventflag) {
                    // Key moves keep the scroll row equal to the focus row.
                    m_RectAt++;

                    m_RectScroll = m_RectAt;

                } else {
                    m_RectScroll++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method delete the specified child node from its parent node.
     *
     *
     * @param childnode
     *
     * @param parentNode
     *
     * @return
     */
    public boolean deleteChildFromParent(VTreeNode childnode, VTreeNode parentNode) {
        boolean IsSuccess = false;
        if (childnode != null && parentNode != null && parentNode.m_VChild != null) {
            // The child is matched by name only. The scan runs from the end, so the last child
            // with that name is removed, and only one.
            for (int i = parentNode.getVchild().size() - 1; i >= 0; i--) {
                VTreeNode tempNode = (VTreeNode) parentNode.getVchild().elementAt(i);
                if (tempNode.getNodeName().equals(childnode.getNodeName())) {
                    // When the view is at the list end, the window moves up one item so the
                    // shortened list still fills it. An m_FirstIndx of 1 is left as it is.
                    if (IsReachedEnd()) {
                        if (m_FirstIndx > 1) {
                            m_FirstIndx--;
                        }
                    }
                    parentNode.removeChild(tempNode);

                    IsSuccess = true;
                    break;
                }
                tempNode = null;
            }
        }
        childnode = null;
        parentNode = null;
        return IsSuccess;
    }

    public void resetFirstIndex() {
        if (IsReachedEnd()) {
            if (m_FirstIndx > 1) {
                m_FirstIndx--;
            }
        }
    }

    /**
     * This method Destroys the Form.
     *
     *
     */
    public void destroy() {
        // After this, paint draws nothing.
        isObjectDistroyed = true;

        clearTree();
        m_ItemList = null;
        m_OriginalList = null;
        m_strSeperator = null;

    }

    /**Clears the treeview.
     */
    public void clearTree() {
        m_OriginalList = null;
        // Empty vectors rather than null, so getIsListEmpty reports true and size() calls keep
        // working.
        m_OriginalList = new Vector();
        m_ItemList = null;
        m_ItemList = new Vector();

    }

    /**
     * This method is used to set the position(X and Y Co-ordinates) on the canvas for the treeView.
     *
     * This method over-rides the default setLocation.
     *
     * @param x : Holds Integer type value which contains x - coordinate of the TreeView.
     *
     * @param y : Holds Integer type value which contains y - coordinate of the TreeView.
     *
     */
    public void setLocation(int x, int y) {
        XPOS = x;
        YPOS = y;
        // The default size is only recomputed while no explicit height or width has been set.
        if (m_useDefaultHeightWidth) {
            setDefaultValues();
        }
        calculateSize();

        m_locationChanged = true;
    }

    public void clear() {
    }

    protected void keyReleased(int keyCode) {
    }

    /**
     * This method is used to display the scrollBar on the right side of the treeView.
     *
     * @param g
     *
     * @param x
     *
     * @param ystart
     *
     * @param scrollWidth
     *
     * @param totalHeight
     *
     * @param FirstIndx
     *
     * @param RectAt
     *
     */
    public void drawScrollBar(Graphics g, int x, int ystart, int scrollWidth, int totalHeight, int FirstIndx, int RectAt) {
        try {

            // The track excludes the two arrow images.
            int newScrollHeight = totalHeight - (m_imgscrollUp.getHeight() * 2);
            ystart += m_imgscrollUp.getHeight();

            if (scrollbarVisible) {

                g.setColor(m_backgroundColor);
                g.fillRect(x, ystart, scrollWidth, newScrollHeight);
                g.setColor(m_foregroundColor);
                g.drawRect(x, ystart, scrollWidth, newScrollHeight);

                // Thumb height is 1000 / size, so 50 rows give 20 px and the initial size of 1000
                // gives 1. It is raised to at least 7 px, and a thumb taller than the track is cut
                // to 10 px less than the track.
                int scrollheight = 1000 / size;

                if (scrollheight > newScrollHeight) {
                    scrollheight = newScrollHeight - 10;
                } else {
                    if (scrollheight < 7) {
                        scrollheight = 7;
                    }
                }

                int y = ystart;

                int Translation = getTranslateAmt(newScrollHeight, scrollheight);
                if (Translation <= 0) {
                    Translation = ScrollTranslateAmt;
                } else {
                    ScrollTranslateAmt = Translation;
                }

                // When the focused position is on the last row, the thumb is pinned to the bottom
                // of the track, so accumulated rounding cannot leave it short.
                if ((FirstIndx + RectAt) >= size - 1) { //When its the last element
                    y = ystart + newScrollHeight - scrollheight;

                } else //In all other cases
                {
                    y = ystart + (FirstIndx + RectAt) * Translation;
                }
                // The thumb height and y are stored here because pointerPressed and pointerDragged
                // hit-test against them. They are only current after a paint.
                setScrollHeight(scrollheight);
                setScrollY(y);
                //Draw Scroll Bar
                g.fillRect(x, y, scrollWidth, scrollheight);
                g.setColor(m_backgroundColor);
                if (scrollWidth > 3) {
                    g.drawRect(x + 1, y + 1, scrollWidth - 2, scrollheight - 3);
                    // Draw Up and down arrow for scroll bar
                    g.drawImage(m_imgscrollUp, XPOS + WIDTH, (ystart - (m_imgscrollDown.getHeight())), Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(m_imgscrollDown, XPOS + WIDTH, (ystart + newScrollHeight), Graphics.TOP | Graphics.RIGHT);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public int getTranslateAmt(int totalHeight, int scrollheight) {
        // Fixed-point step per list item, scaled by multiplicationComp (1000) so fractions of a
        // pixel are kept in int arithmetic. Example: track 100, thumb 20, size 200 gives (100000 -
        // 20000) / 200 = 400, which is 0.4 px.
        int Translation = (((totalHeight * multiplicationComp) - (scrollheight * multiplicationComp)) / (size));
        // A step below one whole pixel is added to scrollTranslateAmount and 0 is returned until
        // the sum reaches 1000. With 400 per call, the first two calls return 0 and the third
        // returns 1200 / 1000 = 1 and resets the sum. drawScrollBar reuses the last non-zero step
        // when it gets 0.
        if (Translation < multiplicationComp) {
            scrollTranslateAmount += Translation;
            if (scrollTranslateAmount < multiplicationComp) {
                return 0;
            } else {
                Translation = scrollTranslateAmount;
                scrollTranslateAmount = 0;
            }
        }
        Translation = (int) (Translation / multiplicationComp);
        return Translation;
    }

    /**
     * This method checks whether the scroll bar is Visible or not.
     *
     * @param maxNoOfLines holds the number of maximum lines possible.
     *
     * @return
     */
    public boolean IsScrollBarVisible(int maxNoOfLines) {
        if (getFocusedItem() != null) {
            // size counts rows, not items. The focused node adds its extra lines: 10 visible items
            // with a 3-line focused node give 10 - 1 + 3 = 12. This size also drives the thumb
            // height and step in drawScrollBar.
            size = getVisibleNoOfLines() - 1 + getFocusedItem().m_intNoOfLines;
        } else {
            size = getVisibleNoOfLines();
        }
        scrollbarVisible = size > maxNoOfLines;
        // Once the window has scrolled off the first item, the bar stays visible even if the
        // remaining rows would fit.
        if (m_FirstIndx > 0) {
            scrollbarVisible = true;
        }

        return scrollbarVisible;
    }

    /**
     * This method checks whether the item/component is selected or not.
     *
     *
     * @returns true if the component is selected else it returns false.
     */
    public boolean isChosen() {
        return m_IsComponentSelected;
    }

    /**
     * This method is called for the declaration of the default values of the VTreeView.
     *
     *
     */
    public void init() {
        setDefaultValues();
        setFocusAtOrigin();
        calculateSize();
        font = FONT;
    }

    /**
     * This method returns true if traversal in the downward direction is complete.
     *
     * @return
     */
    public boolean IsReachedEnd() {
        return m_ReachedEnd;
    }

    /**
     * This method returns true if the top of the tree has been reached.
     *
     * @return
     */
    public boolean IsReachedTop() {
        return m_ReachedTop;
    }

    /**
     * This method is used set the message(m_emptyTreeMessage) when the contact list is empty.
     *
     * @param p_emptyTreemessage : message to be configured for the empty treeView.
     */
    public void setEmptytreeMessage(String p_emptyTreemessage) {
        m_emptyTreeMessage = p_emptyTreemessage;
        p_emptyTreemessage = null;
    }

    /**
     * This method is used set the ViewType for the treeView.
     *
     * @param p_listViewType : boolean value that holds whether the treeView
     *
     *            is list view or tree view.
     *
     */
    public void setViewType(boolean p_listViewType) {
        m_listViewType = p_listViewType;
    }

    /**
     * This method is used to get the ViewType
     *
     * @return
     */
    public boolean getViewType() {
        return m_listViewType;
    }

    /**
     * Sets the background image of the treeNode for focus state at runtime.
     *
     * @param img
     */
    public static void setTreeNodeFocusImage(Image img) {
        focusImage = img;
    }
    /**
     * Last pointer y, used by pointerDragged for direction.
     */
    int prevY;

    protected boolean pointerPressed(int x, int y) {
        if (m_ItemList.size() == 0) { // no item present in treeview
            return false;
        }
        // Pointer mode: steps move only the scroll row, and layout does not pull the focused node
        // into view until a key is pressed.
        checkEventflag = true;
        m_scrollCheck = true;
        VTreeNode t_selectedObj = getFocusedItem();
        if (x > XPOS + contentWidth + 2 && y > YPOS && x < XPOS + contentWidth + 2 + m_scrollbarWidth && y < YPOS + HEIGHT) {
            // A tap on the track above the thumb steps up one item, and a tap below steps down
            // one. A tap on the thumb itself moves nothing.
            if (y < m_scrollY) {
                this.traverseUp();
            } else if (y > m_scrollY + m_scrollbarHeight) {
                this.traverseDown();
            }
        } else if (x > XPOS && x < XPOS + contentWidth) {
            int tmpy = YPOS + 1;
            for (int i = getFirstIndex(); i <= getLastIndex(); i++) {
                VTreeNode obj = (VTreeNode) m_ItemList.elementAt(i);
                // Hit-testing walks rows from the top with the same heights as layout. The focused
                // node spans its own line count, and in constant mode each row is the constant
                // count tall.
                if (obj == t_selectedObj && m_RectAt >= 0) {
                    if (m_needConstNoOfLines) {
                        if (y >= tmpy && y < tmpy + (m_constNoOfLines * m_LineHeight)) {
                            // A tap on the already focused node is only passed on to the canvas.
                            VFormCanvas.objCanvas.pointerPressedEvents(x, y);
                            break;
                        }
                    } else {
                        if (y >= tmpy && y < tmpy + (obj.m_intNoOfLines * getLineHeight())) {
                            VFormCanvas.objCanvas.pointerPressedEvents(x, y);
                            break;
                        }
                    }
                } else {
                    if (m_needConstNoOfLines) {
                        if (y >= tmpy && y < tmpy + (m_constNoOfLines * m_LineHeight)) {
                            // A tap on another node focuses it first, so the canvas sees the new
                            // focus.
                            setFocusAt(obj);
                            VFormCanvas.objCanvas.pointerPressedEvents(x, y);
                            break;
                        }
                    } else {
                        if (y >= tmpy && y < tmpy + getLineHeight()) { // the non focused node has been pressed,
                            setFocusAt(obj);                                         //make it focused and call the pointerPressEvents() of the VFormCanvas
                            VFormCanvas.objCanvas.pointerPressedEvents(x, y);
                            break;
                        }
                    }
                }
                if (m_needConstNoOfLines) {
                    tmpy += (m_constNoOfLines * m_LineHeight);
                } else {
                    if (obj == t_selectedObj) { //if selected then use its noOflines for evaluation of corresponding co-ordinates
                        tmpy += t_selectedObj.m_intNoOfLines * m_LineHeight;
                    } else {
                        tmpy += m_LineHeight;
                    }
                }
            }
        }
        VTreeNode obj = null;
        t_selectedObj = null;
        prevY = y;
        return false;
    }

    public void handleDoubleClick(int p_X, int p_Y) {
        t2 = System.currentTimeMillis();
        treeNode2 = getFocusedItem();
        // Two calls within 500 ms on the same focused node count as a double tap. Since t1 starts
        // at 0, the first call is always a single tap.
        if ((t2 - t1) < 500 && treeNode1 != null && treeNode1.equals(treeNode2)) {
            VFormCanvas.objCanvas.pointerPressedTwice();
        } else {
            VFormCanvas.objCanvas.pointerPressedEvents(p_X, p_Y);
        }
        t1 = t2;
        treeNode1 = treeNode2;
    }

    protected void pointerDragged(int x, int y) {
        checkEventflag = true;
        m_scrollCheck = true;
        // Only drags whose y lies within the thumb move the list, one item per event, in the
        // direction of travel since the last pointer y.
        if (x > XPOS + contentWidth + 2 && y > YPOS && x < XPOS + contentWidth + 2 + m_scrollbarWidth && y < YPOS + HEIGHT && y > m_scrollY && y < m_scrollY + m_scrollbarHeight) {
            if (y < prevY) {
                this.traverseUp();
            } else if (y > prevY) {
                this.traverseDown();
            }
        }
        prevY = y;
    }

    public void setScrollHeight(int scrollheight) {
        m_scrollbarHeight = scrollheight;
    }
    private int m_scrollY;

    public void setScrollY(int y) {
        m_scrollY = y;
    }

    /**
     * sets the passed tree node focused.
     * @param tn
     */
    public void setFocusAt(VTreeNode tn) {
        int indx = getIndxOfTreeNode(tn);
        // Focusing the final item goes through setFoucsAtLastElement, which also places the window
        // and sets the end flag. tn is expected to be in m_ItemList, since indexOf gives -1
        // otherwise.
        if (indx == m_ItemList.size() - 1) {
            setFoucsAtLastElement();
        } else {
            m_RectAt = indx - m_FirstIndx;
        }
        m_RectScroll = m_RectAt;
    }

    /**
     * returns the index corresponding to the passed Tree Node in m_List vector.
     * @param tn
     * @return
     */
    public int getIndxOfTreeNode(VTreeNode tn) {
        return m_ItemList.indexOf(tn);
    }

    protected void pointerReleased(int x, int y) {
        m_parentForm.repaint();
    }
}
