package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is container for VItems on TAB.
 */
public class VTabPage extends VItem {

    /**
     * Items shown on this tab, in insertion order. Duplicates are not rejected here; callers can
     * check with isItemAlredyAdded first.
     */
    private Vector m_tabItems = new Vector(1);
    private int m_position;
    private boolean m_isFocused;
    private Image m_titleImage;
    private String m_titleString;
    private int m_titleHeight;

    /** Use to display item label in Table group */
    private String m_titleLabel;

    /**
     * Constructor
     */
    public VTabPage(String p_title, Image p_titleImage, VForm p_parent, String p_titleLabel) {

        // Any exception from the setup below is printed and swallowed, so the page keeps whatever
        // fields were set before it was thrown.
        try {
            m_ControlCode = 7;

            m_titleString = p_title;
            m_titleImage = p_titleImage;
            m_titleLabel = p_titleLabel;

            m_parentForm = p_parent;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor
     */
    public VTabPage(String p_title, Image p_titleImage, VForm p_parent) {
        // The label defaults to the title.
        this(p_title, p_titleImage, p_parent, p_title);
    }

    /**
     * Used for initialization of TAB Page.
     */
    public void init() {

        // Header height rules. With an image 16 high and a font 12 high: both set gives 2 * (16 +
        // 2) = 36, text only gives 12 + 2 = 14, and image only gives 16 + 4 = 20. With neither
        // set, the height stays 0.
        if (m_titleImage != null && m_titleString != null) {

            if (m_titleImage.getHeight() > m_FONTHeight) {
                m_titleHeight = 2 * (m_titleImage.getHeight() + 2);
            } else {
                m_titleHeight = 2 * (m_FONTHeight + 2);
            }
        } else if (m_titleString != null) {
            m_titleHeight = m_FONTHeight + 2;
        } else if (m_titleImage != null) {
            m_titleHeight = m_titleImage.getHeight() + 4;
        }
    }

    /**
     * Used to add control to tab.
     *
     * @param p_tabItem VItem to be added on VTab.
     */
    public void addItem(VItem p_tabItem) {
        if (p_tabItem == null) {
            return;
        }
        // The item takes this page's parent form, replacing any form it had before.
        p_tabItem.m_parentForm = m_parentForm;
        m_tabItems.addElement(p_tabItem);
    }

    /**
     * Used to add control at perticular location to tab.
     *
     * @param p_tabItem VItem to be added on VTab.
     * @param p_index index at which control is to be inserted.
     */
    public void addItem(VItem p_tabItem, int p_index) {
        // A negative index is ignored. An index larger than the current size still throws from
        // insertElementAt.
        if (p_tabItem == null || p_index < 0) {
            return;
        }
        p_tabItem.m_parentForm = m_parentForm;
        m_tabItems.insertElementAt(p_tabItem, p_index);
    }

    /**
     * Used to remove control from a panel.
     *
     * @param p_tabItem VItem to be deleted from VTab.
     */
    public void removeItem(VItem p_tabItem) {
        // The canvas re-lays out the tab pages after every removal, even when the item was not
        // present, so VFormCanvas.objCanvas must be set.
        m_tabItems.removeElement(p_tabItem);
        VFormCanvas.objCanvas.reIntitalizetabPage();
    }

    /**
     * Used to remove control at perticular location from a panel.
     *
     * @param p_index location of the control to be deleted.
     */
    public void removeItemAt(int p_index) {
        // An index out of range throws here, before any re-layout.
        m_tabItems.removeElementAt(p_index);
        VFormCanvas.objCanvas.reIntitalizetabPage();
    }

    /**
     * used to clear tab contents.
     */
    public void clear() {
        // Unlike the remove methods, this neither destroys the items nor triggers a re-layout.
        m_tabItems.removeAllElements();
    }

    /**
     * Sets the position of the TAB on tabbed pane.
     *
     * @param p_position position of the TAB.
     */
    public void setPosition(int p_position) {
        m_position = p_position;
    }

    /**
     * Returns the position of the TAB on tabbed pane.
     *
     * @return position of the TAB.
     */
    public int getPosition() {
        return m_position;
    }

    /**
     * Returns the live vector, so changes made through it skip the parent-form assignment done in
     * addItem.
     */
    public Vector getTabItems() {
        return m_tabItems;
    }

    /**
     * Returns the title of the TAB.
     *
     * @return The title of the TAB.
     */
    public String getTitle() {
        return m_titleString;
    }

    /**
     * Returns the label of the TAB.
     *
     * @return label of the TAB.
     */
    public String getLabel() {
        return m_titleLabel;
    }

    /**
     * sets focus on a tab.
     *
     * @param p_isFocused true-selected. false-not selected.
     */
    public void setFocus(boolean p_isFocused) {
        m_isFocused = p_isFocused;
    }

    /**
     * Checks focus on a tab.
     *
     * @return true-selected. false-notselected.
     */
    public boolean getFocus() {
        return m_isFocused;
    }

    /**
     * Used to get header height of the TAB.
     *
     * @return header height.
     */
    public int getHeaderHeight() {
        return m_titleHeight;
    }

    /**
     * Used to get tab height.
     *
     * @return tab height.
     */
    public int getTabHeight() {
        // A ticker adds its default font height + 2 on top of the header. With a text-only header
        // of 14 and a ticker font of 12, the result is 14 + 3 + 12 + 2 = 31. With no title and no
        // image, the header height is returned as is.
        if (VFormCanvas.objCanvas.m_VTicker == null) {
            if (m_titleImage != null && m_titleString != null) {
                return m_titleHeight;
            } else if (m_titleString != null) {
                return m_titleHeight + 3;
            } else if (m_titleImage != null) {
                return m_titleHeight + 5;
            } else {
                return m_titleHeight;
            }
        } else if (m_titleImage != null && m_titleString != null) {
            return m_titleHeight + VFormCanvas.m_defaultFontHeight + 2;
        } else if (m_titleString != null) {
            return m_titleHeight + 3 + VFormCanvas.m_defaultFontHeight + 2;
        } else if (m_titleImage != null) {
            return m_titleHeight + 5 + VFormCanvas.m_defaultFontHeight + 2;
        } else {
            return m_titleHeight;
        }
    }

    /**
     * Used to get the TAB Image.
     *
     * @return Image of the TAB.
     */
    public Image getImage() {
        return m_titleImage;
    }

    /**
     * Used to set the TAB Image.
     *
     * @param tab_img Image of to be set for the TAB.
     */
    public void setImage(Image tab_img) {
        m_titleImage = tab_img;
        init();
    }

    /**
     * Used to set focus false for all VItems of TAB.
     */
    public void resetFocusOfItems() {
        VItem t_VItem = null;
        for (int i = 0; i < m_tabItems.size(); i++) {
            // Every element must be a VItem, or this cast throws.
            t_VItem = ((VItem) (m_tabItems.elementAt(i)));
            t_VItem.setFocus(false);
            t_VItem.setSelected(false);
        }
        t_VItem = null;
    }

    /**
     * {@inheritDoc}
     */
    public void keyReleased(int keyCode) {
    }

    /**
     * {@inheritDoc}
     */
    public void keyPressed(int keyCode) {
    }

    /**
     * {@inheritDoc}
     */
    public void setLocation(int x, int y) {
    }

    /**
     * {@inheritDoc}
     */
    public void paint(Graphics g) {
    }

    /**
     * {@inheritDoc}
     */
    protected boolean pointerPressed(int x, int y) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    protected void pointerReleased(int x, int y) {
    }

    /**
     * {@inheritDoc}
     */
    protected void pointerDragged(int x, int y) {
    }

    /**
     * {@inheritDoc}
     */
    public void keyRepeated(int key) {
    }

    /**
     * To destroy the class elemets.
     */
    public void destroy() {
        // This guard makes destroy safe to call twice, since m_tabItems is null after the first
        // call.
        if (isObjectDistroyed) {
            return;
        }
        isObjectDistroyed = true;

        m_titleImage = null;
        m_titleString = null;

        if (m_tabItems != null) {
            // Children are destroyed before the list is emptied. Afterwards this page can no
            // longer hold items.
            for (int i = 0; i < m_tabItems.size(); i++) {
                ((VItem) (m_tabItems.elementAt(i))).destroy();
            }
            m_tabItems.removeAllElements();
        }
        m_tabItems = null;
    }

    /**
     * To check same object (equal to) is alredy added or not.
     *
     * @param p_VItem Object to be matched.
     * @return true Alredy added, else false.
     */
    public boolean isItemAlredyAdded(VItem p_VItem) {
        VItem t_VItem = null;
        for (int i = 0; i < m_tabItems.size(); i++) {
            t_VItem = (VItem) (m_tabItems.elementAt(i));
            if (t_VItem.equals(p_VItem)) {
                return true;
            }
        }
        return false;
    }
}
