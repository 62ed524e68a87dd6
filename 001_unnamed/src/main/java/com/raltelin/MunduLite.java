/*
 * Runs the whole client as one MIDlet controller. Startup loads icons and builds one full-screen
 * canvas. It then reads the saved registration and opens the registration, verification or login
 * screen. Outgoing actions become 'Ø'-separated text records, often ended by 'Þ', that go to
 * IMSession.sendRequest with a numeric request code. Server callbacks (messages, presence, add
 * requests, conference replies, file links) update the FormItem tree under m_contactList. Alert
 * answers come back through commandAction keyed by alert type. Instance state is shared through
 * the static m_controller, and SMS account values live in static fields saved through AccountStore
 * and sent through HttpCallManager.
 */
package com.raltelin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Base64Util;
import unnamed.ChoiceMenu;
import unnamed.CommandListener2;
import unnamed.ConferenceContactsUI;
import unnamed.ConnectionMonitor;
import unnamed.ContactListScreen;
import unnamed.Digest128;
import unnamed.FileBrowser;
import unnamed.FileTransfer;
import unnamed.FormCanvas;
import unnamed.FormItem;
import unnamed.GroupCreationUI;
import unnamed.IMSession;
import unnamed.Icons;
import unnamed.ImageCatalog;
import unnamed.LabelItem;
import unnamed.LoginScreen;
import unnamed.Logger;
import unnamed.ProtocolConfig;
import unnamed.RecordCallback;
import unnamed.RecordStoreManager;
import unnamed.RegistrationScreen;
import unnamed.SelectiveContactsUI;
import unnamed.SortedVector;
import unnamed.StateListener2;
import unnamed.StringUtil;
import unnamed.TreeNode;
import unnamed.UiStrings;
import unnamed.VContainer;
import unnamed.VerificationScreen;
import unnamed.XmlReader;

/**
 * Top-level controller: each screen is shown by setting it as the view of the shared canvas, and
 * this object receives alert choices as the CommandListener2 passed to showAlert. The
 * RecordCallback methods here are empty.
 */
public class MunduLite extends MIDlet implements CommandListener2, StateListener2, RecordCallback {

	/**
	 * Download session most recently started from alert 35; commandAction replaces it with a fresh
	 * FileTransfer and also stores it in hash under the menu entry's key.
	 */
	public FileTransfer ftsession = new FileTransfer();
	/**
	 * Session picked at alert 38 for saving, set just before the file browser opens.
	 */
	public FileTransfer currentsession = new FileTransfer();

	private FileBrowser fileSystemScreen;

	public Display m_display;

	/**
	 * Null after cleanupSession or logoutRecvdFromServer; connectSession and the conference
	 * senders create a new one when it is missing.
	 */
	public IMSession m_imSession;

	public LoginManager m_loginMgr;

	public IMManager m_contactsIMMgr;

	private Vector supportedServices;

	public PreferenceManager m_preferenceManager;

	/**
	 * Top-level service nodes; each FormItem's getServiceId names its protocol. When it becomes
	 * empty the session is torn down.
	 */
	public Vector m_contactList;
	
	private String receivedFileUrl;

	private String fileName;

	public String tempString;

	/**
	 * Set on the first startApp; the static callbacks at the end of the class reach instance state
	 * only through it.
	 */
	public static MunduLite m_controller;
	
	/**
	 * Set by logout to the number of services sent, decreased by logoutSuccessful and read by
	 * SessionWaitThread through getLogoutCount. connectSession defers starting the session while
	 * it is above zero.
	 */
	private int pendingLogoutCount = 0;

	/**
	 * Set by cancelRequested and cleared by connectSession; onError skips reconnecting and may
	 * skip its alert while it is set.
	 */
	public boolean cancelFlag;

	public boolean authenticateflag;
	
	public boolean logoutflag;

	private ChoiceMenu alertDialog;

	private VContainer aboutScreen = null;
	
	/**
	 * The single canvas every screen is drawn on; switching screens means changing its view and
	 * making it current.
	 */
	public static FormCanvas objVformCanvas= new FormCanvas();
	
	/**
	 * Active downloads keyed "fileName|senderName|2"; alert 35 refuses a new download once three
	 * keys are held.
	 */
	public Hashtable hash = new Hashtable();

	/**
	 * Finished downloads waiting to be saved; the CANCEL choice of alert 38 removes the entry
	 * named by tempString, and checkForUnstoredFiles re-offers one.
	 */
	public Hashtable queue = new Hashtable();

	public boolean sending = true;

	public VContainer prevDisplay;

	/**
	 * One entry per supported service, set to 1 in startApp next to imstatusmsg.
	 */
	public byte[] imstatus;

	public String[] imstatusmsg;

	public boolean search_flag = false;

	private RegistrationScreen registrationScreen;

	private VerificationScreen verificationScreen;

	private RegistrationClient registrationRequester;

	/**
	 * The registration fields below are mirrored in the single "RegDet" record and restored by
	 * readRegistrationDetailsFromRecordStore.
	 */
	private String countryCode;// to send login request
	private String mobileNo;
	private boolean isVerified;
	private String rawUsername;
	private String nick;
	// variables used for login to mundu server
	private static String munduSMSUsername;
	private static String munduSMSPassword;
	private static String munduSMSSessionId;
	private static String munduSMSNvt;
	private static String munduSMSCurrency;
	private static String munduSMSVersion;
	private static String protocolVersion = "01";

	/**
	 * Password handed to requestLogin; makeLoginStanza hashes this field.
	 */
	private String loginPassword;
	/**
	 * Stored access code read from "RegDet"; startInitialization logs in with it once the user is
	 * verified.
	 */
	private String loginSecret;
	/**
	 * Cleared when a registration record exists or once the auto-accept prompt has been shown.
	 */
	public boolean isFirstLogin = true;

	public String[] registeredContacts;

	public boolean m_isAddBuddyRequest ;

	public boolean m_isUserAutoSelected ;

	public boolean isCountrySupportedForSendingVerificationCodeSMS = true;

	public String keyForUserWhereSMSSendingNotSupported = "";

	public String deliveryReportForUserWhereSMSSendingNotSure="";
	
	public boolean isSplashScreenShown=false;

	private GroupCreationUI conferenceRoomUi;

	private ConferenceContactsUI editConfBuddyScreen;
	
	private LoginScreen smsLoginScreen;

	private SelectiveContactsUI selectiveAddContactScreen;

	/**
	 * Names the user asked to add or that the server reported as registered; getRequestedBuddy
	 * checks it so such contacts are accepted without a prompt.
	 */
	public Vector m_addedBuddyVec;

	public static boolean isTermsConditionsAgreed;

	public static boolean m_checkForUpgrade = true;

	public static boolean m_remindToUpdateLater = true;

	public static boolean isApplicationDeactivated = false;

	private static AccountStore appDataStore;

	/**
	 * Set by login; when true, onLoginSuccess retries the last HTTP call instead of opening the
	 * login screen.
	 */
	static boolean pendingSmsLogin = false;

	private static String appActiveFlag = "True";


	/**
	 * Conference rooms keyed "room" or "room:buddy", each holding a Vector of member names;
	 * created again on every startApp.
	 */
	private Hashtable confRoomsTable;

	private Vector confBuddies;

	private Vector confBuddyList;

	public static boolean isConfBuddyReceived = false;

	/**
	 * Chooses what setBuddiesInConf opens when a member list arrives: 2 or 3 the edit screen, 1
	 * the invite screen, 0 nothing.
	 */
	public int operationCode;

	private String roomJid = null;

	/**
	 * When 2, the file target's sort key is used as the destination unchanged; any other value
	 * gets the chat domain appended.
	 */
	public int m_file_opCode;


	/**
	 * Cancelling the XMPP entry cancels every service still logging in; any other id cancels just
	 * that one. logout empties the vector it is given, so a copy is passed and loggingInServices
	 * stays intact for the removal loop that follows.
	 */
	public void cancelRequested(Object p_serviceId) {
		cancelFlag = true;
		Vector dummyVector = new Vector();
		Vector loggingInServices = this.getLoggingInServices();
		if (ProtocolConfig.xmppProtocol.equals(p_serviceId)) {
			for (int j = 0; j < loggingInServices.size(); j++) {
				dummyVector.addElement(loggingInServices.elementAt(j));
			}
		} else {
			dummyVector.addElement(p_serviceId);
		}
		this.logout(dummyVector);
		if (ProtocolConfig.xmppProtocol.equals(p_serviceId)) {
			for (int j = 0; j < loggingInServices.size(); j++) {
				this.removeService(loggingInServices.elementAt(j));
			}
		} else {
			this.removeService(p_serviceId);
		}
	}
	
