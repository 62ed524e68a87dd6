package unnamed;

/**
 * Callback interface for receiving notifications about
 * a record being added.
 */
public interface RecordCallback {
    /**
     * Called after a record is successfully added.
     *
     * @param recordId the record ID of the newly added record
     * @param storeId  the ID of the store the record was added to
     */
    void onAddRecordSuccess(int recordId, int storeId);

    /**
     * Called if adding a record fails.
     *
     * @param errorCode an error code
     * @param message   an error description
     */
    void onAddRecordError(int errorCode, String message);
}
