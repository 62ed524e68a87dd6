/*
 * Turns numbered request types into HTTP fetches and their pipe-delimited replies into app
 * callbacks. sendRequest claims the single busy slot under the shared lock and builds a URL for
 * the type, or, while busy, appends the type and its arguments to a queue. The fetcher calls back
 * logBytes with the reply or logError on failure; both normally clear busy and call processQueue,
 * which starts the next queued request. A login reply with status 18 keeps busy set and chains a
 * type-5 request using the session id just received. The lock instance is also the callback sink
 * handed to every fetcher, so all state lives in static fields.
 */
package com.raltelin;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

import unnamed.HttpFetcher;
import unnamed.LogSink;
import unnamed.ProtocolConfig;
import unnamed.StringUtil;
import unnamed.Tokenizer;
import unnamed.UiStrings;

public final class HttpCallManager implements LogSink
{	
	/**
	 * The fetcher started last; a status-18 reply to any type but login retries it.
	 */
	private static HttpFetcher currentRequest;
	
	/**
	 * Session id supplied by the server in each response.
	 */
	private static String sessionId;

	/**
	 * Type of the request most recently started.
	 */
	private static int currentType;
	
	/**
	 * Type replayed by retryLast; set for every started request except types 4 and 5.
	 */
	private static int pendingType;
	
	/**
	 * Arguments replayed by retryLast together with pendingType.
	 */
	private static Object[] lastArgs;
	
	/**
	 * Flat pairs: the type as a decimal string, then its Object[] params, so entries are added and
	 * removed two at a time. Created on first use and set back to null once emptied, so null and
	 * empty both mean nothing is waiting.
	 */
	private static Vector queue;

	/**
	 * True from the moment sendRequest claims the slot until a reply or error handler clears it;
	 * read and written only while holding lock.
	 */
	private static boolean busy;

	/**
	 * The only instance: the monitor for busy and queue, and the sink each HttpFetcher reports
	 * back to.
	 */
	private static final HttpCallManager lock = new HttpCallManager( );
	

	private HttpCallManager( )
	{
		// no one can create me ;P
	}

