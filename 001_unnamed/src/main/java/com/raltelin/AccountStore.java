/*
 * Saves and loads a set of eight credential strings as one record in record store "AS", and saves
 * one boolean in store "D", all through ApplicationRecordStore. Each method opens its own store
 * handle. The save methods clear the existing records before they add one newly serialized record.
 * loadCredentials must read the fields in exactly the order saveCredentials writes them. Errors
 * are caught and printed, not thrown.
 */
package com.raltelin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class AccountStore 
{  
  /**
   * writeUTF stores a two-byte length followed by modified UTF-8, so "abc" takes 5 bytes. A null
   * argument, or a string that encodes past 65535 bytes, throws. Because the old record was
   * already cleared, the store is then left with no record.
   */
  public void saveCredentials(String firstEntry,String secondEntry, String thirdEntry,String fourthEntry,String username, String smsPassword,String subSubscriptionID,String smsSessionId)
  {
    try
    {
    	ApplicationRecordStore appRecordStore=new ApplicationRecordStore(this,"AS");
    	try
    	{
	    appRecordStore.clearRecords();

	    // write the credentials to the record store
	    ByteArrayOutputStream bytes=new ByteArrayOutputStream();
	    DataOutputStream out=new DataOutputStream(bytes);
	    	out.writeUTF(firstEntry);
	    	out.writeUTF(secondEntry);
	    	out.writeUTF(thirdEntry);
	    	out.writeUTF(fourthEntry);
	    	out.writeUTF(username);
        out.writeUTF(smsPassword);
        out.writeUTF(subSubscriptionID);
        System.out.println("ALEX IN DATA PROCESSOR writeUsernameAndPasswordInRecordStore()");
        out.writeUTF(smsSessionId);
	    appRecordStore.writeRecord(bytes.toByteArray());
	    out.close();
		  bytes.close();
    	}
    	finally
    	{
	    // The finally closes the handle even when a write throws, and does so before the outer
	    // catch prints the exception.
	    appRecordStore.closeStore();
    	}
    }
	    catch ( Exception e)
	    {
	    	e.printStackTrace();
	    }
	  }

  /**
   * Returns an eight-element array in save order: the four entries, then username, SMS password,
   * subscription id and session id. With no record, all eight are null. A read that fails partway
   * leaves the fields already read set and the rest null.
   */
  public String[] loadCredentials()
  {
    System.out.println("ALEX IN DATA PROCESSOR readUsernameAndPasswordFromRecordStore() 1");
    String firstEntry = null;
    String secondEntry = null;
    String thirdEntry = null;
    String fourthEntry = null;
    String userName=null;
    String smsPassword=null;
    String subSubscriptionID=null;
    String smsSessionId=null;

    try
    {
        ApplicationRecordStore appRecordStore=new ApplicationRecordStore(this,"AS");
        System.out.println("ALEX IN DATA PROCESSOR readUsernameAndPasswordFromRecordStore() 2");
		    byte[] buffer;
		    if ((buffer = appRecordStore.readFirstRecord()) != null)
		    {
          System.out.println("ALEX IN DATA PROCESSOR readUsernameAndPasswordFromRecordStore() 3");
		    	ByteArrayInputStream bais=new ByteArrayInputStream(buffer);
		    	DataInputStream dis = new DataInputStream(bais);
          System.out.println("ALEX IN DATA PROCESSOR readUsernameAndPasswordFromRecordStore() 4");
		    	// A record written by saveCredentials holds one group of eight strings, so this
		    	// body runs once. The reads must stay in the same order as the writes.
		    	while(dis.available()>0)
		    	{
		    		firstEntry=dis.readUTF();
			    	secondEntry=dis.readUTF();
            System.out.println("ALEX IN DATA PROCESSOR readUsernameAndPasswordFromRecordStore() 5");
			    	thirdEntry=dis.readUTF();
			    	fourthEntry=dis.readUTF();
            userName=dis.readUTF();
            smsPassword=dis.readUTF();
            subSubscriptionID=dis.readUTF();
            smsSessionId=dis.readUTF();
		    	}
		    }
        System.out.println("ALEX IN DATA PROCESSOR readUsernameAndPasswordFromRecordStore() 6");
        appRecordStore.closeStore();
        System.out.println("ALEX IN DATA PROCESSOR readUsernameAndPasswordFromRecordStore() 7");
	}
	    catch ( Exception e)
	    {
	    	e.printStackTrace();
	        }
        System.out.println("ALEX IN DATA PROCESSOR readUsernameAndPasswordFromRecordStore() 8");
        return new String[]{firstEntry,secondEntry,thirdEntry,fourthEntry,userName,smsPassword,subSubscriptionID,smsSessionId};
    }
  /**
   * Stores one boolean as the only record of store "D". writeBoolean emits a single byte: 1 for
   * true, 0 for false.
   */
  public void saveFlag(boolean bda)
  {

    try
    {
    	ApplicationRecordStore appRecordStore=new ApplicationRecordStore(this,"D");
	    appRecordStore.clearRecords();

	    // write the flag to the record store
	    ByteArrayOutputStream bytes=new ByteArrayOutputStream();
	    DataOutputStream out=new DataOutputStream(bytes);
	    	out.writeBoolean(bda);

        appRecordStore.writeRecord(bytes.toByteArray());
      	appRecordStore.closeStore();
        out.close();
      	bytes.close();

          }
	    catch ( Exception e)
	    {
	    	e.printStackTrace();
	    }
  }
}
