/*
 * Draws a framed message box: a header row with an optional icon, a centered title and, in mode 0,
 * a pair of arrows, and below it a scrolling list of text rows in which smiley codes are drawn as
 * images. wrapText breaks raw text into lines that fit the box. In mode 0 it strips a style digit
 * and a six-hex-digit color from the front of the text, shortens long sender names into headerText
 * or footerText, and puts the prefix back on every line. setLines stores those lines and scrolls
 * to the end. paint then reads each prefix again to pick a font and a color. Arrow and smiley
 * images are static and shared by all instances, and the key and pointer handlers move
 * scrollOffset and flip selected.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MessageBubble extends UiComponent {
	/**
	 * Mode 0 turns on prefixed lines, sender-name handling and header arrows; any other value
	 * draws lines as plain black text.
	 */
	private byte mode = 1;

	/**
	 * Title drawn in the header row; the constructor nulls it, so no title appears until setText
	 * is called.
	 */
	private String text = FormCanvas.EMPTY_STRING;
	private Vector lines = new Vector(1);
	/**
	 * Index of the first line drawn; it stays within 0..lineCount-1 through scrollUp and
	 * scrollDown.
	 */
	private int scrollOffset;
	private int lineCount;
	/**
	 * Number of text rows that fit under the header, recomputed from boxHeight and rowHeight3 by
	 * update, setSize and paint.
	 */
	private int visibleLines;
	private int textWidth;
	private String headerText;
	private String footerText;
	/**
	 * These two flags decide which scroll arrows paint shows and whether UP and DOWN keys or taps
	 * do anything.
	 */
	private boolean canScrollUp;
	private boolean canScrollDown;
	private int boxHeight;
	/**
	 * Height of the header row and of each text row, always even so that rowHeight3 / 2 centers
	 * icons exactly.
	 */
	private int rowHeight3;
	private Image icon;

	/**
	 * Indexed in parallel with smileyCodes, so smileyImages[i] is the picture for smileyCodes[i].
	 */
	private static Image[] smileyImages;
	private String[] smileyCodes;
	private String note;
	/**
	 * Set once the strip has been sliced; the constructor clears it so each new instance slices
	 * into its freshly allocated array.
	 */
	private static boolean iconsLoaded;

	/**
	 * When set, the next paint moves the view up by one line before drawing; setLines clears it.
	 */
	private boolean scrollPending = false;

	private boolean selected = false;
	private static Image expandIcon;
	private static Image collapseIcon;
	private static Image expandIconDisabled;
	private static Image collapseIconDisabled;
	private boolean expanded = false;

	private byte kind = 0;
	/**
	 * Single-character string that ends a sender name inside a line.
	 */
	private static String markerPrefix = new String(new StringBuffer().append('\u00b7'));
	/**
	 * The marker followed by one of two second characters and a space; paint splits out a name
	 * only when a line contains one of these two.
	 */
	private static final String nameMarker = new String(new StringBuffer()
			.append('\u00b7').append('\u00bc').append(" "));
	private static final String nameMarkerAlt = new String(new StringBuffer()
			.append('\u00b7').append('\u00bd').append(" "));
	/**
	 * Second character that selects the opacity color, rather than itemLimit, for the name part of
	 * a line.
	 */
	private static char markerChar = '\u00bd';

	/**
	 * Optional image shared by all instances and drawn behind the header row; paint rescales it to
	 * rowHeight3.
	 */
	private static Image background;

	/**
	 * Builds the shared arrow images if they are missing, resets the smiley table and computes the
	 * geometry through update. Any exception is printed and swallowed, which leaves the object
	 * partly set up.
	 */
	public MessageBubble(String headerText, String footerText, String aText,
			Image icon, byte mode) {
		try {
			state = 5;
			text = null;

			this.icon = icon;

			this.mode = mode;

			if (MessageBubble.expandIcon == null)
				MessageBubble.expandIcon = Icons.rightArrowIcon;
			// The collapse arrows are the expand arrows rotated 180 degrees. They are built once
			// and then kept in static fields.
			if (MessageBubble.collapseIcon == null)
				MessageBubble.collapseIcon = Image.createImage(
						MessageBubble.expandIcon, 0, 0, MessageBubble.expandIcon
								.getWidth(), MessageBubble.expandIcon.getHeight(),
						Sprite.TRANS_ROT180);

			if (MessageBubble.expandIconDisabled == null)
				MessageBubble.expandIconDisabled = Icons.greyRightArrowIcon;
			if (MessageBubble.collapseIconDisabled == null)
				MessageBubble.collapseIconDisabled = Image.createImage(
						MessageBubble.expandIconDisabled, 0, 0,
						MessageBubble.expandIconDisabled.getWidth(),
						MessageBubble.expandIconDisabled.getHeight(),
						Sprite.TRANS_ROT180);

			// Each construction replaces the shared array, which is why iconsLoaded is cleared
			// below so that update fills it again.
			MessageBubble.smileyImages = new Image[8];
			// The order must match the image cells: index i draws smileyImages[i]. Matching is
			// done on lower-cased text, so ":P" also matches ":p".
			smileyCodes = new String[] { ":)", ":(", ";)", ":-p", ":-o", ":-*",
					":p", ":o" };

			iconsLoaded = false;

			update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the layout from width, screen height, lineHeight and the icon. Example:
	 * lineHeight 15 and no icon gives 17, which is rounded up to a rowHeight3 of 18; a boxHeight
	 * of 290 then gives visibleLines (290 - 4 - 18) / 18 = 14.
	 */
	public final void update() {
		this.textWidth = width - FormCanvas.scrollDownImage.getWidth();
		this.boxHeight = FormCanvas.screenHeight - 2 * lineHeight;
		// The row takes the icon height plus 2 when the icon is at least as tall as a text line,
		// and lineHeight plus 2 otherwise.
		if (icon != null && lineHeight + 2 <= icon.getHeight() + 2)
			this.rowHeight3 = icon.getHeight() + 2;
		else
			this.rowHeight3 = lineHeight + 2;
		if (this.rowHeight3 % 2 != 0)
			this.rowHeight3++;

		itemHeight = boxHeight + 2;
		buttonHeight = marginTop + itemHeight;

		try {
			if (!MessageBubble.iconsLoaded) {
				// The strip holds square cells whose side is the strip height, with 1px between
				// cells, so cell i starts at i * (size + 1); with size 12, cell 3 starts at x 39.
				// Only the first six cells are read.
				Image image = Icons.emoticonStrip;

				int iconSize = image.getHeight();

				// Smileys are laid out in one row, separated by 1px; ":p" and ":o" reuse ":-p" and ":-o"
				for (int i = 0; i < 8; i++)
					if (i != 6 && i != 7) {
						Image subImage = Image.createImage(image, i * (iconSize + 1), 0,
								iconSize, iconSize, Sprite.TRANS_NONE);
						if (subImage != null)
							MessageBubble.smileyImages[i] = subImage;
					} else if (i == 6)
						MessageBubble.smileyImages[i] = MessageBubble.smileyImages[3];
					else if (i == 7)
						MessageBubble.smileyImages[i] = MessageBubble.smileyImages[4];

				// Set only after every slice has succeeded, so an exception leaves the flag false
				// and the next update tries again.
				MessageBubble.iconsLoaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		visibleLines = (boxHeight - 4 - this.rowHeight3) / this.rowHeight3;
	}

	/**
	 * Returns a new vector and resets headerText and footerText to empty on every call. A null
	 * text gives an empty vector, and any exception is printed and whatever result has been built
	 * so far is returned.
	 */
	public final Vector wrapText(String aText, String heroNick, String name) {
		Vector result = new Vector();

		try {
			headerText = footerText = FormCanvas.EMPTY_STRING;

			if (aText == null)
				return result;

			Vector vector = null;

			int color = 0;
			String hexColor = null;
			String restText = aText;

			// Line format: one style digit, six hex color digits, then the text
			if (mode == 0)
				try {
					// Example: "4FF0000hello" gives style 4 (bold in pickFont), hexColor "FF0000"
					// and the rest "hello". A text shorter than seven characters throws from
					// substring to the outer catch, so an empty vector is returned.
					color = Character.digit(restText.charAt(0), 10);
					hexColor = restText.substring(1, 7);
					restText = restText.substring(7);
				} catch (NumberFormatException nfe) {
				}

			boolean isHeroOrPlayer = false;

			if (mode == 0) {
				// The null values become empty strings; since an empty nick has length 0, the
				// "longer than 13" branches below are then skipped.
				if (heroNick == null)
					heroNick = FormCanvas.EMPTY_STRING;

				if (name == null)
					name = FormCanvas.EMPTY_STRING;

				StringBuffer nameBuffer = new StringBuffer();
				String ellipsis = FormCanvas.ELLIPSIS;

				// Uses the non-short-circuit &, so both sides are evaluated. The branch is taken
				// only when the text starts with a hero nick of more than 13 characters.
				if (restText.startsWith(heroNick) & heroNick.length() > 13) {
					isHeroOrPlayer = true;

					if (restText.indexOf(MessageBubble.markerPrefix) != -1) {
						nameBuffer.delete(0, nameBuffer.length());

						// Example: "VeryLongHeroName1" followed by the marker and " hi" sets
						// headerText to "VeryL" plus the ellipsis. The same buffer then gets the
						// tail from the marker on, so restText becomes "VeryL", the ellipsis, the
						// marker and " hi".
						headerText = nameBuffer.append(restText.substring(0, 5))
								.append(ellipsis).toString();

						nameBuffer.append(restText.substring(restText
								.indexOf(MessageBubble.markerPrefix)));

						restText = nameBuffer.toString();
					}
				} else if (restText.startsWith(name) & name.length() > 13) {
					isHeroOrPlayer = true;

					if (restText.indexOf(MessageBubble.markerPrefix) != -1) {
						nameBuffer.delete(0, nameBuffer.length());

						footerText = nameBuffer.append(restText.substring(0, 5))
								.append(ellipsis).toString();

						restText = nameBuffer
								.append(
										restText.substring(restText
												.indexOf(MessageBubble.markerPrefix)))
								.toString();
					}
				}

				// Otherwise the name is whatever comes before the first marker, and a name longer
				// than 13 characters is shortened into footerText in the same way.
				if (!isHeroOrPlayer)
					if (restText.indexOf(MessageBubble.markerPrefix) != -1) {
						String playerName = restText.substring(0, restText
								.indexOf(MessageBubble.markerPrefix));

						if (playerName.length() > 13)
							if (restText.indexOf(MessageBubble.markerPrefix) != -1) {
								nameBuffer.delete(0, nameBuffer.length());

								footerText = nameBuffer.append(
										restText.substring(0, 5)).append(ellipsis).toString();

								restText = nameBuffer.append(
										restText.substring(restText
												.indexOf(MessageBubble.markerPrefix)))
										.toString();
							}
					}
			}

			// Wraps using the font for the parsed style, so the measured widths match the font
			// paint draws with.
			vector = wrapLines(restText, textWidth, 0, pickFont(color));

			// In mode 0 every wrapped line gets the same style digit and color prefix, because
			// paint parses that prefix again on each line.
			if (mode == 0)
				for (int i = 0; i < vector.size(); i++)
					result.addElement(new StringBuffer().append(color).append(hexColor)
							.append(vector.elementAt(i)).toString());
			else
				result = vector;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Copies the given lines into this bubble's own vector and resets all scroll state. It then
	 * scrolls to the end: with 20 lines and 14 visible, scrollEnd is 6, so scrollOffset becomes 6
	 * and only the up arrow is turned on.
	 */
	public final void setLines(Vector aLines) {
		try {
			if (lines == null && aLines == null)
				return;

			if (lines != null)
				lines.removeAllElements();

			lineCount = 0;
			scrollOffset = 0;
			canScrollUp = false;
			canScrollDown = false;
			scrollPending = false;

			if (aLines != null) {
				lineCount = aLines.size();
				int i = 0;

				for (int size = aLines.size(); i < size; i++)
					lines.addElement(aLines.elementAt(i));
			}

			int scrollEnd = lineCount - (scrollOffset + visibleLines);
			if (scrollEnd > 0) {
				scrollOffset += scrollEnd;

				if (!canScrollUp)
					canScrollUp = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the view up one line. It clears the up flag at the top, always enables the down flag,
	 * and repaints.
	 */
	private void scrollUp() {
		if (scrollOffset > 0) {
			scrollOffset--;

			if (scrollOffset == 0)
				canScrollUp = false;

			if (!canScrollDown)
				canScrollDown = true;

			screen.repaint();
		}
	}

	/**
	 * Moves the view down one line. The down flag is cleared once the remaining lines fit: with 20
	 * lines and 14 visible, stepping from 5 to 6 gives 14 >= 14.
	 */
	private void scrollDown() {
		if (scrollOffset < lineCount - 1) {
			scrollOffset++;

			if (visibleLines >= lineCount - scrollOffset)
				canScrollDown = false;

			if (!canScrollUp)
				canScrollUp = true;

			screen.repaint();
		}
	}

	/**
	 * Places the box at (x, y), recomputes its heights from boxHeight and sets running.
	 */
	public final void onSizeChanged(int x, int y) {
		this.marginLeft = x;
		this.marginTop = y;
		itemHeight = boxHeight + 2;
		buttonHeight = this.marginTop + itemHeight;

		this.running = true;
	}

	/**
	 * Draws in this order: fill, header row background, frame, header contents, scroll arrows,
	 * then the visible text rows.
	 */
	public final void paint(Graphics g) {
		if (hidden)
			return;

		int y;
		int x;

		g.setColor(colorLight);
		g.fillRect(this.marginLeft, this.marginTop, this.width, buttonHeight);

		if (background != null) {
			// The rescaled image replaces the shared one, so later paints skip the resize while
			// rowHeight3 stays the same.
			if (background.getHeight() != this.rowHeight3)
				background = FormCanvas.resizeImage(background, background.getWidth(),
						this.rowHeight3);

			// Draws the background once per pixel column across the header row.
			for (x = this.marginLeft; x < this.width - this.marginLeft; x++)
				g.drawImage(MessageBubble.background, x, this.marginTop,
						Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(colorPanel);
			g.fillRect(this.marginLeft, this.marginTop, this.width, this.rowHeight3);
		}

		// The frame color depends on state. Active and not dirty gives colorBorder plus an inner
		// rectangle; inactive and not dirty gives colorBackground; dirty gives colorText.
		if (!dirty) {
			if (isActive()) {
				g.setColor(colorBorder);
				g.drawRect(this.marginLeft + 1, this.marginTop + 1, this.width - 2,
						this.boxHeight - 2);
			} else
				g.setColor(colorBackground);
		} else
			g.setColor(colorText);

		g.drawRect(this.marginLeft, this.marginTop, this.width, this.boxHeight);

		// Selection adds a rectangle one pixel outside the frame.
		if (selected)
			g.drawRect(this.marginLeft - 1, this.marginTop - 1, this.width + 2,
					this.boxHeight + 2);

		g.drawRect(this.marginLeft, this.marginTop, this.width, this.rowHeight3);

		g.setFont(font);

		x = this.marginLeft + 5;
		String label = text;

		// Arrows are drawn only in mode 0 while the box is active and selected. expanded chooses
		// the normal pair over the grey pair, and the second arrow sits two arrow widths to the
		// right.
		if (isActive() && mode == 0)
			if (expanded && selected) {
				g.drawImage(MessageBubble.collapseIcon, x, this.marginTop + this.rowHeight3
						/ 2, Graphics.VCENTER | Graphics.LEFT);

				g.drawImage(MessageBubble.expandIcon, x
						+ (MessageBubble.collapseIcon.getWidth() << 1),
						this.marginTop + this.rowHeight3 / 2, Graphics.VCENTER
								| Graphics.LEFT);
			} else if (!expanded && selected) {
				g.drawImage(MessageBubble.collapseIconDisabled, x, this.marginTop
						+ this.rowHeight3 / 2, Graphics.VCENTER | Graphics.LEFT);

				g.drawImage(MessageBubble.expandIconDisabled, x
						+ (MessageBubble.collapseIcon.getWidth() << 1),
						this.marginTop + this.rowHeight3 / 2, Graphics.VCENTER
								| Graphics.LEFT);
			}

		if (icon != null && label != null) {
			boolean expandedOrSelected = false;
			if (mode == 0) {
				if (selected)
					expandedOrSelected = true;
			}
			// The title is cut to leave room for the icon and eight arrow widths, and then the
			// icon and title are centered together. Example: width 200, title 60 and icon 16 give
			// x = (200 - 76) / 2 = 62, and the title starts at 80.
			label = truncateText(label, this.width
					- (icon.getWidth() + (MessageBubble.collapseIcon.getWidth() << 3)),
					font);

			x = (this.width - (font.stringWidth(label) + icon.getWidth())) / 2;
			g.drawImage(icon, x, this.marginTop + this.rowHeight3 / 2, Graphics.VCENTER
					| Graphics.LEFT);
			x += icon.getWidth() + 2;
		} else if (label != null) {
			label = truncateText(label, this.width - 5, font);
			x = (this.width - font.stringWidth(label)) / 2;
		} else if (icon != null) {
			x = (this.width - icon.getWidth()) / 2;
			g.drawImage(icon, x, this.marginTop + this.rowHeight3 / 2, Graphics.VCENTER
					| Graphics.LEFT);
		}

		// Saves the frame color so it can be restored after the title is drawn in colorError.
		int currentColor = g.getColor();

		if (label != null) {
			g.setColor(colorError);

			g.setFont(font);

			g.drawString(label, x, this.marginTop
					+ (this.rowHeight3 - this.lineHeight) / 2 + 2, Graphics.TOP | Graphics.LEFT);

			g.setColor(currentColor);
		}

		// Recomputed here because setSize may have changed boxHeight since the last update.
		this.visibleLines = (this.boxHeight - 4 - this.rowHeight3) / this.rowHeight3;

		y = this.marginTop + this.rowHeight3 + 3;

		if (scrollPending) {
			scrollOffset--;
			scrollPending = false;
		}

		try {
			// A Throwable raised while drawing the scroll arrows is swallowed so that the text
			// rows are still painted.
			if (canScrollUp || canScrollDown) {
				if (canScrollUp)
					g.drawImage(FormCanvas.menuIcon, this.marginLeft + this.width
							- FormCanvas.menuIcon.getWidth(), this.marginTop + this.rowHeight3,
							Graphics.TOP | Graphics.LEFT);

				if (canScrollDown)
					g.drawImage(FormCanvas.scrollDownImage,
							this.marginLeft + this.width
									- FormCanvas.scrollDownImage.getWidth(), this.marginTop
									+ this.boxHeight - FormCanvas.scrollDownImage.getHeight(),
							Graphics.TOP | Graphics.LEFT);
			}
		} catch (Throwable e) {
		}

		x = this.marginLeft + 5;
		currentColor = 0;
		int nick = 0, message = 0;

		// Draws rows scrollOffset up to min(lineCount, scrollOffset + visibleLines); with offset
		// 6, 14 visible and 20 lines, that is rows 6 to 19.
		int maxIndex = scrollOffset + visibleLines;
		maxIndex = lineCount < maxIndex ? lineCount : maxIndex;

		if (maxIndex > 0)
			for (int i = scrollOffset; i < maxIndex; i++) {
				String mLine = null;
				int mX = x;

				// Ends the whole paint when the stored vector holds fewer lines than lineCount.
				if (i >= lines.size())
					return;

				mLine = lines.elementAt(i).toString();

				if (mLine != null) {
					if (mode == 0) {
						// Style digit and hex color prefix, see wrapText
						try {
							// Example prefix "4FF0000": style 4 picks the bold font, and the hex
							// digits give the RGB color 0xFF0000.
							currentColor = Character.digit(mLine.charAt(0), 10);
							nick = Integer.parseInt(mLine.substring(1, 7), 16);
							mLine = mLine.substring(7);
						} catch (NumberFormatException nfe) {
						}

						g.setFont(font);

						// The name before the marker is drawn in the base font with itemLimit, or
						// with opacity when the marker's second character is markerChar. ": "
						// follows, and then the marker, its second character and the space (3
						// characters) are skipped.
						if (mLine.indexOf(MessageBubble.nameMarker) != -1
								|| mLine.indexOf(MessageBubble.nameMarkerAlt) != -1)
							if (mLine.indexOf(MessageBubble.markerPrefix) != -1) {
								int charIndex = mLine.indexOf(MessageBubble.markerPrefix);
								g.setColor(itemLimit);

								if (mLine.charAt(charIndex + 1) == MessageBubble.markerChar)
									g.setColor(opacity);

								g.drawSubstring(mLine, 0, charIndex, mX, y,
										Graphics.TOP | Graphics.LEFT);

								mX += font.substringWidth(mLine, 0, charIndex);

								g.drawString(": ", mX, y, Graphics.TOP | Graphics.LEFT);

								mX += font.stringWidth(new StringBuffer().append(":")
										.append(FormCanvas.SPACE).toString());

								mLine = mLine.substring(charIndex + 3);
							}

						g.setColor(nick);
					} else
						g.setColor(0);

					// pickFont returns null for a style outside 0 to 7.
					Font chatFont = pickFont(currentColor);

					g.setFont(chatFont);

					// Each pass draws the text up to the earliest smiley code, then its image, and
					// then continues after the code; the last pass draws what remains. Example:
					// "hi :) yo" draws "hi ", the ":)" image and then " yo".
					while (mLine.length() > 0) {
						int smileyIndex = -1;
						int smileyType = -1;
						boolean firstSMatch = true;
						int smileyPositions[] = { -1, -1, -1, -1, -1, -1, -1, -1 };

						String tempLine = mLine;

						// Find the earliest smiley code in the rest of the line
						for (int j = 0; j <= 7; j++) {
							smileyPositions[j] = tempLine.toLowerCase().indexOf(
									smileyCodes[j]);

							if (smileyPositions[j] != -1)
								if (firstSMatch) {
									smileyIndex = smileyPositions[j];
									smileyType = j;
									firstSMatch = false;
								} else if (smileyPositions[j] < smileyIndex) {
									smileyIndex = smileyPositions[j];
									smileyType = j;
								}
						}

						if (smileyIndex >= 0 && MessageBubble.smileyImages != null) {
							g.drawSubstring(mLine, 0, smileyIndex, mX, y, Graphics.TOP
									| Graphics.LEFT);

							mX += chatFont.substringWidth(mLine, 0, smileyIndex);

							g.drawImage(MessageBubble.smileyImages[smileyType], mX, y,
									Graphics.TOP | Graphics.LEFT);

							// Advances by the width of cell 0, because all strip cells share one
							// size.
							mX += MessageBubble.smileyImages[0].getWidth();

							mLine = mLine.substring(smileyIndex
									+ smileyCodes[smileyType].length());
						} else {
							g.drawSubstring(mLine, 0, mLine.length(), mX, y,
									Graphics.TOP | Graphics.LEFT);
							mLine = FormCanvas.EMPTY_STRING;
						}
					}

					// Moves to the next row only when a line was drawn.
					y += rowHeight3;
				}
			}
	}

	/**
	 * UP and DOWN scroll only while the matching flag is set; other keys are ignored on press.
	 */
	protected final void onKeyPressed(int keyCode) {
		int gameAction = FormCanvas.instance.getGameAction(keyCode);

		if (gameAction == Canvas.UP && canScrollUp)
			scrollUp();
		else if (gameAction == Canvas.DOWN && canScrollDown)
			scrollDown();
	}

	protected final void onKeyReleased(int keyCode) {
	}

	protected final void onKeyRepeated(int keyCode) {
		// Key 13, a device FIRE key, or the key equal to VContainer.negativePadding flips
		// selected, which controls the header arrows and the pointer hit tests.
		int gameAction = FormCanvas.instance.getGameAction(keyCode);

		// Under MIDP, key codes below zero are device-specific keys. Only those scroll or toggle
		// here, and other keys go on to FormCanvas.sendKey.
		if ((gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT)
				&& keyCode < 0)
			FormCanvas.instance.sendKey(keyCode);
		else if (gameAction == Canvas.UP && keyCode < 0 && canScrollUp)
			scrollUp();
		else if (gameAction == Canvas.DOWN && keyCode < 0 && canScrollDown)
			scrollDown();
		else if (keyCode == 13
				|| (gameAction == Canvas.FIRE && keyCode < 0)
				|| keyCode == VContainer.negativePadding)
			if (selected)
				selected = false;
			else
				selected = true;
		else
			FormCanvas.instance.sendKey(keyCode);
	}

	/**
	 * Sets the box height straight from h and uses a text width of width - 10. visibleLines
	 * depends on the rowHeight3 computed by update, which the constructor runs.
	 */
	public final void setSize(int w, int h) {
		width = w;
		itemHeight = h;
		buttonHeight = marginTop + itemHeight;
		boxHeight = h;

		visibleLines = (boxHeight - 4 - rowHeight3) / rowHeight3;
		textWidth = width - 10;
	}

	/**
	 * Greedy word wrap. The text is split at newlines into paragraphs when one is present and is
	 * otherwise treated as one block. Every word except the last keeps its trailing space.
	 * Example: maxWidth 100, a line "hello " of width 40 and "world" of width 35 fit together as
	 * "hello world".
	 */
	private Vector wrapLines(String text, int maxWidth, int indentWidth,
			Font font) {
		Vector subLines = new Vector(1);
		// Checked once for the whole text, which decides whether every word is measured with
		// smiley images counted.
		boolean nextSmiley = containsSmiley(text);
		if (text == null)
			return subLines;

		try {
			String[] paragraphs = new String[0];

			if (text.indexOf("\n") != -1) {
				paragraphs = UiComponent.splitString(text, "\n");
			}

			if (paragraphs == null || paragraphs.length <= 0) {
				String[] words = UiComponent.splitString(text, FormCanvas.SPACE);
				String currentLine = FormCanvas.EMPTY_STRING;
				int lineWidth = maxWidth;

				for (int i = 0; i < words.length; i++) {
					String currentWord;

					if (i < words.length - 1)
						currentWord = new StringBuffer().append(words[i]).append(
								FormCanvas.SPACE).toString();
					else
						currentWord = words[i];

					int wordWidth;
					if (nextSmiley)
						wordWidth = MessageBubble.this.measureWidth(currentWord, font);
					else
						wordWidth = font.stringWidth(currentWord);

					if (font.stringWidth(currentLine) + wordWidth <= lineWidth)
						currentLine = new StringBuffer().append(currentLine).append(
								currentWord).toString();
					else {
						if (currentLine.length() > 0) {
							subLines.addElement(currentLine);
							currentLine = currentWord;
							lineWidth = maxWidth;
						}

						// A word wider than a whole line is broken up by wrapWord; its last chunk
						// is taken back as the current line so that following words can join it.
						if (wordWidth > lineWidth) {
							if (lineWidth == maxWidth)
								wrapWord(currentWord, maxWidth, 0, font, subLines);
							else {
								wrapWord(currentWord, maxWidth, 0, font, subLines);
								lineWidth = maxWidth;
							}

							currentLine = subLines.lastElement().toString();
							subLines.removeElementAt(subLines.size() - 1);
						}
					}
				}

				if (currentLine.length() > 0)
					subLines.addElement(currentLine);
			} else
				for (int p = 0; p < paragraphs.length; p++) {
					String paragraph = paragraphs[p];
					String words[] = UiComponent.splitString(paragraph, FormCanvas.SPACE);
					String currentLine = FormCanvas.EMPTY_STRING;
					int lineWidth = p > 0 ? maxWidth : maxWidth;

					for (int i = 0; i < words.length; i++) {
						String currentWord;

						if (i < words.length - 1)
							currentWord = new StringBuffer().append(words[i]).append(
									FormCanvas.SPACE).toString();
						else
							currentWord = words[i];

						int wordWidth;

						if (nextSmiley)
							wordWidth = MessageBubble.this.measureWidth(currentWord, font);
						else
							wordWidth = font.stringWidth(currentWord);

						if (font.stringWidth(currentLine) + wordWidth <= lineWidth)
							currentLine = new StringBuffer().append(currentLine).append(
									currentWord).toString();
						else {
							if (currentLine.length() > 0) {
								subLines.addElement(currentLine);
								currentLine = currentWord;
								lineWidth = maxWidth;
							}

							if (wordWidth > lineWidth) {
								if (lineWidth == maxWidth)
									wrapWord(currentWord, maxWidth, 0, font, subLines);
								else {
									wrapWord(currentWord, maxWidth, 0, font, subLines);
									lineWidth = maxWidth;
								}

								currentLine = subLines.lastElement().toString();
								subLines.removeElementAt(subLines.size() - 1);
							}
						}
					}

					if (currentLine.length() > 0)
						subLines.addElement(currentLine);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return subLines;
	}

	/**
	 * Breaks a word that is too long into chunks appended to lines, and appends the remainder
	 * last. charCount is a starting prefix length: lineWidth 100 and a "WM" width of 20 make it
	 * start at 5 characters.
	 */
	private Vector wrapWord(String word, int maxWidth, int indentWidth,
			Font font, Vector lines) {
		int lineWidth = maxWidth - indentWidth;
		int charCount = lineWidth / font.stringWidth("WM");
		boolean nextSmiley = containsSmiley(word);
		int i = 0;
		int j = 0;
		String temp = FormCanvas.EMPTY_STRING;

		while (j < word.length()) {
			int currentWidth = 0;
			i = charCount;

			// Grows the prefix one character at a time while it stays 4px inside the line, keeping
			// the last prefix that fitted in temp.
			while (currentWidth + 4 < lineWidth && i <= word.length()) {
				if (!nextSmiley)
					currentWidth = font.substringWidth(word, 0, i);
				else
					currentWidth = MessageBubble.this.measureWidth(
							word.substring(0, i), font);

				if (currentWidth > lineWidth)
					break;

				temp = word.substring(0, i);
				i++;
			}

			currentWidth = 0;

			if (i > word.length())
				break;

			word = word.substring(i - 1);

			lines.addElement(temp);

			j = charCount;
			lineWidth = maxWidth;
		}

		if (word.length() > 0)
			lines.addElement(word);

		return lines;
	}

	// Width of the text with every smiley code counted as its image width
	private int measureWidth(String text, Font font) {
		// Returns the plain font width when the text holds both the marker and ';'. Otherwise each
		// code occurrence is removed and the width of its image added, then the rest is measured:
		// ":)ab" gives the image width plus the width of "ab".
		int stringWidth = font.stringWidth(text);

		if (text.indexOf(MessageBubble.markerPrefix) != -1
				&& text.indexOf(";") != -1)
			return stringWidth;

		int extraWidth = 0;
		String restText = text;
		StringBuffer bufferText = new StringBuffer(restText);

		int k = MessageBubble.smileyImages.length;
		for (int i = 0; i < k; i++)
			while (restText.toLowerCase().indexOf(smileyCodes[i]) != -1) {
				int smileyIndex = bufferText.toString().toLowerCase().indexOf(
						smileyCodes[i]);

				bufferText.delete(smileyIndex, smileyIndex + smileyCodes[i].length());

				// Moves restText past the occurrence just counted, so the while loop ends once no
				// copy of that code is left.
				restText = restText.substring(restText.toLowerCase().indexOf(
						smileyCodes[i]) + 1);

				extraWidth += MessageBubble.smileyImages[i].getWidth();
			}

		if (bufferText.length() > 0)
			extraWidth += font.stringWidth(bufferText.toString());

		return extraWidth;
	}

	/**
	 * True when any of the eight codes appears, ignoring case.
	 */
	private boolean containsSmiley(String text) {
		if (text.toLowerCase().indexOf(smileyCodes[0]) == -1
				&& text.toLowerCase().indexOf(smileyCodes[1]) == -1
				&& text.toLowerCase().indexOf(smileyCodes[2]) == -1
				&& text.toLowerCase().indexOf(smileyCodes[3]) == -1
				&& text.toLowerCase().indexOf(smileyCodes[4]) == -1
				&& text.toLowerCase().indexOf(smileyCodes[5]) == -1
				&& text.toLowerCase().indexOf(smileyCodes[6]) == -1
				&& text.toLowerCase().indexOf(smileyCodes[7]) == -1)
			return false;
		else
			return true;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
	}

	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Chooses between the normal and grey arrow pair in paint.
	 */
	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Shared by every instance; paint rescales it to the header row height.
	 */
	public static void setBackground(Image image) {
		MessageBubble.background = image;
	}

	/**
	 * The style digit works as bit flags: 1 underline, 2 italic, 4 bold, so 6 is bold italic. The
	 * font face and size are kept from the base font.
	 */
	private Font pickFont(int color) {
		switch (color) {
			case 0:
				return Font.getFont(font.getFace(), Font.STYLE_PLAIN, font.getSize());
			case 1:
				return Font.getFont(font.getFace(), Font.STYLE_UNDERLINED, font
						.getSize());
			case 2:
				return Font.getFont(font.getFace(), Font.STYLE_ITALIC, font.getSize());
			case 3:
				return Font.getFont(font.getFace(), Font.STYLE_ITALIC | Font.STYLE_UNDERLINED,
						font.getSize());
			case 4:
				return Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize());
			case 5:
				return Font.getFont(font.getFace(),
						Font.STYLE_BOLD | Font.STYLE_UNDERLINED, font.getSize());
			case 6:
				return Font.getFont(font.getFace(),
						Font.STYLE_BOLD | Font.STYLE_ITALIC, font.getSize());
			case 7:
				return Font.getFont(font.getFace(), Font.STYLE_BOLD | Font.STYLE_ITALIC
						| Font.STYLE_UNDERLINED, font.getSize());
		}

		return null;
	}

	/**
	 * Shortened sender name from the last wrapText call, or empty when nothing was shortened.
	 */
	public final String getHeaderText() {
		return headerText;
	}

	public final String getFooterText() {
		return footerText;
	}

	protected final void onPointerReleased(int mouseX, int mouseY) {
	}

	/**
	 * While selected, taps on the left or right arrow send key -3 or -4 to FormCanvas, and taps on
	 * a visible scroll arrow scroll. Any other tap flips selected when the box is active. Returns
	 * false in every case.
	 */
	protected final boolean onPointerPressed(int cx, int cy) {
		if (selected) {
			if (cx > marginLeft + 5
					&& cy > marginTop - collapseIcon.getHeight() / 2 + rowHeight3 / 2
					&& cx < marginLeft + 5 + collapseIcon.getWidth()
					&& cy < marginTop + collapseIcon.getHeight() / 2 + rowHeight3 / 2
							+ collapseIcon.getHeight()) {
				FormCanvas.instance.sendKey(-3);
				return false;
			}
			if (cx > marginLeft + 5 + (collapseIcon.getWidth() << 1)
					&& cy > marginTop - collapseIcon.getHeight() / 2 + rowHeight3 / 2
					&& cx < marginLeft + 5 + (collapseIcon.getWidth() << 1)
							+ expandIcon.getWidth()
					&& cy < marginTop + expandIcon.getHeight() / 2 + rowHeight3 / 2
							+ collapseIcon.getHeight()) {
				FormCanvas.instance.sendKey(-4);
				return false;
			}

			if (canScrollUp && cx > marginLeft + width - FormCanvas.menuIcon.getWidth()
					&& cy > marginTop + rowHeight3 && cx < marginLeft + width
					&& cy < marginTop + rowHeight3 + FormCanvas.menuIcon.getHeight()) {
				scrollUp();
				return false;
			}
			if (canScrollDown
					&& cx > marginLeft + width - FormCanvas.scrollDownImage.getWidth()
					&& cy > marginTop + boxHeight - FormCanvas.scrollDownImage.getHeight()
					&& cx < marginLeft + width && cy < marginTop + boxHeight) {
				scrollDown();
				return false;
			}
		}

		if (isActive() && !selected)
			selected = true;
		else if (isActive() && selected)
			selected = false;

		return false;
	}

	/**
	 * smileyImages is static, so nulling it makes every other instance draw smiley codes as plain
	 * text until a new bubble is constructed.
	 */
	public final void destroy() {
		hidden = true;
		text = null;
		lines.removeAllElements();
		lines = null;
		icon = null;
		smileyImages = null;
		smileyCodes = null;
		note = null;
	}
}
