/*
 * Builds a conference group from favorite contacts: the user enters or sees a group name, marks
 * contacts in a tree view, and Done either creates a new room or invites the marked contacts to an
 * existing one. initGroupCreation must run before the screen is used; it resets state, splits the
 * room id into name and admin parts, locks the name field in mode 1 and loads the leaf children of
 * the given node that are not already members. Key presses and taps keep selectedBuddies in step
 * with each item's marked flag, and commandAction hands that table to the controller. roomName is
 * static, so every instance shares it.
 */
package unnamed;

import com.raltelin.MunduLite;

import java.util.Hashtable;
import java.util.Vector;

public final class GroupCreationUI extends VContainer implements CommandListener2
{
	private TextInput groupNameInput;
	private TreeView contactList;
	/**
	 * Maps each marked item's data object to a Vector of its sort keys; handed to the controller
	 * on Done.
	 */
	private Hashtable selectedBuddies;
	 /**
	  * Holds the root node at first and is replaced by the filtered contact list when the root has
	  * children.
	  */
	 private  Vector selectedContacts;
	 private FormItem parentNode;
	 private static String roomName = null;
	 /**
	  * Set only by mode 1 with a room id; Done then invites into that room instead of creating
	  * one.
	  */
	 private boolean groupExists =false;
	 /**
	  * Part of the room id between "-" and "@" (or the end of the id); in this code it is only
	  * printed.
	  */
	 private String  adminNumber1=null;
	 /**
	  * Display name sent in invites, taken from an existing room's text or from the typed name
	  * before a create request.
	  */
	 private String roomDisplayName = null;
	 
	/**
	 * The field is cleared first, so a null argument leaves it null.
	 */
	public final void setRoomDisplayName(String displayName)
	{
		if(roomDisplayName != null)
		{
			roomDisplayName = null;
		}
		System.out.println("--------------------setRoomDispName GroupCreation UI 234---------------------  " +displayName);
		if(displayName != null)
		roomDisplayName= displayName;
	}
	public final void initGroupCreation(final FormItem node , int mode , String roomName1)
	{
		String room1=null;
		final FormItem fNode = node;
		 parentNode  = fNode ;
		// Reset on each call so an earlier mode 1 run does not carry over to a new group.
		groupExists = false;
		layout = new ChoiceMenu(null);		
		contactList = new TreeView();
		contactList.setEmptyMessage("No Contacts");
		selectedContacts = new Vector();
		groupNameInput = new TextInput("Enter Group Name", (byte) 1);
		groupNameInput.setMaxLength(64); 
		if(roomName1 != null)
		{
		this.setRoomName(roomName1);
		
		// room id has the form "<name>-<admin>[@<host>]"
		if(roomName1.indexOf("-") != -1)
		{
			// Example: "team-555@host" gives room1 "team" and adminNumber1 "555"; without "@" the
			// admin part runs to the end of the id.
			room1= roomName1.substring(0,roomName1.indexOf("-"));
			if(roomName1.indexOf("@")!= -1)
				adminNumber1 =  roomName1.substring(roomName1.indexOf("-")+1,roomName1.indexOf("@"));			
			else
				adminNumber1 = roomName1.substring(roomName1.indexOf("-")+1,roomName1.length());
						
		}
		
		System.out.println("roomname enter in group creationg UI ..........."+roomName1);
		System.out.println("admin number............ "+adminNumber1);
		System.out.println("roomname enter in group creationg UI ................." +room1);
		
		// Mode 1 applies only when a room id is given: the field shows the stored group's text if
		// the contact list has the room, else the parsed name, and is then disabled.
		if(mode == 1)
		{
			
			if (MunduLite.m_controller.m_contactsIMMgr.contactListScreen.hasGroupEntry(ProtocolConfig.umsProtocol, roomName1))
			{	
			
			TreeNode temp = MunduLite.m_controller.getConfBuddyNode(ProtocolConfig.umsProtocol, roomName1);
			
			groupNameInput.setText(((FormItem)temp).text);
			setRoomDisplayName(((FormItem)temp).text);
			}
			else
			{
				groupNameInput.setText(room1);
			}	groupNameInput.setDisabled(true);
			groupExists  = true;				
					
			
			}
		}
		groupNameInput.setActive(true);
		if (selectedBuddies == null)
		{
			selectedBuddies = new Hashtable();
		}
		else
		{
			selectedBuddies.clear();
		}
		try
		{
			clearItems();
			
			// The root node goes in first; loadFavContacts may replace the whole Vector with the
			// filtered list.
			selectedContacts.addElement(fNode);	
			addItem(groupNameInput);
			addItem(contactList);
			setMode(FORM_MODE);
			setTitle("Create Group");
			setLayout(layout, this);
			if(layout != null)
				layout.clearAll();
			
			layout.addItem(UiStrings.DONE);
			layout.addItem(UiStrings.BACK);
			// Called inside the try, so an exception while reading or filtering the root's
			// children is caught and printed like a layout error.
			loadFavContacts(fNode);
		}
		catch (Exception e)
		{
			System.out.println("exception in group creation UI"+e);
		}
	
		
		
	}
	
//	 Load Favourite Contact List In Tree View
	 
