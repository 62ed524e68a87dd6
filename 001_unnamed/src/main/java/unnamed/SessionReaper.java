/*
 * Runs in the background, every 5 seconds checking each active RequestWorker for a timeout, and
 * stops after a run of idle passes. The loop holds the shared worker list's monitor and releases
 * it while waiting, using RequestWorker's shared sequence counter as an idle countdown.
 */
package unnamed;


final class SessionReaper extends Thread {

	SessionReaper(RequestWorker mir) {
	}

	// periodically checks the active workers for timeouts
	public void run() {
		RequestWorker timedOut 	= null;
		try {
			synchronized (RequestWorker.getActiveWorkers()) {
				// With no workers, reaching 12 breaks out; with workers, the sequence resets to 0,
				// so the loop keeps running.
				while (RequestWorker.nextSequence() < 12) {
					if (RequestWorker.getActiveWorkers().size() == 0) {


						if (RequestWorker.getSequence() == 12)
							break;
					}
					else {

						if (RequestWorker.getSequence() == 12)
							RequestWorker.resetSequence(0);
					}

					RequestWorker.getActiveWorkers().wait(5000L);


					int subCount = RequestWorker.getActiveWorkers().size();
					// Walking from the end keeps the indices of unvisited entries stable if
					// checkTimeout removes one.
					while (--subCount >= 0) {
						timedOut = (RequestWorker) RequestWorker.getActiveWorkers()
								.elementAt(subCount);

						if (RequestWorker.isTimedOut(timedOut))
							RequestWorker.checkTimeout(timedOut);

					}

				}
			}
		} catch (InterruptedException ire) {
			ire.printStackTrace();
		}

		// On exit the sequence and watchdog are cleared, including after an interrupt.
		RequestWorker.resetSequence(0);
		RequestWorker.clearWatchdog(false);
	}
}
