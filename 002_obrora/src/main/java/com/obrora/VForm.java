/*
 * Holds a form's items or tab pages, its selection, title, menu and size. While isLoaded is true,
 * most changes are passed to the shared VFormCanvas.objCanvas. Before loading, they edit the local
 * vectors and set updateLocationWhileLoading so the layout can be redone later. The mode must be
 * chosen before adding content: tab view accepts only tab pages (control code 7) and form view
 * rejects them. In tab view m_Items holds just the items of the selected tab, and
 * setFocusOnTabIndex rebuilds it. destroy releases the items and the menu and clears references.
 */
package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class VForm {

	/**
	 * The first item put into an empty m_Items before loading becomes this item and is given focus
	 * and selection.
	 */
	protected VItem m_selectedItem;
	/**
	 * Stored only by setFocusOnIndex in form view, and reset to 0 by removeAllElements and
	 * sizeChanged.
	 */
	protected int m_selectedIndex;
	/**
	 * Created lazily by add; in tab view it mirrors one tab page's items rather than every item of
	 * the form.
	 */
	protected Vector m_Items = null;
	protected Vector m_Tabs = null;
	protected int m_selectedTabIndex = 0;
	protected int m_tabDrawMode = 1;
	protected int m_translateAmt;
	public VMenu m_screenMenu;
	public Vector m_commands;
	/**
	 * Defaults to form view, so tab pages can only be added after setMode(MODE_TABVIEW).
	 */
	protected byte m_formMode = MODE_FORMVIEW;
	public static final byte MODE_TABVIEW = 0;
	public static final byte MODE_FORMVIEW = 1;
	public final byte m_image_align_left = 1;
	public final byte m_image_align_right = 2;
	public final byte m_image_align_centre = 3;

	protected byte m_image_alignment;
	protected CommandHandler m_commandHandler;
	protected String m_titleString;
	protected Image m_titleStringImage;
	boolean isLoaded = false;
	/**
	 * Set to true whenever contents, focus or size change while the form is not loaded.
	 */
	boolean updateLocationWhileLoading = true;
	VForm objParentForm = null;
	protected int m_formWidth;
	protected int m_formHeight;
	public static Image m_Image = VWidgetsDefinitions.CHECKBOX_PNG;

	public static Image m_ImageChecked = VWidgetsDefinitions.CHECKBOX_CHECKED_PNG;

	public static Image m_rightArrowImage = VWidgetsDefinitions.TREE_PNG;

	public static Image m_tickImage = VWidgetsDefinitions.TICKIMAGE_PNG;

	/**
	 * The down arrow is the right arrow image rotated 90 degrees, built once when the class loads,
	 * until setArrowImages replaces it.
	 */
	public static Image m_downArrowImage = Image.createImage(m_rightArrowImage, 0, 0, m_rightArrowImage.getWidth(), m_rightArrowImage.getHeight(), Sprite.TRANS_ROT90);

	protected Image m_backGroundImage = null;
	public static int SCREEN_OFFSET = 10;
	public static int keyCodeForCallKeyInNokia = -10;
	public static int m_scrollUpKey = -22;
	public static int m_scrollDownKey = -23;

	
	// Transforms
    public static final int TRANS_NONE   = Sprite.TRANS_NONE;
    /**
     * These match the MIDP Sprite transform values for 90, 180 and 270 degree rotation.
     */
    public static final int TRANS_ROT90  = 5;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_ROT270 = 6;
	
	
	public static final short KEY_ENTER = -5;
    public static final short KEY_FIRE =  -20;
    protected static final String PLATFORM_NOKIA = "nokia";
    protected static final String PLATFORM_SONY = "sony";
    protected static final String PLATFORM_SAMSUNG = "samsung";   
    public static final String PLATFORM_MOTOROLLA = "j2me"; 
    public static final String PLATFORM_LG = "jbed"; 
    public static final short KEY_DEL = -8;
    public static final short KEY_DEL_LG_QWERTY = -16;
    public static final short KEY_DEL_LG = -204;
    
    public static final short KEY_SHIFT_DEL_QWERTY = 127;
    public static final short KEY_DEL_QWERTY = 8;
    public static final short KEY_ENTER_QWERTY = 13;
    
    /**
     * Instance fields; addMenu switches MENUTYPE to low level and addHighLevelMenu switches it to
     * high level.
     */
    public byte MENUTYPE_LOWLEVEL = 0;
    public byte MENUTYPE_HIGHLEVEL = 1;
    public byte MENUTYPE = MENUTYPE_LOWLEVEL;
    
    /**
     * Replaces the static images, so the change affects every form.
     */
    public void setArrowImages(Image p_rightArrowImage,Image p_downArrowImage,Image p_upArrowImage){
    	m_rightArrowImage = p_rightArrowImage;
    	m_downArrowImage = p_downArrowImage;
    }
	

	/**
	 * A new form starts unloaded with no parent or background, sized to the canvas screen
	 * dimensions.
	 */
	public VForm() {
		isLoaded = false;
		updateLocationWhileLoading = true;
		objParentForm = null;
		m_backGroundImage = null;
		m_formWidth = VFormCanvas.SCREENWIDTH;
		m_formHeight = VFormCanvas.SCREENHEIGHT;
		

	}

	/*
	 * Event Handlers
	 */

	public void keyPressEvents(int p_keyCode) {

	}
	
	public void buttonPressed(String lable){}

	public void pointerPressedEvents(int p_X, int p_Y) {

	}

	public void pointerPressedTwice() {

	}

	/**
	 * A null item is ignored. The item is given this form as parent before the mode checks, so it
	 * keeps that parent even when an exception follows.
	 */
	public void add(VItem p_Item) throws Exception {
		if (p_Item == null) {
			return;
		}

		VTabPage t_tabPage;
		if (m_Items == null) {
			m_Items = new Vector();
		}
		p_Item.setParent(this);

		if (m_formMode == MODE_TABVIEW) {

			// control code 7 identifies a tab page
			if (p_Item.m_ControlCode == 7) {
				if (m_Tabs == null) {
					m_Tabs = new Vector();
				}
				t_tabPage = (VTabPage) p_Item;

				// Once loaded, the canvas takes the item and the local vectors are left unchanged.
				if (isLoaded) {
					VFormCanvas.objCanvas.add(p_Item);
				} else {
					VItem t_tempItem = null;
					if(m_Tabs.isEmpty()) {
						int size = t_tabPage.getTabItems().size();
						for (int i = 0; i < (size); i++) {
							
							t_tempItem = (VItem) t_tabPage.getTabItems().elementAt(i);
							if(m_Items.isEmpty()) {
								m_selectedItem = t_tempItem;
								m_selectedItem.setFocus(true);
								m_selectedItem.setSelected(true);
							}
							m_Items.addElement(t_tempItem);
						}
					}
					m_Tabs.addElement(p_Item);
					// The position recorded is the page's index in m_Tabs.
					t_tabPage.setPosition((m_Tabs.size() - 1));
					updateLocationWhileLoading = true;
					t_tempItem  = null;
				}

				t_tabPage = null;
				return;
			} else {
				throw new Exception("Cannot add VItem: VTabPage expected. Change mode to add VItems");
			}
		} else {

			if (p_Item.m_ControlCode == 7) {
				throw new Exception("Cannot add VTabPage: VItem expected. Change mode to add Tab page");
			} else {
				// Adding a plain item in form view drops any tab list left from tab view.
				if (m_Tabs != null) {
					m_Tabs.removeAllElements();
					m_Tabs = null;
				}

				if (isLoaded) {
					VFormCanvas.objCanvas.add(p_Item);
				} else {
					// m_Items was created above, so this check cannot meet null.
					if (m_Items.isEmpty()) {
						m_selectedItem = p_Item;
						m_selectedItem.setFocus(true);
						m_selectedItem.setSelected(true);

					}

					m_Items.addElement(p_Item);
					updateLocationWhileLoading = true;
				}

			}

		}

	}
	
	/**
	 * Focus and selection are cleared even if the item was not in the list, then the layout is
	 * updated or flagged.
	 */
	public void remove(VItem p_Item) {
		if (m_Items == null) {
			return;
		}

		m_Items.removeElement(p_Item);
		p_Item.setFocus(false);
		p_Item.setSelected(false);

		updateLocation();

	}

	/**
	 * Each item's flags are cleared before the vector is emptied, so the removed items are left
	 * unfocused and unselected. The tab, item and scroll indices return to 0.
	 */
	public void removeAllElements() {
		VItem t_VItem = null;
		if (m_Items != null) {
			for (int i = 0; i < m_Items.size(); i++) {
				t_VItem = (VItem) m_Items.elementAt(i);
				t_VItem.setFocus(false);
				t_VItem.setSelected(false);
				t_VItem.m_locationChanged = false;
			}
			t_VItem = null;
			m_Items.removeAllElements();

		}

		if (m_Tabs != null) {
			m_Tabs.removeAllElements();

		}

		m_selectedIndex = 0;
		m_selectedTabIndex = 0;
		m_translateAmt = 0;

		if (isLoaded) {
			VFormCanvas.objCanvas.removeAllElements();
		}

		

	}
	
	public void removeCommands() {
		VFormCanvas.objCanvas.removeHighLevelCommands();
	}

	protected VItem getSelectedItem() {
		return m_selectedItem;
	}

	public void setSelectedItem(VItem p_selectedItem) {
		m_selectedItem = p_selectedItem;

	}

	public String getTitleString() {
		return m_titleString;
	}

	/**
	 * The canvas is updated first, then the local copy, so both hold the same title.
	 */
	public void setTitleString(String p_titleString) {
		if (isLoaded) {
			VFormCanvas.objCanvas.setTitleString(p_titleString);
		}

		m_titleString = p_titleString;

	}

	/**
	 * Only the title text reaches the canvas; the image and alignment are kept locally. The
	 * alignment is meant to be one of the m_image_align values (1 to 3), but the code does not
	 * check it.
	 */
	public void setTitleStringAndImage(String p_titleString, Image p_stringImage, byte p_image_alignment) {

		if (isLoaded) {
			VFormCanvas.objCanvas.setTitleString(p_titleString);
		}
		m_titleStringImage = p_stringImage;
		m_titleString = p_titleString;
		m_image_alignment = p_image_alignment;

	}

	/**
	 * Ignored outside tab view or with no tabs. An index equal to the tab count passes the first
	 * range check but fails the second. For example, with 3 tabs, index 3 returns at the final
	 * else with nothing changed.
	 */
	public void setFocusOnTabIndex(int p_selectedIndex) {

		if (m_formMode == MODE_TABVIEW) {

			Vector t_tabItems;
			if (m_Tabs == null) {
				return;
			} else if (p_selectedIndex > m_Tabs.size() || p_selectedIndex < 0) {
				return;
			} else if ((p_selectedIndex >= 0) && (p_selectedIndex < m_Tabs.size())) {
				m_selectedTabIndex = p_selectedIndex;

			} else {
				return;
			}

			if (isLoaded) {
				VFormCanvas.objCanvas.setFocusOnTabIndex(p_selectedIndex);
			} else {
				if (m_selectedItem != null) {
					m_selectedItem.setFocus(false);
					m_selectedItem.setSelected(false);
				}
				// Before loading, m_Items must already exist, which an earlier add ensures. If the
				// chosen tab has no items, m_selectedItem keeps the previous item, now unfocused.
				m_Items.removeAllElements();

				t_tabItems = ((VTabPage) m_Tabs.elementAt(m_selectedTabIndex)).getTabItems();
				VItem t_vItem = null;

				int size = (t_tabItems.size());
				for (int i = 0; i < (size); i++) {
					t_vItem = (VItem) t_tabItems.elementAt(i);
					if(m_Items.isEmpty()) {
						m_selectedItem = t_vItem;
						m_selectedItem.setFocus(true);
						m_selectedItem.setSelected(true);
					}
					m_Items.addElement(t_vItem);
				}

				t_vItem = null;
				t_tabItems = null;
			}
		}

	}

	/**
	 * Ignored outside form view; the index is stored without a range check.
	 */
	public void setFocusOnIndex(int p_selectedIndex) {

		if (m_formMode == VForm.MODE_FORMVIEW) {

			if (isLoaded) {
				VFormCanvas.objCanvas.setFocusOnIndex(p_selectedIndex);
			} else {
				updateLocationWhileLoading = true;
			}

			m_selectedIndex = p_selectedIndex;
		}

	}

	public int getSelectedItemIndex() {
		return m_selectedIndex;
	}

	protected VMenu getVFormMenu() {
		return m_screenMenu;
	}

	protected void saveMenuObject(VMenu p_menu) {
		m_screenMenu = p_menu;
	}

	protected CommandHandler getVFormCommandHandler() {
		return m_commandHandler;
	}

	protected void saveCommandHandlerObject(CommandHandler p_obj) {
		m_commandHandler = p_obj;
	}

	/**
	 * Both arguments must be non-null or the call does nothing; the menu is given this form as
	 * parent.
	 */
	public void addMenu(VMenu p_screenMenu, CommandHandler p_commandHandler) {

		if ((p_screenMenu == null) || (p_commandHandler == null)) {
			return;
		}

		m_screenMenu = p_screenMenu;
		m_commandHandler = p_commandHandler;
		m_screenMenu.setParent(this);
		MENUTYPE = MENUTYPE_LOWLEVEL;
		if (isLoaded) {
			VFormCanvas.objCanvas.addMenu(m_screenMenu, m_commandHandler);
		}

	}
	
	public void addHighLevelMenu(Vector p_commands, CommandHandler p_commandHandler) {
		if ((p_commands == null) || (p_commandHandler == null)) {
			return;
		}
		
		// The canvas is called here before the loaded check, so VFormCanvas.objCanvas must already
		// exist even for an unloaded form.
		VFormCanvas.objCanvas.removeHighLevelCommands();
		
	    m_commands = p_commands; 
	    m_commandHandler = p_commandHandler;
	    MENUTYPE = MENUTYPE_HIGHLEVEL;
	    if (isLoaded) {
			VFormCanvas.objCanvas.addHighLevelMenu(m_commands, p_commandHandler);
		}
	}

	/**
	 * The canvas receives p_mode before the range check. Locally, only values above MODE_FORMVIEW
	 * are refused.
	 */
	public boolean setMode(byte p_mode) {
		if (isLoaded) {
			VFormCanvas.objCanvas.setMode(p_mode);
		}

		if (p_mode > VForm.MODE_FORMVIEW) {
			return false;
		} else {
			m_formMode = p_mode;
			return true;
		}
	}

	/**
	 * Any value is accepted and stored as the tab drawing mode.
	 */
	public boolean setTabMode(byte p_mode) {
		if (isLoaded) {
			VFormCanvas.objCanvas.setTabMode(p_mode);

		}

		m_tabDrawMode = p_mode;
		return true;

	}

	public byte getMode() {
		return m_formMode;
	}

	public void setParent(VForm p_parent) {
		objParentForm = p_parent;
	}

	public VForm getParent() {
		return objParentForm;
	}

	public void repaint() {
		if (isLoaded) {
			VFormCanvas.objCanvas.repaint();
		}
	}

	public int getVFormHeight() {
		return m_formHeight;
	}
	
	public void reload() {
		
	}

	/**
	 * In tab view every item of every tab page is destroyed and m_Tabs is dropped, while m_Items
	 * is left as it is. In form view the items in m_Items are destroyed and the vector is nulled.
	 */
	public void destroy() {

		if (m_formMode == MODE_TABVIEW) {

			if (m_Tabs != null) {
				Vector t_tabItems = new Vector();
				for (int i = 0; i < m_Tabs.size(); i++) {
					t_tabItems = ((VTabPage) m_Tabs.elementAt(i)).getTabItems();
					for (int j = 0; j < t_tabItems.size(); j++) {
						((VItem) t_tabItems.elementAt(j)).destroy();

					}
				}

				t_tabItems = null;
				m_Tabs = null;
			}
		} else {
			if (m_Items != null) {
				for (int i = 0; i < m_Items.size(); i++) {
					((VItem) m_Items.elementAt(i)).destroy();
				}

				m_Items = null;
			}

		}

		if (m_selectedItem != null) {

			m_selectedItem = null;

		}

		if (m_screenMenu != null) {
			m_screenMenu.destroy();
		}

		m_screenMenu = null;
		m_commandHandler = null;
		m_titleString = null;
		
		objParentForm = null;
		m_backGroundImage = null;
		

	}

	public int getVFormWidth() {
		return m_formWidth;
	}

	public void setVFormHeight(int p_scrennHeight) {
		m_formHeight = p_scrennHeight;
	}

	public void setVFormWidth(int p_scrennWidth) {
		m_formWidth = p_scrennWidth;
	}

	/**
	 * Resets selection and scroll to the top, reinitialises and resizes the menu, then resizes the
	 * items. In tab view the items of every tab page are resized, not only those of the selected
	 * tab. Any exception is printed and swallowed, so a failure partway leaves some items resized
	 * and others not.
	 */
	public void sizeChanged(int p_width, int p_height) {

		try {

			m_formWidth = p_width;
			m_formHeight = p_height;

			m_selectedIndex = 0;

			m_translateAmt = 0;

			if (m_screenMenu != null) {
				m_screenMenu.init();
				m_screenMenu.setSize();
			}

			if (m_formMode == VForm.MODE_TABVIEW) {
				Vector tmpTabPageItem = new Vector();
				VItem tmpVItem = null;
				int t_tabSize = (m_Tabs == null) ? 0 : m_Tabs.size();
				for (int i = 0; i < t_tabSize; i++) {
					tmpTabPageItem = ((VTabPage) m_Tabs.elementAt(i)).getTabItems();
					int t_itemSize = tmpTabPageItem.size();
					for (int j = 0; j < t_itemSize; j++) {
						tmpVItem = (VItem) tmpTabPageItem.elementAt(j);
						tmpVItem.setSize();
					}
				}

				tmpTabPageItem = null;
				tmpVItem = null;
			} else {

				VItem tmpVItem = null;
				if (m_Items != null) {

					for (int i = 0; i < m_Items.size(); i++) {

						tmpVItem = (VItem) m_Items.elementAt(i);
						tmpVItem.setSize();
					}
				}
				tmpVItem = null;
			}
			updateLocationWhileLoading = true;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception in side size changed method    :::: " + e);
		}
	}

	public void paintCallBack(Graphics g, int x, int y, Object dataCallBack, boolean isFocused,VItem objvItem) {
	}

	/**
	 * Only the field is kept; clearing the parameter has no effect outside this method.
	 */
	public void setBackGroundImage(Image img) {

		m_backGroundImage = img;
		img = null;
	}

	public Image getBackGroundImage() {
		return m_backGroundImage;
	}
	


	/**
	 * Once loaded, the canvas relays out the form at once; otherwise the change is only flagged
	 * for later.
	 */
	protected void updateLocation() {
		if (isLoaded) {
			VFormCanvas.objCanvas.updateLocation();
		} else {
			updateLocationWhileLoading = true;
		}
	}

}