	    private void loadFavContacts(FormItem rootNode)
	    {
	        Vector groupContact = null;
	        	// groupContact stays null until the conference buddy list is received, and then no
	        	// contact is filtered out.
	        	if(MunduLite.m_controller.isConfBuddyReceived()){
	        	groupContact = MunduLite.m_controller.getConfBuddyListVec();
	        	}
	        
	        // A root with null children leaves the tree empty and selectedContacts holding only
	        // the root node.
	        if (rootNode.children != null)
	        {
	        	Vector c;
	            selectedContacts = c = getContactListFromFAVNode(rootNode,groupContact);
	            contactList.setItems(c);
	            
	        }
	    }
	/**
	 * Builds the create request: protocol, username, room id, then "create" and the typed group
	 * name, with Ø after each field and Þ at the end. The room id is the name without spaces, "-",
	 * and the username, e.g. "My Team" for user "u1" gives "MyTeam-u1". The typed name also
	 * becomes roomDisplayName for later invites.
	 */
	private void sendCreateRoomRequest() 
   {
	   
	   StringBuffer roomCreationRequest = new StringBuffer();
	   StringBuffer namespace = new StringBuffer();
	   
	   namespace.append(ProtocolConfig.umsProtocol);
	   namespace.append("Ø");
	   
	   namespace.append(MunduLite.m_controller.getUsername());
	   namespace.append("Ø");
	   
	   
	   
	   String group=getGroupName();
	  setRoomDisplayName(group);
	 int index =group.indexOf(" "); 
	 
	  // the room id is the group name without spaces
	  StringBuffer con = new StringBuffer();
	 // Each pass moves the text before the next space into con, e.g. "a b c" appends "a", then
	 // "b", leaving "c" for the append after the loop, giving "abc".
	 while(index >= 0)
	 {
		 con.append(group.substring(0, index));
		group = group.substring(index+1);
		index = group.indexOf(" ");
		System.out.println("concate makeCreateRoomRequest 177 "+con.toString());
		 
	 }
	       System.out.println("concate makeCreateRoomRequest 179 "+con.toString());
	     
	       con.append(group);
	       namespace.append(con.toString()+"-");
	 
	   namespace.append(MunduLite.m_controller.getUsername());
	   namespace.append("Ø");
	   roomCreationRequest.append(namespace);
	   roomCreationRequest.append("create");
	   roomCreationRequest.append("Ø");
	   roomCreationRequest.append(getGroupName()).append("Þ");
	   System.out.println("room creation request "+ roomCreationRequest.toString());
	   
	   MunduLite.m_controller.sendRoomRequest(roomCreationRequest.toString());

   }
	/**
	 * Sends one invite for selectedBuddy to the static roomName with any host part removed;
	 * setRoomName must have run first, because indexOf is called on roomName. Fields are protocol,
	 * username, room, buddy and a note, then "invite", room and display name, ending with Þ.
	 */
	public final void sendConferenceInvite(String selectedBuddy)
    {
		StringBuffer inviteNamespace = new StringBuffer();
		StringBuffer conferenceInviteRequest = new StringBuffer();
		inviteNamespace.append(ProtocolConfig.umsProtocol);
		inviteNamespace.append("Ø");
	 
		inviteNamespace.append(MunduLite.m_controller.getUsername());
		inviteNamespace.append("Ø");
	   
	  String roomname=roomName;
	 
	  if(roomname.indexOf("@") != -1)
		  roomname = roomname.substring(0,roomname.indexOf("@"));
	  
		inviteNamespace.append(roomname);
		inviteNamespace.append("Ø");
		inviteNamespace.append(selectedBuddy);
		inviteNamespace.append("Ø");
		String note = "You are invited to join "+roomname;
		inviteNamespace.append(note);
		
		conferenceInviteRequest.append(inviteNamespace);
		conferenceInviteRequest.append("Ø");
		conferenceInviteRequest.append("invite");
		conferenceInviteRequest.append("Ø");
		conferenceInviteRequest.append(roomname);
		conferenceInviteRequest.append("Ø");
		System.out.println("------------------getRoomDisplayName GroupCreation UI 240 --------------------" +roomDisplayName);
		conferenceInviteRequest.append(roomDisplayName);
		conferenceInviteRequest.append("Þ");
		
		System.out.println("room creation request "+ conferenceInviteRequest.toString());
		   
		   MunduLite.m_controller.sendConfInvitaionRequest(conferenceInviteRequest.toString());
    }	
	
