/*
 * Keeps track of a user's open chat windows and the screens that show them. The contact list
 * screen and a single IM window screen are created lazily and shared by every conversation. A
 * Hashtable maps each key, built as the first argument plus ":" plus the second argument's
 * toString(), to the FormItem node holding that conversation and its history lines. Incoming
 * messages from the controller go through receiveMessage, which registers new windows, adds
 * history lines, marks unread nodes and raises alerts. Opening, closing, navigating and presence
 * updates all find windows through the same keys. clearAll drops every screen and the table, and
 * later calls rebuild them on demand.
 */
package com.raltelin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.FormItem;
import unnamed.ChoiceMenu;
import unnamed.ContactListScreen;
import unnamed.IMWindowScreen;
import unnamed.Logger;
import unnamed.ImageCatalog;
import unnamed.ProtocolConfig;
import unnamed.UiStrings;
import unnamed.VContainer;

public final class IMManager 
{
    /**
     * Created on first use by showContactList or openContactList and set back to null by clearAll.
     * openIMWindow, sendMessage and receiveMessage use it without a null check, so one of those
     * two methods must run first.
     */
    public ContactListScreen contactListScreen;
    /**
     * Maps "first:second" keys to the FormItem of each open conversation. Null until the first
     * window is opened or received, and null again after clearAll. findIMWindowNode,
     * closeAllIMWindows and navigateIMWindows expect it to exist.
     */
    private Hashtable imWindows;
    /**
     * One screen serves every conversation; openWindow swaps which node it shows. closeIMWindow
     * releases it and sets it to null once the last window is removed.
     */
    public IMWindowScreen imWindowScreen;
    /**
     * Set when the multiple-sign-in alert has been shown for a system message, so a repeat of that
     * message is not alerted again. The next ordinary new conversation resets it.
     */
    private boolean signOnAlertShown;
    /**
     * Reused by receiveMessage, confirmExit and confirmMinimize as the option list for showAlert.
     * Each of them clears it and adds its own items first. receiveMessage sets it to null at the
     * end, so its next call builds a fresh one.
     */
    private ChoiceMenu alertForm;
    
	/**
	 * Package-private and empty. Every field starts as null or false and is filled lazily by the
	 * methods below.
	 */
	IMManager()
	{
        
	}
	
    /**
     * Returns the live table, not a copy, and it is null before any window exists.
     */
    public final Hashtable getImWindows()
    {
        return imWindows;
    }
    
    /**
     * Creates the screen if needed, shows it in chats mode, then loads the chat sessions and
     * selects and refreshes the chats tab. The view mode is set both before and after the screen
     * switch.
     */
    public final void showContactList()
    {
        if (contactListScreen == null)
        {
            contactListScreen = new ContactListScreen(this);
        }
        contactListScreen.setViewMode(ContactListScreen.MODE_CHATS);
        
        contactListScreen.showContactUI();
        MunduLite.m_controller.switchToScreen(contactListScreen);
        
        contactListScreen.setViewMode(ContactListScreen.MODE_CHATS);
        contactListScreen.loadChatSessions();  
       
        contactListScreen.selectTab(ContactListScreen.MODE_CHATS);
        contactListScreen.refreshIfMode(ContactListScreen.MODE_CHATS);
    }
    
    /**
     * Unlike showContactList, this first reloads the root nodes from the controller, then shows
     * mode 0 and moves the canvas tab index to 0.
     */
    public final void openContactList()
    {
        if (contactListScreen == null)
        {
            contactListScreen = new ContactListScreen(this);
        }
        updateContactList();
        
        contactListScreen.setViewMode(0);
        contactListScreen.showContactUI();
        MunduLite.m_controller.switchToScreen(contactListScreen);
        MunduLite.objVformCanvas.setTabIndex(0);
       
    }  
    
    /**
     * Assumes the contact list screen already exists. serviceRepaints makes the pending repaint
     * run before the menu is rebuilt.
     */
    public final void refreshContactList()
    {
        updateContactList();
        contactListScreen.repaint();
        MunduLite.objVformCanvas.serviceRepaints();
        contactListScreen.updateMenu();
    }
    
    /**
     * Replaces the screen's root nodes with the controller's current contact list.
     */
    public final void updateContactList()
    {
        contactListScreen.setRootNodes(MunduLite.m_controller.getContactList());        
    }
    
    /**
     * Gives null when no window was ever opened. The key is built the same way put() built it, so
     * callers must pass the arguments in the order used when the window was registered.
     */
    public final FormItem findIMWindow(String p_strService, Object p_oBuddy)
    {
        if (imWindows == null)
        {
            return null;
        }
        
        // The buddy object is turned into the key through toString(), so any buddy object whose
        // toString() gives the same text finds the same window.
        StringBuffer strbKey = new StringBuffer().append(p_strService).append(":").append(p_oBuddy.toString());
        
        return (FormItem)imWindows.get(strbKey.toString());
    }
    
