package com.raltelin;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Logger;
import unnamed.StringUtil;

/**
 * This class is responsible for opening, closing, writing data to & reading from the record store. 
 */
public final class ApplicationRecordStore implements Runnable
{   
    /**  This variable represents the owner of this class. */
    private AccountStore owner = null;
        
    /** This variable represents the name of the record store. */
    private String recordName = null;
    
    /** This variable represents current <code>RecordStore</code> Object. */
    private RecordStore recordStore = null;
    
    /** Id assigned when created with an owner. */    
    private int recordId;
    
    /** Data being written by <code>writeRecord</code>. */
    private byte[] pendingData;
    
    /**
     * The constructor will accept the record name to open / create record store.
     * 
     * @param strRecordName        the name of the record store
     */
    public ApplicationRecordStore(String strRecordName)
    {
        recordName = strRecordName;
        openStore();
    }
    
    /**
     * The store is opened immediately. The id taken here is what callers compare request ids
     * against.
     */
    public ApplicationRecordStore(AccountStore store, String recordName) 
    {
       owner = store;
       this.recordName = recordName;
       openStore();
       recordId = StringUtil.nextId();
    }
    
    /**
     * The store is created if it does not exist. On failure, recordStore stays null.
     */
    private void openStore()
    {
        try 
        {
            recordStore = RecordStore.openRecordStore(recordName, true);
        }
        catch (RecordStoreException rsne)
        {
  		  Logger.log("ApplicationRecordStore openRecStore Exception "+rsne.getMessage());
        }
    }
  
   /**
    * The function will add the given buffer as a new record, opening the record store if needed.
    * Internally, it will call <code>addRecord</code> of <code>RecordStore</code>. 
    * 
    * @param buffer          the record data.
    * @return boolean  True if record is successfully added, False otherwise.
    */
   public final boolean addRecord(byte buffer[])
   {
      try 
      {  
          //if record store is not opened then open the record store.
          if(buffer != null)
          {
            // This reopens the store after closeStore, which sets recordStore to null.
            if (recordStore == null)
            {
                openStore();
            }
          
            recordStore.addRecord(buffer, 0, buffer.length);
            return true;
          }
      } 
      catch (RecordStoreException rsne)
      {
          //consuming the exception as handling is not required.
      }
      return false;
   }
  
   /**
    * This function will read all the records from the record store & return the array fo string records.
    * Internally, it will call <code>getRecord</code> of <code>RecordStore</code>
    * 
    * @return  String[]  The array of string which will have all the records.
    */
   public final String[] readAllRecords()
   {
      String records[];
      try 
      {
          //if record store is not opened then open the record store.
          if (recordStore == null)
          {
              openStore();
          }

          //if there is no record in the record store, return null. 
          if(recordStore.getNumRecords() == 0)
          {
              return null;
          }
          // The array is sized from the record count. The loop fills exactly that many entries as
          // long as the store is not changed meanwhile.
          records   = new String[recordStore.getNumRecords()];
          
          int cntRecords = 0;
          RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
          while(re.hasNextElement())
          {
                  int recordId = re.nextRecordId();
                  byte[] buffer = new byte[recordStore.getRecordSize(recordId)];
                  int length = recordStore.getRecord(recordId, buffer, 0);
                  records[cntRecords]=new String(buffer,0,length);
                  cntRecords += 1;
          }          
          return records;
      }
      catch (Exception rnfe)
      {
          //consuming the exception as handling is not required.
      }
      return null;
   }
   
   /**
    * This function will delete all the records from the record store.
    * Internally, it will call <code>deleteRecord</code> of <code>RecordStore</code>. 
    * 
    * @return  boolean  True if records are successfully deleted, False otherwise.
    */
   public final boolean deleteAllRecords()
   {
      try
      {
          //if record store is not opened then open the record store.
          if (recordStore == null)
          {
              openStore();
          }
          
          RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
          while(re.hasNextElement())
          {
              int recId = re.nextRecordId();
              recordStore.deleteRecord(recId);
          }
          return true;
      }
      catch (Exception rnfe)
      {
          //consuming the exception as handling is not required.
      }
      return false;
   }
   
   /**
    *This function will Closes the record store
    * 
    **/
   public final void closeStore()
   {
       try
       {
           //close the record store
           recordStore.closeRecordStore();
           recordStore = null;
       }
       catch (RecordStoreNotOpenException rsne)
    		{
    		  Logger.log("ApplicationRecordStore closeRecStore Exception "+rsne.getMessage());
    		}
       catch (RecordStoreException rsne)
    		{
    		  Logger.log("ApplicationRecordStore closeRecStore Exception "+rsne.getMessage());
    		}
   }

  /**
   * Returns the new record id, or -1 on any failure, including a closed store, since this method
   * does not reopen. pendingData is cleared only on success.
   */
  public final int writeRecord(byte buffer[])
  {
	  pendingData = buffer;
  
		try
		{
			// create record in record store
			int recId = recordStore.addRecord(pendingData, 0, pendingData.length);
			pendingData = null;
			return recId;
		}
		catch (Throwable e) 
		{
		}
		
		// failure
		return -1;
   }
  
	/**
	 * With a null comparator, enumeration order is unspecified, so "first" is only well defined
	 * when the store holds one record. Returns null if the store is empty or on any error.
	 */
	public final byte[] readFirstRecord()
	{
	   try
	   {
				// read from record store & convert into linear byte array
		    byte[] buffer = null;
	      if (recordStore.getNumRecords() > 0)
	      {
	        RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
	
	        if(re.hasNextElement())
	        {
	          int recordId = re.nextRecordId();
	          buffer = new byte[recordStore.getRecordSize(recordId)];
	          recordStore.getRecord(recordId, buffer, 0);
	        }
	      }
	    return buffer;
		}
		catch (Throwable e) 
		{
		}
		
		// failed to read
		return null;
	}
  
	/**
	 * Does not reopen a closed store. A null recordStore ends up in the catch, and false is
	 * returned.
	 */
	public final boolean clearRecords() 
	{
		try 
		{
	    RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
	
	    while(re.hasNextElement()) 
	    {
	      int recordId = re.nextRecordId();
	      recordStore.deleteRecord(recordId);
	    }
	    return true;
		} 
		catch (Exception e) 
		{
	    e.printStackTrace();
		}
		return false;
	}

public final void run()
{
}
}
