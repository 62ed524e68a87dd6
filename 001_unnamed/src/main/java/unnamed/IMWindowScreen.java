/*
 * Chat window for one contact: a message panel above a text input, with a menu rebuilt after most
 * state changes. openWindow binds a contact item and must run before the other methods, which read
 * that contact; reloadWindow and refreshWindow redraw from it later. Unsent text is kept on the
 * contact as its description. It is written when the user navigates away, read back into the input
 * on open or reload, and cleared once a command finishes. Key, pointer and menu input all funnel
 * into commandAction, which sends through the IM manager or hands off to contact lists, alerts or
 * the file browser.
 */
package unnamed;

import com.raltelin.IMManager;
import com.raltelin.MunduLite;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class IMWindowScreen extends VContainer implements CommandListener2 {

    /**
     * Full-screen text editor opened by showEditor; a new instance replaces it each time.
     */
    private TextInputScreen editorScreen;
    private IMManager service;
    private FormItem contact;
    private MessageBubble chatPanel;
    private TextInput inputField;
    /**
     * Rebuilt from menuLabels on every buildMenu call, so entries added earlier never carry over.
     */
    private ChoiceMenu menu;
    private String menuLabels[] = { UiStrings.SHOW_CONTACTS, UiStrings.CLOSE_CHAT, UiStrings.CHAT_SESSIONS };
    /**
     * Toggled by the T9 dictionary commands. On devices without pointer events it decides whether
     * typing opens the full-screen editor.
     */
    private boolean altMenu;
    /**
     * Keypad button created in the constructor; a key press while the chat panel is selected
     * removes it from the container.
     */
    private ButtonItem popup;
    /**
     * Single-entry OK menu reused for both MSN alerts; it is cleared and refilled before each use
     * so entries don't pile up.
     */
    private ChoiceMenu msnMenu;
    /**
     * 0 when the contact is a favorite, 2 when it has a group entry, 1 otherwise. Chosen in
     * openWindow and used for the icon, the character counter, the Edit Contacts entry and the
     * file opcode.
     */
    private int contactType;
    /**
     * Set in openWindow only for the umsProtocol service; keyPressed shows it after the character
     * counter.
     */
    private String prefixText = null;

    /**
     * Builds the panel, input and keypad button once. Widths are the canvas width minus 3, and the
     * input accepts at most 300 characters. Errors are only logged, leaving later fields null.
     */
    public IMWindowScreen( IMManager service ) {
	try {
	    this.service = service;
	    chatPanel = new MessageBubble( null, null, null, ImageCatalog.getSmallIcon( 4 ), ( byte ) 0 );
	    inputField = new TextInput( null, ( byte ) 1 );
	    inputField.setWidth( MunduLite.objVformCanvas.getWidth() - 3 );
	    inputField.setMaxLength( 300 );
	    popup = new ButtonItem( ImageCatalog.getEmptyIcon(), UiStrings.KEYPAD_NAME, false, false, true );
	} catch ( Exception exception ) {
	    Logger.log( "Err in IMWindowUI .. " + exception.getMessage() );
	    exception.printStackTrace();
	}
    }

    /**
     * Turns stored history text into message entries for a contact. The own user name loses
     * everything from '@' on. The buddy id loses everything from '@' and then from the first
     * space, so 'ann@host Away' becomes 'ann'. The panel's header and footer after wrapping are
     * copied onto the item as its left and right text. On an exception the entries collected so
     * far are returned, possibly none.
     */
    public final Vector loadHistory( String rs, FormItem bm ) {
	Vector conversations = new Vector();
	try {
	    String gtkName = MunduLite.m_controller.getUsername( bm.getServiceId() );
	    String buddyId;
	    if (gtkName.indexOf("@") != -1) {
		gtkName = gtkName.substring( 0, gtkName.indexOf( '@' ) ); 
	    }
	    buddyId = bm.text;
	    if (buddyId.indexOf("@") != -1) {
		buddyId = buddyId.substring( 0, buddyId.indexOf( '@' ) ); 
	    }
	    if (buddyId.indexOf(" ") != -1) {
		buddyId = buddyId.substring( 0, buddyId.indexOf( ' ' ) ); 
	    }
	    Vector msgVector = chatPanel.wrapText( rs, gtkName, buddyId );
	    bm.setLeftRightText( chatPanel.getHeaderText(), chatPanel.getFooterText() );
	    // Entries are copied into a fresh Vector rather than returning the one wrapText produced.
	    for ( int i = 0, n=msgVector.size(); i < n; i++ )
	        conversations.addElement( msgVector.elementAt( i ) );
	} catch ( Exception e ) {
		e.printStackTrace();
	}
	return conversations;

    }


    /**
     * Displays the IM window
     * 
     * @param contactNode
     */
    public final void openWindow( FormItem contactNode ) {
	// Layout has its own try block, so a failure there still lets the contact be bound below.
	try {
		clearItems();
		setTitle( null );
		// The panel is expanded only when more than one IM window is open; the same check repeats
		// after the contact is set.
		if ( service.getIMWindowCount() > 1 )
			chatPanel.setExpanded( true );
		else
			chatPanel.setExpanded( false );
		this.addItem( chatPanel );
		this.addItem( inputField );

		chatPanel.onSizeChanged( 1, 1 );
		// Panel height is the screen height minus the input height minus 3, and the input is
		// placed just below the panel's button row.
		chatPanel.setSize( MunduLite.objVformCanvas.getWidth() - 3, FormCanvas.screenHeight - inputField.getItemHeight() - 3 );
		inputField.setWidth( MunduLite.objVformCanvas.getWidth() - 3 );
		inputField.onSizeChanged( 1, chatPanel.buttonHeight + 3 );
		// Focus index 1 is the input field, the second item added above.
		if (!chatPanel.isSelected() ) {
			setFocusIndex(1);
		}
	} catch ( Exception e ) {
	    Logger.log( "err in displayIMWindow " + e.getMessage() );
	    e.printStackTrace();
	}
	try {
	contact = contactNode;
	// Favorite is checked before group entry, so a contact that is both counts as type 0.
	if ( MunduLite.m_controller.m_contactsIMMgr.contactListScreen.isFavorite( contact.getServiceId(), contact.getSortKey() )  ){
	    contactType = 0;}
	else if ( MunduLite.m_controller.m_contactsIMMgr.contactListScreen.hasGroupEntry( contact.getServiceId(), contact.getSortKey() )  ){
	    contactType = 2;}
	else {
	    contactType = 1;}
	
	    Object account = contact.getServiceId();
	    
	    String fullId = MunduLite.m_controller.getUsername( account );
	    if (fullId.indexOf("@") != -1) {
		fullId = fullId.substring( 0, fullId.indexOf( '@' ) ); 
	    }
	    // Everything from the last space on is cut, so 'bob smith Away' shows as 'bob smith'.
	    String buddyId = contact.text;
	    if (buddyId.indexOf(" ") != -1) {
		buddyId = buddyId.substring( 0, buddyId.lastIndexOf( ' ' ) ); 
	    }
	    
	    // For the umsProtocol service the full text is kept when the item is checked or has no
	    // space. Otherwise the part before the last space becomes prefixText and the panel title.
	    if (contact.getServiceId().equals( ProtocolConfig.umsProtocol )) {
			if (contact.getText().indexOf(UiStrings.SPACE) != -1 && !contact.isChecked()) 
				prefixText = contact.getText().substring( 0, contact.getText().lastIndexOf( ' ' ) );
			else prefixText = contact.getText();
			chatPanel.setText(prefixText); 
	    }
	    else 
	    	chatPanel.setText(buddyId); 
	    
	    if (contactType == 0)
	    	chatPanel.setIcon(ImageCatalog.getIconCopy(account, contact.getStatusCode(), false));
	    else chatPanel.setIcon((Image)null);
	    
	    chatPanel.setLines(contact.getChildren() );
	    // Restores a saved draft. A non-blank description is trimmed into the input, and a blank
	    // one clears it. A null one clears the input only when it isn't already empty.
	    String status = contact.getDescription();
	    if (status != null) {
		status = status.trim();
		if( !status.equals( UiStrings.EMPTY ) ) 
			inputField.setText( status );
		else inputField.clear();
	    } else if(!inputField.getTitle().equals( UiStrings.EMPTY ))
	    			inputField.clear();

	    if (service.getIMWindowCount() > 1)
	    	chatPanel.setExpanded( true );
	    else chatPanel.setExpanded( false );
	    
	    // The menu depends on contactType and contact, so it is rebuilt only after both are set.
	    buildMenu();
	    repaint();
	} catch ( Exception exception ) {
	    System.out.println( "Err in openIMWindow  " + exception );
	    exception.printStackTrace();
	}
    }

    /**
     * Redraws the bound contact's lines, icon, draft and menu without redoing layout; openWindow
     * must have run first.
     */
    public final void reloadWindow() {
	try {
	    chatPanel.setLines(contact.getChildren());
	    if (contactType == 0)
	    	chatPanel.setIcon(ImageCatalog.getIconCopy(contact.getServiceId(), contact.getStatusCode(), false));
	    else chatPanel.setIcon((Image)null);
	    String status = contact.getDescription();
	    if (status != null) {
		status = status.trim();
		if ( !status.equals( UiStrings.EMPTY ) ) 
			inputField.setText( status );
		else inputField.clear();
	    } else if(!inputField.getTitle().equals( UiStrings.EMPTY ))
		            inputField.clear();
	    buildMenu();
	    repaint();
	} catch ( Exception e ) {
	    Logger.log( " ERr in loadIMWindow  " + e.getMessage() );
	    e.printStackTrace();
	}
    }

    public final FormItem getContact() {
	return contact;
    }

    /**
     * Updates icon, expansion and message lines only, leaving the input and menu as they are.
     */
    public final void refreshWindow() {
	if (contactType == 0)
	    chatPanel.setIcon(ImageCatalog.getIconCopy(contact.getServiceId(), contact.getStatusCode(), false));
	else chatPanel.setIcon((Image)null);
	if (service.getIMWindowCount() > 1)
	    	chatPanel.setExpanded( true );
	else chatPanel.setExpanded( false );
	
	chatPanel.setLines(contact.getChildren());
	
	
	repaint();
    }

    public final void release() {
	if ( chatPanel != null ) {
	    // destroy is called on the panel and the input before the references are dropped; the
	    // screen cannot be shown again afterwards.
	    chatPanel.destroy();
	}
	chatPanel = null;
	if ( inputField != null ) {
	    inputField.destroy();
	}
	inputField = null;
	if ( menu != null )
	    menu = null;
	service = null;
	contact = null;
	menuLabels = null;
    }

    /**
     * When the chat panel is selected, a tap saves a non-empty draft on the contact and asks the
     * manager to move between IM windows with Canvas.FIRE.
     */
    public final void pointerPressed( int x, int y ) {
	super.pointerPressed(x, y);
	if ( chatPanel.isSelected() ) {
	    if( inputField.getTitle() != null ) {
		if ( !inputField.getTitle().equals( UiStrings.EMPTY ) ) 
			contact.setDescription( inputField.getTitle() );
	    } else inputField.clear();
	    if ( service != null ) 
	    	service.navigateIMWindows( Canvas.FIRE, contact.getSortKey(), contact.getServiceId() );
	}
	// Touch devices open the full-screen editor whenever the input is active; keypad devices do so
	// only with altMenu on.
	if (MunduLite.objVformCanvas.hasPointerEvents()) {
		if ( inputField.isActive() ) {
			showEditor();
	    }
		
	} else {
	    if ( inputField.isActive() && altMenu ) {
	    	buildMenu();
	    	showEditor();
	    	}
		}
	// The menu is rebuilt after every tap because the input's active state may have changed.
	buildMenu();

    }

    /**
     * Routes a key to send, contact list or window navigation, may then open the editor, and
     * refreshes the menu. For type 1 contacts it also updates the character counter.
     */
    public final void keyPressed( int key ) {
	try {
	    int action = 0;
	    // getGameAction throws IllegalArgumentException for key codes it doesn't know; action then
	    // stays 0, so only the raw key comparisons apply.
	    try {
		action = MunduLite.objVformCanvas.getGameAction( key );
	    } catch ( Exception e ) {
		e.printStackTrace();
	    }
	    // Key -11 always shows contacts. Keys -5, -10 and -20 send only while the panel is not
	    // selected.
	    if ( key == -11 )
		commandAction( ( byte ) 1, UiStrings.SHOW_CONTACTS, (byte) 0, null );
	    else if ( !chatPanel.isSelected() && ( key == -5 || key == -10 || key == -20 ) )
	    	commandAction( ( byte ) 1, UiStrings.SEND, (byte) 0, null );
	    else if ( chatPanel.isSelected() && ( action == Canvas.LEFT || action == Canvas.RIGHT ) || chatPanel.isSelected() && ( key == -3 || key == -4 ) ) {
	        if( inputField.getTitle() != null ) {
	    		if ( !inputField.getTitle().equals( UiStrings.EMPTY ) ) 
	    			contact.setDescription( inputField.getTitle() );
     		} else inputField.clear();
		if ( service != null ) 
			service.navigateIMWindows( key, contact.getSortKey(), contact.getServiceId() );
	    } else if ( chatPanel.isSelected() ) {
	    	removeItem(popup);
	    }
	    // In altMenu mode with the input active, any key outside this list of navigation and soft
	    // keys opens the editor.
	    if ( inputField.isActive() && ( key != -1 && key != -2 && key != -3 && key != -4 && key != -7 && key != -20 && key != -5 && key != -8 && key != -11 ) && altMenu ) {
	    	buildMenu();
	    	showEditor();
		} else {
			buildMenu();
		}
		if ((contactType == 1) && (getCurrentItem().equals(inputField))) {
			int n=0; 
			// The counter shows length and segment count: up to 160 characters gives 1, 161 to 306
			// gives 2, and longer gives 0. For example, 200 characters shows '(200/2) ' before
			// prefixText.
			if (inputField.getTitle().length() <= 160 ) n = 1;
			else if (inputField.getTitle().length() > 160 && inputField.getTitle().length() <= 306 ) n = 2;
			chatPanel.setText("(" + inputField.getTitle().length() + "/" + n + ") " + prefixText);
		}
	} catch ( Exception e ) {
		System.out.println("err in imwind key press"+e.getMessage());
		e.printStackTrace();
	    
	}
    }

    /**
     * Handles only action 1; menu picks, keys and the editor all arrive here. Returns inside the
     * branches skip the description clear at the end, while every other path clears it.
     */
    public final void commandAction( byte action, String cmd, byte commandCode, Vector nodesList ) {
	try {
	    if ( action == 1 ) {
		if ( cmd.equals( UiStrings.SEND ) ) {
			System.out.println("JORDAN IN IM WINDOW UI SEND commandAction() : " + contactType);
			String buddyChat;
				// Blank or whitespace-only input returns without sending. Otherwise the input and
				// saved draft are cleared before the checks below, so text stopped by the MSN
				// alert is not kept.
				if ( !( buddyChat = inputField.getTitle() ).trim().equals( "" ) ) {
				    inputField.clear();
				    contact.setDescription( null );
				    MunduLite.objVformCanvas.dismissMenu();
				} else return;
			
				// Status code 13 or 4 on the MSN service gets an alert instead of a send.
				if (contact.getStatusCode() == 13 || contact.getStatusCode() == 4) {
					if (ProtocolConfig.msnProtocol.equals(contact.getServiceId())) {
						if (msnMenu == null)
							msnMenu = new ChoiceMenu( null );
						msnMenu.clearAll();
						msnMenu.addItem(UiStrings.OK);
						MunduLite.objVformCanvas.
						showAlert( ( byte ) 70, "Offline Messaging is not supported for MSN service.", msnMenu, this, null, null,null);
						return;
					} 
				}  
				
				service.sendMessage(contact.getSortKey(), contact.getServiceId(),  buddyChat);
				return;
	    } else if ( cmd.equals( UiStrings.SHOW_CONTACTS ) ) {
		chatPanel.setSelected( false );
		MunduLite.objVformCanvas.dismissMenu();
		service.updateContactList();
		service.openContactList();
		return;
	    } else if ( cmd.equals( UiStrings.CLOSE_CHAT ) ) {
		// The contact list is opened and the description cleared before the window is closed, so
		// no draft survives the close.
		chatPanel.setSelected( false );
	    service.updateContactList();
		service.openContactList();
		contact.setDescription( null );
	    service.closeIMWindow( contact.getSortKey(), contact.getServiceId().toString() );
		MunduLite.objVformCanvas.dismissMenu();
		return;
	    } else if ( cmd.equals( UiStrings.CHAT_SESSIONS ) ) {
	    chatPanel.setSelected( false );
	    service.showContactList();
	    } else if ( cmd.equals( UiStrings.EXIT ) ) {
	    	ChoiceMenu menu = new ChoiceMenu(null);
	    	menu.addItem(UiStrings.OK);
	    	menu.addItem(UiStrings.CANCEL);
	        MunduLite.objVformCanvas.showAlert(( byte ) 16, "Are you sure you want to Exit?", menu, MunduLite.m_controller, null, UiStrings.CANCEL, null);
	    } else if ( cmd.equals( UiStrings.ADD_SYMBOL ) ) {
	    	MunduLite.objVformCanvas.setViewOffset(MunduLite.objVformCanvas.specialChars, 1);
	    } else if ( cmd.equals( UiStrings.SEND_FILE ) ) {
	    		// && binds tighter than ||, so the file browser opens unless the contact is on MSN
	    		// with status 13 or 4. An MSN contact at status 13 gets the alert, while a contact
	    		// on any other service at 13 proceeds.
	    		if (contact.getStatusCode() != 13 && contact.getStatusCode() != 4 || !ProtocolConfig.msnProtocol.equals(contact.getServiceId())) {
	    			// The controller records the target, the view to return to and contactType as
	    			// the file opcode before switching screens.
	    			MunduLite.m_controller.m_contactsIMMgr.contactListScreen.fileTarget = contact;
	    			MunduLite.m_controller.sending = true;
	    			MunduLite.m_controller.prevDisplay = MunduLite.objVformCanvas.getView();
	    			MunduLite.m_controller.m_file_opCode = contactType;
	    			MunduLite.m_controller.switchToFileSystemUI();
	    		} else {
	    			if (msnMenu == null)
	    				msnMenu = new ChoiceMenu( null );
	    			msnMenu.clearAll();
	    			msnMenu.addItem(UiStrings.OK);
	    			MunduLite.objVformCanvas.
	    			showAlert( ( byte ) 70, "Offline File sending  is not supported for MSN service.", msnMenu, this, null, null,null);
	    		}
	    } else if (cmd.equals(UiStrings.T9_DICTIONARY_ON)) {
	    	altMenu = true;
	    	buildMenu();
	    } else if(cmd.equals(UiStrings.T9_DICTIONARY_OFF)) {
	    	altMenu = false;
	    	buildMenu();
	    } else if (cmd.equals(UiStrings.KEYPAD_NAME)) {
	    	MunduLite.objVformCanvas.setViewOffset(ProtocolConfig.keyboardChars, 2);
	    } else if (cmd.equals(UiStrings.EDIT_CONTACTS)) {
			// The room's JID is fetched and the conference screen is set to 3 before its members
			// are requested.
			String jId = MunduLite.m_controller.getRoomJID();
	    	MunduLite.m_controller.setConfServiceScreen(3);           
	    	MunduLite.m_controller.getBuddiesInConf(jId);
	    }
	    // Reached by every command that doesn't return early, closing any open menu.
	    MunduLite.objVformCanvas.dismissMenu();
	    }
	} catch (Exception e) {
		Logger.log("IMWindowUI commandAction Exception " + e.getMessage());
		e.printStackTrace();
	}
	if(contact != null)
		contact.setDescription( null );
    }

    public final String getInputText() {
	return inputField.getTitle();
    }

    /**
     * Opens a full-screen editor seeded with the input's text, with this screen as listener and
     * inputField as its target.
     */
    private void showEditor() {
    	editorScreen = new TextInputScreen(this, "", inputField.getTitle(), 0, inputField);
    	MunduLite.m_controller.m_display.setCurrent(editorScreen);
        }


    public final void commandSelected( String cmd ) {
	// Commands picked from the menu go through commandAction as action 1.
	commandAction( ( byte ) 1, cmd, ( byte ) 0, null );
    }

    /**
     * Panel height is the screen height minus input height minus 5, and the input sits at the
     * panel's button row plus 2. Both branches use the same sizes. The base class's reset of
     * focus, scroll and layout is not run here.
     */
    public final void sizeChanged( int width, int height ) {
	if(MunduLite.objVformCanvas.hasPointerEvents() && MunduLite.objVformCanvas.showIcons ) {
		chatPanel.setSize( FormCanvas.screenWidth - 3, FormCanvas.screenHeight - inputField.itemHeight- 5 );
		inputField.setWidth(FormCanvas.screenWidth - 3);
		inputField.onSizeChanged( 1, chatPanel.buttonHeight + 2 );
	} else {
		chatPanel.setSize( FormCanvas.screenWidth - 3, FormCanvas.screenHeight - inputField.itemHeight- 5 );
		inputField.setWidth(FormCanvas.screenWidth - 3);
		inputField.onSizeChanged( 1, chatPanel.buttonHeight + 2 );
	}
    }

    /**
     * Rebuilds the menu from the base labels. It then adds the T9 toggle on keypad devices, Add
     * Symbol when the input is active and Send File when file connections are supported. Edit
     * Contacts follows for group chats, and finally Exit and Send.
     */
    private void buildMenu() {
	try {
	    menu = new ChoiceMenu( menuLabels );	    
	    if ( !MunduLite.objVformCanvas.hasPointerEvents() ) {
	    	if (!altMenu) {
	    		menu.removeItem(UiStrings.T9_DICTIONARY_OFF);
	    		menu.addItem(UiStrings.T9_DICTIONARY_ON);  
    		} else {
			    menu.removeItem(UiStrings.T9_DICTIONARY_ON);
			    menu.addItem(UiStrings.T9_DICTIONARY_OFF); 
			}
	    }
	    if ( inputField.isActive() )
	    	menu.addItem( UiStrings.ADD_SYMBOL );
	    if ( ProtocolConfig.isFileConnectionSupported() )
	    	menu.addItem( UiStrings.SEND_FILE );
	if (contactType == 2) {
		String chatRoomId;
		if ( contact.getSortKey().indexOf("-") != -1) {
			// The room id is the sort key after its last '-'. With 'conf-bob123' it is 'bob123',
			// so a user named 'bob' gets Edit Contacts because the id starts with the user name.
			chatRoomId = contact.getSortKey().substring(contact.getSortKey().lastIndexOf('-') + 1, contact.getSortKey().length());
		} else chatRoomId = contact.getSortKey();
		if (chatRoomId.toString().startsWith(MunduLite.m_controller.getUsername())) 
		    	menu.addItem( UiStrings.EDIT_CONTACTS );
	    }
	    menu.addItem( UiStrings.EXIT );
	    menu.addItem( UiStrings.SEND );
	    // Installs the new menu with this screen as its command listener.
	    setLayout( menu, this );
	} catch ( Exception e ) {
		e.printStackTrace();        
	}
    }
}