    /**
     * Used when no list or window already holds the contact. The status code 1 set here is the one
     * updatePresence reports as "is now available".
     */
    private static FormItem createBuddyNode(String p_strService, Object p_oBuddy)
    {
        FormItem newNode = new FormItem(p_strService, p_oBuddy, 11);
        newNode.setStatusCode((byte) 1);
        return newNode;
    }
    
    /**
     * Looks for the node in this order: favourites, regular buddies, conference entries, an
     * already open window, and finally a new node. Whichever is found first becomes the window's
     * node. Exceptions are logged and swallowed, so a failure leaves the previous screen in place.
     */
    public final void openIMWindow(String p_strService, Object p_oBuddy)
    {
        try
        {
            StringBuffer strbKey = new StringBuffer().append(p_strService).append(":").append(p_oBuddy.toString());  
            FormItem newNode = MunduLite.m_controller.getFavoritesBuddyNode(p_oBuddy, p_strService);

            System.out.println("NIKHIL IN CONTACTS IM MGR processIMWindowRequest() : " + p_strService);
            
            if (newNode == null)
            {
                newNode = MunduLite.m_controller.getBuddyNode(p_oBuddy, p_strService);
            }
            
            if (newNode == null)
            {
                newNode = MunduLite.m_controller.getConfBuddyNode(p_oBuddy, p_strService);
            }
            
            if (newNode == null)
            {
                newNode = findIMWindow(p_strService, p_oBuddy);
            }
            
            if (newNode == null)
            {
                newNode = createBuddyNode(p_strService, p_oBuddy);
            }
            
            // The table is created here and in receiveMessage, whichever runs first.
            if (imWindows == null)
            {
                imWindows = new Hashtable(1);
            }
            // The menu is dismissed and the screen switched before the node is opened into the
            // window.
            MunduLite.objVformCanvas.dismissMenu();
            
            if(imWindowScreen == null)
            {
                imWindowScreen = new IMWindowScreen(this);
            }
            
            MunduLite.m_controller.switchToScreen(imWindowScreen);
            
            // Both branches end the same way: the key is stored only when it is absent, then the
            // node is opened. A second open of the same conversation keeps the node stored first
            // and shows the node found by the lookups above.
            if (imWindows.isEmpty())
            {
                imWindows.put(strbKey.toString(), newNode);         
                imWindowScreen.openWindow(newNode);
            }
            else
            {
                if (imWindows.containsKey(strbKey.toString()))
                {
                    imWindowScreen.openWindow(newNode);
                }
                else
                {
                    imWindows.put(strbKey.toString(), newNode);
                    imWindowScreen.openWindow(newNode);
                }
            }
            
            // Opening a conversation clears the unread marks that receiveMessage sets (selected,
            // pressed). This is done on the window node and, below, on the matching favourite or
            // group entry in the contact list.
            newNode.setSelected(false);
            newNode.pressed = false;
            
            FormItem cNode = contactListScreen.findFavorite(newNode.data, newNode.sortKey);
            if(cNode == null) {
            	cNode = contactListScreen.findGroupEntry(newNode.data, newNode.sortKey);
            }           
            if(cNode != null) {
                cNode.setSelected(false);
                cNode.pressed = false;
            }

            strbKey.delete(0, strbKey.length());            
        }
        catch (Exception ex)
        {
            Logger.log("IMMgr processIMWindowRequest Exception "+ex.getMessage());
            ex.printStackTrace();   
        }
    }
    
    /**
     * Unlike findIMWindow, this reads imWindows without a null check, so at least one window must
     * have been registered. Returns null when the key is absent.
     */
    public final FormItem findIMWindowNode(String p_strService, Object p_oIdentity)
    {
        FormItem imNode = null;
        StringBuffer strbKey = new StringBuffer().append(p_strService).append(":").append(p_oIdentity.toString());
        String l_strKey = strbKey.toString();
        
        if (imWindows.containsKey(l_strKey))
        {
        	imNode = (FormItem)imWindows.get(l_strKey);
        }
        
       strbKey.delete( 0, strbKey.length());
       
       return imNode;
    }
    
