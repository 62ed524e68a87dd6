package unnamed;

/**
 * Thread to control the scrolling.
 */
final class ScrollThread extends Thread {
	/**
	 * Reference to the scrolling label.
	 */
	private final ScrollingLabel scroller;

	/**
	 * Constructor.
	 * 
	 * @param s
	 *            The scrolling label.
	 */
	ScrollThread(final ScrollingLabel s) {
		scroller = s;
	}

	public final synchronized void run() {
		// Each tick shifts the text one pixel left only when it is wider than the label minus 10,
		// and wraps it to the right edge once it is fully off the left.
		while (ScrollingLabel.isScrolling(scroller)) {
			try {
				// Brief pause.
				Thread.sleep(ScrollingLabel.getScrollPadding(scroller));

				if (scroller.boldFont.stringWidth(ScrollingLabel.textOf(scroller)) 
						> (scroller.width - 10)) {
					ScrollingLabel.decrementScrollX(scroller, 1);
				}
				if (scroller.boldFont.stringWidth(ScrollingLabel.textOf(scroller))
						+ ScrollingLabel.getScrollX(scroller) < 0) {
					ScrollingLabel.setScrollX(scroller, scroller.width);
				}

				FormCanvas.instance.repaint();
			} catch (InterruptedException e) {
				e.printStackTrace();

			}
		}
	}
}
