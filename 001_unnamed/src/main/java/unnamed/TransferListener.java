package unnamed;

/**
 * Transfer Listener interface
 */
public interface TransferListener
{

    /**
     * 
     * invoked when the transfer status changes
     * 
     * @param status -
     *            status of the transfer
     */
    public void onStatus(int status);

    /**
     * 
     * invoked when a block of data is transferred
     *            
     * @param data -
     *            block of data
     * 
     * @param len -
     *            size of the data
     */
    public void onData(byte[] data, int len);

    /**
     * 
     * invoked when an error occurs in the transfer
     * 
     * @param code -
     *            error code
     * 
     * @param msg -
     *            error string
     */
    public void onError(int code, String msg);

    /**
     * 
     * invoked when an event occurs
     * 
     * @param eventId -
     *            event Id   
     * 
     * @param param -
     *            parameter associated with the event     
     */
    public void onEvent(byte eventId, int param);

    /**
     * 
     * invoked when the transfer is complete
     * 
     */
    public void onDone();
}