    /**
     * Sends a line typed in the IM window: to a favourite as a chat message, to a room as a room
     * message, to any other contact (the phone book) as an SMS. The line then goes into the
     * window's history the way received lines do, under the own nickname.
     */
    public final void sendMessage(String p_strUIN, Object p_oService, String p_strMessage)
    {
        // Favourites get a chat message, group entries a conference message, and anything else
        // goes out as SMS. The own history line is added in every case.
        String strUser = MunduLite.m_controller.getUsername(p_oService);
        if (contactListScreen.isFavorite(p_oService, p_strUIN))
        {
            MunduLite.m_controller.sendMessage(p_oService, strUser, p_strUIN, p_strMessage);
        }
        else if (contactListScreen.hasGroupEntry(p_oService, p_strUIN))
        {
            MunduLite.m_controller.sendConfMessage(p_oService, strUser, p_strUIN, p_strMessage);
        }
        else
        {
            MunduLite.m_controller.sendSMS(p_strUIN, p_strMessage);
        }
        String strNick = MunduLite.m_controller.getNicknameForConference();
        FormItem imNode = imWindowScreen.getContact();
        // The own name is the conference nickname cut at its first "-". The line goes through the
        // same loadHistory prefix as received plain lines, then the window is reloaded so it shows
        // at once.
        imNode.addChildren(imWindowScreen.loadHistory("0000000" + strNick.substring(0, strNick.indexOf("-")) + " : " + p_strMessage, imNode));
        imWindowScreen.reloadWindow();
    }
    
