/*
 * Presents the messenger's contact list as a tabbed screen with tree views for contacts, open chat
 * sessions and file transfers, plus form screens for searching contacts, adding a contact and
 * setting a nickname. The int field viewMode decides which branch of updateMenu, keyPressed,
 * pointerPressed and commandAction runs, so handlers switch viewMode first and then rebuild the
 * shown items and the menu layout. loadContacts fills the favourites, groups and All Contacts root
 * nodes, the last from the phone's PIM address books, and loadChatSessions reads open sessions
 * from the IMManager's window table. Network, record store and screen changes go through the
 * shared MunduLite.m_controller, and refreshIfMode repaints only while the given mode is current.
 */
package unnamed;

import com.raltelin.IMManager;
import com.raltelin.MunduLite;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

/**
 * Contact list screen with the contacts, chats and file transfer tabs.
 */
public final class ContactListScreen extends VContainer implements CommandListener2 {

	/**
	 * Read only by showOfflineBuddies: while true, each group's mark comes from the controller's
	 * all-offline test on its children; while false, groups are unmarked. No code in this class
	 * changes it.
	 */
	private boolean checkOnlineStatus = true;
	/**
	 * Set by showCreateGroupForm when the selected service already has groups and the group choice
	 * was shown; hasValidUserId demands a typed group name only when this is false.
	 */
	private boolean hasGroups;

	/**
	 * The full-screen editor last built by showTextInput; it is handed to the display so the user
	 * edits the focused field there.
	 */
	private TextInputScreen currentTextBox;

	private IMManager sessionManager; // the manager for this module

	/**
	 * Top-level nodes of the contacts tree. updateMenu hands this same vector back to contactsView
	 * on each call in contacts mode, and hideOfflineBuddies and showOfflineBuddies walk it three
	 * levels deep (root, group, buddy). releaseResources empties and nulls it, after which those
	 * two methods return at once.
	 */
	private Vector rootNodes;

	private TreeView contactsView; // the view displaying the buddy list
	private TreeView chatsView; // the list displaying the chat sessions
	private TreeView searchView; // the view for searching the buddy list
	/**
	 * Its item vector is the public menuItems vector itself, set in the constructor, so rows
	 * appended to menuItems show up in the file tab.
	 */
	public TreeView fileView; // the list used for file transfer

	// tabs of the contacts module
	private MenuItem contactsTab;
	private MenuItem chatsTab;
	private MenuItem fileTab;

	/** Specifies view mode */
	public int viewMode;

	/** view modes */
	public static byte MODE_CONTACTS = 0;
	/**
	 * These values and the private ones below are what viewMode holds; MODE_FILES is 4 and no mode
	 * uses 3. They are static but not final, so assigning one would change the dispatch in every
	 * method that compares viewMode against it.
	 */
	public static byte MODE_CHATS = 1;

	/** the term entered when choosing a contact */
	public TextInput contactIdField;
	/**
	 * The add-contact form fields are recreated by the ADD_CONTACT command; leaving the form
	 * through an unhandled command destroys and nulls the user ID and nickname fields, while
	 * groupNameField is only destroyed when the form is built again.
	 */
	private TextInput userIdField;
	private TextInput nickNameField;
	private TextInput groupNameField;

	/**
	 * MODE_SEARCH is private, yet the SEARCH command assigns it to the viewMode of
	 * sessionManager.contactListScreen, which may be a different instance of this class.
	 */
	private static byte MODE_SEARCH = 2;
	public static byte MODE_FILES = 4;
	private static byte MODE_CREATE_GROUP = 5;
	private static byte MODE_MOVE_CONTACT = 6;
	private static byte MODE_NICK_NAME = 7;
	private static byte MODE_ADD_CONTACT = 8;

	/**
	 * Reused alert and confirmation menu, created lazily and cleared before each alert so items
	 * from an earlier alert do not linger.
	 */
	private ChoiceMenu dialog;

	/**
	 * Lists the display names of the logged-in services; ProtocolConfig.protocolFromName maps the
	 * selected name back to a protocol id. groupChoice lists the existing groups of that service
	 * and is rebuilt whenever the form is.
	 */
	private ScrollableChoiceItem serviceChoice;
	private ScrollableChoiceItem groupChoice;

	/**
	 * Filled by the ADD command just before sendRequest and addBuddyToGroup; the nickname is reset
	 * to null afterwards while the group name stays until the next ADD.
	 */
	private String pendingNickName;
	private String pendingGroupName;

	public Vector menuItems = new Vector<Object>();

	/**
	 * Set by the CHAT and SEND_FILE commands to the selected contact; in the CHAT case it is
	 * assigned before the null check, so it can become null.
	 */
	public FormItem fileTarget;
	/**
	 * Node whose text is replaced when SAVE is chosen in nickname mode; set by SET_NICKNAME.
	 */
	private FormItem nickNameTarget;
	/**
	 * Remembers the node that removeBuddy passes to the controller.
	 */
	private FormItem buddyToRemove;

	/**
	 * Only read by updateMenu, where it picks COLLAPSE_GROUPS over EXPAND_GROUPS for a selected UM
	 * group; the constructor sets it to true.
	 */
	public boolean offlineVisible;

	/**
	 * Node selected at the previous tap, shared by all modes; pointerPressed treats a tap on the
	 * same node as a confirming second tap.
	 */
	private FormItem lastSelectedNode;

	/**
	 * Keypad button placed next to the nickname field on devices with pointer events; it carries
	 * the KEYPAD_NAME label that commandAction handles in nickname, search and create-group modes.
	 */
	private ButtonItem commandBar;

	private TextInput nickNameInput;

	/**
	 * Rebuilt from scratch by each loadContacts call; addContact appends network contacts to it.
	 */
	private FormItem allContactsNode;
	/**
	 * Scratch node for the contact being read in loadContacts; set back to null after each contact
	 * and after each address book.
	 */
	private FormItem currentBuddy;
	/**
	 * Null outside loadContacts; inside, it is created and nulled again within the same iteration,
	 * so each phone number of a contact gets its own child node.
	 */
	private FormItem tempGroupNode;
	private FormItem favoritesNode;
	private FormItem groupsNode;

	// contact list caching
	private boolean contactListDirty;

	/**
	 * Cleaned phone numbers collected by loadContacts across all address books read in one call;
	 * FIND_USERS sends it to the server and getContactList returns it.
	 */
	private SortedVector contactList;

