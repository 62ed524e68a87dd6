package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class VFormCanvas extends Canvas implements CommandListener {
	/**
	 * Field initializers run in order, so m_Font must be set before its height is read.
	 * VFormCanvas.defaultFont must be non-null when an instance is created, or construction throws
	 * NullPointerException.
	 */
	private Font m_Font = VFormCanvas.defaultFont;

	private int m_FontHeight = m_Font.getHeight();

	/**
	 * The title height starts as the font height plus 2, for example 14 + 2 = 16.
	 */
	private int m_titleHeight = m_FontHeight + 2;

	private VMenu m_alertMenu;

	public boolean m_isMenuDisplayed;

	public Command m_singleCommand;

	public Command m_MenuCommand;

	private Command m_alertSingleCommand;

	private Command m_alertMenuCommand;

	private boolean m_drawAlert;

	private String m_alertSingleCommandString = VFormCanvas.EMPTY_STRING;

	private String m_alertMenuCommandString = VFormCanvas.EMPTY_STRING;

	private String m_singleCommandString = VFormCanvas.EMPTY_STRING;

	private String m_menuCommandString = VFormCanvas.EMPTY_STRING;

	private String m_prevSingleCommandString = VFormCanvas.EMPTY_STRING;

	private String m_prevMenuCommandString = VFormCanvas.EMPTY_STRING;

	private int m_OFFSET = 5;

	public static int SCREENHEIGHT;

	public VTicker m_VTicker;

	private int m_titleYPOS;

	private CommandHandler m_alertCommandHandler;

	private String m_storeSingleCommandString = VFormCanvas.EMPTY_STRING;

	private VGridView m_AddSymbol;

	private boolean m_isAddSymbolDisplayed;

	/**
	 * Static, so shared by every VFormCanvas. When it is 2, the next addMenu call fills the alert
	 * commands and sets it back to 1, so only one addMenu call takes the alert path per time it is
	 * set to 2.
	 */
	private static byte m_commandType;

	private boolean m_commandsModified = false;

	private boolean m_tickerRemoved = false;

	private VForm m_currentVfrom;

	public static String EMPTY_STRING = "";

	private String m_menuCommandName;

	/**
	 * m_startIndex and m_endIndex bound the visible window in form coordinates. Scrolling moves
	 * both by the same amount and moves the translate amount the opposite way.
	 */
	private int m_endIndex;

	private int m_startIndex;

	private boolean m_tickerOffsetAdded;

	private Image m_titleImage;

	// interface for AddSymbol screen
	public void AddSymbol(char[] p_elementArr) {
		try {
			// The grid is built once. Later calls reuse it and ignore the new p_elementArr.
			if (m_AddSymbol == null) {
				m_AddSymbol = new VGridView(this, p_elementArr);
			}

			m_isAddSymbolDisplayed = true;

			handleCommands();
			repaint();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// interface for removing ticker
	public void removeTicker() {
		if (m_VTicker == null) {
			return;
		}

		m_VTicker.destroy();
		m_VTicker = null;

		m_titleYPOS = 0;

		if (m_currentVfrom.m_titleString != null) {
			// m_titleImage must be non-null whenever the form has a title string.
			m_titleHeight = m_titleYPOS + m_titleImage.getHeight();
		} else {
			m_titleHeight = 0;
		}

		// With a title the start index is kept; only a title-less form snaps back to 0.
		if (m_currentVfrom.m_titleString == null) {
			m_startIndex = 0;
		}

		m_currentVfrom.m_translateAmt = 0;
		m_endIndex = VFormCanvas.SCREENHEIGHT;

		// Must be set before updateLocation so that moved items are shifted up by the ticker
		// height on that pass.
		m_tickerRemoved = true;

		updateLocation();

		repaint();

		return;
	}

	public void remove(VItem p_Item) {

		if (m_currentVfrom == null) {
			return;
		}

		m_currentVfrom.m_Items.removeElement(p_Item);

		// The removed item is left with no focus or selection, and the remaining items are laid
		// out again from their predecessors.
		p_Item.setFocus(false);
		p_Item.setSelected(false);

		updateLocation();
	}

	/**
	 * Resets only the scroll window and command state. The form's items are untouched.
	 */
	public void removeAllElements() {
		m_startIndex = 0;
		m_endIndex = VFormCanvas.SCREENHEIGHT;
		m_commandsModified = false;
		m_storeSingleCommandString = VFormCanvas.EMPTY_STRING;
	}

	/**
	 * returns the translate amount of the canvas
	 * 
	 * @return int translate amt
	 */
	public int getTranslateAmt() {
		return m_currentVfrom.m_translateAmt;
	}

	protected VItem getSelectedItem() {
		return m_currentVfrom.m_selectedItem;
	}

	/**
	 * this function will set the selected VItem and focus
	 * 
	 * @param p_selectedItem -
	 *            vItem to be shown as selected
	 * @param p_selection -
	 *            true or false
	 */
	public void setSelectedItem(VItem p_selectedItem, boolean p_selection) {
		m_currentVfrom.m_selectedItem = p_selectedItem;
		// p_selectedItem must not be null. The previously selected item's focus is not cleared
		// here.
		m_currentVfrom.m_selectedItem.setFocus(p_selection);
		m_currentVfrom.m_selectedItem.setSelected(p_selection);
	}

	private void scrollDown() {
		int t_HEIGHT = 0;

		// get the selected item
		VItem t_VItem = (VItem) m_currentVfrom.m_Items
				.elementAt(m_currentVfrom.m_selectedIndex);

		// an open drop down (control code 2) with several elements also
		// needs room for its visible elements
		if ((t_VItem.m_ControlCode == 2)
				&& (!t_VItem.isSingleElementDropDown())) {
			// An open multi-element drop down needs room for its rows. For example, END_Y 100 plus
			// 4 rows of 12 gives 148.
			t_HEIGHT = t_VItem.END_Y
					+ (t_VItem.getMAX_VISIBLE_ELEMENTS() * t_VItem.HEIGHT_DRAW);
		} else {
			t_HEIGHT = t_VItem.END_Y;

		}

		// Scroll only when the item's bottom is below the window, with a 2 px margin. For example,
		// a bottom of 148 and m_endIndex of 140 gives 10: translate drops by 10 and both window
		// edges move down 10.
		if (t_HEIGHT > m_endIndex) {
			// amt to be translated
			int t_amtReqd = t_HEIGHT - m_endIndex + 2;

			m_currentVfrom.m_translateAmt = m_currentVfrom.m_translateAmt
					- t_amtReqd;
			m_startIndex = m_startIndex + t_amtReqd;
			m_endIndex = m_endIndex + t_amtReqd;
		}

		t_VItem = null;

	}

	private void scrollUp() {

		// get the selected item
		VItem t_VItem = (VItem) m_currentVfrom.m_Items
				.elementAt(m_currentVfrom.m_selectedIndex);

		// check if VItem is within the screen. if not then scroll up
		int t_YPOS = t_VItem.YPOS;

		int t_startIndex = 0;

		// the visible area starts below the title or the tab header
		if (m_currentVfrom.m_titleString != null) {
			// The visible top excludes the title bar, or the tab header plus m_titleYPOS in tab
			// mode (m_formMode 0).
			t_startIndex = m_startIndex + m_titleHeight;
		} else if (m_currentVfrom.m_formMode == 0) {
			t_startIndex = m_startIndex
					+ ((VTabPage) m_currentVfrom.m_Tabs
							.elementAt(m_currentVfrom.m_selectedTabIndex))
							.getHeaderHeight() + m_titleYPOS;
		} else {
			t_startIndex = m_startIndex;
		}

		if (t_YPOS < t_startIndex) {
			// amt to be translated
			int t_amtReqd = t_startIndex - t_YPOS + 3;

			m_currentVfrom.m_translateAmt = m_currentVfrom.m_translateAmt
					+ t_amtReqd;
			m_startIndex = m_startIndex - t_amtReqd;
			m_endIndex = m_endIndex - t_amtReqd;
		}

		// if it is a drop down then check if its end is present
		// in the view else scroll down to it.
		if (t_VItem.m_ControlCode == 2) {
			// get the end index...
			int t_HEIGHT = t_VItem.END_Y
					+ (t_VItem.getMAX_VISIBLE_ELEMENTS() * t_VItem.HEIGHT_DRAW);
			if (t_HEIGHT > m_endIndex) {
				// amt to be translated
				int t_amtReqd = t_HEIGHT - m_endIndex;

				m_currentVfrom.m_translateAmt = m_currentVfrom.m_translateAmt
						- t_amtReqd;
				m_startIndex = m_startIndex + t_amtReqd;
				m_endIndex = m_endIndex + t_amtReqd;
			}

		}
		t_VItem = null;

		// if the first item then set the translation amt to 0
		// and reset the start and end index;
		if (m_currentVfrom.m_selectedIndex == 0) {
			m_currentVfrom.m_translateAmt = 0;

			if (m_VTicker != null) {
				m_startIndex = m_titleHeight;
			} else {
				m_startIndex = 0;
			}

			m_endIndex = VFormCanvas.SCREENHEIGHT;
		}

	}

	/**
	 * this function will return the title String of the current form
	 * 
	 * @return String title string
	 */
	public String getTitleString() {
		return m_currentVfrom.m_titleString;
	}

	/**
	 * this function will set the title of the screen
	 * 
	 * @param p_titleString -
	 *            reset the title string
	 */
	public void setTitleString(String p_titleString) {

		// error check
		if (m_currentVfrom == null) {
			return;
		}
		m_currentVfrom.m_titleString = p_titleString;
		// The height comes from m_titleImage, not from the new string, and m_titleImage must be
		// non-null.
		m_titleHeight = m_titleImage.getHeight();
	}

	/**
	 * this function will set the title of the screen
	 * 
	 * @param p_titleString -
	 *            reset the title string
	 * @param p_titleStringImage -
	 *            reset the title string image
	 */
	public void setTitleStringAndImage(String p_titleString,
			Image p_titleStringImage) {

		// error check
		if (m_currentVfrom == null) {
			return;
		}

		m_currentVfrom.m_titleString = p_titleString;
		m_currentVfrom.m_titleStringImage = p_titleStringImage;
		m_titleHeight = m_titleImage.getHeight();
	}

	public void setFont(Font p_Font) {
		m_Font = p_Font;
		m_FontHeight = m_Font.getHeight();
		m_titleHeight = m_titleImage.getHeight();
		// Any font change also tightens the item spacing from 5 to 3. This takes effect on the
		// next updateLocation.
		m_OFFSET = 3;
	}

	/**
	 * this function will update the locations of all the vItems.
	 */
	public void updateLocation() {
		// error check...
		if (m_currentVfrom == null) {
			return;
		}

		if ((m_currentVfrom.m_Items == null) || (m_currentVfrom.m_Items.isEmpty())) {
			repaint();
			return;
		}

		int t_Size = m_currentVfrom.m_Items.size();
		VItem t_prevItem = null, t_VItem = null;

		// Items are laid out in index order because each one is placed m_OFFSET below the END_Y of
		// the item before it. Tab pages (control code 7) are laid out by addTabItems instead.
		// Items with m_locationChanged keep their own position and are only shifted for the
		// ticker.
		for (int i = 0; i < t_Size; i++) {
			t_VItem = (VItem) m_currentVfrom.m_Items.elementAt(i);

			if (t_VItem.m_ControlCode == 7) {
				// Update tab item
				addTabItems((VTabPage) t_VItem);
			} else if (i > 0) {
				if (t_VItem.m_ControlCode != 0) {
					t_prevItem = (VItem) m_currentVfrom.m_Items
							.elementAt(i - 1);

					// if ticker then add font height + 2 to ypos of the VItem
					if (m_VTicker != null) {
						// While m_tickerOffsetAdded is false, each call moves the item down by the
						// ticker height, m_FontHeight + 2. This method never sets that flag
						// itself.
						if (m_tickerOffsetAdded == false) {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
									+ (m_FontHeight + 2));
						} else {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
						}
					} else if (t_VItem.m_locationChanged) {
						if (m_tickerRemoved) {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
									- (m_FontHeight + 2));
						} else {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
						}
					} else {
						t_VItem.setLocation(m_OFFSET, t_prevItem.END_Y
								+ m_OFFSET);
					}
				} else
				{

					// Control code 0 items must be VButton instances, otherwise this cast throws
					// ClassCastException.
					VButton tmpButton = (VButton) t_VItem;
					t_prevItem = (VItem) m_currentVfrom.m_Items
							.elementAt(i - 1);

					if (m_VTicker != null) {
						if (m_tickerOffsetAdded == false) {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
									+ (m_FontHeight + 2));
						} else {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
						}
					} else if (t_VItem.m_locationChanged) {
						if (m_tickerRemoved) {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
									- (m_FontHeight + 2));
						} else {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
						}
					} else {
						t_VItem.setLocation(m_OFFSET, t_prevItem.END_Y
								+ m_OFFSET);
					}
				}
			} else if (m_VTicker != null) {
				if (t_VItem.m_locationChanged) {
					if (m_tickerOffsetAdded == false) {
						t_VItem.setLocation(t_VItem.XPOS, (m_FontHeight + 2)
								+ t_VItem.YPOS);
					} else {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
					}

				} else {
					// The first item goes under the ticker: with a font height of 14 and m_OFFSET
					// of 5, it lands at y = 16 + 5 = 21.
					if (m_tickerOffsetAdded == false) {
						t_VItem.setLocation(m_OFFSET, (m_FontHeight + 2)
								+ m_OFFSET);
					} else {
						t_VItem.setLocation(m_OFFSET, m_OFFSET);
					}
				}

			} else if (m_currentVfrom.m_titleString != null) {

				if (t_VItem.m_locationChanged) {
					if (m_tickerRemoved) {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
								- (m_FontHeight + 2));
					} else {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
					}
				} else
				{
					t_VItem.setLocation(m_OFFSET, m_titleHeight + m_OFFSET);
				}
			} else if (m_currentVfrom.m_formMode == 0) {
				if (t_VItem.m_locationChanged) {
					if (m_tickerRemoved) {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
								- (m_FontHeight + 2));
					} else {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
					}
				} else {
					t_VItem
							.setLocation(
									m_OFFSET,
									((VTabPage) m_currentVfrom.m_Tabs
											.elementAt(m_currentVfrom.m_selectedTabIndex))
											.getHeaderHeight()
											+ m_OFFSET + m_titleYPOS);
				}
			} else {
				if (t_VItem.m_locationChanged) {
					if (m_tickerRemoved) {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
								- (m_FontHeight + 2));
					} else {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
					}
				} else {
					// Fixed at 5,5 rather than m_OFFSET, so a setFont call does not move this
					// case.
					t_VItem.setLocation(5, 5);
				}
			}
		}
		// reset the flag once the locations are updated
		if (m_tickerRemoved)
			m_tickerRemoved = false;
		repaint();
	}

	/**
	 * this function will set the command handler of the current form and
	 * refresh the commands on the screen.
	 * 
	 * @param p_commandHandler
	 *            - the command handler of the current form
	 * @param p_screenMenu
	 *            - the menu items to be assigned to the screen.
	 */
	public void addHighLevelMenu(Vector p_screenMenu,
			CommandHandler p_commandHandler) {

		int size;
		// Only whether the vector is non-empty matters. Its contents are not read.
		if ((p_screenMenu != null) && ((size = p_screenMenu.size()) > 0)) {
			m_currentVfrom.m_commandHandler = p_commandHandler;
			removeCommandsFromScreen();
			handleCommands();
			p_screenMenu = null;
			p_commandHandler = null;
		}
	}

	/**
	 * this function will set the menu items to the screen, this will
	 * automatically rearrange the menu items to fit in the left command and
	 * right commands on the screen.
	 * 
	 * @param p_commandHandler
	 *            - the command handler for the menu
	 * @param p_screenMenu
	 *            - the menu items to be assigned to the screen.
	 */
	public void addMenu(VMenu p_screenMenu, CommandHandler p_commandHandler) {

		if (m_commandType != 2) {
			m_currentVfrom.m_commandHandler = p_commandHandler;

			m_currentVfrom.m_screenMenu = p_screenMenu;

			if ((m_currentVfrom.m_screenMenu != null)
					&& (m_currentVfrom.m_screenMenu.getM_ListOFMenuItem() != null)) {

				if (m_currentVfrom.m_screenMenu != null) {
					if (m_currentVfrom.m_screenMenu.getM_ListOFMenuItem()
							.size() > 2) {
						// With more than two entries, m_menuCommandName is appended as the last
						// entry unless it is already there. The last two entries become the soft
						// keys: for A, B, C plus M, the keys are C and M.
						if (!m_currentVfrom.m_screenMenu.getNameOfLastItem()
								.equals(m_menuCommandName)) {
							m_currentVfrom.m_screenMenu.add(m_menuCommandName);
						}
					}
				}

				VMenu.VMenuItem tmpVMenuItem1, tmpVMenuItem2;

				if (m_currentVfrom.m_screenMenu != null) {
					if (m_currentVfrom.m_screenMenu.getM_ListOFMenuItem()
							.size() > 0) {

						if (m_currentVfrom.m_screenMenu.getM_ListOFMenuItem()
								.size() > 1) {
							tmpVMenuItem1 = (VMenu.VMenuItem) m_currentVfrom.m_screenMenu
									.getM_ListOFMenuItem()
									.elementAt(
											m_currentVfrom.m_screenMenu
													.getM_ListOFMenuItem()
													.size() - 2);
							tmpVMenuItem2 = (VMenu.VMenuItem) m_currentVfrom.m_screenMenu
									.getM_ListOFMenuItem()
									.elementAt(
											m_currentVfrom.m_screenMenu
													.getM_ListOFMenuItem()
													.size() - 1);

							setCommandNames(tmpVMenuItem1.getM_Name(),
									tmpVMenuItem2.getM_Name());
						} else if (m_currentVfrom.m_screenMenu
								.getM_ListOFMenuItem().size() > 0) {
							tmpVMenuItem1 = (VMenu.VMenuItem) m_currentVfrom.m_screenMenu
									.getM_ListOFMenuItem()
									.elementAt(
											m_currentVfrom.m_screenMenu
													.getM_ListOFMenuItem()
													.size() - 1);
							setMainCommand(tmpVMenuItem1.getM_Name());
						}
					}
				}

				tmpVMenuItem1 = null;
				tmpVMenuItem2 = null;
			} else if (m_currentVfrom.m_screenMenu != null) {
				String tmpVMenuItem1;

				if ((m_currentVfrom.m_screenMenu.getM_leftCommand() != null)
						&& (m_currentVfrom.m_screenMenu.getM_rightCommand() != null)) {
					String tmpVMenuItem11 = m_currentVfrom.m_screenMenu
							.getM_leftCommand();
					String tmpVMenuItem2 = m_currentVfrom.m_screenMenu
							.getM_rightCommand();
					setCommandNames(tmpVMenuItem11, tmpVMenuItem2);
				} else if (m_currentVfrom.m_screenMenu.getM_leftCommand() != null) {
					String tmpVMenuItem11 = m_currentVfrom.m_screenMenu
							.getM_leftCommand();
					setMainCommand(tmpVMenuItem11);

				} else {
					tmpVMenuItem1 = m_currentVfrom.m_screenMenu
							.getM_rightCommand();
					setMainCommand(tmpVMenuItem1);
				}

				tmpVMenuItem1 = null;
				String tmpVMenuItem2 = null;
			}

			// set command only if there was a change in command name
			if (!m_prevMenuCommandString.equals(m_menuCommandString)
					|| m_drawAlert) {
				removeCommand(m_MenuCommand);
				m_MenuCommand = null;

				if (!m_menuCommandString.equals(VFormCanvas.EMPTY_STRING)) {
					m_MenuCommand = new Command(m_menuCommandString,
							Command.OK, 0);
					m_commandsModified = false;
				}
			}

			if (!m_prevSingleCommandString.equals(m_singleCommandString)) {
				removeCommand(m_singleCommand);
				m_singleCommand = null;
				// Recreated on any label change, even when the new label is empty.
				m_singleCommand = new Command(m_singleCommandString,
						Command.OK, 1);
			}

			if (!m_prevMenuCommandString.equals(m_menuCommandString)
					|| !m_prevSingleCommandString.equals(m_singleCommandString)) {
				// While m_commandsModified is true, the screen commands are not refreshed here.
				if (!m_commandsModified)
					handleCommands();
			}

			if (m_isMenuDisplayed) {
				repaint();
			}

		} else {
			m_commandType = 1;
			m_alertCommandHandler = p_commandHandler;

			m_alertMenu = p_screenMenu;

			if ((m_alertMenu != null)
					&& (m_alertMenu.getM_ListOFMenuItem() != null)) {

				if (m_alertMenu.getM_ListOFMenuItem().size() > 2) {
					if (!m_alertMenu.getNameOfLastItem().equals(m_menuCommandName)) {
						m_alertMenu.add(m_menuCommandName);
					}
				}

				VMenu.VMenuItem tmpVMenuItem1, tmpVMenuItem2;

				if (m_alertMenu.getM_ListOFMenuItem().size() > 0) {

					if (m_alertMenu.getM_ListOFMenuItem().size() > 1) {
						tmpVMenuItem1 = (VMenu.VMenuItem) m_alertMenu
								.getM_ListOFMenuItem().elementAt(
										m_alertMenu.getM_ListOFMenuItem()
												.size() - 2);
						tmpVMenuItem2 = (VMenu.VMenuItem) m_alertMenu
								.getM_ListOFMenuItem().elementAt(
										m_alertMenu.getM_ListOFMenuItem()
												.size() - 1);
						setAlertCommandNames(tmpVMenuItem1.getM_Name(),
								tmpVMenuItem2.getM_Name());
					} else if (m_alertMenu.getM_ListOFMenuItem().size() > 0) {
						tmpVMenuItem1 = (VMenu.VMenuItem) m_alertMenu
								.getM_ListOFMenuItem().elementAt(
										m_alertMenu.getM_ListOFMenuItem()
												.size() - 1);
						setAlertMainCommand(tmpVMenuItem1.getM_Name());
					}
				}

				tmpVMenuItem1 = null;
				tmpVMenuItem2 = null;
			} else if (m_alertMenu != null) {
				String tmpVMenuItem1;

				if ((m_alertMenu.getM_leftCommand() != null)
						&& (m_alertMenu.getM_rightCommand() != null)) {
					String tmpVMenuItem11 = m_alertMenu.getM_leftCommand();
					String tmpVMenuItem2 = m_alertMenu.getM_rightCommand();
					setAlertCommandNames(tmpVMenuItem11, tmpVMenuItem2);
				} else if (m_alertMenu.getM_leftCommand() != null) {
					String tmpVMenuItem11 = m_alertMenu.getM_leftCommand();
					setAlertMainCommand(tmpVMenuItem11);

				} else {
					tmpVMenuItem1 = m_alertMenu.getM_rightCommand();
					setAlertMainCommand(tmpVMenuItem1);
				}

				tmpVMenuItem1 = null;
				String tmpVMenuItem2 = null;
			}

			// Alert commands are always rebuilt, whether or not their labels changed.
			removeCommand(m_alertMenuCommand);
			m_alertMenuCommand = null;

			if (!m_alertMenuCommandString.equals(VFormCanvas.EMPTY_STRING)) {
				m_alertMenuCommand = new Command(m_alertMenuCommandString,
						Command.OK, 0);
			}

			removeCommand(m_alertSingleCommand);
			m_alertSingleCommand = null;
			m_alertSingleCommand = new Command(m_alertSingleCommandString,
					Command.OK, 1);

			handleCommands();
		}

	}

	// does nothing
	public void removeMenu(VMenu p_screenMenu) {
	}

	public VMenu getMenu() {
		return m_currentVfrom.m_screenMenu;
	}

}
