package unnamed;

/**
 * Watchdog thread that notifies its HttpFetcher when an operation does not
 * finish in time or when activity stalls.
 */
public final class TimeoutWatchdog extends Thread {

    private volatile boolean finished;
    private byte mode;          // 1 = timeout watchdog

    private HttpFetcher callback; // the HttpFetcher notified on timeout
    private volatile boolean monitoring;   // phase 2 active flag
    private volatile long lastActivity;    // timestamp of last recorded activity

    /**
     * @param fetcher  the HttpFetcher instance to notify on timeout
     * @param unused   unused
     */
    public TimeoutWatchdog(HttpFetcher fetcher, byte unused) {
        this.callback = fetcher;
        this.mode = 1;
    }

    public final void setFinished(boolean done) {
        this.finished = done;
    }

    /**
     * Switches activity monitoring on or off.
     * @param phase   unused
     * @param active  whether monitoring is active
     */
    public final void setMonitoring(byte phase, boolean active) {
        this.monitoring = active;
    }

    /** Records that activity happened now. */
    public final void markActivity() {
        this.lastActivity = System.currentTimeMillis();
    }

    public final void run() {
        // The constructor always sets mode 1; any other value makes the thread do nothing.
        if (mode != 1) return;

        // Phase 1: wait up to 30 s for the operation to finish
        int remaining = 30000;
        // finished is only checked after each 5 s sleep, so completion is noticed up to 5 s late.
        // With no completion, the timeout fires after 30 s.
        while (remaining > 0) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                break;
            }
            remaining -= 5000;
            if (finished) break;
        }

        // An interrupt during phase 1 also lands here and reports a timeout at once if the work is
        // unfinished.
        if (!finished) {
            callback.handleTimeout((byte) 1);
            return;
        }

        // Phase 2: time out if no activity is recorded for 20 s
        int stallTimeout = 20000;
        // setMonitoring must have turned monitoring on before phase 1 ends, or run() returns
        // without watching for stalls.
        long mark = lastActivity;
        while (monitoring) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                break;
            }
            stallTimeout -= 5000;
            if (mark != lastActivity) {
                // Activity differs from the last mark; move the mark and reset the countdown
                mark = lastActivity;
                stallTimeout = 20000;
            } else if (stallTimeout <= 0) {
                // Reports at most one stall timeout and then ends the thread.
                callback.handleTimeout((byte) 1);
                monitoring = false;
                break;
            }
        }
    }
}