	/**
	 * Starts a request, or queues it while another request is in progress.
	 */
	public static void sendRequest( int commandType, Object[] params )
	{
		// Records that this call claimed the slot, so URL building and the network start run
		// outside the synchronized block.
		boolean flag = false;
		
		synchronized( lock )
		{
			if( busy )
			{
				if( commandType != 4 || commandType != 9 )
				{
					// A password change is never queued; it shows an error alert for the type in
					// flight and is dropped.
					if( commandType != 7 )
					{
						if( queue == null )
							queue = new Vector( 1, 1 );
						// Stored as a string; processQueue parses it back with Integer.parseInt.
						queue.addElement( Integer.toString( commandType ) );
						queue.addElement( params );
						// Queued sends of type 1 stay silent; every other queued type tells the
						// user.
						if( commandType != 1 )
							MunduLite.m_controller.displayInfoAlert("Request queued. You will be notified when the request is serviced." );
					}
					else
					{
						MunduLite.showErrorCodeAlert( currentType );
					}
				}
			}
			else
			{
				busy = true;
				flag = true;
			}
		}
			
		if( flag )
		{
			// requests 4 and 5 are not kept for retryLast()
			if(commandType != 4 && commandType != 5)
			{
				pendingType = commandType;
				lastArgs = params;
			}
			// Set for every started type, including 4 and 5, so the busy branch above can report
			// what is in flight.
			currentType = commandType;

			String url;

			// Each case starts a fetcher tagged with the same type, and logBytes later dispatches
			// on that tag.
			switch( commandType )
			{
				default:
					break;
					
				case 4 :
					// The wait screen is skipped when pendingSmsLogin is set.
					if( !MunduLite.pendingSmsLogin)
					{
						MunduLite.m_controller.showPleaseWait( );
					}
					String mPhone_number = (String) params[0];
					String mPassword = (String) params[1];
					// Login: the key comes from the password plus a fixed salt and signs the phone
					// number and protocol version. The signature is passed back as params[2] so a
					// status-18 reply can reuse it.
					String mKeyResp = StringUtil.deriveKey(mPassword + "<REGISTER_KEY_SALT>");
					String mqueryResp = "m=" + mPhone_number + "&v=" + MunduLite.getMunduSMSProtocolVersion();
					String mSignatureResp = StringUtil.sign( mqueryResp, mKeyResp );
					url = ProtocolConfig.registerUrl + mSignatureResp + StringUtil.nonceSuffix( );
					currentRequest = new HttpFetcher( lock, (byte) 4 );
					currentRequest.start(url, new Object[] {mPhone_number, mPassword, mSignatureResp} );
					break;		
					
				case 5 :
					break;	
					
				case 1 :
					String toNumber = (String) params[0];
					String mobnum = (String) params[1];
					
					// buildSmsUrl puts params[0] under d= and params[1] under m=.
					url = buildSmsUrl( toNumber, mobnum );
					
					currentRequest = new HttpFetcher( lock, (byte) 1 );
					currentRequest.start(url, new Object[] {toNumber, mobnum} );
					break;

				case 2 :
					StringBuffer buff = new StringBuffer( );
					buff.append( "s="   );
					buff.append( MunduLite.getMunduSMSSessionID() );
					buff.append( "&cmd=");
					buff.append( "Balance" ); 
					buff.append( "&v=");
					buff.append( MunduLite.getMunduSMSVersion() );
					
					String encStr = buff.toString( );
					try 
					{
						// If encoding throws, the exception is swallowed and the plain query is
						// sent unchanged.
						encStr = StringUtil.encode( encStr );
					} 
					catch (Exception iex) { }
					
					// The buffer is cleared and reused to hold the full URL.
					buff.delete( 0, buff.length() );
					buff.append( ProtocolConfig.balanceUrl );
					buff.append( encStr );
					currentRequest = new HttpFetcher( lock, (byte) 2 );
					currentRequest.start(buff.toString(),null );
					break;

				case 3 :
					toNumber = (String) params[0];
					// Recipient and amount travel in params so the success callback can report
					// them.
					String amt = (String) params[1];
					
					String query = "fu=" + toNumber + "&a=" + amt;
					try 
					{
						query = StringUtil.encode( query );
					} 
					catch (Exception iex) 
					{
						iex.printStackTrace( );
					}
					
					StringBuffer b = new StringBuffer( );
					b.append( ProtocolConfig.transferUrl );
					b.append( query );
					
					currentRequest = new HttpFetcher( lock, (byte) 3 );
					currentRequest.start( b.toString( ), new Object[] {toNumber, amt} );
					b.delete( 0, b.length( ) );
					break;
					
				case 6 :
					sendPing( );
					break;
					
				case 8 :
					toNumber = (String) params[0];
					
					// If encoding throws here, no fetcher is started.
					try 
					{
						StringBuffer buff2 = new StringBuffer( );
						buff2.append( "fu=" );
						buff2.append( toNumber );
						buff2.append( "&" ).append( "cmd=Invite" );
						String enStr = buff2.toString( );
						enStr = StringUtil.encode( enStr );
						url = ProtocolConfig.inviteUrl + enStr;
						currentRequest = new HttpFetcher( lock, (byte) 8 );
						currentRequest.start(url, new Object[] {toNumber} );
					} 
					catch (Exception iex) 
					{ 
					}
					break;
					
				case 7 :
					MunduLite.m_controller.showPleaseWait( );
					// The new password travels in params so onChangePasswordSuccess receives it.
					String newPwd = (String) params[0];

					try 
					{
						StringBuffer buff2 = new StringBuffer( );
						buff2.append( "s="   ).append( MunduLite.getMunduSMSSessionID( ) );
						buff2.append( "&p="  ).append( newPwd );
						String enStr = buff2.toString( );
						enStr = StringUtil.encode( enStr );
						url = ProtocolConfig.changePasswordUrl + enStr;
						currentRequest = new HttpFetcher( lock, (byte) 7 );
						currentRequest.start( url, new Object[] {newPwd} );
					} 
					catch (Exception iex) { }
					break;
					
				case 9 :
					MunduLite.m_controller.showPleaseWait( );
					mobnum = (String) params[0];
					// Subscribe derives its key from the phone number itself; the nonce goes after
					// the signature, then the plain number as d=.
					String passwd2  = mobnum;
					
					String skey = StringUtil.deriveKey(passwd2 + "<SUBSCRIBE_KEY_SALT>");
					
					String mqu = "m=" + mobnum + "&v=" + MunduLite.getMunduSMSProtocolVersion();
					String nonce = StringUtil.nonceSuffix( );
					String signatu = StringUtil.sign( mqu, skey ) + nonce;
					url = ProtocolConfig.subscribeUrl + signatu;
					// supply the plain phone number on the URL
					url += "&d=" + StringUtil.urlEncode(mobnum);
					
					currentRequest = new HttpFetcher( lock, (byte) 9 );
					currentRequest.start(url, new Object[] {mobnum} );
					break;
			}
		}
	}
	
