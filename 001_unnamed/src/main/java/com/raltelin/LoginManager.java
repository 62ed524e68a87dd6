/*
 * Keeps each service account's login details as a list of colon-separated strings,
 * "serverID:userName:password:emailFlag:phoneFlag:enabledFlag", in memory and in a record store,
 * and drives the login forms built from them. beginLogin sorts the selected services into those
 * that still need the form and those with saved credentials, then either connects at once or shows
 * the form. navigateLogin, processLoginConfirm, validateLoginForm and storeLoginForm move between
 * services and write the form back into the list. initServerAccounts and applyLoginResults turn
 * the saved entries into contact nodes and start the session. onMessage handles the '|'-separated
 * reply of the subscription check; some of its branches finish the login through
 * applyLoginResults.
 */
package com.raltelin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.ChatListener;
import unnamed.ChoiceMenu;
import unnamed.ProtocolConfig;
import unnamed.ImageCatalog;
import unnamed.VContainer;
import unnamed.FormItem;
import unnamed.LoginScreen2;
import unnamed.Logger;
import unnamed.ServiceLoginScreen;
import unnamed.StringUtil;
import unnamed.SubscriptionChecker;
import unnamed.UiStrings;

/*
 * Handles the login functionality: displays the login screens and saves the
 * login information of multiple service accounts.
 */
public final class LoginManager implements ChatListener {
	/**
	 * Created lazily by showLoginScreen and reused on later calls.
	 */
	public ServiceLoginScreen   loginScreen;

	/**
	 * Set by beginLogin. showLoginScreen resets its flags and drops it, so the next beginLogin
	 * builds a new one.
	 */
	private LoginScreen2          loginForm;

	// Login Info Holds a Vector of serverID:userName:password:emailFlag:phoneFlag:enabledFlag
	// for each account

	private Vector                loginInfoList, pendingServices;

	/**
	 * infoModified is set when a stored form has the email box unchecked, and cleared by cleanup
	 * or processLoginConfirm. sequentialLogin holds beginLogin's singleLogin flag and selects
	 * which bound navigation uses.
	 */
	private boolean                 infoModified, sequentialLogin;

	/**
	 * Set to true by initServerAccounts and passed on to applyLoginResults from onMessage.
	 */
	public boolean                  loginDataChanged;

	/**
	 * pendingCount counts the services at the front of pendingServices that had no saved
	 * credentials. currentIndex is the position of the service shown in the form.
	 */
	private int                     pendingCount, currentIndex;

	// To save record
	private ApplicationRecordStore  loginInfoStore, upgradeInfoStore;

	/**
	 * Created once per login round. cleanup drops it so the next round builds a fresh checker.
	 */
	private SubscriptionChecker     syncTask;

	/**
	 * False until the first showLoginScreen, which prunes disabled accounts once even without a
	 * logout.
	 */
	private boolean loginInitialized = false;
	
	/**
	 * When true, initServerAccounts does not repeat the subscription check on an existing checker.
	 * onMessage and showError reset it.
	 */
	public  boolean                 alertShown = false;

	/**
	 * One menu shared by every alert. Each use clears it and adds its own buttons.
	 */
	private ChoiceMenu alertForm;

	/**
	 * Filled from fields 3 and 7 of an onMessage reply.
	 */
	public String serverMessage, sourceName;

	/**
	 * Loaded from the upgrade store by restoreUpgradeInfo and compared with the build id in an
	 * onMessage reply.
	 */
	private String currentBuildId = "";

	/**
	 * Set from field 6 of a reply whose build id differs from currentBuildId.
	 */
	public String newBuildId = "";

	/**
	 * Written to the upgrade store as a single UTF string by saveUpgradeInfo.
	 */
	public StringBuffer upgradeInfoBuffer = new StringBuffer();

	/** Loads the saved login info and displays the login screen */
	public final void show() {
		// Loading first means showLoginScreen's pruning sees the stored entries even on the first
		// call.
		loadLoginInfo();
		showLoginScreen( false );
	}

	/** Loads saved Login Info */
	private void loadLoginInfo() {
		try {
			// Opens the store on first use. Later calls reuse the same handle.
			if ( loginInfoStore == null ) {
				loginInfoStore = new ApplicationRecordStore( "LOGIN_INFO_STORE_LITE" );
			}
			byte[] buf;
			String[] tempStringArray;
			tempStringArray = loginInfoStore.readAllRecords();
			// An empty store leaves loginInfoList as it was, which may be null.
			if ( tempStringArray == null ) {
				return;
			}
			// Only the first record is read, since saveLoginInfo deletes all records before adding
			// one.
			buf = tempStringArray[ 0 ].getBytes();
			if ( buf == null ) {
				return;
			}
			if ( buf.length != 0 ) {
				ByteArrayInputStream bais = new ByteArrayInputStream( buf );
				DataInputStream dis = new DataInputStream( bais );
				// The layout matches serializeLoginInfo: an int count, then that many UTF strings.
				// The list is replaced, not merged.
				int count = dis.readInt();
				loginInfoList = new Vector( count, 1 );
				for ( int i = 0; i < count; i++ ) {
					loginInfoList.addElement( dis.readUTF() );
				}
				bais.close();
				dis.close();
			}
		}
		catch ( IOException x ) {
			x.printStackTrace();
		}
		catch ( Exception e ) {
			Logger.log( "retreiveData :: Exception " + e.getMessage() );
		}
	}// loadLoginInfo

	/** During Login if the login info exists already those items will be
	 * removed from vector of login information and the new information is
	 * taken as fresh.
	 */
	private void trimLoginInfo() {
		// Stops once numProcessed reaches pendingCount. A removal counts one, and each later
		// pending id counts one only while nothing has been removed. Example: pending [A, B],
		// pendingCount 2, entries for A and B: A's entry is removed (1), B gets no extra count,
		// and B's entry is removed (2), which returns.
		int numProcessed = 0, len;
		String pwdInfo, buf;
		boolean isSkipped = false;
		if ( loginInfoList != null ) {
			len = pendingServices.size();
			for ( int pl = 0; pl < len; pl++ ) {
				// Saved entries are matched by text prefix against each pending id.
				pwdInfo = pendingServices.elementAt( pl ).toString();
				if ( !isSkipped && pl > 0 ) {
					numProcessed++;
					if ( numProcessed == pendingCount ) {
						return;
					}
				}
				for ( int inl = 0; inl < loginInfoList.size(); inl++ ) {
					buf = loginInfoList.elementAt( inl ).toString();
					if ( buf.startsWith( pwdInfo ) ) {
						loginInfoList.removeElementAt( inl );
						// Steps back so the element that moved into the removed slot is checked
						// too.
						inl--;
						isSkipped = true;
						numProcessed++;
						if ( numProcessed == pendingCount ) {
							return;
						}
					}
				}// end for (inl)
			}// end for (pl)
		}// end if
	}

