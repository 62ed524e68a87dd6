package com.obrora;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is a Ticker class. Use for showing scrolling message at the top of the
 * screen
 * 
 */
public class VTicker extends VItem {

	/** Ticker message to be shown */
	String m_tickerMessage;

	/** Thread for scrolling ticker message */
	private Thread m_tickerThread;

	/** Specifies is thread to be started */
	boolean m_threadReqd;

	/** Part of ticker message displayed */
	private String m_displayedString;

	/** Specifies the current position of displayed string */
	private int m_displayedStringCurrentPos;

	/**
	 * Pause between scroll steps, in milliseconds. setDelay replaces it.
	 */
	int m_sleepTime = 25;

	/** Image shown before the ticker message */
	private Image m_tickerImage;

	/**
	 * X where the image and text start. The scroller thread lowers it to move the text left.
	 */
	int m_startXPOS;

	/**
	 * Constructor
	 */
	public VTicker(VFormCanvas p_parent) {
		m_ControlCode = 9;
		XPOS = 0;
		YPOS = 0;
		WIDTH = VFormCanvas.SCREENWIDTH;

	}

	public void setTickerMessageAndImage(String p_tickerMessage,
			Image p_tickerImage) {
		m_tickerMessage = p_tickerMessage;
		m_tickerImage = p_tickerImage;
		calculateHeight();
	}

	/**
	 * Set ticker message to be displayed.
	 * 
	 * @param p_tickerMessage
	 *            ticker message to displayed
	 */
	public void setTicker(String p_tickerMessage) {
		setTickerMessageAndImage(p_tickerMessage, null);
	}

	/**
	 * Calculates height of the ticker and start the ticker thread.
	 */
	public void calculateHeight() {

		// Every recalculation puts the scroll start back at the ticker's left edge.
		m_startXPOS = XPOS;

		// The height is the taller of font + 2 and image + 2. Scrolling starts only when the
		// message is wider than WIDTH - 10, less the image width when there is an image. For
		// example, a 250 px message on a 240 px ticker scrolls.
		if (m_tickerImage == null) {// if no image
			HEIGHT = (m_FONTHeight + 2);
			if (BOLDFONT.stringWidth(m_tickerMessage) > (WIDTH - 10)) {
				m_threadReqd = true;
				startTickerThread();
			}
		} else if ((m_tickerImage.getHeight() + 2) > (m_FONTHeight + 2)) {
			HEIGHT = (m_tickerImage.getHeight() + 2);
			if (BOLDFONT.stringWidth(m_tickerMessage) > (WIDTH - (m_tickerImage
					.getWidth() + 10))) {
				m_threadReqd = true;
				startTickerThread();
			}
		} else {
			HEIGHT = (m_FONTHeight + 2);
			if (BOLDFONT.stringWidth(m_tickerMessage) > (WIDTH - (m_tickerImage
					.getWidth() + 10))) {
				m_threadReqd = true;
				startTickerThread();
			}
		}

		END_Y = YPOS + HEIGHT;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setLocation(int x, int y) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void paint(Graphics g) {
		try {
			if (isObjectDistroyed) {
				return;
			}

			g.setColor(COLOR_BACK);
			g.fillRect(XPOS, YPOS, WIDTH, END_Y);
			g.setColor(0);
			g.drawRect(XPOS, YPOS, WIDTH - 1, END_Y);

			g.setFont(BOLDFONT);
			int t_textX = m_startXPOS;
			if (m_tickerImage != null) {
				g.drawImage(m_tickerImage, m_startXPOS + 5, YPOS + END_Y / 2,
						Graphics.VCENTER | Graphics.LEFT);
				t_textX = m_startXPOS + m_tickerImage.getWidth();
			}

			int t_END_Y = END_Y;

			g.setColor(0);
			if (m_displayedString != null) {
				g.drawString(m_displayedString, (t_textX + 4), (YPOS + t_END_Y),
						Graphics.BOTTOM | Graphics.LEFT);
			} else if (m_tickerMessage != null) {
				g.drawString(m_tickerMessage, (t_textX + 4), (YPOS + t_END_Y),
						Graphics.BOTTOM | Graphics.LEFT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts ticker thread for scrolling message at the top of the screen.
	 */
	public void startTickerThread() {
		try {
			// Only one scroller thread is created per ticker. Later calls only leave the flag set.
			if (m_tickerThread == null) {
				m_tickerThread = new Thread() {
					public synchronized void run() {
						while (m_threadReqd) {
							try {
								Thread.sleep(m_sleepTime);
								if (!m_threadReqd) // destroy() ran during the sleep and cleared the message
									break;
								Image t_image = m_tickerImage;
								if (BOLDFONT.stringWidth(m_tickerMessage) > (WIDTH - 10
										- (t_image != null ? t_image.getWidth() : 0))) {
									// The text moves one pixel per step.
									m_startXPOS -= 1;
								}
								// to bring ticker message at initial position
								if (BOLDFONT.stringWidth(m_tickerMessage)
										+ m_startXPOS < 0) {
									m_startXPOS = WIDTH;
								}
								VFormCanvas.objCanvas.repaint();
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
						}
					}
				};
				m_tickerThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the substring of ticker message to be displayed.
	 */
	private String getDisplayedString() {
		try {
			if (m_tickerMessage == null)
				return null;
			String t_displayString = null;
			int t_tickerMessageLen = m_tickerMessage.length()
					- m_displayedStringCurrentPos;

			// gets the substring of ticker message based on width of the
			// substring.
			for (int i = t_tickerMessageLen; i > m_displayedStringCurrentPos; i--) {
				t_displayString = m_tickerMessage.substring(
						m_displayedStringCurrentPos,
						(m_displayedStringCurrentPos + i));
				if (FONT.stringWidth(t_displayString) < (WIDTH - m_startXPOS - 10)) {
					break;
				}
			}
			m_displayedString = t_displayString;
			if ((m_displayedStringCurrentPos + m_displayedString.length()) == m_tickerMessage
					.length())
				m_displayedStringCurrentPos = 0;// nothing to display ;
			// reset to the inital position
			else
				m_displayedStringCurrentPos++;// keep
			// updating
			// position
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_displayedString;
	}

	/**
	 * Returns the ticker message.
	 */
	public String getTickerMessage() {
		return m_tickerMessage;
	}

	/**
	 * setDelay(3) gives 300 ms, and 0 or anything above 10 gives 1000 ms.
	 */
	public void setDelay(int i) {
		if (i > 10 || i == 0) {
			i = 10;
		}
		m_sleepTime = i * 100;
	}

	public void clear() {

	}

	protected void keyRepeated(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyPressed(int keyCode) {
	}

	public void destroy() {
		try {
			// Clearing the flag lets the scroller loop end after its current sleep.
			m_threadReqd = false;
			if (m_tickerThread != null) {
				while (m_tickerThread.isAlive()) {
					m_displayedString = null;
					m_tickerMessage = null;
					m_tickerImage = null;
					m_displayedStringCurrentPos = 0;
				}
			}
			m_tickerThread = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_displayedString = null;
			m_tickerMessage = null;
			m_tickerImage = null;
			m_displayedStringCurrentPos = 0;
		}
		// After this, paint returns without drawing.
		isObjectDistroyed = true;
	}

	public void init() {
	}

	protected boolean pointerPressed(int x, int y) {
		return false;
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}
}