	/**
	 * Receives the server response for a request of the given type.
	 */
	public final void logBytes( final byte[] bytes, Object[] params, int reqType )
	{
		// Decoded with the platform's default charset.
		String strText = new String( bytes );
		
		System.out.println( "server response :: " + strText.length( ) + " chars" );
		
		int    firstPipe = 0, secondPipe = 0;
		int    status = 0;
		String strServerText = UiStrings.EMPTY, strSucessNo = UiStrings.EMPTY;
		
		// Ping replies (type 6) skip field parsing, so status stays 0 for them.
		if( reqType != 6 )
		{
			firstPipe = strText.indexOf( '|' );
			// No pipe: error 100 for an empty body, 101 otherwise. An SMS also reports its
			// recipient as undelivered, and the slot is freed and the queue advanced before
			// returning.
			if( firstPipe == -1 )
			{
				if( strText.length( ) == 0 )
				{
					MunduLite.m_controller.onError( "100: Invalid server response" );
				}
				else 
				{
					MunduLite.m_controller.onError( "101: Invalid server response" );
				}
				if( reqType == 1 )
				{
					Vector politeDelivery = new Vector( 1 );
					politeDelivery.addElement( params[0] );
					MunduLite.onSMSDeliveryFailed( politeDelivery, strServerText );
				}
				synchronized( lock )
				{
					busy = false;
				}
				processQueue( );
				return;
			}
			
			// Fields are status|session|text|…; the status prefix must parse as an int. Example
			// "1|S9|Sent|xy42": status 1, sessionId "S9", text "Sent", success part "42".
			status = Integer.parseInt( strText.substring( 0, firstPipe++ ) );
			
			secondPipe = strText.indexOf('|',firstPipe);
			// Overwritten by every non-ping reply; this needs a second pipe after the status.
			sessionId = strText.substring( firstPipe, secondPipe );
			
			// Application data is persisted for every reply except login (4), account (5) and
			// subscribe (9).
			if (  reqType!= 4
				&& reqType!= 5  
				&& reqType!= 9 )
			{
				MunduLite.writeApplicationData( );
			}

			firstPipe = secondPipe+1;
			secondPipe = strText.indexOf('|',firstPipe);

			if( secondPipe != -1 )
			{
				strServerText = strText.substring( firstPipe, secondPipe );
	
				// Skips the pipe and the two characters after it; with "Sent|xy42" that is index 9
				// to 12, leaving "42".
				secondPipe+=3;
				if( secondPipe < strText.length( ) )
				{
					strSucessNo = strText.substring( secondPipe );
				}
			}
		}
		
		synchronized( lock )
		{
			// Frees the slot for every reply except a login answered with 18, which keeps it held
			// for the chained type-5 request below.
			busy = reqType == 4 && status == 18;
		}
		
		switch( reqType )
		{
			case 1 :
				handleStatus( status,
							  strServerText,
							  strSucessNo);
				break;
				
			case 2 :
				if( status == 1
					|| status == 2 )
				{
					MunduLite.onReceiveBalance( strSucessNo );
				}
				else if( status >= 21 ) 
				{
					MunduLite.showDescriptionString( strServerText );
				}
				break;
				
			case 3 :
				if( status == 1
					|| status == 2 )
				{
					MunduLite.onTransferBalanceSuccess((String)params[0], (String)params[1]);
				}
				else if (status >= 21)
				{
					MunduLite.showDescriptionString( strServerText );
				}
				break;
				
			case 4 :
				handleLoginResponse(status,
										  strServerText,
										  strSucessNo,
										  sessionId,
										  params);
				// The wait screen stays for 1 and 2, which handleLoginResponse already removed,
				// and for 18, whose chained request is still running.
				if( !(status == 1)
					&& !(status == 2)
					&& !(status == 18)
					)
				{
					MunduLite.m_controller.removePleaseWait();
				}
				break;
				
			case 5 :
				handleLoginResponseAlt(status,
										  strServerText,
										  strSucessNo,
										  sessionId,
										  params);
				
				if( !(status == 1)
					&& !(status == 2)
					)
				{
					MunduLite.m_controller.removePleaseWait();
				}
			
				break;
				
			case 8 :
				String number = (String)params[0];
				
				if( status == 1
					|| status == 2 )
				{
					MunduLite.onInviteFriendSuccess( number );
				}
				else if( status  >= 21 )
				{
					MunduLite.showDescriptionString( strServerText );
				}
				break;
				
			case 7 :
				MunduLite.m_controller.removePleaseWait( );
				String newPass = (String) params[0];
				
				if( status == 1
					|| status == 2 )
				{
					MunduLite.onChangePasswordSuccess( newPass );
				}
				else if( status  >= 21 )
				{
					MunduLite.showDescriptionString( strServerText );
				}
				break;
				
			case 9 :
				MunduLite.m_controller.removePleaseWait( );
				String subscriber_no = (String)params[0];
					
				if( status == 1 )
				{
					MunduLite.onRegistrationSuccess( subscriber_no, sessionId);
				}
				else if( status  >= 21 )
				{
					// On failure the alert shows the reply's second field, the one stored in
					// sessionId.
					MunduLite.m_controller.displayInfoAlert( sessionId );
				}
				break;	
				
			case 6 :
				strText = new String( bytes );
					
				// A ping reply without a pipe is shown to the user as a server message.
				int bar = strText.indexOf( '|' );
				if ( bar == -1 )
				{
					MunduLite.m_controller.onError( "Message from server: " + strText );
				}
				else
				{
					char prefix;
					switch (prefix = strText.charAt(0))
					{
						case 'U' :
						{
							strText.substring( 2 );
							break;
						}
						case 'F' :
						{
							strText.substring( 2 );
							break;
						}
					}
				}
			
				// Ping replies advance the queue here, since their status of 0 matches none of the
				// cases below.
				processQueue( );
				break;
			
			default :
				break;
		}
		
		// A second dispatch on status applies to every request type after its own handling.
		switch( status )
		{
			case 2 :
				// With upgrade checking on, a ping is sent instead; the queue moves when the
				// ping's reply arrives.
				if( MunduLite.m_checkForUpgrade )
					sendRequest( 6, null );
				else
					processQueue( );
				break;
					
			case 11 :
				// sendPing starts a fetch directly, without checking busy or the queue.
				sendPing( );
				break;
				
			case 12 :
				MunduLite.handleAuthResult( reqType );
				// a rejected login clears the queue unless an SMS is pending
				if( !(pendingType == 1 && reqType != pendingType || reqType != 4 && reqType != 5) )
				{
					synchronized( lock )
					{
						if( queue != null )
						{
							queue.removeAllElements( );
							queue = null;
						}
					}
				}
				break;
				
			case 15 :
				MunduLite.m_controller.displayInfoAlert( strServerText );
				break;
				
			case 18 :
				if( reqType != 4 )
				{
					currentRequest.retry( );
				}
				else if ( reqType== 4 )
				{

					String ms1 = (String) params[0];
					String pass1 = (String) params[1];
					String queryy = (String) params[2];
					
					// Account creation: the original signed query is signed again with a key from
					// the password plus the session id just received, and both are appended to the
					// URL. busy is still true from above.
					String key1 = StringUtil.sign( queryy, StringUtil.deriveKey(pass1 + sessionId) );

					StringBuffer urlb = new StringBuffer( );
					urlb.append( ProtocolConfig.createAccountUrl 	)
						.append( key1                           ) 
						.append( queryy                         ) 
						.append( sessionId                      ) 
						.append( StringUtil.nonceSuffix( )       );
					String url = urlb.toString( );
					currentRequest = new HttpFetcher( lock, (byte) 5 );
					currentRequest.start(url, new Object[] {ms1, pass1} );
				}
					
				break;
				
			// Falls through so that the queue still advances after the callback.
			case 19 :
				MunduLite.onUnknownErrorOccurred( );
				// no break here

			default :
			/**
			 * Check if a queued request is pending.
			 */
				processQueue( );
		}
	}
	