	/** Displays the login screen. On logout or the first call, disabled
	 * accounts are removed from the saved login info.
	 */
	public final void showLoginScreen( boolean showErrorAlert ) {
		try {
			if ( loginScreen == null ) {
				loginScreen = new ServiceLoginScreen( this );
			}
			// Leaving a form round throws away its pending list. Entries for services that were
			// still waiting on the form are trimmed first.
			if ( pendingServices != null ) {
				if ( pendingCount > 0 ) {
					trimLoginInfo();
					pendingCount = 0;
				}// end if
				pendingServices.removeAllElements();
				pendingServices = null;
				currentIndex = 0;
			}// end if

			// Runs only after a logout or on the first call. The flags are then cleared so later
			// calls skip the pruning.
			if ( MunduLite.m_controller.logoutflag || !this.loginInitialized ) {

				if ( loginInfoList != null ) {
					for ( int i = 0; i < loginInfoList.size(); i++ ) {
						String con = loginInfoList.elementAt( i ).toString();
						// isAccountEnabled reads the fourth field (index 3), which storeLoginForm
						// fills with the email checkbox state, not the last field.
						boolean isEnabled = isAccountEnabled( con.substring( 0, con
								.indexOf( ":" ) ) );
						if ( !isEnabled ) {
							loginInfoList.removeElementAt( i );
							i--;
							// Rewrites the whole store after each removal, so the store matches
							// the list even if a later step throws.
							saveLoginInfo();
						}// end if
					}
				}
				MunduLite.m_controller.logoutflag = false;
				this.loginInitialized = true;
			}
			// Reloads from the store after pruning, so the screen lists what is persisted.
			loadLoginInfo();
			loginScreen.loadServices( showErrorAlert );
			MunduLite.m_controller.switchToScreen( loginScreen );
			// The form is dropped here so the next beginLogin starts with a fresh one.
			if ( loginForm != null ) {
				loginForm.resetFlags();
				loginForm = null;
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}// showLoginScreen

	/** Gets the saved user name against the given dest ID */
	public final String getUsername( Object serverID ) {
		String sid, ssid, dispName;
		int len, il, ila;
		// With no saved info the service's display name is returned. beginLogin compares against
		// that name to tell "no saved user".
		if ( loginInfoList == null ) {
			return ProtocolConfig.protocolDisplayName( serverID );
		}
		sid = serverID.toString();
		len = loginInfoList.size();
		// Scans from the end, so the most recently appended matching entry wins.
		for ( il = len; --il >= 0; ) {
			ssid = loginInfoList.elementAt( il ).toString();
			if ( ssid.startsWith( sid ) ) {
				ila = ssid.indexOf( ":" );
				// Returns the text between the first and second ':'. Example:
				// "7:bob:pw:true:false:true" gives "bob".
				dispName = ssid.substring( ila + 1, ssid.indexOf( ":", ila + 1 ) );
				return dispName;
			}
		}
		return ProtocolConfig.protocolDisplayName( serverID );
	}// getUsername

	/** Gets the saved name of the buddy saved for the ID */

	public static String findContactName( Object serverID ) {
		int len, il;
		Vector contactList;
		FormItem buddyNode;
		Object session;
		contactList = MunduLite.m_controller.getContactList();
		len = contactList.size();
		// Scans from the end, and every contact list element must be a FormItem. Returns the
		// protocol display name when no node has that service id.
		for ( il = len; --il >= 0; ) {
			buddyNode = ( ( FormItem ) contactList.elementAt( il ) );
			session = buddyNode.getServiceId();

			if ( session.equals( serverID ) ) {
				return buddyNode.toString();
			}
		}
		return ProtocolConfig.protocolDisplayName( serverID );
	}// end

	/** Gets the saved password against the serverID */
	private String getPassword( Object serverID ) {
		String sid, ssid, dispPwd;
		int len, il, ila;
		if ( loginInfoList == null ) {
			return "";
		}
		sid = serverID.toString();
		len = loginInfoList.size();
		for ( il = len; --il >= 0; ) {
			ssid = loginInfoList.elementAt( il ).toString();
			if ( ssid.startsWith( sid ) ) {
				ila = ssid.indexOf( ":" );
				// Returns the trimmed third field, between the second and third ':'. Example:
				// "7:bob:pw:true:false:true" gives "pw".
				dispPwd = ssid.substring( ssid.indexOf( ":", ila + 1 ) + 1, ssid
						.indexOf( ":", ssid.indexOf( ":", ila + 1 ) + 1 ) ).trim();
				return dispPwd;
			}
		}
		return "";
	}// end getpassword

	/** Gets the account enable flag for the given serverID */
	private boolean isAccountEnabled( Object serverID ) {
		String sid, ssid, dispPwd;
		int len, il;
		String[] tempArray;
		if ( loginInfoList == null ) {
			return false;
		}
		sid = serverID.toString();
		len = loginInfoList.size();
		for ( il = len; --il >= 0; ) {
			ssid = loginInfoList.elementAt( il ).toString();
			if ( ssid.startsWith( sid ) ) {
				// Index 3 is the fourth field of the entry layout.
				tempArray = StringUtil.split( ssid, ":" );
				dispPwd = tempArray[ 3 ];
				if ( dispPwd.equals( "true" ) ) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/** This method returns if the service corresponding to the serverID is enabled */
	public final boolean isEnabled( Object serverID ) {
		String sid, ssid, dispPwd;
		int len, il;
		if ( loginInfoList == null ) {
			return false;
		}
		sid = serverID.toString();
		len = loginInfoList.size();
		for ( il = len; --il >= 0; ) {
			ssid = loginInfoList.elementAt( il ).toString();
			if ( ssid.startsWith( sid ) ) {
				// Reads the text after the last ':', i.e. the enabled flag. Example:
				// "7:bob:pw:true:false:false" is not enabled.
				dispPwd = ssid.substring( ssid.lastIndexOf( ':' ) + 1 );
				if ( dispPwd.equals( "true" ) ) {
					return true;
				}
				return false;
			}
		}
		return false;
	}// end isEnabled
	
	/**
	 * Initiates the screen(s) for logging into the servers requested.
	 * 
	 * @param serverSelected
	 *            <code>Vector</code> containing the selected servers for which the registration information needs
	 *            to be updated. These could be one or more servers.
	 * @param singleLogin
	 *            <code>boolean</code> Flag indicating whether a single existing service account is being
	 *            updated.
	 */
	public final void beginLogin( Vector serverSelected, boolean singleLogin ) {
		Object serverID;
		boolean flag;
		Vector tempList = null;
		// pendingCount is not reset here. It relies on cleanup, showLoginScreen or
		// processLoginConfirm having set it to 0.
		sequentialLogin = singleLogin;
		pendingServices = new Vector();
		int len = serverSelected.size();

		for ( int i = 0; i < len; i++ ) {
			serverID = serverSelected.elementAt( i );

			flag = getUsername( serverID ).equals(
					ProtocolConfig.protocolDisplayName( serverID ) );

			// A service counts as saved only if both a user name other than its display name and a
			// non-empty password exist. Those go to tempList, the rest need the form.
			if ( !flag && getPassword( serverID ).length() != 0 ) {
				if ( tempList == null ) {
					tempList = new Vector( 1, 1 );
				}
				tempList.addElement( serverID );
			}
			else {
				pendingServices.addElement( serverID );
				pendingCount++;
			}
		}

		flag = pendingServices.isEmpty();
		// When every selected service has saved credentials and this is not a single-account
		// update, no form is shown. The services are marked enabled and the connection starts
		// directly.
		if ( flag && !sequentialLogin ) {
			len = tempList.size();
			for ( int i = 0; i < len; i++ ) {
				serverID = tempList.elementAt( i );
				pendingServices.addElement( serverID );
			}
			tempList.removeAllElements();

			syncServiceStates();
			initServerAccounts( true );
			return;
		}
		if ( loginForm == null ) {
			loginForm = new LoginScreen2( this );
		}
		loginForm.setHelpShown( sequentialLogin );
		// Saved services are appended after the ones needing the form. This keeps the first
		// pendingCount entries as the ones batch navigation cycles over.
		if ( tempList != null ) {
			len = tempList.size();
			for ( int i = 0; i < len; i++ ) {
				serverID = tempList.elementAt( i );
				pendingServices.addElement( serverID );
			}
			tempList.removeAllElements();
		}
		boolean serverCount = serverSelected.size() > 1;
		// flag means nothing needed the form, which here only happens in single-account mode. The
		// form is then pre-filled with every saved field of the first service.
		if ( flag ) {

			String[] tempArray = null;
			len = loginInfoList.size();
			String firstID = pendingServices.elementAt( 0 ).toString();
			for ( int il = 0; il < len; il++ ) {
				String conInfo = loginInfoList.elementAt( il ).toString();
				if ( conInfo.startsWith( firstID ) ) {
					tempArray = StringUtil.split( conInfo, ":" );
					break;
				}// end if
			}
			loginForm.prepare( tempArray[ 0 ], tempArray[ 1 ], tempArray[ 2 ],
					tempArray[ 3 ].equals( "true" ), tempArray[ 4 ].equals(
					"true" ), serverCount );
		}
		else {
			String firstID = pendingServices.elementAt( 0 ).toString();
			String suname = getUsername( firstID );

			// A user name equal to the display name is a placeholder, so the field starts empty.
			if ( suname.equals( ProtocolConfig.protocolDisplayName( firstID ) ) ) {
				suname = UiStrings.EMPTY;
			}

			// Only one service needs a form, so the last prepare argument is false however
			// many were selected.
			if ( pendingCount == 1 && !sequentialLogin ) {
				loginForm.prepare( firstID, suname, "", true, false, false );
			}
			else {
				loginForm.prepare( firstID, suname, "", true, false, serverCount );
			}
		}
		MunduLite.m_controller.switchToScreen( loginForm );
		// Runs after the form is shown, so the stored enabled flags already reflect the chosen
		// services.
		syncServiceStates();
	}

	/**
	 * Starts the connection for the pending services. It either applies the login results at once
	 * or, for the xmppProtocol service, waits for a subscription check whose reply reaches
	 * onMessage.
	 */
	private void initServerAccounts( boolean autoConnect ) {
		loginDataChanged = true;
		String serverID;
		
		// When the controller has no login manager, the service selector UI is shown first.
		if ( MunduLite.m_controller.m_loginMgr == null ) {
			MunduLite.m_controller.showServiceSelectorUI();
		}
		
		int len = pendingServices.size();
		
		boolean isCheckSub = true;
		int p;
		for ( int pl = 0; pl < len; pl++ ) {
			serverID = pendingServices.elementAt( pl ).toString();
			// The carrier credentials are copied into ProtocolConfig and a subscription check runs
			// instead of calling applyLoginResults here.
			if ( serverID.equals( ProtocolConfig.xmppProtocol ) ) {
				isCheckSub = false;
				int infoLen = loginInfoList.size();
				for ( p = 0; p < infoLen; p++ ) {
					if ( loginInfoList.elementAt( p ).toString().startsWith(
							ProtocolConfig.xmppProtocol.toString() ) ) {
						// Copies fields 1 and 2 of the saved entry, the user name and password
						// slots of the layout, into ProtocolConfig.authToken and
						// ProtocolConfig.userName.
						ProtocolConfig.authToken = StringUtil.split( loginInfoList.elementAt( p )
								.toString(), ":" )[ 1 ];
						ProtocolConfig.userName = StringUtil.split( loginInfoList.elementAt( p )
								.toString(), ":" )[ 2 ];
						break;
					}
				}
				// The first round creates the checker and always checks. Later rounds reuse it and
				// check only while no alert is showing.
				if ( syncTask == null ) {
					syncTask = new SubscriptionChecker( this );
					syncTask.checkSubscription();
				}
				
				else if ( !alertShown ) {
					syncTask.checkSubscription();
				}

			}
		}
		// Stays true when no pending service is xmppProtocol. Otherwise applyLoginResults is left
		// to the onMessage success branches.
		if ( isCheckSub ) {
			applyLoginResults( loginDataChanged );

		}
	}// end initServerAccounts

	/** Adds a contact node for each pending service and persists the login
	 * info if it was modified.
	 * 
	 * @param isLoginDataModified
	 *            <code>boolean</code> Is the data modified */
	
	public final void applyLoginResults( boolean isLoginDataModified ) {
		System.out
				.println( "inside loginrequested p_isLoginDataModified = " + isLoginDataModified );
		FormItem buddyNode;
		boolean val;
		Vector contactList = MunduLite.m_controller.getContactList();
		// pendingServices must be set, which beginLogin does. Each pending id adds at most one
		// node because of the break.
		int len = pendingServices.size();
		String sessionid;
		int ilen;
		for ( int pl = 0; pl < len; pl++ ) {
			sessionid = pendingServices.elementAt( pl ).toString();
			for ( ilen = 0; ilen < loginInfoList.size(); ilen++ ) {
				String conInfo = loginInfoList.elementAt( ilen ).toString();
				if ( conInfo.startsWith( sessionid ) ) {
					
					String[] loginInfoArray = StringUtil
							.split( conInfo, ":" );
					// The node is built from the user name (field 1) and the server id (field 0).
					buddyNode = new FormItem( loginInfoArray[ 1 ],
							loginInfoArray[ 0 ], 8 );
					
					val = loginInfoArray[ 3 ].equals( "true" );
					
					// Only the phone flag (field 4) reaches setReadOnly. The value read from field
					// 3 on the line above is overwritten.
					val = loginInfoArray[ 4 ].equals( "true" );
					
					buddyNode.setReadOnly( val );
					
					
					buddyNode.setHidden( true );
					Image image = ImageCatalog.getIcon( sessionid, ( byte ) 4 );
					buddyNode.icon = image;
					buddyNode.highlightIcon = VContainer.iconFlipped;
					buddyNode.setEnabled( true );
					contactList.addElement( buddyNode );
					// Without modified data the matched entry is removed only from memory. The
					// store keeps it, and the next loadLoginInfo brings it back.
					if ( !isLoginDataModified ) {
						loginInfoList.removeElementAt( ilen );
					}
					break;
				}
			}
		}
		
		if ( isLoginDataModified ) {
			// Entries whose fourth field is not "true" are dropped before saving, but only after a
			// form with the email box unchecked was stored.
			if ( infoModified ) {
				for ( int i = 0; i < loginInfoList.size(); i++ ) {
					String con = loginInfoList.elementAt( i ).toString();
					boolean isEnabled = isAccountEnabled( con.substring( 0, con
							.indexOf( ":" ) ) );
					if ( !isEnabled ) {
						loginInfoList.removeElementAt( i );
						i--;
					}// end if
				}
			}

			// An empty list clears the store instead of writing a zero count.
			if ( !loginInfoList.isEmpty() ) {
				saveLoginInfo();
			}
			else {
				loginInfoStore.deleteAllRecords();
			}
		}

		MunduLite.m_controller.connectSession();
	}

	/** Marks each saved service as enabled if it is pending, logged in or
	 * logging in, and as disabled otherwise (except the current one). Every
	 * change is saved in the Login Info Store.
	 */
	private void syncServiceStates() {
		if ( loginInfoList == null ) {
			return;
		}
		int plen, ilen;
		plen = pendingServices.size();
		String pid, iid, ipid, buf;
		Vector loggedInServices = MunduLite.m_controller.getLoggedInServices();
		Vector loggingInServices = MunduLite.m_controller.getLoggingInServices();
		// The inner pass repeats once for each pending id. Flags already set in an earlier pass
		// are left alone on the next.
		while ( --plen >= 0 ) {
			pid = pendingServices.elementAt( plen ).toString();
			ilen = loginInfoList.size();
			while ( --ilen >= 0 ) {
				iid = loginInfoList.elementAt( ilen ).toString();
				ipid = iid.substring( 0, iid.indexOf( ":" ) );
				if ( pendingServices.contains( ipid )
						|| loggedInServices.contains( ipid )
						|| loggingInServices.contains( ipid ) ) {
					if ( !iid.endsWith( "true" ) ) {
						loginInfoList.removeElementAt( ilen );
						buf = iid;
						// Keeps everything up to and including the last ':' and puts the new flag
						// after it. Example: "3:u:p:true:false:false" becomes
						// "3:u:p:true:false:true".
						iid = buf
								.substring( 0, buf.lastIndexOf( ':' ) + 1 ).concat(
										"true" );
						// Removing and then inserting at the same index keeps the entry's position
						// in the list.
						loginInfoList.insertElementAt( iid, ilen );
						saveLoginInfo();
					}
				}// end if
				else if ( ipid.equals( pid ) || iid.endsWith( "false" ) ) {
				}// end else if
				else {
					loginInfoList.removeElementAt( ilen );
					buf = iid;
					iid = buf.substring( 0, buf.lastIndexOf( ':' ) + 1 ).concat(
							"false" );
					loginInfoList.insertElementAt( iid, ilen );
					saveLoginInfo();
				}
			}// end for - ilen
		}// end for - plen
	}// end syncServiceStates

	/** Saves the Login Info */
	private void saveLoginInfo() {
		byte[] storedData = serializeLoginInfo();
		if ( loginInfoStore == null ) {
			loginInfoStore = new ApplicationRecordStore( "LOGIN_INFO_STORE_LITE" );
		}
		// Old records are deleted even when serialization returned null, which leaves the store
		// empty.
		loginInfoStore.deleteAllRecords();
		if ( storedData != null ) {
			loginInfoStore.addRecord( storedData );
		}
	}// end saveLoginInfo

	/** @return <code>byte[]</code> returns the byte stream of the login
	 *         information stored. */
	private byte[] serializeLoginInfo() {
		// Returns null when the list is null or a write fails, which saveLoginInfo turns into an
		// empty store.
		if ( loginInfoList != null ) {
			try {
				DataOutputStream dos;
				ByteArrayOutputStream baos;
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream( baos );
				int size = loginInfoList.size();
				// The count comes first so loadLoginInfo knows how many UTF strings to read.
				dos.writeInt( size );
				for ( int i = 0; i < size; i++ ) {
					dos.writeUTF( loginInfoList.elementAt( i ).toString() );
				}
				byte[] data = baos.toByteArray();
				dos.close();
				baos.close();
				return data;
			}
			catch ( IOException x ) {
				Logger.log( "LoginMgr persistLoginInfo Exception " + x.getMessage() );
			}

		}
		return null;
	}// end serializeLoginInfo

	/** Checks whether the domain is accepted for the given service.
	 * 
	 * @param domain
	 *            the part of the user name after the '@'
	 * @return <code>true</code> if the domain is valid */
	public final boolean validateDomain( String domain, Object serverId ) {
		// For msnProtocol the domain must be non-empty and contain no '@'. It also needs at least
		// one '.', may not start or end with '.', and may not hold "..". Example: "mail..com"
		// fails and "live.com" passes.
		if ( serverId.equals( ProtocolConfig.msnProtocol ) ) {
			int length;
			if ( domain.length() == 0 ) {
				return false;
			}
			if ( domain.indexOf( "@" ) != -1 ) {
				return false;
			}
			if ( domain.indexOf( "." ) == -1 ) {
				return false;
			}
			if ( domain.startsWith( "." ) ) {
				return false;
			}
			if ( domain.endsWith( "." ) ) {
				return false;
			}
			length = domain.length();
			// charAt(i + 1) stays in range because the last character has already been shown not
			// to be '.'.
			for ( int i = 0; i < length; i++ ) {
				if ( domain.charAt( i ) == '.' && domain.charAt( i + 1 ) == '.' ) {
					return false;
				}
			}
			return true;
		}
		else if ( serverId.equals( ProtocolConfig.aimProtocol ) ) {
			// Checks only the domain prefix, so "aol.com" and "aim.anything" both pass.
			if ( domain.startsWith( "aim." ) || domain.startsWith( "aol." )
					|| domain.startsWith( "mac." ) ) {
				return true;
			}
			else {
				return false;
			}
		}
		else if ( serverId.equals( ProtocolConfig.yahooProtocol ) ) {

			String pserverID = domain;
			Vector tempDomainList = new Vector();
			tempDomainList.addElement( "hotmail.com" );
			tempDomainList.addElement( "live.com" );
			tempDomainList.addElement( "rocketmail.com" );
			tempDomainList.addElement( "ymail.com" );
			tempDomainList.addElement( "msn.com" );

			// An exact match against the listed domains, or any domain starting with "yahoo.co",
			// is accepted for yahooProtocol.
			for ( int i = 0; i < tempDomainList.size(); i++ ) {
				if ( pserverID.equals( tempDomainList.elementAt( i ).toString() ) ) {
					System.out.println( " p_serverID is::::::::::::::::::::::::"
							+ pserverID );
					return true;
				}
			}
			if ( pserverID.startsWith( "yahoo.co" ) ) {
				return true;
			}

		}
		else if ( serverId.equals( ProtocolConfig.gtalkProtocol ) ) {
			if ( domain.equals( "gmail.com" ) ) {
				return true;
			}

		}

		else if ( serverId.equals( ProtocolConfig.xmppProtocol ) ) {
			if ( domain.equals( "carrier.example" ) ) {
				return true;
			}
		}
		// Reached by any service not listed above and by a domain not accepted for its own
		// service.
		return false;
	}// end validateDomain

	/** Performs vallidation of the form for any entry errors.
	 * 
	 * @return <code>boolean</code> true if the form is valid. */
	private boolean validateLoginForm() {
		String userName, pwd, serverID, loginbuf;
		int len;
		if ( alertForm == null ){
			alertForm = new ChoiceMenu( null);
		}
		
		userName = loginForm.emailField.getTitle();
		System.out.println( " m_loginUI.getUsername() "
				+ loginForm.emailField.getTitle() );
	
		pwd = loginForm.passwordField.getTitle();
		

		serverID = loginForm.getLoginMode().toString();

		// isError starts true and each failed check sets it false, so a true result means the form
		// passed. Each failure also shows an alert and refills the form's domain hint.
		boolean isError = true;
		try {

			 // For msnProtocol and gtalkProtocol, a name that is only "@domain" counts as empty.
			 if ( ( serverID.equals( ProtocolConfig.msnProtocol ) || serverID.equals( ProtocolConfig.gtalkProtocol ) )
					&& userName.startsWith( "@" ) ) {
				userName = UiStrings.EMPTY;
			}
			if ( userName.length() > 0 && pwd.length() > 0 ) {
				if ( !( StringUtil.isValidInput( userName, serverID ) ) ) {
					
					
						alertForm.clearAll();
						alertForm.addItem(UiStrings.OK );
						MunduLite.objVformCanvas.showAlert( (byte)10,
								"Invalid characters in username or password." ,
								alertForm ,loginForm , null, null, null );
					
					loginForm.fillWithHotmail();
					isError = false;
				}
				else {

					// A name without '@' is refused only for msnProtocol and gtalkProtocol. Other
					// services pass with a bare name.
					if ( !( userName.indexOf( "@" ) != -1 ) ) {
						if ( serverID.equals( ProtocolConfig.msnProtocol ) ) {
							loginForm.fillWithHotmail();
							alertForm.clearAll();
							alertForm.addItem(UiStrings.OK );
							MunduLite.objVformCanvas.showAlert( (byte)8,
									"MSN username should be followed by @domain eg: user@hotmail.com." ,
									alertForm, loginForm,null, null, null );
							
							isError = false;
						}
						else if ( serverID.equals( ProtocolConfig.gtalkProtocol ) ) {
							loginForm.fillWithHotmail();
							alertForm.clearAll();
							alertForm.addItem(UiStrings.OK );
							MunduLite.objVformCanvas.showAlert( (byte)9,
									"Gtalk username should be followed by @gmail.com." ,
									alertForm, loginForm,null, null, null );

							isError = false;
						}
					}// end if

					else {
						len = userName.indexOf( "@" );
						String sub = userName.substring( len + 1 ).toLowerCase();
						boolean isValidDomain = validateDomain( sub, serverID );
						if ( !isValidDomain ) {
							loginForm.fillWithHotmail();
							alertForm.clearAll();
							alertForm.addItem(UiStrings.OK );
							MunduLite.objVformCanvas.showAlert( (byte)7, "Invalid user ID." , alertForm, loginForm, null, null, null);
							isError = false;
						}// end if
					}// else
				}// else

			}
			else {
				// In single-account mode, clearing both fields is accepted and removes that
				// service's saved entry. With an empty list the loop never runs and true is
				// returned.
				if ( sequentialLogin ) {
					int i1;
					for ( i1 = loginInfoList.size(); --i1 >= 0; ) {
						loginbuf = loginInfoList.elementAt( i1 ).toString();
						if ( loginbuf.startsWith( serverID ) ) {
							if ( userName.length() == 0 && pwd.length() == 0 ) {
								// Only the in-memory entry is removed here. The store changes when
								// processLoginConfirm saves.
								loginInfoList.removeElementAt( i1 );
								return isError;
							}
							if ( userName.length() == 0 && pwd.length() > 0 ) {
								alertForm.clearAll();
								alertForm.addItem(UiStrings.OK );
								MunduLite.objVformCanvas.showAlert( (byte)11, "Please enter username and password." , alertForm, loginForm, null, null, null);
								return false;
							}// end if
						}// end if
						// the scan stops as soon as only the password was entered
						if ( userName.length() == 0 && pwd.length() != 0 ) {
							alertForm.clearAll();
							alertForm.addItem(UiStrings.OK );
							MunduLite.objVformCanvas.showAlert( (byte)11, "Please enter username and password." , alertForm, loginForm, null, null, null);
							return false;
						}// end if
					}
					return isError;
				}// end if
				
					alertForm.clearAll();
					alertForm.addItem(UiStrings.OK );
					MunduLite.objVformCanvas.showAlert( (byte)11,
							"Please enter username and password." , alertForm, loginForm, null, null, null);
				// The pre-filled domain is picked by service before the form is refilled.
				if ( serverID.equals( ProtocolConfig.msnProtocol ) ) {
					loginForm.useHotmail();
				}
				if ( serverID.equals( ProtocolConfig.gtalkProtocol ) ) {
					loginForm.useGmail();
				}
				
				if (serverID.equals( ProtocolConfig.xmppProtocol )) {
					
				}
				loginForm.fillWithHotmail();
				isError = false;
			}// end else
		}// end try
		catch ( Exception e ) {
			// An exception returns isError as it stood when the exception was thrown.
			e.printStackTrace();
		}
		return isError;
	}// end validateLoginForm

	/** Stores the login screen information of the selected service in the
	 * login info list.
	 */
	private void storeLoginForm() {
		// Builds "serverID:userName:password:emailFlag:phoneFlag:true" from the form and writes it
		// to the list, replacing the service's existing entry in place or appending a new one.
		// Nothing is stored when the name is empty or starts with '@'.
		String serverID = loginForm.getLoginMode().toString();
		// The user name is stored lower-cased. The password is kept as typed.
		String userName = loginForm.emailField.getTitle().toLowerCase();
		String pwd = loginForm.passwordField.getTitle();
		if ( userName.length() == 0 || userName.startsWith( "@" ) ) {
			return;
		}
		boolean boolValue;
		boolean emailSelected = loginForm.isEmailChecked();
		boolean phoneLogin = loginForm.isPhoneChecked();
		StringBuffer buff = new StringBuffer( 50 );
		String serverSelected;
		int i = 0;
		boolean alreadyExists = false;

		if ( !emailSelected ) {
			infoModified = true;
		}
		boolValue = emailSelected;
		if ( loginInfoList != null ) {
			i = loginInfoList.size();
			while ( --i >= 0 ) {
				serverSelected = loginInfoList.elementAt( i ).toString();
				// Scans from the end and stops at the first entry with this id prefix. If none is
				// found, alreadyExists is left false and i is no longer used.
				alreadyExists = serverSelected.startsWith( serverID );
				if ( alreadyExists ) {
					break;
				}

			}
		}// end if
		else {
			loginInfoList = new Vector( 1, 1 );
		}// end else
		buff.append( serverID ).append( ":" );
		buff.append( userName ).append( ":" );
		buff.append( pwd ).append( ":" );
		buff.append( boolValue ).append( ":" );
		buff.append( phoneLogin ).append( ":" );
		// A stored form always marks the account enabled.
		buff.append( "true" );
		if ( alreadyExists ) {
			loginInfoList.removeElementAt( i );
			loginInfoList.insertElementAt( buff.toString(), i );
		}// end if
		else {
			loginInfoList.addElement( buff.toString() );
		}// end else
		buff.delete( 0, buff.length() );
	}// end storeLoginForm

	/** Process the command that requests logging in with the specified
	 * information. */
	public final void processLoginConfirm( boolean dataModified ) {
		System.out
				.println( "inside processLoginConfirmCmd() p_isLoginDataModified = "
						+ dataModified );
		Vector tempVector;
		// A failed validation leaves the form editable and the login not started.
		if ( !validateLoginForm() ) {
			return;
		}
		loginForm.loginInProgress = true;
		loginForm.setInputState( loginForm.loginInProgress );
		if ( dataModified ) {
			storeLoginForm();
		}
		// In single-account mode the data is saved and the user returns to the login screen
		// without connecting.
		if ( sequentialLogin ) {
			if ( dataModified ) {
				// Pending entries whose fourth field is not "true" are taken out, the rest are
				// saved, and then the removed ones are appended again in reverse order and saved.
				// The net effect is to move those entries to the end of the stored list.
				if ( infoModified ) {
					tempVector = new Vector( 1, 1 );
					for ( int loop = 0; loop < loginInfoList.size(); loop++ ) {
						String con = loginInfoList.elementAt( loop ).toString();
						String sid = con.substring( 0, con.indexOf( ":" ) );
						if ( pendingServices.contains( sid ) ) {
							if ( !isAccountEnabled( sid ) ) {
								tempVector.addElement( con );
								loginInfoList.removeElementAt( loop );
								loop--;
							}
						}
					}
					if ( !loginInfoList.isEmpty() ) {
						saveLoginInfo();
					}
					else {
						loginInfoStore.deleteAllRecords();
					}
					for ( int e = tempVector.size(); --e >= 0; ) {
						System.out.println( "Element added" );
						loginInfoList.addElement( tempVector.elementAt( e ) );
					}
					saveLoginInfo();
					tempVector.removeAllElements();
					infoModified = false;
				}
				else {
					saveLoginInfo();
				}
			}
			// Both resets come before showLoginScreen, which would otherwise trim the pending
			// entries.
			sequentialLogin = false;
			pendingCount = 0;
			showLoginScreen( false );
			return;
		}
		initServerAccounts( true );
	}// end processLoginConfirmCmd

	/** Handles the navigation among service login screens (Batch
	 * authentication), and allows the user to proceed with the login process.
	 * 
	 * @param storeLoginFlag
	 *            is <code>boolean</code> Store or not.
	 * @param loginFlag
	 *            goto next or previous. */
	public final void navigateLogin( boolean storeLoginFlag, boolean loginFlag ) {
		// Saves the current form if asked, then moves currentIndex one step forward or back with
		// wrap-around and refills the form for that service.
		String[] tempArray;
		if ( storeLoginFlag ) {
			if ( !validateLoginForm() ) {
				return;
			}
			storeLoginForm();
		}
		if ( sequentialLogin ) {
			if ( loginFlag ) {
				// Single-account mode cycles over all of pendingServices.
				if ( currentIndex == pendingServices.size() - 1 ) {
					currentIndex = 0;
				}
				else {
					++currentIndex;
				}// end else
			}// end if
			else {
				if ( currentIndex == 0 ) {
					currentIndex = pendingServices.size() - 1;
				}// end if
				else {
					--currentIndex;
				}
			}// end else
		}// end if
		else {
			if ( loginFlag ) {
				// Batch mode cycles over only the first pendingCount entries, the ones needing the
				// form. Example: with pendingCount 3, next from index 2 goes to 0, and previous
				// from 0 goes to 2.
				if ( currentIndex == pendingCount - 1 ) {
					currentIndex = 0;
				}// end if
				else {
					++currentIndex;
				}
			}// end if
			else {
				if ( currentIndex == 0 ) {
					currentIndex = pendingCount - 1;
				}// end if
				else {
					--currentIndex;
				}
			}// end else
		}// end else
		String serverID = pendingServices.elementAt( currentIndex ).toString();
		if ( loginInfoList != null ) {
			tempArray = null;
			for ( int i11 = loginInfoList.size(); --i11 >= 0; ) {
				String loginbuf = loginInfoList.elementAt( i11 ).toString();
				if ( loginbuf.startsWith( serverID ) ) {
					tempArray = StringUtil.split( loginbuf, ":" );
					break;
				}
			}
			// A saved entry pre-fills every field. Otherwise the form starts blank with the email
			// box checked.
			if ( tempArray != null ) {
				loginForm.prepare( tempArray[ 0 ], tempArray[ 1 ], tempArray[ 2 ],
						tempArray[ 3 ].equals( "true" ), tempArray[ 4 ]
								.equals( "true" ), true );
			}
			else {
				loginForm.prepare( serverID, "", "", true, false, true );
			}
		}// end if
		else {
			loginForm.prepare( serverID, "", "", true, false, true );
		}
	}

	/** Verifies whether the current service is the last service for which the
	 * login information is to be updated.
	 * 
	 * @return <code>boolean</code> True, if the last service is being
	 *         updated; false if not. */
	public final boolean isLastService() {
		// Uses the same bounds as navigateLogin, so it is true on the index where "next" would
		// wrap to 0.
		if ( sequentialLogin ) {
			if ( currentIndex == pendingServices.size() - 1 ) {
				return true;
			}// end if
		}// end fi
		else {
			if ( currentIndex == pendingCount - 1 ) {
				return true;
			}// end if
		}// end else
		return false;
	}// end isLastService

	/** Displays the contacts screen */
	public final void backToContacts() {
		MunduLite.m_controller.switchToContactsUI();
		// Services still waiting on the form are trimmed from the list before the state is
		// cleared.
		if ( pendingServices != null ) {
			if ( pendingCount > 0 ) {
				trimLoginInfo();
				pendingCount = 0;
			}// end if
			currentIndex = 0;
		}// end if
		
		cleanup();

	}

	public static void showContact( Object serverID ) {

		// Only passes the id to the controller's setPreferenceValue.
		MunduLite.m_controller.setPreferenceValue( serverID );
	}

	/** Performs the cleanup of the items which are created for the results
	 * evaluation. */
	final void cleanup() {
		try {
			// Dropping the checker makes the next initServerAccounts create one and check again.
			if ( syncTask != null ) {
				syncTask = null;
			}
			infoModified = false;

			currentIndex = 0;
			pendingCount = 0;

		}
		catch ( Exception e ) {
			System.out.println( "Exception In loginmgr PerformCleanup "
					+ e.getMessage() );
		}
	}// PerformCleanup

	/** @param contents <code>String</code> Message body */
	public final void onMessage( String contents ) {

		// Field 0 is a status code. Fields 1 to 7 are read by position, so every branch relies on
		// the reply having enough '|' fields.
		String[] versionDetails = StringUtil.split( contents, "|" );

		if ( alertForm == null ) {
			alertForm = new ChoiceMenu( null );
		}
		if ( versionDetails[ 0 ].equals( "0" ) ) {
			serverMessage = versionDetails[ 3 ];
			// With field 4 equal to "1", the reply carries a build id in field 6. It is compared
			// with the one saved in the upgrade store.
			if ( versionDetails[ 4 ].equals( "1" ) ) {

				sourceName = versionDetails[ 7 ];

				try {
					if ( this.upgradeInfoStore == null ) {
						upgradeInfoStore = new ApplicationRecordStore(
								"UGRADE_INFO_STORE" );
					}
					byte[] byteArray;
					String[] tempStringArray;
					tempStringArray = this.upgradeInfoStore.readAllRecords();
					if ( tempStringArray != null ) {
						// Only the first record is read, matching saveUpgradeInfo, which keeps one
						// record.
						byteArray = tempStringArray[ 0 ].getBytes();
						if ( byteArray != null ) {
							
							restoreUpgradeInfo( byteArray );
							
						}
					}
				}
				catch ( Exception x ) {
					Logger.log( "retreiveData :: Exception " + x.getMessage() );
				}

				System.out.println( "current_BL_ID: " + currentBuildId );

				// With a matching build id the login completes like a plain success. A different
				// one stores the new id and shows an OK/Cancel alert instead of logging in.
				if ( currentBuildId.equals( versionDetails[ 6 ] ) ) {
					
					if ( versionDetails[ 2 ].equals( "1" ) ) {
						alertForm.clearAll();
						alertForm.addItem(UiStrings.OK );
						MunduLite.m_controller.showAlert( (byte)30,
								versionDetails[ 3 ], alertForm,
								MunduLite.m_controller, null, null, null );
					}

					applyLoginResults( loginDataChanged );
				}
				
				else {
					newBuildId = versionDetails[ 6 ];
					
						alertForm.clearAll();
						alertForm.addItem(UiStrings.OK );
						alertForm.addItem( UiStrings.CANCEL );
						MunduLite.m_controller.showAlert( (byte)41,
								versionDetails[ 5 ] + " Build_Id is: " + versionDetails[ 6 ] + " From:  " + versionDetails[ 7 ] , alertForm,
								MunduLite.m_controller, null, null, null );
					
				}

			}
			else {
				System.out.println( "correct login !!!!!!!!!!!!!!!!!!!!!!" );
				// Field 2 equal to "1" means the field 3 text is shown before completing the
				// login.
				if ( versionDetails[ 2 ].equals( "1" ) ) {
					alertForm.clearAll();
					alertForm.addItem(UiStrings.OK );
					MunduLite.m_controller.showAlert( (byte)30,
							versionDetails[ 3 ], alertForm, MunduLite.m_controller,
							null, null, null );
				}
				applyLoginResults( loginDataChanged );
			}

		}
		
		else if ( versionDetails[ 0 ].equals( "1" ) ) {
			if ( alertForm == null ) {
				alertForm = new ChoiceMenu( null );
			}
			alertForm.clearAll();
			alertForm.addItem(UiStrings.OK );
			alertForm.addItem( UiStrings.CANCEL );
			MunduLite.m_controller.showAlert( (byte)77, versionDetails[ 1 ],
					alertForm, MunduLite.m_controller, UiStrings.OK, UiStrings.CANCEL, null );
			// Resetting alertShown lets a later initServerAccounts run the subscription check
			// again.
			alertShown = false;
		}
		else if ( versionDetails[ 0 ].equals( "2" ) ) {
			if ( alertForm == null ) {
				alertForm = new ChoiceMenu( null );
			}
			alertForm.clearAll();
			alertForm.addItem(UiStrings.OK );
			alertForm.addItem( UiStrings.CANCEL );
			MunduLite.m_controller.showAlert( (byte)77, versionDetails[ 1 ],
					alertForm, MunduLite.m_controller, UiStrings.OK, UiStrings.CANCEL, null );
			alertShown = false;
		}
		else if ( versionDetails[ 0 ].equals( "3" ) ) {
			if ( alertForm == null ) {
				alertForm = new ChoiceMenu( null );
			}
			alertForm.clearAll();
			alertForm.addItem(UiStrings.OK );
			alertForm.addItem( UiStrings.CANCEL );
			MunduLite.m_controller.showAlert( (byte)77, versionDetails[ 1 ],
					alertForm, MunduLite.m_controller, UiStrings.OK, UiStrings.CANCEL, null );
			alertShown = false;
		}

		else if ( versionDetails[ 0 ].equals( "4" ) ) {
			// alertForm was created at the top of this method, so this branch needs no null check.
			alertForm.clearAll();
			alertForm.addItem(UiStrings.OK );
			MunduLite.m_controller.showAlert( (byte)43, versionDetails[ 1 ] + ". " + versionDetails[ 3 ],alertForm,
					 MunduLite.m_controller, null, null, null );
		}
		else if ( versionDetails[ 0 ].equals( "5" ) ) {
			if ( alertForm == null ) {
				alertForm = new ChoiceMenu( null );
			}
			alertForm.clearAll();
			alertForm.addItem(UiStrings.OK );
			alertForm.addItem( UiStrings.CANCEL );
			MunduLite.m_controller.showAlert( (byte)77, versionDetails[ 1 ],
					alertForm, MunduLite.m_controller, UiStrings.OK, UiStrings.CANCEL, null );
			alertShown = false;
		}
		else if ( versionDetails[ 0 ].equals( "6" ) ) {
			// Only a field 4 value of "2" shows the alert. Otherwise sourceName is updated
			// silently.
			sourceName = versionDetails[ 7 ];
			if ( versionDetails[ 4 ].equals( "2" ) ) {
				alertForm.clearAll();
				alertForm.addItem(UiStrings.OK );
				MunduLite.m_controller.showAlert( (byte)42, versionDetails[ 5 ] + " Build_Id is: " + versionDetails[ 6 ] + " From: " + versionDetails[ 7 ], alertForm,  MunduLite.m_controller, null, null, null );
			}
		}

		// Runs after every branch; loginForm is absent when the form was skipped.
		if ( this.loginForm != null ) {
			this.loginForm.loginInProgress = false;
			this.loginForm.setInputState( this.loginForm.loginInProgress );
		}
	}

	public final void showErrorAlert( String alertMsg ) {
		if ( alertForm == null ) {
			alertForm = new ChoiceMenu( null );
		}
		alertForm.clearAll();
		alertForm.addItem(UiStrings.OK );
		MunduLite.m_controller.showAlert( (byte)30, alertMsg, alertForm, MunduLite.m_controller,
				null, null, null );
	}

	/**
	 * Leaves currentBuildId unchanged when the bytes are empty or cannot be read.
	 */
	private void restoreUpgradeInfo( byte[] loginInfofromRMS ) {
		try {
			if ( loginInfofromRMS.length != 0 ) {
				ByteArrayInputStream bais = new ByteArrayInputStream( loginInfofromRMS );
				DataInputStream dis = new DataInputStream( bais );

				// Example: a stored string "a:b:42:c" gives currentBuildId "42".
				String fromRMS = dis.readUTF();
				// the build id is the second-to-last ':' separated field
				currentBuildId = fromRMS
						.substring(
								fromRMS.lastIndexOf(
										':', fromRMS.lastIndexOf( ':' ) - 1 ) + 1,
								fromRMS.lastIndexOf( ':' ) );

				bais.close();
				dis.close();
			}

		}
		catch ( IOException x ) {
			x.printStackTrace();
		}
		
	}

	/**
	 * The store is replaced only when serialization succeeded. On failure the old record stays.
	 */
	public final void saveUpgradeInfo() {
		byte[] upgradeInfoBuf = serializeUpgradeInfo();

		if ( upgradeInfoStore == null ) {
			upgradeInfoStore = new ApplicationRecordStore( "UGRADE_INFO_STORE" );
		}
		if ( upgradeInfoBuf != null ) {
			upgradeInfoStore.deleteAllRecords();
			upgradeInfoStore.addRecord( upgradeInfoBuf );
		}
	}

	private byte[] serializeUpgradeInfo() {
		try {

			DataOutputStream dos;
			ByteArrayOutputStream baos;
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream( baos );
			// The whole buffer is written as one UTF string, which is the form restoreUpgradeInfo
			// reads back.
			dos.writeUTF( upgradeInfoBuffer.toString() );
			byte[] data = baos.toByteArray();
			dos.close();
			baos.close();

			return data;

		}
		catch ( IOException x ) {
			Logger.log( "LoginMgr persist Exception " + x.getMessage() );
		}
		return null;
	}// end serializeUpgradeInfo

	public final void showError( String alertMsg ) {
		// Resets alertShown so the subscription check can run again in a later initServerAccounts.
		alertShown = false;
		MunduLite.m_controller.showAlertOn_noNetwork( (byte)44, alertMsg );
	}

}// end class
