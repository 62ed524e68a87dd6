/*
 * Runs one network request per worker on its own thread and reports data, errors and status to a
 * TransferListener. startRequest sets up the connection and starts the thread; sendRequest and
 * sendBody only set requestPending, which the run loop polls, delivering each block read until the
 * connection is disabled or closed. The first worker to run starts a SessionReaper, giving it
 * itself, and running workers are listed in a static Vector locked by run and close. The static
 * isTimedOut and checkTimeout helpers let a worker be marked timed out and pushed through
 * handleError, which reports one event code and clears the worker.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.HttpConnection;

public final class RequestWorker implements Runnable {
	
	private TransferListener listener;
	private boolean requestPending;
	private boolean running;
	private String[] params;
	private Thread thread;
	private AbstractRecord connection;
	private int requestId;
	private byte lastStatus;
	private byte lastCode;
	private int retryCount, retryLimit = 24;
	/**
	 * Cleared by the first handleError or close, so at most one error event is reported.
	 */
	private boolean active = true;
	/**
	 * True only for the HTTP connection; selects the execute() path and the responseCode reads.
	 */
	private boolean adMode;
	private Throwable lastError;
	private boolean trackTime;
	private boolean timedOut;
	/**
	 * Zero means the phase is not being timed; isTimedOut checks requestStart first, then
	 * lastReceive.
	 */
	private long lastReceive;
	private long requestStart;

	private static boolean watchdogStarted;
	private static Vector activeWorkers = new Vector(1, 1);
	private static int sequence = 0;
	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * Type 1 is HTTP, 2 a socket link, 3 a SOCKS proxy connection; any other type leaves
	 * connection null, so startRequest would throw NullPointerException.
	 */
	private RequestWorker(TransferListener listener, byte type, boolean debug) {
		this.listener = listener;
		if (type == 1) {
			connection = new HttpRequest();
			adMode = true;
		} else if (type == 2) {
			connection = new SocketLink();
		} else if (type == 3) {
			connection = new SocksProxyConnection();
		}
		trackTime = false;
	}
	
	// the connection type is always 1 (HTTP)
	public RequestWorker(TransferListener listener, byte type) {
		this(listener, (byte) 1, false);
	}
	
	public final void startRequest(String host, int port, String path) {
		this.connection.init(host, port, path, null);
		// Math.abs leaves Integer.MIN_VALUE negative, so the id is non-negative except in that one
		// case.
		this.requestId = Math.abs(random.nextInt());
		// The thread is only created once; a later call re-inits the connection for the same
		// thread.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public final int getRequestId() {
		return requestId;
	}
	
	private boolean isConnected() {
		if (connection == null || !connection.enabled) {
			return false;
		}
		return true;
	}
	
	public final void setHeader(String name, String value) {
		AbstractRecord record = this.connection;
		if (record.attributes == null) {
			record.attributes = new Hashtable();
		}
		record.attributes.put(name, value);
	}
	
	/**
	 * Only sets the flag; an idle loop sees it after at most one 1000 ms sleep.
	 */
	public final void sendRequest() {
		System.out.println("sendRequest :: ");
		requestPending = true;
	}
	
	public final void sendBody(byte[] res) {
		System.out.println("sendRequest byte :: " + (res != null ? new String(res) : "null"));

		try {
			// A null body is ignored; a parse failure goes to handleError like any transfer
			// failure.
			if (res != null) {
				connection.parseData(res);
				requestPending = true;
			}
		} catch (Exception ex) {
			handleError(ex);
		} catch (Throwable ex) {
			handleError(ex);
		}

	}

	public final void run() {
		try {
			synchronized (activeWorkers) {
				if (!watchdogStarted) {
					watchdogStarted = true;
					activeWorkers.addElement(this);
					SessionReaper sessionReaper = new SessionReaper(this);
					sessionReaper.start();
				} else {
					activeWorkers.addElement(this);
				}
			}
			requestStart = System.currentTimeMillis();
			// requestStart is non-zero only around this call, which is the connect phase that
			// isTimedOut allows 30 s.
			this.connection.setConnected(false);
			requestStart = 0;
			// trackTime is set to false in the constructor and never changed in this class, so the
			// worker leaves the list right after connecting.
			if (!trackTime) {
				synchronized (activeWorkers) {
					activeWorkers.removeElement(this);
				}
			}
			listener.onStatus(requestId);
			try {
				while (connection != null && connection.enabled) {
					if (requestPending) {
						if (trackTime) {
							lastReceive = System.currentTimeMillis();
						}
						byte[] res = null;
						try {
							if (adMode) {
								res = ((HttpRequest)connection).execute();
							} else {
								if (connection instanceof SocketLink) {
									res = ((SocketLink)connection).read();
								} else if (connection instanceof SocksProxyConnection) {
									res = ((SocksProxyConnection)connection).read();
								}
							}
							if (res != null) {
								lastReceive = 0;
								System.out.println("onReceive ::        " + new String(res));

								listener.onData(res, requestId);

								// requestPending stays set, so the next read starts without
								// sleeping.
								continue;
							} else if (adMode) {
								HttpRequest request = ((HttpRequest)connection);
								if (request.responseCode != HttpConnection.HTTP_OK) {
									listener.onError(request.responseCode, request.getResponseMessage());
								}
								requestPending = false;
								Thread.sleep(2000);
							} else {
								listener.onDone();
								close();
							}
						} catch (InterruptedIOException ex) {
							// ignored, keep polling
						}
					} else {
						Thread.sleep(1000);
					}
				}
			} catch (Exception ex) {
				handleError(ex);
			} catch (Throwable ex) {
				handleError(ex);
			}
		} catch (Exception ex) {
			handleError(ex);
		} catch (Throwable ex) {
			handleError(ex);
		} finally {
			// Always closes, so the connection and list entry are released however run ends.
			close();
		}
	}

	/**
	 * lastError is stored first so the close() below skips reset(); the listener is then still set
	 * to receive the event, and reset() runs last.
	 */
	private void handleError(Throwable ex) {
		lastError = ex;
		if (!active || listener == null){
			return;
		}
		active = false;
		// Connection state and the HTTP response code are read before close() runs
		// connection.onClose().
		boolean connected = isConnected();
		int responseCode = 0;
		if (adMode) {
			responseCode = ((HttpRequest)connection).responseCode;
		}
		close();
		if (ex instanceof ConnectionNotFoundException) {
			listener.onEvent((byte) 1, requestId);
		} else if (ex instanceof IOException) {
			// For an IOException, a timed-out worker reports 4 if not connected, 1 if HTTP never
			// got a code, else 5; without a timeout it reports 2 if connected, else 1.
			if (timedOut) {
				if (connected){
					if (adMode && responseCode == 0) {
						listener.onEvent((byte) 1, requestId);
					} else {
						listener.onEvent((byte) 5, requestId);
					}
				} else {
					listener.onEvent((byte) 4, requestId);
				}
			} else {
				if (connected) {
					listener.onEvent((byte) 2, requestId);
				} else {
					listener.onEvent((byte) 1, requestId);
				}
			}
		} else if (ex instanceof SecurityException) {
			listener.onEvent((byte) 3, requestId);
		} else if (ex instanceof IllegalArgumentException) {
			listener.onEvent((byte) 6, requestId);
		} else if (ex instanceof OutOfMemoryError) {
			listener.onEvent((byte) 7, requestId);
		} else {
			listener.onEvent((byte) 8, requestId);
		}
		reset();
	}
	
	public final void close() {
		try {
			if (connection != null) {
				requestPending = false;
				active = false;
				synchronized (activeWorkers) {
					activeWorkers.removeElement(this);
				}
				connection.onClose();
				// Reset happens here only without a recorded error, as handleError resets after
				// notifying; any exception is swallowed.
				if (lastError == null) {
					reset();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * After this, connection is null, so the worker cannot start another request.
	 */
	private void reset() {
		thread = null;
		connection = null;
		listener = null;
		lastError = null;
		params = null;
		retryCount = 0;
		requestId = 0;
		lastStatus = lastCode = 0;
		adMode = false;
		requestPending = running = false;
	}
	
	static Vector getActiveWorkers() {
		return activeWorkers;
	}

	static int nextSequence() {
		// Post-increment returns the value before incrementing.
		return sequence++;
	}

	static int getSequence() {
		return sequence;
	}

	static int resetSequence(int i) {
		// Sets the counter to 0 and returns 0; the argument is not used.
		return sequence = 0;
	}
	
	static boolean isTimedOut(RequestWorker w) {
		long now = System.currentTimeMillis();
		boolean timedOut = false;
		// Connect phase has a 30 s limit, read phase 40 s: lastReceive 1000 and now 41000 give
		// 40000, which counts as timed out. The flag stays set on the worker.
		if (w.requestStart > 0) {
			// timed out while connecting
			if (now - w.requestStart >= 30000L) {
				timedOut = true;
				w.timedOut = true;
			}
		} else if (w.lastReceive > 0) {
			// timed out while reading
			if (now - w.lastReceive >= 40000L) {
				timedOut = true;
				w.timedOut = true;
			}
		}
		return timedOut;
	}

	static void checkTimeout(RequestWorker w) {
		// interrupt the work
		if (w.timedOut) {
			// force the exception
			w.handleError(new IOException());
		}
	}

	static boolean clearWatchdog(boolean b) {
		// Lets the next worker to run start a new SessionReaper; the argument is not used and
		// false is returned.
		return watchdogStarted = false;
	}

}