	/**
	 * Handles an SMS reply. On 1 or 2 the payload needs a '|'. Each line after the first is split
	 * on '#': a type, then fields that depend on it. Types 24 read a success flag and skip one
	 * more field only when it is 0; every other type skips two. Then one more field is read. On
	 * failure, any message except the exact incorrect-credentials text is shown.
	 */
	private static void handleStatus( int status, String msg, String authStatus )
	{
		if( status == 1
			|| status == 2 )
		{
			int sep = authStatus.indexOf('|');
			String bal = authStatus.substring( 0, sep );
			String persistPrefs = authStatus.substring( sep+1 );
			
			Tokenizer tok = new Tokenizer( authStatus, "\r\n" );
			Vector rosterEntries = null;
			tok.nextToken( );

			while( tok.hasMoreTokens( ) )
			{
				String td = tok.nextToken( );
				Tokenizer t2 = new Tokenizer( td, "#" );
				
				int userType = Integer.parseInt( t2.nextToken( ) );

				if( userType <= 2 )
				{
					t2.nextToken( );
					t2.nextToken( );
				}
				else if( userType == 24 )
				{
					int sucess = Integer.parseInt( t2.nextToken( ) );
					
					if( sucess == 0 )
					{
						t2.nextToken( );
					}
				}
				else
				{
					t2.nextToken( );
					t2.nextToken( );
				}

				String p = t2.nextToken( );
				
				switch( userType ) 
				{
					case 19 :
					case 22 :
					case 24 :
						if( rosterEntries == null )
						{
							rosterEntries = new Vector( 1, 1 );
						}
						break;
				}
			}
		}
		else
		{
			if( !msg.equals("Incorrect Username or Password.") )
				MunduLite.showDescriptionString( msg );
		}
	}
	
