/*
 * Keeps the user's settings in fields. It restores them from record store PREFERENCESTORE_LITE
 * when constructed and writes them back as one serialized record in savePreferences, which
 * applySettings calls. The same byte layout also carries a FormItem flag and three ProtocolConfig
 * values, so serialize and loadPreferences must keep an identical field order. It also routes
 * navigation away from its settings screen and plays alerts according to the sound and vibration
 * flags. It saves the favorites list into a separate store named per account, which it closes
 * either at once or when the asynchronous add callback arrives.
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

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

import unnamed.FormItem;
import unnamed.ImageCatalog;
import unnamed.Logger;
import unnamed.ProtocolConfig;
import unnamed.RecordCallback;
import unnamed.RecordStoreManager;
import unnamed.SettingsScreen;
import unnamed.TreeNode;
import unnamed.UiStrings;

public final class PreferenceManager implements RecordCallback
{
 private boolean autoLogin; 
   
 private boolean soundEnabled = true;
 private boolean vibrateEnabled = false;
 
 private byte statusType = 1;
 /**
  * statusCode is written with writeByte and read with readByte, so only values from -128 to 127
  * survive a save and load. 300 would come back as 44, while -1 round-trips as -1.
  */
 private int statusCode = 0;
 private String defaultStatus = UiStrings.SMARTCHAT_STATUS;
 private boolean keepAlive = false;
 private int notifyMode = 1;

 private Object pendingTarget; // target passed to showScreen
 private RecordStoreManager preferenceStore;
 /**
  * This manager is created on the first favorites save and set back to null by
  * closeFavoritesStore. Each save therefore either builds a new manager or reopens the live one
  * under the current key.
  */
 private RecordStoreManager favoritesStore;

 private SettingsScreen screen;
 
 PreferenceManager()
 {
  autoLogin=false; // default!
  preferenceStore=new RecordStoreManager("PREFERENCESTORE_LITE");

  // load preferences...
  preferenceStore.openStore();
  loadPreferences();
  preferenceStore.closeStore();

  ImageCatalog.setState(0);
  
  ImageCatalog.resetScrollPosition(0);
  // Preferences are loaded before this call, so a stored notifyMode is passed on rather than the
  // default 1.
  ProtocolConfig.setCurrentScreen(notifyMode);

 }

 /**
  * Writes twelve values in a fixed order: FormItem.testMode, autoLogin, sound, vibrate,
  * statusType, defaultStatus, statusCode, keepAlive, notifyMode, then the ProtocolConfig status
  * message, about text and debug flag. If a write fails, the error is logged and the bytes written
  * so far are still returned.
  */
 private byte[] serialize() throws IOException
 {
  ByteArrayOutputStream bytes=new ByteArrayOutputStream();
  DataOutputStream out = new DataOutputStream(bytes);
  try {
  out.writeBoolean(FormItem.testMode);
  out.writeBoolean(autoLogin);
  out.writeBoolean(soundEnabled);
  out.writeBoolean(vibrateEnabled);
  out.writeByte(statusType);
  out.writeUTF(defaultStatus);
  out.writeByte(statusCode);
  out.writeBoolean(keepAlive);
  out.writeInt(notifyMode);
  out.writeUTF(ProtocolConfig.statusMessage);// protocol statusmessage
  out.writeUTF(ProtocolConfig.aboutText);// about text
  out.writeBoolean(ProtocolConfig.debugMode);// debug mode state

	   }catch(IOException e){
		   Logger.log("Preference writeToDataStream Exception "+e.getMessage());
		   e.printStackTrace();
		 }
  out.close();
  return bytes.toByteArray();
 }


 
 /**
  * Turns each record's bytes into a String and keeps only the bytes of the last one. Fields are
  * read back in the order serialize writes them. A read that fails partway leaves earlier fields
  * updated and later ones at their previous values.
  */
 private void loadPreferences() {
  try {
   // retrieve the data from record store
   String[] data;
   byte[] obj = null;
   if ((data = preferenceStore.readAllRecords()) == null)
   {
	 return;
   }
		
	else
	{
	 for(int i=0;i<data.length;i++)
     {
	   obj=data[i].getBytes();
	 }  
			
    }
    ByteArrayInputStream bais = new ByteArrayInputStream(obj);
    DataInputStream dis = new DataInputStream(bais);
    // Closing a ByteArrayInputStream has no effect, so the reads below still see the whole buffer.
    bais.close();
    try{
    // read the preferences from the data stream
	 FormItem.testMode=dis.readBoolean();
	 autoLogin=dis.readBoolean();
	 Logger.log("read from Data Stream "+autoLogin);
	 soundEnabled=dis.readBoolean();
     vibrateEnabled = dis.readBoolean();
     statusType=dis.readByte();
     defaultStatus=dis.readUTF();
     statusCode=dis.readByte();
     keepAlive = dis.readBoolean();
     notifyMode=dis.readInt();
     ProtocolConfig.statusMessage=dis.readUTF();//protocol status
     ProtocolConfig.aboutText=dis.readUTF();//about text
     ProtocolConfig.debugMode=dis.readBoolean();//debug mode
    }catch(IOException e){
     Logger.log("Preference readFromDataStream Exception "+e.getMessage());
     e.printStackTrace();
      
    }
   }catch (Exception un) {
    Logger.log("pref mgr :: retrieveData :: Exception "+un.getMessage());
    un.printStackTrace();
   }
  }

 public final void setAutoLogin(boolean auto) 
 {
  autoLogin=auto;
 }

 public final boolean isKeepAlive()
 {
  return keepAlive;
 }

  /**
   * Returns the message paired by index with the first supported service whose string form is a
   * prefix of address. For example, services [svcA, svcB] and address "svcB/42" give
   * imstatusmsg[1]. With no match it falls back to imstatusmsg[0].
   */
  public static String getStatusMessage(String address) {
  for (int i=0;i<MunduLite.m_controller.getSupportedServices().size();i++) {
    if (address.startsWith( MunduLite.m_controller.getSupportedServices().elementAt(i).toString())){
     return MunduLite.m_controller.imstatusmsg[i];
    }
  }
  return MunduLite.m_controller.imstatusmsg[0];
 }

 
 
 public final int getStatusCode()
 {
  return statusCode;
 }

 public final boolean isVibrateEnabled()
 {
  return vibrateEnabled;
 }
 
 public final boolean isSoundEnabled()
 {
  return soundEnabled;
 }

 public final boolean isAutoLogin()
 {
  return autoLogin;
 }


 /**
  * The settings screen is created lazily and reused until routeToNextScreen drops it. The locator
  * is kept for that later routing decision.
  */
 final void showScreen(Object locator)
 {
  if(screen == null)
   screen = new SettingsScreen(this);
  pendingTarget = locator;
  MunduLite.m_controller.switchToScreen(screen);
 }
   
 public final void routeToNextScreen()
 {
  // kill the pref screen
  if(screen != null)
  {
   screen.clearFields();
   screen = null;
  }
  
  // Any logged-in or logging-in service sends the user to contacts. Otherwise a null pendingTarget
  // starts the splash screen and initialization, and a non-null one opens service selection.
  if(hasActiveServices())
   MunduLite.m_controller.switchToContactsUI();
  else
  {
   if(pendingTarget == null)
   {
    MunduLite.m_controller.showSplashScreen();
    MunduLite.m_controller.startInitialization();
   }
   
   // goto service selection screen
   else
    MunduLite.m_controller.showServiceSelectorUI();
  }

 }
 
 final void playAlert()
 {
  if(vibrateEnabled)
   MunduLite.m_controller.vibrateDevice();
  
  if(soundEnabled)
  {
   try {
    // Manager.playTone takes a note, a duration in milliseconds and a volume from 0 to 100, so
    // this is a 200 ms tone at full volume.
    Manager.playTone(90, 200, 100);
   } 
   catch (MediaException e) 
   {
    // exceptions while playing the alert sound are only printed
    e.printStackTrace();
   }
  }
 }


 /**
  * Clearing before adding keeps a single record in the store, and that record is the one
  * loadPreferences reads.
  */
 public final void savePreferences() 
 {  
  try {
   preferenceStore.openStore();

   // Clear the record store
   preferenceStore.clearRecords();

   // prepare the byte array & save in store
   preferenceStore.addRecord(serialize());

   preferenceStore.closeStore();
  } catch (IOException e) {
	  Logger.log("PreferenceManager save Exception "+e.getMessage());
	  e.printStackTrace();
  }
 }

 /**
  * Copies the screen's values into fields and shared config, and pushes the chosen status to the
  * service at serviceIndex when any service is active. It then persists everything. defText must
  * not be null because its length is checked; an empty text resets defaultStatus to the default
  * constant.
  */
 public final void applySettings(int serviceIndex, boolean testMode, boolean autoLoginMode, boolean soundFlag,
                 boolean vibrateFlag, String defText, byte statusCode,
                 byte statusType, boolean keepaliveFlag, boolean debugFlag, String statusMsg, String aboutText)
 {
  if(hasActiveServices())
   MunduLite.m_controller.setContactsActive(testMode);
  
  FormItem.testMode=testMode;

  autoLogin=autoLoginMode;

  // applying sound pref
  if(soundEnabled != soundFlag)
   soundEnabled = soundFlag;

  // applying vibration pref
  if(vibrateEnabled!=vibrateFlag)
   vibrateEnabled = vibrateFlag;

  if(defText.length()==0)
   // reset to default status message
   defaultStatus = UiStrings.SMARTCHAT_STATUS;
  else
   // save the default text for offline status
   defaultStatus = defText;

  // save new offline status, and set it for service.
  this.statusType = statusType;
  // For example, a given code of 0 is stored as -1, which writeByte saves as 0xFF and readByte
  // restores as -1.
  this.statusCode = statusCode-1;   // stored one below the given code

  // apply keep alive pref
  if(keepAlive != keepaliveFlag)
    keepAlive = keepaliveFlag;
  
  if(hasActiveServices())
  {
   FormItem node = MunduLite.m_controller.getServiceNode(MunduLite.m_controller.getSupportedServices().elementAt(serviceIndex));
   // The status is set for any selected service except one whose id equals
   // ProtocolConfig.umsProtocol. It receives the raw defText, which may be empty, rather than
   // defaultStatus.
   if (node.getServiceId() != ProtocolConfig.umsProtocol)
   {
    MunduLite.m_controller.setBuddyStatus(node, statusType, defText);
   }
  }
  
  ProtocolConfig.debugMode = debugFlag;
  ProtocolConfig.statusMessage=statusMsg;
  ProtocolConfig.aboutText=aboutText;

  try{
  Thread.sleep(50);
  }catch(InterruptedException e){
   System.out.println("error in saving changes...........");
   e.printStackTrace();
  }
  
  savePreferences();
 }
 
 private static boolean hasActiveServices()
 {
  Vector loggedins = MunduLite.m_controller.getLoggedInServices();
  Vector loggingins = MunduLite.m_controller.getLoggingInServices();
  if((loggedins != null && loggedins.size() > 0) || (loggingins != null && loggingins.size() > 0))
   return true;
  
  return false;
 }
 
 /**
  * Returns the key of the first record, in Hashtable enumeration order, whose leading UTF string
  * equals key. It returns null when nothing matches, or when an IOException ends the search with
  * found still false.
  */
 private static String findRecordIdByKey(Hashtable recs, String key)
 {
  Enumeration reader = recs.keys();
  String recId = null;
  boolean found = false;
  
  try {
   while(reader.hasMoreElements() && found == false)
   {
    recId = reader.nextElement().toString();
    byte[] rec = (byte[])(recs.get(recId));
    ByteArrayInputStream bais = new ByteArrayInputStream(rec);
    DataInputStream dis = new DataInputStream(bais);
    
    if(key.equals(dis.readUTF()))
     found = true;
    bais.close();
    dis.close();
   }
  } catch (IOException e) {}
  
  return (found ? recId : null);
 }
 
 /**
  * Writes the favorites record to a store named by aNode's string form followed by its username.
  * The record holds the tag "Favorites", an int count, then one "sortKey:text" string per child;
  * two children give Favorites, 2, "k1:t1", "k2:t2". An existing tagged record is replaced, while
  * a new one is added asynchronously. An empty list deletes any existing record.
  */
 public final void saveFavoriteBuddies(Object aNode){

  Logger.log("inside saveFavoriteBuddiesInRecordStore()");
   TreeNode node = MunduLite.m_controller.getFavoritesNode();
   FormItem groupNode = (FormItem)node, childNode = (FormItem)node;
   Vector carrier = node.children;
   int count = carrier.size();
   
   String aUserId = MunduLite.m_controller.getUsername(aNode);
   String aKey = aNode + aUserId;
   
   if(favoritesStore == null)
    favoritesStore = new RecordStoreManager(this, aKey);
   else
    favoritesStore.reopenStore(aKey);
   
   Hashtable temp = favoritesStore.readAllRecordsMap();
   String recId = null;
   
   if(temp != null)
   {
    recId = findRecordIdByKey(temp,"Favorites");
    temp.clear();
   }
   
   if(count > 0)
   {
    try 
    {
     ByteArrayOutputStream bytes = new ByteArrayOutputStream();
     DataOutputStream dout = new DataOutputStream(bytes);
     
     
     
     dout.writeUTF("Favorites");
     
     dout.writeInt(count);
     
     for(int i = 0; i < count; i++)
     {
      childNode = (FormItem)carrier.elementAt(i);
     
      Logger.log("writing ::: " + childNode.getSortKey() +":"+ childNode.text);
      dout.writeUTF(childNode.getSortKey() + ":" + childNode.text);
     }
     
     Logger.log("record id ::: " + recId);
     
     // The store stays open here because addRecordAsync reports back through onAddRecordSuccess or
     // onAddRecordError, which close it when the request id matches.
     if(recId == null)
      favoritesStore.addRecordAsync(bytes.toByteArray());
     else
     {
      boolean flag = favoritesStore.replaceRecord(Integer.parseInt(recId), bytes.toByteArray());
      Logger.log("flag ::: " + flag);
      closeFavoritesStore();
     }

     dout.close();
     bytes.close();
    }
    catch(Exception e)
    {
     e.printStackTrace();
    }
   }
   else
   {
    if(recId != null)
    {     
     // no favorites left, delete the stored record
     favoritesStore.deleteRecord(Integer.parseInt(recId));
    }
    closeFavoritesStore();
   }
 }
 
 private void closeFavoritesStore()
 {
  if(favoritesStore != null)
  {
   favoritesStore.closeStore();
   favoritesStore = null;
  }    
 }
 
 /**
  * This callback indicates the successful completion of an add record request by the record 
  * store manager. Closes the favorites store when the completed request is its own.
  * 
  * @param recordId the id of the completed request.
  * @param rsSize passed by the record store manager, not used here.
  */
 public final void onAddRecordSuccess(int recordId, int rsSize)
 {
  // The null check covers callbacks that arrive after the store was already closed, and the id
  // check ignores completions of other requests.
  if(null != favoritesStore && favoritesStore.getRequestId() == recordId)
  {
   closeFavoritesStore();
  }
 }

 /**
  * This callback indicates that an add record request of the record store manager has failed. 
  * 
  * @param recordId the id of the failed request.
  * @param reason a textual description of the reason of failure.
  */
 public final void onAddRecordError(int recordId, String reason)
 {
  System.out.println("onAddRecordError() called :: " + reason);
  if(null != favoritesStore && favoritesStore.getRequestId() == recordId)
  {
   closeFavoritesStore();
  }
 }
}
