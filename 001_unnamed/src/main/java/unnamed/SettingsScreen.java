/*
 * Edits per-service status and message along with global options (sound, vibration, add-request
 * handling, show-online-only) for the logged-in services. The constructor builds every item, fills
 * it from the PreferenceManager and from the controller's per-service arrays imstatus and
 * imstatusmsg, then calls loadStatusFromServices to choose which items appear. Two status
 * dropdowns exist: the xmpp service uses the list without INVISIBLE, and other services use the
 * full one. currentStatus holds the focused service's id and decides between them. Touch and key
 * handlers react to the active item. DONE writes the status back into the controller arrays and
 * calls applySettings. rebuildMenu runs after each input so the commands match the current focus.
 */
package unnamed;

import com.raltelin.MunduLite;
import com.raltelin.PreferenceManager;

import java.util.Vector;

/**
 * The Settings UI.
 */
public final class SettingsScreen extends VContainer
		implements CommandListener2 {
	/**
	 * Controller.
	 */
	private PreferenceManager controller;

	/**
	 * A status dropdown that includes the invisible status.
	 */
	private ScrollableChoiceItem statusChoice;

	/**
	 * A dropdown of the logged-in services.
	 */
	private ScrollableChoiceItem serviceChoice;

	/**
	 * A status dropdown without the invisible status.
	 */
	private ScrollableChoiceItem basicStatusChoice;

	/**
	 * A dropdown for the handling of add requests.
	 */
	private ScrollableChoiceItem visibilityChoice;

	/**
	 * A checkbox for showing online contacts only.
	 */
	private CheckBoxItem loopCheck;

	/**
	 * A checkbox for sound on IM.
	 */
	private CheckBoxItem flagOneCheck;

	/**
	 * A checkbox for vibration on IM.
	 */
	private CheckBoxItem flagTwoCheck;

	/**
	 * A checkbox for enabling the proxy.
	 */
	private CheckBoxItem enabledCheck;

	/**
	 * true if the status at index 2 is selected.
	 */
	private boolean changed;

	/**
	 * Field to hold the message text.
	 */
	private TextInput messageField;

	/**
	 * Field to hold the proxy address.
	 */
	private TextInput startField;

	/**
	 * Field to hold the proxy port.
	 */
	private TextInput endField;

	/**
	 * The command menu.
	 */
	private ChoiceMenu menu;

	/**
	 * The logged-in services.
	 */
	private Vector loggedInServices;
	/**
	 * Display names of the logged-in services.
	 */
	private String[] serviceNames;

	/**
	 * Holds the node for the selected service only during loadStatusFromServices, which nulls it
	 * afterwards.
	 */
	private FormItem t_serviceNode;
	/**
	 * The focused service's id as read from its node, compared against the xmpp protocol to pick
	 * the dropdown; null until a node has been found.
	 */
	private String currentStatus;

	/**
	 * Positioned in the constructor from the canvas width and messageAreaTop.
	 */
	private ButtonItem helpLabel;
	/**
	 * Derived from the canvas width minus the message field's height.
	 */
	private int messageAreaTop;
	/**
	 * The text entry screen opened when the message field is activated.
	 */
	private TextInputScreen dialog;

	/**
	 * The constructor.
	 * 
	 * @param mc
	 *            The controller.
	 */
	public SettingsScreen(final PreferenceManager mc) {
		// Any exception is printed, leaving the screen as far as it got.
		try {
			controller = mc;

			String autoStatus = UiStrings.SMARTCHAT_STATUS;

			String[] statusSelectList = { UiStrings.AVAILABLE,
					UiStrings.BUSY, UiStrings.AWAY, UiStrings.INVISIBLE };
			String[] basicStatusSelectList = { UiStrings.AVAILABLE,
					UiStrings.BUSY, UiStrings.AWAY, };
			String[] visibilitySelectList = { UiStrings.ADD_AUTOMATICALLY,
					UiStrings.ASK_EVERY_TIME };

			// serviceNames is index-aligned with getLoggedInServices, so serviceChoice's focused
			// index can be used directly on that vector.
			loggedInServices = MunduLite.m_controller.getLoggedInServices();
			serviceNames = new String[loggedInServices.size()];
			for (int jj = 0; jj < loggedInServices.size(); jj++) {
				FormItem temp_items = MunduLite.m_controller
						.getServiceNode(loggedInServices.elementAt(jj)
								.toString());
				serviceNames[jj] = temp_items.toString();
			}

			setMode(FORM_MODE);

			// Field to select show online only mode.
			loopCheck = new CheckBoxItem(UiStrings.SHOW_ONLINE_ONLY);

			// Show-online-only starts from FormItem.testMode rather than from the controller.
			loopCheck.setChecked(FormItem.testMode);

			// Field to toggle sound on IM.
			flagOneCheck = new CheckBoxItem(UiStrings.SOUND_ON_IM);

			flagOneCheck.setChecked(controller.isSoundEnabled());

			// Field to toggle vibration on IM.
			flagTwoCheck = new CheckBoxItem(UiStrings.VIBRATE_ON_IM);
			flagTwoCheck.setChecked(controller.isVibrateEnabled());

			// Field to select services
			serviceChoice = new ScrollableChoiceItem("Services", serviceNames);

			basicStatusChoice = new ScrollableChoiceItem(
					UiStrings.LOGIN_STATUS, basicStatusSelectList);
			statusChoice = new ScrollableChoiceItem(UiStrings.LOGIN_STATUS,
					statusSelectList);
			visibilityChoice = new ScrollableChoiceItem(
					UiStrings.ADD_REQUEST_PROMPT, visibilitySelectList);

			// Index 0 means add automatically and index 1 means ask every time; DONE maps them
			// back to true and false.
			if (controller.isAutoLogin()) {
				visibilityChoice.selectIndex(0);
			} else {
				visibilityChoice.selectIndex(1);
			}

			// Both dropdowns start at the same index, the status code cast to a byte.
			basicStatusChoice.selectIndex((byte) controller.getStatusCode());
			statusChoice.selectIndex((byte) controller.getStatusCode());

			// Field to select status message.
			messageField = new TextInput(UiStrings.CUSTOM_MESSAGE, (byte) 1);
			messageField.setMaxLength(100);
			// The message defaults to the SMARTCHAT_STATUS string unless that equals EMPTY.
			if (!autoStatus.equals(UiStrings.EMPTY)) {
				messageField.setText(autoStatus);
			} else { /* set the status */
				messageField.setText(UiStrings.BE_RIGHT_BACK);
			}

			// Field to select enable proxy.
			enabledCheck = new CheckBoxItem(UiStrings.ENABLE_PROXY);

			startField = new TextInput(UiStrings.PROXY_IP, (byte) 1);

			endField = new TextInput(UiStrings.PROXY_PORT, (byte) 3);

			menu = new ChoiceMenu(null);

			messageAreaTop = MunduLite.objVformCanvas.getWidth()
					- messageField.getItemHeight();

			helpLabel = new ButtonItem(ImageCatalog.getEmptyIcon(),
					UiStrings.KEYPAD_NAME, false, false, true);
			// Example: with canvas width 240 and a label 50 wide, x is 240−15−13−50 = 162; y sits
			// 15 above the label's height over messageAreaTop.
			helpLabel.onSizeChanged(MunduLite.objVformCanvas.getWidth() - 15
					- 13 - helpLabel.getItemWidth(), messageAreaTop
					- helpLabel.getItemHeight() - 15);

			setTitle(UiStrings.SETTINGS);

			// Must run before the per-service block below, because it sets currentStatus.
			loadStatusFromServices();

			// The proxy checkbox starts from debugMode, and both proxy fields stay disabled while
			// it is off.
			boolean enabled = ProtocolConfig.debugMode;
			enabledCheck.setChecked(enabled);
			startField.setText(ProtocolConfig.statusMessage);
			endField.setText(ProtocolConfig.aboutText);
			if (!enabled) {
				startField.setDisabled(true);
				endField.setDisabled(true);
			}

			// Finds the focused service's position kk among supported services and loads its saved
			// message and status. Stored statuses are 1-based: imstatus 3 selects index 2. If
			// currentStatus is null, only the message is loaded.
			if (MunduLite.m_controller.getLoggedInServices().size() > 0) {
				String temp_services = ((String) MunduLite.m_controller
						.getLoggedInServices().elementAt(
								serviceChoice.getFocusedIndex()).toString());

				for (int kk = 0; kk < MunduLite.m_controller
						.getSupportedServices().size(); kk++) {

					if (temp_services.equals((String) MunduLite.m_controller
							.getSupportedServices().elementAt(kk).toString())) {
						messageField
								.setText(MunduLite.m_controller.imstatusmsg[kk]);
						if(currentStatus==null)break;
						if (ProtocolConfig.xmppProtocol.equals(currentStatus)) {
							basicStatusChoice
									.selectIndex(MunduLite.m_controller.imstatus[kk] - 1);
						} else {
							statusChoice
									.selectIndex(MunduLite.m_controller.imstatus[kk] - 1);
						}
						break;
					}
				}
			}

			// The menu depends on the items' active and touchable state, so it is built only after
			// they exist.
			rebuildMenu();
			repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the items for the selected service.
	 */
	private void loadStatusFromServices() {
		// When the only logged-in service is UMS, the service, status, show-online and message
		// items are left out, leaving sound, vibration and add-request handling.
		clearItems();

		try {
			Vector shouldReturn = MunduLite.m_controller.getLoggedInServices();
			boolean returnForUms = false;
			if (shouldReturn.size() == 1
					&& shouldReturn.firstElement().equals(
							ProtocolConfig.umsProtocol)) {
				returnForUms = true;
			}

			if (!returnForUms) {

				if (MunduLite.m_controller.getLoggedInServices().size() > 0) {
					addItem(serviceChoice);
				}

				String temp_labels = serviceChoice.getSelectedItem().toString();
				t_serviceNode = MunduLite.m_controller
						.getServiceNodeForUser(temp_labels);

				if (t_serviceNode != null) {
					// The node's service id is compared with protocol names; if the node is
					// missing, currentStatus keeps its previous value.
					currentStatus = (String) t_serviceNode.getServiceId();
				} else {
					System.out.println("t_serviceNode is NULLLLLL");
				}

				// An xmpp service gets the dropdown without INVISIBLE; every other service,
				// including one with a null id, gets the full list.
				if (ProtocolConfig.xmppProtocol.equals(currentStatus)) {
					addItem(basicStatusChoice);
				} else {
					addItem(statusChoice);
				}
				addItem(loopCheck);
			}
			addItem(flagOneCheck);
			addItem(flagTwoCheck);

			addItem(visibilityChoice);

			if (!returnForUms) {
				addItem(messageField);
			}

			// changed is reset from the keep-alive preference on every rebuild, discarding an
			// earlier index-2 pick.
			changed = controller.isKeepAlive();
			System.out.println("msgTF.getWidth(): " + messageField.getItemWidth());

			// Only currentStatus survives the lookup; the node reference is dropped.
			t_serviceNode = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives three command sets: ADD_SYMBOL, BACK, DONE while the message field is active;
	 * SELECT_ITEM, CANCEL while a status dropdown is touchable; otherwise DONE and BACK.
	 */
	private void rebuildMenu() {
		if (!messageField.isActive()) {
			menu.clearAll();

			if (statusChoice.isTouchable() || basicStatusChoice.isTouchable()) {
				menu.addItem(UiStrings.SELECT_ITEM);
				menu.addItem(UiStrings.CANCEL);
			} else {
				menu.addItem(UiStrings.DONE);
				menu.addItem(UiStrings.BACK);
			}
			setLayout(menu, this);
		} else {
			menu.clearAll();

			menu.addItem(UiStrings.ADD_SYMBOL);
			menu.addItem(UiStrings.BACK);
			menu.addItem(UiStrings.DONE);
			setLayout(menu, this);
		}
	}

	/**
	 * Remove the controller reference when destroying the screen.
	 */
	public final void clearFields() {
		// Must be the last call on the screen, because the touch and key handlers dereference
		// these fields.
		controller = null;
		statusChoice = null;
		basicStatusChoice = null;
		visibilityChoice = null;
		loopCheck = null;
		flagOneCheck = null;
		flagTwoCheck = null;
		messageField = null;
	}

	/**
	 * After the base class routes the touch, only the first active item in this order is handled.
	 * Index 2, which is AWAY in both lists, sets changed and enables the message field.
	 */
	public final void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		if (statusChoice.isActive()) {
			if (statusChoice.getSelectedIndex() == 2) {
				changed = true;
				messageField.setDisabled(false);
			} else {
				changed = false;
			}
		} else if (basicStatusChoice.isActive()) {
			if (basicStatusChoice.getSelectedIndex() == 2) {
				changed = true;
				messageField.setDisabled(false);
			} else {
				changed = false;
			}
		} else if (enabledCheck.isActive()) {
			if (enabledCheck.isChecked()) {
				startField.setDisabled(false);
				endField.setDisabled(false);
			} else {
				startField.setDisabled(true);
				endField.setDisabled(true);
			}

		} else if (serviceChoice.isActive()) {
			// Rebuilding first updates currentStatus for the newly focused service before its
			// saved message and status are loaded.
			loadStatusFromServices();
			MunduLite.m_controller.getLoggedInServices().elementAt(
					serviceChoice.getFocusedIndex());

			String temp_services = MunduLite.m_controller
					.getLoggedInServices()
					.elementAt(serviceChoice.getFocusedIndex()).toString();
			for (int kk = 0; kk < MunduLite.m_controller
					.getSupportedServices().size(); kk++) {

				if (temp_services.equals(MunduLite.m_controller
						.getSupportedServices().elementAt(kk).toString())) {

					messageField.setText(MunduLite.m_controller.imstatusmsg[kk]);
					// Each branch rebuilds the menu and returns early; if the service is not among
					// supported ones, the shared rebuild at the end runs instead.
					if (ProtocolConfig.xmppProtocol.equals(currentStatus)) {
						basicStatusChoice
								.selectIndex(MunduLite.m_controller.imstatus[kk] - 1);
						rebuildMenu();
						repaint();
						return;
					}
					statusChoice
							.selectIndex(MunduLite.m_controller.imstatus[kk] - 1);
					rebuildMenu();
					repaint();

					return;
				}
			}
		} else if (messageField.isActive()) {
			// Opens a TextInputScreen bound to messageField and makes it the current display.
			final SettingsScreen form = this;

			if ((form.messageField != null) && form.messageField.isActive()) {
				form.dialog = new TextInputScreen(form, "",
						form.messageField.getTitle(), 0, form.messageField);
			}
			MunduLite.m_controller.m_display.setCurrent(dialog);
		}

		rebuildMenu();
		repaint();
	}

	public final void keyPressed(int keyCode) {

		try {
			// Game action 8 and key codes −10 and −20 repeat the touch logic for the focused item,
			// except that message editing is not opened here.
			int gameAction = MunduLite.objVformCanvas.getGameAction(keyCode);
			// Game action 8 or keys -10 and -20 act on the focused item.
			if ((gameAction == 8)
					|| (keyCode == -10)
					|| (keyCode == -20)) {

				if (statusChoice.isActive()) {
					if (statusChoice.getSelectedIndex() == 2) {
						changed = true;
						messageField.setDisabled(false);
					} else {
						changed = false;
					}
				} else if (basicStatusChoice.isActive()) {
					if (basicStatusChoice.getSelectedIndex() == 2) {
						changed = true;
						messageField.setDisabled(false);
					} else {
						changed = false;
					}
				} else if (enabledCheck.isActive()) {
					if (enabledCheck.isChecked()) {
						startField.setDisabled(false);
						endField.setDisabled(false);
					} else {
						startField.setDisabled(true);
						endField.setDisabled(true);
					}

				} else if (serviceChoice.isActive()) {
					loadStatusFromServices();
					MunduLite.m_controller.getLoggedInServices().elementAt(
							serviceChoice.getFocusedIndex());

					String temp_services = (String) MunduLite.m_controller
							.getLoggedInServices()
							.elementAt(serviceChoice.getFocusedIndex())
							.toString();
					for (int kk = 0; kk < MunduLite.m_controller
							.getSupportedServices().size(); kk++) {

						if (temp_services.equals((String) MunduLite.m_controller
								.getSupportedServices().elementAt(kk)
								.toString())) {

							messageField
									.setText(MunduLite.m_controller.imstatusmsg[kk]);
							// A null currentStatus throws here, and the method's catch prints it.
							if (currentStatus
									.equals(ProtocolConfig.xmppProtocol)) {
								basicStatusChoice
										.selectIndex(MunduLite.m_controller.imstatus[kk] - 1);
								break;
							}
							statusChoice
									.selectIndex(MunduLite.m_controller.imstatus[kk] - 1);

							break;
						}
					}
				}

			} else if (keyCode == -11) {
				// Key −11 acts as BACK and opens the discard confirmation.
				commandAction((byte) 1, UiStrings.BACK, (byte) 0, null);
			}
			rebuildMenu();
			repaint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * eventId 1 carries menu commands by title; eventId 2 carries replies to the alerts shown
	 * here.
	 */
	public final void commandAction(byte eventId, String eventTitle,
			byte eventCode, Vector args) {
		try {
			if (eventId == 1) {
				// BACK does not leave at once; alert 28 asks first, and its OK routes on without
				// applying anything.
				if (eventTitle.equals(UiStrings.BACK)) {
					menu.clearAll();
					menu.addItem(UiStrings.OK);
					menu.addItem(UiStrings.CANCEL);
					MunduLite.objVformCanvas
							.showAlert(
									(byte) 28,
									"Saved changes will be lost.",
									menu, this, null, null, null);

				} else if (eventTitle.equals(UiStrings.DONE)) {

					SettingsScreen form = this;

					// getTitle supplies each text field's current content.
					String msg = form.messageField.getTitle();

					String proxyIp = form.startField.getTitle();
					String proxyPort = form.endField.getTitle();
					boolean enabled = form.enabledCheck.isChecked();
					// The proxy is turned off when either the address or the port is empty,
					// whatever the checkbox says.
					if ((proxyIp.length() == 0) || (proxyPort.length() == 0)) {
						enabled = false;
					}
					int status;
					// Status is the visible index plus one: AWAY at index 2 gives status 3.
					if (form.currentStatus != null
							&& form.currentStatus
									.equals(ProtocolConfig.xmppProtocol)) {
						status = form.basicStatusChoice.getSelectedIndex() + 1;
					} else {
						status = form.statusChoice.getSelectedIndex() + 1;
					}

					// Matches the focused service to a supported index by prefix; with no services
					// logged in, the index stays 0 and the controller arrays are left untouched.
					int tempServiceIndex = 0;
					if (MunduLite.m_controller.getLoggedInServices().size() > 0) {
						for (int kk = 0; kk < MunduLite.m_controller
								.getSupportedServices().size(); kk++) {
							String temp_services = (String) MunduLite.m_controller
									.getLoggedInServices()
									.elementAt(form.serviceChoice.getFocusedIndex())
									.toString();
							if (temp_services
									.startsWith((String) MunduLite.m_controller
											.getSupportedServices()
											.elementAt(kk).toString())) {
								MunduLite.m_controller.imstatusmsg[kk] = msg;
								MunduLite.m_controller.imstatus[kk] = (byte) status;
								tempServiceIndex = kk;
								break;
							}
						}
					}

					// Example: status 4, INVISIBLE in the full list, with a non-empty message is
					// reported as 13; any other combination reports the status itself.
					byte reportedStatus = (status == 4 && !StringUtil.isEmpty(msg)) ? 13
							: (byte) status;
					boolean visibility = true;
					if (form.visibilityChoice.getSelectedIndex() == 0) {
						visibility = true;
					} else if (form.visibilityChoice.getSelectedIndex() == 1) {
						visibility = false;
					}
					form.controller.applySettings(tempServiceIndex,form.loopCheck.isChecked(),
							visibility,
							form.flagOneCheck.isChecked(),
							form.flagTwoCheck.isChecked(), msg, (byte) status,
							reportedStatus, form.changed, enabled, proxyIp,
							proxyPort);

					// Settings are applied before moving on, and the canvas is reloaded for the
					// next screen.
					controller.routeToNextScreen();
					MunduLite.objVformCanvas.reload();

				} else if (eventTitle.equals(UiStrings.SELECT_ITEM)) {

					// The focused entry of the open dropdown is committed and the list collapsed.
					if (statusChoice.isTouchable()) {
						// changed is decided from the focused index, which is applied just
						// below.
						if (statusChoice.getFocusedIndex() == 2) {
							changed = true;
							messageField.setDisabled(false);
						} else {
							changed = false;
						}
						statusChoice.selectIndex(statusChoice.getFocusedIndex());
						statusChoice.collapse();
					} else if (basicStatusChoice.isTouchable()) {
						if (basicStatusChoice.getFocusedIndex() == 2) {
							changed = true;
							messageField.setDisabled(false);
						} else {
							changed = false;
						}
						basicStatusChoice.selectIndex(basicStatusChoice
								.getFocusedIndex());
						basicStatusChoice.collapse();
					}
					rebuildMenu();
				} else if (eventTitle.equals(UiStrings.CANCEL)) {

					// CANCEL closes the open dropdown without changing its selection.
					if (statusChoice.isTouchable()) {
						statusChoice.collapse();
					} else if (basicStatusChoice.isTouchable()) {
						basicStatusChoice.collapse();
					}

					rebuildMenu();
				} else if (eventTitle.equals(UiStrings.ADD_SYMBOL)) {

					// Symbols use view mode 1 with the canvas's special characters; the keypad
					// uses mode 2 with the protocol's keyboard characters.
					MunduLite.objVformCanvas.setViewOffset(
							MunduLite.objVformCanvas.specialChars, 1);
				} else if (eventTitle.equals(UiStrings.KEYPAD_NAME)) {
					MunduLite.objVformCanvas.setViewOffset(
							ProtocolConfig.keyboardChars, 2);
				}
				repaint();
			} else if (eventId == 2) {

				// OK on the discard alert leaves the screen without calling applySettings.
				if (eventTitle.equals(UiStrings.OK)) {
					if (ImageCatalog.getState() != ImageCatalog
							.getScrollPosition()) {
						ImageCatalog.setState(ImageCatalog
								.getState());
					}
					controller.routeToNextScreen();
					MunduLite.objVformCanvas.reload();
				} else if (eventTitle.equals(UiStrings.CANCEL)) {

					// The alert replaced the screen's menu, so it is rebuilt after hiding.
					MunduLite.objVformCanvas.hideAlert();
					SettingsScreen form = this;
					form.rebuildMenu();
				}
			}
		} catch (Exception e) {
			System.out.println("Exception in PREF UI COMand action  "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	public final void commandSelected(String str) {
		// Forwards the title as an eventId 1 menu command with code 0 and no arguments.
		commandAction((byte) 1, str, (byte) 0, null);
	}

}
