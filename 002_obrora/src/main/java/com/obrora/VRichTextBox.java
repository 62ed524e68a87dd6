package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Rich text box (control code 5): a titled, scrollable chat view. Each message starts with its
 * sender's name, drawn in text_sender for own messages and in text_rcvr for the other party's,
 * followed by ": " and the text. Smiley codes in the text are drawn with the images cut from
 * VWidgetsDefinitions.EMOTICONSTRIP_PNG. The title row is filled with TB_MainTab and written in
 * titleTextColor (see VItem.setRichTextBoxColors).
 *
 * FIRE or a tap chooses the box. While it is chosen, VFormCanvas hands it every key: UP and DOWN
 * scroll its lines, FIRE, LEFT and RIGHT un-choose it.
 */
public class VRichTextBox extends VItem {
	private String m_title;
	private Image m_icon;
	/** Messages as added, each {name, text, Boolean sent}; kept so init() can wrap them again. */
	private Vector m_messages = new Vector(1);
	/** Wrapped lines, each {line, name on this line or null, Boolean sent}. */
	private Vector m_lines = new Vector(1);
	private int m_scrollIndex;
	private int m_visibleLines;
	/** Height of the title row and of each text line. */
	private int m_rowHeight;
	private boolean m_chosen;

	/** Cut once from EMOTICONSTRIP_PNG and shared by all boxes. */
	private static Image[] m_smileyImages;
	/** ":p" and ":o" reuse the images of ":-p" and ":-o". */
	private static final String[] SMILEY_CODES = { ":)", ":(", ";)", ":-p", ":-o", ":-*", ":p", ":o" };

	/**
	 * @param p_title        text of the title row, may be null
	 * @param p_icon         image drawn before the title, may be null
	 * @param p_visibleLines number of text lines shown at once
	 * @param p_parent       the canvas
	 */
	public VRichTextBox(String p_title, Image p_icon, int p_visibleLines, VFormCanvas p_parent) {
		super();
		m_ControlCode = 5;
		m_title = p_title;
		m_icon = p_icon;
		m_visibleLines = p_visibleLines;
		loadSmileys();
		init();
	}

	/** Icons are square, as wide as the strip is tall, and 1 pixel apart. */
	private static void loadSmileys() {
		Image t_strip = VWidgetsDefinitions.EMOTICONSTRIP_PNG;
		if (m_smileyImages != null || t_strip == null)
			return;
		int t_size = t_strip.getHeight();
		if (t_strip.getWidth() < 6 * (t_size + 1) - 1)
			return;
		m_smileyImages = new Image[8];
		for (int i = 0; i < 6; i++)
			m_smileyImages[i] = Image.createImage(t_strip, i * (t_size + 1), 0, t_size, t_size, 0);
		m_smileyImages[6] = m_smileyImages[3];
		m_smileyImages[7] = m_smileyImages[4];
	}

	public void init() {
		WIDTH = VFormCanvas.SCREENWIDTH - VForm.SCREEN_OFFSET;
		m_rowHeight = m_FONTHeight + 2;
		if (m_icon != null && m_icon.getHeight() + 2 > m_rowHeight)
			m_rowHeight = m_icon.getHeight() + 2;
		HEIGHT = m_rowHeight * (m_visibleLines + 1) + 4;
		END_Y = YPOS + HEIGHT;
		m_lines.removeAllElements();
		for (int i = 0; i < m_messages.size(); i++)
			wrapMessage((Object[]) m_messages.elementAt(i));
		scrollToEnd();
	}

	/**
	 * Adds a message at the end and scrolls so the newest lines show.
	 * @param p_name sender name, may be null
	 * @param p_text message text
	 * @param p_sent true for an own message (name in text_sender), false for a received one (text_rcvr)
	 */
	public void addMessage(String p_name, String p_text, boolean p_sent) {
		Object[] t_msg = { p_name, p_text, p_sent ? Boolean.TRUE : Boolean.FALSE };
		m_messages.addElement(t_msg);
		wrapMessage(t_msg);
		scrollToEnd();
	}

	public void removeAllMessages() {
		m_messages.removeAllElements();
		m_lines.removeAllElements();
		m_scrollIndex = 0;
	}

	/** Wraps "name: text" to the box width; only the first line carries the name. */
	private void wrapMessage(Object[] p_msg) {
		String t_name = (String) p_msg[0];
		String t_prefix = t_name == null ? VFormCanvas.EMPTY_STRING : t_name + ": ";
		Vector t_wrapped = getWrappedText(t_prefix + p_msg[1], WIDTH - 10, 0, FONT);
		for (int i = 0; i < t_wrapped.size(); i++) {
			String t_line = (String) t_wrapped.elementAt(i);
			String t_lineName = (i == 0 && t_name != null && t_line.startsWith(t_name)) ? t_name : null;
			m_lines.addElement(new Object[] { t_line, t_lineName, p_msg[2] });
		}
	}

	private void scrollToEnd() {
		m_scrollIndex = m_lines.size() > m_visibleLines ? m_lines.size() - m_visibleLines : 0;
	}

	private boolean canScrollUp() {
		return m_scrollIndex > 0;
	}

	private boolean canScrollDown() {
		return m_scrollIndex + m_visibleLines < m_lines.size();
	}