	/**
	 * Example: ("123", "hello") gives d= + PLUS + "123" + "&e=1&m=hello", encoded and put after
	 * sendMessageUrl. A second argument that is a mobile number is normalized and sent with e=2.
	 */
	private static String buildSmsUrl( String rtnumber, String tobuddy )
	{
		StringBuffer buffSms = new StringBuffer( );
		
		buffSms.append( "d=" ).append( UiStrings.PLUS + rtnumber );
		
		String encodedMsg = tobuddy;
		
		String isBuddy = "1";
		
		if( StringUtil.isMobileNumber( tobuddy ))
		{
			encodedMsg = StringUtil.normalizeNumber( tobuddy );
			isBuddy = "2";
		}
		
		buffSms.append( "&e=" ).append( isBuddy ).append( "&m=" ).append( encodedMsg );
		
		String encStr = buffSms.toString( );

		try 
		{
			encStr = StringUtil.encode( encStr );
		} 
		catch( Exception iex ) 
		{ 
			// If encoding fails, the plain query is used.
			iex.printStackTrace( );
		}
		
		buffSms.delete( 0, buffSms.length( ) );
		String urll = buffSms.append( ProtocolConfig.sendMessageUrl ).append( encStr ).toString( );
		buffSms.delete( 0, buffSms.length( ) );
		
		return urll;
	}
	
