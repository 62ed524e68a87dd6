/*
 * Runs a background thread that keeps trying to open an HTTP connection to one of two fixed hosts
 * in turn and reports the outcome to a StateListener2. start records the listener, resets the
 * counters and launches the worker. run sleeps, opens a connection, and calls onNotify(true,
 * false) on success, or onNotify(false, true) once enough attempts have failed. stop clears the
 * running flag, closes any open connection and drops the shared instance, so a later getInstance
 * builds a fresh monitor with its host list restored.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ConnectionMonitor implements Runnable {
    /**
     * Created lazily by getInstance and cleared by stop; getInstance does no locking.
     */
    private static ConnectionMonitor instance;

    private Thread worker;
    private StateListener2 listener;
    /**
     * Volatile because stop writes it from another thread while run's loop reads it.
     */
    private volatile boolean running = true;
    /**
     * Set at the start of each probe and cleared only when a probe throws; while it is true the
     * loop body starts no new probe, and stop sets it for the same effect.
     */
    private boolean checking;
    private HttpConnection connection;
    private String[] hosts;
    private int hostIndex;
    /**
     * Counts every probe attempt, not only failures: it is incremented before the connection is
     * opened and reset only by start.
     */
    private int failureCount;

    public static ConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectionMonitor();
        } // if
        return instance;
    } // getInstance

    private ConnectionMonitor() {
        this.hosts = new String[2];
        this.hosts[0] = "google.com";
        this.hosts[1] = "aim.com";
    } // constructor

    public void start(StateListener2 listener) {
        this.listener = listener;
        running = true;
        this.failureCount = 0;
        this.hostIndex = 0;
        this.worker = new Thread(this);
        this.worker.start();
    }

    public void stop() {
        running = false;
        this.checking = true;
        // Release the shared instance's connection
        ConnectionMonitor current = instance;
        current.hosts = null;
        if (current.connection != null) {
            try {
                current.connection.close();
            } // try
            catch (IOException e) {
            } // catch
            current.connection = null;
        } // if
        // Nulling the singleton matters because hosts was just set to null; getInstance will build
        // a new monitor whose constructor fills the host list again.
        instance = null;
        listener = null;
    } // stop

    public void run() {
        while (running) {
            if (!this.checking) {
                this.checking = true;
                try {
                    // Waits 10 seconds before each probe; with the 5-second pause below, failing
                    // attempts come about 15 seconds apart.
                    Thread.sleep(10000L);
                    this.failureCount++;

                    String host = "http://" + this.hosts[this.hostIndex];
                    this.hostIndex++;
                    // Wraps after the second host, so probes alternate between index 0 and index
                    // 1.
                    if (this.hostIndex == 2) {
                        this.hostIndex = 0;
                    } // if

                    this.connection = (HttpConnection) Connector.open(host);
                    // running is checked again so that a stop during the sleep or the open does
                    // not notify a listener that has been released.
                    if (this.listener != null && running) {
                        System.out.println("connection is successfull");
                        this.listener.onNotify(true, false);
                    } // if
                } // try
                catch (Exception e) {
                    // Clearing checking lets the next loop pass start another probe.
                    this.checking = false;
                    System.out.println("Exception in testconnection " + e.getMessage());
                    // report the failure after 24 attempts
                    if (failureCount >= 24 && this.listener != null && running) {
                        // failureCount counts every attempt since start, so with every probe
                        // failing the first report comes on attempt 24, roughly six minutes in at
                        // 15 seconds per round, and it repeats on each later failure.
                        System.out.println("Call back on failure");
                        this.listener.onNotify(false, true);
                    } // if
                } // catch
                try {
                    // Sleep for a bit before retrying
                    Thread.sleep(5000L);
                } // try
                catch (InterruptedException e) {
                    e.printStackTrace();
                } // catch
            } // if
        } // while
        this.worker = null;
    } // run

} // ConnectionMonitor
