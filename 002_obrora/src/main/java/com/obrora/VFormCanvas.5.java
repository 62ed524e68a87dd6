package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class VFormCanvas extends Canvas implements CommandListener {

	public static String EMPTY_STRING = "";

	private VMenu m_alertMenu;

	public boolean m_isMenuDisplayed;

	public Command m_singleCommand;

	public Command m_MenuCommand;

	public Command m_cancelCommand;

	public Command m_selectCommand;

	public Command m_doneCommand;

	private Command m_alertSingleCommand;

	private Command m_alertMenuCommand;

	private boolean m_drawAlert;

	private String m_alertSingleCommandString = EMPTY_STRING;

	private String m_alertMenuCommandString = EMPTY_STRING;

	private String m_singleCommandString = EMPTY_STRING;

	private String m_menuCommandString = EMPTY_STRING;

	private String m_prevSingleCommandString = EMPTY_STRING;

	private String m_prevMenuCommandString = EMPTY_STRING;

	public byte m_CommandMode = 1;

	private CommandHandler m_alertCommandHandler;

	private byte m_currentAlertID;

	private Vector m_currentAlertInfo;

	public boolean m_textFieldCommandReqd;

	private Alert m_currentAlert;

	private VGridView m_AddSymbol;

	private boolean m_isAddSymbolDisplayed;

	private boolean m_commandsModified = false;

	public boolean showProcessingIcon;

	public boolean activeCommand;

	/** Form currently shown. */
	private VForm m_currentVfrom;

	/** Text box. */
	private VTextfield m_inputTextBox;

	/** Toggle for text area. */
	private boolean m_showTextBox;

	/** Stores Command string. */
	private String m_selectCommandString;

	private String m_cancelCommandString;

	private String m_deleteCommandString;

	private String m_doneCommandString;

	private VTextfield m_symbolTextField;
	
	public static boolean fullScreenRequiredByApp;

	/**
	 * Helps to identify the command option the user selects. This method gets
	 * called whenever the user selects a command option. If the menu is
	 * displayed and a command is selected, then this will pass the command to
	 * the menu. If the main screen is displayed, then this will pass the
	 * command to the command handler of the current form.
	 * 
	 * @param command
	 *            The command option selected by the user.
	 */
	public void commandAction(Command command, Displayable displayable) {
		try {
			// Every command is ignored while the processing icon is shown, unless activeCommand
			// lets it through.
			if (!(showProcessingIcon && !activeCommand)) {
				// On high-level menu forms, every command label is passed to the form handler with
				// ID 0 and no info. The branches below still run for the same command.
				if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_HIGHLEVEL
						&& !m_drawAlert && !m_isAddSymbolDisplayed) {
					m_currentVfrom.m_commandHandler.commandAction(
							(byte) 1,
							command.getLabel(), (byte) 0,
							null);
				}

				// Select and Done go to the open menu first. Otherwise they finish the symbol
				// grid. When neither is showing, they do nothing here.
				if ((command == m_selectCommand) || (command == m_doneCommand)) {
					if (m_isMenuDisplayed) {
						actionPreformed();
					} else if (m_isAddSymbolDisplayed) {
						// The symbol grid was opened over the text box. When its own text field is
						// enabled, the whole text and caret are copied over. Otherwise only the
						// selected character is inserted.
						if (m_showTextBox && (m_AddSymbol != null)) {
							char symbol = m_AddSymbol
									.getSelectedChar();
							if (!m_AddSymbol
									.isTextFieldEnabled()) {
								m_inputTextBox.insertText(symbol);
							} else {
								m_inputTextBox.clear();
								m_inputTextBox.setText(m_symbolTextField
										.getText());
								m_inputTextBox.setCaretPosition(m_symbolTextField
										.getCaretPosition());
							}
							m_inputTextBox.updateCaret(true);
							if (m_inputTextBox.getM_textFieldType() == 2) {
								m_inputTextBox.startPasswordThread();
							}

							// The flag is cleared before handleCommands so the commands of the
							// underlying screen are added, not the grid's commands.
							m_isAddSymbolDisplayed = false;
							handleCommands();
							destroyAddSymbol();
							refreshRequiredByAddSymbol();
							// This returns before the repaint at the end of the branch.
							// refreshRequiredByAddSymbol redraws instead.
							return;
						}
						VItem t_selectedItem = getSelectedItem();

						if (t_selectedItem.m_ControlCode == 8) {
							VTextfield t_txtField = ((VTextfield) t_selectedItem);

							if (m_AddSymbol != null) {
								if (!m_AddSymbol
										.isTextFieldEnabled()) {
									// If the selection is past the last symbol, nothing is
									// inserted and the grid stays open with its commands.
									if (m_AddSymbol.getElement() >= m_AddSymbol
											.arrayLength()) {
										return;
									}
									char symbol = m_AddSymbol
											.getSelectedChar();
									t_txtField.insertText(symbol);
								} else {
									t_txtField.clear();
									t_txtField
											.setText(m_symbolTextField.getText(), m_symbolTextField.getTextStartIndex());
									t_txtField
											.setCaretPosition(m_symbolTextField
													.getCaretPosition());
								}
								t_txtField.updateCaret(true);
								if (t_txtField.getM_textFieldType() == 2) {
									t_txtField.startPasswordThread();
								}
								if (t_txtField.m_searchBuddy) {
									// A search-buddy field gets a -4 key event after the edit.
									keyPressEvents(-4);
								}
								m_isAddSymbolDisplayed = false;
								handleCommands();
								destroyAddSymbol();
							}
						} else if (t_selectedItem.m_ControlCode == 11) {
							VTextfield t_txtField = ((VSearchTreeView) t_selectedItem)
									.getTextField();
							if (m_AddSymbol != null) {
								if (!m_AddSymbol
										.isTextFieldEnabled()) {
									if (m_AddSymbol.getElement() >= m_AddSymbol
											.arrayLength()) {
										return;
									}
									char symbol = m_AddSymbol
											.getSelectedChar();
									t_txtField.insertText(symbol);
									((VSearchTreeView) t_selectedItem)
											.searchLogic();
								} else {
									t_txtField.clear();
									t_txtField
											.setText(m_symbolTextField.getText(), m_symbolTextField.getTextStartIndex());
									t_txtField
											.setCaretPosition(m_symbolTextField
													.getCaretPosition());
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
					}
				}

				else if (command == m_cancelCommand) {
					// Cancel closes an open submenu first. The whole menu, and its commands, close
					// only when no submenu is open.
					if (m_isMenuDisplayed) {
						if (!m_drawAlert) {
							if (!m_currentVfrom.m_screenMenu.isSubMenuDisplayed()) {
								m_isMenuDisplayed = false;
								handleCommands();
							} else {
								m_currentVfrom.m_screenMenu.setSubMenuDisplayed(false);
							}
						} else {
							if (!m_alertMenu.isSubMenuDisplayed()) {
								m_isMenuDisplayed = false;
								handleCommands();
							} else {
								m_alertMenu.setSubMenuDisplayed(false);
							}
						}
					} else if (m_isAddSymbolDisplayed) {
						m_isAddSymbolDisplayed = false;
						handleCommands();
						destroyAddSymbol();
						if(m_showTextBox){
							refreshRequiredByAddSymbol();
							// Over the text box, the grid closes through
							// refreshRequiredByAddSymbol and not repaint.
							return;
						}
					}
					repaint();
				}

				else if (command == m_alertMenuCommand) {
					// Alert menus with more than two items open as a popup menu. With fewer, the
					// alert menu command closes the alert straight away. isMenuPop uses the same
					// threshold.
					if (m_alertMenu != null
							&& m_alertMenu.getM_ListOFMenuItem() != null
							&& m_alertMenu.getM_ListOFMenuItem().size() > 2) {
						m_isMenuDisplayed = true;
						if (m_alertMenu != null) {
							m_alertMenu.reInitializedCustomMenu();
						}
					} else {
						destroyAlert();

						// The label, ID, info and handler are copied before the alert is torn down
						// so that the handler gets the values of the alert just closed, even if
						// showQueuedAlert sets up the next alert in these fields.
						String t_alertMenuCommandString = m_alertMenuCommandString;
						byte t_currentAlertID = (byte) m_currentAlertID;
						Vector t_currentAlertInfo = m_currentAlertInfo;
						CommandHandler t_alertCommandHandler = m_alertCommandHandler;
						// The ID is reset before the queued alert is shown, so a queued alert can
						// set its own ID.
						m_currentAlertID = 0;

						if (m_currentAlert != null)
							m_currentAlert.destroyAlert();
						m_currentAlert = null;

						showQueuedAlert();

						if (t_alertCommandHandler != null) {
							t_alertCommandHandler
									.commandAction(
											(byte) 2,
											t_alertMenuCommandString,
											t_currentAlertID,
											t_currentAlertInfo);
						}
					}
					handleCommands();
					repaint();
				}

				else if (command == m_MenuCommand) {
					if (isMenuPop()) {
						m_isMenuDisplayed = true;
						m_currentVfrom.m_screenMenu
								.reInitializedCustomMenu();
						handleCommands();
						repaint();
					} else {
						// Commands given while the text box is shown reach the form handler as
						// type 4, otherwise as type 1.
						if (isTextBoxShown()) {
							m_currentVfrom.m_commandHandler.commandAction(
									(byte) 4, m_menuCommandString,
									(byte) m_currentAlertID, m_currentAlertInfo);
						} else {
							m_currentVfrom.m_commandHandler.commandAction(
									(byte) 1,
									m_menuCommandString, (byte) m_currentAlertID,
									m_currentAlertInfo);
						}
						repaint();
					}
				}

				else if (command == m_singleCommand) {
					// the delete command on the text box or a focused text field acts as a clear key
					if (m_textFieldCommandReqd
							&& (m_showTextBox
									|| getSelectedItem().m_ControlCode == 8 || getSelectedItem().m_ControlCode == 11)) {
						// A single command whose label equals the delete label acts as key -8 on
						// the text box or focused field. It is not passed to the handler.
						if (command.getLabel().equals(m_deleteCommandString)) {
							if (m_showTextBox) {
								m_inputTextBox.keyPressed(-8);
								// Clearing the flag lets updateTextFieldCommand rebuild the text
								// box command after the edit.
								m_commandsModified = false;
								updateTextFieldCommand();
							} else {
								getSelectedItem().keyPressed(-8);
							}
							repaint();
							return;
						}
					}
					if (isTextBoxShown()) {
						m_currentVfrom.m_commandHandler.commandAction(
								(byte) 4, m_singleCommandString,
								(byte) m_currentAlertID, m_currentAlertInfo);
					} else {
						m_currentVfrom.m_commandHandler.commandAction(
								(byte) 1,
								m_singleCommandString, (byte) m_currentAlertID,
								m_currentAlertInfo);
					}
					repaint();
				}

				else if (command == m_alertSingleCommand) {
					destroyAlert();

					String t_alertSingleCommandString = m_alertSingleCommandString;
					byte t_currentAlertID = (byte) m_currentAlertID;
					Vector t_currentAlertInfo = m_currentAlertInfo;
					CommandHandler t_alertCommandHandler = m_alertCommandHandler;
					m_currentAlertID = 0;

					if (m_currentAlert != null)
						m_currentAlert.destroyAlert();
					m_currentAlert = null;

					showQueuedAlert();

					if (t_alertCommandHandler != null) {

						t_alertCommandHandler.commandAction(
								(byte) 2,
								t_alertSingleCommandString, t_currentAlertID,
								t_currentAlertInfo);
					}
					handleCommands();
					repaint();
				}
			}
		} catch (Exception e) {
			// An exception skips the remaining steps of this command, but the event thread keeps
			// running.
			e.printStackTrace();
		}
	}

	/**
	 * Helps to identify the command option the user selects. This method gets
	 * called whenever the user selects a command option. If the menu is
	 * displayed and a command is selected, then this will pass the command to
	 * the menu. If the main screen is displayed, then this will pass the
	 * command to the command handler of the current form. This variant is used
	 * on S40, where the command arrives as its label.
	 * 
	 * @param command
	 *            The label of the command option selected by the user.
	 */
	public void commandActionForS40(String command) {

		try {
			if (showProcessingIcon && !activeCommand) {
				return;
			}

			if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_HIGHLEVEL
					&& !m_drawAlert && !m_isAddSymbolDisplayed) {
				m_currentVfrom.m_commandHandler.commandAction((byte) 1,
						command, (byte) 0, null);
			}

			// Commands arrive only as labels here, so each branch also checks the screen state. A
			// label shared by two commands goes to the first matching branch, in the order
			// select/done, cancel, alert menu, menu, single, alert single.
			if ((command.equals(m_selectCommandString) || command
					.equals(m_doneCommandString))
					&& ((m_isAddSymbolDisplayed || m_isMenuDisplayed) && !m_drawAlert)) {
				if (m_isMenuDisplayed) {
					actionPreformed();
				} else if (m_isAddSymbolDisplayed) {
					if (m_showTextBox && (m_AddSymbol != null)) {
						char symbol = m_AddSymbol.getSelectedChar();
						if (!m_AddSymbol.isTextFieldEnabled()) {
							m_inputTextBox.insertText(symbol);
						} else {
							m_inputTextBox.clear();
							m_inputTextBox.setText(m_symbolTextField.getText());
							m_inputTextBox.setCaretPosition(m_symbolTextField
									.getCaretPosition());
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
						VTextfield t_txtField = ((VTextfield) t_selectedItem);
						if (m_AddSymbol != null) {
							if (!m_AddSymbol.isTextFieldEnabled()) {
								if (m_AddSymbol.getElement() >= m_AddSymbol
										.arrayLength()) {
									return;
								}
								char symbol = m_AddSymbol.getSelectedChar();
								t_txtField.insertText(symbol);
							} else {
								t_txtField.clear();
								t_txtField
										.setText(m_symbolTextField.getText(), m_symbolTextField.getTextStartIndex());
								t_txtField
										.setCaretPosition(m_symbolTextField
												.getCaretPosition());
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
						VTextfield t_txtField = ((VSearchTreeView) t_selectedItem)
								.getTextField();
						if (m_AddSymbol != null) {
							if (!m_AddSymbol.isTextFieldEnabled()) {
								if (m_AddSymbol.getElement() >= m_AddSymbol
										.arrayLength()) {
									return;
								}
								char symbol = m_AddSymbol.getSelectedChar();
								t_txtField.insertText(symbol);
								((VSearchTreeView) t_selectedItem)
										.searchLogic();
							} else {
								t_txtField.clear();
								t_txtField
										.setText(m_symbolTextField.getText(), m_symbolTextField.getTextStartIndex());
								t_txtField
										.setCaretPosition(m_symbolTextField
												.getCaretPosition());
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
				}
			} else if (command.equals(m_cancelCommandString)
					&& ((m_isAddSymbolDisplayed || m_isMenuDisplayed) && !m_drawAlert))
			{
				if (m_isMenuDisplayed) {
					if (!m_drawAlert) {
						if (!m_currentVfrom.m_screenMenu.isSubMenuDisplayed()) {
							m_isMenuDisplayed = false;
							handleCommands();
						} else {
							m_currentVfrom.m_screenMenu.setSubMenuDisplayed(false);
						}
					} else {
						if (!m_alertMenu.isSubMenuDisplayed()) {
							m_isMenuDisplayed = false;
							handleCommands();
						} else {
							m_alertMenu.setSubMenuDisplayed(false);
						}
					}
				} else if (m_isAddSymbolDisplayed) {
					m_isAddSymbolDisplayed = false;
					handleCommands();
					destroyAddSymbol();
					if(m_showTextBox){
						refreshRequiredByAddSymbol();
						return;
					}
				}
				repaint();
			} else if (command.equals(m_alertMenuCommandString) && m_drawAlert) {
				if (m_alertMenu != null
						&& m_alertMenu.getM_ListOFMenuItem() != null
						&& m_alertMenu.getM_ListOFMenuItem().size() > 2) {
					m_isMenuDisplayed = true;
					if (m_alertMenu != null) {
						m_alertMenu.reInitializedCustomMenu();
					}
				} else {
					// Unlike commandAction, this path calls the handler before the ID is reset and
					// before the queued alert is shown, so the handler runs while no alert is
					// drawn.
					destroyAlert();

					if (m_alertCommandHandler != null) {
						m_alertCommandHandler.commandAction(
								(byte) 2,
								m_alertMenuCommandString,
								(byte) m_currentAlertID, m_currentAlertInfo);
					}
					m_currentAlertID = 0;

					if (m_currentAlert != null)
						m_currentAlert.destroyAlert();
					m_currentAlert = null;

					showQueuedAlert();
				}
				handleCommands();
				repaint();
			} else if (command.equals(m_menuCommandString) && !m_drawAlert) {
				if (isMenuPop()) {
					m_isMenuDisplayed = true;
					m_currentVfrom.m_screenMenu
							.reInitializedCustomMenu();
					handleCommands();
					repaint();
				} else {
					if (isTextBoxShown()) {
						m_currentVfrom.m_commandHandler.commandAction(
								(byte) 4, m_menuCommandString,
								(byte) m_currentAlertID, m_currentAlertInfo);
					} else {
						m_currentVfrom.m_commandHandler.commandAction(
								(byte) 1,
								m_menuCommandString, (byte) m_currentAlertID,
								m_currentAlertInfo);
					}
					repaint();
				}

			} else if (command.equals(m_singleCommandString) && !m_drawAlert) {
				if (m_textFieldCommandReqd
						&& (getSelectedItem().m_ControlCode == 8 || getSelectedItem().m_ControlCode == 11)) {
					// Here the delete label applies only to a focused field of control code 8 or
					// 11, not to the text box.
					if (command.equals(m_deleteCommandString)) {
						// the delete command acts as a clear key on the focused field
						getSelectedItem().keyPressed(-8);

						repaint();
						return;
					}
				}
				if (isTextBoxShown()) {
					m_currentVfrom.m_commandHandler.commandAction(
							(byte) 4, m_singleCommandString,
							(byte) m_currentAlertID, m_currentAlertInfo);
				} else {
					m_currentVfrom.m_commandHandler.commandAction(
							(byte) 1,
							m_singleCommandString, (byte) m_currentAlertID,
							m_currentAlertInfo);
				}
				repaint();
			} else if (command.equals(m_alertSingleCommandString)
					&& m_drawAlert) {
				destroyAlert();

				if (m_alertCommandHandler != null) {
					m_alertCommandHandler.commandAction(
							(byte) 2,
							m_alertSingleCommandString, (byte) m_currentAlertID,
							m_currentAlertInfo);
				}
				m_currentAlertID = 0;

				if (m_currentAlert != null)
					m_currentAlert.destroyAlert();
				m_currentAlert = null;

				showQueuedAlert();

				handleCommands();
				repaint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs after a caught exception too, but not after the early returns above.
		repaint();
	}

	/**
	 * Removes existing commands and adds the commands matching the current
	 * state: open menu, symbol grid, alert, or the menu type of the current
	 * form.
	 * 
	 */
	public void handleCommands() {

		// removing hl menu
		removeHighLevelCommands();

		// removing other commands if present
		removeCommand(m_cancelCommand);
		// Every command is removed before any are added, so the same command is never added twice.
		removeCommand(m_selectCommand);
		removeCommand(m_singleCommand);
		removeCommand(m_MenuCommand);
		removeCommand(m_alertSingleCommand);
		removeCommand(m_alertMenuCommand);
		removeCommand(m_doneCommand);

		// In full screen mode no commands are added. The text field command is still updated
		// below.
		if(!fullScreenRequiredByApp){
		
		// One state wins, in order: open menu, symbol grid, alert, then the form's menu type.
		if (m_isMenuDisplayed) {
			addCommand(m_selectCommand);
			addCommand(m_cancelCommand);
		} else if (m_isAddSymbolDisplayed) {
			// A grid that has its own enabled text field gets Done instead of Select.
			if (m_AddSymbol != null
					&& !m_AddSymbol.isTextFieldEnabled()) {
				addCommand(m_selectCommand);
			} else {
				addCommand(m_doneCommand);
			}
			addCommand(m_cancelCommand);

		} else if (m_drawAlert) {
			if (m_alertSingleCommand != null)
				addCommand(m_alertSingleCommand);
			if (m_alertMenuCommand != null)
				addCommand(m_alertMenuCommand);
		} else if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_LOWLEVEL) {
			if (m_singleCommand != null) {
				addCommand(m_singleCommand);
			}
			if (m_MenuCommand != null) {
				addCommand(m_MenuCommand);
			}
		} else if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_HIGHLEVEL) {

			int size = m_currentVfrom.m_commands.size();

			for (int i = 0; i < size; i++) {
				// Each command is added in its own try, so one bad entry does not stop the rest.
				// Null entries are skipped.
				try {
					Command t_command = (Command) m_currentVfrom.m_commands
							.elementAt(i);
					if (t_command != null) {
						addCommand(t_command);
					}
					t_command = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		}
		
		updateTextFieldCommand();
		m_commandsModified = false;
	}

	/**
	 * Runs the item chosen in the open menu. It uses the alert menu while an alert is drawn,
	 * otherwise the form's screen menu. If commandSelected returns null, the menu stays open.
	 */
	public void actionPreformed() {

		VMenu t_Menu = null;
		if (m_drawAlert) {
			if (m_alertMenu != null) {
				t_Menu = m_alertMenu;
			}
		} else {
			t_Menu = m_currentVfrom.m_screenMenu;
				
		}
			
			if (t_Menu != null) {
				String t_commandSelected = t_Menu.commandSelected();
				if (t_commandSelected != null) {
					m_isMenuDisplayed = false;

					// Mode 2 sends the choice to the alert handler and closes the alert. Any other
					// mode sends it to the form handler.
					if (m_CommandMode == 2) {
						destroyAlert();
						m_alertCommandHandler.commandAction(
								(byte) 2,
								t_commandSelected, (byte) m_currentAlertID,
								m_currentAlertInfo);
						m_currentAlertID = 0;
						if (m_currentAlert != null)
							m_currentAlert.destroyAlert();
						m_currentAlert = null;
						showQueuedAlert();
						repaint();
						handleCommands();
					} else {
						// serviceRepaints makes the closed menu paint before the handler runs, so
						// what the handler draws is not covered by the menu.
						repaint();
						serviceRepaints();
						handleCommands();
						if (isTextBoxShown()) {
							m_currentVfrom.m_commandHandler.commandAction(
									(byte) 4, t_commandSelected,
									(byte) m_currentAlertID, m_currentAlertInfo);
						} else {
							m_currentVfrom.m_commandHandler.commandAction(
									(byte) 1,
									t_commandSelected, (byte) m_currentAlertID,
									m_currentAlertInfo);
						}
					}

				}
		}
	}

	/**
	 * Initializes the menu command names for a screen.
	 * 
	 * @param p_singleCommandString
	 *            string to be displayed as main option.
	 * @param p_menuCommandString
	 *            string to be displayed as menu option.
	 */
	private void setCommandNames(String p_singleCommandString,
			String p_menuCommandString) {
		// An empty main name does not replace the remembered previous one. The previous menu name
		// is always replaced.
		if (!m_singleCommandString.equals(EMPTY_STRING)) {
			m_prevSingleCommandString = m_singleCommandString;
		}
		m_prevMenuCommandString = m_menuCommandString;
		m_singleCommandString = p_singleCommandString;
		m_menuCommandString = p_menuCommandString;
	}

	/**
	 * Sets the main command name to be displayed.
	 * 
	 * @param p_singleCommandString
	 */
	private void setMainCommand(String p_singleCommandString) {
		// Setting only the main command clears the menu command name.
		setCommandNames(p_singleCommandString, EMPTY_STRING);
	}

	/**
	 * Sets the main and menu command names to be displayed for Alerts.
	 * 
	 * @param p_alertSingleCommandString
	 * @param p_alertMenuCommandString
	 */
	public void setAlertCommandNames(String p_alertSingleCommandString,
			String p_alertMenuCommandString) {
		m_alertSingleCommandString = p_alertSingleCommandString;
		m_alertMenuCommandString = p_alertMenuCommandString;
	}

	/**
	 * Initializes the main command name to be displayed for Alerts.
	 * 
	 * @param p_AlertSingleCommandString
	 */
	public void setAlertMainCommand(String p_AlertSingleCommandString) {
		// Setting only the alert main command clears the alert menu name.
		setAlertCommandNames(p_AlertSingleCommandString, EMPTY_STRING);
	}

	/**
	 * True only when the screen menu has more than two items. With fewer, the menu command goes
	 * straight to the form handler.
	 */
	public boolean isMenuPop() {
		if (m_currentVfrom.m_screenMenu != null
				&& m_currentVfrom.m_screenMenu.getM_ListOFMenuItem() != null
				&& m_currentVfrom.m_screenMenu.getM_ListOFMenuItem().size() > 2) {
			return true;
		}
		return false;
	}

}
