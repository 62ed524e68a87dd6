/*
 * Downloads one URL by HTTP GET on its own thread and passes the body, or an error message, to a
 * LogSink along with the type byte and argument array it was given. start spawns the thread that
 * runs run; run arms a TimeoutWatchdog, calls download, routes the result, and reset clears the
 * state afterwards. The watchdog calls handleTimeout on its own thread. A first stall before any
 * status closes the connection; the two threads then hand off through wait and notify on this
 * object while run starts the download again.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher
    implements Runnable
{

    /**
     * Zero while no status has arrived; handleTimeout uses it to tell a stall before the status
     * from a stall during the body.
     */
    private int responseCode;
    private String url;
    private LogSink callback;
    private byte responseBody[];
    private String errorMessage;
    /**
     * Set by handleTimeout before it closes the connection, so run treats the resulting exception
     * as a retry instead of reporting it.
     */
    private boolean cancelled;
    private HttpConnection connection;
    private TimeoutWatchdog timeoutWatcher;
    /**
     * Raised by handleTimeout, which reconnects only when the old value is 0; run reruns only
     * while it is below 2.
     */
    private int retryCount;
    private byte callbackType;
    private Object callbackArgs[];
    /**
     * run sets it after notify; handleTimeout waits until it is true and then clears it.
     */
    private boolean notified;

    public HttpFetcher(LogSink observer, byte byte0)
    {
        callback = observer;
        callbackType = byte0;
    }

    public final void run()
    {
        StringBuffer stringbuffer;

        try
        {
            cancelled = false;
            if (timeoutWatcher == null)
            {
                timeoutWatcher = new TimeoutWatchdog(this, (byte)1);
                timeoutWatcher.setMonitoring((byte)1, true);
                timeoutWatcher.start();
            }
            byte abyte0[] = download();
            if (responseCode == 200)
            {
                callback.logBytes(abyte0, callbackArgs, callbackType);
            } else
            {
                (stringbuffer = new StringBuffer()).append(responseCode).append(":").append(UiStrings.SPACE).append(errorMessage);
                // A non-200 status is reported as the code, ":", UiStrings.SPACE and the
                // server's message.
                callback.logError(stringbuffer.toString(), null, callbackType, callbackArgs);
                stringbuffer.delete(0, stringbuffer.length());
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // url is null once reset has run, as after handleTimeout reports a timeout and closes
            // the connection, so that failure is not reported a second time.
            if (url != null)
            {
                if (cancelled)
                {
                    // Reached on the first timeout, when handleTimeout has already raised
                    // retryCount to 1. This wakes the thread waiting in handleTimeout and restarts
                    // the download by calling run again on this thread, reusing the existing
                    // watchdog.
                    if (retryCount < 2)
                    {
                        synchronized (this)
                        {
                            notified = false;
                            notify();
                            notified = true;
                        }
                        run();
                    }
                    return;
                }

                final HttpFetcher httpfetcher = this;
                if (httpfetcher.timeoutWatcher != null)
                {
                    httpfetcher.timeoutWatcher.setMonitoring((byte)1, false);
                    httpfetcher.timeoutWatcher = null;
                }
                // Known exception types get fixed messages; any other uses its own message, or a
                // generic one when that is null.
                if (exception instanceof ConnectionNotFoundException){
                    httpfetcher.callback.logError("Connection failed. Please check your network settings or try again later.", exception, httpfetcher.callbackType, httpfetcher.callbackArgs);
                }else if (exception instanceof SecurityException){
                    httpfetcher.callback.logError("Permission to access network denied. Please click on Yes when network access alert is shown.", exception, httpfetcher.callbackType, httpfetcher.callbackArgs);
                }else if (exception instanceof IOException){
                    httpfetcher.callback.logError("The requested operation failed due to network error. Please check your connection settings and try again.", exception, httpfetcher.callbackType, httpfetcher.callbackArgs);
                }else if (exception instanceof IllegalArgumentException){
                    httpfetcher.callback.logError("URL contains invalid characters.", exception, httpfetcher.callbackType, httpfetcher.callbackArgs);
                }
                else {
                String s = exception.getMessage();
                if (s != null){
                    httpfetcher.callback.logError(s, exception, httpfetcher.callbackType, httpfetcher.callbackArgs);
                }else
                httpfetcher.callback.logError("The requested operation failed due to some error.", exception, httpfetcher.callbackType, httpfetcher.callbackArgs);
                }
                return;
            }
        }
        finally
        {
            // Runs on every path, including after a nested rerun, and drops callback, so this
            // instance reports nothing more.
            reset();
        }

    }

   public final void start(String s, Object aobj[])
    {
        url = s;
        callbackArgs = aobj;
        Thread thread;
        (thread = new Thread(this)).start();
    }

    /**
     * Runs the download on the caller's thread, with a URL from StringUtil.prepareUrl and
     * retryCount set back to 0.
     */
    public final void retry()
    {
        url = StringUtil.prepareUrl(url);
        retryCount = 0;
        run();
    }

    /**
     * byte0 is not used. This returns at once after reset has cleared callback, or after download
     * has finished and dropped the watchdog.
     */
    public final void handleTimeout(byte byte0)
    {
        if (callback == null || timeoutWatcher == null)
        {
            return;
        }
        cancelled = true;
        // Example: a first timeout with status 0 sees retryCount 0, leaves it at 1 and reconnects.
        // A second timeout sees 1 and reports a timeout, unless status 200 has arrived, in which
        // case it is ignored.
        if (retryCount++ <= 0 && responseCode == 0)
        {
            try
            {
                // Closing makes the blocked call in download throw. The loop below then waits for
                // run's catch block before the watchdog is re-armed and run on this thread.
                connection.close();
                synchronized (this)
                {
                    while (!notified)
                    {
                        wait();
                    }
                    notified = false;
                }
            }
            catch (InterruptedException interruptedexception) { }
            catch (IOException ioexception) { }
            timeoutWatcher.setFinished(false);
            timeoutWatcher.setMonitoring((byte)1, true);
            timeoutWatcher.run();
            return;
        }
        if (responseCode == 200)
        {
            return;
        } else
        {
            callback.logError("The requested operation failed as connection timed out.", null, callbackType, callbackArgs);
            reset();
            return;
        }
    }

    private byte[] download()
    {
        try {
        byte abyte0[] = null;
        DataInputStream datainputstream = null;
        try
        {
            connection = (HttpConnection)Connector.open(url);
            connection.setRequestMethod("GET");
            responseCode = 0;
            responseCode = connection.getResponseCode();
            // From here the watchdog sees progress through markActivity, called once before the
            // body and again after each byte.
            timeoutWatcher.setFinished(true);
            if (responseCode == 200)
            {
                datainputstream = connection.openDataInputStream();
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                timeoutWatcher.markActivity();
                for (int i = datainputstream.read(); i != -1; i = datainputstream.read())
                {
                    bytearrayoutputstream.write(i);
                    timeoutWatcher.markActivity();
                }

                abyte0 = bytearrayoutputstream.toByteArray();
                bytearrayoutputstream.close();
                datainputstream.close();
                datainputstream = null;
            } else
            {
                errorMessage = connection.getResponseMessage();
            }
            // Dropping the watchdog makes later handleTimeout calls return at once.
            timeoutWatcher.setMonitoring((byte)1, false);
            timeoutWatcher = null;
            connection.close();
            connection = null;
        }
        finally
        {
            if (connection != null)
            {
                connection.close();
                connection = null;
            }
            if (datainputstream != null)
            {
                datainputstream.close();
            }
            if (connection != null)
            {
                connection.close();
                connection = null;
            }
        }

        return abyte0;
        }catch(Throwable throwable){
            throw sneakyThrow(throwable);
        }
    }

    private void reset()
    {
        url = null;
        callback = null;
        if (timeoutWatcher != null)
        {
            timeoutWatcher.setMonitoring((byte)1, false);
            timeoutWatcher = null;
        }
        if (connection != null)
        {
            try
            {
                connection.close();
                connection = null;
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        responseBody = null;
        connection = null;
        responseCode = 0;
        retryCount = 0;
        cancelled = false;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
