/*
 * Wraps one MIDP record store named by storeName, opened and created if absent on construction.
 * The synchronous methods add, read, replace and delete records, and the read methods return null
 * for an empty store or on any failure. addRecordAsync writes one record on a background thread,
 * then reports either the new record id or the error message to the RecordCallback, tagged with
 * this instance's requestId. reopenStore switches the instance to another named store.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreManager implements Runnable {

    private String storeName = null;
    private RecordStore recordStore = null;
    /**
     * Bytes handed to the worker thread; cleared once they are written.
     */
    private byte[] pendingData_;
    private RecordCallback listener;
    /**
     * Non-null while an asynchronous add is in progress, and used as the guard that allows only
     * one at a time.
     */
    private Thread worker;
    private int requestId;

    /**
     * Without a callback, requestId stays 0.
     */
    public RecordStoreManager(String storeName) {
        this.storeName = storeName;
        openStore();
    }

    public RecordStoreManager(RecordCallback callback, String storeName) {
        this.listener = callback;
        this.storeName = storeName;
        openStore();
        // Identifies this manager in its callbacks.
        requestId = StringUtil.nextId();
    }

    public void openStore() {
        try {
            // Passing true creates the store if it is missing. On failure recordStore is left
            // unchanged and the error is logged.
            recordStore = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException e) {
            Logger.log("ApplicationRecordStore openRecStore Exception " + e.getMessage());
        }
    }

    /**
     * Returns false for null data or an RMS error. The store is opened again first if it was
     * closed.
     */
    public boolean addRecord(byte[] recData) {
        if (recData != null) {
            try {
                if (recordStore == null) openStore();
                recordStore.addRecord(recData, 0, recData.length);
                return true;
            } catch (RecordStoreException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Each record is decoded with the platform default charset, in the enumeration's order,
     * because no comparator is given. Example: three records give a three-element array. Returns
     * null for an empty store or on any exception.
     */
    public String[] readAllRecords() {
        try {
            int id;
            byte[] recData;
            String[] data;
            int len;
            int index = 0;
            if (recordStore == null) {
                openStore();
            }
            if (recordStore.getNumRecords() == 0) {
                return null;
            }
            data = new String[recordStore.getNumRecords()];
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                id = re.nextRecordId();
                recData = new byte[recordStore.getRecordSize(id)];
                len = recordStore.getRecord(id, recData, 0);
                // Uses the length that getRecord returns, not the allocated size.
                data[index] = new String(recData, 0, len);
                index++;
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes records one at a time, so if an exception makes it return false, the records deleted
     * before it stay deleted.
     */
    public boolean clearRecords() {
        try {
            if (recordStore == null) {
                openStore();
            }
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordStore.deleteRecord(re.nextRecordId());
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * recordStore is nulled only after a successful close; if closing fails, the error is logged
     * and the reference is kept.
     */
    public void closeStore() {
        if (recordStore == null) return;
        try {
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (RecordStoreNotOpenException e) {
            Logger.log("ApplicationRecordStore closeRecStore Exception " + e.getMessage());
        } catch (RecordStoreException e) {
            Logger.log("ApplicationRecordStore closeRecStore Exception " + e.getMessage());
        }
    }

    public void reopenStore(String newName) {
        // The previous store is closed first. If the new one cannot be opened, recordStore stays
        // null, so nothing is written to the previous store.
        closeStore();
        recordStore = null;
        storeName = newName;
        try {
            // The new store is private to this suite, writable and created if missing.
            recordStore = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, true);
        } catch (RecordStoreException e) {
            Logger.log("ApplicationRecordStore reopenRecStore Exception " + e.getMessage());
        }
    }

    /**
     * Synchronized. The data is dropped when it is null or a worker is already running; there is
     * no queue.
     */
    public synchronized void addRecordAsync(byte[] data) {
        if (data != null && worker == null) {
            pendingData_ = data;
            worker = new Thread(this);
            worker.start();
        }
    }
    /**
     * Returns the new record id, or -1 on any failure, including a closed store.
     */
    public int addRecordSync(byte[] data) {
        try {
            return recordStore.addRecord(data, 0, data.length);
        } catch (Throwable t) { }
        return -1;
    }

    /**
     * Called only from run on the worker thread.
     */
    private int storePendingRecord() throws RecordStoreException {
        int recordId = recordStore.addRecord(pendingData_, 0, pendingData_.length);
        pendingData_ = null;
        return recordId;
    }

    /**
     * Overwrites the existing record; returns false for null data or any failure.
     */
    public boolean replaceRecord(int recordId, byte[] newData) {
        try {
            if (newData == null) return false;
            this.recordStore.setRecord(recordId, newData, 0, newData.length);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the first record in enumeration order, which need not be the lowest id; returns null
     * for an empty store or on failure.
     */
    public byte[] readFirstRecord() {
        try {
            byte[] data = null;
            if (recordStore.getNumRecords() > 0) {
                RecordEnumeration enumRecords = this.recordStore.enumerateRecords(null, null, false);
                if (enumRecords.hasNextElement()) {
                    int id = enumRecords.nextRecordId();
                    data = new byte[recordStore.getRecordSize(id)];
                    this.recordStore.getRecord(id, data, 0);
                }
            }
            return data;
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Keys are record ids as decimal strings and values are the raw bytes; for example, id 7 maps
     * to "7". Returns null for an empty store.
     */
    public Hashtable readAllRecordsMap() {
        try {
            Hashtable table = null;
            int size = recordStore.getNumRecords();
            if (size > 0) {
                table = new Hashtable(size);
                RecordEnumeration enumRecords = this.recordStore.enumerateRecords(null, null, false);
                while (enumRecords.hasNextElement()) {
                    int id = enumRecords.nextRecordId();
                    byte[] data = new byte[recordStore.getRecordSize(id)];
                    this.recordStore.getRecord(id, data, 0);
                    table.put(Integer.toString(id), data);
                }
            }
            return table;
        } catch (Throwable t) { }
        return null;
    }

    public boolean deleteRecord(int recordId) {
        try {
            recordStore.deleteRecord(recordId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike clearRecords, this does not reopen a closed store first.
     */
    public boolean deleteAllRecords() {
        try {
            RecordEnumeration enumRecords = this.recordStore.enumerateRecords(null, null, false);
            while (enumRecords.hasNextElement()) {
                this.recordStore.deleteRecord(enumRecords.nextRecordId());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * worker is cleared before either callback, so a listener can start another asynchronous add
     * from inside the callback. A direct call while no worker is set does nothing.
     */
    public void run() {
        if (worker != null) {
            try {
                int recordId = storePendingRecord();
                worker = null;
                listener.onAddRecordSuccess(this.requestId, recordId);
            } catch (Throwable e) {
                e.printStackTrace();
                worker = null;
                listener.onAddRecordError(this.requestId, e.getMessage());
            }
        }
    }

    public int getRequestId() {
        return requestId;
    }
}