	/**
	 * On 1 or 2, all but the last 10 characters of the success part are hex ciphertext. It is
	 * decrypted with a key derived from the password plus the session. The plaintext is
	 * '&'-separated s=, t=, cs= and v= pairs; unknown pairs are ignored, missing ones stay null
	 * and a later duplicate wins. The values are stored and login success is signalled.
	 */
	private static void handleLoginResponse(int iCode, String description, String sucessNum,String session, Object[] params)
	{
		System.out.println("DEBUG IN HTTP CALL MGR onReceiveLoginResponse() : "+iCode+" : "+description);
		if( iCode == 1
			|| iCode == 2 )
		{
			String cipherHex  = sucessNum.substring( 0, sucessNum.length( ) - 6 - 4 );
			String key  = StringUtil.deriveKey((String)params[1] + session);
			byte plain[] = StringUtil.decrypt( StringUtil.hexDecode( cipherHex ) , key);
			String decoded  = new String( plain );

			Tokenizer tokenizer = new Tokenizer( decoded, "&" );
			String strSession = null;
			String strToken = null;
			String strCs = null;
			String strVersion = null;
			do
			{
				if( !tokenizer.hasMoreTokens( ) )
				{
					break;
				}
				String pair = tokenizer.nextToken( );
				if( pair.startsWith( "s=" ) )
				{
					pair = pair.substring( pair.indexOf( "=" ) + 1 );
					strSession = pair;
					continue;
				}
				if( pair.startsWith( "t=" ) )
				{
					pair = pair.substring( pair.indexOf( "=" ) + 1 );
					strToken = pair;
					continue;
				}
				if( pair.startsWith( "cs=" ) )
				{
					pair = pair.substring( pair.indexOf( "=" ) + 1 );
					strCs = pair;
					continue;
				}
				if( pair.startsWith( "v=" ) )
				{
					pair = pair.substring( pair.indexOf( "=" ) + 1 );
					strVersion = pair;
				}
			} while( true );
			MunduLite.setAppValues((String)params[0], (String)params[1], strSession, strToken,strCs,strVersion,session);

			MunduLite.m_controller.removePleaseWait( );
			MunduLite.onLoginSuccess( );
			
		}
		else
		{
			if( iCode >= 21 )
			{
				MunduLite.showDescriptionString( description );
			}
		}
	}
	
	/**
	 * Handles the type-5 reply with the same steps as handleLoginResponse.
	 */
	private static void handleLoginResponseAlt(int iCode, String description, String sucessNum,String session, Object[] params)
	{
		System.out.println("DEBUG IN HTTP CALL MGR onReceiveLoginResponse() : "+iCode+" : "+description);
		if( iCode == 1
			|| iCode == 2 )
		{
			String cipherHex  = sucessNum.substring( 0, sucessNum.length( ) - 6 - 4 );
			String key  = StringUtil.deriveKey((String)params[1] + session);
			byte plain[] = StringUtil.decrypt( StringUtil.hexDecode( cipherHex ) , key);
			String decoded  = new String( plain );

			Tokenizer tokenizer = new Tokenizer( decoded, "&" );
			String strSession = null;
			String strToken = null;
			String strCs = null;
			String strVersion = null;
			
			do
			{
				if( !tokenizer.hasMoreTokens( ) )
				{
					break;
				}
				String pair = tokenizer.nextToken( );
				if( pair.startsWith( "s=" ) )
				{
					pair = pair.substring( pair.indexOf( "=" ) + 1 );
					strSession = pair;
					continue;
				}
				if( pair.startsWith( "t=" ) )
				{
					pair = pair.substring( pair.indexOf( "=" ) + 1 );
					strToken = pair;
					continue;
				}
				if( pair.startsWith( "cs=" ) )
				{
					pair = pair.substring( pair.indexOf( "=" ) + 1 );
					strCs = pair;
					continue;
				}
				if( pair.startsWith( "v=" ) )
				{
					pair = pair.substring( pair.indexOf( "=" ) + 1 );
					strVersion = pair;
				}
			} while( true );
			MunduLite.setAppValues((String)params[0], (String)params[1], strSession, strToken,strCs,strVersion,session);

			MunduLite.m_controller.removePleaseWait( );
			MunduLite.onLoginSuccess( );
			
		}
		else
		{
			if( iCode >= 21 )
			{
				MunduLite.showDescriptionString( description );
			}
		}
	}
	
