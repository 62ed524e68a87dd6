/*
 * Builds a checklist of IM services and runs login or logout from it, in one of two modes held in
 * mode2 (0 login, 1 logout). loadServices picks the mode and the service list, then creates one
 * CheckBoxItem per service with its label, checked state and icon. refreshItems then shows those
 * items, and buildMenu sets the commands for the mode. commandAction reads the checkboxes back by
 * index, so serviceNames, serviceChecks and serviceCount must stay parallel; all three are set
 * together only in loadServices. Login commands go to the LoginManager, and logout commands go to
 * MunduLite.m_controller.
 */
package unnamed;

import com.raltelin.LoginManager;
import com.raltelin.MunduLite;

import java.util.Vector;

/**
 * Presents a login form fielding information needed for IM services.
 */
public final class ServiceLoginScreen extends VContainer implements CommandListener2{
	/**
	 * The name of the selected services.
	 */
	private String[] serviceNames;

	/**
	 * array of selection fields.
	 */
	private CheckBoxItem[] serviceChecks;

	/**
	 * select count.
	 */
	private int serviceCount;

	/**
	 * Specifies the mode.
	 */
	private int mode2;

	/**
	 * When non-null, buildMenu offers CANCEL instead of ABOUT; it is set only through
	 * setSelectedItem and is never cleared here.
	 */
	private Object selectedItem;

	/**
	 * The login controller.
	 */
	private LoginManager loginController;

	/**
	 * Is set to true when selected services contains LOOP.
	 */
	private boolean loopSelected = false;

	/**
	 * Reused and cleared in logout mode, but replaced by a new ChoiceMenu on every build in login
	 * mode.
	 */
	private ChoiceMenu menu;

	/**
	 * Creates a new login screen with the given controller.
	 * 
	 * @param tpc
	 *            The controller.
	 */
	public ServiceLoginScreen(final LoginManager tpc) {
		// No items exist until loadServices runs; before that refreshItems only sets the title.
		loginController = tpc;

	}

	/**
	 * A null item is ignored and the previous one kept; refreshItems calls buildMenu again after
	 * adding the items.
	 */
	public final void setSelectedItem(Object item) {
		if (item != null) {
			selectedItem = item;
			buildMenu();
			refreshItems();
		}
	}

	/**
	 * Any exception is swallowed, which can leave the arrays rebuilt but the screen not refreshed.
	 */
	public final void loadServices(final boolean fromLogoff) {
		try {

			loopSelected = false;
			if (fromLogoff) {
				mode2 = 1;
			} else {
				mode2 = 0;
			}
			// Load either the services available for login or, in logoff
			// mode, the services to which we're logged in.
			boolean loadSupported = !fromLogoff;
			// In logout mode this list of logged-in services is used unchanged.
			Vector serviceList = MunduLite.m_controller
					.getLoggedInServices();
			if (loadSupported) {
				Vector serviceList2 = MunduLite.m_controller
						.getSupportedServices();
				// With nothing logged in, supported services minus those still logging in are
				// offered: supported {A,B,C} and logging in {B} give {A,C}.
				if (serviceList.isEmpty()) {
					Vector loggingInServices = MunduLite.m_controller
							.getLoggingInServices();
					if (loggingInServices.isEmpty()) {
						serviceList = serviceList2;
					} else {
						int count = serviceList2.size();
						Vector result2 = new Vector(1, 1);
						for (int x = 0; x < count; x++) {
							Object o = serviceList2.elementAt(x);
							if (!loggingInServices.contains(o)) {
								result2.addElement(o);
							}
						}
						// The logging-in vector is emptied once it has served as a filter.
						loggingInServices.removeAllElements();
						serviceList = result2;
					}
				} else {
					// Example: supported {A,B,C}, logged in {A}, logging in {C} gives {B}.
					int count = serviceList2.size();
					Vector result2 = new Vector(1, 1);
					if (!serviceList.isEmpty())
						for (int x = 0; x < count; x++) {
							Object o = serviceList2.elementAt(x);
							if (!serviceList.contains(o)) {
								result2.addElement(o);
							}
						}
					Vector loggingInServices = MunduLite.m_controller
							.getLoggingInServices();
					if (!loggingInServices.isEmpty()) {
						int loggingCount = loggingInServices.size();
						for (int x = 0; x < loggingCount; x++) {
							Object o = loggingInServices.elementAt(x);
							if (result2.contains(o)) {
								result2.removeElement(o);
							}
						}
						loggingInServices.removeAllElements();
					}
					// Empties the vector it was handed before the local variable is pointed at the
					// filtered result.
					serviceList.removeAllElements();
					serviceList = result2;
				}
			}

			// Both arrays are sized from the final list, so index i names the same service in
			// each.
			serviceCount = serviceList.size();
			System.out.println("select " + serviceCount);
			serviceChecks = new CheckBoxItem[serviceCount];
			serviceNames = new String[serviceCount];
			for (int i = 0; i < serviceCount; i++) {
				String username;
				serviceNames[i] = serviceList.elementAt(i).toString();
				// The label is the stored username in login mode and the name from
				// LoginManager.findContactName in logout mode.
				if (mode2 == 0) {
					username = loginController.getUsername(serviceNames[i]);
				} else {
					username = LoginManager.findContactName((Object) serviceNames[i]);
				}
				serviceChecks[i] = new CheckBoxItem(username);
				if (serviceNames[i].equals(ProtocolConfig.xmppProtocol)) {
					loopSelected = true;
				}
				// Saved enabled state is restored only in login mode; in logout mode the boxes
				// keep the CheckBoxItem default.
				if (mode2 == 0) {
					serviceChecks[i].setChecked(loginController
							.isEnabled(serviceNames[i]));
				}

				// The gtalk service gets a fixed small icon; every other service gets an icon
				// looked up by its name.
				if (serviceNames[i].equals(ProtocolConfig.gtalkProtocol)) {
					serviceChecks[i].setExtraIcon(ImageCatalog.getSmallIcon(2));
				} else {
					serviceChecks[i].setExtraIcon(ImageCatalog.getIconCopy(
							serviceNames[i], (byte) 1, true));
				}
			}
			// If the xmpp service is listed in login mode, only that box is checked and every
			// other box is unchecked, overriding isEnabled.
			if (loopSelected && mode2 == 0) {
				for (int i = 0; i < serviceCount; i++) {
					if (serviceNames[i].equals(ProtocolConfig.xmppProtocol)) {
						serviceChecks[i].setChecked(true);
					}
					if (!serviceNames[i].equals(ProtocolConfig.xmppProtocol)) {
						serviceChecks[i].setChecked(false);
					}
				}
			}

			refreshItems();
		} catch (Exception ex) {
		}
	}