	/**
	 * Builds the views, tabs and keypad button. Order matters: layout and sessionManager are set
	 * before loadChatSessions, which reads the session table and then calls updateMenu, and
	 * viewMode is still 0 there, so updateMenu runs its contacts branch against contactsView and
	 * layout. Any exception is printed and leaves the later fields null.
	 */
	public ContactListScreen(IMManager sessionManager) {
		new Vector();
		buddyToRemove = null;
		offlineVisible = true;
		contactListDirty = false;
		try {
			layout = new ChoiceMenu(null);

			contactsView = new TreeView();
			fileView = new TreeView();
			contactsView.needsRedraw = true;
			contactsView.setEmptyMessage("No contacts");
			this.sessionManager = sessionManager;
			System.out.println("contactList initalize");
			rootNodes = new Vector();
			chatsView = new TreeView();
			chatsView.needsRedraw = true;
			chatsView.setEmptyMessage("No active sessions");
			fileView.setEmptyMessage("No active sessions");
			// sets the menu items for the tree view
			fileView.setItems(menuItems);
			// Runs before the tabs exist; it only fills chatsView, so the Chats tab already lists
			// sessions opened before this screen was built.
			loadChatSessions();

			contactsTab = new MenuItem(null, ImageCatalog.contactImage, this, "Contacts");
			chatsTab = new MenuItem(null, ImageCatalog.chatImage, this, "Chats");
			fileTab = new MenuItem(null, ImageCatalog.transferImage, this, "File Tab");

			setTabsEnabled((byte) 2);

			// attach the views to the tabs
			contactsTab.setContent(contactsView);
			chatsTab.setContent(chatsView);
			fileTab.setContent(fileView);
			commandBar = new ButtonItem(ImageCatalog.getEmptyIcon(), UiStrings.KEYPAD_NAME, false, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the screen as the three tabs and returns to contacts mode. clearItems comes first
	 * so repeated calls do not stack duplicate tabs; setMode(TABBED_MODE) writes viewMode too,
	 * which is why viewMode is set to MODE_CONTACTS afterwards, before updateMenu reads it.
	 */
	public final void showContactUI() {
		System.out.println("displaying contact UI");
		try {

			System.out.println("displaycontactui() called::::;");

			this.clearItems();

			setMode(TABBED_MODE);

			this.addItem(contactsTab);
			this.addItem(chatsTab);
			this.addItem(fileTab);

			/** enabling the file tab */
			fileTab.setEnabled(true);

			contactsView.onSizeChanged(0, contactsTab.getTotalWidth());
			chatsView.onSizeChanged(0, contactsTab.getTotalWidth());
			fileView.onSizeChanged(0, fileTab.getTotalWidth());

			viewMode = MODE_CONTACTS;
			contactsView.resetScroll();
			updateMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks for a direct child of the service node whose toString equals strGroup, exactly and
	 * case-sensitively. It returns false when the controller has no node for the service or when
	 * any exception occurs, so a failure reads as a missing group.
	 */
	private static boolean groupExists(Object p_serviceName, String strGroup) {
		try {
			TreeNode serviceNode;

			if ((serviceNode = MunduLite.m_controller
					.getServiceNode(p_serviceName)) != null) {

				Vector users = serviceNode.children;

				for (int i = 0; i < users.size(); i++) {
					System.out.println("GROUP NAME "
							+ users.elementAt(i).toString());
					if (strGroup.equals(users.elementAt(i).toString())) {

						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same search as groupExists, but returns the matching child cast to FormItem, or null when
	 * the service node or the group is missing or an exception occurs.
	 */
	private static FormItem findGroupNode(String p_serviceName, String strGroup) {
		try {
			TreeNode serviceNode;

			if ((serviceNode = MunduLite.m_controller
					.getServiceNode(p_serviceName)) != null) {

				Vector users = serviceNode.children;
				for (int i = 0; i < users.size(); i++) {
					System.out.println("GROUP NAME "
							+ users.elementAt(i).toString());
					if (strGroup.equals(users.elementAt(i).toString())) {
						return (FormItem) users.elementAt(i);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Puts a new buddy node under the named group of a service, creating the group first when none
	 * matches. Group and nickname are normalised before matching, so the lookup uses the same form
	 * new groups are stored under, while the raw strId becomes the buddy key. After the tree
	 * change it repaints only in contacts mode and then rebuilds the tabbed screen, which switches
	 * viewMode back to contacts.
	 */
	private void addBuddyToGroup(String p_serviceName, String strId,
			String strNick, String strGroup) {
		String tempGroup = StringUtil.normalize(strGroup);
		String tempNickName = StringUtil.normalize(strNick);

		if (groupExists(p_serviceName, tempGroup)) {
			FormItem buddyNode = new FormItem(strId, tempNickName,
					p_serviceName, 11);
			// findGroupNode repeats the search groupExists just succeeded with, so both calls
			// return the same node while the tree is unchanged in between.
			buddyNode.setParent(findGroupNode(p_serviceName, tempGroup));

			findGroupNode(p_serviceName, tempGroup).addChild(buddyNode);

		} else {
			System.out.println("CREATING NEW GROUP ");
			FormItem groupNode = new FormItem(tempGroup,
					p_serviceName, 9);
			groupNode.setHasChildren(true);
			// The new group gets the same mark that the last show or hide of offline contacts gave
			// existing groups, so it matches its siblings.
			if (FormItem.testMode) {
				groupNode.selected = true;
			} else
				groupNode.selected = false;

			groupNode.setDisplayText(groupNode.toString());
			groupNode.setGrayed(11814627);

			System.out.println("ADDING NEW GROUP ");

			TreeNode serviceNode = MunduLite.m_controller
					.getServiceNode(p_serviceName);

			Vector users = serviceNode.children;
			// The group is appended straight to the service node's children vector rather than
			// through addChild.
			users.addElement(groupNode);

			System.out.println("GROUP ADDED ");

			FormItem buddyNode = new FormItem(strId, tempNickName,
					p_serviceName, 11);
			buddyNode.setParent(groupNode);
			groupNode.addChild(buddyNode);

		}
		refreshIfMode((byte) 0);
		showContactUI();
	}

	public final void setViewMode(int mode) {
		viewMode = mode;
	}

	/**
	 * Ignores its argument and returns viewMode to contacts mode (0).
	 */
	public final void clearViewMode(int i) {
		viewMode = 0;
	}

	/**
	 * Writes the same field setViewMode writes. showContactUI, showContactSearch and the command
	 * handlers pass container constants such as TABBED_MODE and FORM_MODE here, so whichever
	 * assignment to viewMode runs last decides the branch that later key, pointer and command
	 * events take.
	 */
	public final void setMode(int mode) {
		this.viewMode = mode;
	}

	/**
	 * Builds a fresh search form on each call: a Contact ID input above a new, empty search view.
	 * Results are filled by filterContacts as keys are typed or the field is tapped. The SEARCH
	 * command sets MODE_SEARCH on this screen before calling here.
	 */
	public final void showContactSearch() {
		try {
			contactIdField = new TextInput("Contact ID", (byte) 1);

			searchView = new TreeView();

			searchView.needsRedraw = true;

			searchView.setEmptyMessage("No contacts");

			this.setTitle("Search");

			searchView.setItems(new Vector(1, 1));
			searchView.setActive(true);

			this.clearItems();
			this.setMode(FORM_MODE);
			this.addItem(contactIdField);
			this.addItem(searchView);

			contactIdField.onSizeChanged(1, ProtocolConfig.statusFont.getHeight() + 7);
			contactIdField.setWidth(MunduLite.objVformCanvas.getWidth() - 3);
			searchView.onSizeChanged(0, contactIdField.buttonHeight + 2);

			// Repaints only if viewMode equals MODE_SEARCH at this point.
			refreshIfMode(MODE_SEARCH);

			updateMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the Chats tab from the session table: every value is a FormItem node, those marked
	 * selected are drawn pressed with small icon 4, and all go into a SortedVector so the list
	 * follows that class's order rather than hashtable order. The nodes are the table's own
	 * objects, so the pressed flag stays on them. Any Throwable is printed and logged.
	 */
	public final void loadChatSessions() {
		try {
			SortedVector tmpVector = new SortedVector();
			Hashtable sessions = sessionManager.getImWindows();

			if (sessions != null) {
				Enumeration e = sessions.keys();
				while (e.hasMoreElements()) {
					String p_userID = (String) e.nextElement();
					FormItem objBuddyNode = (FormItem) sessions.get(p_userID);

					TreeNode objContactNode = objBuddyNode;
					if (objBuddyNode.isSelected()) {
						objContactNode.pressed = true;
						objContactNode.highlightIcon = ImageCatalog.getSmallIcon(4);
					}

					tmpVector.addElement(objContactNode);

					System.out.println("p_userID*******" + p_userID
							+ "objBuddyNode***" + objContactNode);
				}
			}

			chatsView.setActive(true);

			chatsView.setItems(tmpVector);

			updateMenu();
		} catch (Throwable t) {
			t.printStackTrace();
			Logger.log("ChatSessionsUI Exception " + t.getMessage());
		}
	}

	/**
	 * Stores the vector and gives the same instance to contactsView, so later changes to rootNodes
	 * show in the tree without another call.
	 */
	public final void setRootNodes(Vector rootNodes) {
		this.rootNodes = rootNodes;
		contactsView.setItems(this.rootNodes);
	}

	/**
	 * Filters the UM contacts whose names start with the given text.
	 * 
	 * @param filter
	 *            String to be matched among the contact names
	 */
	final void filterContacts(String filter) {
		// Lists UM contacts whose display text starts with the filter, ignoring case. Only the UM
		// service node is searched: a child without children is matched itself, while a child with
		// children is not matched but each of its children is, scanned from the last. For example
		// "ra" matches "Ravi" and "RAM" but not "Arav", and text shorter than the filter is
		// skipped before substring is taken. An empty filter clears the results.
		if (filter.equals("") || filter == null) {
			searchView.setItems(new Vector(1, 1));
			return;
		}

		SortedVector tmpVector = new SortedVector();
		int filterLen = filter.length();
		rootNodes.size();

		TreeNode serviceNode;

		// searching the UM buddies
		if ((serviceNode = MunduLite.m_controller.getServiceNode(ProtocolConfig.umsProtocol)) != null) {
			Vector buddies = serviceNode.children;
			int len = buddies.size();
			for (int i = 0; i < len; i++) {
				TreeNode childNode = (FormItem) buddies.elementAt(i);
				if ((childNode.children).size() == 0) {
					// buddy node has no children
					if (filterLen <= childNode.text.length()) {
						if (filter.toLowerCase().equals(
								childNode.text.substring(0, filterLen)
										.toLowerCase())) {
							tmpVector.addElement(childNode);
						}
					}
				} else {
					// buddy node has children
					SortedVector children = (SortedVector) childNode.children;

					// The children are cast to SortedVector, so group nodes under the UM service
					// are expected to keep their children in one.
					for (int k = children.size(); --k >= 0;) {
						TreeNode buddyNode = (FormItem) children
								.elementAt(k);
						if (filterLen <= buddyNode.text.length()
								&& filter.toLowerCase().equals(
								buddyNode.text.substring(0, filterLen)
										.toLowerCase())) {

							tmpVector.addElement(buddyNode);
						}

					}
				}
			}
		}
		// The result replaces the view's items, so a filter that matches nothing shows the view's
		// "No contacts" message.
		searchView.setItems(tmpVector);
	}

	/**
	 * Rebuilds the soft-key menu (layout) for the current mode from the current selection and
	 * installs it with setLayout. updateSelectionMenu adjusts only the CHAT and
	 * SEND_OFFLINE_MESSAGE entries afterwards, so callers run it after this method.
	 */
	public final void updateMenu() {
		if (viewMode == MODE_CONTACTS) {
			if (this.layout != null) {
				this.layout.clearAll();
			}

			// Re-installs the root vector on every contacts-mode call, which points contactsView
			// back at rootNodes after other handlers replaced its items.
			if (rootNodes != null)
				this.setRootNodes(rootNodes);
			ContactListScreen ac = this;

			if (ac.contactsView.getSelectedItem() != null) {
				ac.layout.clearAll();
				FormItem selectedNode;

				// Items are built only for a node with a service id; a selected node without one
				// leaves the menu cleared and returns.
				if ((selectedNode = (FormItem) ac.contactsView.getSelectedItem()).getServiceId() != null) {

					if (ac.contactsView.getSelectedItem() == null) {
						ac.layout.removeItem(UiStrings.CHAT);
						ac.layout.removeItem(UiStrings.ADD_FAVORITE);
					} else if (!selectedNode.hasChildren) {

						// Leaf entries depend on node flags in this order: pending nodes
						// (favourites made by addFavorite) get CHAT, SEND_FILE and REMOVE_BUDDY;
						// expanded nodes (phone numbers from loadContacts) get SEND_FILE; checked
						// nodes (rooms added by addRoomToGroup) get owner or member actions.
						if (((FormItem) ac.contactsView.getSelectedItem())
								.isPending()) {
							ac.layout.addItem(UiStrings.CHAT);
							ac.layout.addItem(UiStrings.SEND_FILE);
							ac.layout.addItem(UiStrings.REMOVE_BUDDY);
						} else if (((FormItem) ac.contactsView.getSelectedItem())
								.isExpanded()) {
							ac.layout.addItem(UiStrings.SEND_FILE);
						} else if (((FormItem) ac.contactsView.getSelectedItem())
								.isChecked()) {

							// the owner's name follows the last '-' of the room id
							String u_id = selectedNode.getSortKey();
							if (u_id.indexOf("-") != -1) {
								if (u_id.indexOf("@") != -1) {
									u_id = u_id.substring(u_id.lastIndexOf('-') + 1,
											u_id.indexOf("@"));

								} else {
									u_id = u_id.substring(u_id.lastIndexOf('-') + 1,
											u_id.length());
								}
							}

							if ((MunduLite.m_controller.getUsername()).equals(u_id.toString())) {
								ac.layout.addItem(UiStrings.EDIT_CONTACTS);
								ac.layout.addItem(UiStrings.DESTROY_ROOM);
							} else {
								ac.layout.addItem(UiStrings.LEAVE_CONFERENCE);
							}
						}
					}

					// a group of the UM service
					if (((FormItem) ac.contactsView.getSelectedItem()).getServiceId()
							.equals(ProtocolConfig.umsProtocol)
							&& ((FormItem) ac.contactsView.getSelectedItem()).hasChildren) {
						// Only a UM node with children gets the collapse or expand entry;
						// offlineVisible picks which label.
						if (ac.offlineVisible) {
							ac.layout.addItem(UiStrings.COLLAPSE_GROUPS);
						} else {
							ac.layout.addItem(UiStrings.EXPAND_GROUPS);
						}
					}

					// These entries follow the selection-specific ones for every selected node
					// that has a service id.
					ac.layout.addItem(UiStrings.INVITE_TO_CONFERENCE);

					ac.layout.addItem(UiStrings.FIND_USERS);
					ac.layout.addItem(UiStrings.SMS_SETTINGS);
					ac.layout.addItem(UiStrings.SETTINGS);
					ac.layout.addItem(UiStrings.ABOUT);
					ac.layout.addItem(UiStrings.EXIT);
					ac.setLayout(ac.layout, ac);
				}
				return;
			}
			// nothing is selected in the contacts view
			ac.layout.removeItem(UiStrings.CHAT);
		} else if (viewMode == MODE_CHATS) {

			// With no selection or no open window only BACK is offered; otherwise OPEN_ITEM and
			// CLOSE_CHAT, then CLOSE_ALL when more than one window is open, then BACK. With three
			// windows and a selected row the menu has four entries.
			this.layout.clearAll();

			if (chatsView.getSelectedItem() == null) {
				this.layout.addItem(UiStrings.BACK);
				setLayout(layout, this);
				return;
			}

			int count;
			if ((count = sessionManager.getIMWindowCount()) <= 0) {
				this.layout.addItem(UiStrings.BACK);
				setLayout(layout, this);
				return;
			}

			this.layout.addItem(UiStrings.OPEN_ITEM);
			this.layout.addItem(UiStrings.CLOSE_CHAT);

			if (count > 1)
				this.layout.addItem(UiStrings.CLOSE_ALL);

			this.layout.addItem(UiStrings.BACK);
			setLayout(layout, this);
		} else if (viewMode == MODE_FILES) {
			if (!this.layout.isEmpty()) {
				this.layout.clearAll();
			}

			TreeNode childNode;

			if (!fileView.isEmpty() && fileView.getSelectedItem() != null
					&& !(childNode = fileView.getSelectedItem()).text.startsWith(UiStrings.TRANSFER_LABELS[0])) {
				fileView.getSelectedItem().text.startsWith(UiStrings.TRANSFER_LABELS[2]);
			}

			// File mode offers only BACK in its menu.
			this.layout.addItem(UiStrings.BACK);
			setLayout(layout, this);
		} else if (viewMode == MODE_SEARCH) {
			// Entries appear only once focus has left the input and a result is selected: a node
			// with a status gets BACK and CHAT, otherwise a supported protocol gets BACK and
			// SEND_OFFLINE_MESSAGE. This branch does not call setLayout.
			this.layout.clearAll();
			FormItem tempBuddyNode = (FormItem) searchView.getSelectedItem();
			if (!contactIdField.isActive() && tempBuddyNode != null) {
				if (tempBuddyNode.hasStatus()) {
					this.layout.addItem(UiStrings.BACK);
					this.layout.addItem(UiStrings.CHAT);
					return;
				}
				if (ProtocolConfig.isSupportedProtocol(tempBuddyNode
						.getServiceId())) {
					this.layout.addItem(UiStrings.BACK);
					this.layout.addItem(UiStrings.SEND_OFFLINE_MESSAGE);
				}
			}
		} else if (viewMode == MODE_ADD_CONTACT) {
			// A fixed menu whose "Add Contact" entry is matched by that literal string in
			// commandAction.
			this.layout.clearAll();
			this.layout.addItem("Add Contact");
			this.layout.addItem(UiStrings.BACK);
			setLayout(layout, this);
		}
	}

	/**
	 * Clears the mark on every group and buddy under every root node, turns FormItem.testMode off
	 * for groups created later, and swaps the HIDE_OFFLINE_CONTACTS entry for
	 * SHOW_OFFLINE_CONTACTS at the same menu position, so an entry at index 3 is replaced at index
	 * 3. The view is scrolled to the top first.
	 */
	public final void hideOfflineBuddies() {
		contactsView.resetScroll();

		if (rootNodes == null) {
			return;
		}

		int size = rootNodes.size();

		for (int i = 0; i < size; i++) {
			FormItem groupNode = (FormItem) rootNodes.elementAt(i);

			Vector contacts = groupNode.children;

			for (int j = contacts.size() - 1; j >= 0; j--) {
				FormItem contact = (FormItem) contacts.elementAt(j);

				contact.selected = false;

				Vector buddies = contact.children;
				for (int k = buddies.size() - 1; k >= 0; k--) {
					FormItem buddyNode = (FormItem) buddies.elementAt(k);
					buddyNode.selected = false;
				}
			}
		}

		FormItem.testMode = false;

		int minimizeCommandIndex = this.layout.indexOfItem(UiStrings.HIDE_OFFLINE_CONTACTS);
		this.layout.removeItem(UiStrings.HIDE_OFFLINE_CONTACTS);
		this.layout
				.insertItem(UiStrings.SHOW_OFFLINE_CONTACTS, minimizeCommandIndex);
		updateSelectionMenu();
		refreshIfMode((byte) 0);
	}

	/**
	 * Counterpart of hideOfflineBuddies for every root except UM service roots: each group is
	 * marked from the controller's all-offline test when checkOnlineStatus is on, and each buddy
	 * is marked when its status code is -1 or 4 and unmarked otherwise. Buddies are walked from
	 * the last index down. The menu entry is swapped back to HIDE_OFFLINE_CONTACTS at the same
	 * position.
	 */
	public final void showOfflineBuddies() {

		contactsView.resetScroll();

		if (rootNodes == null) {
			return;
		}

		int size = rootNodes.size();

		for (int i = 0; i < size; i++) {
			// UM roots are skipped, so their groups and buddies keep the marks they already had.
			if (((FormItem) rootNodes.elementAt(i)).getServiceId().equals(ProtocolConfig.umsProtocol)) {
				continue;
			}

			FormItem groupNode = (FormItem) rootNodes.elementAt(i);

			Vector contacts = groupNode.children;

			for (int j = contacts.size() - 1; j >= 0; j--) {
				FormItem contact = (FormItem) contacts.elementAt(j);

				if (checkOnlineStatus) {
					contact.selected = MunduLite.m_controller
							.doesGroupContainsAllOfflineBuddies(contact.children);
				} else {
					contact.selected = false;
				}

				Vector buddies = contact.children;
				for (int k = buddies.size() - 1; k >= 0; k--) {
					FormItem buddyNode = (FormItem) buddies.elementAt(k);
					buddyNode.selected = false;

					// check the contact status here
					if (buddyNode != null) {
						if (buddyNode.getStatusCode() == -1) {
							buddyNode.selected = true;
							continue;
						}
						if (buddyNode.getStatusCode() != 4) {
							continue;
						}
					}
					buddyNode.selected = true;
				}
			}
		}

		// The static FormItem.testMode flag is shared by all nodes. It decides whether groups
		// created later in addBuddyToGroup start marked.
		FormItem.testMode = true;

		int minimizeCommandIndex = this.layout.indexOfItem(UiStrings.SHOW_OFFLINE_CONTACTS);
		this.layout.removeItem(UiStrings.SHOW_OFFLINE_CONTACTS);
		this.layout
				.insertItem(UiStrings.HIDE_OFFLINE_CONTACTS, minimizeCommandIndex);
		updateSelectionMenu();
		refreshIfMode((byte) 0);
	}

	public static void collapseNode(FormItem objNode) {

		objNode.collapse();
	}

	public static void expandNode(FormItem objNode) {

		objNode.expand();
	}

	/**
	 * Fixes the CHAT and SEND_OFFLINE_MESSAGE entries for the contacts selection. A node flagged
	 * as having children whose child count is not 1 loses both. Otherwise, unless it is an MSN
	 * contact with status 13, a status-4 contact of an unsupported protocol swaps CHAT for
	 * SEND_OFFLINE_MESSAGE at index 0, a status-4 contact of a supported protocol is left as is,
	 * and any other status swaps CHAT back in at index 0. A group with exactly one child is
	 * handled like a buddy.
	 */
	private void updateSelectionMenu() {
		FormItem buddyNode;
		if ((buddyNode = (FormItem) contactsView.getSelectedItem()) != null) {

			// a group is selected
			if (buddyNode.hasChildren
					&& (buddyNode.hasChildren && buddyNode.children.size() != 1)) {
				if (this.layout
						.containsItem(UiStrings.SEND_OFFLINE_MESSAGE)) {
					this.layout
							.removeItem(UiStrings.SEND_OFFLINE_MESSAGE);
				}
				if (this.layout
						.containsItem(UiStrings.CHAT)) {
					this.layout
							.removeItem(UiStrings.CHAT);
				}
				return;
			} else if (buddyNode != null) // a buddy is selected
			{
				if (!buddyNode.getServiceId().equals(ProtocolConfig.msnProtocol)
						|| buddyNode.getStatusCode() != 13) {
					if (buddyNode.getStatusCode() == 4) {
						if (!ProtocolConfig.isSupportedProtocol(buddyNode
								.getServiceId())) {
							if (this.layout
									.containsItem(UiStrings.CHAT)) {
								this.layout
										.removeItem(UiStrings.CHAT);
							}
							if (!this.layout
									.containsItem(UiStrings.SEND_OFFLINE_MESSAGE)) {
								this.layout
										.insertItem(UiStrings.SEND_OFFLINE_MESSAGE,
												0);
							}
						}
					} else {
						if (this.layout
								.containsItem(UiStrings.SEND_OFFLINE_MESSAGE)) {
							this.layout
									.removeItem(UiStrings.SEND_OFFLINE_MESSAGE);
						}
						if (!this.layout
								.containsItem(UiStrings.CHAT)) {
							this.layout
									.insertItem(UiStrings.CHAT,
											0);
						}
					}
				}
			} else if ((ProtocolConfig.isSupportedProtocol(buddyNode
					.getServiceId())) && this.layout.containsItem(UiStrings.SEND_OFFLINE_MESSAGE)) {
				this.layout
						.removeItem(UiStrings.SEND_OFFLINE_MESSAGE);
			}
		}
	}

	/**
	 * Returns the children vector of the root whose service id equals fromService; it is the
	 * node's own vector, so changes to it change the tree. With no match the loop leaves the last
	 * root in serviceNode, so the re-check returns a new empty vector; with no roots at all it
	 * returns null, which showCreateGroupForm treats as a reason to stop.
	 */
	public final Vector getGroupChildren(Object fromService) {
		FormItem serviceNode = null;
		Object serviceID = fromService;
		for (int i = 0; i < rootNodes.size(); i++) {
			serviceNode = (FormItem) rootNodes.elementAt(i);
			if (serviceNode.getServiceId().equals(serviceID))
				break;
		}
		if (serviceNode != null) {
			if (!serviceNode.getServiceId().equals(serviceID)) {
				return new Vector();
			}
			return serviceNode.children;
		}

		return null;

	}

	/**
	 * Marks as pressed each top-level contacts row whose text equals userId, but only outside
	 * contacts mode; nested rows are not searched.
	 */
	public final void highlightSession(String userId) {
		try {
			Vector tmp = contactsView.getRootItems();
			for (int i = tmp.size(); --i >= 0;) {
				FormItem node = (FormItem) tmp.elementAt(i);
				if (tmp.elementAt(i).toString().equals(userId)
						&& viewMode != MODE_CONTACTS) {
					node.pressed = true;
				}
			}
		} catch (Exception exc) {
			Logger.log("Exception in ShowEnvpNChngStatus " + exc.getMessage());
			exc.printStackTrace();
		}
	}

	/**
	 * Handles keys by mode. In contacts mode a select key on a group only switches its highlight
	 * icon to match its collapsed state, while on a contact it opens a chat when the contact's
	 * protocol is supported or its status code is not 4; UP and DOWN refresh both menus for the
	 * new selection. pointerPressed repeats the same contact logic for a second tap.
	 */
	public final void keyPressed(int keyCode) {
		try {
			int mask = MunduLite.objVformCanvas.getGameAction(keyCode);

			if (viewMode == MODE_CONTACTS) {
				// selection mask
				if (mask == Canvas.FIRE || keyCode == -20 || keyCode == -10) {
					FormItem node = (FormItem) contactsView.getSelectedItem();
					if (node == null) {
						return;
					}
					if (node.hasChildren) {
						if (node.isCollapsed()) {
							node.highlightIcon = iconSource;
						} else {
							node.highlightIcon = iconFlipped;
						}
					} else {
						// UM contacts: a favourite opens a chat; a known room first stores its key
						// as the room JID; any other number needs an SMS login, so the login
						// screen opens when no SMS user name is set.
						if (ProtocolConfig.isSupportedProtocol(node
								.getServiceId())
								|| node.getStatusCode() != 4) {

							if (node.getServiceId().equals(
									ProtocolConfig.umsProtocol)) {
								updateMenu();
								if (isFavorite(
										node.getServiceId(),
										node.getSortKey())) {
									commandAction((byte) 1,
											UiStrings.CHAT, (byte) 0,
											null);
								} else if (hasGroupEntry(
										node.getServiceId(),
										node.getSortKey())) {
									MunduLite.m_controller.setRoomJID(node.getSortKey());
									commandAction((byte) 1,
											UiStrings.CHAT, (byte) 0,
											null);
								} else {
									if (MunduLite.m_controller
											.getMunduSMSUsername() == null) {
										MunduLite.m_controller
												.switchToMunduSMSLoginUI(1);
									} else {
										commandAction(
												(byte) 1,
												UiStrings.CHAT,
												(byte) 0, null);
									}
								}
							} else if (!node.getServiceId().equals(
									UiStrings.FAVORITES_ID)) {
								// Contacts of other services open a chat unless their service id
								// is the favourites id.
								updateMenu();
								commandAction((byte) 1,
										UiStrings.CHAT, (byte) 0,
										null);
							}
						}
					}

				}
				// scrolling up or down
				else if (mask == Canvas.UP || mask == Canvas.DOWN) {
					updateMenu();

					updateSelectionMenu();
				}
			} else if (viewMode == MODE_SEARCH) {
				// The search is re-run on every key while the input has focus, using the trimmed,
				// lowercased text.
				if (contactIdField.isActive()) {
					filterContacts(contactIdField.getTitle().trim()
							.toLowerCase());
					refreshIfMode(MODE_SEARCH);
				}
				updateMenu();
			} else if (viewMode == MODE_CHATS) {
				// selection mask
				if (mask == Canvas.FIRE || keyCode == -20) {
					commandAction((byte) 1, UiStrings.OPEN_ITEM,
							(byte) 0, null);

				}
				updateMenu();
			} else if (viewMode == MODE_CREATE_GROUP) {
				// Select on the service choice rebuilds the form, since the prefilled ID and the
				// available groups depend on the chosen service.
				if (serviceChoice.isActive() && mask == Canvas.FIRE) {
					showCreateGroupForm();
				}

				updateMenu();
			} else if (viewMode == MODE_FILES) {
				updateMenu();
			} else if (viewMode == MODE_NICK_NAME) {
				updateMenu();
			} else if (viewMode == MODE_ADD_CONTACT) {
				updateMenu();
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showCreateGroupForm() {
		clearItems();

		hasGroups = false;
		try {

			addItem(serviceChoice);
			addItem(userIdField);
			String str = ProtocolConfig.protocolFromName(
					serviceChoice.getSelectedItem()).toString();
			Vector vectorGroups = getGroupChildren(str);
			if (vectorGroups == null) {
				return;
			}
			String[] choiceStr = new String[1];
			choiceStr[0] = "Existing groups not present";

			String[] xidsStr = new String[vectorGroups.size()];

			int i = 0;
			for (Enumeration e = vectorGroups.elements(); e.hasMoreElements();) {
				xidsStr[i++] = e.nextElement().toString();
			}

			if (groupChoice != null)
				groupChoice = null;

			// The choice entries are the group names from toString, in the order of the service
			// node's children.
			groupChoice = new ScrollableChoiceItem(
					"Groups", xidsStr);

			if (str.equals(ProtocolConfig.xmppProtocol)) {
				userIdField.clear();
				addItem(nickNameField);
				if (vectorGroups.size() != 0) {
					addItem(groupChoice);
					hasGroups = true;
				}
			} else if (str.equals(ProtocolConfig.gtalkProtocol)) {
				// The caret sits at 0 so the typed name lands before the prefilled domain.
				userIdField.setText("@gmail.com");//$NON-NLS-1$
				userIdField.setCaretPos((short) 0);
				if (vectorGroups.size() != 0) {
					addItem(groupChoice);
					hasGroups = true;
				}
			} else if (str.equals(ProtocolConfig.msnProtocol)) {
				userIdField.setText("@hotmail.com");//$NON-NLS-1$
				userIdField.setCaretPos((short) 0);
				if (vectorGroups.size() != 0) {
					addItem(groupChoice);
					hasGroups = true;
				}

			} else {
				userIdField.clear();
				if (vectorGroups.size() != 0) {
					addItem(groupChoice);
					hasGroups = true;
				}
			}

			addItem(groupNameField);

		} catch (Exception aExp) {
			aExp.printStackTrace();
		}

	}

	/**
	 * Central command dispatch. Event code 3 is a tab switch named by the tab labels given in the
	 * constructor; every other event goes to the branch for viewMode, and contacts mode acts only
	 * on event code 1. Form handlers return to the tabs through showContactUI, which also resets
	 * viewMode.
	 */
	public final void commandAction(byte eventCode, String command,
			byte checkPressed, Vector selectedElements) {
		if (3 == eventCode) {
			if (command.equals("Contacts") == true) {
				viewMode = MODE_CONTACTS;
				updateMenu();
			}
			if (command.equals("Chats") == true) {
				viewMode = MODE_CHATS;
				loadChatSessions();
			}
			if (command.equals("File Tab") == true) {
				viewMode = MODE_FILES;
				updateMenu();
			}
			return;
		}

		if (viewMode == MODE_CONTACTS) {
			if (eventCode != 1) {
				return;
			}
			if ((command.equals(UiStrings.CHAT)) == true) {
				FormItem buddyNode = (FormItem) contactsView.getSelectedItem();
				fileTarget = buddyNode;
				if (buddyNode == null) {
					return;
				}
				sessionManager
						.openIMWindow(buddyNode.getSortKey(), buddyNode
								.getServiceId());
			} else if ((command.equals(UiStrings.CANCEL)) == true) {
				FormItem buddyNode;
				if ((buddyNode = (FormItem) contactsView.getSelectedItem()) == null) {
					return;
				}
				// CANCEL in contacts mode passes the selected node's service id to the controller.
				MunduLite.m_controller.cancelRequested(
						buddyNode.getServiceId());

			} else if ((command.equals(UiStrings.ADD_FAVORITE)) == true) {
				addFavorite((FormItem) contactsView.getSelectedItem());

			} else if ((command.equals(UiStrings.REMOVE_FAVORITE)) == true) {
				// The favourite is removed and the favourites of that service are saved again,
				// then serviceRepaints forces the repaint at once.
				FormItem node = (FormItem) contactsView.getSelectedItem();
				favoritesNode.removeChild(node);
				MunduLite.m_controller.saveFavoriteBuddiesInRecordStore(
						node.getServiceId());
				this.repaint();
				MunduLite.objVformCanvas.serviceRepaints();
				updateMenu();

			} else if ((command.equals(UiStrings.REMOVE_BUDDY)) == true) {

				// Only asks for confirmation; the controller is the listener for OK and CANCEL, so
				// the removal itself happens outside this handler.
				if (dialog == null) {
					dialog = new ChoiceMenu(null);
				}
				dialog.clearAll();
				dialog.addItem(UiStrings.OK);
				dialog.addItem(UiStrings.CANCEL);
				MunduLite.m_controller
						.showAlert((byte) 65,
								"Do you really want to remove  the buddy ?",
								dialog, MunduLite.m_controller,
								UiStrings.OK,
								UiStrings.CANCEL,
								null);

			} else if ((command.equals(UiStrings.ADD_CONTACT)) == true) {

				// Builds the add-contact inputs from the logged-in services: a new service choice,
				// fresh ID and nickname inputs and an empty group-name input replace the earlier
				// ones, old ones being destroyed first. showCreateGroupForm then lays the form
				// out.
				Vector actConns;
				if ((actConns = MunduLite.m_controller.getLoggedInServices()) != null) {
					try {
						viewMode = MODE_CREATE_GROUP;

						String[] choiceItems = new String[actConns.size()];

						int i = 0;
						for (Enumeration e = actConns.elements(); e
								.hasMoreElements();) {
							choiceItems[i++] = ProtocolConfig
									.protocolDisplayName(e
											.nextElement());
						}
						if (serviceChoice != null) {
							serviceChoice.destroy();
							serviceChoice = null;
						}

						serviceChoice = new ScrollableChoiceItem(
								"Select service", choiceItems);

						userIdField = new TextInput("User ID: ", (byte) 1);
						nickNameField = new TextInput("Nick Name: ", (byte) 1);
						if (groupNameField != null) {
							groupNameField.destroy();
							groupNameField = null;
						}
						groupNameField = new TextInput("Create New Group: ", (byte) 1);
						groupNameField.setText("");

						this.setMode(FORM_MODE);
						this.setTitle("Add Contact");
						this.updateMenu();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				showCreateGroupForm();
				refreshIfMode(MODE_CREATE_GROUP);

			} else if ((command.equals(UiStrings.SET_NICKNAME)) == true) {
				// Opens a one-field form prefilled with the contact's current text; the node is
				// kept in nickNameTarget for SAVE.
				viewMode = MODE_NICK_NAME;
				nickNameInput = new TextInput("Nick Name", (byte) 1);
				nickNameInput.setDisabled(false);
				FormItem node = (FormItem) contactsView.getSelectedItem();
				nickNameInput.setText(node.text);

				this.setMode(FORM_MODE);
				this.setTitle("Set NickName");
				this.updateMenu();

				nickNameTarget = node;
				clearItems();
				try {
					addItem(nickNameInput);
				} catch (Exception aExp) {
					aExp.printStackTrace();
				}
				refreshIfMode(MODE_NICK_NAME);
				try {
					// On touch devices the keypad button is added and placed from the canvas width
					// minus 34 and its own width, and from the nickname field's secondLine value.
					if (MunduLite.objVformCanvas.hasPointerEvents()) {
						this.addItem(this.commandBar);
						commandBar.onSizeChanged(MunduLite.objVformCanvas.getWidth() - 34 - commandBar.getItemWidth(), nickNameInput.secondLine());
					}
				} catch (Exception aExp) {
					aExp.printStackTrace();
				}

			} else if ((command.equals(UiStrings.STATUS_MENU)) == true) {
				IMManager.showStatusMenu();
			} else if ((command.equals(UiStrings.SEARCH)) == true) {
				// The search form is shown on the manager's contactListScreen, created here when
				// missing, which need not be this instance.
				if (sessionManager.contactListScreen == null) {
					sessionManager.contactListScreen = new ContactListScreen(
							sessionManager);
				}
				sessionManager.contactListScreen.viewMode = ContactListScreen.MODE_SEARCH;
				sessionManager.contactListScreen.showContactSearch();
			} else if ((command.equals(UiStrings.SHOW_OFFLINE_CONTACTS)) == true) {
				showOfflineBuddies();
			} else if ((command.equals(UiStrings.HIDE_OFFLINE_CONTACTS)) == true) {
				hideOfflineBuddies();
			} else if ((command.equals(UiStrings.OPTIONS)) == true) {
				IMManager.showOptions(this);

			} else if ((command.equals(UiStrings.SEND_OFFLINE_MESSAGE)) == true) {
				FormItem buddyNode;
				if ((buddyNode = (FormItem) contactsView.getSelectedItem()) == null) {
					return;
				}
				System.out.println("KIRAN IN CONTACTS UI commandAction() : "
						+ buddyNode.text);
				System.out.println("KIRAN IN CONTACTS UI commandAction() : "
						+ buddyNode.getServiceId());
				sessionManager
						.openIMWindow(buddyNode.getSortKey(), buddyNode
								.getServiceId());

			} else if ((command.equals(UiStrings.EXIT)) == true) {
				sessionManager.confirmExit();

			} else if ((command.equals(UiStrings.COLLAPSE_GROUPS)) == true) {
				// COLLAPSE_GROUPS and EXPAND_GROUPS make the same manager call; which label is
				// offered comes from offlineVisible in updateMenu.
				sessionManager.switchToCollapsedView();
				updateMenu();
				refreshIfMode((byte) 0);

			} else if ((command.equals(UiStrings.EXPAND_GROUPS)) == true) {
				sessionManager.switchToCollapsedView();
				updateMenu();
				refreshIfMode((byte) 0);

			} else if ((command.equals(UiStrings.SETTINGS)) == true) {
				IMManager.showSettings();
			} else if ((command.equals(UiStrings.MINIMIZE)) == true) {
				sessionManager.confirmMinimize();

			} else if ((command.equals(UiStrings.ABOUT)) == true) {
				MunduLite.m_controller.loadAboutScreen(this);
			}
			else if ((command.equals(UiStrings.SEND_FILE)) == true) {
				// A file can be sent to a UM favourite, or to anyone once an SMS user name exists;
				// otherwise the SMS login screen opens. The current view is stored as prevDisplay
				// before switching to the file system UI.
				FormItem node = (FormItem) contactsView.getSelectedItem();

				if (isFavorite(ProtocolConfig.umsProtocol, node.getSortKey()) == true
						|| MunduLite.m_controller
								.getMunduSMSUsername() != null) {
					fileTarget = node;
					MunduLite.m_controller.sending = true;

					MunduLite.m_controller.prevDisplay = MunduLite.objVformCanvas
							.getView();
					MunduLite.m_controller.switchToFileSystemUI();
				} else {
					MunduLite.m_controller.switchToMunduSMSLoginUI(1);
				}
			}
			else if ((command.equals(UiStrings.FIND_USERS)) == true) {
				MunduLite.m_controller.sendContactListToServer(contactList);
			}
			else if ((command.equals(UiStrings.SMS_SETTINGS)) == true) {
				// The login screen gets 1 when no SMS user name is set and 2 when one is.
				int loginSMS = 0;
				if (MunduLite.m_controller.getMunduSMSUsername() == null) {
					loginSMS = 1;
				} else {
					loginSMS = 2;
				}

				MunduLite.m_controller.switchToMunduSMSLoginUI(loginSMS);
			} else if ((command.equals(UiStrings.NO_ACTION)) != true) {

				// The selected key becomes the room JID in every case. For a room, the sender must
				// own it, judged by the same name parse as updateMenu, before its members are
				// fetched; other users get an alert. For a non-room node the group creation screen
				// opens with the favourites node.
				if ((command.equals(UiStrings.INVITE_TO_CONFERENCE)) == true) {
					ContactListScreen ac = this;
					FormItem p_fav = favoritesNode;

					FormItem node = (FormItem) ac.contactsView
							.getSelectedItem();
					MunduLite.m_controller.setRoomJID(node.getSortKey());
					MunduLite.m_controller.setConfServiceScreen(1);

					if (((FormItem) contactsView.getSelectedItem()).isChecked()) {
						String u_id = node.getSortKey();
						if (u_id.indexOf("-") != -1) {
							if (u_id.indexOf("@") != -1) {
								u_id = u_id.substring(u_id.lastIndexOf('-') + 1,
										u_id.indexOf("@"));

							} else {
								u_id = u_id.substring(u_id.lastIndexOf('-') + 1,
										u_id.length());
							}
						}

						System.out.println("---------------Contact UI CommandAction --------MENU_CONFERENCE_INVITATION------" + u_id);
						if ((MunduLite.m_controller.getUsername()).equals(u_id.toString())) {

							MunduLite.m_controller.getBuddiesInConf(node.getSortKey());

						} else {
							MunduLite.m_controller.displayConferenceAlert((byte) 93, "You are not the owner of this group. Hence, sending invitation is not allowed", null);

						}
					} else {
						MunduLite.m_controller.setConfBuddyReceivedFlag(false);
						MunduLite.m_controller.switchToGroupCreationUI(p_fav, 0, null);
					}
				} else if ((command.equals(UiStrings.GET_BUDDIES)) == true) {
					// Members are fetched only for room nodes; other selections are ignored.
					if (((FormItem) contactsView.getSelectedItem()).isChecked()) {
						MunduLite.m_controller.setConfServiceScreen(0);
						FormItem node = (FormItem) contactsView.getSelectedItem();

						MunduLite.m_controller.getBuddiesInConf(node.getSortKey());

					}
				} else if ((command.equals(UiStrings.EDIT_CONTACTS)) == true) {
					MunduLite.m_controller.setConfServiceScreen(2);
					FormItem node = (FormItem) contactsView.getSelectedItem();

					MunduLite.m_controller.getBuddiesInConf(node.getSortKey());

				} else if ((command.equals(UiStrings.LEAVE_CONFERENCE)) == true) {

					// Leaving or destroying a room only raises a confirmation alert; the room key
					// travels as the alert's one-element data vector.
					FormItem node = (FormItem) contactsView.getSelectedItem();

					Vector selRoomJid = new Vector();
					selRoomJid.addElement(node.getSortKey());

					MunduLite.m_controller.displayConferenceAlert(
							(byte) 94,
							"Are you sure you want to leave this group?",
							selRoomJid);
				} else if ((command.equals(UiStrings.DESTROY_ROOM)) == true) {
					FormItem node = (FormItem) contactsView.getSelectedItem();

					Vector selRoomJid = new Vector();
					selRoomJid.addElement(node.getSortKey());

					MunduLite.m_controller.displayConferenceAlert(
							(byte) 96,
							"Are you sure you want to delete this group?",
							selRoomJid);
				}
			}
		} else if (viewMode == MODE_CHATS) {
			try {
				// count is read once before dispatch; CLOSE_ALL uses this value, while CLOSE_CHAT
				// reads the count again after closing.
				int count = sessionManager.getIMWindowCount();

				if (command.equals(UiStrings.OPEN_ITEM) == true) {

					if (sessionManager.getIMWindowCount() == 0)
						return;

					FormItem objBuddyNode = (FormItem) chatsView
							.getSelectedItem();
					String p_userID = objBuddyNode.getSortKey();
					Object p_serviceID = objBuddyNode.getServiceId();

					if (chatsView.getSelectedIndex() >= 0) {
						sessionManager.openIMWindow(p_userID, p_serviceID
								.toString());
					}
				} else if (command.equals(UiStrings.BACK) == true) {
					// BACK returns to the Contacts tab (index 0) and rebuilds both menus.
					chatsView.setActive(false);
					chatsView.resetScroll();

					viewMode = MODE_CONTACTS;
					selectTab(0);
					updateMenu();
					updateSelectionMenu();

				} else if (command.equals(UiStrings.CLOSE_CHAT) == true) {
					if (chatsView.getSelectedIndex() >= 0) {
						FormItem objBuddyNode = (FormItem) chatsView
								.getSelectedItem();
						// Sessions are keyed "sortKey:serviceId", e.g. "alice:svc", and the window
						// is closed only when that key is present. If windows remain the list is
						// reloaded; otherwise the screen falls back to the contacts tab, as
						// CLOSE_ALL does.
						String keyOfSession = new StringBuffer(objBuddyNode
								.getSortKey()).append(":").append(
								objBuddyNode.getServiceId()).toString();

						Hashtable sessions = sessionManager.getImWindows();
						if (sessions.containsKey(keyOfSession)) {
							String p_userID = objBuddyNode.getSortKey();
							Object p_serviceID = objBuddyNode.getServiceId();
							sessionManager.closeIMWindow(p_userID,
									p_serviceID);
						}

						if ((count = sessionManager.getIMWindowCount()) != 0) {
							if (count != 0) {
								chatsView.resetScroll();
								loadChatSessions();
								refreshIfMode(MODE_CHATS);
							}
						} else {
							chatsView.setActive(false);
							chatsView.resetScroll();
							viewMode = MODE_CONTACTS;
							contactsView.setItems(rootNodes);
							selectTab(0);
							refreshIfMode(MODE_CHATS);
							updateMenu();
							updateSelectionMenu();
						}
					}
				} else if (command.equals(UiStrings.CLOSE_ALL) == true) {
					chatsView.setActive(false);
					if (count > 0) {
						sessionManager.closeAllIMWindows();
						viewMode = MODE_CONTACTS;
						contactsView.setItems(rootNodes);
						selectTab(0);
						refreshIfMode(MODE_CHATS);
						updateMenu();
						updateSelectionMenu();
					}

				} else if (command.equals("")) {

				}
			} catch (Exception aExp) {
				aExp.printStackTrace();
				Logger.log(
						"ChatSessionsUI commandAction Exception "
								+ aExp.getMessage());
			}

		} else if (viewMode == MODE_SEARCH) {
			// Every command in search mode first drops the results view's active state.
			searchView.setActive(false);
			if (command.equals(UiStrings.BACK) == true) {
				// BACK restores the contact roots and rebuilds the tabbed screen.
				searchView.resetScroll();
				viewMode = MODE_CONTACTS;
				contactsView.setItems(rootNodes);
				showContactUI();
				refreshIfMode(MODE_SEARCH);
				updateMenu();
				updateSelectionMenu();
				repaint();

			} else if (command.equals(UiStrings.CHAT) == true) {
				FormItem buddyNode;
				if ((buddyNode = (FormItem) searchView.getSelectedItem()) != null) {
					sessionManager.openIMWindow(buddyNode.getSortKey(),
							buddyNode.getServiceId());
				}

			} else if (command.equals(UiStrings.SEND_OFFLINE_MESSAGE) == true) {

				FormItem objBuddyNode = (FormItem) searchView
						.getSelectedItem();
				sessionManager.openIMWindow(objBuddyNode.getSortKey(),
						objBuddyNode.getServiceId());
			} else if (command.equals(" ") == true) {
			} else if (command.equals(UiStrings.KEYPAD_NAME) == true) {
				MunduLite.objVformCanvas
						.setViewOffset(ProtocolConfig.keyboardChars, 2);
			}

		} else if (viewMode == MODE_FILES) {

			if (command.equals(UiStrings.CANCEL) == true) {
				try {
					TreeNode childNode = fileView.getSelectedItem();
					String sText = childNode.text;

					// Status text starts with a TRANSFER_LABELS prefix. TRANSFER_LABELS[0] is swapped for
					// [4] and the transfer is aborted; [2] is swapped for [6] and the transfer is
					// stopped. For example TRANSFER_LABELS[0]+"a.jpg" becomes TRANSFER_LABELS[4]+"a.jpg".
					// Other prefixes are left alone.
					if (sText.startsWith(UiStrings.TRANSFER_LABELS[0])) {
						sText = sText.substring(UiStrings.TRANSFER_LABELS[0].length(),
								sText.length());
						fileView.getSelectedItem().setText(
								UiStrings.TRANSFER_LABELS[4] + sText);

						Hashtable hash = MunduLite.m_controller.hash;
						Object transfer = hash
								.get(childNode.sortKey);
						// A failure in cancelUpload() is ignored, so the session is still cleared from
						// the controller's table below.
						try
						{
							((FileTransfer) transfer).cancelUpload();
						}
						catch (Exception e) { }

						MunduLite.m_controller.clearFtSession(childNode.sortKey);
					} else if (sText.startsWith(UiStrings.TRANSFER_LABELS[2])) {

						sText = sText.substring(UiStrings.TRANSFER_LABELS[2].length(),
								sText.length());
						fileView.getSelectedItem().setText(
								UiStrings.TRANSFER_LABELS[6] + sText);

						Hashtable hash = MunduLite.m_controller.hash;
						Object transfer = hash
								.get(childNode.sortKey);
						try
						{
							((FileTransfer) transfer).abortConnection();
						}
						catch (Exception e) { }

						MunduLite.m_controller.clearFtSession(childNode.sortKey);
					}
					// After this instance's menu update, the refresh goes through the controller's
					// contactListScreen, which need not be this instance.
					updateMenu();
					MunduLite.m_controller.m_contactsIMMgr.contactListScreen.repaint();
					MunduLite.m_controller.m_contactsIMMgr.contactListScreen.updateMenu();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (command.equals(UiStrings.BACK) == true) {
				// BACK from the file tab goes to the Chats tab (index 1), not to contacts.
				fileView.setActive(false);
				fileView.resetScroll();
				viewMode = MODE_CHATS;
				selectTab(1);
				updateMenu();
				refreshIfMode(MODE_CHATS);
			}

		} else if (viewMode == MODE_CREATE_GROUP) {

			// After validation, XMPP IDs get "@chat.example" appended for the duplicate check and
			// the local node, XMPP nicknames are escaped, and other services use the typed ID with
			// an empty nickname. Only an ID not yet in the tree is sent; a known one raises an
			// "already present" alert.
			if (command.equals(UiStrings.ADD) == true) {

				if (hasValidUserId()) {

					String t_strID = userIdField.getTitle().trim();
					System.out
							.println("--------------------t_strID-------------"
									+ t_strID);
					String str = ProtocolConfig.protocolFromName(
							serviceChoice.getSelectedItem()).toString().trim();
					if (str.equals(ProtocolConfig.xmppProtocol)) {
						pendingNickName = nickNameField.getTitle().trim();
						pendingNickName = StringUtil
								.escape(pendingNickName, true);
					} else {
						pendingNickName = "";
					}

					FormItem buddyNode;
					if (str.equals(ProtocolConfig.xmppProtocol)) {
						buddyNode = MunduLite.m_controller
								.getBuddyNode(str, t_strID.trim()
										+ "@chat.example");
					} else {
						buddyNode = MunduLite.m_controller
								.getBuddyNode(str, t_strID);
					}

					// A typed group name wins; when the field is empty or only spaces, the
					// selected existing group is used. The name is escaped before sendRequest and
					// is passed to addBuddyToGroup in that escaped form.
					if (buddyNode == null) {
						if (groupNameField.getTitle().equals(""))
						{
							pendingGroupName = groupChoice.getSelectedItem().toString().trim();
						}
						else
						{
							pendingGroupName = groupNameField.getTitle().trim();
							if (pendingGroupName.length() == 0)
								pendingGroupName = groupChoice.getSelectedItem().trim();
						}
						pendingGroupName = StringUtil
								.escape(pendingGroupName, true);
						// The request is sent before the local tree change, and nothing here
						// checks its outcome.
						MunduLite.m_controller.sendRequest(
								str,
								MunduLite.m_controller
										.getUsername(str), t_strID,
								pendingNickName, pendingGroupName);
						if (str.equals(ProtocolConfig.xmppProtocol)) {
							MunduLite.m_controller.getUsername(str);
							addBuddyToGroup(str,
									t_strID + "@chat.example", pendingNickName,
									pendingGroupName);
						} else {
							MunduLite.m_controller.getUsername(str);
							addBuddyToGroup(str, t_strID,
									pendingNickName, pendingGroupName);
						}
						pendingNickName = null;
					} else {

						if (dialog == null) {
							dialog = new ChoiceMenu(null);
						}
						dialog.clearAll();
						dialog.addItem(UiStrings.OK);
						try {
							MunduLite.objVformCanvas
									.showAlert(
											(byte) 7,
											t_strID + " is already present.",
											dialog, this, null, null,
											null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if (command.equals(UiStrings.ADD_SYMBOL) == true) {
				MunduLite.objVformCanvas
						.setViewOffset(MunduLite.objVformCanvas.specialChars, 1);
			} else if (command.equals(UiStrings.OK) == true) {
			}
			else if (command.equals(UiStrings.KEYPAD_NAME) == true) {
				MunduLite.objVformCanvas
						.setViewOffset(ProtocolConfig.keyboardChars, 2);
			}
			else {
				// Any other command leaves the form: the tabs are rebuilt and the ID, nickname and
				// service inputs are destroyed and nulled.
				showContactUI();
				updateSelectionMenu();
				refreshIfMode((byte) 0);
				userIdField.destroy();
				userIdField = null;
				nickNameField.destroy();
				nickNameField = null;
				serviceChoice.destroy();
				serviceChoice = null;
			}
		}
		else if (viewMode == MODE_NICK_NAME) {

			// SAVE sends a nickname change from the XMPP user to the target key after escaping; a
			// failing send is only printed and the local node still takes the new text. Blank
			// input raises an alert instead.
			if (command.equals(UiStrings.SAVE) == true) {
				try {
					System.out.println("m_objtextnick.getText()" + nickNameInput.getTitle());
					if (nickNameInput.getTitle().trim().length() > 0) {
						String nickNameTobeSet = StringUtil.escape(nickNameInput.getTitle(), true);
						String sender = MunduLite.m_controller.getUsername(ProtocolConfig.xmppProtocol).toString();
						String receiver = nickNameTarget.sortKey;

						try {
							System.out.println("sender:" + sender + "receiver: " + receiver);
							MunduLite.m_controller.sendChangeNickRequest(sender, receiver, nickNameTobeSet);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The node gets the unescaped text, while the request carried the escaped
						// one.
						nickNameTarget.setText(nickNameInput.getTitle());
						showContactUI();
						updateSelectionMenu();
						refreshIfMode((byte) 0);
						nickNameInput.destroy();
						nickNameInput = null;
					} else {
						if (dialog == null) {
							dialog = new ChoiceMenu(null);
						}
						dialog.clearAll();
						dialog.addItem(UiStrings.OK);
						MunduLite.objVformCanvas.showAlert(
								(byte) 69, "Invalid nick name", dialog, this, null,
								null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();

				}

			} else if (command.equals(UiStrings.BACK) == true) {
				showContactUI();
				updateSelectionMenu();
				refreshIfMode((byte) 0);
			} else if ((command.equals(UiStrings.ADD_SYMBOL)) == true) {
				MunduLite.objVformCanvas
						.setViewOffset(MunduLite.objVformCanvas.specialChars, 1);
			} else if (command.equals(UiStrings.KEYPAD_NAME) == true) {
				MunduLite.objVformCanvas
						.setViewOffset(ProtocolConfig.keyboardChars, 2);
			}
		} else if (viewMode == MODE_MOVE_CONTACT) {
			// BACK from move mode restores the contact roots and the tabbed screen.
			if (command.equals(UiStrings.BACK) == true) {
				viewMode = MODE_CONTACTS;
				contactsView.setItems(rootNodes);
				showContactUI();
				refreshIfMode(MODE_SEARCH);
				updateMenu();
				updateSelectionMenu();

			} else if (command.equals(UiStrings.SAVE)) {
				System.out.println("----  m_groupSelector.getChoosenItem() ---- "
						+ ((ScrollableChoiceItem) null).getSelectedItem());

				if (((TextInput) null).getTitle().equals("") == true) {
					Vector dlgUserData = new Vector(1, 1);
					dlgUserData.addElement("");
					StringBuffer title = new StringBuffer();
					title.append("Enter a new group name");
					ChoiceMenu dlg = new ChoiceMenu(null);
					dlg.clearAll();
					dlg.addItem(UiStrings.OK);
					dlg.addItem(UiStrings.CANCEL);
					MunduLite.m_controller
							.showAlert((byte) 23,
									title.toString(), dlg,
									MunduLite.m_controller,
									UiStrings.OK,
									UiStrings.CANCEL, dlgUserData);
					return;
				} else {
					String group;
					boolean newGroup;
					if (!((TextInput) null).getTitle()
							.equals("")) {
						group = ((TextInput) null).getTitle();
						newGroup = true;
					} else {
						group = ((ScrollableChoiceItem) null)
								.getSelectedItem();
						newGroup = false;
					}

					TreeNode oldGroup = ((FormItem) null)
							.getParent();

					FormItem serviceNode = MunduLite.m_controller
							.getServiceNode(((FormItem) null)
									.getServiceId());
					// fields of the move request are separated by \u00de
					StringBuffer movestr = new StringBuffer();
					movestr.append((Object) ((FormItem) null).getServiceId());
					movestr.append("\u00de");
					movestr.append(serviceNode.getSortKey());
					movestr.append("\u00de");
					movestr.append("movecontact");
					movestr.append("\u00de");
					movestr.append(oldGroup.toString());
					movestr.append("\u00de");
					movestr.append(((FormItem) null).getSortKey());
					movestr.append("\u00de");
					movestr.append(group);
					MunduLite.m_controller.changeGroup(movestr.toString());
					moveContact(((FormItem) null), newGroup);
				}
			}
		} else if (viewMode == MODE_ADD_CONTACT) {
			// Hands a name array to the controller, asks it to add the contact, and returns to the
			// tabs.
			if (command.equals("Add Contact") == true) {
				Vector registerdUsers = new Vector();
				String[] buddyNames = new String[registerdUsers.size()];

				for (int i = 0; i < registerdUsers.size(); i++) {
					buddyNames[i] = (String) registerdUsers.elementAt(i);
				}

				MunduLite.m_controller.setRegisteredUser(buddyNames);
				MunduLite.m_controller.addContactRequest();

				showContactUI();
				updateSelectionMenu();
				refreshIfMode((byte) 0);

			} else if (command.equals(UiStrings.BACK) == true) {
				showContactUI();
			}

		}
	}

	/**
	 * Closes the chat window of the selected contact through the controller's IM manager; with no
	 * selection nothing happens.
	 */
	public final void closeSelectedIM() {
		FormItem buddyNode;
		if ((buddyNode = (FormItem) contactsView.getSelectedItem()) != null) {
			MunduLite.m_controller.m_contactsIMMgr
					.closeIMWindow(buddyNode.getSortKey(), buddyNode
							.getServiceId());
		}
	}

	/**
	 * Removes the selected buddy on the server and in the tree. The parent group's name is escaped
	 * and sent as the group. After the node is removed the parent's remaining children are copied,
	 * and if none are left the parent is removed from its own parent too, so no empty group stays.
	 * The view then returns to contacts mode with the roots reinstalled.
	 */
	public final void removeBuddy() {

		FormItem buddyNode = (FormItem) contactsView.getSelectedItem();
		buddyToRemove = buddyNode;
		String serviceID = (String) buddyNode.getServiceId();
		String userID = MunduLite.m_controller.getUsername();

		System.out.println("userID: " + userID + "storeBuddyNameToBeRemoved: "
				+ buddyToRemove);
		if (buddyNode == null) {
			return;
		}

		FormItem parentNode = (FormItem) contactsView
				.findParent(contactsView.getSelectedItem());
		System.out
				.println("t_parentNode ---------------" + parentNode.toString());

		String parentNodeId = parentNode.toString();
		String escapedParentNodeId = StringUtil.escape(
				parentNodeId, true);
		MunduLite.m_controller.removeBuddy(serviceID, userID,
				buddyToRemove, escapedParentNodeId);
		contactsView.removeNode(contactsView.getSelectedItem(),
				parentNode);
		Vector childrenVector = new Vector();
		for (int j = 0; j < parentNode.children.size(); j++) {
			childrenVector.addElement(parentNode.children.elementAt(j));
		}
		System.out
				.println("Parent's Children are ::>>>>>>>>\n\n" + childrenVector
						+ "\n\nobjTreeView.getParentNodeTrv(t_parentNode)"
						+ contactsView.findParent(parentNode));
		if (childrenVector.isEmpty() == true) {
			System.out
					.println("<<<<<<<<<<<<<<<<<<<<<<<<<<Single child -- Deleting parent");
			contactsView.removeNode(parentNode,
					contactsView.findParent(parentNode));
		}
		viewMode = MODE_CONTACTS;
		contactsView.setItems(rootNodes);
		refreshIfMode((byte) 0);
		updateMenu();
		updateSelectionMenu();
	}

	private boolean hasValidUserId() {
		viewMode = MODE_CREATE_GROUP;
		if (dialog == null) {
			dialog = new ChoiceMenu(null);
		}

		String id = userIdField.getTitle();
		String nickName = nickNameField.getTitle();
		String protocol = ProtocolConfig.protocolFromName(
				serviceChoice.getSelectedItem()).toString();
		String group = groupNameField.getTitle();
		boolean err = true;
		try {
			if (id.length() >= 0) {
				if (id.startsWith("@")) {
					dialog.clearAll();
					dialog.addItem(UiStrings.OK);
					MunduLite.objVformCanvas.showAlert((byte) 7,
							"Invalid user ID.", dialog, this, null,
							null, null);
					err = false;
				} else if (id.length() == 0) {
					dialog.clearAll();
					dialog.addItem(UiStrings.OK);
					MunduLite.objVformCanvas.showAlert((byte) 32,
							"Please enter UserID", dialog, this, null,
							null, null);
					err = false;
				} else if (((id.length() == 0) && ((nickName.length() == 0)))
						&& (protocol.equals(ProtocolConfig.xmppProtocol))) {
					dialog.clearAll();
					dialog.addItem(UiStrings.OK);
					MunduLite.objVformCanvas.showAlert((byte) 36,
							"Please enter UserID and Nick Name", dialog, this,
							null, null, null);
					err = false;
				} else if (((id.length() == 0) && ((nickName.length() > 0)))
						&& (protocol.equals(ProtocolConfig.xmppProtocol))) {
					dialog.clearAll();
					dialog.addItem(UiStrings.OK);
					MunduLite.objVformCanvas.showAlert((byte) 32,
							"Please enter UserID", dialog, this, null,
							null, null);
					err = false;
				} else if ((group.length() == 0) && (hasGroups == false)) {
					dialog.clearAll();
					dialog.addItem(UiStrings.OK);
					MunduLite.objVformCanvas.showAlert((byte) 32,
							"Please enter group name.", dialog, this, null, null, null);
					err = false;
				} else if ((id.length() > 0)
						&& ((nickName.length() == 0))
						&& (protocol.equals(ProtocolConfig.xmppProtocol))) {
					dialog.clearAll();
					dialog.addItem(UiStrings.OK);
					MunduLite.objVformCanvas.showAlert((byte) 31,
							"Please enter Nickname", dialog, this, null,
							null, null);
					err = false;
				} else if (StringUtil.isValidUserId(id, protocol)) {
					if (id.indexOf("@") != -1) {
						String domain = id.substring(id.indexOf("@") + 1).toLowerCase();

						if (!MunduLite.m_controller.m_loginMgr.validateDomain(domain, protocol)) {
							dialog.clearAll();
							dialog.addItem(UiStrings.OK);
							MunduLite.objVformCanvas.showAlert((byte) 7,
									"Invalid user ID.", dialog, this, null,
									null, null);
							err = false;
						}
					} else {
						if (protocol.equals(ProtocolConfig.msnProtocol)) {
							dialog.clearAll();
							dialog.addItem(UiStrings.OK);
							MunduLite.objVformCanvas.showAlert((byte) 8,
									"MSN username should be followed by @domain eg: user@hotmail.com.", dialog, this, null,
									null, null);
							err = false;
						} else if (protocol.equals(ProtocolConfig.gtalkProtocol)) {
							dialog.clearAll();
							dialog.addItem(UiStrings.OK);
							MunduLite.objVformCanvas.showAlert((byte) 9,
									"Gtalk username should be followed by @gmail.com.", dialog, this, null,
									null, null);
							err = false;
						}
					}
				} else {
					dialog.clearAll();
					dialog.addItem(UiStrings.OK);
					MunduLite.objVformCanvas.showAlert((byte) 34,
							"Invalid characters in username", dialog, this,
							null, null, null);
					err = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return err;
	}

	/**
	 * Reloads the chat sessions and closes those of the given service.
	 * 
	 * @param fromService
	 */
	public final void refreshSessionsFor(Object fromService) {
		// First rebuilds the Chats list from the session table, then closes each listed session
		// whose node data equals fromService, passing the node's text as user id, and reloads the
		// list when any rows were listed. A failure while reading the table is logged and the
		// closing step still runs.
		try {
			SortedVector tmpVector = new SortedVector();
			Hashtable sessions = sessionManager.getImWindows();

			if (sessions != null) {
				Enumeration e = sessions.keys();
				while (e.hasMoreElements()) {
					tmpVector.addElement((FormItem) sessions
							.get((String) e.nextElement()));
				}
			}

			chatsView.setItems(tmpVector);
		} catch (Throwable t) {
			t.printStackTrace();
			Logger.log("ChatSessionsUI Exception "
					+ t.getMessage());
		}
		Vector tmp;

		if (chatsView != null && (tmp = chatsView.getRootItems()) != null && tmp.size() > 0) {
			TreeNode childNode;
			String iduserID;
			Object serviceNode;

			for (int i = 0; i < tmp.size(); i++) {
				childNode = (TreeNode) tmp.elementAt(i);
				iduserID = childNode.toString();
				serviceNode = childNode.data;
				System.out.println("t_serviceId in uiiiiiiii" + serviceNode
						+ "p_serviceID>>>>>>>>" + fromService);
				if (fromService.equals(serviceNode)) {
					sessionManager.closeIMWindow(iduserID,
							serviceNode);

				}
			}

			loadChatSessions();
		}
	}

	/**
	 * Destroys and drops the views, tabs, search field and layout; afterwards sessionManager,
	 * contactsView and chatsView are null, so the screen must not be shown or sent events again.
	 */
	public final void releaseResources() {
		if (rootNodes != null)
			rootNodes.removeAllElements();
		rootNodes = null;
		sessionManager = null;

		if (contactsView != null) {
			contactsView.destroy();
		}
		contactsView = null;

		if (chatsView != null) {
			chatsView.destroy();
		}
		chatsView = null;

		if (searchView != null) {
			searchView.destroy();
		}
		searchView = null;

		if (contactsTab != null) {
			contactsTab.destroy();
		}
		contactsTab = null;

		if (chatsTab != null) {
			chatsTab.destroy();
		}
		chatsTab = null;

		if (contactIdField != null) {
			contactIdField.destroy();
		}
		contactIdField = null;

		if (layout != null) {
			layout = null;
		}
	}

	/**
	 * Draws a tree row through ImageCatalog from the node's level, data, status code and child
	 * flag at the view's row height. The Object argument is the row's node and is cast to
	 * FormItem, so every row drawn here must be one.
	 */
	public final void paintContent(Graphics g, int x, int y,
			Object fromService, boolean selected, UiComponent fromComponent) {
		if (fromComponent instanceof TreeView) {
			TreeView listView = (TreeView) fromComponent;

			TreeNode p_objNode = ((TreeNode) fromService);

			if (listView != null && p_objNode != null) {
				ImageCatalog.drawItem(g, x, y, p_objNode.level,
						p_objNode.data,
						((FormItem) p_objNode).getStatusCode(),
						p_objNode.hasChildren, listView.getRowHeight());
			}
		}
	}

	/**
	 * Callers pass the mode their change affects, so a change made while another mode is shown
	 * causes no repaint.
	 */
	public final void refreshIfMode(byte modeToBeRepainted) {
		if (viewMode == modeToBeRepainted) {
			repaint();

		}
	}

	private void moveContact(FormItem p_objNode, boolean newGroup) {

		TreeNode parentNode = p_objNode.getParent();
		String newGroupName = ((ScrollableChoiceItem) null).getSelectedItem();
		TreeNode objNewGroup = new TreeNode();

		FormItem serviceNode = MunduLite.m_controller
				.getServiceNode(p_objNode.getServiceId());
		SortedVector users = (SortedVector) serviceNode.children;

		if (newGroup == false) {
			for (int i = 0; i < users.size(); i++) {
				if (users.elementAt(i).toString().equals(newGroupName)) {
					objNewGroup = (TreeNode) users.elementAt(i);
				}
			}
			parentNode.removeChild(p_objNode);
			objNewGroup.addChild(p_objNode);
			p_objNode.setParent(objNewGroup);
		} else {
			FormItem groupNode = new FormItem(((TextInput) null).getTitle(), p_objNode.getServiceId(), 9);
			groupNode.setHasChildren(true);
			groupNode.setText(((TextInput) null).getTitle());
			groupNode.setGrayed(11814627);
			users.addElement(groupNode);
			groupNode.addChild(p_objNode);
			p_objNode.setParent(groupNode);
			parentNode.removeChild(p_objNode);
		}

		// An old group left empty by the move is removed from the service node.
		if (parentNode.children.isEmpty()) {
			serviceNode.removeChild(parentNode);
		}

		viewMode = MODE_CONTACTS;
		contactsView.setItems(rootNodes);
		showContactUI();
		refreshIfMode(MODE_SEARCH);
		updateMenu();
		repaint();
	}

	/**
	 * Adds a new buddy node under the service group whose text equals nickName, creating that
	 * group (type 9, with children) when the service node has none by that name. The view then
	 * returns to contacts mode.
	 */
	public final void addGroupMember(String p_serviceId, String p_nameUserId,
			String p_catagoryString, String nickName) {
		TreeNode objContactNode = new TreeNode(p_catagoryString);
		TreeNode objNewGroup = new TreeNode(nickName);
		FormItem buddyNode = new FormItem(p_nameUserId,
				p_serviceId, 11);
		FormItem groupNode = null;

		FormItem serviceNode = MunduLite.m_controller
				.getServiceNode(p_serviceId);

		SortedVector users = (SortedVector) serviceNode.children;

		// The first child whose toString matches wins.
		for (int i = 0; i < users.size(); i++) {
			if (users.elementAt(i).toString().equals(nickName)) {
				groupNode = (FormItem) users.elementAt(i);
				break;
			}
		}

		if (groupNode == null) {
			groupNode = new FormItem(nickName, serviceNode, 9);
			groupNode.setHasChildren(true);
			groupNode.setText(nickName);
			groupNode.setGrayed(11814627);
			users.addElement(groupNode);
		}
		// The buddy is added with addChild and also given the group as parent, the same pairing
		// addBuddyToGroup uses.
		groupNode.addChild(buddyNode);
		buddyNode.setParent(groupNode);
		objContactNode.removeChild(buddyNode);

		objContactNode.removeChild(buddyNode);
		objNewGroup.addChild(buddyNode);

		viewMode = MODE_CONTACTS;
		contactsView.setItems(rootNodes);
		showContactUI();
		refreshIfMode(MODE_SEARCH);
		updateMenu();
		repaint();

	}

	/**
	 * Mirrors keyPressed for touch. The first tap only records the node, and a second tap on the
	 * same node acts as selection. lastSelectedNode is shared by all modes.
	 */
	public final void pointerPressed(int x, int y) {

		super.pointerPressed(x, y);
		if (viewMode == MODE_CONTACTS) {

			if (contactsView != null) {

				FormItem node = (FormItem) contactsView.getSelectedItem();
				// a group tapped a second time
				if (node != null && lastSelectedNode != null
						&& (node == lastSelectedNode) && node.hasChildren) {
					// Only a second tap on a group toggles it open or shut; the key handler just
					// switches its icon.
					TreeView.toggleItem(node);
					if (node.isCollapsed()) {
						node.highlightIcon = iconSource;
					} else {
						node.highlightIcon = iconFlipped;
					}
				}
				// a contact tapped a second time
				else if ((node != null) && (lastSelectedNode != null)
						&& !node.hasChildren && (node == lastSelectedNode)
						&& (ProtocolConfig.isSupportedProtocol(node.getServiceId())
								|| node.getStatusCode() != 4)) {

					if (node.getServiceId().equals(ProtocolConfig.umsProtocol)) {
						updateMenu();
						if (isFavorite(node.getServiceId(), node.getSortKey())) {
							commandAction((byte) 1, UiStrings.CHAT, (byte) 0, null);
						} else if (hasGroupEntry(node.getServiceId(), node.getSortKey())) {
							MunduLite.m_controller.setRoomJID(node.getSortKey());
							commandAction((byte) 1, UiStrings.CHAT, (byte) 0, null);
						} else {
							if (MunduLite.m_controller.getMunduSMSUsername() == null) {
								MunduLite.m_controller.switchToMunduSMSLoginUI(1);
							} else {
								commandAction((byte) 1, UiStrings.CHAT, (byte) 0, null);
							}
						}
					}
					else if (!node.getServiceId().equals(UiStrings.FAVORITES_ID)) {
						updateMenu();
						commandAction((byte) 1, UiStrings.CHAT, (byte) 0, null);
					}
				}
				// In contacts mode the tapped node is stored on every tap, so a third tap on the
				// same contact counts as another second tap.
				lastSelectedNode = node;

			}

		} else if (viewMode == MODE_CHATS) {
			if (chatsView != null) {

				FormItem node = (FormItem) chatsView.getSelectedItem();
				// Here the node is stored only when it differs, so every further tap on the same
				// row opens it again; with nothing selected, a null lastSelectedNode also matches.
				if (node == lastSelectedNode) {
					commandAction((byte) 1, UiStrings.OPEN_ITEM,
							(byte) 0, null);
				} else {
					lastSelectedNode = node;
				}

			}

		} else if (viewMode == MODE_SEARCH) {

			FormItem node = (FormItem) searchView.getSelectedItem();
			if (node == lastSelectedNode) {
				commandAction((byte) 1, UiStrings.CHAT, (byte) 0, null);
			} else {
				lastSelectedNode = node;
			}

			// Tapping the search field opens the full-screen editor, and the results are
			// refiltered with the current text.
			if (contactIdField.isActive()) {
				showTextInput();
				filterContacts(contactIdField.getTitle().trim()
						.toLowerCase());
				refreshIfMode(MODE_SEARCH);

			}
		} else if (viewMode == MODE_CREATE_GROUP) {
			// Tapping the service choice rebuilds the form for the chosen service; tapping a text
			// field opens the editor for it.
			if (serviceChoice.isActive()) {
				showCreateGroupForm();
			} else if (userIdField.isActive()) {
				showTextInput();
			} else if (nickNameField.isActive()) {
				showTextInput();
			} else if (groupNameField.isActive()) {
				showTextInput();
			}
		}
		else if (viewMode == MODE_NICK_NAME && nickNameInput.isActive()) {
			showTextInput();
		}
		// Both menus are refreshed after every tap, whatever the mode.
		updateMenu();
		updateSelectionMenu();

	}

	/**
	 * Turns a named key into the same command event a menu choice produces (event code 1).
	 */
	public final void keyPressed2(String key) {
		commandAction((byte) 1, key, (byte) 0, null);
	}

	/**
	 * Creates the full-screen editor for whichever form field has focus, checking fields in a
	 * fixed order so a later active field replaces an earlier one, and makes it the current
	 * display. Focus on the search field also sets the controller's search_flag.
	 */
	private void showTextInput() {
		if (userIdField != null && userIdField.isActive()) {
			currentTextBox = new TextInputScreen(this, " ", userIdField.getTitle(),
					0, userIdField);
		}
		if (nickNameField != null && nickNameField.isActive()) {
			currentTextBox = new TextInputScreen(this, " ", nickNameField.getTitle(),
					0, nickNameField);
		}
		if (groupNameField != null && groupNameField.isActive()) {
			currentTextBox = new TextInputScreen(this, " ", groupNameField.getTitle(),
					0, groupNameField);
		}
		if (nickNameInput != null && nickNameInput.isActive()) {
			currentTextBox = new TextInputScreen(this, " ", nickNameInput.getTitle(),
					0, nickNameInput);
		}
		if (contactIdField != null && contactIdField.isActive()) {
			currentTextBox = new TextInputScreen(this, " ", contactIdField.getTitle(),
					0, contactIdField);
			MunduLite.m_controller.search_flag = true;
		}
		MunduLite.m_controller.m_display.setCurrent(currentTextBox);
	}

	/**
	 * Saves a contact into the phone's address book. The last word of the text is dropped, e.g.
	 * "Ravi Kumar 98450" becomes "Ravi Kumar", and the key's part before "@" becomes a mobile
	 * number with "+" in front, e.g. "12345@x" is stored as "+12345". The name goes into the NAME
	 * array at index 1 (NAME_GIVEN in JSR-75) or else into FORMATTED_NAME. The list is closed in
	 * finally even when writing fails.
	 */
	public static void writeToPIM(FormItem p_contactNodeToBeWritten) {

		PrintStream out = System.out;
		out.println("Meena in ContactUI 2373 writeInPIM name "
				+ p_contactNodeToBeWritten.text + " number "
				+ p_contactNodeToBeWritten.getSortKey());
		String name = p_contactNodeToBeWritten.text;
		if (name.indexOf(" ") != -1) {
			name = name.substring(0, name.lastIndexOf(' '));
		}
		String number = p_contactNodeToBeWritten.getSortKey();
		if (number.indexOf("@") != -1) {
			number = number.substring(0, number.indexOf("@"));
		}
		PIM pim = PIM.getInstance();
		ContactList contactList = null;
		try {
			contactList = (ContactList) pim.openPIMList(
					PIM.CONTACT_LIST, PIM.READ_WRITE);
			Contact contact = contactList.createContact();
			String[] names = new String[contactList
					.stringArraySize(Contact.NAME)];

			if (contactList.isSupportedField(Contact.NAME)) {
				names[1] = name.toString();
				contact.addStringArray(Contact.NAME,
						Contact.ATTR_NONE, names);
			} else if (contactList.isSupportedField(Contact.FORMATTED_NAME)) {
				contact.addString(Contact.FORMATTED_NAME, Contact.ATTR_NONE, name);
			} else {
				System.out
						.println("Write contact name in contactList 2399" + name);
			}

			// The number is written only when the list supports TEL, so on other lists only the
			// name is saved.
			if (contactList.isSupportedField(Contact.TEL))
				contact.addString(Contact.TEL, Contact.ATTR_MOBILE, "+"
						+ number);

			contact.commit();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (contactList != null) {
				try {
					contactList.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Builds the favourites, groups and phone book nodes and reads the phone
	 * book contacts.
	 */
	public final void loadContacts() {
		// Builds the root nodes and reads phone contacts. The favourites and groups nodes are
		// created once and restyled on each call, with favourites' children set to level 11, while
		// All Contacts is recreated each time. Each PIM contact list is then read: a contact with
		// several numbers becomes a group node with one child per number, a contact with one
		// number a leaf keyed by that number and labelled "name number". Running out of memory
		// while reading is caught, and garbage collection runs afterwards.
		System.out.println("contactList initalize");

		try {
			SortedVector phnList = new SortedVector();

			if (favoritesNode == null) {
				favoritesNode = new FormItem(" 1Favorites", UiStrings.FAVORITES_ID,
						8);
			}

			String favoritesId = UiStrings.FAVORITES_ID;
			favoritesNode.hasChildren = true;
			favoritesNode.clearState();
			if (favoritesNode.open) {
				favoritesNode.expand();
			}
			if (favoritesId != null) {
				favoritesNode.setData(favoritesId);
			}
			favoritesNode.setText(favoritesNode.sortKey);

			favoritesNode.textColor = 9125423;
			favoritesNode.level = 8;
			favoritesNode.icon = ImageCatalog.favouritesImage;
			favoritesNode.pressed = true;
			favoritesNode.highlightIcon = iconFlipped;

			Vector buddies = favoritesNode.children;
			int len = buddies.size();
			for (int i = 0; i < len; i++) {
				((FormItem) buddies.elementAt(i)).level = 11;
			}

			favoritesNode.setText(UiStrings.FAVORITES_ID);
			favoritesNode.setSortKey(UiStrings.FAVORITES_ID);
			if (rootNodes.contains(favoritesNode) == false)
				rootNodes.addElement(favoritesNode);

			if (groupsNode == null) {
				groupsNode = new FormItem(" Groups", UiStrings.GROUPS_ID, 8);
			}

			groupsNode.setHasChildren(true);
			groupsNode.icon = ImageCatalog.groupsIcon;
			groupsNode.pressed = true;
			groupsNode.highlightIcon = iconFlipped;
			groupsNode.textColor = 9125423;
			if (rootNodes.contains(groupsNode) == false)
				rootNodes.addElement(groupsNode);

			// A new All Contacts node on each call; the contains check below decides whether it is
			// appended to rootNodes.
			allContactsNode = new FormItem(UiStrings.ALL_CONTACTS, ProtocolConfig.umsProtocol, 8);
			allContactsNode.setHasChildren(true);
			allContactsNode.icon = ImageCatalog.appIconImage;
			allContactsNode.pressed = true;
			allContactsNode.highlightIcon = iconFlipped;
			allContactsNode.textColor = 9125423;
			if (rootNodes.contains(allContactsNode) == false)
				rootNodes.addElement(allContactsNode);

			if (rootNodes.contains(favoritesNode) == false)
				rootNodes.addElement(favoritesNode);

			SortedVector contacts = new SortedVector();
			PIM pim = PIM.getInstance();
			SortedVector acntInfo = new SortedVector();
			boolean formattedNameFlag = false;
			int loop = 0;
			try {
				String[] names = pim.listPIMLists(PIM.CONTACT_LIST);

				for (int i = 0; i < names.length; i++) {
					PIMList adrBook = pim.openPIMList(PIM.CONTACT_LIST,
							PIM.READ_ONLY, names[i]);
					Enumeration items = adrBook.items();
					while (items.hasMoreElements()) {
						String strFirstName = "";
						Contact contact = (Contact) items.nextElement();

						// the name field is probed on the first contact only
						if (loop == 0) {
							try {
								formattedNameFlag = adrBook.isSupportedField(Contact.FORMATTED_NAME);
								contact.getString(Contact.FORMATTED_NAME, 0);
							} catch (Exception exc) {
								formattedNameFlag = false;
							}
							loop = 1;
						}

						if (formattedNameFlag) {
							if (contact.countValues(Contact.FORMATTED_NAME) > 0) {
								strFirstName = contact.getString(
										Contact.FORMATTED_NAME, 0);
							}
						} else {
							// Without a formatted name the NAME parts are joined from the last
							// index down with a space after each, so family "Rao" at 0 and given
							// "Ravi" at 1 give "Ravi Rao"; a contact with no name becomes "Empty".
							StringBuffer name = new StringBuffer();
							String[] fields;
							if ((fields = contact.getStringArray(
									Contact.NAME, 0)) != null) {
								for (int j = fields.length - 1; j >= 0; j--) {
									if (fields[j] != null) {
										name.append(fields[j]).append(" ").append(
												strFirstName);
									}
								}
							}
							strFirstName = name.toString().trim();
							name.delete(0, name.length());
						}
						if (strFirstName.equals("")) {
							strFirstName = "Empty";
						}
						SortedVector groupEntries = new SortedVector();
						if (adrBook.isSupportedField(Contact.TEL)) {
							int temp;
							// With several numbers each cleaned number goes into phnList and is
							// joined without separator into the string used for the digest, so
							// "Ravi" with 111 and 222 gives "Ravi111222".
							if ((temp = contact.countValues(Contact.TEL)) > 1) {
								StringBuffer phone = new StringBuffer();
								currentBuddy = new FormItem(strFirstName, ProtocolConfig.umsProtocol, 9);
								currentBuddy.textColor = 9125423;
								currentBuddy.setDisplayText(strFirstName);
								for (int l = 0; l < temp; l++) {
									contact.getAttributes(Contact.TEL, l);

									String strTele;
									if ((strTele = contact.getString(Contact.TEL, l)) == null) {
										// Fallback when TEL gives null. JSR-75 reads getString(field,
										// index); 16 and 8 are the attribute values ATTR_MOBILE and
										// ATTR_HOME, not field ids, so they name no number field.
										// Never reached: a TEL value below countValues(TEL) is never
										// null. The cleaned result is added to phnList, which
										// becomes contactList.
										strTele = contact.getString(16, l);
									}
									if (strTele == null) {
										strTele = contact.getString(8, l);
									}
									strTele = StringUtil.cleanNumber(strTele);
									phnList.addElement(strTele);
									phone.append(strTele);
									if (tempGroupNode == null) {
										tempGroupNode = new FormItem(strTele, ProtocolConfig.umsProtocol, 11);
										tempGroupNode.setDisplayText(strTele);
										tempGroupNode.setParent(currentBuddy);
										tempGroupNode.setExpanded(true);
										groupEntries.addElement(tempGroupNode);
										tempGroupNode = null;
									}
								}
								contacts.addElement(strFirstName + phone.toString());

							} else {
								// With one number the leaf takes it as sort key and "name number"
								// as label; every number read also goes into phnList and the
								// digest strings.
								currentBuddy = new FormItem(strFirstName, ProtocolConfig.umsProtocol, 11);
								currentBuddy.textColor = 9125423;
								currentBuddy.setExpanded(true);

								for (int l = 0; l < temp; l++) {
									contact.getAttributes(Contact.TEL, l);

									String strTele = StringUtil.cleanNumber(contact.getString(Contact.TEL, l));
									if (currentBuddy != null) {
										currentBuddy.setSortKey(strTele);
										currentBuddy.setDisplayText(strFirstName + " " + strTele);
									}
									phnList.addElement(strTele);
									contacts.addElement(strFirstName + strTele);
								}
							}
						}
						if (!groupEntries.isEmpty())
							currentBuddy.setChildren(groupEntries);
						acntInfo.addElement(currentBuddy);
						currentBuddy = null;
					}

					// After each opened contact list, All Contacts holds the contacts read so far
					// and is handed to rosterReceived.
					allContactsNode.setChildren(acntInfo);

					MunduLite.m_controller.rosterReceived(allContactsNode);
					if (contactList == null) {
						contactList = new SortedVector();
					}
					// phnList is created once per call, so contactList holds the numbers of every
					// address book read so far.
					contactList = phnList;

					adrBook.close();
					currentBuddy = null;

				}
				if (names.length > 0) {
					// The digest covers all opened contact lists, checked once after the last one.
					updateContactListHash(contacts);
				}
			} catch (OutOfMemoryError e) {
				System.out.println("Nina out of index");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				System.gc();

			}

		} catch (Exception exc) {

		}

	}

	public final SortedVector getContactList() {
		return contactList;
	}

	/**
	 * Adds the node under All Contacts unless the controller already knows a buddy with the same
	 * service and the key's part before "@", so "ravi@x" is looked up as "ravi".
	 */
	public final void addContact(FormItem p_contactNode) {
		// add the buddy node to all contacts
		String userName = p_contactNode.getSortKey();
		if (userName.indexOf("@") != -1) {
			userName = userName.substring(0, userName.indexOf("@"));
		}
		FormItem existingContactNode = MunduLite.m_controller
				.getBuddyNode(p_contactNode.getServiceId(), userName);
		if (existingContactNode == null)
			allContactsNode.addChild(p_contactNode);
		else
			System.out.println("already added in list 2635");
		MunduLite.objVformCanvas.repaint();
		this.updateMenu();
	}

	/**
	 * Presence is tested by exact key through hasGroupEntry; the node removed is then fetched with
	 * findGroupEntry, which takes the first child whose key ends with roomName.
	 */
	public final void removeRoomFromGroup(String roomName) {
		System.out.println("Group Present removeRoomFromGroupNode" + roomName);
		if (hasGroupEntry(ProtocolConfig.umsProtocol, roomName)) {
			System.out.println("Group Present " + roomName);
			FormItem objBuddyRoom = findGroupEntry(ProtocolConfig.umsProtocol, roomName);
			System.out
					.println("Buddy room from group node!!!!.....removeRoomFromGroupNode " + objBuddyRoom.getSortKey());
			groupsNode.removeChild(objBuddyRoom);

		}
		MunduLite.objVformCanvas.repaint();
		this.updateMenu();
	}

	public final void addRoomToGroup(String roomName, String nickName) {

		if (hasGroupEntry(ProtocolConfig.umsProtocol, roomName)) {
			// the group exists already
			System.out.println("Group Presence ERROR ");
			return;
		}

		String ownerName = null;
		String ownerId;
		// rooms of other owners are shown with the owner's favourite name
		if (roomName.indexOf("-") != -1
				&& !(ownerId = roomName.substring(roomName.lastIndexOf('-') + 1, roomName.indexOf("@muc.chat.example")))
						.equals(MunduLite.m_controller.getUsername())
				&& isFavorite(ProtocolConfig.umsProtocol, ownerId)) {
			FormItem ownerNode = findFavorite(ProtocolConfig.umsProtocol, ownerId);
			ownerName = ownerNode.text;

			if (ownerName.indexOf(" ") != -1) {
				ownerName = ownerName.substring(0, ownerName.lastIndexOf(' '));
			}
		}

		FormItem buddyRoom = new FormItem(roomName, ProtocolConfig.umsProtocol, 11);
		if (nickName != null && ownerName != null) {
			System.out.println(" GroupNode " + roomName
					+ " Display Name 2658 addRoomToGroupNode" + nickName);
			buddyRoom.setText(nickName + " [" + ownerName + "]");
		} else {
			System.out.println(" GroupNode " + roomName
					+ " Display Name 2661 addRoomToGroupNode" + ownerName);
			buddyRoom.setText(nickName);

		}
		buddyRoom.setChecked(true);
		groupsNode.addChild(buddyRoom);

		MunduLite.objVformCanvas.repaint();
		this.updateMenu();
		MunduLite.m_controller.switchToScreen(MunduLite.m_controller.m_contactsIMMgr.contactListScreen);
	}

	/**
	 * Adds a copy of the node under favourites unless a favourite with the same service id and key
	 * exists. The copy takes the service id as data, level 11, the favourite icon and, when
	 * getText is not null, its trimmed text as label, replacing the "parent node" label set just
	 * before. It is marked pending, which makes updateMenu offer CHAT, SEND_FILE and REMOVE_BUDDY
	 * for it.
	 */
	public final void addFavorite(FormItem node) {
		boolean isFirstRoomMember = false;
		// check if the favourites already contain the buddy
		FormItem parent = this.favoritesNode;
		Vector favChildren = parent.children;
		int cSize = favChildren.size();

		for (int i = 0; i < cSize; i++) {
			FormItem temp = (FormItem) favChildren.elementAt(i);
			if (temp.getServiceId().equals(node.getServiceId())
					&& temp.getSortKey().equals(node.getSortKey())) {
				isFirstRoomMember = true;
				break;
			}
		}

		if (!isFirstRoomMember) {
			FormItem copyItem = FormItem.copyItem(node);
			if (node.getParent() != null) {
				TreeNode parent1 = node.getParent();
				copyItem.setDisplayText(parent1.text + " " + node.text);
			}

			Object itemText = copyItem.getServiceId();
			String nickName = copyItem.getText();

			Object clone = itemText;
			FormItem buddyNode = copyItem;
			try {
				buddyNode.setData(clone);
				if (nickName != null)
					buddyNode.setDisplayText(nickName.trim());
				buddyNode.level = 11;
			} catch (Exception e) {
			}
			copyItem.icon = ImageCatalog.favoriteBuddyIcon;
			copyItem.setPending(true);
			// favourites show no checkbox
			copyItem.selected = false;
			this.favoritesNode.addChild(copyItem);
			MunduLite.objVformCanvas.repaint();
			this.updateMenu();
		} else {
			System.out.println("favories buddy presence error");
		}
	}

	/**
	 * Exact match on service id and key among the groups node's direct children.
	 */
	public final boolean hasGroupEntry(Object serviceID, String userID) {
		FormItem parent = this.groupsNode;
		Vector favChildren = parent.children;
		int cSize = favChildren.size();
		boolean found = false;
		for (int i = 0; i < cSize; i++) {
			FormItem temp = (FormItem) favChildren.elementAt(i);
			if (temp.getServiceId().equals(serviceID)) {
				if (temp.getSortKey().equals(userID)) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	/**
	 * The same exact test against the favourites node's direct children.
	 */
	public final boolean isFavorite(Object serviceID, String userID) {
		// check if the favourites contain the buddy
		FormItem parent = this.favoritesNode;
		Vector favChildren = parent.children;
		int cSize = favChildren.size();
		boolean found = false;
		for (int i = 0; i < cSize; i++) {
			FormItem temp = (FormItem) favChildren.elementAt(i);
			if (temp.getServiceId().equals(serviceID)) {
				if (temp.getSortKey().equals(userID)) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	public final FormItem getFavoritesNode() {
		return this.favoritesNode;
	}

	public final FormItem getGroupsNode() {
		return this.groupsNode;
	}

	/**
	 * Unlike isFavorite this returns the first favourite of the service whose key ends with
	 * userID, so "ravi" finds a key such as "team-ravi".
	 */
	public final FormItem findFavorite(Object serviceID, String userID) {
		FormItem parent = this.favoritesNode;
		Vector favChildren = parent.children;
		FormItem foundItem = null;
		for (int i = 0; i < favChildren.size(); i++) {
			FormItem temp = (FormItem) favChildren.elementAt(i);
			if (temp.getServiceId().equals(serviceID)) {
				if (temp.getSortKey().endsWith(userID)) {
					foundItem = temp;
					break;
				}
			}
		}
		return foundItem;
	}

	/**
	 * Suffix match over the groups node's children, returning the first match in child order or
	 * null.
	 */
	public final FormItem findGroupEntry(Object serviceID, String userID) {
		FormItem parent = this.groupsNode;
		Vector favChildren = parent.children;
		FormItem foundItem = null;
		for (int i = 0; i < favChildren.size(); i++) {
			FormItem temp = (FormItem) favChildren.elementAt(i);
			if (temp.getServiceId().equals(serviceID)) {
				if (temp.getSortKey().endsWith(userID)) {
					foundItem = temp;
					break;
				}
			}
		}
		return foundItem;
	}

	/**
	 * Computes a 16-byte digest of the contacts read and compares its hex form with the one in the
	 * record store. Vector.toString gives "[a, b]", and splitting on spaces and rejoining removes
	 * every space, so ["Ravi Rao111", "Anu222"] becomes "[RaviRao111,Anu222]". When no digest is
	 * stored or it differs, the new one is written and contactListDirty turns true; an equal
	 * digest sets it false.
	 */
	private void updateContactListHash(Vector alreadyAddedContacts) {
		String[] contactListSameGroup = StringUtil.split(
				alreadyAddedContacts.toString(),
				" ");
		StringBuffer tempStr = new StringBuffer();

		for (int i = 0; i < contactListSameGroup.length; i++) {
			tempStr.append(contactListSameGroup[i].toString());
		}

		String contacts = tempStr.toString();
		System.out.println("contact list string " + contacts);

		byte buff[] = contacts.getBytes();

		Digest128 objDigest = new Digest128();
		objDigest.update(buff, 0, buff.length);
		byte[] md5Hash = new byte[16];
		objDigest.finish(md5Hash, 0);
		String strHexDigest = Digest128.toHex(md5Hash);
		System.out.println("contact list MD5 Hash string " + strHexDigest);

		if (strHexDigest != null) {

			String m_strgMD5HashOfAllNodes;
			if ((m_strgMD5HashOfAllNodes = MunduLite.m_controller
					.readMD5HashPhnListInRecordStore()) == null) {

				MunduLite.m_controller
						.writeMD5HashPhnListInRecordStore(strHexDigest);

				contactListDirty = true;

			} else {
				if (m_strgMD5HashOfAllNodes != null
						&& !m_strgMD5HashOfAllNodes.equals(strHexDigest)) {
					MunduLite.m_controller
							.writeMD5HashPhnListInRecordStore(strHexDigest);
					contactListDirty = true;
				} else {
					contactListDirty = false;
				}
			}
		}
	}

	/**
	 * @param contactListDirty The contactListDirty to set.
	 */
	public final void setContactListDirty(boolean contactListDirty) {
		this.contactListDirty = contactListDirty;
	}

	/**
	 * @return Returns the contactListDirty.
	 */
	public final boolean isContactListDirty() {
		// True after loadContacts found a first or changed digest; setContactListDirty lets
		// callers reset it.
		return contactListDirty;
	}

}