    /**
     * Synchronized so that two incoming messages cannot register or update the same window at the
     * same time. Every other method here is unsynchronized. Exceptions inside the try are logged
     * and swallowed, leaving the message dropped.
     */
    public final synchronized void receiveMessage(Object p_oService, String p_strUIN, String p_strMessage, String p_strNickName)
    {
    	if (p_strUIN.indexOf("@chat.example") != -1)
    	{
    		p_strUIN = p_strUIN.substring(0, p_strUIN.indexOf("@chat.example"));
    	}
        
    	// imNode is used only to get a display name; newNode, looked up again below, is the node
    	// that receives the history line.
    	FormItem imNode = MunduLite.m_controller.getFavoritesBuddyNode(p_oService, p_strUIN);
    	if(imNode == null)
    		imNode = MunduLite.m_controller.getConfBuddyNode(p_oService, p_strUIN);
    	
    	try
    	{   
    		if(alertForm == null)
            {
                alertForm = new ChoiceMenu(null);
            } 
    		
    		// This key puts the sender id before the service, and findIMWindow below is called in
    		// the same order. Windows registered here and in openIMWindow therefore match only
    		// when the two calls build the same text.
    		StringBuffer strbService = new StringBuffer(p_strUIN).append(":").append(p_oService.toString());
    		
            // The cast assumes the controller's current displayable is a VContainer. Anything else
            // throws and lands in the catch.
            VContainer currentScreen = (VContainer)MunduLite.m_controller.getCurrentDisplayableObject();    
            FormItem newNode = MunduLite.m_controller.getFavoritesBuddyNode(p_oService, p_strUIN);
            
            if (newNode == null)
            {
                newNode = MunduLite.m_controller.getConfBuddyNode(p_oService, p_strUIN);
            }    
            if(newNode == null)
            {
                newNode = findIMWindow(p_strUIN, p_oService);
            }
            
            if (imWindowScreen == null)
            {
                imWindowScreen = new IMWindowScreen(this);
            }
            
            if (imWindows == null)
            {
                imWindows = new Hashtable(1);
            }
            // An existing window only gets the new line and unread marks. Without one, the window
            // is registered first and an alert is raised.
            if (imWindows.containsKey(strbService.toString()))
            {
                if(!MunduLite.isCanvasMinimizable())
                {
                	MunduLite.m_controller.savePreferences();
                }
                    // A buzz is stored as a single line of the buzz text alone, without a sender
                    // name.
                    if (p_strMessage.trim().equals(UiStrings.BUZZ))
                    {
                        newNode.addChildren(imWindowScreen.loadHistory("0ff0000"+UiStrings.BUZZ, newNode));
                    }
                    else
                    {
                        StringBuffer strbMsg = null; 
                        
                        // The sender's name is picked by these rules. A non-empty nickname is cut
                        // at its first "-" ("nick-123" gives "nick"). Otherwise an id containing
                        // "@" is replaced by the node's display text when a node exists, then cut
                        // at "@" or else at its last space. Any other id uses the node's display
                        // text cut at its last space, when it has one.
                        if (!p_strNickName.equals(UiStrings.EMPTY))
            		    {
            			    if (p_strNickName.indexOf("-") != -1)
            			    {
            				    p_strNickName = p_strNickName.substring(0, p_strNickName.indexOf("-"));
            			    }
            			    strbMsg = new StringBuffer().append(p_strNickName).append(" : ").append(p_strMessage);
            		    }
            		    else
		                {
                		    if (p_strUIN.indexOf('@') != -1)
                		    {
                		        if (imNode != null)
                		        {
                		        	p_strUIN = imNode.text;
                		        }
                			
                			    if (p_strUIN.indexOf("@") != -1)
                			    {
                				    strbMsg = new StringBuffer().append(p_strUIN.substring(0,p_strUIN.indexOf('@'))).append(" : ").append(p_strMessage);    
                			    }
                			    else if (p_strUIN.indexOf(" ") != -1)
                			    {
                				    strbMsg = new StringBuffer().append(p_strUIN.substring(0,p_strUIN.lastIndexOf(' '))).append(" : ").append(p_strMessage);                			  
                			    }
                			    else 
                			    {
                				    strbMsg = new StringBuffer().append(p_strUIN).append(" : ").append(p_strMessage);      				
                			    }
                		    }
                		    else
                		    {
                		    	if (imNode != null)
                		    	{
                		    		int lastIndexOfSpace = imNode.text.lastIndexOf(' ');
                		    		if(lastIndexOfSpace != -1)
                		    			p_strUIN = imNode.text.substring(0, lastIndexOfSpace); 
                		    	}
                		    	strbMsg = new StringBuffer().append(p_strUIN).append(" : ").append(p_strMessage);
                		    }	
                        }
                        newNode.addChildren(imWindowScreen.loadHistory("0000000"+strbMsg.toString(), newNode));
                        strbMsg.delete(0,strbMsg.length());                       
                    }
                    // If the open window already shows this contact, only the window is reloaded.
                    // Text being typed is kept in the node's description before the reload.
                    if(currentScreen instanceof IMWindowScreen)
                    {
                        if(((IMWindowScreen)currentScreen).getContact().equals(newNode))
                        {    
                            newNode.setSelected(false);
                            String strInputText = imWindowScreen.getInputText();
                            if(!strInputText.equals(UiStrings.EMPTY))
                            {
                                newNode.setDescription(strInputText);
                            }                        
                            imWindowScreen.reloadWindow();                        
                        } 
                        else
                        {
                            // Another conversation is on screen, so this node and its contact-list
                            // entry are marked unread with small icon 4. The user is notified
                            // unless the canvas is minimizable.
                            newNode.setSelected(true);
                            newNode.pressed = true;
                            newNode.icon = ImageCatalog.getSmallIcon(4);
                            
                            FormItem cNode = contactListScreen.findFavorite(newNode.data, newNode.sortKey);
                            if(cNode == null) {
                            	cNode = contactListScreen.findGroupEntry(newNode.data, newNode.sortKey);
                            }           
                            if(cNode != null) {
                            	cNode.setSelected(true);
                                cNode.pressed = true;
                                cNode.icon = ImageCatalog.getSmallIcon(4);
                            }
                            if(!MunduLite.isCanvasMinimizable())
                            {
		                		// The "@muc.chat.example" suffix is cut only for this
		                		// notification. The trimmed id is also what highlightSession
		                		// receives later.
		                		if(p_strUIN.indexOf("@muc.chat.example") != -1)
		                		{
		                			p_strUIN = p_strUIN.substring(0, p_strUIN.indexOf("@muc.chat.example"));
		                		}	                            		
		                		MunduLite.objVformCanvas.notifyNewMessage(p_strUIN);
                            }
                        }
                    }
                    else
                    {
                        newNode.setSelected(true);
                        newNode.pressed = true;
                        newNode.icon = ImageCatalog.getSmallIcon(4);
                        
                        FormItem cNode = contactListScreen.findFavorite(newNode.data, newNode.sortKey);
                        if(cNode == null) {
                        	cNode = contactListScreen.findGroupEntry(newNode.data, newNode.sortKey);
                        }           
                        if(cNode != null) {
                        	cNode.setSelected(true);
                           cNode.pressed = true;
                           cNode.icon = ImageCatalog.getSmallIcon(4);
                        }
                        // With the contact list in view mode 1 the repaint already shows the mark,
                        // so no notification is sent. Any other mode notifies when the canvas is
                        // not minimizable.
                        if(contactListScreen.viewMode == 1)
                        {
                            contactListScreen.repaint();
                        }
                        else if(!MunduLite.isCanvasMinimizable())
                        {
		                	if(p_strUIN.indexOf("@muc.chat.example") != -1)
		                	{
		                		p_strUIN = p_strUIN.substring(0, p_strUIN.indexOf("@muc.chat.example"));
		                	}		                  
		                	MunduLite.objVformCanvas.notifyNewMessage(p_strUIN);
                        }
                    }
            } 
            else//No existing window to parse the message.
            {
                // A sender that no list or window knows gets a new node. The one exception is the
                // first system message on the AIM service.
                if (newNode == null)	// case: some one start talk to me
                {
                    if (p_oService.equals(ProtocolConfig.aimProtocol) && !signOnAlertShown)

                        {
                            // This system message only raises the multiple-sign-in alert with
                            // OK/CANCEL and then returns. No window is registered and no history
                            // is stored for it.
                            if (p_strUIN.equals("aolsystemmsg"))
                            {
                                signOnAlertShown = true;
                                Vector arrAlert = new Vector(1,1);
                                arrAlert.addElement(p_strUIN);
                                StringBuffer sb = new StringBuffer();
                                sb.append("Your screen name (")
                                    .append(MunduLite.m_controller.getUsername(p_oService))
                                    .append(") is signed in from more than 1 locations. To sign off the other location(s) select OK .");

                                alertForm.clearAll();
                                alertForm.addItem(UiStrings.OK);
                                alertForm.addItem(UiStrings.CANCEL);

                                MunduLite.m_controller.showAlert(
                                                   (byte) 23,
                                                   sb.toString(),
                                                   alertForm,
                                                   MunduLite.m_controller,
                                                   UiStrings.OK,
                                                   UiStrings.CANCEL,
                                                   arrAlert);
                                sb.delete(0,sb.length());
                                return;
                            }
                        }
                    // Any other new conversation clears the flag, so a later system message can
                    // raise its alert again.
                    signOnAlertShown = false;
                    newNode = createBuddyNode(p_strUIN, p_oService);                    
                }
                //Store the key for it.
                final Vector arrAlert=new Vector(1,1);
                arrAlert.addElement(p_strUIN);
                arrAlert.addElement(p_oService);
                
                // Registration happens before the alert and the history line, so the window exists
                // whatever the user chooses.
                imWindows.put(strbService.toString(),newNode);
                if (!MunduLite.isCanvasMinimizable())
                {              	
                    newNode.setSelected(true);
                 
                    // The chat sessions are reloaded only while the contact list is visible in
                    // mode 0 or 1, so the new conversation appears in it.
                    if(MunduLite.objVformCanvas.getView() instanceof ContactListScreen && 
                               (contactListScreen.viewMode == 1 || contactListScreen.viewMode == 0))
                    {
                       contactListScreen.loadChatSessions();                         
                       contactListScreen.repaint();
                    }
                    
                    final StringBuffer strbAlert=new StringBuffer(); 
                    strbAlert.append("You have received a new message from ").append(newNode.text);
                    alertForm.clearAll();
                    alertForm.addItem(UiStrings.READ_MESSAGE);
                    alertForm.addItem(UiStrings.CANCEL);

                    MunduLite.m_controller.showAlert(
                                       (byte) 15,
                                       strbAlert.toString(),
                                       alertForm,
                                       MunduLite.m_controller,
                                       UiStrings.READ_MESSAGE,
                                       UiStrings.CANCEL,
                                       arrAlert);

                    MunduLite.m_controller.savePreferences();  
                }
                // Here a buzz adds only the buzz line. The name line built below is skipped for it
                // by the check further down.
                if(p_strMessage.trim().equals(UiStrings.BUZZ))
                {
                    newNode.addChildren(imWindowScreen.loadHistory("0ff0000"+UiStrings.BUZZ, newNode));
                }
                
                // Name rules for a new window: a non-empty nickname is cut at its first "-". With
                // no known node the raw id is used. Otherwise the node's display text is cut at
                // its last space ("First Last" gives "First").
                StringBuffer strbMsg = null;
                if (!p_strNickName.equals(UiStrings.EMPTY))
                    	{
                    		if (p_strNickName.indexOf("-") != -1){
                    			p_strNickName = p_strNickName.substring(0, p_strNickName.indexOf("-"));
                    		}
                    		strbMsg = new StringBuffer().append(p_strNickName).append(" : ").append(p_strMessage);
                    	}
                else if (imNode == null)
                {
                    System.out.println("PRIYA ADDED  "+ p_strUIN);
                    strbMsg = new StringBuffer().append(p_strUIN).append(" : ").append(p_strMessage);
                }
                else
                {
                    System.out.println("PRIYA ADDED m_strDispName "+imNode.text);

                    if(imNode.text.indexOf(" ") != -1)
                    {
                        String strName = imNode.text.substring(0, imNode.text.lastIndexOf(' '));
                        strbMsg = new StringBuffer().append(strName).append(" : ").append(p_strMessage);
                    }
                    else
                    {
                        strbMsg = new StringBuffer().append(imNode.text).append(" : ").append(p_strMessage);                       
                    }
                }
                if (!p_strMessage.trim().equals(UiStrings.BUZZ))
                {
                    newNode.addChildren(imWindowScreen.loadHistory("0000000"+strbMsg.toString(), newNode));
                }
                strbMsg.delete(0,strbMsg.length());   
            }
            
            // Runs after either branch, with the id as it stands after any trimming above.
            contactListScreen.highlightSession(p_strUIN);  
            
            // When the canvas is minimizable, one alert 25 collects all senders instead of one
            // alert per message.
            if(MunduLite.isCanvasMinimizable())
            {
                if (!MunduLite.objVformCanvas.hasAlert((byte) 25))
                {
                    final StringBuffer dnu=new StringBuffer(); 
                    dnu.append("New message recieved from ").append(p_strUIN);
                    alertForm.clearAll();
                    alertForm.addItem(UiStrings.OPEN_CHATS);
                    alertForm.addItem(UiStrings.CANCEL);
                    MunduLite.m_controller.showAlert(
                                       (byte) 25,
                                       dnu.toString(),
                                       alertForm,
                                       MunduLite.m_controller,
                                       UiStrings.OPEN_CHATS,
                                       UiStrings.CANCEL,
                                       null);
                }
                else
                {
                	// While alert 25 is already showing, the sender is appended to its text
                	// instead of raising a second alert. Nothing is added when the text already
                	// holds the id.
                	String strBuddies = MunduLite.objVformCanvas.getAlertText((byte) 25);
                	// Containment is checked on the raw text, so an id that is a substring of one
                	// already listed is not added. For example, "ann" is skipped when "anna" is
                	// shown.
                	if(strBuddies.indexOf(p_strUIN) == -1)
                	{
                		StringBuffer strAlert = new StringBuffer();
                		strAlert.append(strBuddies);
                		strAlert.append(", ");
                		strAlert.append(p_strUIN);
                		MunduLite.objVformCanvas.setAlertText((byte) 25
                				, strAlert.toString());
                	}
                }
                MunduLite.m_controller.savePreferences();                
            }   
            
            strbService.delete(0, strbService.length());
            // Dropping the menu here means confirmExit, confirmMinimize and the next
            // receiveMessage each build a new ChoiceMenu.
            alertForm = null;
        }
        catch (Exception ex)
        {
            Logger.log("IMMgr recieve Msg Exception "+ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    /**
     * Always clears the flag; the argument has no effect on it.
     */
    final void clearSignOnFlag(boolean p_bFlag)
    {
        signOnAlertShown = false;
    }
    
    /**
     * A missing table counts as zero windows.
     */
    public final int getIMWindowCount()
    {
        if (imWindows == null)
        {
            return 0;
        }
        
        return imWindows.size();
    }
    
    public final void closeAllIMWindows()
    {
        // Each key is split at its first colon, and the two halves are passed back so
        // closeIMWindow rebuilds the same key.
        final Enumeration enumeration = imWindows.keys();
              
        while(enumeration.hasMoreElements())
        {
            String strKey = (String)enumeration.nextElement();
            
            int colon = strKey.indexOf(":");
            
            closeIMWindow(strKey.substring(0,colon), strKey.substring(colon+1));       
        }  
    }
    
    /**
     * Resets the node's pressed flag and state before removing it. Closing an unknown key changes
     * nothing. Exceptions, including a missing table, are only logged.
     */
    public final void closeIMWindow(String p_strService, Object p_oBuddy)
    {
        StringBuffer strbKey = new StringBuffer(p_strService).append(":").append(p_oBuddy.toString());
        String strGroupKey = strbKey.toString();        
        try
        {
            if(imWindows.containsKey(strGroupKey))
            {
                FormItem imNode = (FormItem)imWindows.get(strGroupKey);          
                imNode.pressed = false;
                imNode.clearState();
                
                imWindows.remove(strGroupKey);
                
                // When the last window goes, the shared screen is released and set to null. The
                // next open or incoming message then creates a new one.
                if(imWindows.isEmpty())
                {               	
                    imWindowScreen.release();
                    imWindowScreen = null;
                }               
            }
            strbKey.delete(0, strbKey.length());
        }
        catch (Exception ex)
        {
            Logger.log("IMMgr closeIMWindowAndSwitchToContactList Exception "+ex.getMessage());
        }
    }
    
    /**
     * The login manager is started before the service is handed to it.
     */
    public static void signOffService(Object p_oService)
	{
		MunduLite.m_controller.startLoginManager();
        MunduLite.m_controller.forwardToLoginManager(p_oService);
	}
    
    /**
     * Nodes without a status are expanded; UMS nodes are expanded only when initDefaults() returns
     * true. Nodes with a status are collapsed. offlineVisible ends up set by the last node
     * processed, which is index 0 because the loop runs backwards. A service with no child list
     * returns at once, skipping every later service.
     */
    public final void switchToCollapsedView()
    {
        try
        {
            final Vector arrServices=MunduLite.m_controller.getLoggedInServices();
            
            final int intSize=arrServices.size();
            
            for (int i=0;i<intSize; i++)
            {
                final Object oService=arrServices.elementAt(i);
                
                final Vector buddyList = contactListScreen.getGroupChildren(oService);
                
                if (buddyList==null)
                {    
                    return;//to skip execution of the next code
                }
                
                FormItem node;
                
                final int size=buddyList.size();
                
                for(int n = size; --n>=0;)
                {
                    node = (FormItem)buddyList.elementAt(n);
                    
                    if (!node.hasStatus())
                    {
                        if(node.getServiceId().equals(ProtocolConfig.umsProtocol))
                        {
                            if(node.initDefaults())
                            {
                                ContactListScreen.expandNode(node);
                                contactListScreen.offlineVisible=false;
                            }
                        }
                        else
                        {
                            ContactListScreen.expandNode(node);
                            contactListScreen.offlineVisible=false;
                        }	
                    }
                    else
                    {
                        ContactListScreen.collapseNode(node);
                        contactListScreen.offlineVisible=true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Logger.log("ContactsMgr switchToCollapsedView Exception "+ex.getMessage());
        }
    }   
    
    /**
     * Moves to the previous or next open window in the table's key order, which is not sorted but
     * stays the same while the table is unchanged. The key codes -3 and -4 count as left and right
     * even when getGameAction fails.
     */
    public final void navigateIMWindows(int p_gaCode, String p_strService, Object p_oBuddy)
    {  
        final int size = imWindows.size(); 
             
        String key;
       
        int gameAction = 0;
        int counter = 0;
        
        final Vector imWindowKeys = new Vector(1,1);
        
        Enumeration enum1 = imWindows.keys();
         
        // counter ends as the current window's position in imWindowKeys, and the keys after the
        // match are still collected. When no key matches, counter equals size and every key is
        // collected.
        while(enum1.hasMoreElements())
        {	
        	key = enum1.nextElement().toString();
        	
        	imWindowKeys.addElement(key);
        	
        	int index = key.indexOf(":");
        	if(!(p_strService.equals(key.substring(0,index)) && p_oBuddy.equals(key.substring(index+1))))
        		counter++;
        	else if(p_strService.equals(key.substring(0,index)) && p_oBuddy.equals(key.substring(index+1)))
        	{
        		while(enum1.hasMoreElements())
        		{
        			key = enum1.nextElement().toString();
            	
        			imWindowKeys.addElement(key);
        		}
        		break;
        	}
        }
        try
        {
        	// getGameAction can throw for a key code that has no game action. gameAction then
        	// stays 0 and only the -3/-4 checks apply.
        	gameAction = MunduLite.objVformCanvas.getGameAction(p_gaCode);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        // previous window
        if (gameAction == Canvas.LEFT || p_gaCode == -3)
        {   
            if((counter)>0)
        	{
        		counter--;
        	}
        	else
        	{
        		counter=size-1;
        	}
        }
        // next window
        else if (gameAction == Canvas.RIGHT || p_gaCode == -4)
        {
        	if(counter<(size-1))
        	{
        		counter++;
        	}
        	else
        	{
        		counter=0;
        	}
        }
        
        // With neither direction pressed, a matched window is simply reopened. An unmatched one
        // (counter equal to size) fails this check and nothing opens.
        if(counter >=0 && counter <= size-1)
        {
            String strKey = (String)imWindowKeys.elementAt(counter);
            int colon = strKey.indexOf(":");
         
            String strService = strKey.substring(0,colon);
            
            // The buddy half is a String, so openIMWindow rebuilds exactly the key taken from the
            // table.
            Object oBuddy = (Object)strKey.substring(colon+1);
            
            if(imWindows.containsKey(strKey))
        	{ 
        		openIMWindow(strService,oBuddy.toString());
        	}
        }
        imWindowKeys.removeAllElements();
    }
    
    /**
     * Alert 16 with OK/CANCEL and no data. What happens on OK is left to the controller passed as
     * listener.
     */
    public final void confirmExit()
    {
    	if(alertForm == null)
        {
            alertForm = new ChoiceMenu(null);
        }
    	alertForm.clearAll();
    	alertForm.addItem(UiStrings.OK);
        alertForm.addItem(UiStrings.CANCEL);
       
    	MunduLite.m_controller.showAlert(
                (byte) 16
                ,"Are you sure you want to Exit?"
                ,alertForm
                ,MunduLite.m_controller
                ,UiStrings.OK
                ,UiStrings.CANCEL
                ,null);
    }
    
    /**
     * Same pattern as confirmExit, using alert 1.
     */
    public final void confirmMinimize()
    {
    	if(alertForm == null)
        {
            alertForm = new ChoiceMenu(null);
        }
    	alertForm.clearAll();
    	alertForm.addItem(UiStrings.OK);
        alertForm.addItem(UiStrings.CANCEL);
       
    	MunduLite.m_controller.showAlert(
                (byte) 1
                ,"Are you sure you want to minimize SmartChat?"
                ,alertForm
                ,MunduLite.m_controller
                ,UiStrings.OK
                ,UiStrings.CANCEL
                ,null);
    }
    
    /**
     * Only passes null to setPreferenceValue on the controller.
     */
    public static void showMainScreen()
    {
    	MunduLite.m_controller.setPreferenceValue(null);
    }
    
    /**
     * Delegates entirely to the controller's handleLoginEvent.
     */
    public static void hideMainScreen()
    {
    	MunduLite.m_controller.handleLoginEvent();
    }
    
    /** Opens the settings screen (showMainScreen). */
    public static void showSettings()
    {
    	showMainScreen();
    }
    
    /** The login status is chosen on the settings screen, so this opens it too. */
    public static void showStatusMenu()
    {
    	showMainScreen();
    }
    
    /** Opens the service/login screen (hideMainScreen). */
    public static void showOptions(ContactListScreen p_screen)
    {
    	hideMainScreen();
    }
    
    /**
     * Called after the connection dropped and the service nodes were set to "Reconnecting":
     * the contact list is redrawn so the new state shows.
     */
    final void onConnectionLost()
    {
    	resetContactListScreen();
    }
    
    /**
     * A key matches when the service's text appears anywhere in it. The part before the first
     * colon is passed as the first argument to closeIMWindow, together with the service object.
     * Exceptions are printed and swallowed.
     */
    final void removeWindowsForService(Object p_oService)
	{
	    try
		{
	        if (imWindows != null)
            {  
	            String key;
	        
            	Enumeration enum1 = imWindows.keys();       
            	
            	while(enum1.hasMoreElements())
            	{
            		key = enum1.nextElement().toString();                 
                
            		if(key.indexOf(p_oService.toString()) != -1)
            		{
            			closeIMWindow(key.substring(0,(key.indexOf(":"))), p_oService);
            		}
            	}
            }
		} 
	    catch (Exception ex)
		{
			System.out.println("Exception in removeIMWindowsforLoggedOutService "+ex.getMessage());
			ex.printStackTrace();
		}
	}
    
    /**
     * Writes a presence line into an open window for this buddy, keyed by sort key and data. The
     * window is refreshed when it is the one on screen. Nothing happens while no IM window screen
     * exists.
     */
    final void updatePresence(FormItem p_BuddyNode)
    {
        // also update chat windows
        String l_strMsg = null;
    	if (imWindowScreen != null)
    	{
    		String l_strService = p_BuddyNode.getSortKey();
            Object l_oBuddyId = p_BuddyNode.data;           
           
            StringBuffer strbKey = new StringBuffer().append(l_strService).append(":").append(l_oBuddyId.toString());
            
            if (imWindows.containsKey(strbKey.toString()))
    		{           		
    			byte l_bstatus = p_BuddyNode.getStatusCode();
    			
    			// The display text is cut at "@" and then at its last space: "user@host" gives
    			// "user", and "First Last" gives "First".
    			String l_strBuddyId = p_BuddyNode.text;
    			
    			if(l_strBuddyId.indexOf("@") != -1)
    			{
    				l_strBuddyId = l_strBuddyId.substring(0, l_strBuddyId.indexOf("@"));
    			}
    			if(l_strBuddyId.indexOf(" ") != -1)
    			{
    				l_strBuddyId = l_strBuddyId.substring(0, l_strBuddyId.lastIndexOf(' '));
    			}
    			
                // Only codes 1, 2, 3, 5, 4 and 13 produce a line (available, busy, away, offline).
                // Any other status adds nothing to the history.
                if (l_bstatus == 1)
                {
                	l_strMsg = new StringBuffer().append(l_strBuddyId).append(" is now available").toString();
                }
                else if (l_bstatus == 3 || l_bstatus == 5 )
                {
                	l_strMsg = new StringBuffer().append(l_strBuddyId).append(" is now away").toString();
                }
                else if (l_bstatus == 2)
                {
                	l_strMsg = new StringBuffer().append(l_strBuddyId).append(" is now busy").toString();
                }
                else if (l_bstatus == 4
                || l_bstatus == 13)
                {
                	l_strMsg = new StringBuffer().append(l_strBuddyId).append(" is now offline").toString();
                }
                
                if (l_strMsg != null)
                {
                    p_BuddyNode.addChildren(imWindowScreen.loadHistory("0ff0000"+l_strMsg,p_BuddyNode));
                }
            }
    		
    		// Refresh only while the IM window screen is shown
    		if(MunduLite.m_controller.getCurrentDisplayableObject() instanceof IMWindowScreen)
    		{
	    		if (imWindowScreen.getContact().equals(p_BuddyNode))   		
	    		{   	
	                imWindowScreen.refreshWindow();
	            }
            } 
    	}
    }
    
    /**
     * Passes mode 0 to refreshIfMode. A screen that was never created is skipped.
     */
    public final void resetContactListScreen()
    {
    	if (contactListScreen != null)
        {    		
        	contactListScreen.refreshIfMode((byte) 0);
        }
    }
    
    /**
     * Releases both screens, empties the table and sets all three fields to null, so later calls
     * rebuild them lazily. signOnAlertShown and alertForm keep their values.
     */
    final void clearAll()
    {
        if(contactListScreen != null)
        {     
        	contactListScreen.releaseResources();
        }
        if(imWindowScreen != null)
        {
            imWindowScreen.release();
        }
        if(imWindows != null)
        {
            imWindows.clear();
        }
        
        imWindowScreen = null;
        imWindows = null;
        contactListScreen = null;
    }
}