	/**
	 * Shows the current items in the menu. Sets the correct commands according
	 * to the mode.
	 */
	private void refreshItems() {
		// Items are re-added in array order. Any exception is printed rather than rethrown.
		try {

			clearItems();

			if (mode2 == 0) {
				MunduLite.objVformCanvas.setHeaderImage(ImageCatalog.topImage);
				setTitle(UiStrings.SELECT_SERVICES);
			} else {
				setTitle(UiStrings.LOGOUT_SERVICES);
			}

			if (serviceChecks == null)
				return;
			for (int x = 0; x < serviceChecks.length; x++) {

				addItem(serviceChecks[x]);
			}
			buildMenu();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Example for login mode: a selected item yields ADD_BUDDY, CANCEL, LOGIN; without one, ABOUT
	 * is placed via insertItem at position 2 before LOGIN is appended.
	 */
	private void buildMenu() {
		if (mode2 == 0) {
			menu = new ChoiceMenu(null);
			menu.addItem(UiStrings.ADD_BUDDY);
			if (selectedItem != null) {
				menu.addItem(UiStrings.CANCEL);
			} else {
				menu.insertItem(UiStrings.ABOUT, 2);
			}
			menu.addItem(UiStrings.LOGIN);
			setLayout(menu, this);
		} else {
			if (menu != null) {
				menu.clearAll();
			} else {
				menu = new ChoiceMenu(null);
			}
			menu.addItem(UiStrings.LOGOUT_ALL);
			menu.addItem(UiStrings.CANCEL);
			menu.addItem(UiStrings.LOGOUT);
			setLayout(menu, this);

		}

	}

	/**
	 * The key code is ignored; only the menu is rebuilt.
	 */
	public final void keyPressed(int keyCode) {
		this.buildMenu();
	}

	/**
	 * eventId 1 is a menu command matched by title; eventId 2 is an alert reply, and only code 17
	 * with OK in logout mode acts.
	 */
	public final void commandAction(byte eventId, String eventTitle,
			byte eventCode, Vector args) {
		try {
			if (eventId == 1) {

				// This fresh menu is used only as the button set for alerts.
				ChoiceMenu menu = new ChoiceMenu(null);
				if (mode2 == 0) {
					if (eventTitle.equals(UiStrings.LOGIN)
							|| eventTitle.equals(UiStrings.ADD_BUDDY)) {

						Vector selectList = new Vector();
						for (int i = 0; i < serviceCount; i++) {
							if (serviceChecks[i].isChecked()) {
								selectList.addElement(serviceNames[i]);

							}
						}
						// With no box checked, an OK-only alert is shown (code 2 for LOGIN, 4 for
						// ADD_BUDDY) and nothing reaches the controller.
						if (selectList.isEmpty()) {

							menu.clearAll();
							if (eventTitle.equals(UiStrings.LOGIN)) {
								menu.clearAll();
								menu.addItem(UiStrings.OK);
								MunduLite.objVformCanvas
										.showAlert(
												(byte) 2,
												"Please select service for login",
												menu, this, null, null, null);
								return;
							} else {
								menu.clearAll();
								menu.addItem(UiStrings.OK);
								MunduLite.objVformCanvas
										.showAlert(
												(byte) 4,
												"Please select service to change user.",
												menu, this, null, null, null);
								return;
							}

						} else {
							// addUserClicked is false only for LOGIN, which also reloads the
							// canvas before login begins.
							boolean addUserClicked = true;
							if (eventTitle.equals(UiStrings.LOGIN)) {
								addUserClicked = false;
								MunduLite.objVformCanvas.reload();
								loginController.beginLogin(selectList,
										addUserClicked);
							} else {
								loginController.beginLogin(selectList,
										addUserClicked);
							}
							selectList.removeAllElements();

						}
					} else if (eventTitle.equals(UiStrings.CANCEL)) {
						MunduLite.objVformCanvas.reload();
						loginController.backToContacts();
					} else if (eventTitle.equals(UiStrings.EXIT)) {
						menu.clearAll();
						menu.addItem(UiStrings.OK);
						menu.addItem(UiStrings.CANCEL);
						// Exit is confirmed by MunduLite.m_controller, so its OK and CANCEL
						// replies do not return here.
						MunduLite.objVformCanvas
								.showAlert((byte) 16,
										"Are you sure you want to Exit?", menu,
										MunduLite.m_controller, UiStrings.OK,
										UiStrings.CANCEL, null);

					} else if (eventTitle.equals(UiStrings.SETTINGS)) {
						LoginManager.showContact(this);
					} else if (eventTitle.equals(UiStrings.ABOUT)) {
						MunduLite.m_controller.loadAboutScreen(this);
					}
				} else {

					Vector selectList = new Vector(1, 1);
					if (eventTitle.equals(UiStrings.LOGOUT)) {
						Vector temp_select = new Vector(1, 1);
						for (int i = 0; i < serviceCount; i++) {
							if (serviceChecks[i].isChecked()) {
								temp_select.addElement(serviceNames[i]);
							}
						}

						// Example with three services listed: checking xmpp plus one other gives 2
						// ≠ 3, so alert 29 shows and nothing logs out; checking all three logs out
						// all of them.
						if (temp_select.size() > 0) {
							if ((temp_select.size() != serviceCount)
									&& (temp_select
											.contains(ProtocolConfig.xmppProtocol))) {

								menu.clearAll();
								menu.addItem(UiStrings.OK);
								MunduLite.objVformCanvas
										.showAlert((byte) 29,
												"To log out from Loop user must log out from all other services",
												menu, this, null, null, null);

							} else {
								MunduLite.objVformCanvas.reload();
								MunduLite.m_controller.logout(temp_select);
								repaint();
								return;
							}
						} else {
							menu.clearAll();
							menu.addItem(UiStrings.OK);
							MunduLite.objVformCanvas.showAlert((byte) 3,
									"Please select service to logoff.", menu,
									this, null, null, null);
						}
					} else if (!eventTitle.equals(UiStrings.CANCEL)) {
						// Only the confirmation alert (code 17, answered here) is shown; the
						// logout itself happens in the eventId 2 branch.
						if (eventTitle.equals(UiStrings.LOGOUT_ALL)) {
							StringBuffer logoutMessage = new StringBuffer()
									.append("Are you sure you want to logout of all services?");
							menu.addItem(UiStrings.OK);
							menu.addItem(UiStrings.CANCEL);
							MunduLite.objVformCanvas.showAlert(
									(byte) 17,
									logoutMessage.toString(), menu, this,
									UiStrings.OK, UiStrings.CANCEL, null);
							logoutMessage.delete(0, logoutMessage.length());
							selectList.removeAllElements();
						}
					} else if (eventTitle.equals(UiStrings.CANCEL)) {
						MunduLite.objVformCanvas.reload();
						loginController.backToContacts();

					}

				}
			} else if (eventId == 2) {
				// A confirmed LOGOUT_ALL logs out every listed service, whatever the checkboxes
				// say.
				if (eventCode == 17 && eventTitle.equals(UiStrings.OK)) {
					if (mode2 == 1) {

						Vector temp_select = new Vector();
						MunduLite.objVformCanvas.hideAlert();
						for (int i = 0; i < serviceCount; i++) {
							temp_select.addElement(serviceNames[i]);
						}
						MunduLite.objVformCanvas.reload();

						MunduLite.m_controller.logout(temp_select);
					}

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void pointerPressed(int x, int y) {
		// The base class handles the touch; repaint shows any resulting change.
		super.pointerPressed(x, y);
		repaint();
	}
}