	public Vector getSupportedServices(){
		return supportedServices;		
	}
	/**
	 * The one-time setup runs only while m_imSession is null. The font, RegistrationClient and
	 * conference table at the end are set again on every call.
	 */
	public void startApp() {

		// The platform string becomes ProtocolConfig.defaultLabel, which isDeleteRequired tests
		// later.
		String disp = System.getProperty("microedition.platform");
		FormCanvas.setPlatformLabel(ProtocolConfig.defaultLabel = disp);
		ProtocolConfig.versionNumber = this.getAppProperty("Build_Id");
		ProtocolConfig.buildNumber = this.getAppProperty("MIDlet-Version");
		ProtocolConfig.buildVersionString();
		this.getAppProperty("License_IP");

		// Startup order matters: the canvas is set up first, because startInitialization draws the
		// splash and AccountStore must exist before the credentials are read.
		if (m_imSession == null) {
			m_imSession = new IMSession();
			m_controller = this;
			m_display = Display.getDisplay(this);
			ImageCatalog.loadImages();		

			// Images already held by ImageCatalog are reused; the bundled resource is loaded only
			// when the catalog entry is null.
			Image tempcheckboxImage  = ImageCatalog.checkboxImage;
			Image tempcheckboxSelectedImage  = ImageCatalog.checkboxSelectedImage;
			Image tempscrollImage  = ImageCatalog.scrollImage;
			Image temptreeImage  = ImageCatalog.treeImage;
			Image temptreeDownImage  = ImageCatalog.treeDownImage;

			
			// A missing resource throws IOException and stops the rest of this block; icons
			// assigned before it keep their values.
			try {

				Icons.cancelIcon = Image.createImage("/imgUIQ/cancel2.png");
				if(tempcheckboxImage  == null){
					Icons.checkboxIcon = Image.createImage("/imgUIQ/checkbox.png");
				}else{
					Icons.checkboxIcon = tempcheckboxImage;
				}

				if(tempcheckboxSelectedImage  == null){
					Icons.checkboxCheckedIcon = Image.createImage("/imgUIQ/checkbox_checked.png");	
				}else{
					Icons.checkboxCheckedIcon = tempcheckboxSelectedImage;
				}

				Icons.emoticonStrip = Image.createImage("/imgUIQ/emoticonStrip.png");
				Icons.greyRightArrowIcon = Image.createImage("/imgUIQ/greyRightArrow.png");
				Icons.rightArrowIcon = Image.createImage("/imgUIQ/rightArrow.png");	
				if(tempscrollImage  == null){
					Icons.scrollIcon = Image.createImage("/imgUIQ/scroll.png");	

				}else{
					Icons.scrollIcon = tempscrollImage;
				}
				Icons.tickIcon = Image.createImage("/imgUIQ/tickImage.png");			
				Image.createImage("/imgUIQ/transp-bck.png");
				
				if(temptreeImage  == null){
					Icons.treeIcon = Image.createImage("/imgUIQ/tree.png"); 
				}else{
					Icons.treeIcon = temptreeImage; 
				}
				if(temptreeDownImage == null){
					Icons.treeDownIcon = Image.createImage("/imgUIQ/treeDown.png");

				}else{
					Icons.treeDownIcon = temptreeDownImage;
				}
				Icons.treeUpIcon = Image.createImage("/imgUIQ/treeUp.png");

				Icons.titleIcon = Image.createImage("/imgUIQ/title_10x24new.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Full-screen mode with the canvas drawing its own soft keys.
			objVformCanvas.setFullScreenMode(true);
			FormCanvas.softKeysEnabled = true;
			
			objVformCanvas.loadStrings();
			objVformCanvas.initCanvas();
			objVformCanvas.layoutSize();

			objVformCanvas.setBackground(0xffffff);

			// Must exist before startInitialization, which reads the stored credentials through
			// it.
			appDataStore = new AccountStore();
			// Blocks about two seconds for the splash, then opens the registration, verification
			// or login screen.
			this.startInitialization();			
			initiateMunduSMSVariables();			
			populateServicesVector();
			// Sized from the services vector, which populateServicesVector fills with the UMS
			// protocol alone, so both arrays have length 1.
			imstatus = new byte[getSupportedServices().size()];
			imstatusmsg = new String[getSupportedServices().size()];
			System.out.println("XMPPSERVER http://imose.example");
			System.out.println("SERVER_IPADDRESS http://imose.example");
			System.out.println("SUBSCRIPTION_SERVER im.subscription.example");


			// Every service starts with status 1 and the default status text.
			for (int i = 0; i < getSupportedServices().size(); i++) {
				imstatus[i] = 1;
				imstatusmsg[i] = UiStrings.SMARTCHAT_STATUS;
			}
		}
		// On the listed platforms the canvas commands are enabled.
		if(isDeleteRequired()){
			objVformCanvas.commandsEnabled = true;
		}
		
		objVformCanvas.setFont(ProtocolConfig.statusFont);
		registrationRequester = new RegistrationClient();
		confRoomsTable = new Hashtable();
	}

	/**
	 * Case-insensitive prefix test on the platform string. For example "Nokia6030/05.00"
	 * lowercases to "nokia6030/05.00" and returns true, while any unlisted prefix returns false.
	 */
	public boolean isDeleteRequired(){
		if(ProtocolConfig.defaultLabel.toLowerCase().startsWith("j2me") ||
				ProtocolConfig.defaultLabel.toLowerCase().startsWith("nokia6030") ||
				ProtocolConfig.defaultLabel.toLowerCase().startsWith("nokia2630") ||
				ProtocolConfig.defaultLabel.toLowerCase().startsWith("nokia2760") ||
				ProtocolConfig.defaultLabel.toLowerCase().startsWith("nokia3500")  ){
			return true;
		}
		return false;

	}

	/**
	 * A UMS node shows just the mobile number; other services show "name (message)". An unknown
	 * service returns quietly and any exception is printed.
	 */
	public void setLoginStatus(String p_service, String p_message) {
		try {
			FormItem t_serviceNode = this.getServiceNode(p_service);
			if(t_serviceNode == null)
			{
				return;
			}
			StringBuffer t_displayName = new StringBuffer();
			// Compared by reference with ProtocolConfig.umsProtocol, so the id must be that same
			// object.
			if (t_serviceNode.getServiceId() == ProtocolConfig.umsProtocol) {
				t_displayName.append(this.getMobileNo());
			} else {
				t_displayName.append(t_serviceNode.toString()).append(" ").
				append("(").append(p_message).append(")");
			}
			t_serviceNode.setDisplayText(t_displayName.toString());
			m_contactsIMMgr.resetContactListScreen();
			t_displayName.delete(0, t_displayName.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends requests 2, 3 and 4 in that order, all without a payload.
	 */
	public void sendTimeOutPackets() {
		m_imSession.sendRequest(2,null);
		m_imSession.sendRequest(3,null);
		m_imSession.sendRequest(4,null); 
	}

	public void IMReceived(Object serviceId, String fromuser, String message,String color) {	
		FormItem temp = null;
		boolean isConfMsg = false;
		// Conference addresses are matched with the full address against the conference node.
		// Plain addresses lose their domain before the favorites lookup, which also runs when the
		// conference lookup finds nothing.
		if(fromuser.indexOf("@muc.chat.example") != -1){
			temp = getConfBuddyNode(serviceId, fromuser);
			isConfMsg = true;
		}else if (fromuser.indexOf("@") != -1) {
			fromuser = fromuser.substring(0,fromuser.indexOf("@"));
		}		
		if(temp == null){
			temp = getFavoritesBuddyNode(serviceId,fromuser);  
		}

		String name =  null;
		if (temp != null) {
			if(isConfMsg == true){
				name = temp.getSortKey();
			}else{
				name = temp.text;
			}
			// Example: label "Ravi 919800" gives name "Ravi" and fromuser "919800"; a label with
			// no space becomes both the sender id and the name.
			int index = name.lastIndexOf(' ');
			if (index != -1) {
				fromuser = name.substring(index + 1);
				name = name.substring(0, index);
			}else {
				fromuser = name;
			}
		} else if (color != null) {	
			fromuser = color+fromuser;
			name = color;
		}

		if (message.startsWith("http://" + this.getAppProperty("FileServer"))
				&& ProtocolConfig.isFileConnectionSupported()) {
			try {
				//setting received file Url
				receivedFileUrl = message;

				ChoiceMenu t_aboutScreenPopUpMenu;
				t_aboutScreenPopUpMenu = new ChoiceMenu(null);
				t_aboutScreenPopUpMenu.addItem(UiStrings.OK);
				t_aboutScreenPopUpMenu.addItem(UiStrings.CANCEL);
				StringBuffer temp1 = new StringBuffer();
				temp1.append("Do you wish to save the file sent by ").append(name).append("?");

				fileName = getFileName(receivedFileUrl);

				// Order is read by alert 35 in commandAction: 0 file name, 1 URL, 2 sender id, 3
				// display name.
				Vector fileP = new Vector();
				fileP.insertElementAt(fileName , 0);
				fileP.insertElementAt(receivedFileUrl , 1);
				fileP.insertElementAt(fromuser , 2);
				fileP.insertElementAt(name , 3);	

				m_controller.showAlert((byte) 35, temp1.toString(), t_aboutScreenPopUpMenu, 
						this, UiStrings.OK, UiStrings.CANCEL, fileP);	

			} catch (Exception e) {System.out.println("Error in imreceived");
			e.printStackTrace();
			}
		} else {			
			// Messages from senders not found in the tree are dropped here.
			if (!m_contactList.isEmpty() && ((temp != null))) {
				System.out.println("IMReceived "+fromuser);
				m_contactsIMMgr.receiveMessage(serviceId, fromuser, message,
						color);
			}
		}
	}

	final void forwardToLoginManager(Object event) {
		m_loginMgr.loginScreen.setSelectedItem(event);
	}

	/**
	 * For Group and Conference room assignment
	 */
	public void switchToGroupCreationUI(FormItem id, int serviceid, String conflist) {
		if (conferenceRoomUi == null) {
			conferenceRoomUi = new GroupCreationUI();			
		}
		conferenceRoomUi.initGroupCreation(id, serviceid, conflist);
		objVformCanvas.setView(conferenceRoomUi);
		m_display.setCurrent(objVformCanvas);
	}

	/**
	 * Records this screen as prevDisplay after showing it.
	 */
	public void switchToEditConfBuddyUI(FormItem id,String conflist) {
		if (editConfBuddyScreen == null ) {
			editConfBuddyScreen =new ConferenceContactsUI();			
		}
		editConfBuddyScreen.initConferenceContacts(id,conflist);
		objVformCanvas.setView(editConfBuddyScreen);
		m_display.setCurrent(objVformCanvas);
		m_controller.prevDisplay=objVformCanvas.getView();
		
	}


	public void switchToSelectiveAddContactUI(Vector contactList) {
		if (selectiveAddContactScreen == null) {
			selectiveAddContactScreen = new SelectiveContactsUI();			
		}
		selectiveAddContactScreen.loadContacts(contactList);
		objVformCanvas.setView(selectiveAddContactScreen);
		m_display.setCurrent(objVformCanvas);

	}

	public void switchToFileSystemUI() {
		if (fileSystemScreen == null) {
			fileSystemScreen = new FileBrowser();

		}
		fileSystemScreen.initialize();
		objVformCanvas.setView(fileSystemScreen);
		m_display.setCurrent(objVformCanvas);
	}

	/**
	 * Scales the splash to the canvas size and shows it in a one-item container. A 176x144 canvas
	 * is treated as 208 pixels tall. The image is resized only when its size differs. aboutScreen
	 * is nulled right after, so a later OK soft key does not treat the splash as the about screen.
	 */
	final void showSplashScreen() {

		try {
			isSplashScreenShown=true;
			int t_width = objVformCanvas.getWidth();

			int t_height = objVformCanvas.getHeight();
			if (t_width == 176 && t_height == 144) {

				t_height = 208;
			}
			if (ImageCatalog.splashImage.getHeight() != t_height
					|| ImageCatalog.splashImage.getWidth() != t_width) {
					ImageCatalog.splashImage = FormCanvas.resizeImage(
							ImageCatalog.splashImage, t_width, t_height);
					
			}

			LabelItem t_image_iems = new LabelItem(ImageCatalog.splashImage, objVformCanvas);
			this.aboutScreen = new VContainer();
			aboutScreen.addItem(t_image_iems);
			t_image_iems.setIconOnly(true);
			t_image_iems.onSizeChanged(0, 0);
			aboutScreen.setMode((byte) 1);
			switchToScreen(this.aboutScreen);
			this.aboutScreen = null;
		} catch (Exception ex) {
			Logger
			.log("UIController showSplashScreen Exception "
					+ ex.getMessage());
		}
	}

	public Object getCurrentDisplayableObject() {
		return objVformCanvas.getView();
	}



	/**
	 * Runs at startup and again after a login from another device. The two-second sleep keeps the
	 * splash on screen and blocks the calling thread. The saved registration then picks the
	 * screen: no country code and no number opens registration, an unverified user gets the
	 * verification form, and a verified user logs in with the stored access code.
	 */
	final void startInitialization() {

		try {
			if (m_preferenceManager == null) {
				m_preferenceManager = new PreferenceManager();
			}
			if(!isSplashScreenShown){
				showSplashScreen();
			}
			Thread.sleep(2000);
			readRegistrationDetailsFromRecordStore();
			readMunduSMSUsernameAndPasswordFromRecordStore();

			if (this.countryCode==null && this.mobileNo ==null) {
				this.displayRegistrationUI();
			} else if (this.isVerified == false) {
				this.displayVerificationUI(countryCode, mobileNo);
			} else {
				this.requestLogin(loginSecret);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("UIController Init Exception" + e.getMessage());
		}

	}
	/**
	 * Copies application properties into ProtocolConfig. A server type of exactly "L" selects one
	 * base URL; any other value, or a missing property, selects the other. buildUrls derives the
	 * endpoint URLs from baseUrl, so it must run after that choice.
	 */
	public void initiateMunduSMSVariables()
	{
		ProtocolConfig.sessionId = this
		.getAppProperty("MunduSMS_Version");
		ProtocolConfig.sessionKey = this
		.getAppProperty("MunduSMS_BuildID");
		ProtocolConfig.accountEmail = this
		.getAppProperty("MunduSMS_PlatformID");
		ProtocolConfig.serverType=this.getAppProperty("MunduSMS_ServerURL");
		ProtocolConfig.contactsUrl = this.getAppProperty("MunduSMS_ProtocolVersion");
		if(ProtocolConfig.serverType!=null && ProtocolConfig.serverType.equals("L")){
		ProtocolConfig.baseUrl = "http://sms.example";
		}else{
			ProtocolConfig.baseUrl = "http://sms.stage.example";
		}
		                                                                                                                                                      
		ProtocolConfig.buildUrls();
		String versionNumber = "";
		versionNumber = "v" + ProtocolConfig.sessionId
		+ " (build " + this.getAppProperty("Build_Id") + ")";		

	}

	/** Logouts still awaited (read by SessionWaitThread). */
	static int getLogoutCount(MunduLite owner) {
		return owner.pendingLogoutCount;
	}

	/**
	 * Called once per server logout acknowledgement. At zero, an empty contact list means a full
	 * teardown. Otherwise polling stops and the box id and cookie are reset, so the next session
	 * starts without them.
	 */
	public void logoutSuccessful() {
		System.out.println(" logoutSuccessful() "+m_contactList);
		this.pendingLogoutCount = this.pendingLogoutCount - 1;
		if (pendingLogoutCount == 0) {	
			System.out.println("logoutSuccessful inside first if ");
			if (m_contactList.isEmpty()) {
				System.out.println("logoutSuccessful inside if");
				m_imSession.stopPolling();
				m_imSession.stopListen();
				this.cleanupSession();
			} else {
				System.out.println("logoutSuccessful inside else");
				m_imSession.stopPolling();
				m_imSession.resetBoxId();
				m_imSession.resetCookie();
			}
		}
	}

	/**
	 * The server ended the session: the login manager and session are discarded, and
	 * connectSession builds and starts a new IMSession.
	 */
	public void logoutRecvdFromServer() {
		System.out.println(" *********logoutRecvdFromServer() ");
	  if (m_loginMgr != null) {
          m_loginMgr.cleanup();
          m_loginMgr = null;
      }
      if (m_imSession != null) {
          m_imSession.reset();
          m_imSession.stopPolling();
          m_imSession.stopListen();
          m_imSession = null;
      }
      connectSession();
	}

	/**
	 * One-button OK alert shown straight on the canvas, with this controller as listener.
	 */
	public void showAlertOn_noNetwork(byte alertType, String alertMsg) {
		
		try {
			alertDialog = new ChoiceMenu(null);
			alertDialog.addItem(UiStrings.OK);
			
			objVformCanvas.showAlert(alertType, alertMsg, alertDialog, m_controller, null, null,null);
			
		} catch (Exception m_phone_call_excp) {
			m_phone_call_excp.printStackTrace();
		}
		
	}

	/**
	 * Function for removing single service
	 * @param p_service
	 */
	public void removeService(Object p_service) {	
		try {	
		if((p_service.equals(ProtocolConfig.aimProtocol))){
			// Alert 23 belongs to the AIM service, so it is hidden when that service goes away.
			if(objVformCanvas.getAlertType() == 23 ){
				objVformCanvas.hideAlert();
			}
		}
			FormItem t_serviceNode = this.getServiceNode(p_service);
			m_contactList.removeElement(t_serviceNode);

			if(m_contactsIMMgr == null){
				m_contactsIMMgr=new IMManager();
			}
			if(m_imSession == null){
				m_imSession = new IMSession();
			}
			m_contactsIMMgr.removeWindowsForService(p_service);
			if (m_contactList != null && m_contactList.isEmpty()) {
				m_imSession.stopListen();
				m_imSession.stopPolling();
				this.cleanupSession();
				showServiceSelectorUI();
			} else {
				if (!(this.getCurrentDisplayableObject() instanceof ContactListScreen))
				switchToContactsUI();
				else
					m_contactsIMMgr.refreshContactList();
			}
			// Reached when only the favorites node is left, or it leads the list.
			if ((m_contactList.size() > 0)
					&& (m_contactList.firstElement().equals(
							m_controller.getFavoritesNode()))) {
				m_contactList.removeAllElements();
				cleanUpOnLoginFromOtherDevice();
				RecordStoreManager app_RMS = new RecordStoreManager(this,
						"RegDet");
				app_RMS.deleteAllRecords();
				app_RMS.closeStore();
				this.startInitialization();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Clears the fields startInitialization checks, so it opens the registration screen; the
	 * caller deletes the stored record.
	 */
	public void cleanUpOnLoginFromOtherDevice(){
		countryCode=null;
		mobileNo=null;
		isVerified = false;
		isCountrySupportedForSendingVerificationCodeSMS =true;
		keyForUserWhereSMSSendingNotSupported = null;
		deliveryReportForUserWhereSMSSendingNotSure=null;
		loginSecret=null;

	}

	/**
	 * Drops every logged-in service and closes its chat windows, then drops services still logging
	 * in (these keep their windows). Teardown or refresh follows as in removeService. Any
	 * exception is swallowed.
	 */
	public void removeAllServicesOnNetworkUnavailable() {
		try {
			if(m_contactsIMMgr == null){
				m_contactsIMMgr = new IMManager();
			}
			if(m_imSession == null){
				m_imSession = new IMSession();
			}

			Vector p_loggedInServices = getLoggedInServices();
			if(p_loggedInServices!=null){
				for (int i = 0; i < p_loggedInServices.size(); i++) {

					FormItem t_serviceNode = this.getServiceNode(p_loggedInServices.elementAt(i));
					m_contactList.removeElement(t_serviceNode);
					m_contactsIMMgr.removeWindowsForService(p_loggedInServices.elementAt(i));
				}
			}
			Vector p_loggingInServices = getLoggingInServices();
			if(p_loggingInServices!=null){
				for (int i = 0; i < p_loggingInServices.size(); i++) {

					FormItem t_serviceNode = this.getServiceNode(p_loggingInServices.elementAt(i));
					m_contactList.removeElement(t_serviceNode);
				}
			}

			if (m_contactList != null && m_contactList.isEmpty()) {
				m_imSession.stopListen();
				m_imSession.stopPolling();
				this.cleanupSession();
				showServiceSelectorUI();
			} else {
				if (!(this.getCurrentDisplayableObject() instanceof ContactListScreen))
				switchToContactsUI();
				else
					m_contactsIMMgr.refreshContactList();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The shared alertDialog is cleared and reused, so it holds only the OK item.
	 */
	public void removeService(Object p_service,byte alertType,
			String alertMsg) {
		try {
			removeService(p_service);

			if (alertDialog == null) {
				alertDialog = new ChoiceMenu(null);
			}
			alertDialog.clearAll();
			alertDialog.addItem(UiStrings.OK);
			
			objVformCanvas.showAlert(alertType, alertMsg,
					alertDialog, this, null, null,null);
		} catch (Exception m_removeSerice_excp) {
			m_removeSerice_excp.printStackTrace();
		}

	}

	/**
	 * Checks the duplicate group name in the contact list
	 * 
	 * @param p_serviceName
	 * @param p_GroupName
	 */
	public boolean isGroupNameExist(String p_serviceName, String p_GroupName) {
		TreeNode t_serviceNode = this.getServiceNode(p_serviceName);
		if (t_serviceNode != null) {
			FormItem t_serviceNode_var = (FormItem) t_serviceNode;
			Vector t_buddies = t_serviceNode.children;

			for (int index = 0; index < t_buddies.size(); index++) {				
				System.out.println("GROUP NAME "+t_buddies.elementAt(index).toString());
				if (p_GroupName.equals(t_buddies.elementAt(index).toString())) {					
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Update Information Buddy List
	 */
	public void receivedUpdate(String p_serviceId, String p_buddy, String p_group, String op, String status, String msg, String blockStatus) {
		String t_buddyName = p_buddy;
		if (t_buddyName.indexOf("@chat.example") != -1) {
			t_buddyName = t_buddyName.substring(0, t_buddyName.indexOf("@chat.example"));
		}
		if(m_contactsIMMgr.contactListScreen.isFavorite(p_serviceId, t_buddyName)){
			System.out.println("************************receive_update from server line 687***************************** "+status);
		}else{
			if(!getRequestedBuddy(t_buddyName) || !status.equals("online")){
				return;
			}
			FormItem d_node = this.getBuddyNode(p_serviceId, t_buddyName);
			if(d_node == null)
			{
				d_node = new FormItem(t_buddyName,p_serviceId,11);
				d_node.setText(p_group);
				m_contactsIMMgr.contactListScreen.addFavorite(d_node);
				System.out.println("************************receive_update from server line 696********create new node ********************* "+status);
			}
			else
			{
				d_node.setText(d_node.text);
				m_contactsIMMgr.contactListScreen.addFavorite(d_node);
				System.out.println("************************receive_update from server line 701***************************** "+status);
			}
			
		}
		this.updatePresenceStatus(p_serviceId, t_buddyName, op, status, msg, blockStatus);
	}

	/**
	 * Update the user online status
	 */
	public void updatePresenceStatus(String p_serviceId, String p_Buddy,
			 String op, String status, String msg, String blocked) {

		String opinion = status.toLowerCase();

		try {
			FormItem t_buddyNode = this.getFavoritesBuddyNode(p_serviceId,p_Buddy);
			if (t_buddyNode != null) {
				Image icon = null;
				String text = StringUtil.cleanText(msg);
				if(t_buddyNode.getSortKey().equals(p_Buddy)){
					if (opinion.equals("online")) {
						icon = ImageCatalog.getIcon(p_serviceId,(byte) 1);
						t_buddyNode.setStatusCode((byte) 1);
						if (text.toLowerCase().equals("available")) {
							text = UiStrings.EMPTY;
						}
						m_controller.m_contactsIMMgr.contactListScreen.updateMenu();
					} else if (opinion.equals("busy")) {
						icon = ImageCatalog.getIcon(p_serviceId,(byte) 2);
						t_buddyNode.setStatusCode((byte) 2);
					} else if (opinion.equals("away") || opinion.equals("idle")) {
						icon = ImageCatalog.getIcon(p_serviceId,(byte) 3);
						t_buddyNode.setStatusCode((byte) 3);
					} else if (opinion.equals("offline")) {
						icon = ImageCatalog.getIcon(p_serviceId,(byte) 4);
						t_buddyNode.setStatusCode((byte) 4);
						text = UiStrings.EMPTY;
					}
					m_controller.m_contactsIMMgr.contactListScreen.updateMenu();
					t_buddyNode.setHint(text);
					if(blocked.equals("no")){
					t_buddyNode.setBlockedStatus((byte)1);
					}else if(blocked.equals("yes")){
					t_buddyNode.setBlockedStatus((byte)-1);
					}
					t_buddyNode.icon = icon;
					if (m_contactsIMMgr != null) {
						m_contactsIMMgr.updatePresence(t_buddyNode);
					}
				}

				if(FormItem.testMode){
					t_buddyNode.selected = false;
				}else {
					t_buddyNode.selected = false;
				}
			}
			m_contactsIMMgr.resetContactListScreen();
			m_contactsIMMgr.contactListScreen.refreshIfMode(
					ContactListScreen.MODE_CHATS);
		} catch (Exception e) {
			System.out.println(" Exception In updatePresenceStatus "+e+" for buddy "+p_Buddy);
			e.printStackTrace();
		}

	}

	/**
	 * Update the user online status
	 */
	public void updatePresenceStatus(String p_serviceId, String p_Buddy,
			 String p_Group, String op, String msg
			) {

		String opinion = op.toLowerCase();

		try {
			Vector node = getGroupNodesForBuddy(p_serviceId, p_Buddy);
			
			if (node != null) {
				Image icon = null;
				String text = StringUtil.cleanText(msg);
				int count = node.size();
				// Counts down from size, so the body runs for size-1 down to 0 and not at all for
				// an empty vector.
				while (--count >= 0) {
					FormItem t_grpNode = (FormItem) node
					.elementAt(count);
					FormItem t_buddyNode;
					Vector t_Buddies = t_grpNode.children;
					int cnt = t_Buddies.size();
					while (--cnt >= 0) {
						t_buddyNode = (FormItem) t_Buddies.elementAt(cnt);
						if (t_buddyNode.toString().equals(p_Buddy)) {
							if (opinion.equals("online")) {
								icon = ImageCatalog.getIcon(p_serviceId,
										(byte) 1);
								t_buddyNode
								.setStatusCode(
										(byte) 1);
								if (text.toLowerCase().equals("available")) {
									text = UiStrings.EMPTY;
								}
								m_controller.m_contactsIMMgr.contactListScreen.updateMenu();
							} else if (opinion.equals("busy")) {
								icon = ImageCatalog.getIcon(p_serviceId,
										(byte) 2);
								t_buddyNode
								.setStatusCode((byte) 2);
							} else if (opinion.equals("away")
									|| opinion.equals("idle")) {
								icon = ImageCatalog.getIcon(p_serviceId,
										(byte) 3);
								t_buddyNode
								.setStatusCode((byte) 3);
							} else if (opinion.equals("offline")) {
								icon = ImageCatalog.getIcon(p_serviceId,
										(byte) 4);
								t_buddyNode
								.setStatusCode((byte) 4);
								text = UiStrings.EMPTY;
							}
							m_controller.m_contactsIMMgr.contactListScreen.updateMenu();
							t_buddyNode.setDisplayText(text);
							t_buddyNode.icon = icon;
							if (m_contactsIMMgr != null) {
								m_contactsIMMgr.updatePresence(t_buddyNode);
							}
						}
					}

					if(FormItem.testMode){
						if(doesGroupContainsAllOfflineBuddies(t_Buddies)){
							t_grpNode.selected = true;
						}
						else {
							t_grpNode.selected = false;
						}
					}else {
						t_grpNode.selected = false;
					}
				}
				m_contactsIMMgr.resetContactListScreen();
				m_contactsIMMgr.contactListScreen.refreshIfMode(ContactListScreen.MODE_CHATS);
				
			}
		} catch (Exception e) {
			System.out.println(" Exception In updatePresenceStatus "+e+" for buddy "+p_Buddy);
			e.printStackTrace();
		}		
	}
	
	/**
	 * True when no buddy reports a status; an empty vector also gives true.
	 */
	public boolean doesGroupContainsAllOfflineBuddies(Vector p_Buddies){
		FormItem t_buddyNode ;
		int cnt = p_Buddies.size();
		while (--cnt >= 0) {
			t_buddyNode = (FormItem) p_Buddies.elementAt(cnt);
			if(t_buddyNode.hasStatus()){
				return false;
			}
		}
		return true;
	}

	/**
	 * True shows offline buddies on the contact screen; false hides them.
	 */
	final void setContactsActive(boolean active) {
		if (active) {
			m_contactsIMMgr.contactListScreen.showOfflineBuddies();
		} else {
			m_contactsIMMgr.contactListScreen.hideOfflineBuddies();
		}
	}

	/**
	 * Matches the node's sortKey rather than its service id; scanning from the end returns the
	 * last matching node, or null.
	 */
	public FormItem getServiceNodeForUser(Object p_serviceId) {
		int i = m_contactList.size();
		while (--i >= 0) {
			FormItem t_serviceNode = (FormItem) m_contactList.elementAt(i);
			String t_name = t_serviceNode.sortKey;

			System.out.println(" t_name " + t_name);
			if (t_name.equals(p_serviceId)) {
				return (FormItem) m_contactList.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Matches getServiceId with equals, scanning from the end; null when nothing matches.
	 * m_contactList must not be null.
	 */
	public FormItem getServiceNode(Object p_serviceId) {
		int i = m_contactList.size();
		while (--i >= 0) {
			FormItem t_serviceNode = (FormItem) m_contactList.elementAt(i);
			Object t_name = t_serviceNode.getServiceId();
			if (t_name.equals(p_serviceId)) {
				return (FormItem) m_contactList.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * get Group Node For the specified Buddy
	 * 
	 * @param p_serviceId
	 * @param p_Buddy
	 * @return Vector
	 */
	public Vector getGroupNodesForBuddy(String p_serviceId, String p_Buddy) {
		Vector t_grpNodes = null;
		try {
			TreeNode t_tempNode = this.getServiceNode(p_serviceId);
			if (t_tempNode == null)
				return null;
			
			FormItem t_serviceNode = (FormItem) t_tempNode;
			Vector t_Groups = t_tempNode.children;

			int count = t_Groups.size();
			while (--count >= 0) {
				
				FormItem t_grpNode = (FormItem) t_Groups.elementAt(count);
				SortedVector t_Buddies = (SortedVector) t_grpNode.children;
				int cnt = t_Buddies.size();
				while (--cnt >= 0) {
					FormItem t_buddyNode = (FormItem) t_Buddies
					.elementAt(cnt);
					int retval = p_Buddy.compareTo(t_buddyNode.getSortKey());
					if (retval == 0) {
						if (t_grpNodes == null) {
							t_grpNodes = new Vector(1, 1);
							
						}
						t_grpNodes.addElement(t_grpNode);
						break;
					} else if (retval > 0) {
						break;
					}
				}

			}
		} catch (Exception e) {						
			System.out.println("Exception getGroupNodesForBuddy "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		return t_grpNodes;
	}

	/**
	 * Searches the conference node. A group with no children is itself a candidate, so a room
	 * entry matches by its own sort key; otherwise the children are searched by sort key. Returns
	 * null when nothing matches or the node is missing.
	 */
	public FormItem getConfBuddyNode(Object p_serviceId, String node_name) {
		try {
			TreeNode t_tempNode = this.getConfNode();
			if(t_tempNode == null)
				return null;

			FormItem t_serviceNode = (FormItem) t_tempNode;
			Vector t_Groups = t_tempNode.children;

			int count = t_Groups.size();
			while (--count >= 0) {

				FormItem t_grpNode = (FormItem) t_Groups.elementAt(count);
				FormItem t_buddyNode;

				if(t_grpNode.children.size() ==0){
					int retval = node_name.compareTo(t_grpNode.getSortKey());
					if (retval == 0) {
						return t_grpNode;

					}else if(node_name.compareTo(t_grpNode.getSortKey()) == 0){
						t_buddyNode = t_grpNode;
						return t_buddyNode;
					}
				}
				else{
					SortedVector t_Buddies = (SortedVector) t_grpNode.children;
					int cnt = t_Buddies.size();

					while (--cnt >= 0) {
						t_buddyNode = (FormItem) t_Buddies.elementAt(cnt);

						int retval = node_name.compareTo(t_buddyNode.getSortKey());
						if (retval == 0) {
							return t_buddyNode;

						}
					}
				}
			}
		} catch (Exception e) {			
			System.out.println("Exception getGroupNodesForBuddy "+e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same search over the favorites node: childless entries match directly, and other groups are
	 * searched by child sort key.
	 */
	public FormItem getFavoritesBuddyNode(Object p_serviceId, String node_name) {
		try {
			TreeNode t_tempNode = this.getFavoritesNode();
			if (t_tempNode == null)
				return null;

			FormItem t_serviceNode = (FormItem) t_tempNode;
			Vector t_Groups = t_tempNode.children;

			int count = t_Groups.size();
			while (--count >= 0) {

				FormItem t_grpNode = (FormItem) t_Groups.elementAt(count);
				FormItem t_buddyNode;

				if(t_grpNode.children.size() ==0){
					int retval = node_name.compareTo(t_grpNode.getSortKey());
					if (retval == 0) {
						return t_grpNode;

					}else if(node_name.compareTo(t_grpNode.getSortKey()) == 0){
						t_buddyNode = t_grpNode;
						return t_buddyNode;
					}
				}
				else{
					SortedVector t_Buddies = (SortedVector) t_grpNode.children;
					int cnt = t_Buddies.size();

					while (--cnt >= 0) {
						t_buddyNode = (FormItem) t_Buddies.elementAt(cnt);

						int retval = node_name.compareTo(t_buddyNode.getSortKey());
						if (retval == 0) {
							return t_buddyNode;

						}
					}
				}
			}
		} catch (Exception e) {			
			System.out.println("Exception getGroupNodesForBuddy "+e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get the buddy node for the specified buddy Name
	 */
	public FormItem getBuddyNode(Object p_serviceId, String node_name) {
		try {
			TreeNode t_tempNode = this.getServiceNode(p_serviceId);
			if (t_tempNode == null)
				return null;

			FormItem t_serviceNode = (FormItem) t_tempNode;
			Vector t_Groups = t_tempNode.children;

			int count = t_Groups.size();
			while (--count >= 0) {

				FormItem t_grpNode = (FormItem) t_Groups.elementAt(count);
				FormItem t_buddyNode;

				if(t_grpNode.children.size() ==0){
					
					if(node_name.compareTo(t_grpNode.getSortKey()) == 0){
						t_buddyNode = t_grpNode;
						return t_buddyNode;
					}
				}
				else{
					SortedVector t_Buddies = (SortedVector) t_grpNode.children;
					int cnt = t_Buddies.size();

					while (--cnt >= 0) {
						t_buddyNode = (FormItem) t_Buddies.elementAt(cnt);

						int retval = node_name.compareTo(t_buddyNode.getSortKey());
						if (retval == 0) {
							System.out.println("TESTER IN MUNDU LITE getBuddyNode() 10 : "+ t_buddyNode.getHint());
							System.out.println("TESTER IN MUNDU LITE getBuddyNode() 10 : "+ t_buddyNode.getParent());
							
							
							return t_buddyNode;

						}
					}
				}
			}
		} catch (Exception e) {			
			System.out.println("Exception getGroupNodesForBuddy "+e.getMessage());
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * Finds a buddy by display text within the group whose text equals p_groupName. The service
	 * must be in m_contactList, since its node is used without a null check.
	 */
	public FormItem getBuddyNodeForGroup(String p_serviceId, String p_buddyId, String p_groupName) {
		TreeNode t_tempNode = this.getServiceNode(p_serviceId);
		FormItem t_serviceNode = (FormItem) t_tempNode;
		FormItem t_grpNode = (FormItem) t_tempNode;
		Vector t_Groups = t_tempNode.children;
		int count = t_Groups.size();
		while (--count >= 0) {
			t_grpNode = (FormItem) t_Groups.elementAt(count);
			
			if(t_grpNode.toString().equals(p_groupName)){
				Vector t_Buddies = t_grpNode.children;
				int cnt = t_Buddies.size(); 

				while (--cnt >= 0) {
					FormItem t_buddyNode = (FormItem) t_Buddies.elementAt(cnt);
					if (t_buddyNode.toString().equals(p_buddyId)) {
						return t_buddyNode;
					}
				}
			}		
		}
		return null;
	}
	

	/**
	 * Called when Add request received from server
	 * 
	 * @param p_serviceId
	 * @param p_Buddy
	 * @param p_AliasName
	 */
	public void onReceiveAddRequest(String p_serviceId, String p_Buddy,
			String p_AliasName) {
		String p_Buddy1 = p_Buddy;
		String t_Buddy = null;
		FormItem t_buddyNode = this.getBuddyNode(p_serviceId, p_Buddy);
		if (t_buddyNode != null) {
			t_Buddy = t_buddyNode.text;
		} else if (p_AliasName != null) {
			t_Buddy = p_AliasName + " " +p_Buddy;
		} else {
			t_Buddy = p_Buddy;
		}
		StringBuffer showMsg = new StringBuffer();
		if(p_serviceId.equals(ProtocolConfig.umsProtocol)){
			if (t_Buddy.indexOf("@") != -1) {
				
				showMsg.append("Do you wish to add ").append(
						t_Buddy.substring(0, t_Buddy.indexOf("@"))).append(
						" to your contact list?");
			}else{
				
				showMsg.append("Do you wish to add ").append(
						t_Buddy).append(
						" to your contact list?");
			}
		}else{
			showMsg.append("Do you wish to add ").append(
					t_Buddy).append(
					" to your contact list?");
		}
		
		Vector dataVector = new Vector();
		dataVector.addElement(p_serviceId);
		dataVector.addElement(t_Buddy);
		boolean isBuddyRequest =getRequestedBuddy(p_Buddy1);

		if(m_controller.m_preferenceManager.isAutoLogin() || isBuddyRequest  || m_controller.m_contactsIMMgr.contactListScreen.isFavorite(p_serviceId, p_Buddy1)){
			acceptAddRequest(dataVector);
			
		}else{
			if (alertDialog == null) {
				alertDialog = new ChoiceMenu(null);
			}
			alertDialog.clearAll();
			alertDialog.addItem(UiStrings.ACCEPT);
			alertDialog.addItem(UiStrings.DENY);
			m_controller.showAlert((byte) 26, showMsg.toString(),
					alertDialog, m_controller, UiStrings.ACCEPT,
					UiStrings.DENY, dataVector);
			
		}
		showMsg.delete(0, showMsg.length());
		alertDialog=null;

	}

	/**
	 * Takes the buddy out of each group that holds it, then shows alert 66 naming the protocol and
	 * buddy.
	 */
	public void onDenyAddRequest(String p_serviceId, String p_Buddy) {

		Vector node = getGroupNodesForBuddy(p_serviceId, p_Buddy);
		FormItem bNode = getBuddyNode(p_serviceId, p_Buddy);

		// getGroupNodesForBuddy gives null when no group holds the buddy
		int count = node == null ? 0 : node.size();
		while (--count >= 0) {
			FormItem t_grpNode = (FormItem) node.elementAt(count);

			// remove the buddy node from group node before ignoring the request
			t_grpNode.removeChild(bNode);
		}
		StringBuffer msg = new StringBuffer();

		msg.append(ProtocolConfig.protocolDisplayName(p_serviceId))
		.append(":").append(" ").append(p_Buddy).append(
				" has denied your add request.");

		if (alertDialog == null) {
			alertDialog = new ChoiceMenu(null);
		}
		alertDialog.clearAll();
		alertDialog.addItem(UiStrings.OK);
		m_controller.showAlert((byte) 66, msg.toString(),
				alertDialog, m_controller, UiStrings.ACCEPT,
				UiStrings.DENY, null);
		msg.delete(0, msg.length());

	}

	public Vector getContactList() {
		return m_contactList;
	}
	/**
	 * Sets the node's label and icon, then sends request 5 as "code Ø text Ø serviceId". A
	 * read-only node instead sends code 13 with a blank text and clears the read-only flag. Status
	 * 3 is sent as 4. Status 1 with an empty message sends the AVAILABLE text. Example: status 3
	 * and message "lunch" send "4ØlunchØ" followed by the service id.
	 */
	final void setBuddyStatus(FormItem p_serviceNode, byte p_presenceStatus,
			String p_statusMsg) {
		System.out.println("p_serviceNode ::::: "+p_serviceNode);
		System.out.println("p_statusMsg ::::: "+p_statusMsg);
		System.out.println("p_presenceStatus ::::: "+p_presenceStatus);
		System.out.println("getIsLoginInInvisibleMode ::::: "+p_serviceNode.isReadOnly());
		StringBuffer t_statusText = new StringBuffer();
		if (!p_serviceNode.isReadOnly()) {
			p_serviceNode.setStatusCode(p_presenceStatus);
			// The label is "sortKey (message)" when a message is present, else just the sort key.
			if (p_statusMsg != null && p_statusMsg.length() > 0) {
				t_statusText.append(p_serviceNode.sortKey).append(" ").append(
						"(").append(p_statusMsg).append(")");
			} else {
				t_statusText.append(p_serviceNode.sortKey);
			}
			p_serviceNode.setDisplayText(t_statusText.toString());
			Image icon = ImageCatalog.getIcon(p_serviceNode.data, p_serviceNode
					.getStatusCode());
			p_serviceNode.icon = icon;
			t_statusText.delete(0, t_statusText.length());						
			
			p_statusMsg = StringUtil.escapeText(p_statusMsg, true);
			if (p_presenceStatus == 1)	     
			{
				System.out.println("STATUS MESSAGE :  "+p_statusMsg);
				if(p_statusMsg.equals("")){
					t_statusText.append(p_presenceStatus)
					.append("Ø").append(UiStrings.AVAILABLE)		         		
					.append("Ø").append(p_serviceNode.getServiceId());			
				}else{
				t_statusText.append(p_presenceStatus)
				   .append("Ø").append(p_statusMsg)
				    .append("Ø").append(p_serviceNode.getServiceId());
				}
			} else if(p_presenceStatus == 3){
				System.out.println("p_statusMsg22222::::  "+p_statusMsg);
				t_statusText.append(p_presenceStatus + 1).append("Ø").append(p_statusMsg)
				.append("Ø").append(p_serviceNode.getServiceId());
			}else if(p_presenceStatus == 13){
				System.out.println("p_statusMsg33333 ::::::    "+p_statusMsg);
				t_statusText.append(p_presenceStatus).append("Ø").append(" ")
				.append("Ø").append(p_serviceNode.getServiceId());
			} else {
				System.out.println("p_statusMsg44444 ::::::    "+p_statusMsg);
				t_statusText.append(p_presenceStatus).append("Ø").append(p_statusMsg)
				.append("Ø").append(p_serviceNode.getServiceId());
			}
		} else {
			System.out.println("p_statusMsg33333 ::::::    "+p_statusMsg);
			t_statusText.append(13).append("Ø").append(" ")
			.append("Ø").append(p_serviceNode.getServiceId());
			p_serviceNode.setReadOnly(false);
		}
		m_imSession.sendRequest(5, t_statusText
				.toString());
		t_statusText.delete(0, t_statusText.length());
	}	
	
	/**
	 * supports only plain/text message format sending message to remote user
	 * 
	 * @param p_serviceId
	 * @param p_fromUser
	 * @param p_toUser
	 * @param p_msgToSend
	 */
	public void sendMessage(Object p_serviceId, String p_fromUser,
			String p_toUser, String p_msgToSend) {		

		System.out.println("p_serviceId" + p_serviceId + "String p_fromUser"
				+ p_fromUser + "p_toUser" + p_toUser + "p_msgToSend"
				+ p_msgToSend);

		p_msgToSend = StringUtil.escapeText(p_msgToSend, false);
		StringBuffer sendMsg = new StringBuffer();
		sendMsg.append(p_serviceId).append("Ø")
		.append(p_fromUser).append("@chat.example").append("Ø").append(p_toUser).append(
		"@chat.example").append("Ø");
		String msg = StringUtil.escapeText(p_msgToSend);
		System.out.println("*******************t_message "+msg);
		sendMsg.append(msg);
		

		m_imSession.sendRequest(6, sendMsg.toString());
		sendMsg.delete(0, sendMsg.length());
	}
	/**
	 * Request 20: the recipient is a room, and anything from '@' onward is cut before sending. The
	 * sender keeps the chat domain.
	 */
	public void sendConfMessage(Object p_serviceId, String p_fromUser,
			String p_toUser, String p_msgToSend){
		System.out.println("p_serviceId" + p_serviceId + "String p_fromUser"
				+ p_fromUser + "p_toUser" + p_toUser + "p_msgToSend"
				+ p_msgToSend);
		if(p_toUser.indexOf("@")!=-1){
			int index=p_toUser.indexOf("@");
			p_toUser=p_toUser.substring(0, index);
		}
		p_msgToSend = StringUtil.escapeText(p_msgToSend, false);
		StringBuffer sendMsg = new StringBuffer();
		sendMsg.append(p_serviceId).append("Ø")
		.append(p_fromUser).append("@chat.example").append("Ø").append(p_toUser).append("Ø");
		String msg = StringUtil.escapeText(p_msgToSend);
		System.out.println("*******************t_message "+msg);
		sendMsg.append(msg);
		m_imSession.sendRequest(20, sendMsg.toString());
		sendMsg.delete(0, sendMsg.length());
		
	}

	/**
	 * Request 14 with the Base64 stanza built by makeFileTransferStanza.
	 */
	public void sendFile(String p_serviceId, String p_fromUser, byte[] p_file_data) {
		m_imSession.sendRequest(14, makeFileTransferStanza(
				p_serviceId, p_fromUser, p_file_data));
	}

	/**
	 * Request 12: XMPP protocol id, then the given service id, target user and new nickname, with
	 * no closing 'Þ'.
	 */
	public void sendChangeNickRequest(String p_serviceId, String p_toUser,
			String p_msgToSend) {
		StringBuffer sendMsg = new StringBuffer();
		sendMsg.append(ProtocolConfig.xmppProtocol).append("Ø");
		sendMsg.append(p_serviceId).append("Ø").append(p_toUser)
		.append("Ø");
		sendMsg.append(p_msgToSend);
		m_imSession.sendRequest(12, sendMsg
				.toString());
	}

	/**
	 * Send Add Buddy Request
	 * 
	 * @param p_serviceId
	 * @param p_userName
	 * @param p_remoteUser
	 * @param p_aliasName
	 * @param p_GroupName
	 */
	public void sendRequest(Object p_serviceId, String p_userName,
			String p_remoteUser, String p_aliasName, String p_GroupName) {
		try {

			StringBuffer p_stanzaParam = new StringBuffer();
			System.out.println("p_group!!!: " + p_GroupName);
			if (p_serviceId.equals(ProtocolConfig.xmppProtocol)) {
				p_stanzaParam.append(p_serviceId).append("Ø");
				p_stanzaParam.append(p_userName).append("Ø")
				.append(p_remoteUser).append("Ø");
				p_stanzaParam.append(p_aliasName).append("Ø").append(
						p_GroupName)
						.append("Ø");
				p_stanzaParam.append("add");
			} else {
				p_stanzaParam.append(p_serviceId).append("Ø");
				p_stanzaParam.append(p_userName).append("Ø").append(
						p_remoteUser).append("Ø");
				p_stanzaParam.append(p_aliasName).append("Ø").append(
						p_GroupName).append("Ø");
				p_stanzaParam.append("add");
			}

			System.out.println("t_stanzaParam: " + p_stanzaParam.toString());

			m_imSession.sendRequest(8, p_stanzaParam
					.toString());
			p_stanzaParam.delete(0, p_stanzaParam.length());
		} catch (Exception e) {
			System.out.println("Inside SendRequest: "+e);
		}
	}

	/**
	 * Send Remove buddy request to the server
	 * 
	 * @param p_serviceId
	 * @param p_accountName
	 * @param p_buddyNode
	 * 
	 */
	public void removeBuddy(String p_serviceId, String p_accountName,
			FormItem p_buddyNode, String p_matchingContact) {
		StringBuffer p_stanzaParam = new StringBuffer();

		p_stanzaParam.append(p_serviceId).append("Ø").append(p_accountName)
		.append("Ø");
		p_stanzaParam.append(p_buddyNode.getSortKey()).append("Ø");
		p_stanzaParam.append(p_matchingContact).append("Ø");
		p_stanzaParam.append("remove");

		m_imSession.sendRequest(9, p_stanzaParam
				.toString());
		p_stanzaParam.delete(0, p_stanzaParam.length());

	}
	/**
	 * Request 23, same layout as removeBuddy with action "block".
	 */
	public void blockedBuddy(String p_serviceId, String p_accountName,
			FormItem p_buddyNode, String p_matchingContact) {
		StringBuffer p_stanzaParam = new StringBuffer();

		p_stanzaParam.append(p_serviceId).append("Ø").append(p_accountName)
		.append("Ø");
		p_stanzaParam.append(p_buddyNode.getSortKey()).append("Ø");
		p_stanzaParam.append(p_matchingContact).append("Ø");
		p_stanzaParam.append("block");

		m_imSession.sendRequest(23, p_stanzaParam
				.toString());
		p_stanzaParam.delete(0, p_stanzaParam.length());

	}
	
	/**
	 * Request 24, same layout with action "unblock".
	 */
	public void unblockedBuddy(Object  p_serviceId, String p_accountName,
			FormItem p_buddyNode, String p_matchingContact) {
		StringBuffer p_stanzaParam = new StringBuffer();

		p_stanzaParam.append(p_serviceId).append("Ø").append(p_accountName)
		.append("Ø");
		p_stanzaParam.append(p_buddyNode.getSortKey()).append("Ø");
		p_stanzaParam.append(p_matchingContact).append("Ø");
		p_stanzaParam.append("unblock");

		m_imSession.sendRequest(24, p_stanzaParam
				.toString());
		p_stanzaParam.delete(0, p_stanzaParam.length());

	}
	
	/**
	 * Send the Logout Request to the Server
	 * 
	 * @param p_vecServices
	 */
	public void logout(Vector p_vecServices) {	
		logoutflag = true;
		StringBuffer sendMsg = new StringBuffer();
		pendingLogoutCount = p_vecServices.size();
		for (int i = 0; i < pendingLogoutCount; i++) {
			Object p_serviceName = p_vecServices.elementAt(i);
			m_contactsIMMgr.contactListScreen.refreshSessionsFor(p_serviceName);

			FormItem t_serviceNode = this.getServiceNode(p_serviceName);
			sendMsg.append(p_serviceName.toString()).append("Ø").append(
					this.getUsername(p_serviceName));
			sendMsg.append("Þ");
			m_contactList.removeElement(t_serviceNode);
		}
		m_imSession.sendRequest(7, sendMsg.toString());

		if (m_contactList.isEmpty()) {
			this.showServiceSelectorUI();
		} else {
			pendingLogoutCount = 0;
			switchToContactsUI();
		}
		
		sendMsg.delete(0, sendMsg.length());
		p_vecServices.removeAllElements();
	}


	/**
	 * A new registration screen is built on each call.
	 */
	public void displayRegistrationUI() {
		System.out.println("TESTER IN MUNDU LITE displayRegistrationUI() 1");
		registrationScreen = new RegistrationScreen();
		System.out.println("TESTER IN MUNDU LITE displayRegistrationUI() 2");
		registrationScreen.buildUi();
		System.out.println("TESTER IN MUNDU LITE displayRegistrationUI() 3");
		this.switchToScreen(registrationScreen);
		System.out.println("TESTER IN MUNDU LITE displayRegistrationUI() 4");
	}
	/**
	 * The form is given the country code and number joined, e.g. "91" and "98765" become
	 * "9198765".
	 */
	public void displayVerificationUI(String countryCode, String mobileNo) {
		verificationScreen = new VerificationScreen(countryCode + mobileNo);
		verificationScreen.buildForm();
		this.switchToScreen(verificationScreen);

	}

	/**
	 * Passes the details to RegistrationClient.
	 */
	public void requestRegistration(String name, String mobileNo,
			String nickName) {
		registrationRequester.register(name, mobileNo, nickName);

	}

	public void requestVerification(String name, String verificationCode) {
		registrationRequester.verify(name, verificationCode);

	}

	/**
	 * Stores the password for makeLoginStanza. It makes sure the IM manager, list and contact
	 * screen exist, resets the view mode, sets the list as the screen's roots and loads contacts
	 * before connecting.
	 */
	public void requestLogin(String password) {
		this.loginPassword = password;
		if (this.m_contactsIMMgr == null || this.m_contactList == null) {
			this.m_contactsIMMgr = new IMManager();
			if (m_contactList == null) {
				m_contactList = new Vector();
			}

		}
		if (m_contactsIMMgr.contactListScreen == null) {
			m_contactsIMMgr.contactListScreen = new ContactListScreen(
					m_contactsIMMgr);
		}
		m_contactsIMMgr.contactListScreen.clearViewMode(0);
		m_contactsIMMgr.contactListScreen.setRootNodes(m_contactList);
		m_contactsIMMgr.contactListScreen.loadContacts();
		this.connectSession();
	}

	/**
	 * On the first login of a run, alert 80 (auto-accept) is raised before the contact screen is
	 * shown.
	 */
	public void displayContactUIScreen() {
		if (this.m_contactsIMMgr == null) {
			this.m_contactsIMMgr = new IMManager();
		}

		if (m_controller.isFirstLogin) {
			m_controller.isFirstLogin = false; // asked once, not again at each re-login of this run
			m_controller.wizardAutoAcceptRequest();
		}
		if (m_contactsIMMgr.contactListScreen == null) {
			m_contactsIMMgr.contactListScreen = new ContactListScreen(
					m_contactsIMMgr);
		}
		m_contactsIMMgr.contactListScreen.showContactUI();
		m_controller.switchToScreen(m_contactsIMMgr.contactListScreen);
	}

	/**
	 * Login record: "ums Ø normalized user Ø hex digest Ø false Ø Ø Þ", with the two empty fields
	 * taken from UiStrings.EMPTY. The digest is taken from the loginPassword field, encoded with
	 * getBytes' platform default charset.
	 */
	public String makeLoginStanza(String p_loginPassword) {
		StringBuffer p_stanzaParam = new StringBuffer();
		p_stanzaParam.append("ums").append("Ø");
		p_stanzaParam.append(StringUtil.normalizeName(getUsername())).append(
		"Ø");
		// the stored login password is sent as a 16-byte digest in hex
		byte[] tempPassword = loginPassword.getBytes();
		Digest128 passwordHash = new Digest128();
		passwordHash.update(tempPassword, 0, tempPassword.length);
		byte[] passhashnew = new byte[16];
		passwordHash.finish(passhashnew, 0);		

		String passHashNew = Digest128.toHex(passhashnew);
		p_stanzaParam.append(passHashNew).append("Ø");
		p_stanzaParam.append("false").append("Ø");
		p_stanzaParam.append(UiStrings.EMPTY).append("Ø");
		p_stanzaParam.append(UiStrings.EMPTY).append("Þ");
		return p_stanzaParam.toString();
	}
	
	/**
	 * Builds the acknowledgement "ums Ø user@domain Ø id Ø number Þ" and sends it at once as
	 * request 25, creating a session if none exists.
	 */
	public void makeMessageAckStanza(String messageId, String messageNum) {
		StringBuffer p_stanzaParam = new StringBuffer();
		p_stanzaParam.append("ums").append("Ø");
		p_stanzaParam.append(getUsername()).append("@chat.example").append("Ø");
		p_stanzaParam.append(messageId).append("Ø");
		p_stanzaParam.append(messageNum).append("Þ");
		if(m_imSession == null){
			m_imSession = new IMSession();
		}
		m_imSession.sendRequest(25, p_stanzaParam.toString());
		
		
		
	}
	
	/**
	 * File upload stanza: sender, destination, p_from, the length of the Base64 text, the action
	 * "geturl", then the Base64 data. The length counts encoded characters; 3 bytes encode to 4
	 * characters, so "4" is written. The destination comes from the contact screen's fileTarget
	 * and depends on m_file_opCode.
	 */
	public String makeFileTransferStanza(String p_to, String p_from , byte[] fileData)
	{
		StringBuffer t_stanzaParam=new StringBuffer();
		String t_data=new String(Base64Util.encode(fileData));
		
		t_stanzaParam.append("ums").append("Ø");
		t_stanzaParam.append(StringUtil.normalizeName
				(getUsername())).append("@chat.example").append("Ø");
		// destination of the user
		if(m_file_opCode==2){
			t_stanzaParam.append(m_controller.m_contactsIMMgr.contactListScreen.fileTarget.getSortKey()).append("Ø");	
		}else{
		t_stanzaParam.append(m_controller.m_contactsIMMgr.contactListScreen.fileTarget.sortKey).append("@chat.example").append("Ø");
		}

		t_stanzaParam.append(p_from).append("Ø");
		t_stanzaParam.append(t_data.length()).append("Ø");		
		t_stanzaParam.append("geturl").append("Ø");
		t_stanzaParam.append(t_data).append("Ø");		
		return t_stanzaParam.toString();
	}
	
	/**
	 * Sends the uploaded file's URL with action "sendurl". For a non-conference target p_to must
	 * contain '@', because it is cut at that index. For a room the conference domain is cut from
	 * the target's sort key. A recipient who is neither a favorite nor in a group gets the URL by
	 * SMS; otherwise the stanza goes as request 14.
	 */
	public void makeFileTransferStanzaForSendingURL(String p_to, String TxId, String p_from, String url){
		StringBuffer sendMsg=new StringBuffer();
		sendMsg.append("ums").append("Ø");
		sendMsg.append(StringUtil.normalizeName
				(getUsername())).append("@chat.example").append("Ø");
		if(p_to.indexOf("@muc.chat.example")==-1){
			int index=p_to.indexOf("@");			
			p_to=p_to.substring(0, index);
			sendMsg.append(m_controller.m_contactsIMMgr.contactListScreen.fileTarget.sortKey).append("@chat.example").append("Ø");
		}else{
		 	if(m_controller.m_contactsIMMgr.contactListScreen.fileTarget.sortKey.indexOf("@muc.chat.example")!= -1){ 
				int index=m_controller.m_contactsIMMgr.contactListScreen.fileTarget.sortKey.indexOf("@muc.chat.example");			
				String conf_dest= m_controller.m_contactsIMMgr.contactListScreen.fileTarget.sortKey.substring(0, index);
				sendMsg.append(conf_dest).append("Ø");
			}else{
		 		sendMsg.append(m_controller.m_contactsIMMgr.contactListScreen.fileTarget.sortKey).append("Ø");
		 	}
		}
		sendMsg.append(TxId).append("Ø");
		sendMsg.append(p_from).append("Ø");
		sendMsg.append("sendurl").append("Ø");
		sendMsg.append(url).append("Ø");
			    
		// recipients not in the contact list get the link by SMS
		if (!(m_contactsIMMgr.contactListScreen.isFavorite(ProtocolConfig.umsProtocol,p_to) || 
				m_contactsIMMgr.contactListScreen.hasGroupEntry(ProtocolConfig.umsProtocol, p_to))) {
			sendSMS(p_to, StringUtil.cleanText(url)); 
		} else {
			m_imSession.sendRequest(14, sendMsg.toString());
		}
		
	}
	
	/**
	 * Reads XML tags until readNextTag returns 0 and acts on the first "verification" tag. A
	 * "failure" type shows alert 75. Any other type reads the password attribute; if present the
	 * app logs in with it, then saves the registration as verified with that password as access
	 * code. The record is written from the countryCode and mobileNo fields, not the arguments.
	 */
	public void responseOfVerification(String p_countryCode, String p_mobileNo,
			byte[] responseData) {

		try {
			System.out.println("TESTER IN MUNDU LITE responseOfVerification() 1 : "+responseData);

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					responseData);
			XmlReader xmlReader = new XmlReader(byteArrayInputStream);
			int nextTag = xmlReader.readNextTag();
			String password = null;
			while (nextTag != 0) {

				String tagName = xmlReader.getTagName();
				System.out.println("TESTER IN UNIVERSAL IM MIDLET responseOfVerification() 2 : "+tagName);
				if (tagName.equals("verification")) {
					System.out.println("TESTER IN UNIVERSAL IM MIDLET responseOfVerification() 4 : "+tagName);
					String type = xmlReader
							.getAttribute("type");
					System.out.println("TESTER IN UNIVERSAL IM MIDLET responseOfVerification() 5 : "+type);
					if (type.equals("success")) {
					} else if (type.equals("failure")) {
						ChoiceMenu t_menu = null;
						t_menu = new ChoiceMenu(null);
						t_menu.addItem(UiStrings.OK);
						m_controller.showAlert((byte) 75,
								"Verification Failed. Please try again.", t_menu,
								m_controller, UiStrings.OK, UiStrings.CANCEL,null);
						return;
					}
					password = xmlReader.getAttribute("password");
					if (password != null) {
						requestLogin(password);

						writeRegistrationDetailsInRecordStore(countryCode,
								mobileNo, true,
								isCountrySupportedForSendingVerificationCodeSMS,
								keyForUserWhereSMSSendingNotSupported,password ,
								isSplashScreenShown, nick);
						
						System.out.println("TESTER IN UNIVERSAL IM MIDLET responseOfVerification() PASSWORD received");
						return;
					}
					return;
				}

				nextTag = xmlReader.readNextTag();
			}

		} catch (IOException io) {
			io.printStackTrace();
		}

	}

	/**
	 * Acts on the first "registration" tag. A key without a delivery attribute means the code
	 * can't be sent by SMS: the key is decoded, XOR-ed with StringUtil.keyBytes, shown in alert
	 * 72, and the verification form opens. Otherwise key and delivery are kept, or both cleared,
	 * and the type decides: success stores details, opens verification, pauses one second, then
	 * shows alert 71; failure gives alert 74; invalid gives alert 79.
	 */
	public void responseOfRegistration(String countryCode, String mobileNo,
			String nick, byte[] bytes) {
		try {
			String strtest = new String(bytes);
			System.out.println("TESTER IN UNIVERSAL IM MIDLET responseOfRegistration() : "+strtest);

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					bytes);
			XmlReader xmlReader = new XmlReader(byteArrayInputStream);
			int nextTag = xmlReader.readNextTag();
			while (nextTag != 0) {

				String tagName = xmlReader.getTagName();
				if (tagName.equals("registration")) {

					String keyElement = xmlReader
							.getAttribute("key");
					String deliveryReportStatus = xmlReader
							.getAttribute("delivery");
					if((keyElement!=null) && (deliveryReportStatus==null)){
						isCountrySupportedForSendingVerificationCodeSMS = false;
					byte[] temp = StringUtil.decodeToBytes(keyElement);
					byte[] keyBytes = StringUtil.xorBytes(temp, StringUtil.keyBytes);
						keyForUserWhereSMSSendingNotSupported = new String(keyBytes);
						deliveryReportForUserWhereSMSSendingNotSure=UiStrings.EMPTY;
						storeRegistrationDetails(countryCode, mobileNo, nick);
						ChoiceMenu t_menu = null;
						t_menu = new ChoiceMenu(null);
						t_menu.addItem(UiStrings.OK);

						StringBuffer alerttext = new StringBuffer();
						alerttext.append(UiStrings.SMS_VERIFY_PREFIX).append(
								keyForUserWhereSMSSendingNotSupported).append(UiStrings.SMS_VERIFY_SUFFIX);

						m_controller.showAlert((byte) 72, alerttext
								.toString(), t_menu, m_controller, UiStrings.OK, UiStrings.CANCEL,null);
						this.displayVerificationUI(countryCode, mobileNo);
						return;    
						    
					}else {
						isCountrySupportedForSendingVerificationCodeSMS=true;
						if(keyElement!=null && deliveryReportStatus!=null){
							
							deliveryReportForUserWhereSMSSendingNotSure = deliveryReportStatus;
						byte[] temp = StringUtil.decodeToBytes(keyElement);
						byte[] keyBytes = StringUtil.xorBytes(temp, StringUtil.keyBytes);
						keyForUserWhereSMSSendingNotSupported = new String(keyBytes);
						}else{
							keyForUserWhereSMSSendingNotSupported=UiStrings.EMPTY;
							deliveryReportForUserWhereSMSSendingNotSure=UiStrings.EMPTY;
						}

					String type = xmlReader
							.getAttribute("type");
						 System.out.println("TESTER IN UNIVERSAL IM MIDLET responseOfRegistration() 1677 : "+type);
					if (type.equals("success")) {
						storeRegistrationDetails(countryCode, mobileNo, nick);

						this.displayVerificationUI(countryCode, mobileNo);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						ChoiceMenu t_menu = null;
						t_menu = new ChoiceMenu(null);
						t_menu.addItem(UiStrings.OK);
						m_controller.showAlert((byte) 71, 
								UiStrings.SMS_ACTIVATION_NOTICE, t_menu
								, m_controller, UiStrings.OK,UiStrings.CANCEL ,null);

						return;
					} else if (type.equals("failure") || type.equals("invalid")) {

						if (alertDialog == null) {
							alertDialog = new ChoiceMenu(null);
						}
						alertDialog.clearAll();
						alertDialog.addItem(UiStrings.OK);
						if(type.equals("failure"))
						{
						m_controller.showAlert((byte) 74,
								"Registration Failed. Please try again.",
								alertDialog, m_controller, UiStrings.OK,
								UiStrings.CANCEL,null);
						}
						else if(type.equals("invalid"))
						{
							m_controller.showAlert((byte) 79,
									"Please enter valid mobile number.",
									alertDialog, m_controller, UiStrings.OK,
									UiStrings.CANCEL,null);
						}

					} 				
					return;
					}
				}

				nextTag = xmlReader.readNextTag();
			}

		} catch (IOException io) {
			io.printStackTrace();
		}
	}
	/**
	 * countryCode is stored normalized, but rawUsername joins the raw code and number. The record
	 * is written unverified with an empty access code.
	 */
	public void storeRegistrationDetails(String p_countryCode,
			String p_mobileNo, String nick) {
		countryCode = StringUtil.normalizeName(p_countryCode);
		this.mobileNo = p_mobileNo;
		rawUsername = p_countryCode + p_mobileNo;
		this.nick = nick;

		writeRegistrationDetailsInRecordStore(countryCode, mobileNo, false,
				isCountrySupportedForSendingVerificationCodeSMS,
				keyForUserWhereSMSSendingNotSupported,UiStrings.EMPTY, isSplashScreenShown, nick);
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	/**
	 * Normalized on every call from rawUsername.
	 */
	public String getUsername() {
		return StringUtil.normalizeName(rawUsername);
	}

	/**
	 * Makes sure the service list (UMS only), contact list and login manager exist; existing
	 * objects are kept.
	 */
	public void populateServicesVector() {
		if (supportedServices == null) {
			supportedServices = new Vector();

			supportedServices.addElement(ProtocolConfig.umsProtocol);

		}// end of if part

		if (m_contactList == null) {

			m_contactList = new Vector();

		}// end of m_contactList

		if (m_loginMgr == null) {

			m_loginMgr = new LoginManager();

		}// end of m_loginMgr	
	}

	/**
	 * Only makes sure the same three objects exist; it changes no screen.
	 */
	public void showServiceSelectorUI() {
		if (supportedServices == null) {
			supportedServices = new Vector();

			supportedServices.addElement(ProtocolConfig.umsProtocol);

		}// end of if part

		if (m_contactList == null) {

			m_contactList = new Vector();

		}// end of m_contactList

		if (m_loginMgr == null) {

			m_loginMgr = new LoginManager();

		}// end of m_loginMgr

	}

	/**
	 * Sends logout request 7 for every logged-in service, built from the end of the list, without
	 * waiting for acknowledgements, then ends the MIDlet.
	 */
	private void logoutAndExit() {
		Vector connectedServices = getLoggedInServices();
		if (connectedServices != null && connectedServices.size() != 0) {
			StringBuffer sendMsg = new StringBuffer();
			this.pendingLogoutCount = connectedServices.size();
			int i = this.pendingLogoutCount;
			while (--i >= 0) {
				Object p_serviceName = connectedServices.elementAt(i);
				FormItem t_serviceNode = this.getServiceNode(p_serviceName);
				sendMsg.append(p_serviceName.toString()).append("Ø").append(
						this.getUsername(p_serviceName));
				sendMsg.append("Þ");
				m_contactList.removeElement(t_serviceNode);
			}
			m_imSession.sendRequest(7, sendMsg.toString());
			sendMsg.delete(0, sendMsg.length());
			connectedServices.removeAllElements();
		}
		this.destroyApp(true);

	}

	public void onLoginNetworkError() {
		this.destroyApp(true);
	}

	/**
	 * Creates the login manager if needed and shows its login screen.
	 */
	final void handleLoginEvent() {
		try {
			if (m_loginMgr == null) {
				m_loginMgr = new LoginManager();
			}
			
			m_loginMgr.showLoginScreen(true);
		} catch (Exception ex) {
			Logger.log("UIController handleEvent Exception "
					+ ex.getMessage());
		}
	}

	/**
	 * Clears cancelFlag and makes sure the list, IM manager and preference manager exist. A new
	 * session is initialised at once. An existing session with logouts still pending is handed to
	 * SessionWaitThread instead of being initialised here.
	 */
	final void connectSession() {

		cancelFlag = false;
		
		if (m_contactList == null) {
			m_contactList = new Vector();
		}
		if (m_contactsIMMgr == null) {
			m_contactsIMMgr = new IMManager();
		}
		if (m_preferenceManager == null) {
			m_preferenceManager = new PreferenceManager();

		}
		if (m_imSession == null) {
			m_imSession = new IMSession();
			if (m_preferenceManager == null) {
				m_preferenceManager = new PreferenceManager();

			}
			m_imSession.initialiseSession();

		} else {
			// logouts still pending: start the session from a separate thread
			if(pendingLogoutCount>0){
				SessionWaitThread t =new SessionWaitThread(this);
				t.start();
			}else{
				m_imSession.initialiseSession();
			}
		}
	}

	/**
	 * Sends the device contact list only when the screen marks it dirty, and clears the mark
	 * afterwards.
	 */
	public void setPhoneListRequest() {
		SortedVector addBuddyVector = m_contactsIMMgr.contactListScreen
		.getContactList();
		if (m_controller.m_contactsIMMgr.contactListScreen.isContactListDirty()) {
			sendContactListToServer(addBuddyVector);
			m_controller.m_contactsIMMgr.contactListScreen
			.setContactListDirty(false);
		}

	}

	/**
	 * Turns Vector.toString output into a comma list. "[a, b, c]" split on spaces and rejoined
	 * gives "[a,b,c]", and the text between the brackets, "a,b,c", is sent. Spaces inside names
	 * are removed as well. makePhoneListRequest drops the request when there is no session.
	 */
	public void sendContactListToServer(Vector p_contactList) {
		String t_list = p_contactList.toString();
		String[] array = StringUtil.split(t_list, " ");
		StringBuffer t_buff = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			t_buff.append(array[i]);
		}
		String t_listTemp = t_buff.toString();

		StringBuffer t_data = new StringBuffer();
		t_data.append(ProtocolConfig.umsProtocol).append("Ø");
		t_data.append(m_controller.getUsername())
		.append("Ø");
		t_data.append("plain").append("Ø");
		t_data.append(
				t_listTemp.substring(t_listTemp.indexOf("[") + 1, t_listTemp
						.indexOf("]"))).append("Þ");
		/** Call to add contact list */
		m_controller.makePhoneListRequest(t_data.toString());
	}

	/**
	 * Sends request 1 with the login stanza built from loginPassword.
	 */
	public void sendLoginStanza() {
		System.out.println("sendLoginStanza called");
		StringBuffer sendMsg = new StringBuffer();
				m_imSession.sendRequest(1,
						makeLoginStanza(
								loginPassword));
		sendMsg.delete(0, sendMsg.length());
	}

	/**
	 * The roster has arrived: the service node is shown and enabled, which is what
	 * getLoggedInServices tests, and it is labelled with the mobile number when known. Only
	 * ClassCastException is caught.
	 */
	public void rosterReceived(FormItem calledForServiceNode) {
		try {
			FormItem t_serviceNode = calledForServiceNode;
			t_serviceNode.setHidden(false);
			t_serviceNode.setEnabled(true);
			if (getMobileNo() != null) {
				t_serviceNode.setDisplayText(getMobileNo());
			}

			IMManager contactListMgr = this.m_contactsIMMgr;
			if (objVformCanvas.getView() instanceof ContactListScreen)
				contactListMgr.contactListScreen.updateMenu();
			this.m_contactsIMMgr.resetContactListScreen();
		} catch (ClassCastException e) {	
			Logger
			.log("UIController MunduGlobals.EventIds.EVENT_ID_ROSTER_RECEIVED Exception "
					+ e.getMessage());
		}
	}

	/**
	 * A new login manager opens through show(); an existing one reopens its login screen.
	 */
	final void startLoginManager() {
		try {
			if (m_loginMgr == null) {
				m_loginMgr = new LoginManager();
				m_loginMgr.show();
			} else {
				m_loginMgr.showLoginScreen(false);

			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Every service uses the same account name.
	 */
	public String getUsername(Object serviceName) {
		return getUsername();
	}

	/**
	 * Only VContainer views are shown; null and other objects are ignored.
	 */
	public void switchToScreen(Object canvas) {
		if (canvas == null)
			return;

		if (canvas instanceof VContainer) {
			objVformCanvas.setView((VContainer) canvas);
			m_display.setCurrent(objVformCanvas);		
		}		
	}

	/**
	 * Alert 86 with a single OK item.
	 */
	public void displayInfoAlert(String alertMsg) {

		try {
			ChoiceMenu t_menu = new ChoiceMenu(null);
			t_menu.addItem(UiStrings.OK);
			m_controller.showAlert((byte) 86, alertMsg, t_menu,
					m_controller, UiStrings.OK, 
					UiStrings.CANCEL, null);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * The menu depends on the type: 87 gets Accept/Deny, the listed types get OK, and 94 or 96 get
	 * Yes/No. Any other type is shown with an empty menu.
	 */
	public void displayConferenceAlert(byte p_alertType, String p_message, Vector p_data) {

		try {
			ChoiceMenu t_menu = new ChoiceMenu(null);
			if(p_alertType == 87) {
				t_menu.addItem(UiStrings.ACCEPT);
				t_menu.addItem(UiStrings.DENY);
			}
			else if (p_alertType == 101 
					|| p_alertType == 88
					|| p_alertType == 90 
					|| p_alertType == 89 
					|| p_alertType == 91
					|| p_alertType == 93
					|| p_alertType == 95
					|| p_alertType == 97
					|| p_alertType == 98
					|| p_alertType == 99
					|| p_alertType == 100
					|| p_alertType == 92
					|| p_alertType == 102
					){
				t_menu.addItem(UiStrings.OK);
			}
			else if (p_alertType == 94
					|| p_alertType == 96 
					){
				t_menu.addItem(UiStrings.YES);
				t_menu.addItem(UiStrings.NO);

			}
			m_controller.showAlert(p_alertType, p_message, t_menu,
					m_controller, UiStrings.OK,
					UiStrings.CANCEL, p_data);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * New vector of service ids whose nodes are enabled; null only when the list itself is null.
	 */
	public Vector getLoggedInServices() {
		if (m_contactList == null) {
			return null;
		}
		Vector vList = null;
		int count = m_contactList.size();
		vList = new Vector(count, 1);
		for (int i = 0; i < count; i++) {
			FormItem t_slServiceNode = (FormItem) m_contactList.elementAt(i);

			if (t_slServiceNode.isEnabled()) {
				vList.addElement(t_slServiceNode.getServiceId());
			}
		}
		return vList;
	}

	/**
	 * New vector of service ids whose nodes return true from initDefaults; null only when the list
	 * is null.
	 */
	public Vector getLoggingInServices() {
		if (m_contactList == null) {
			return null;
		}
		Vector vList = null;
		int count = m_contactList.size();
		vList = new Vector(count, 1);
		for (int i = 0; i < count; i++) {
			FormItem t_slServiceNode = (FormItem) m_contactList.elementAt(i);

			if (t_slServiceNode.initDefaults()) {
				vList.addElement(t_slServiceNode.getServiceId());
			}
		}
		return vList;
	}
	/**
	 * The number is passed to setupForm: authFailed passes 1, onLoginSuccess passes 2. The form is
	 * submitted before it is shown.
	 */
	public void switchToMunduSMSLoginUI(int number) {
		
		if (smsLoginScreen ==null) {
			smsLoginScreen =new LoginScreen();
		}
		
		smsLoginScreen.setupForm(number);
		smsLoginScreen.submit();
		m_controller.switchToScreen(smsLoginScreen);
	}
	

	public void switchToMunduSMSUI() {}

	public void switchToContactsUI() {

		if (m_contactsIMMgr != null) {
			m_contactsIMMgr.openContactList();
		}
	}

	public void pauseApp() {

	}

	/**
	 * Ends the MIDlet at once; no logout is sent here.
	 */
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
		

	}

	/**
	 * Full teardown: the list is emptied, the IM manager and login manager are cleared and
	 * dropped, and the session is reset and dropped. m_imSession must be non-null on entry. The
	 * auth token and user name in ProtocolConfig are blanked.
	 */
	private void cleanupSession() {
		System.out.println("&*******cleanup");
		
		if (m_contactList != null) {
			m_contactList.removeAllElements();

		}

		if (m_contactsIMMgr != null) {
			m_contactsIMMgr.clearAll();
			m_contactsIMMgr = null;

		}
		if (m_loginMgr != null) {
			m_loginMgr.cleanup();
			m_loginMgr = null;

		}
		m_imSession.reset();
		m_imSession = null;

		this.pendingLogoutCount = 0;
		ProtocolConfig.authToken = "";
		ProtocolConfig.userName = "";
	}

	/**
	 * Marks the canvas paused, shows it briefly, then calls setCurrent(null), which in MIDP asks
	 * for the MIDlet to be moved to the background.
	 */
	public void minimizeApplication() {

		try {
			System.out.println("Inside minimizeApplication");
			objVformCanvas.setPaused(true);
			m_display.setCurrent(objVformCanvas);
			Thread.sleep(100);			
			m_display.setCurrent(null);
		} catch (Exception ex) {
			Logger
			.log("minimizeApplication :: InterruptedException "
					+ ex.getMessage());
		}
	}

	final void setPreferenceValue(Object calledFor) {
		if (m_preferenceManager == null){
			m_preferenceManager = new PreferenceManager();
		}
		m_preferenceManager.showScreen(calledFor);	
	}

	/**
	 * Vibrates for 500 ms and always returns true.
	 */
	final boolean vibrateDevice() {
		synchronized (this) {

			m_display.vibrate(500);

		}
		return true;
	}

	static boolean isCanvasMinimizable() {
		
		return objVformCanvas.isPaused();

	}

	/**
	 * Only plays the preference alert; exceptions are printed.
	 */
	final void savePreferences() {
		try {

			m_preferenceManager.playAlert();

		} catch (Exception m_preference_excp) {

			m_preference_excp.printStackTrace();

		}
	}

	/**
	 * Shows the alert only for type 27 while a service is logged in. Its OK choice leads to
	 * logoutAndExit in commandAction. m_contactList must not be null.
	 */
	public void on_OutofMemorry_Error(byte alertType, String alertMsg) {
		Vector connected_Service_list = this.getLoggedInServices();
		Vector logging_Service_list = this.getLoggingInServices();
		if (!(connected_Service_list.isEmpty()) && alertType == 27) {
			try {
				if (alertDialog == null) {
					alertDialog = new ChoiceMenu(null);
				}
				alertDialog.clearAll();
				alertDialog.addItem(UiStrings.OK);
				objVformCanvas.showAlert(alertType, alertMsg,
						alertDialog, this, null, null,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Type 21 with a live service and no cancel starts reconnecting. The connection monitor
	 * starts, the session is stopped step by step (each step's failure ignored), and every service
	 * is emptied, disabled and labelled "Reconnecting". Otherwise every logged-in and logging-in
	 * service is removed, newest first. The alert is then shown unless the request was cancelled
	 * and nothing was logging in; that check uses the list read before the removals.
	 */
	public void onError(byte alertType, String alertMsg) {
		Vector connected_Service_list = this.getLoggedInServices();

		Vector logging_Service_list = this.getLoggingInServices();//if login is in progress process is not complete yet
		if (!(connected_Service_list.isEmpty())
				&& !cancelFlag
				&& alertType == 21) {
			ConnectionMonitor m = ConnectionMonitor.getInstance();
			m.start(this);
			
			pendingLogoutCount = 0;
				
			try{
				try{
					m_imSession.stopListen();
				}catch(Exception e){}
				try{
					m_imSession.stopPolling();
				}catch(Exception e){}
				try{
					m_imSession.resetCookie();
				}catch(Exception e){}
				try{
					m_imSession.resetBoxId();
				}catch(Exception e){}
				try{
					m_imSession.reset();
				}catch(Exception e){}
				
			}catch (Exception e){}
			
			for (int i = 0; i < m_contactList.size(); i++) {
				FormItem t_serviceNode = (FormItem) m_contactList.elementAt(i);
				t_serviceNode.children.removeAllElements();
				t_serviceNode.setEnabled(false);
				t_serviceNode.setHidden(false);

				setLoginStatus(t_serviceNode.getServiceId().toString(),
						"Reconnecting");
			}
			
			switchToContactsUI();			
			IMManager mgr = this.m_contactsIMMgr;
			try{
				mgr.onConnectionLost();
				return;
			}catch(Exception e)
			{
				return;
			}
		}

		else if (!(connected_Service_list.isEmpty())) {
			for (int j = connected_Service_list.size() - 1; j >= 0; j--) {
				removeService(connected_Service_list.elementAt(j).toString());
			}

		}
		if (!(logging_Service_list.isEmpty())) {
			for (int j = logging_Service_list.size() -1; j >= 0; j--) {
				removeService(logging_Service_list.elementAt(j).toString());
			}

		}
		if (!cancelFlag || (logging_Service_list.size()>0)) {
			

			try {
				if (alertDialog == null) {
					alertDialog = new ChoiceMenu(null);
				}
				alertDialog.clearAll();
				alertDialog.addItem(UiStrings.OK);
				objVformCanvas.showAlert(alertType, alertMsg,
						alertDialog, this, null, null,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * CR-LF pairs become spaces before the text is shown in alert 86.
	 */
	public void onError(String alertMsg) {
		

		alertMsg = StringUtil.replaceAll(alertMsg, "\r\n", UiStrings.SPACE);		
		displayInfoAlert(alertMsg);

	}

	/**
	 * True restarts the session; false with an error removes every service. The connection monitor
	 * is stopped in all cases.
	 */
	public void onNotify(boolean toShow, boolean isError) {

		if (toShow == true) {
			connectSession();
		} else if (toShow == false && isError) {
			// removeService takes the node out of m_contactList, so the first node is removed until
			// the list is empty; the count bounds the loop should a node stay.
			for (int n = m_contactList.size(); n > 0 && !m_contactList.isEmpty(); n--) {
				FormItem t_serviceNode =  (FormItem) m_contactList.elementAt(0);
				
				this.removeService(t_serviceNode.getServiceId());
			}
		}
		
		ConnectionMonitor.getInstance().stop();
	}



	/**
	 * dataVector is [service, label]. A label with '@' keeps the part before it; one with a space
	 * uses the last word as id and keeps the whole label as alias; otherwise the label is both.
	 * Example: "Ravi 919800" matches "919800". A known non-favorite node becomes a favorite; an
	 * unknown contact gets a new type-11 node added to favorites, PIM and contacts. Request 8 then
	 * sends "authorize" with the buddy's first group, or the default contacts group.
	 */
	private void acceptAddRequest(final Vector dataVector) {
		try {
			String p_buddyWithAlias = null;	

			String p_service = dataVector.elementAt(0).toString();
			String p_buddy = dataVector.elementAt(1).toString();

			String p_buddyMatch = null;
			if (p_buddy.indexOf("@") != -1) {
				p_buddyMatch = p_buddy.substring(0, p_buddy.indexOf("@"));
				p_buddy = p_buddyMatch;
			} else if (p_buddy.indexOf(" ") != -1) {

				p_buddyWithAlias = p_buddy;
				p_buddyMatch = p_buddy.substring(p_buddy.lastIndexOf(' ') + 1);
			} else {

				p_buddyWithAlias = p_buddy;
				p_buddyMatch = p_buddy;
			}

			FormItem t_name = m_controller.getBuddyNode(p_service, p_buddyMatch);
			
			boolean isFavorite = true;
			isFavorite = m_controller.m_contactsIMMgr.contactListScreen.isFavorite(p_service, p_buddyMatch);				

			if (!isFavorite &&(t_name != null)) {
				m_controller.m_contactsIMMgr.contactListScreen.addFavorite(t_name);

			} else {

				FormItem temp = new FormItem(p_buddyMatch, p_service,11);
				
				if (!isFavorite) {
					temp.setDisplayText(p_buddyWithAlias);
					m_controller.m_contactsIMMgr.contactListScreen.addFavorite(temp);
					ContactListScreen.writeToPIM(temp);
					m_controller.m_contactsIMMgr.contactListScreen.addContact(temp);

				}
			}

			StringBuffer p_stanzaParam = new StringBuffer();
			p_stanzaParam.append(p_service).append("Ø");
			p_stanzaParam.append(this.getUsername()).append("@chat.example").append("Ø");			
			// An '@' label such as "Ravi 919800@host" keeps "Ravi 919800", so the last word is
			// taken here as well.
			if (p_buddyMatch.indexOf(" ") != -1) {
				System.out.println("onUMAcceptAddRequest "+p_buddyMatch.substring(p_buddyMatch.lastIndexOf(' ') + 1));
				String temp = p_buddyMatch.substring(p_buddyMatch.lastIndexOf(' ') + 1);
				System.out.println("onUMAcceptAddRequest "+temp);
				p_stanzaParam.append(temp).append("@chat.example").append("Ø");
			} else {								
				p_stanzaParam.append(p_buddyMatch).append("@chat.example").append("Ø");
			}
			String t_group = null;
			Vector node = getGroupNodesForBuddy(p_service, p_buddy);

			if (node == null) {
				t_group = UiStrings.CONTACTS;
			} else {
				t_group = node.elementAt(0).toString();
			}
			p_stanzaParam.append(StringUtil.escapeText(t_group, true)).append(
			"Ø");
			p_stanzaParam.append("authorize");
			System.out.println("onAcceptAddRequest"+p_stanzaParam.toString());
			m_imSession.sendRequest(8, p_stanzaParam
					.toString());
			p_stanzaParam.delete(0, p_stanzaParam.length());
			dataVector.removeAllElements();		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Children of the service node; the service must be in m_contactList.
	 */
	public Vector getGroupsForService(Object p_serviceId) {
		TreeNode t_tempNode = this.getServiceNode(p_serviceId);
		FormItem t_serviceNode = (FormItem) t_tempNode;
		FormItem t_grpNode = (FormItem) t_tempNode;
		Vector t_Groups = t_tempNode.children;
		if (t_Groups != null) {
			return t_Groups;
		}
		return null;
	}

	/**
	 * Opens the selection screen with registered contacts that are not favorites yet; when all are
	 * favorites nothing is shown. Needs registeredContacts set by onReceiveRegisteredPhnLst.
	 */
	public void onAcceptAllContactsAddRequest() {

		int t_buddyCount = 0;
		String[] t_contacts = getRegisteredUser();
		for (int index = 0; index < t_contacts.length; index++) {
			System.out.println(t_contacts[index].toString());
		}

		Vector t_selectedPhoneContactsList = new Vector();
		for (int i = 0; i < t_contacts.length; i++) {
			System.out.println("fev contact list " + t_contacts[i].toString());
			boolean isFavorite = true;
			isFavorite = m_controller.m_contactsIMMgr.contactListScreen
			.isFavorite(ProtocolConfig.umsProtocol, t_contacts[i]);
			if (!isFavorite) {

				t_selectedPhoneContactsList.addElement(t_contacts[i]);
				t_buddyCount++;
			} else {
				System.out.println("Buddy Exist in Favorites ");
			}

		}
		if (t_buddyCount > 0) {
			m_controller.switchToSelectiveAddContactUI(t_selectedPhoneContactsList);
		}

	}

	/**
	 * Sends add request 8 for each registered contact that is not a favorite. The alias comes from
	 * an existing node: its parent's text, else the first word of its sort key, else the sort key.
	 * The group is always the default contacts group.
	 */
	public void addContactRequest() {
		String t_groupName = null;

		String[] t_contacts = getRegisteredUser();
		Vector fev_contacts = new Vector(t_contacts.length);

		System.out.println("fev contact list " + fev_contacts);
		for (int i = 0; i < t_contacts.length; i++) {

			FormItem t_buddyNode = this.getBuddyNode(
					ProtocolConfig.umsProtocol, t_contacts[i]);
			if (t_buddyNode != null) {
				if (t_buddyNode.getParent()!=null) {
					TreeNode treeNode = t_buddyNode.getParent();
					t_groupName = treeNode.text;
					
					System.out.println("Add contacts Request getParent()"+t_groupName);
				}else if(t_buddyNode.getSortKey().toString().indexOf(" ")!=-1){
					t_groupName = t_buddyNode.getSortKey().toString().substring(
							0,t_buddyNode.getSortKey().toString().indexOf(" "));
					System.out.println("Add contacts Request else -if"+t_groupName);
				}
				else{
					t_groupName = t_buddyNode.getSortKey();
					System.out.println("Add contacts Request else -else getNodeName()"+t_groupName);
				}
			}
			boolean isFavorite = true;
			isFavorite = m_controller.m_contactsIMMgr.contactListScreen
			.isFavorite(ProtocolConfig.umsProtocol, t_contacts[i]);
			if(!isFavorite){
				if (t_groupName==null) {
					sendRequest(ProtocolConfig.umsProtocol,
							this.getUsername(), t_contacts[i], null,UiStrings.CONTACTS);

				} else {
					sendRequest(ProtocolConfig.umsProtocol,
							this.getUsername(), t_contacts[i], t_groupName, UiStrings.CONTACTS);

				}
			}

		}


	}

	/**
	 * Shows alert 80 (Yes/No); commandAction stores the answer through setAutoLogin, which
	 * onReceiveAddRequest reads as the auto-accept switch.
	 */
	public void wizardAutoAcceptRequest() {
		m_isUserAutoSelected = true;		
		ChoiceMenu t_menu = new ChoiceMenu(null);
		t_menu.addItem(UiStrings.YES);
		t_menu.addItem(UiStrings.NO);
		m_controller.showAlert((byte) 80,
				"Do You Want to Auto Accept add contact request?", t_menu,
				m_controller, null, null,null);

	}

	/**
	 * commandType 2 answers alerts, with alertType choosing the branch and dataVector holding that
	 * alert's payload. commandType 1 handles the OK, SETTINGS and EXIT soft keys. After any alert
	 * answer, a paused canvas with no alerts left is minimized again.
	 */
	public void commandAction(byte commandType, String command, byte alertType,Vector dataVector) {
		if (commandType == 2) {
			if (alertType == 80) {
				if (command.equals(UiStrings.YES)) {
					System.out
							.println("Do Something on AUTO SELECTED ADD CONTACT REQUEST");

					this.m_preferenceManager.setAutoLogin(true);
					m_preferenceManager.savePreferences();

				} else if (command.equals(UiStrings.NO)) {
					System.out
							.println("Do Something on not AUTO SELECTED ADD CONTACT REQUEST");

					this.m_preferenceManager.setAutoLogin(false);
					m_preferenceManager.savePreferences();
				}

			}
			if (alertType == 78) {
				if (command.equals(UiStrings.YES)) {
					// fire add contact request to server
					onAcceptAllContactsAddRequest();

				} else if (command.equals(UiStrings.NO)) {
				}
			}

			else if (alertType == 69) {

				if (command.equals(UiStrings.OK)) {
					System.out.println("ok presssssssssssss");
				}
			}
			// Alert 15 data is [service, user]; the matching chat window node is disabled and its
			// window opened.
			if (alertType == 15) {
				if (command.equals(UiStrings.READ_MESSAGE)) {
					TreeNode nodeToDelete = m_controller.m_contactsIMMgr
					.findIMWindowNode(dataVector.elementAt(0).toString(),
							dataVector.elementAt(1).toString());
					((FormItem) nodeToDelete).setEnabled(false);
					m_controller.m_contactsIMMgr.openIMWindow(((FormItem) nodeToDelete)
							.getSortKey(), ((FormItem) nodeToDelete)
							.getServiceId());
				}
			} 

			else if (alertType == 1) {
				if (command.equals(UiStrings.OK)) {
					minimizeApplication();
				}

			} else if (alertType == 16) {
				if (command.equals(UiStrings.OK)) {

					logoutAndExit();

				}

			} else if (alertType == 65)
			{

				if (command.equals(UiStrings.OK)) {

					m_controller.m_contactsIMMgr.contactListScreen
					.closeSelectedIM();
					m_controller.m_contactsIMMgr.contactListScreen
					.removeBuddy();

				}
			} else if (alertType == 22) {
				if (command.equals(UiStrings.OK)) {
					m_loginMgr.showLoginScreen(false);
				} else if (command.equals(UiStrings.EXIT)) {
					logoutAndExit();

				}
			} else if (alertType == 44) {
				if (command.equals(UiStrings.OK)) {
					if(m_imSession==null){
						m_imSession = new IMSession();
					}
					m_imSession.start3();
					

				}
			} else if (alertType == 50) {
				if (command.equals(UiStrings.OK)) {
				}

			} else if (alertType == 20) {
				if (command.equals(UiStrings.OK)) {
					onLoginNetworkError();
				}

			} else if (alertType == 27) {
				if (command.equals(UiStrings.OK)) {
					logoutAndExit();
					
				}
			} else if (alertType == 12) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 47) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 48) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 48) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 52) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 53) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 54) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 55) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 56) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 57) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 68) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 59) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 61) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 62) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 63) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 64) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 60) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 67) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 43) {
				if (command.equals(UiStrings.OK)) {
					logoutAndExit();
				}
				else if (command.equals(UiStrings.EXIT)) {
					logoutAndExit();
				}
			} else if (alertType == 49) {
				if (command.equals(UiStrings.OK)) {
				}
			} else if (alertType == 42) {
				if (command.equals(UiStrings.OK)) {
					try {
						this.openBrowser(m_loginMgr.sourceName);
					} catch (RuntimeException e) {
					}
					this.logoutAndExit();
				} else if (command.equals(UiStrings.EXIT)) {
					this.logoutAndExit();
				}


			} else if (alertType == 41) {

				if (command.equals(UiStrings.OK)) {
					try {
						this.openBrowser(m_loginMgr.sourceName);
					} catch (RuntimeException e) {
					}
					this.logoutAndExit();
				} else if (command.equals(UiStrings.CANCEL)) {
					// Cancel on the upgrade prompt records the new build id, saves it, shows the
					// server message and goes on with the login results.
					m_loginMgr.upgradeInfoBuffer.append(
							m_loginMgr.newBuildId).append(':');
					m_loginMgr.saveUpgradeInfo();
					m_loginMgr.showErrorAlert(m_loginMgr.serverMessage);
					m_loginMgr
					.applyLoginResults(m_loginMgr.loginDataChanged);
				}

			} else if (alertType == 26) {
				// Deny sends request 11 "service Ø user Ø id Ø deny". The id is the node's sort
				// key, else the last word of the label, else the label.
				if (command.equals(UiStrings.ACCEPT)) {
					acceptAddRequest(dataVector);
				} else {
					Vector dataVectorTemp = dataVector;
					String p_service = dataVectorTemp.elementAt(0).toString();
					String p_buddy =  dataVectorTemp.elementAt(1).toString();

					FormItem t_name = this.getBuddyNode(p_service, p_buddy);
					StringBuffer p_stanzaParam = new StringBuffer();
					p_stanzaParam.append(p_service).append("Ø");
					p_stanzaParam.append(this.getUsername()).append("Ø");
					if (t_name != null) {
						p_stanzaParam.append(t_name.getSortKey()).append("Ø");
					} else if (p_buddy.indexOf(" ") != -1) {
						p_stanzaParam.append(
								p_buddy.substring(p_buddy.lastIndexOf(' ') + 1))
								.append("Ø");
					} else {
						p_stanzaParam.append(p_buddy).append("Ø");
					}
					p_stanzaParam.append("deny");
					System.out.println("onDenyAddRequest "+p_stanzaParam.toString());
					m_imSession.sendRequest(11,
							p_stanzaParam.toString());
					p_stanzaParam.delete(0, p_stanzaParam.length());
					dataVectorTemp.removeAllElements();
					dataVectorTemp = null;
				}
			} else if (alertType == 23) {
				if (command.equals(UiStrings.OK)) {
					// OK on alert 23 sends "1" as an AIM message to the user in dataVector.
					this.sendMessage(ProtocolConfig.aimProtocol,m_controller.getUsername(ProtocolConfig.aimProtocol),dataVector.firstElement().toString(),"1");
				}
				else if (command.equals(UiStrings.CANCEL)) {
					m_contactsIMMgr.clearSignOnFlag(false); 
				}
			}
			else if (alertType == 25) {
				if (command.equals(UiStrings.OPEN_CHATS)) {
					objVformCanvas.setPaused(false);
				   m_contactsIMMgr.showContactList();
				}
			} else if (alertType == 35) {
				if (command.equals(UiStrings.OK)) {	
					try
				{
					// At most three downloads at a time. The key is "fileName|senderName|2", e.g.
					// "a.jpg" from "Ravi" gives "a.jpg|Ravi|2" and the menu text "Receiving a.jpg
					// from Ravi". A repeated key shows alert 40; a full table shows alert 39.
					if(m_controller.hash.size() < 3){

						if(!m_controller.hash.containsKey(dataVector.elementAt(0).toString() +"|"+dataVector.elementAt(3).toString()+"|"+"2")) 
						{
							TreeNode entry = new TreeNode(dataVector.elementAt(0).toString() +"|"+dataVector.elementAt(3).toString()+"|"+"2");

							entry.setText("Receiving "+dataVector.elementAt(0).toString()+" from "+dataVector.elementAt(3).toString());
											
							m_controller.m_contactsIMMgr.contactListScreen.menuItems.insertElementAt(entry,0);
							m_controller.m_contactsIMMgr.contactListScreen.fileView.setItems(m_controller.m_contactsIMMgr.contactListScreen.menuItems);
							m_controller.ftsession = new FileTransfer();

							m_controller.hash.put(entry.sortKey, m_controller.ftsession);		
							m_controller.ftsession.startDownload(dataVector.elementAt(1).toString(),dataVector.elementAt(3).toString());
						}else 
						{	
							ChoiceMenu temp = new ChoiceMenu(null);
							temp.addItem(UiStrings.OK);
							m_controller.showAlert((byte) 40, "Same File Transfer already in progress.", 
									temp, m_controller, UiStrings.OK, UiStrings.CANCEL,null);
						}
					}
					else
					{
						ChoiceMenu temp = new ChoiceMenu(null);
						temp.addItem(UiStrings.OK);
						m_controller.showAlert((byte) 39, "File transfer active sessions exceeds limit.Please Try after " + 
								"some time or cancel any running transfer.", 
								temp, this, UiStrings.OK, UiStrings.CANCEL,null);						
					}		
				}catch(Exception ex)
				{						
					ex.printStackTrace();
				}					
			}
			
			
			} else if (alertType == 38) 
			{	
				// Alert 38 data is [serviceId, session], as built by downloadComplete. Save hands
				// the session to the file browser; Cancel drops the queue entry and calls
				// retryUnstored.
				m_controller.tempString = dataVector.elementAt(0).toString();
				if (command.equals(UiStrings.SAVE)) {

					FileTransfer p_session  = (FileTransfer)dataVector.elementAt(1);				
					m_controller.sending = false;					
					m_controller.prevDisplay =objVformCanvas.getView();
					m_controller.currentsession = p_session;	
					m_controller.switchToFileSystemUI();	
					
				} else if (command.equals(UiStrings.CANCEL)) 
				{	
					FileTransfer p_session  = (FileTransfer)dataVector.elementAt(1);					
					if (!m_controller.queue.isEmpty()) 
					{
								
						m_controller.queue.remove(m_controller.tempString);
								
					}			
					p_session.retryUnstored();
				}
			}
			else if (alertType == 39) 
			{
			}
			else if (alertType == 37) 
			{
				if (command.equals(UiStrings.OK))
				{
					if (ftsession == null) {
						ftsession = new FileTransfer();
					}
					// Creates ftsession when missing, then calls updateStatus(0, 5, true) on it.
					ftsession.updateStatus(0, 5, true);	
				}
			}
			else if(alertType == 87) {
				if(command.equals(UiStrings.ACCEPT))
				{

					// Joins the room, then records it under "element0:element2" with element 1 as
					// value and adds it to the groups view.
					acceptConferenceRequest(dataVector);
					addConfRoomToHashtable((String)dataVector.elementAt(0)+":" +dataVector.elementAt(2),
							(String)dataVector.elementAt(1));

					m_contactsIMMgr.contactListScreen.addRoomToGroup((String)dataVector.elementAt(0),
							(String)dataVector.elementAt(2));

				}
				else if(command.equals(UiStrings.DENY)){

					denyConferenceRequest(dataVector);

				}

			}
			else if(alertType == 88){

			}
			else if(alertType == 94){
				if(command.equals(UiStrings.YES)) {
					leaveConfRoomRequest(dataVector);
				}
			}
			else if(alertType == 95 || alertType == 99){
				// Alerts 95 and 99 close the room's chat window, return to contacts and remove the
				// room from the groups view.
				if(command.equals(UiStrings.OK)) {
					String id=(String) dataVector.elementAt(0);
					m_contactsIMMgr.closeIMWindow(id, ProtocolConfig.umsProtocol);
					m_controller.switchToContactsUI();
					m_contactsIMMgr.contactListScreen.removeRoomFromGroup(id);

				}
			}
			else if(alertType == 96){
				if(command.equals(UiStrings.YES)) {
					destroyConfRoomRequest(dataVector);
				}
			}

			if (!objVformCanvas.hasPendingAlerts()) {
				checkIfAppNeedsToBeMinimized();
			}
		}
		else if(commandType == 1){
			if(command.equals(UiStrings.OK))
			{
				// OK on the about screen returns to the container recorded as its parent.
				if (aboutScreen != null) {
					this.switchToScreen(aboutScreen.getParent());	
					aboutScreen = null;	
					return;
				}
			}else if(command.equals(UiStrings.SETTINGS)){					
					setPreferenceValue(null);
					return;
			}	
			else if(command.equals(UiStrings.EXIT)){					
				
				if (alertDialog == null) {
					alertDialog = new ChoiceMenu(null);
				}
				alertDialog.clearAll();
				alertDialog.addItem(UiStrings.OK);
				alertDialog.addItem(UiStrings.CANCEL);
				m_controller.showAlert((byte) 16, "Are you sure you want to Exit?",
						alertDialog, m_controller, UiStrings.OK, UiStrings.CANCEL,
						null);

			}
		}

	}



	/**
	 * Request 17 laid out as "ums Ø user Ø inviter Ø room Ø Interested Ø join Ø inviter Þ". The
	 * inviter loses its domain when it has one; the room id must contain '@', since it is cut
	 * there.
	 */
	public void acceptConferenceRequest(Vector dataVector){

		StringBuffer p_stanzaParam = new StringBuffer();
		p_stanzaParam.append(ProtocolConfig.umsProtocol).append("Ø");
		p_stanzaParam.append(m_controller.getUsername()).append("Ø");
		String from=(String)dataVector.elementAt(0);
		int index=from.indexOf("@");
		if(index!=-1){
			from=from.substring(0, index);
		}
		p_stanzaParam.append(from).append("Ø");

		String room=(String)dataVector.elementAt(1);
		p_stanzaParam.append(room.substring(0, room.indexOf("@"))).append("Ø");

		p_stanzaParam.append("Interested").append("Ø");
		p_stanzaParam.append("join").append("Ø");
		p_stanzaParam.append(from).append("Þ");
		System.out.println("Join conf request "+p_stanzaParam.toString());
		m_controller.sendConfJoinRequest(p_stanzaParam.toString());
	}

	/**
	 * Request 18, same layout with "Not Interested" and "deny".
	 */
	public void denyConferenceRequest(Vector dataVector){

		StringBuffer p_stanzaParam = new StringBuffer();
		p_stanzaParam.append(ProtocolConfig.umsProtocol).append("Ø");
		p_stanzaParam.append(m_controller.getUsername()).append("Ø");
		String from=(String)dataVector.elementAt(0);
		int index=from.indexOf("@");
		if(index!=-1){
			from=from.substring(0, index);
		}
		p_stanzaParam.append(from).append("Ø");
		String room=(String)dataVector.elementAt(1);
		p_stanzaParam.append(room.substring(0, room.indexOf("@"))).append("Ø");
		p_stanzaParam.append("Not Interested").append("Ø");
		p_stanzaParam.append("deny").append("Ø");
		p_stanzaParam.append(from).append("Þ");
		System.out.println("Deny conf request "+p_stanzaParam.toString());
		m_controller.sendConfDenyRequest(p_stanzaParam.toString());
	}

	/**
	 * Request 21: the room id without the conference domain, "Not Interested", "leave", then the
	 * id again.
	 */
	public void leaveConfRoomRequest(Vector dataVector){

		StringBuffer p_stanzaParam = new StringBuffer();
		p_stanzaParam.append(ProtocolConfig.umsProtocol).append("Ø");
		p_stanzaParam.append(m_controller.getUsername()).append("Ø");
		String from=(String)dataVector.elementAt(0);
		int index=from.indexOf("@muc.chat.example");
		if(index!=-1){
			from=from.substring(0, index);
		}
		p_stanzaParam.append(from).append("Ø"); // sending room id in field
		p_stanzaParam.append("Not Interested").append("Ø");
		p_stanzaParam.append("leave").append("Ø");
		p_stanzaParam.append(from).append("Þ");
		System.out.println("leave conf room request "+p_stanzaParam.toString());
		m_controller.sendConfLeaveRequest(p_stanzaParam.toString());

	}
	/**
	 * Request 22: the room id without the conference domain and "destroy".
	 */
	public void destroyConfRoomRequest(Vector dataVector){

		StringBuffer p_stanzaParam = new StringBuffer();
		p_stanzaParam.append(ProtocolConfig.umsProtocol).append("Ø");
		p_stanzaParam.append(m_controller.getUsername()).append("Ø");
		String from=(String)dataVector.elementAt(0);
		int index=from.indexOf("@muc.chat.example");
		if(index!=-1){
			from=from.substring(0, index);
		}
		p_stanzaParam.append(from).append("Ø"); // sending room id in field
		p_stanzaParam.append("destroy").append("Þ");
		System.out.println("destroy conf room request "+p_stanzaParam.toString());
		m_controller.sendConfDestroyRequest(p_stanzaParam.toString());
	}

	/**
	 * A paused canvas is made current first so the alert can be seen; exceptions are printed.
	 */
	public void showAlert(byte alertType, String alertMsg,
			ChoiceMenu dialogPopUp, CommandListener2 commandListener,
			String commandLabel1, String commandLabel2,Vector dataVector) {
		try {

			if (objVformCanvas.isPaused()) {
				m_display.setCurrent(objVformCanvas);
				
			}
			objVformCanvas.showAlert(alertType, alertMsg,dialogPopUp, commandListener,commandLabel1,commandLabel2,dataVector);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void checkIfAppNeedsToBeMinimized() {
		if (objVformCanvas.isPaused()){
			minimizeApplication();
		}
	}

	/**
	 * Takes the text after the last '=' in the URL and passes it through decodeUrl and
	 * toDisplayName. Example: "get?name=a%20b.txt" yields the processed form of "a%20b.txt". With
	 * no '=' the whole URL is returned; if decoding fails, the raw text after '=' is kept.
	 */
	public String getFileName(String url)	{   
		int position  = url.length()-1;
		String temp = url;

		while( position >= 0 ){
			if(url.charAt(position) == '='){
				temp = url.substring(position+1, url.length());
				try {
					temp = StringUtil.toDisplayName(StringUtil.decodeUrl(temp));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			position  -- ;
		}
		return temp;
	}
	
	/**
	 * Built once and cached; each visit attaches an OK menu and stores the parent that OK returns
	 * to. A failed build returns null and nothing is shown.
	 */
	public void loadAboutScreen(VContainer parent)
	{
		if (aboutScreen == null) {
			aboutScreen = buildAboutScreen();
		}
		if (aboutScreen != null) {
			ChoiceMenu t_aboutScreenPopUpMenu = new ChoiceMenu(null);
			t_aboutScreenPopUpMenu.addItem(UiStrings.OK);
			aboutScreen.setLayout(t_aboutScreenPopUpMenu,this);
			aboutScreen.setParent(parent);
			switchToScreen(aboutScreen);
		}
		
	}
	
	/**
	 * Draws the about page onto an image the size of the canvas: the logo at the top, a second
	 * image above the soft keys, then the version and website lines under the logo. A
	 * 128-pixel-tall screen gets no top offset or bottom gap and no extra 3-pixel spacing below
	 * the logo.
	 */
	private VContainer buildAboutScreen() {
		try {
			int object_screen_W = objVformCanvas.getWidth();
			int object_screen_H = objVformCanvas.getHeight();
			int textHeight=4,lineGap=4;
			if (object_screen_H == 128) {
				textHeight = 0;
				lineGap =0;
			}
			Image imagestr = Image.createImage(object_screen_W,
					object_screen_H);
			Graphics g = imagestr.getGraphics();
			g.drawImage(ImageCatalog.aboutImage, object_screen_W / 2, textHeight,
					Graphics.TOP | Graphics.HCENTER);
			g.drawImage(ImageCatalog.aboutUsImage, object_screen_W / 2,
					object_screen_H - objVformCanvas.getSoftKeyHeight() - lineGap,
					Graphics.BOTTOM | Graphics.HCENTER);

			g.setFont(ProtocolConfig.statusFont);
			g.setColor(0x000000);
			int height=0;
			if(object_screen_H == 128)
			{
				 height = ImageCatalog.aboutImage.getHeight();
			}
			else
			{
				 height = ImageCatalog.aboutImage.getHeight()+3;
			}
			String versionLabel = "v" + ProtocolConfig.buildNumber + "(build " + ProtocolConfig.versionNumber + ")";
			if (versionLabel != null) {
				g.drawString(versionLabel, (object_screen_W -
						ProtocolConfig.statusFont.stringWidth(ProtocolConfig.versionLabel)) / 2,
						height, Graphics.TOP |
						Graphics.LEFT);
			}
			versionLabel = null;
			String websiteLabel = UiStrings.WEBSITE_URL;
			if (websiteLabel != null) {
				g.drawString(websiteLabel, (object_screen_W -
						ProtocolConfig.statusFont.stringWidth(UiStrings.WEBSITE_URL)) / 2,
						height + ProtocolConfig.statusFont.
						getHeight(), Graphics.TOP |
						Graphics.LEFT);
				g.drawString( ProtocolConfig.userPassword, (object_screen_W -
						ProtocolConfig.statusFont.stringWidth(ProtocolConfig.userPassword)) / 2,
						height + 2*ProtocolConfig.statusFont.
						getHeight(), Graphics.TOP |
						Graphics.LEFT);
			}

			LabelItem t_image_iems = new LabelItem(imagestr, objVformCanvas);
			VContainer aboutScreen_t = new VContainer();
			aboutScreen_t.setMode((byte) 1);
			aboutScreen_t.setTitle(null);
			aboutScreen_t.addItem(t_image_iems);
			t_image_iems.onSizeChanged(0,0);
			return aboutScreen_t;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Request 10 with a move-contact record prepared by the caller.
	 */
	public void changeGroup(String p_stanzaParam) {
		m_imSession.sendRequest(10, p_stanzaParam);
	}
	public void onMoveContactError(String p_serviceId, String p_contactName,
			 String old_group, String new_group) {
		m_contactsIMMgr.contactListScreen.addGroupMember(p_serviceId, p_contactName, old_group, new_group);
	}
	/**
	 * Alert 38 with Save/Cancel carrying [serviceId, session], read in that order by
	 * commandAction.
	 */
	public void downloadComplete(String serviceId, FileTransfer session,
			String msg) {
		try {
			ChoiceMenu t_aboutScreenPopUpMenu;
			t_aboutScreenPopUpMenu = new ChoiceMenu(null);
			t_aboutScreenPopUpMenu.addItem(
					UiStrings.SAVE);
			t_aboutScreenPopUpMenu.addItem(
					UiStrings.CANCEL);
			Vector p_data = new Vector();
			p_data.addElement(serviceId);
			p_data.addElement(session);
			m_controller.showAlert((byte) 38, msg, t_aboutScreenPopUpMenu,
					this, UiStrings.OK, 
					UiStrings.CANCEL,p_data);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	/**
	 * Removes the key from hash, freeing one of the three download slots.
	 */
	public void clearFtSession(String key)
	{
		System.out.println("countstart "+hash.size() +"  "+key);
		new FileTransfer();
		m_controller.hash.get(key);

		if(!(m_controller.hash.isEmpty()))
		{
			m_controller.hash.remove(key);
		}  
		System.out.println("countend "+hash.size());
	}
	/**
	 * ConnectionNotFoundException becomes RuntimeException, which is why callers catch
	 * RuntimeException or Exception.
	 */
	public void openBrowser(String sourceName) {
		try {
			this.platformRequest(sourceName);
		} catch (ConnectionNotFoundException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Re-offers one waiting download through alert 38; which one depends on Hashtable enumeration
	 * order.
	 */
	public void checkForUnstoredFiles() {
		if (!m_controller.queue.isEmpty()) {
			FileTransfer ft = (FileTransfer)this.queue.elements().nextElement();
			this.downloadComplete(ft.entry.sortKey, ft, ft.entry.text);
		}
	}

	public void saveFavoriteBuddiesInRecordStore(Object t_results) {
		m_preferenceManager.saveFavoriteBuddies(t_results);
	}
	public FormItem getFavoritesNode() {
    		return this.m_contactsIMMgr.contactListScreen.getFavoritesNode();
	}

	public FormItem getConfNode() {
		return this.m_contactsIMMgr.contactListScreen.getGroupsNode();

	}

	public String getNick(){
		return nick;

	}
	
	/**
	 * Nick and account name joined by a hyphen, e.g. "sam" and "919800" give "sam-919800".
	 */
	public String getNicknameForConference(){
		return nick+"-"+getUsername();

	}


	/**
	 * Reads the single "RegDet" record field by field, in the order
	 * writeRegistrationDetailsInRecordStore writes it. Without a record the fields keep their
	 * values, and two null fields join into the text "nullnull" for rawUsername. The store is
	 * closed in every case.
	 */
	public void readRegistrationDetailsFromRecordStore() {

		RecordStoreManager app_RMS = null;
		try {
			app_RMS = new RecordStoreManager(this,
			"RegDet");
			byte[] data = app_RMS.readFirstRecord();
			if (data != null) {
				isFirstLogin = false;
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						data);
				DataInputStream dataInputStream = new DataInputStream(
						byteArrayInputStream);
				while (dataInputStream.available() > 0) {
					countryCode = StringUtil.normalizeName(dataInputStream
							.readUTF());
					mobileNo = dataInputStream.readUTF();
					isVerified = dataInputStream.readBoolean();
					isCountrySupportedForSendingVerificationCodeSMS=dataInputStream.readBoolean();
					keyForUserWhereSMSSendingNotSupported=dataInputStream.readUTF();
					loginSecret = dataInputStream.readUTF();
					isSplashScreenShown=dataInputStream.readBoolean();
					nick = dataInputStream.readUTF();
				}
			}
			rawUsername = countryCode + mobileNo;
			System.out.println("TESTER IN MUNDU LITE readRegistrationDetailsFromRecordStore() 12 : "+countryCode+" : "+mobileNo+" : "+isVerified+" : "+nick);
		} catch (Exception eh) {
			eh.printStackTrace();
		} finally {
			if (app_RMS != null) {
				app_RMS.closeStore();
			}
		}

	}

	/**
	 * Deletes every record first, so the store keeps only the newest one. Field order: code,
	 * number, verified, SMS supported, key, access code, splash shown, nick. writeUTF throws on a
	 * null string; the exception is then printed after the old record was already deleted.
	 */
	public void writeRegistrationDetailsInRecordStore(String countryCode,
			String mobileNo, boolean isVerified,boolean isSupport,
			String keyForUserWhereSMSSendingNotSupported,String accessCode,boolean isSplashShown, String nick) {
		System.out.println("TESTER IN MUNDU LITE writeRegistrationDetailsInRecordStore() : "+nick);
		RecordStoreManager app_RMS = null;
		try {
			app_RMS = new RecordStoreManager(this,
			"RegDet");
			app_RMS.deleteAllRecords();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(
					byteArrayOutputStream);
			dataOutputStream.writeUTF(countryCode);
			dataOutputStream.writeUTF(mobileNo);
			dataOutputStream.writeBoolean(isVerified);
			dataOutputStream.writeBoolean(isSupport);
			dataOutputStream.writeUTF(keyForUserWhereSMSSendingNotSupported);
			dataOutputStream.writeUTF(accessCode);
			dataOutputStream.writeBoolean(isSplashShown);
			dataOutputStream.writeUTF(nick);
			app_RMS.addRecordSync(byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
			byteArrayOutputStream.close();
		} catch (Exception ep) {
			ep.printStackTrace();
		} finally {
			if (app_RMS != null) {
				app_RMS.closeStore();
			}
		}
	}
	/**
	 * Request 13; dropped when there is no session.
	 */
	public void makePhoneListRequest(String p_stanzaParam) {
		if(m_imSession != null){
			m_imSession.sendRequest(13, p_stanzaParam);
		}
	}
	/**
	 * Splits the comma list, stores it, and counts entries that are not favorites yet. A positive
	 * count raises alert 78 (Yes/No), whose Yes opens the selection screen. A zero count, null or
	 * empty input shows alert 85.
	 */
	public void onReceiveRegisteredPhnLst(String p_contactList) {
		int t_buddyCount = 0;
		if(p_contactList != null && !(p_contactList.equals(""))){
		String[] t_contacts = StringUtil.split(p_contactList, ",");
		setRegisteredUser(t_contacts);
		int len = t_contacts.length;
		for (int i = 0; i < len; i++) {
			if(registeredContacts[i] != null){
				boolean isFavorite = true;
				isFavorite = m_controller.m_contactsIMMgr.contactListScreen
				.isFavorite(ProtocolConfig.umsProtocol, registeredContacts[i]);
				if (!isFavorite) {
					t_buddyCount++;
				} else {
					System.out.println("already exist "+t_contacts[i]);
				}
			}

		}
		System.out.println("buddy count "+t_buddyCount);
		if (t_buddyCount > 0) {

			if (alertDialog == null) {
				alertDialog = new ChoiceMenu(null);
			}
			alertDialog.clearAll();
			alertDialog.addItem(UiStrings.YES);
			alertDialog.addItem(UiStrings.NO);
			StringBuffer t_showMsg = new StringBuffer();
			t_showMsg.append(
			"Some contacts in your address book are registered with the mundu UM network. Do you want to view them?");
			try {		
				System.out.println("show alert for add request");
							objVformCanvas.showAlert((byte) 78, t_showMsg.toString(), alertDialog,
									m_controller, null, null,null);
	        				}catch (Exception e) {
							e.printStackTrace();
							return;
							}	
		}else if(t_buddyCount == 0){
			if(alertDialog == null){
				alertDialog = new ChoiceMenu(null);
			}
			alertDialog.clearAll();
			alertDialog.addItem(UiStrings.OK);
			StringBuffer t_showMsg = new StringBuffer();	        					
			t_showMsg.append("No contacts in your address book are registered with the mundu UM network.");
			try {
					objVformCanvas.showAlert((byte) 85, t_showMsg.toString(), alertDialog,
									m_controller, null, null,null);
					return;
	        				}catch (Exception e) {
							System.out.println("onReceiveRegisteredPhnLst");
							e.printStackTrace();
							}	

		}
		return;  
		   }
		   else
		   {
		   	if(alertDialog == null){
				alertDialog = new ChoiceMenu(null);
			}
			alertDialog.clearAll();
			alertDialog.addItem(UiStrings.OK);
			StringBuffer t_showMsg = new StringBuffer();	        					
			t_showMsg.append("No contacts in your address book are registered with the mundu UM network.");
			 try {
					objVformCanvas.showAlert((byte) 85, t_showMsg.toString(), alertDialog,
									m_controller, null, null,null);
	        				}catch (Exception e) {
							System.out.println("onReceiveRegisteredPhnLst");
							e.printStackTrace();
							}	 
		   		return;
		   }
		
	}
	/**
	 * Appends without checking, so duplicates are possible; setRegisteredUser checks first.
	 */
	public void setRequestedBuddy(String p_buddyName){
		if(m_addedBuddyVec==null){
			m_addedBuddyVec = new Vector();
		}
		m_addedBuddyVec.addElement(p_buddyName);
		for(int i=0;i< m_addedBuddyVec.size();i++){
		}
	}
	/**
	 * Exact match with Vector.contains, which uses equals.
	 */
	public boolean getRequestedBuddy(String p_buddyName){
		boolean isBuddyTracked = false;
		try {
			if(m_addedBuddyVec!=null && !m_addedBuddyVec.isEmpty()){
				if(m_addedBuddyVec.contains(p_buddyName)){
					System.out.println("--------------getRequestedBuddy-----------------"+p_buddyName);
					isBuddyTracked = true;
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isBuddyTracked;
	}
	/**
	 * Keeps the caller's array and adds each name not yet tracked to m_addedBuddyVec. Later add
	 * requests and online updates from these contacts then need no prompt.
	 */
	public void setRegisteredUser(String[] p_RegisteredUser){
		if(registeredContacts != null){
			registeredContacts = null;
		}
		registeredContacts = new String[p_RegisteredUser.length];
		registeredContacts = p_RegisteredUser;
		for(int i=0;i< registeredContacts.length;i++){
			System.out.println("Registered User "+registeredContacts[i]);
			boolean isExists = getRequestedBuddy(registeredContacts[i].toString());
			if(!isExists){
				setRequestedBuddy(registeredContacts[i].toString());
			}
		}
	}
	public String[] getRegisteredUser(){
		return registeredContacts;
	}
	
	/**
	 * Replaces the only record in "ContactListHash" with the given hash text.
	 */
	public void writeMD5HashPhnListInRecordStore(String md5Hash) {
		try {
			RecordStoreManager app_RMS = new RecordStoreManager(this,
			"ContactListHash");
			app_RMS.deleteAllRecords();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(
					byteArrayOutputStream);
			dataOutputStream.writeUTF(md5Hash);
			app_RMS.addRecordSync(byteArrayOutputStream.toByteArray());
			app_RMS.closeStore();
			dataOutputStream.close();
			byteArrayOutputStream.close();
		} catch (Exception ep) {
			ep.printStackTrace();
		}
	}
	
	/**
	 * Returns the last string in the record, or null when there is no record or reading fails.
	 */
	public String readMD5HashPhnListInRecordStore() {

		String stringR = null; 
		try {
			RecordStoreManager app_RMS = new RecordStoreManager(this,
			"ContactListHash");
			byte[] data = app_RMS.readFirstRecord();
			if (data != null) {
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						data);
				DataInputStream dataInputStream = new DataInputStream(
						byteArrayInputStream);
				while (dataInputStream.available() > 0) {
					stringR = dataInputStream
							.readUTF();
				}
				System.out.println("MD5 String read from record store : " +stringR);
			}
			app_RMS.closeStore();
		} catch (Exception eh) {
			eh.printStackTrace();
		}
		return stringR;
	}
	
	/**
	 * Request 15. This and the conference senders below create a session when none exists instead
	 * of dropping the request.
	 */
	public void sendRoomRequest(String p_stanzaParam) {

		if (m_imSession != null) {
			m_imSession.sendRequest(15, p_stanzaParam);

		} else {
			m_imSession = new IMSession();
			if (m_imSession != null) {
				m_imSession
				.sendRequest(15, p_stanzaParam);

			}
		}
	}

	/**
	 * Request 16 with an invitation record built by the caller.
	 */
	public void sendConfInvitaionRequest(String p_stanzaParam) {
		if (m_imSession != null) {
			m_imSession.sendRequest(16, p_stanzaParam);

		} else {
			m_imSession = new IMSession();
			if (m_imSession != null) {
				m_imSession
				.sendRequest(16, p_stanzaParam);

			}
		}
	}

	/**
	 * Request 18 with a deny record from denyConferenceRequest.
	 */
	public void sendConfDenyRequest(String p_stanzaParam) {
		if (m_imSession != null) {
			m_imSession.sendRequest(18, p_stanzaParam);

		} else {
			m_imSession = new IMSession();
			if (m_imSession != null) {
				m_imSession
				.sendRequest(18, p_stanzaParam);

			}
		}
	}
	/**
	 * Request 21 with a leave record from leaveConfRoomRequest.
	 */
	public void sendConfLeaveRequest(String p_stanzaParam) {
		if (m_imSession != null) {
			m_imSession.sendRequest(21, p_stanzaParam);

		} else {
			m_imSession = new IMSession();
			if (m_imSession != null) {
				m_imSession
				.sendRequest(21, p_stanzaParam);

			}
		}
	}
	/**
	 * Request 22 with a destroy record from destroyConfRoomRequest.
	 */
	public void sendConfDestroyRequest(String p_stanzaParam) {
		if (m_imSession != null) {
			m_imSession.sendRequest(22, p_stanzaParam);

		} else {
			m_imSession = new IMSession();
			if (m_imSession != null) {
				m_imSession
				.sendRequest(22, p_stanzaParam);

			}
		}
	}
	/**
	 * Request 17 with a join record from acceptConferenceRequest.
	 */
	public void sendConfJoinRequest(String p_stanzaParam) {
		if (m_imSession != null) {
			m_imSession.sendRequest(17, p_stanzaParam);

		} else {
			m_imSession = new IMSession();
			if (m_imSession != null) {
				m_imSession
				.sendRequest(17, p_stanzaParam);
			}
		}
	}

	public void setConfServiceScreen(int op){
		operationCode=op;
	}

	public int getConfServiceScreen(){
		return operationCode;
	}

	/**
	 * Clears isConfBuddyReceived until setBuddiesInConf runs. Request 19 sends "ums Ø user Ø room
	 * Ø get_member_list Ø room Þ", with the conference domain cut from the room when present.
	 */
	public void getBuddiesInConf(String roomName) {
		isConfBuddyReceived = false;
		StringBuffer p_stanzaParam=new StringBuffer();
		p_stanzaParam.append(ProtocolConfig.umsProtocol).append("Ø");
		p_stanzaParam.append(m_controller.getUsername()).append("Ø");
		String to=roomName;
		String conf_message = null;
		int index = to.indexOf("@muc.chat.example");
		if(index!=-1){
			to=to.substring(0, index);
			System.out.println("IN MUNDU LITE getBuddiesInConf() "+to +"IF ROOMNAME HAVE CONFDOMAIN");
		}else{
			System.out.println("IN MUNDU LITE getBuddiesInConf() "+to +"IF ROOMNAME HAVE NOT CONFDOMAIN");
		}

		p_stanzaParam.append(to).append("Ø");// remote user id is the room id in this message
		conf_message="get_member_list";
		p_stanzaParam.append(conf_message).append("Ø");			
		p_stanzaParam.append(to).append("Þ");
		System.out.println("TESTER IN MUNDU LITE getBuddiesInConf() "+p_stanzaParam.toString());
		if (m_imSession != null) {
			m_imSession.sendRequest(19, p_stanzaParam.toString());
		}else{
			m_imSession = new IMSession();
			if (m_imSession != null) {
				m_imSession
				.sendRequest(19, p_stanzaParam.toString());

			}
		} 

}



	/**
	 * setRoomName is static, so the room name is set on the class rather than on the instance
	 * created here.
	 */
	public void addConfRoom(String roomName) {

		if (conferenceRoomUi == null) {
			conferenceRoomUi = new GroupCreationUI();                  
		}
		GroupCreationUI.setRoomName(roomName);


	}

	public void addConfDisplayName(String displayName) {

		if (conferenceRoomUi == null) {
			conferenceRoomUi = new GroupCreationUI();                  
		}

		conferenceRoomUi.setRoomDisplayName(displayName);

	}

	/**
	 * The buddy is reset after each key, so a plain "room" key never inherits the previous key's
	 * buddy.
	 */
	public void addAllRoomsToGroupNode(){
		Enumeration enumValue = confRoomsTable.keys();
		String buddy = null;
		while(enumValue.hasMoreElements())
		{
			// keys are "room" or "room:buddy"
			String key = (String) enumValue.nextElement();
			int index=key.indexOf(":");
			String roomName;
			if(index>=0) {
				roomName=key.substring(0, index);
				buddy=key.substring(index+1, key.length());
			} else{
				roomName=key;
			}
			m_contactsIMMgr.contactListScreen.addRoomToGroup(roomName, buddy);

			buddy=null;
		}
	}
	/**
	 * Sends one invite per buddy kept by setConfBuddy; nothing is sent when that list is missing
	 * or empty.
	 */
	public void sendConfInviteRequest() {

		Vector buddies = getConfgroupBuddy();
		System.out.println("TESTER IN MUNDU LITE OnConfInvitaionRequest() : "+buddies);
		for(int i=0;buddies != null && i<buddies.size();i++){
			String buddy=buddies.elementAt(i).toString();
			if (conferenceRoomUi == null) {
				conferenceRoomUi = new GroupCreationUI();                  
			}
			conferenceRoomUi.sendConferenceInvite(buddy);
			System.out.println("TESTER IN MUNDU LITE OnConfInvitaionRequest() : "+buddy);
		}

	}

	/**
	 * A blank value, after trimming, is not added, but a new key still gets an empty vector. An
	 * existing key gets the value appended, duplicates included.
	 */
	public void addConfRoomToHashtable(String key,String value){
		if (confRoomsTable.containsKey(key)) {
			Vector buddies = (Vector)confRoomsTable.get(key);
			if(!(value.trim()).equals(UiStrings.EMPTY)) {
				buddies.addElement(value);
				confRoomsTable.put(key,buddies);
			}
		}
		else {
			Vector buddies = new Vector();
			if(!(value.trim()).equals(UiStrings.EMPTY)) {
				buddies.addElement(value);
			}
			confRoomsTable.put(key,buddies);
		}
		}

	

     
	/**
	 * Keeps the vector of the last key enumerated; with a single room that is its member list.
	 */
	public void setConfBuddy(Hashtable confRoom) {
		confBuddies = new Vector();
		Enumeration enume = confRoom.keys();
		while(enume.hasMoreElements()) {
			String key = (String)enume.nextElement();
			confBuddies = (Vector)confRoom.get(key);
		}
	}

	public Vector getConfgroupBuddy() {
		if (confBuddies != null && confBuddies.isEmpty() != true) {
			return confBuddies;
		}
		else
			return null;
	}

	public boolean isConfBuddyReceived() {
		return isConfBuddyReceived;
	}

	public void setConfBuddyReceivedFlag(boolean t_conf_buddy_received_flag){
		isConfBuddyReceived  = t_conf_buddy_received_flag;
	}

	/**
	 * Stores the list, marks it received, and opens the screen chosen by operationCode, passing
	 * the favorites node. Operation 0 opens nothing.
	 */
	public void setBuddiesInConf(String roomName,Vector buddieList, String buddyListEmpty) {



		confBuddyList=new Vector();
		confBuddyList=buddieList;
		isConfBuddyReceived=true;
		FormItem id=null;
		id = m_controller.m_contactsIMMgr.contactListScreen.getFavoritesNode();
		if(operationCode==3 || operationCode==2){
			System.out.println("----------setBuddiesInConf---------3614-----EDITCOMMAND "+isConfBuddyReceived);
			switchToEditConfBuddyUI(id, roomName);
		}else if(operationCode==1){
			System.out.println("----------setBuddiesInConf--------3617------INVIECOMMAND ");
			switchToGroupCreationUI(id,1, roomName);
		}else if(operationCode==0){
			if(buddyListEmpty.equals("true")){  
				System.out.println("setBuddyInConf 3621 MunduLite "+buddyListEmpty);
			}
		}

	}

	/**
	 * Null when the list is empty; setBuddiesInConf must have run first.
	 */
	public Vector getConfBuddyListVec() {
		if(confBuddyList.isEmpty()!=true)
			return confBuddyList;
		else
			return null;
	}



	public void setRoomJID(String jid) {
		if(roomJid!=null) {
			roomJid=null;
		}
		roomJid=jid;
		System.out.println("----------------ROOMJID------------"+roomJid);		
	}

	public String getRoomJID() {
		if(roomJid!=null) {
			return roomJid;
		}
		else return null;
	}


	public void onAddRecordSuccess(int nodeId, int id) {

	}
	public void onAddRecordError(int nodeId, String message) {
		
	}
	public void onGetRecordSuccess(int nodeId, byte[] data) {
		
	}
	public void onGetRecordError(int nodeId, String message) {
		
	}
	
	public String getMunduSMSUsername(){
		return MunduLite.munduSMSUsername;
	}

	public static String getMunduSMSUsernameWithHyphen(){
		return munduSMSUsername;
	}

	/**
	 * The stored name with its hyphen removed, e.g. "91-98765" gives "91" + "98765" = "9198765".
	 * With no hyphen the country code part is empty and the number is the whole name.
	 */
	public static String getMunduSMSUsernameWithoutHyphen(){
		return getMunduSMSCountryCode()+getMunduSMSMobNumber();
	}

	public static String getMunduSMSCountryCode(){
		int index = munduSMSUsername.indexOf("-");
		if(index != -1){
			return munduSMSUsername.substring(0,index);
		}
			return "";
	}

	public static String getMunduSMSCountryCode(String uName){
		int index = uName.indexOf("-");
		if(index != -1){
			return uName.substring(0,index);
		}
			return "";
	}

	public static String getMunduSMSMobNumber(){
		int index = munduSMSUsername.indexOf("-");
		if(index != -1){
			return munduSMSUsername.substring(index+1);
		}
			return munduSMSUsername;
	}

	public static String getMunduSMSMobNumber(String uName){
		int index = uName.indexOf("-");
		if(index != -1){
			return uName.substring(index+1);
		}
			return uName;
	}

	public String getMunduSMSPassword(){
		return munduSMSPassword;
	}

	public static String getMunduSMSSessionID(){
		return munduSMSSessionId;
	}
	
	public static String getMunduSMSNVT(){
		return munduSMSNvt;
	}

	public static String getMunduSMSCurrency(){
		return munduSMSCurrency;
	}
	
	public static String getMunduSMSVersion(){
		return munduSMSVersion;
	}

	/**
	 * The nonce is the session id kept by HttpCallManager.
	 */
	public static String getMunduSMSNonce(){
		return HttpCallManager.getSessionId();
	}

	public static String getMunduSMSProtocolVersion(){
		return protocolVersion;
	}

	/**
	 * Codes that map to empty text show no alert.
	 */
	static void showErrorCodeAlert(int errorCode) {
		String errorText = StringUtil.errorCodeToText(errorCode);
		if(errorText.length()>0){
			m_controller.displayInfoAlert(errorText);
		}
	}

	/**
	 * Repaints, draws the wait message on white and marks the canvas waiting until
	 * removePleaseWait.
	 */
	public void showPleaseWait(){
		objVformCanvas.repaint();
		objVformCanvas.showWaitMessage(0,0xffffff, "Please wait... ");
		objVformCanvas.setWaiting(true);
				
	}
	public void removePleaseWait()
	{
		objVformCanvas.setWaiting(false);
	}
	/**
	 * Waits 300 ms on the calling thread. Then shows the info text unless it is null or exactly
	 * "Bad Request".
	 */
	public static void onSMSDeliveryFailed(Vector fields, String info){
		try {
			Thread.sleep(300);			
			if(info!=null && !info.equals("Bad Request")){
				m_controller.displayInfoAlert(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public static void onInviteFriendSuccess(String to){
		m_controller.displayInfoAlert("You have successfully invited "+to);
	}

	public static void showDescriptionString(String description){
		System.out.println("TESTER IN MUNDU LITE showDescriptionString() : "+description);
		m_controller.displayInfoAlert(description);		
	}

	/**
	 * Clears the session id and password and saves them, so the next login needs the new password.
	 */
	public static void onChangePasswordSuccess(String newPassword){
		munduSMSSessionId = UiStrings.EMPTY;
		munduSMSPassword = UiStrings.EMPTY;
	   writeApplicationData();
	   m_controller.displayInfoAlert("You have successfully changed your password.");
	}

	/**
	 * Saves the six account values, the HTTP session id and the active flag; appDataStore is
	 * created in startApp.
	 */
	public static void writeApplicationData(){
		System.out.println("TESTER IN MUNDU LITE writeApplicationData() : "+appActiveFlag);
		appDataStore.saveCredentials(munduSMSUsername, munduSMSPassword, munduSMSSessionId, munduSMSNvt,munduSMSCurrency,munduSMSVersion,HttpCallManager.getSessionId(),appActiveFlag);
	}

	/**
	 * Array positions follow the argument order of saveCredentials: 0 username, 1 password, 2
	 * session, 3 NVT, 4 currency, 5 version, 6 HTTP session id.
	 */
	public void readMunduSMSUsernameAndPasswordFromRecordStore(){

		String[] credentials = appDataStore.loadCredentials();
		munduSMSUsername = credentials[0];
		munduSMSPassword = credentials[1];
		munduSMSSessionId = credentials[2];
		munduSMSNvt = credentials[3];
		munduSMSCurrency = credentials[4];
		munduSMSVersion = credentials[5];
		HttpCallManager.setSessionId(credentials[6]);
		appActiveFlag = "True";

	}

	public static void onTransferBalanceSuccess(String to,String amount){
		m_controller.displayInfoAlert("Amount "+getMunduSMSCurrency()+UiStrings.SPACE+amount+" is successfully transferred to "+to);
	}

	/**
	 * The balance appears only while the SMS login screen is showing.
	 */
	public static void onReceiveBalance(String balance){
		if(objVformCanvas.getView() instanceof LoginScreen){
			m_controller.smsLoginScreen.setStatusText(getMunduSMSCurrency()+UiStrings.SPACE+balance);
		}
		
	}

	/**
	 * Replaces all account values in memory; writeApplicationData must be called to keep them.
	 */
	public static void setAppValues(String username, String password, String sessionid, String nvt,
			String currency, String version, String xSrvr){
		munduSMSUsername = username;
		munduSMSPassword = password;
		munduSMSSessionId = sessionid;		
		munduSMSNvt = nvt;
		munduSMSCurrency = currency;
		munduSMSVersion = version;
		HttpCallManager.setSessionId(xSrvr);
	}

	/**
	 * Clears and saves the deactivated flag and saves the account. A login started by the user
	 * opens the SMS screen in mode 2. A login started by handleAuthResult retries the last HTTP
	 * call instead.
	 */
	public static void onLoginSuccess(){
		isApplicationDeactivated = false;
		appDataStore.saveFlag(isApplicationDeactivated);        				   
		writeApplicationData();
		if(!pendingSmsLogin){
			m_controller.switchToMunduSMSLoginUI(2);
		}else{
			pendingSmsLogin = false;
			HttpCallManager.retryLast();
		}
	}
	
	public static void onRegistrationSuccess(String sender, String password){
		Vector vct = new Vector(1,1);
		vct.addElement(sender);
		m_controller.displayInfoAlert(password);
		vct.removeAllElements();		
	}

	public static void onUnknownErrorOccurred(){
		m_controller.displayInfoAlert("An unknown error occurred on server while processing this request.");
	}

	/**
	 * Any result other than 4 or 5 logs in again with the stored name and password and marks it
	 * pending. Results 4 and 5 open the failed-login screen and blank the session id and password;
	 * the store is written only when a non-empty password was cleared.
	 */
	static void handleAuthResult(int result){
		if(result != 4 && result != 5){
		    login(munduSMSUsername, munduSMSPassword, true);
		}else{
			m_controller.authFailed();
			if(munduSMSSessionId!=null && munduSMSSessionId.length()>0){
    			munduSMSSessionId = UiStrings.EMPTY;        				
    		}
			if(munduSMSPassword!=null && munduSMSPassword.length()>0){
				munduSMSPassword = UiStrings.EMPTY;        				
				writeApplicationData();
			}
		}
	}

	public void authFailed(){
		switchToMunduSMSLoginUI(1);
		objVformCanvas.reload();
		displayInfoAlert("Incorrect password.");
	}
	
	/**
	 * HTTP request 4 with name and password; the flag tells onLoginSuccess what to do next.
	 */
	public static void login(String loginName, String password, boolean isPendingLogin){                                              
		MunduLite.pendingSmsLogin = isPendingLogin;		
		HttpCallManager.sendRequest(4, new Object[] {
				loginName, password });
	}                       

	/**
	 * On failure the alert shows the link so the user can open it by hand.
	 */
	public void forgotPassword(String username)
	{
		String url = ProtocolConfig.forgotPasswordUrl+username;
		try{
			openBrowser(url);
		}catch(Exception e){
			displayInfoAlert("Forgot Password failed: Unable to open browser. Please try accessing the link "+url);
		}
	}

	/**
	 * HTTP request 9 with the username.
	 */
	public static void register(String username){
		HttpCallManager.sendRequest(9, new Object[] {username});
	}

	/**
	 * HTTP request 1 with recipient and message.
	 */
	public void sendSMS(String recipient, String message){		
		HttpCallManager.sendRequest(1, new Object[] {
			recipient, message });
	}

	/**
	 * The URL key is the MD5 hex of NVT followed by the nonce, added after the amount; if the
	 * browser can't open, the URL is shown.
	 */
	public void buyCredits(String defaultAmount){
		System.out.println("TESTER IN MUNDU LITE buyCredits() : "+getMunduSMSCurrency()+ "nvt "+getMunduSMSNVT()+ "nonce"+getMunduSMSNonce());
		String p_key = StringUtil.md5Hex(getMunduSMSNVT()+getMunduSMSNonce());
		String url = "";
		try{		

			url = ProtocolConfig.buyCreditsUrl+"m="+defaultAmount+"&key="+p_key;

			openBrowser(url);
		}catch(Exception e){
			displayInfoAlert("Buy Credits failed: Unable to open browser. Please try accessing the link "+url);
		}
	}

	/**
	 * HTTP request 2 with no arguments.
	 */
	public void getBalance(){
		HttpCallManager.sendRequest(2, null);
	}
}
