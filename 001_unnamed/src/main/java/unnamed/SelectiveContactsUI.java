/*
 * Builds a checklist of contacts from a vector of ids and, on "Add Contact", hands the checked ids
 * to the controller and returns to the contact list. loadContacts() sizes the arrays that
 * commandAction() indexes, so it must run first.
 */
package unnamed;

import com.raltelin.MunduLite;

import java.util.Vector;

//Screen for choosing which contacts to add
public final class SelectiveContactsUI extends VContainer implements CommandListener2 {
	private CheckBoxItem[] contactItems;
	private String[] contactIds;
	
	private String[] displayNames;
	

	private int contactCount;
	/**
	 * Exceptions are printed and swallowed, so a failure can leave a partly built list.
	 */
	public final void loadContacts(Vector vector) {
		layout= new ChoiceMenu(null);
		contactCount=vector.size();
		
		displayNames = new String[contactCount];
		contactIds = new String[contactCount];
		contactItems = new CheckBoxItem[contactCount];
        String str=null;
		try {
			for (int i = 0; i < contactCount; i++) {
				System.out.println("initializeselectiveAddContactUI "
						+ vector.elementAt(i));
					String id=vector.elementAt(i).toString();
					FormItem item = MunduLite.m_controller
						.getBuddyNode(ProtocolConfig.umsProtocol, id);
					if (item != null) {
						if(item.getParent()!=null){
						TreeNode s = item.getParent();
						// Example: parent "Friends" and item "Alice Smith" give "Friends Alice
						// Smith", cut at the last space to "Friends Alice".
						str = s.text+" "+item.text;
						}else{
							str = item.text;
						}

						if(str.indexOf(" ")!=-1){
							str = str.substring(0, str.lastIndexOf(' '));
							System.out.println("initializeSelectiveAddContactUI "+str);
							displayNames[i] = str;
						}
						
					}

					contactIds[i] = vector.elementAt(i).toString();
					// With no buddy node, str is null and the raw id labels the checkbox.
					if (str != null) {
						contactItems[i] = new CheckBoxItem(str);
					} else {
						contactItems[i] = new CheckBoxItem(id);
					}
					contactItems[i].setChecked(false);
					// Reset so the next id without a buddy node does not reuse this name.
					str=null;
			}
          addControls();
          SelectiveContactsUI cont = this;
          cont.layout.clearAll();
          ChoiceMenu layoutt= cont.layout;
          // These labels are what commandAction() compares the command string against.
          layoutt.addItem("Add Contact");
          layoutt.addItem(UiStrings.BACK);
          cont.setLayout(layoutt, cont);
          cont.repaint();
          
		} catch (Exception e) {
			System.out.println("------------------------SelectiveContactsUI-------------------------------");
			e.printStackTrace();
		}
	}

	private void addControls() {
		clearItems();
		
		try {
			for (int i = 0; i < contactItems.length; i++) {
				System.out.println("------------------------SelectiveContactsUI-------------------------------"+contactItems[i]);
				addItem( contactItems[i] );
				

			}
			setMode ((byte) 1);
			setTitle("Add Contacts");
		} catch (Exception e) {
			System.out.println("------------------------SelectiveContactsUI-------------------------------addControls");
			e.printStackTrace();	
		}
		
	}

	public final void commandAction(byte b, String cmd, byte groupID,
			Vector appGroups) {
		
		if (cmd.equals("Add Contact")) {
			// Checked ids are collected in list order; an empty selection still yields a
			// zero-length array.
			Vector strContacts = new Vector();
			for (int i = 0; i < contactCount; i++) {
				if (contactItems[i].isChecked()) {
					strContacts.addElement(contactIds[i]);

				}
			}

			String[] ss;

			ss = new String[strContacts.size()];
			for (int i = 0; i < strContacts.size(); i++) {
				ss[i] = (String) strContacts.elementAt(i);

			}
			// The ids are stored on the controller before the add request is made.
			MunduLite.m_controller.setRegisteredUser(ss);
			MunduLite.m_controller.addContactRequest();
			MunduLite.m_controller.switchToScreen(MunduLite.m_controller.m_contactsIMMgr.contactListScreen);

		}else if (cmd.equals(UiStrings.BACK)) {  
				MunduLite.m_controller.switchToScreen(MunduLite.m_controller.m_contactsIMMgr.contactListScreen);
				
			}
	}

}
