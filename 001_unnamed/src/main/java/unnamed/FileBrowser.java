/*
 * Lets the user browse the device file system, starting from the roots and descending into folders
 * shown in a TreeView, either to pick a file to send or to choose a folder to save into.
 * Navigation uses two strings, currentPath and previousPath, and each listing puts a "..." entry
 * at index 0 for going up. Key presses, taps and menu commands all go through keyPressed or
 * commandAction, and buildMenu is rerun after each of them so the menu matches the selected item
 * and the sending mode. Sending starts an upload session that is registered in the controller's
 * shared table, and restoreScreen returns to the previous view.
 */
package unnamed;

import com.raltelin.MunduLite;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;


public final class FileBrowser extends VContainer implements
	CommandListener2

{

	private String rootUrl ="file:///";
	/**
	 * Built once on the first loadRoots call and reused on later returns to the root.
	 */
	private Vector rootItems;
	private ChoiceMenu menu;
	private TreeView list;
	private Vector items2;
	private String currentPath = rootUrl;
	private String previousPath = rootUrl;
	private boolean closeAfterSend = false;
	private TreeNode currentItem2;


	/**
	 * Item selected by the previous tap; pointerPressed compares it to the newly selected item to
	 * detect a second tap.
	 */
	private TreeNode lastItem;

	private TreeNode focusedItem;

	


	public FileBrowser()
	{

		menu = new ChoiceMenu(null);

	}

	/**
	 * Must run before any navigation, because list is created here and every other method uses it.
	 */
	public void initialize() {

		try {
			list = new TreeView();

			setTitle("FileSystem");
			list.onSizeChanged(0,
					(Font.getDefaultFont().getHeight() + 5) * 1);

			list.resetScroll();
			loadRoots();
			clearItems();
			addItem(list);
			buildMenu();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// lists only the roots that contain entries
	private void loadRoots() {
		try {

			currentPath = rootUrl;
			previousPath = rootUrl;

			FileConnection fileConnection;
			// Roots are queried only when no cached list exists, so roots added afterwards are not
			// picked up.
			if (rootItems == null) {
				rootItems = new Vector();
				Enumeration roots = FileSystemRegistry.listRoots();
				Enumeration e;
				String rootName;
				while (roots.hasMoreElements()) {

					rootName = (String) roots.nextElement();
					fileConnection = null;

					try {
						fileConnection = (FileConnection) Connector.open(rootUrl
								+ rootName);
						e = fileConnection.list();

						if (e.hasMoreElements()) {

							currentItem2 = new TreeNode(rootName);
							currentItem2.icon = ImageCatalog.folderImage;


							rootItems.addElement(currentItem2);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					} finally {
						closeConnection(fileConnection);
					}
				}
			}
			list.setItems(rootItems);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * With true it opens the selected entry under currentPath; with false it reopens previousPath
	 * to go up a level.
	 */
	private void openDirectory(boolean items) {
		FileConnection fc = null;
		try {
			TreeNode item = null;

			if (items) {
				item = list.getSelectedItem();
				fc = (FileConnection) Connector.open(currentPath + item.sortKey);

			} else
				fc = (FileConnection) Connector.open(previousPath);

			// Selecting something that is not a folder falls through to the SELECT command, which
			// starts sending it.
			if (fc.isDirectory()) {

				if (items) {
					previousPath = currentPath;
					currentPath = currentPath + list.getSelectedItem().sortKey;
				} else
					currentPath = previousPath;


				items2 = new Vector();
				// The "..." entry is always first, which is why keyPressed treats index 0 as the
				// up action.
				currentItem2 = new TreeNode("...");
				items2.addElement(currentItem2);

				Enumeration e = fc.list();

				// only readable and writable entries are listed; files only while sending
				while (e.hasMoreElements()) {
					currentItem2 = new TreeNode(e.nextElement().toString());
					FileConnection file = null;
					try {
						file = (FileConnection) Connector
								.open(currentPath + currentItem2.sortKey);

						if (file.canRead() && file.canWrite()) {
							if (file.isDirectory()) {

								currentItem2.icon = ImageCatalog.folderImage;

								items2.addElement(currentItem2);
							} else {
								if (MunduLite.m_controller.sending) {
									currentItem2.icon = ImageCatalog.fileImage;
									items2.addElement(currentItem2);
								}
							}

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						closeConnection(file);
					}

				}

				list.setItems(items2);
				list.resetScroll();

			} else {
				commandAction((byte) 0, UiStrings.SELECT,
						(byte) 0,null);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			closeConnection(fc);
		}
	}

	private static void closeConnection(FileConnection c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Menu choices depend on mode: while sending, CANCEL plus OPEN, SELECT or BACK based on the
	 * item's icon; otherwise SAVE is offered only below the root, detected by currentPath being
	 * longer than rootUrl.
	 */
	private void buildMenu() {
		TreeNode key;

		// An empty list offers only CANCEL, so the branches below can assume a selected item
		// exists.
		if (!list.isEmpty()) {
			menu.clearAll();

			if (MunduLite.m_controller.sending) {

				menu.addItem(UiStrings.CANCEL);

				key = list.getSelectedItem();
				if (key.icon == ImageCatalog.folderImage) {
					menu.addItem(UiStrings.OPEN_ACTION);

				} else {
					key = list.getSelectedItem();
					if (key.icon == ImageCatalog.fileImage) {

						menu.addItem(UiStrings.SELECT);
					} else {
						menu.addItem(UiStrings.BACK);

					}
				}

			} else {
				key = list.getSelectedItem();
				if (key.icon == ImageCatalog.folderImage) {
					if (currentPath.length() != rootUrl.length()) {

						menu.addItem(UiStrings.SAVE);
						menu.addItem(UiStrings.OPEN_ACTION);
						menu.addItem(UiStrings.CANCEL);
					} else {
						menu.addItem(UiStrings.CANCEL);
						menu.addItem(UiStrings.OPEN_ACTION);
					}

				} else {
					menu.addItem(UiStrings.BACK);

					if (currentPath.length() != rootUrl.length())
						menu.addItem(UiStrings.SAVE);

				}
			}

		} else {
			menu.clearAll();
			menu.addItem(UiStrings.CANCEL);
		}

		setLayout(menu, this);
	}

	public void pointerPressed(int x, int y) {
		try {
			super.pointerPressed(x, y);
			focusedItem = list.getSelectedItem();
			// a second tap on the same item acts like FIRE
			if (lastItem != null && focusedItem != null
					&& lastItem == focusedItem) {
				// Re-dispatches a synthesized FIRE key so a double tap opens the item.
				keyPressed(MunduLite.objVformCanvas
						.getKeyCode(Canvas.FIRE));
			}

			lastItem = focusedItem;

			buildMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void keyPressed(int keyCode) {

		int key;

		try {

			key = MunduLite.objVformCanvas
					.getGameAction(keyCode);


			// Only FIRE navigates; every other key just rebuilds the menu.
			if (key == Canvas.FIRE) {

				if (list.getSelectedIndex() == 0) {
					if (!previousPath.equals(rootUrl)) {
						openDirectory(false);
						int i;

						// strip the last path segment from previousPath
						for (i = previousPath.length() - 2; i >= rootUrl
								.length() - 1; i--) {

							if (previousPath.charAt(i) == '/') {
								previousPath = previousPath
								.substring(0, i + 1);
								break;
							}
						}

					} else {
						// At the top level, "..." reloads the cached roots unless the view is
						// already at the root.
						if (!currentPath.equals(rootUrl)) {
							loadRoots();

						} else
							openDirectory(true);
					}
				} else
					openDirectory(true);

			}


			buildMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	public void commandAction(byte comType, String cmd, byte buttonType,
			Vector trans) {

		TreeNode transferNode = new TreeNode();

		String netId = " ";

		int index;
		int keyCode;
		ChoiceMenu menu;


		if (cmd.equals(UiStrings.SELECT)) {
			// At most 3 transfers may be registered at once; a fourth SELECT shows an alert and
			// returns.
			if (MunduLite.m_controller.hash.size() >= 3) {
				menu = new ChoiceMenu(null);
				menu.addItem(UiStrings.OK);

				MunduLite.m_controller
				.showAlert(
						(byte) 39,
						"File transfer active sessions exceeds limit.Please Try after some time or cancel any running transfer.",
						menu, this, UiStrings.OK, UiStrings.CANCEL, null);
				restoreScreen();
				return;
			}

			try {
				netId = MunduLite.m_controller.m_contactsIMMgr
						.contactListScreen.fileTarget.sortKey;

				// The net id is cut at a fixed domain suffix and then at the first space, before
				// it forms the transfer key "file|netId|1".
				index = netId.indexOf("@chat.example");
				if (index != -1) {
					netId = netId.substring(0, index);
				}

				index = netId.indexOf(" ");
				if (index != -1)
					netId = netId.substring(0, index);

				transferNode = new TreeNode(list.getSelectedItem().text
						+ "|" + netId + "|" + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A key that is already registered means the same file to the same target is in
			// progress, so no second session starts.
			if (MunduLite.m_controller.hash.containsKey(transferNode.sortKey)) {
				menu = new ChoiceMenu(null);

				menu.addItem(UiStrings.OK);

				MunduLite.m_controller.showAlert((byte) 40,
						"Same File Transfer already in progress.", menu, MunduLite.m_controller,
						UiStrings.OK, UiStrings.CANCEL, null);
				restoreScreen();
				return;
			}

			try {
				transferNode.setText("Sending " + list.getSelectedItem().text + " to "
						+ netId);

				MunduLite.m_controller.m_contactsIMMgr.contactListScreen.menuItems
				.insertElementAt(transferNode, 0);

				MunduLite.m_controller.m_contactsIMMgr.contactListScreen
				.fileView
				.setItems(
						MunduLite.m_controller.m_contactsIMMgr
						.contactListScreen.menuItems);
				// The new session is stored in the shared table under the transfer key before
				// startUpload is called.
				MunduLite.m_controller.ftsession = new FileTransfer();

				MunduLite.m_controller.hash.put(transferNode.sortKey,
						MunduLite.m_controller.ftsession);

				MunduLite.m_controller.ftsession
				.startUpload(
						MunduLite.m_controller.m_contactsIMMgr
								.contactListScreen.fileTarget,
								currentPath + list.getSelectedItem().sortKey, StringUtil.getFileType(list.getSelectedItem().sortKey));


				if (MunduLite.m_controller.m_contactsIMMgr.contactListScreen == null)
					MunduLite.m_controller.m_contactsIMMgr.contactListScreen =
							new ContactListScreen(
							MunduLite.m_controller.m_contactsIMMgr);

				MunduLite.m_controller.m_contactsIMMgr.contactListScreen
				.setViewMode((int) ContactListScreen.MODE_FILES);
				MunduLite.m_controller.m_contactsIMMgr.contactListScreen
				.showContactUI();
				MunduLite.m_controller.switchToScreen(MunduLite.m_controller.m_contactsIMMgr.contactListScreen);
				MunduLite.m_controller.m_contactsIMMgr.contactListScreen
				.selectTab(2);

				MunduLite.m_controller.m_contactsIMMgr.contactListScreen
				.refreshIfMode((byte) 2);

			} catch (Exception e) {
				e.printStackTrace();
			}




		}

		else if (cmd.equals(UiStrings.CANCEL)) {

			// Marks the cancel so that restoreScreen clears the current session when the
			// controller is not in sending mode.
			closeAfterSend = true;
			restoreScreen();
			return;
		}

		else if (cmd.equals(UiStrings.OPEN_ACTION)
				|| cmd.equals(UiStrings.BACK)) {

			// OPEN and BACK reuse the FIRE handling rather than navigating directly.
			keyCode = MunduLite.objVformCanvas.getKeyCode(Canvas.FIRE);
			keyPressed(keyCode);
			return;
		}

		else if (cmd.equals(UiStrings.SAVE)) {
			// Saves into the folder currently shown, not the selected item.
			MunduLite.m_controller.currentsession.saveFile(currentPath);
			restoreScreen();

		}


	}

	private void restoreScreen() {
		MunduLite.objVformCanvas
		.setView(MunduLite.m_controller.prevDisplay);

		// Drops the pending entry named by tempString from the controller queue if the queue is
		// not empty.
		if (!MunduLite.m_controller.queue.isEmpty()) {
			MunduLite.m_controller.queue
			.remove(MunduLite.m_controller.tempString);
		}

		if (closeAfterSend && !MunduLite.m_controller.sending) {
			MunduLite.m_controller.currentsession.updateStatus(
					3, 7,
					false);
			MunduLite.m_controller.currentsession.clearSession(false);
			closeAfterSend = false;

		}

		MunduLite.m_controller.checkForUnstoredFiles();

	}


}