	/**
	 * Replaces currentRequest and starts the upgrade fetch without touching busy or the queue.
	 */
	private static void sendPing( )
	{
		StringBuffer buffer = new StringBuffer( );
		buffer.append( ProtocolConfig.upgradeUrl );
		buffer.append( StringUtil.nonceSuffix( ) );
		currentRequest = new HttpFetcher( lock, (byte) 6 );
		currentRequest.start( buffer.toString( ), null );
		buffer.delete( 0, buffer.length( ) );
	}
	
	/**
	 * Pops one pair only while not busy, then calls sendRequest outside the lock. If another call
	 * claims the slot in between, sendRequest puts the pair back at the end of the queue.
	 */
	private static void processQueue( )
	{
		boolean flag = false;
		int com = 0;
		Object[] params = null;
		
		synchronized( lock )
		{
			if( queue != null 
				&& queue.size( ) > 0 
				&& !busy )
			{
				com = Integer.parseInt( queue.elementAt( 0 ).toString( ) );
				params = (Object[]) queue.elementAt( 1 );
				queue.removeElementAt( 0 );
				queue.removeElementAt( 0 );
				if( queue.isEmpty( ) )
					queue = null;
				flag = true;
			}
		}
		
		if( flag )
		{
			sendRequest( com, params );
		}
	}
	
	/**
	 * Runs when a fetch fails. It removes the wait screen, pauses 300 ms and repaints. A failed
	 * SMS reports its recipient as undelivered; other types get a prefix for the message.
	 */
	public final void logError( String message, Throwable throwable, int iState, Object params[] )
	{
		String strPrefix = null;
		try
		{
			MunduLite.m_controller.removePleaseWait( );
			try
			{
				Thread.sleep( 300 );
			}
			catch (Exception ex)
			{
				ex.printStackTrace( );
			}
			MunduLite.objVformCanvas.repaint( );
			switch( iState )
			{
				case 1 :
					// a send passes {recipient, text}: the failed recipient is the one number
					Vector fails = new Vector( 1 );
					fails.addElement( params[0] );
					MunduLite.onSMSDeliveryFailed( fails, message );
					break;

				case 2 :
					strPrefix = "Failed to check balance.";
					break;
					
				case 3 :
					strPrefix = "Failed to transfer balance.";
					break;
					
				case 8 :
					strPrefix = "Failed to invite friend." ;
					break;				
			}
		}
		catch( Exception iex )
		{
			iex.printStackTrace( );
		}
		// Connection and security failures drop the whole queue and free the slot without starting
		// anything else.
		if( throwable instanceof ConnectionNotFoundException || throwable instanceof SecurityException )
		{
			/**
			 * All queued requests will now die.
			 */
			if( iState != 1 )
			{
				// SMS failures (type 1) are already reported above, so no error dialog is shown
				// for them.
				MunduLite.m_controller.onError( message );
			}

			synchronized( lock )
			{
				if( queue != null &&
					queue.size( ) > 0 &&
					queue.size( ) > 0 )
				{
					queue.removeAllElements( );
					queue = null;
					
					MunduLite.m_controller.onError( "One or more queued requests will be cancelled." );
				}

				busy = false;
			}
		}
		else
		{
			String uiInfo = message;
			
			if( iState != 1 )
			{
				if( strPrefix == null )
				{
					uiInfo = message;

					MunduLite.m_controller.onError(uiInfo);
				}
				else
				{
					// Joined with no separator, e.g. "Failed to check balance." followed directly
					// by the message.
					uiInfo = strPrefix.concat( message );
					
					MunduLite.m_controller.onError( uiInfo );
				}
			}
			

			synchronized( lock )
			{
				busy = false;
			}

			// Other failures free the slot and start the next queued request.
			processQueue( );
		}
	}

	/**
	 * Package-level access to the session id that each reply overwrites.
	 */
	static void setSessionId( String s )
	{
		sessionId = s;
	}

	static String getSessionId( )
	{
		return sessionId;
	}

	/**
	 * Replays the last recorded request type other than 4 and 5 through sendRequest, so it is
	 * queued if another request is in flight.
	 */
	public static void retryLast( )
	{
		sendRequest( pendingType, lastArgs );
	}
}