	/**
	 * Returns only the leaf children of rootNode. It leaves out a child when any entry in
	 * groupContactList equals that child's name or starts with it and "@", so member "ab@host" removes contact "ab".
	 */
	private Vector getContactListFromFAVNode(FormItem rootNode,Vector groupContactList)
	{
		Vector contactList = new Vector();
    	// Requires rootNode.children to be non-null, which loadFavContacts checks before calling.
    	for(int i=0;i<rootNode.children.size();i++)
		{
				boolean flag=true;
				final FormItem childitem = (FormItem)rootNode.children.elementAt(i);
			 if(groupContactList !=null )
			 {
				// skip contacts that are already members of the group
				for(int j=0;j< groupContactList.size();j++)
				{
					System.out.println("FEVNODE-----"+((FormItem) rootNode.children.elementAt(i)).getSortKey()+"getContactListFromFAVNode ALREADY EXIST"+ groupContactList.elementAt(j));
			String member = (groupContactList.elementAt(j)).toString();
			if(member.equals(childitem.getSortKey()) || member.startsWith(childitem.getSortKey()+"@"))
			{
				System.out.println("getContactListFromFAVNode -------------- "+childitem.getSortKey());
				flag=false;
				break;
			}
				}
			System.out.println(	"getContactListFromFAVNode --------FLAG------ "+flag);
				if(flag)
				{
				
                // Only leaves are offered, in both branches, so nodes that have children of their
                // own never appear in the list.
                if(((FormItem)rootNode.children.elementAt(i)).children.size() == 0)
					contactList.addElement((FormItem)rootNode.children.elementAt(i));
				}
			 }
			 else
			 {
				 System.out.println("getContactListFromFAVNode --------------else part "+childitem.getSortKey());
				  if(((FormItem)rootNode.children.elementAt(i)).children.size() == 0)
				 contactList.addElement((FormItem)rootNode.children.elementAt(i));
	
			
		}
		}
		return contactList;
	}	 
		
