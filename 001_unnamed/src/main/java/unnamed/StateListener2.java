package unnamed;

/**
 * This interface defines a method that provides a call-back for a
 * notification carrying two flags
 */
public interface StateListener2
{

    /**
     * Notifies the listener of the two flags
     * 
     * @param allowed
     *            -first flag
     * @param conf
     *            -second flag
     */
    public void onNotify(boolean allowed, boolean conf);
}
