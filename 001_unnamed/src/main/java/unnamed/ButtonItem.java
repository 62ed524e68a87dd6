/*
 * Draws a button whose content is either a string or an image, with an optional rounded background
 * and a red cross when the button is marked invalid. The constructor stores the flags and calls
 * update, which measures the content and sets width, itemHeight and buttonHeight. onSizeChanged
 * later moves the button and recomputes buttonHeight from the new top. paint hands these stored
 * geometry fields to drawContent, and the focus colours are chosen there from isActive.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class ButtonItem extends UiComponent {

	private Object content;
	private Image icon = null;
	private String command;
	private boolean pressed2;
	private boolean hasBackground;
	private boolean selected;
	private boolean valid;
	private int focusBorderColor = 0xFF;
	private int borderColor = 0xFFFFFF;
	private int focusTextColor = 0xFF;
	private int shadowColor = 0x0;
	private int focusFillColor = 0xFFFFFF;
	private int fillColor = 0xFFFFFF;
	private boolean centered;
	/**
	 * Set only for centered string content; drawContent subtracts half of it from the horizontal
	 * midpoint.
	 */
	private int textWidth = 0;

	private Font font3 = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_SMALL);

	public ButtonItem(Object content, String cmd,
			boolean showBorder, boolean cen, boolean val) {
		state = 0;
		this.content = content;
		this.command = cmd;
		this.hasBackground = showBorder;
		this.selected = false;
		this.valid = val;
		this.centered = cen;
		setActive(false);
		update();
	}

	/**
	 * Recomputes size from content; content that is neither a String nor an Image leaves width at
	 * 0, so the button ends up 10 pixels wide and keeps its old itemHeight.
	 */
	public void update() {

		int width;
		width = 0;
		this.dirty = false;

		this.pressed2 = false;

		if (content != null && content instanceof String) {

			// A centered button has a fixed 55-pixel content width, whatever the text length; the
			// measured text width is kept apart for centering.
			if (centered) {
				width = 55;
				StringBuffer str = new StringBuffer();
				str.append((String) content);
				str.append(FormCanvas.SPACE);
				str.append(FormCanvas.SPACE);
				textWidth = font3.stringWidth(str.toString());
			} else {
				StringBuffer str = new StringBuffer();
				str.append((String) content);
				str.append(FormCanvas.SPACE);
				str.append(FormCanvas.SPACE);
				width = font3.stringWidth(str.toString());

			}

			this.itemHeight = font3.getHeight() + 4;
		} else if (content != null && content instanceof Image) {

			icon = (Image) content;

			width = icon.getWidth() + 4;
			this.itemHeight = icon.getHeight() + 5;
		}

		// Adds 10 pixels of horizontal slack, e.g. a centered button becomes 55 + 10 = 65 wide.
		this.width = width + 10;


		this.marginLeft = VContainer.padding;

		// buttonHeight is the bottom edge, not a height, and is what the pointer hit test compares
		// y against.
		this.buttonHeight = (marginTop + itemHeight);

	}

	public void onSizeChanged(int x, int y) {

		this.marginLeft = x;
		this.marginTop = y;

		this.buttonHeight = (marginTop + itemHeight);
		setInitialized(true);
	}

	public void destroy() {
		hidden = true;
		content = null;
		command = null;
		icon = null;
	}

	public void paint(Graphics g) {

		if (hidden)
			return;


		drawContent(g, marginLeft, marginTop, width, itemHeight, this.content);

	}

	protected void onKeyRepeated(int keyCode) {
		FormCanvas.instance.sendKey(keyCode);
	}

	protected void onKeyReleased(int keyCode) {


	}


	protected void onKeyPressed(int keyCode) {
	}

	/**
	 * A tap strictly inside the bounds only sets the view title to the command string; it always
	 * returns false.
	 */
	public boolean onPointerPressed(int x, int y) {
		if (x > this.marginLeft && x < this.marginLeft + this.width
				&& y > this.marginTop && y < this.buttonHeight) {
			FormCanvas.instance.setViewTitle(this.command);
		}

		return false;
	}

	public void onPointerReleased(int x, int y) {

		this.pressed2 = false;

	}

	public void release() {

		this.pressed2 = false;

	}

	public boolean isSelected() {
		return this.selected;
	}

	private void drawContent(Graphics g, int x, int y, int w, int h, Object data) {

		if (hasBackground) {
			if (isActive()) {
				g.setColor(this.focusFillColor);

			} else {
				g.setColor(this.fillColor);
			}

			// The background is 20 pixels wider and 5 taller than the passed size, so it extends
			// past width.
			g.fillRoundRect(x, y, w + 20, h + 5, 4, 4);

			if (isActive()) {
				g.setColor(this.focusBorderColor);
			} else {
				g.setColor(this.borderColor);
			}

			g.drawRoundRect(x, y, w + 20, h + 5, 4, 4);

		}


		if (data != null) {
			if (data instanceof String) {

				if (isActive()) {
					g.setColor(this.focusTextColor);
				} else {
					g.setColor(0);

				}

				if (this.centered) {
					// Example: width 65 and textWidth 40 give centeredX = x + 32 - 20 = x + 12,
					// and the text is drawn at x + 22.
					int centeredX = x + this.width / 2 - textWidth / 2;
					g.drawString((String) data, centeredX + 10, y + 2, 0);
				} else {
					g.drawString((String) data, x + 2, y + 2, 0);
				}
			} else {
				// The image is horizontally centred on x + w/2 + 1 and vertically centred by
				// offsetting half its height from h/2.
				g.drawImage((Image) data, x + w / 2 + 1, y + 1 + ((h / 2)
						- ((Image) data).getHeight() / 2), Graphics.HCENTER
						| Graphics.TOP);
			}

			// a disabled button is crossed out in red
			if (!this.valid) {
				g.setColor(0xFF, 0, 0);
				g.drawLine(x + w - 3, y + 2, x + 3, y + h - 2);
				g.drawLine(x + w - 2, y + 2, x + 2, y + h - 2);
			}
		}
	}


	public void refresh() {
	}



}