	/**
	 * Static, so the room survives a later initGroupCreation that gets no room id.
	 */
	public static void setRoomName(String roomname)
	{
		if(roomName != null)
		   roomName = null;
		roomName = roomname;
		System.out.println("setRoomName()--------------RoomName---------------- "+roomName);
		
	}
	 private String getGroupName()
	 {
		 
		final String groupName ;
		
		 // The same getTitle call backs the empty-name check in commandAction.
		 groupName = groupNameInput.getTitle();
		 return groupName;	 
	 }
	 public final void commandAction(final byte c_id, final String cmdString, final byte commandType, final Vector managedItems)
	  {
	     switch (c_id)
	     {
	        case 1:
	            if (cmdString.equals(UiStrings.DONE))
	            {            	
	        	  
	            		
	            	 // An empty name only shows an alert; nothing is sent.
	            	 if(groupNameInput.getTitle().length() > 0)
	            	 {
	            		
	            	// The duplicate check uses the id sendCreateRoomRequest builds: the name without
	            	// spaces, "-", the username, and a fixed host.
	            	String roomname3 = StringUtil.replace(getGroupName(), " ", "")+"-"+MunduLite.m_controller.getUsername()+"@muc.chat.example";
	            	if(MunduLite.m_controller.m_contactsIMMgr.contactListScreen.hasGroupEntry(ProtocolConfig.umsProtocol, roomname3) || groupExists)
	            	{
	            		
	            		// An existing room from mode 1 takes precedence: with marked buddies it
	            		// registers room and display name, hands over the selection, has the
	            		// controller send invites, resets the form and returns to the contact
	            		// list. Without groupExists the typed name matches a room this user
	            		// already owns, and Done stops with an alert.
	            		if(groupExists)
	            		{
	            			if(!selectedBuddies.isEmpty())
			            	   {
	            				
	            					String groupName2= getGroupName();
	            					String roomName2 = null;
	            				roomName2 = roomName;
	            				MunduLite.m_controller.addConfRoom(roomName2);
	            				MunduLite.m_controller.addConfDisplayName(groupName2);
	            				
	            			   	MunduLite.m_controller.setConfBuddy(selectedBuddies);
	            			    MunduLite.m_controller.sendConfInviteRequest();
	            			    clearSelections();
	            		    	groupNameInput.clear();
	            			    groupNameInput.setDisabled(false);
	            			    MunduLite.m_controller.switchToScreen(MunduLite.m_controller.m_contactsIMMgr.contactListScreen);
	            		
	            			}
	            			else
	                       	{
	                      
	                       	 MunduLite.m_controller.displayConferenceAlert((byte) 90, "Please select Buddies for Conference" , null);
	                             	
	                       	}
	            			
	            		}
	            		else
	            		{
	            		MunduLite.m_controller.displayConferenceAlert((byte) 91, "Group name already exists." , null);
	            		return;
	            		}
	            		
	            		
	            	}
	            	else
	            	{
	                	    // New room: the selection is stored with the controller before
	                	    // sendCreateRoomRequest, and the screen stays shown afterwards, unlike
	                	    // the existing-room branch.
	                	    if(!selectedBuddies.isEmpty())
	                    	  {
	                    	      
	                    	    MunduLite.m_controller.setConfBuddy(selectedBuddies);
	                    	    sendCreateRoomRequest();
	                    	    clearSelections();
	                    		groupNameInput.clear();
	                              
	                    	  }
	                    	   else
	                    	   {
	                          
	                    		   MunduLite.m_controller.displayConferenceAlert((byte) 90, "Please select Buddies for Conference" , null);
	                       	}
	                    	
	                    	  	    	    	
	            	}
	                    	
	            	 }
	            	 else
	            	 { MunduLite.m_controller.displayConferenceAlert((byte) 89, "Please enter group name.", null);
	            		           		  
	            	 }
	            }
	            else if (cmdString.equals(UiStrings.BACK))
	            {
	            	
	            	    // Back clears only the marked flags; selectedBuddies is emptied at the
	            	    // next initGroupCreation.
	            	    clearSelections();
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
	       if (!selectedBuddies.containsKey(parent))
	         selectedBuddies.put(parent, selections = new Vector(1, 1));
	       else
	         selections = (Vector) selectedBuddies.get(parent);
	      
	       if (!selections.contains(buddy))
	         selections.addElement(buddy);
	       
	   }
	   catch (final Exception e)
	   {
	       e.printStackTrace();
	   }
	 }
	  
	 /**
	  * Drops the parent's entry once its Vector is empty, so selectedBuddies.isEmpty in
	  * commandAction means nothing is marked.
	  */
	 private void removeSelection(Object parent, String buddy)
	 {
	   try
	   {
	       Vector selections = (Vector)selectedBuddies.get(parent);      
	       selections.removeElement(buddy);
	       if (selections.isEmpty())
	         selectedBuddies.remove(parent);
	   }
	   catch (Exception e)
	   {
	       e.printStackTrace();
	   }
	 }
	
	 /**
	  * Unmarks only the tree's root items and leaves selectedBuddies as it is.
	  */
	 private void clearSelections()
	 {
	 TreeNode item;
	   final Vector treeItems = contactList.getRootItems();
	   Vector vTemp;
	   if ((vTemp = treeItems) != null)
	   {       
	     for (int i = 0, n = vTemp.size(); i < n;i++)
	     {
	       item = (TreeNode)vTemp.elementAt(i);
	       item.marked = false;
	       }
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