	public void paint(Graphics g) {
		if (isObjectDistroyed)
			return;
		g.setColor(COLOR_BACK);
		g.fillRect(XPOS, YPOS, WIDTH, HEIGHT);
		// Title row
		g.setColor(TB_MainTab);
		g.fillRect(XPOS, YPOS, WIDTH, m_rowHeight);
		int x = XPOS + 5;
		if (m_icon != null) {
			g.drawImage(m_icon, x, YPOS + m_rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
			x += m_icon.getWidth() + 2;
		}
		if (m_title != null) {
			g.setFont(BOLDFONT);
			g.setColor(titleTextColor);
			g.drawString(attachContinuationString(m_title, XPOS + WIDTH - x, BOLDFONT), x,
					YPOS + (m_rowHeight - m_FONTHeight) / 2, Graphics.TOP | Graphics.LEFT);
		}
		// Border: focus colour when focused, doubled while chosen
		g.setColor(isFocus() ? COLOR_FOCUS_GAINED : COLOR_BORDER);
		g.drawRect(XPOS, YPOS, WIDTH, HEIGHT);
		g.drawLine(XPOS, YPOS + m_rowHeight, XPOS + WIDTH, YPOS + m_rowHeight);
		if (m_chosen)
			g.drawRect(XPOS + 1, YPOS + 1, WIDTH - 2, HEIGHT - 2);

		// Scroll arrows at the right edge
		int t_arrowX = XPOS + WIDTH - 8;
		g.setColor(m_foregroundColor);
		if (canScrollUp())
			g.fillTriangle(t_arrowX, YPOS + m_rowHeight + 8, t_arrowX + 6, YPOS + m_rowHeight + 8, t_arrowX + 3, YPOS + m_rowHeight + 3);
		if (canScrollDown())
			g.fillTriangle(t_arrowX, YPOS + HEIGHT - 8, t_arrowX + 6, YPOS + HEIGHT - 8, t_arrowX + 3, YPOS + HEIGHT - 3);

		int y = YPOS + m_rowHeight + 3;
		int t_end = Math.min(m_lines.size(), m_scrollIndex + m_visibleLines);
		g.setFont(FONT);
		for (int i = m_scrollIndex; i < t_end; i++) {
			Object[] t_entry = (Object[]) m_lines.elementAt(i);
			String t_line = (String) t_entry[0];
			String t_name = (String) t_entry[1];
			x = XPOS + 5;
			if (t_name != null) {
				g.setColor(((Boolean) t_entry[2]).booleanValue() ? text_sender : text_rcvr);
				g.drawString(t_name, x, y, Graphics.TOP | Graphics.LEFT);
				x += FONT.stringWidth(t_name);
				t_line = t_line.substring(t_name.length());
			}
			g.setColor(m_disabled ? COLOR_DISABLE_HIGHLIGHT : COLOR_TEXT);
			drawWithSmileys(g, t_line, x, y);
			y += m_rowHeight;
		}
	}

	/** Draws the text up to the earliest smiley code, then its image, and repeats on the rest. */
	private void drawWithSmileys(Graphics g, String p_line, int x, int y) {
		while (p_line.length() > 0) {
			int t_index = -1, t_type = -1;
			if (m_smileyImages != null) {
				String t_lower = p_line.toLowerCase();
				for (int j = 0; j < SMILEY_CODES.length; j++) {
					int t_pos = t_lower.indexOf(SMILEY_CODES[j]);
					if (t_pos != -1 && (t_index == -1 || t_pos < t_index)) {
						t_index = t_pos;
						t_type = j;
					}
				}
			}
			if (t_index < 0) {
				g.drawString(p_line, x, y, Graphics.TOP | Graphics.LEFT);
				return;
			}
			g.drawSubstring(p_line, 0, t_index, x, y, Graphics.TOP | Graphics.LEFT);
			x += FONT.substringWidth(p_line, 0, t_index);
			g.drawImage(m_smileyImages[t_type], x, y, Graphics.TOP | Graphics.LEFT);
			x += m_smileyImages[t_type].getWidth();
			p_line = p_line.substring(t_index + SMILEY_CODES[t_type].length());
		}
	}

	public boolean isChosen() {
		return m_chosen;
	}

	public void setChoosen(boolean p_chosen) {
		m_chosen = p_chosen;
	}

	protected void keyPressed(int keyCode) {
		int t_action = 0;
		try {
			t_action = VFormCanvas.objCanvas.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		if (!m_chosen) {
			if (t_action == Canvas.FIRE)
				m_chosen = true;
		} else if (t_action == Canvas.UP) {
			if (canScrollUp())
				m_scrollIndex--;
		} else if (t_action == Canvas.DOWN) {
			if (canScrollDown())
				m_scrollIndex++;
		} else if (t_action == Canvas.FIRE || t_action == Canvas.LEFT || t_action == Canvas.RIGHT) {
			m_chosen = false;
		}
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
		if (m_chosen)
			keyPressed(keyCode);
	}

	/**
	 * y is in form coordinates. While chosen, a tap on the upper or lower half of the text area
	 * scrolls when it can; any other tap toggles the chosen state. Always returns false.
	 */
	protected boolean pointerPressed(int x, int y) {
		int t_middle = YPOS + m_rowHeight + (HEIGHT - m_rowHeight) / 2;
		if (m_chosen && y > YPOS + m_rowHeight && y < t_middle && canScrollUp())
			m_scrollIndex--;
		else if (m_chosen && y >= t_middle && y < YPOS + HEIGHT && canScrollDown())
			m_scrollIndex++;
		else
			m_chosen = !m_chosen;
		return false;
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void setLocation(int x, int y) {
		XPOS = x;
		YPOS = y;
		END_Y = YPOS + HEIGHT;
		m_locationChanged = true;
	}

	public void clear() {
		removeAllMessages();
	}

	protected void destroy() {
		isObjectDistroyed = true;
		m_messages = null;
		m_lines = null;
		m_icon = null;
	}
}
