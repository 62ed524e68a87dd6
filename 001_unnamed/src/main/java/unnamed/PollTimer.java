/*
 * Runnable loop that, on every 3000 ms pass, subtracts the interval from remainingMs and calls the
 * listener's stop after each sleep; stop() ends the loop. resetTimeout refills the countdown to
 * 600000 ms and expire empties it.
 */
package unnamed;

final class PollTimer implements Runnable {

    private StateListener poller;
    private int timeoutMs = 600000;
    private int pollIntervalMs = 3000;

    private int remainingMs = 0;

    private volatile boolean polling = true;
    private boolean timedOut;

    PollTimer(StateListener poller) {
        this.poller = poller;
    }

    public final void expire() {
        remainingMs = 0;
    }

    public void resetTimeout() {
        remainingMs = timeoutMs;
    }

    public void stop() {
        polling = false;
    }

    public void run() {
        System.out.println("isPolling " + polling);
        while (polling) {
            remainingMs -= pollIntervalMs;
            // remainingMs starts at 0, so the first pass fires unless resetTimeout ran first.
            // Because timedOut is never cleared, start3 is called at most once.
            if (remainingMs <= 0) {
                if (!timedOut) poller.start3();
                timedOut = true;
                remainingMs = timeoutMs;
            }
            try {
                Thread.sleep(pollIntervalMs);
                poller.stop();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
     }
}
