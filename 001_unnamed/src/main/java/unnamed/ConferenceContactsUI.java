/*
 * Lists the members of a conference room in a tree view and offers Add Buddy, Remove Buddy and
 * Back commands. initConferenceContacts must run first: it builds the view and menu, stores the
 * room and parent node, resets the selection table and calls loadConferenceContacts, which turns
 * each member in the controller's conference buddy list into a FormItem. Key presses and taps
 * toggle the selected item's marked flag and add or drop its sort key in selectedContacts, grouped
 * by the item's data object. Add Buddy passes parentNode and roomName on to the controller, and
 * Back returns to a screen chosen by the controller's conference service screen value.
 */
package unnamed;

import com.raltelin.MunduLite;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Shows the buddies of a conference group.
 */
public final class ConferenceContactsUI extends VContainer implements CommandListener2
{
	private ChoiceMenu form;
	private TreeView contactList;
	/**
	 * Items last handed to the tree view by setContacts; replaced on each load.
	 */
	private Vector contacts;
	/**
	 * Maps an item's data object to a Vector of marked sort keys; the table is reused across calls
	 * to initConferenceContacts but cleared at each one.
	 */
	private Hashtable selectedContacts;
	private String roomName = null;
	private FormItem parentNode = null; 
	
	public final void initConferenceContacts(final FormItem rootNode,final String mRoomName)
	{
		form = new ChoiceMenu(null);
		contactList = new TreeView();
		contactList.setEmptyMessage("No Contacts");
		
		// Both values are replaced together or not at all, so a call with a null room or root
		// keeps the room and parent node from the previous call.
		if((mRoomName != null)&&(rootNode != null))
		{
			roomName = mRoomName;
			parentNode = rootNode;
		}
		
		contacts = new Vector();
		if (selectedContacts == null)
		{
			selectedContacts = new Hashtable();
		}
		else
		{
			selectedContacts.clear();
		}
		// Runs before the layout is built; because it always ends in setContacts, contacts is
		// non-null afterwards and the check further down sets the same list again.
		loadConferenceContacts();
		
		try{
			clearItems();
			setTitle("Group Contacts");
			setMode(FORM_MODE);
			contactList.onSizeChanged(0, FormCanvas.smallFont.getHeight() + 5);
			addItem(contactList);
			setLayout(form, this);
			
			if(form != null)
				form.clearAll();
			
			if(contacts != null)
				setContacts(contacts);
	
			form.addItem(UiStrings.ADD_BUDDY);
			form.addItem(UiStrings.REMOVE_BUDDY);
			form.addItem(UiStrings.BACK);
		}
		catch (Exception e)
		{
			System.out.println(" Add Controls Exception " + e);
			
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Converts the received conference buddies into FormItems and
	 * shows them in the tree view.
	 */ 
	
	private void loadConferenceContacts()
	{
		Vector groupContact = null;
		Vector conferenceItems = new Vector();
		// Without a received buddy list groupContact stays null and an empty Vector is set on the
		// tree view.
		if(MunduLite.m_controller.isConfBuddyReceived())
    	{
    	groupContact = MunduLite.m_controller.getConfBuddyListVec();
    	}
     if(groupContact != null )
		{
			for(int i=0;i< groupContact.size();i++)
			{
				System.out.println("FEVNODE-----getContactListFromFAVNode ALREADY EXIST"+ groupContact.elementAt(i));
				String name = groupContact.elementAt(i).toString();
				// Drops the host part, e.g. member "ann@host" becomes "ann", so the name can be
				// compared with favorites and the own username.
				if(name.indexOf("@") != -1)
					name = name.substring(0,name.indexOf("@"));
				FormItem tempNode;
				// A favorite keeps its sort key, service id and display text; the own username is
				// shown as nick, a space and username; any other member gets its bare name with
				// the protocol id.
				if((MunduLite.m_controller.m_contactsIMMgr.contactListScreen.isFavorite(ProtocolConfig.umsProtocol,name)))
					{
					FormItem temp = MunduLite.m_controller.m_contactsIMMgr.contactListScreen.findFavorite(ProtocolConfig.umsProtocol, name);
					tempNode = new FormItem(temp.getSortKey(),temp.getServiceId(),11);
					tempNode.setText(temp.text);
					}
				else if(MunduLite.m_controller.getUsername().equals(name))
					{
				    String item = MunduLite.m_controller.getNick()+" "+MunduLite.m_controller.getUsername();
				    
					tempNode = new FormItem(item,ProtocolConfig.umsProtocol,11);
					}
				else
					tempNode = new FormItem(name,ProtocolConfig.umsProtocol,11);
              
				conferenceItems.addElement(tempNode);
			}
					
			
		}
		
		setContacts(conferenceItems);
	}
	
	
	/**
	 * This method is used to sets contacts in trree view
	  * 
	 */
	private void setContacts(final Vector contacts)
	{
		try {
			// Stored before setItems, so contacts holds the new list even if the tree view throws.
			this.contacts = contacts;
			contactList.setItems(contacts);
			
		} catch (Exception e) {
			
			System.out.println(" conferenceContactsUI Exception " +e);
		}
		
	}
	
	/**
	 * Handles the menu commands.
	 */
	public final void commandAction(final byte c_id, final String cmdString, final byte commandType, final Vector managedItems)
	 {
	    // Only command id 1 is handled; the menu string then selects the action.
	    switch (c_id)
	    {
	       case 1:
	            
	            if (cmdString.equals(UiStrings.ADD_BUDDY))
	           {
	               System.out.println("Add Contact OPtion in ConferenceContactsUI");
                   // Passes mode 1 together with the stored parent node and room id.
                   MunduLite.m_controller.switchToGroupCreationUI(parentNode,1,roomName);
	           
	            } 
	            
	             else if (cmdString.equals(UiStrings.REMOVE_BUDDY))
	           {
	               System.out.println("Remove Contact OPtion oin ConferenceContactsUI");
	                                   
	            } 
	             else if (cmdString.equals(UiStrings.BACK))
	            {
	            	System.out.println("BACK OPtion in ConferenceContactsUI");
	            	// Value 3 returns to the chat window and 2 to the contact list; any other
	            	// value leaves this screen shown.
	            	if(MunduLite.m_controller.getConfServiceScreen()  == 3)
	               	MunduLite.m_controller.switchToScreen(MunduLite.m_controller.m_contactsIMMgr.imWindowScreen);    
	            			
	            	else  if(MunduLite.m_controller.getConfServiceScreen() == 2)
	            	  MunduLite.m_controller.switchToScreen(MunduLite.m_controller.m_contactsIMMgr.contactListScreen);										
	            }
	            break;
	        default:
	            break;
	    }
	     
	  }
	
	/**
	 * Creates the Vector for parent on first use; a buddy already listed under that parent is not
	 * added again.
	 */
	private void addSelection(Object parent, String buddy)
	 {
	   try
	   {             
	       Vector selections;
	       if (!selectedContacts.containsKey(parent))
	         selectedContacts.put(parent, selections = new Vector(1, 1));
	       else
	         selections = (Vector) selectedContacts.get(parent);
	      
	       if (!selections.contains(buddy))
	         selections.addElement(buddy);
	       
	   }
	   catch (final Exception e)
	   {
	       e.printStackTrace();
	   }
	 }
	  
	 /**
	  * Drops the parent's entry once its Vector is empty, so containsKey in addSelection means at
	  * least one buddy is marked under that parent.
	  */
	 private void removeSelection(Object parent, String buddy)
	 {
	   try
	   {
	       Vector selections = (Vector)selectedContacts.get(parent);      
	       selections.removeElement(buddy);
	       if (selections.isEmpty())
	    	   selectedContacts.remove(parent);
	   }
	   catch (Exception e)
	   {
	       e.printStackTrace();
	   }
	 }
	
	 
	 public final void keyPressed(final int keyCode)
	 {
	  
	   try
	    {
	         final int gameAction = MunduLite.objVformCanvas.getGameAction(keyCode);
	        
	        // Toggles only for key code or game action 8 while the tree has a selection, changing
	        // the marked flag and the selection table together.
	        if (contactList.hasSelection() &&  (keyCode == 8 || gameAction == 8))
	        {
	             FormItem selectedItem = (FormItem)contactList.getSelectedItem();
	            if (!selectedItem.marked)
	            {
	                selectedItem.marked = true;
	         
	                addSelection(selectedItem.data, selectedItem.sortKey);
	            }
	            else
	            {
	                selectedItem.marked = false;
	                
	                removeSelection(selectedItem.data, selectedItem.sortKey);                    
	            }
	        }
	    }
	    catch (Exception e)
	    {
	        System.out.println("exception in keypress event GroupCreationUI "+e);
	    }
	    
	 }
	 
	 public final void pointerPressed(int x, int y)
	  {
	  
		// The superclass handles the tap before the tree selection is read; any tap while an item
		// is selected toggles that item.
		super.pointerPressed(x, y);
	  	    try
			{
	  	    	System.out.println("DEVUSER IN GROUPCREATIONUI 322 x cordinates"+x+"y cordinates"+y);
	  	    	FormItem selectedItem ;
	        if (contactList.hasSelection()) 
	        {
	          selectedItem =  (FormItem)contactList.getSelectedItem();
	           if (!selectedItem.marked)
	           {
	            selectedItem.marked = true;
	         
	            addSelection(selectedItem.data, selectedItem.sortKey);
	           }
	            else
	            {
	                selectedItem.marked = false;
	                
	                removeSelection(selectedItem.data, selectedItem.sortKey);                    
	            }
	        }
			}
			catch (Exception e)
			{
				System.out.println("exception in keypress event GroupCreationUI "+e);
			}
									
	  }                        
}
