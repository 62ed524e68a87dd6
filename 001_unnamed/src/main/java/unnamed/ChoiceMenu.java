/*
 * Draws a numbered pop-up menu anchored at the bottom right of the canvas and drives it, with a
 * scroll bar, a highlighted selection and an optional second-level popup box. Texts arrive through
 * the constructor or addItem: one or two texts stay in firstLine and secondLine, and three or more
 * are held as TextBuffer rows in items, which is the only case layoutList sizes the box for. Key,
 * number-key and pointer handlers move the selection through moveSelectionUp and
 * moveSelectionDown, or pick a row and call FormCanvas.instance.confirmMenu, after which
 * getSelectedText reads the chosen text. paint depends on the window fields firstVisible,
 * lastVisible and savedIndex that those handlers keep, and it records thumbY and thumbHeight for
 * later pointer hit tests.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ChoiceMenu extends UiComponent {
	/** 最外窗口的宽度 **/
	private int boxWidth;
	/** 最外窗口的高度 **/
	private int boxHeight;
	/** 最外窗口左上角x坐标 **/
	private int boxX;
	/** 最外窗口左上角y坐标 **/
	private int boxY;
	/** 子窗口的宽度 **/
	private int popupWidth;
	/** 子窗口的高度 **/
	private int popupHeight;
	/** 子窗口左上角的x坐标 **/
	private int popupX;
	/** 子窗口左上角的y坐标 **/
	private int popupY;
	/** 本菜单的 项目列表，存放 TextBuffer 类型  **/
	private Vector items = null;
	/**
	 * Rows of the second-level box, also TextBuffer objects; paintPopup, getSelectedText and
	 * moveSelectionDown skip them while this field is null.
	 */
	private Vector popupItems = null;
	/**
	 * Holds the first text while fewer than three texts exist; addItem moves it into items when a
	 * third text arrives.
	 */
	private String firstLine = null;
	private String secondLine = null;
	/** 本菜单 在列表模式下可以显示的菜单项的个数 */
	private int visibleCount;
	/**
	 * Rows the popup box shows at once, worked out by layoutPopup the same way visibleCount is.
	 */
	private int popupVisibleCount;
	/**
	 * Index of the first row shown in the list; lastVisible is one past the last shown row, so the
	 * window covers firstVisible to lastVisible - 1.
	 */
	private int firstVisible;
	/**
	 * The same window pair, for the popup rows.
	 */
	private int popupFirst;
	private int lastVisible;
	private int popupEnd;
	/**
	 * Copy of selectedIndex taken after each list move or tap; paint places the scroll thumb from
	 * this copy.
	 */
	private int savedIndex;
	/** 本菜单列表模式下的项目个数  */
	private int scrollSteps;
	/** 本菜单子窗口的项目个数  */
	private int popupItemCount;
	/** 本菜单是否工作在列表模式下  */
	private boolean listMode;
	/** 子窗口是否显示  */
	private boolean popupOpen;
	/** 此菜单列表模式下选择项 */
	private int selectedIndex;
	/** 此菜单子窗口模式下的选择项 */
	private int popupSelected;
	/**
	 * Screen size cached from FormCanvas; update refreshes it.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Goes between the one-based row number and the text, giving rows such as "3. Open".
	 */
	private String separator = ". ";
	/**
	 * Width of the scroll arrow images, also used as the width of the scroll bar column on the
	 * box's right edge.
	 */
	private int scrollArrowWidth;
	/**
	 * Thumb size and top as last painted; the pointer handlers compare taps and drags against
	 * them, and the list and the popup share this pair.
	 */
	private int thumbHeight;
	private int thumbY;
	/**
	 * Y of the previous pointer release inside the scroll bar column, used to tell whether a drag
	 * on the thumb went up or down.
	 */
	private int lastDragY;
	public static Image cursorImage;
	/** 菜单选择区高亮条 的背景图片, 由外部指定 */
	public static Image tileImage;
	/** 菜单选择区高亮条 */
	private static Image highlightTile;
	/**
	 * Highlight two rows high, for a selected item that wraps onto a second line.
	 */
	private static Image wrappedHighlightTile;
	/**
	 * Static and built only once, from Icons.scrollIcon; the down arrow is the same image turned
	 * 180 degrees.
	 */
	private static Image scrollUpImage;
	private static Image scrollDownImage;
	/**
	 * Row height: the font's lineHeight plus two pixels.
	 */
	private int itemHeight3;

	// / 构造函数 //////////////////////////////////////////////////////////////////
	/**Constructor 构造函数
	 * @param items String[], items list
	 */
	public ChoiceMenu(String[] items) {
		// Sets up the scroll images and stores the texts. One or two texts go to firstLine and
		// secondLine, which layoutList ignores, while three or more become TextBuffer rows and get
		// a layout. A null array returns early, leaving listMode false. Any exception is printed
		// and swallowed, which can leave a partly built menu.
		try {
			state = 4;

			screenWidth = FormCanvas.screenWidth;
			screenHeight = FormCanvas.screenHeight;

			// The arrow images are static, so only the first menu built loads them and later menus
			// reuse them.
			if (scrollUpImage == null) {
				scrollUpImage = Icons.scrollIcon;
				scrollDownImage = Image.createImage(scrollUpImage, 0, 0, //
						scrollUpImage.getWidth(), scrollUpImage.getHeight(), //
						Sprite.TRANS_ROT180);
			}
			scrollArrowWidth = scrollDownImage.getWidth();

			if (items == null)
				return;

			if (items.length == 1) {
				if (this.firstLine == null)
					this.firstLine = new String();
				this.firstLine = items[0];
			} else if (items.length == 2) {
				if (this.firstLine == null)
					this.firstLine = new String();
				this.firstLine = items[0];
				if (this.secondLine == null)
					this.secondLine = new String();
				this.secondLine = items[1];
			} else if (items.length > 2) {
				if (this.items == null)
					this.items = new Vector(1);
				for (int i = 0; i < items.length; i++) {
					TextBuffer itemBuffer = new TextBuffer(this);
					TextBuffer.setText(itemBuffer, items[i]);
					this.items.addElement(itemBuffer);
				}
			}
			listMode = true;
			layoutList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 重新读取屏幕尺寸并重新布局 */
	public final void update() {
		font.stringWidth(FormCanvas.ELLIPSIS);
		// Re-reads the screen size and lays the list out again. Because layoutList resets the
		// window and the selection, a resize returns a list of three or more rows to its first
		// row. The popup is laid out only while it is open.
		screenWidth = FormCanvas.screenWidth;
		screenHeight = FormCanvas.screenHeight;
		layoutList();
		if (popupOpen)
			layoutPopup();
	}

	// / 内部函数////////////////////////////////////////////////////////////////
	private void layoutList() {
		// Sizes the main box and resets the window. With no rows or fewer than three, it returns
		// and every layout field keeps its old value.
		if (items == null || items.size() < 3)
			return;

		try {
			itemHeight3 = lineHeight + 2;
			// scrollSteps is two less than the row count, and it bounds the window, the
			// wrap-around, the scroll bar and the number keys; with 10 rows it is 8, so indices 0
			// to 7 are the reachable ones.
			scrollSteps = items.size() - 2;

			// Short screens lose one row and taller ones two. With a screen 320 high and rows of
			// 20, 320 - 60 = 260 is not below 100, so (320 - 40) / 20 = 14 rows; with a screen 120
			// high, 60 is below 100, so 120 / 20 - 1 = 5 rows.
			if (FormCanvas.screenHeight - 3 * itemHeight3 < 100)
				visibleCount = FormCanvas.screenHeight / itemHeight3 - 1;
			else
				visibleCount = (FormCanvas.screenHeight - 2 * itemHeight3)
						/ itemHeight3;
			// Never shows more rows than scrollSteps, so a short list gets a box that just fits
			// it.
			if (scrollSteps < visibleCount)
				visibleCount = scrollSteps;

			// The box is flush with the right and bottom edges and leaves two row heights free on
			// the left; its height is the visible rows plus 10 pixels.
			boxWidth = screenWidth - 2 * itemHeight3;
			boxHeight = visibleCount * itemHeight3 + 10;
			boxY = FormCanvas.screenHeight - boxHeight;
			boxX = screenWidth - boxWidth;
			// Below 120 pixels the box is widened to leave only 20 pixels on the left; a screen
			// 200 wide with rows of 50 would give 100, which becomes 180.
			if (boxWidth < 120) {
				boxWidth = screenWidth - 20;
				boxX = screenWidth - boxWidth;
			}
			// Every relayout puts the window back on the first rows and selects row 0.
			firstVisible = 0;
			lastVisible = visibleCount;
			selectedIndex = 0;
			savedIndex = selectedIndex;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes the popup box and places it beside the selected row of the main box, then resets the
	 * popup window and selection. Its width is the screen less three row heights, its height is
	 * the visible rows plus 6 pixels, and its horizontal placement is flush right like the main
	 * box.
	 */
	private void layoutPopup() {
		itemHeight3 = lineHeight + 2;

		if (screenHeight - 3 * itemHeight3 < 100)
			popupVisibleCount = screenHeight / itemHeight3 - 1;
		else
			popupVisibleCount = (screenHeight - 2 * itemHeight3)
					/ itemHeight3;

		if (popupItemCount < popupVisibleCount) // 如果项目数小于可视项目数
			popupVisibleCount = popupItemCount;

		popupWidth = screenWidth - 3 * itemHeight3;
		popupHeight = popupVisibleCount * itemHeight3 + 6;
		popupY = screenHeight - popupHeight;
		popupX = screenWidth - popupWidth;

		// Row of the selection within the main box; ord is that row's top edge on the screen.
		int oryY = firstVisible > 0 ? selectedIndex - firstVisible
				: selectedIndex;// 选定区在主窗口中的行位置
		int ord = boxY + oryY * itemHeight3;
		if (ord + popupHeight < FormCanvas.screenHeight)// 如果有剩余空间放置子窗口，就放
			popupY = ord;
		else if ((ord - popupHeight / 2) + popupHeight < FormCanvas.screenHeight
				&& (ord - popupHeight / 2) > 0) {
			// Otherwise the popup is centred on the row when that fits. Failing that, its bottom
			// is lined up with the row's bottom if it fits above, and as a last resort its rows
			// are centred on the screen. Example with a screen 320 high, popup 200, rows of 20 and
			// a row top at 250: 450 does not fit, centring gives 150 to 350, which does not fit,
			// and 50 > 0, so the popup runs from 70 to 270.
			popupY = (ord - popupHeight / 2);
		} else if ((ord - popupHeight) > 0) {
			popupY = ord + itemHeight3 - popupHeight;
		} else {
			popupY = (FormCanvas.screenHeight - popupVisibleCount
					* itemHeight3) / 2;
		}

		{
			// Below 80 pixels the popup is widened to leave only 30 pixels on its left.
			if (popupWidth < 80) {
				popupWidth = screenWidth - 30;
				popupX = screenWidth - popupWidth;
			}
		}

		popupFirst = 0;
		popupEnd = popupVisibleCount;
		popupSelected = 0;
	}

	/** 处理方向键与确认键
	 * @param keyCode int
	 */
	public final void onKeyRepeated(int keyCode) {
		// Turns a repeated key into one step or action. Keys that map to a game action but are the
		// digits 2, 4, 5, 6 or 8 are dropped here; onKeyReleased handles digits as direct row
		// choices.
		int gameAction = FormCanvas.instance.getGameAction(keyCode);
		boolean up = false, down = false, left = false, right = false, fire = false;

		switch (gameAction) {
		case Canvas.DOWN:
			if (keyCode != Canvas.KEY_NUM8)
				down = true;
			break;
		case Canvas.UP:
			if (keyCode != Canvas.KEY_NUM2)
				up = true;
			break;
		case Canvas.LEFT:
			if (keyCode != Canvas.KEY_NUM4)
				left = true;
			break;
		case Canvas.RIGHT:
			if (keyCode != Canvas.KEY_NUM6)
				right = true;
			break;
		case Canvas.FIRE:
			if (keyCode != Canvas.KEY_NUM5)
				fire = true;
			break;
		default:
			// Keys with no game action still count as fire when they match
			// VContainer.negativePadding.
			if (keyCode == VContainer.negativePadding)
				fire = true;
		}

		// Up and down move the selection with wrap-around and repaint; left only closes an open
		// popup; fire hands the choice to FormCanvas.instance.confirmMenu.
		if (down) { // 键盘下翻键
			moveSelectionDown();
			FormCanvas.instance.repaint();
		} else if (up) { // 键盘上翻键
			moveSelectionUp();
			FormCanvas.instance.repaint();
		} else if (left) { // 退出子菜单
			if (popupOpen)
				showMainList();
		} else if (right) {
			if (listMode) {
				TextBuffer thisIndexMto = (TextBuffer) items
						.elementAt(selectedIndex);
			}
		} else if (fire) {
			FormCanvas.instance.confirmMenu();
		}
	}

	/** 通过键盘的数字来直接选取项目
	 * @param keyCode int */
	public final void onKeyReleased(int keyCode) {
		// Picks a row by digit. The key's number is checked against the row count of the active
		// mode, then made zero-based, selected and confirmed at once. In list mode the count is
		// scrollSteps, so with scrollSteps 8, key 3 selects index 2 and key 9 is ignored.
		int itemCount = 0;
		if (listMode) {
			itemCount = scrollSteps;
		} else if (popupOpen) {
			itemCount = popupItemCount;
		}

		int rlease = 0;
		switch (keyCode) { // 数字键1~9
		case Canvas.KEY_NUM1:
			rlease = 1;
			break;
		case Canvas.KEY_NUM2:
			rlease = 2;
			break;
		case Canvas.KEY_NUM3:
			rlease = 3;
			break;
		case Canvas.KEY_NUM4:
			rlease = 4;
			break;
		case Canvas.KEY_NUM5:
			rlease = 5;
			break;
		case Canvas.KEY_NUM6:
			rlease = 6;
			break;
		case Canvas.KEY_NUM7:
			rlease = 7;
			break;
		case Canvas.KEY_NUM8:
			rlease = 8;
			break;
		case Canvas.KEY_NUM9:
			rlease = 9;
			break;
		}
		// Keys other than 1 to 9 leave rlease at 0, which passes this check, so the key range test
		// below is what stops them.
		if (rlease > itemCount)
			return;
		rlease--;
		// KEY_NUM1 to KEY_NUM9 are the consecutive character codes of '1' to '9', so this test
		// matches exactly the nine cases above.
		if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
			if (listMode) {
				selectedIndex = rlease;
			} else if (popupOpen) {
				popupSelected = rlease;
			}

			if (listMode) {
				TextBuffer paste = (TextBuffer) items
						.elementAt(selectedIndex);
			}
			FormCanvas.instance.confirmMenu();
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	/** 得到当前菜单项的文本
	 * @return String */
	public final String getSelectedText() {
		// Reads the selected row of the active mode, and returns null when neither mode is on or
		// the popup has no rows; list mode needs items to be non-null.
		if (listMode) {
			TextBuffer item = (TextBuffer) items.elementAt(selectedIndex);
			return TextBuffer.readText(item);
		} else if (popupOpen && popupItems != null) {
			TextBuffer item = (TextBuffer) popupItems.elementAt(popupSelected);
			return TextBuffer.readText(item);
		}
		return null;
	}

	/**
	 * Unlike layoutList, this keeps visibleCount and the box geometry and resets only the window,
	 * the selection and the mode flags.
	 */
	public final void reset() {
		// 外部调用本菜单函数，回复初始状态
		selectedIndex = 0;
		savedIndex = popupSelected;
		firstVisible = 0;
		listMode = true;
		popupOpen = false;
		lastVisible = visibleCount;
	}

	protected final void onSizeChanged(int canvasWidth, int canvasHeight) {
		running = true;
	}

	// 绘制菜单
	public final void paint(Graphics g) {
		// The highlight bars are static and rebuilt whenever their size no longer matches the
		// boxWidth and itemHeight3 of the menu painted while tileImage is set. They are built
		// even when the menu is hidden.
		if (tileImage != null) {
			if (highlightTile == null || highlightTile.getWidth() != boxWidth - 6
					|| highlightTile.getHeight() != itemHeight3) {
				// Tiles tileImage across the bar. With a bar 100 wide and a tile 30 wide, three
				// copies are drawn at 0, 30 and 60 with the top-left anchor (20), and the 10-pixel
				// remainder is covered by one more copy drawn with the top-right anchor (24) at
				// 100, spanning 70 to 100.
				highlightTile = Image.createImage(boxWidth - 6, itemHeight3);
				Graphics hg = highlightTile.getGraphics();
				// tileImage itself is replaced by the resized result, so the wrapped bar below
				// resizes this result again.
				tileImage = FormCanvas.resizeImage(tileImage,
						tileImage.getWidth(), itemHeight3);
				int tw = highlightTile.getWidth() / tileImage.getWidth();
				for (int i = 0; i < tw; i++)
					hg.drawImage(tileImage, i * tileImage.getWidth(), 0, 20);
				int ml = highlightTile.getWidth() % tileImage.getWidth();
				if (ml > 0)
					hg.drawImage(tileImage, highlightTile.getWidth(), 0, 24);
			}
			// The same tiling at twice the row height, for a selected row that wraps onto two
			// lines.
			if (wrappedHighlightTile == null
					|| wrappedHighlightTile.getWidth() != boxWidth - 6
					|| wrappedHighlightTile.getHeight() != itemHeight3 * 2) {
				wrappedHighlightTile = Image.createImage(boxWidth - 6,
						itemHeight3 * 2);
				Graphics wrappedHighlightTile_g = wrappedHighlightTile
						.getGraphics();
				tileImage = FormCanvas.resizeImage(tileImage,
						tileImage.getWidth(), itemHeight3 * 2);
				int tw = wrappedHighlightTile.getWidth() / tileImage.getWidth();
				for (int i = 0; i < tw; i++)
					wrappedHighlightTile_g.drawImage(tileImage, i
							* tileImage.getWidth(), 0, 20);
				int ml = wrappedHighlightTile.getWidth() % tileImage.getWidth();
				if (ml > 0)
					wrappedHighlightTile_g.drawImage(tileImage,
							wrappedHighlightTile.getWidth(), 0, 24);
			}
		}

		if (hidden)
			return;

		// 绘制主菜单项

		g.setColor(colorTitleText);
		g.fillRect(boxX, boxY, boxWidth, boxHeight);
		g.setColor(colorBorderDark);
		g.drawRect(boxX, boxY, boxWidth - 1, boxHeight - 1);
		g.setColor(colorShadow);
		g.drawRect(boxX + 1, boxY + 1, boxWidth - 3, boxHeight - 3);

		int yPos = boxY;
		{
			g.setFont(font);

			// The window is saved here and restored after drawing, because the adjustment below
			// applies to this frame only.
			int tempLast = lastVisible;
			int tempFirst = firstVisible;

			// 最后一个菜单项的处理，可能被向上滚动一项

			final int maxWidth = boxWidth - 6;

			// A selected row too wide for the box takes two lines, so the window gives up one row.
			// Normally the last shown row is dropped, but when the last step is selected the first
			// shown row is dropped instead, keeping the selection in view.
			int currentItemWidth = font.stringWidth((selectedIndex + 1)
					+ separator
					+ TextBuffer.readText((TextBuffer) items
							.elementAt(selectedIndex)));
			if (currentItemWidth > maxWidth) {
				if (selectedIndex != scrollSteps - 1) {
					--lastVisible;
				} else {
					++firstVisible;
				}
			}

			// Draws each row in the window as "number. text"; text uses anchor 36, bottom-left,
			// placed 2 pixels below the row's bottom edge.
			for (int i = firstVisible; i < lastVisible; i++) {
				final int maxWidth1 = boxWidth - 6;
				TextBuffer a = (TextBuffer) items.elementAt(i);
				String itemTitle = TextBuffer.readText(a);
				Vector mToLines = null;
				String str = new StringBuffer().append((i + 1)).append(
						separator).append(itemTitle).toString();
				final int maxWidth2 = boxWidth - 6;

				if (i == selectedIndex) {
					if (font.stringWidth(str) <= maxWidth2) {
						if (highlightTile != null) {
							g.drawImage(highlightTile, boxX + 3, yPos + 3, 20);
						} else {
							g.setColor(colorBorderLight);
							g.fillRect(boxX + 3, yPos + 3, boxWidth - 7,
									itemHeight3);
						}
						g.setColor(colorTitleBg);
						g.drawString(str, boxX + 5, yPos + 2 + itemHeight3, 36);
					} else {
						// The wrapped lines are cut to two: when there are more, the first line is
						// kept and the second is shortened to fit, and the rest of the text is
						// dropped.
						mToLines = wrapText(str, maxWidth2, 0, font);
						if (mToLines.size() > 2) {
							String s = (String) mToLines.elementAt(1);
							mToLines.setSize(1);
							mToLines.addElement(truncateText(s, maxWidth2,
									font));
						}
						if (wrappedHighlightTile != null) {
							g.drawImage(wrappedHighlightTile, boxX + 3,
									yPos + 3, 20);
						} else {
							g.setColor(colorBorderLight);
							g.fillRect(boxX + 3, yPos + 3, boxWidth - 7,
									mToLines.size() * itemHeight3);
						}

						drawLines(g, mToLines, 0, boxX + 5, yPos + 2, font,
								colorTitleBg, lineHeight);
						// This extra step, plus the one at the end of the loop, gives a wrapped
						// item two row heights.
						yPos += itemHeight3;
					}
				} else {
					// Other rows are drawn on one line in colorHeader, and shortened when too
					// wide.
					g.setColor(colorHeader);
					if (font.stringWidth(str) <= maxWidth2) {
						g.drawString(str, boxX + 5, yPos + 2 + itemHeight3, 36);
					} else {
						g.drawString(truncateText(str, maxWidth2, font),
								boxX + 5, yPos + 2 + itemHeight3, 36);
					}

				}
				yPos += itemHeight3;
			}

			// The scroll bar appears only when there are more steps than rows that fit; it fills
			// the right-hand column between the two arrow images.
			if (scrollSteps > visibleCount) { // 绘制滚动条
				int sbY, asbY, totalSBHeight, sbHeight;
				int sbX; // 左上角XY
				sbX = boxX + boxWidth - scrollArrowWidth;
				sbY = boxY + scrollDownImage.getHeight();
				totalSBHeight = boxHeight - (scrollDownImage.getHeight() << 1); // 减去两端
				g.setColor(colorScroll);
				g.fillRect(sbX, sbY, scrollArrowWidth, totalSBHeight);
				g.setColor(colorSeparator);
				g.drawRect(sbX, sbY, scrollArrowWidth, totalSBHeight);

				// 滚动块 (thumb) 的高度
				sbHeight = 1000 / scrollSteps;
				if (sbHeight > totalSBHeight)
					sbHeight = totalSBHeight - (totalSBHeight / 3);
				else if (sbHeight < 7)
					sbHeight = 7;
				thumbHeight = sbHeight;

				// 滚动块的顶部位置
				asbY = totalSBHeight - sbHeight;
				// This is the travel per step. With track 100, thumb 50 and 20
				// steps it is 50/20 = 2 px. The position follows savedIndex, not selectedIndex.
				asbY /= scrollSteps;
				// When the last step is selected or the window reaches the end, the thumb is
				// pinned to the bottom of the track. The step travel would place index scrollSteps
				// - 1 only scrollSteps - 1 steps down, which stops short of the bottom.
				boolean lastVisibleScroll = savedIndex == scrollSteps - 1
						|| lastVisible > scrollSteps - 1;

				// 选中最后一项或已滚到底时，滚动块置底
				if (lastVisibleScroll)
					asbY = sbY + totalSBHeight - sbHeight;
				else
					asbY = sbY + (savedIndex * asbY);

				// Saved for the pointer handlers, which treat a tap above or below the thumb as
				// one step.
				thumbY = asbY;
				g.fillRect(sbX, asbY, scrollArrowWidth, sbHeight);
				g.setColor(colorScroll);
				if (scrollArrowWidth > 3) {
					g.drawRect(sbX + 1, asbY + 1, scrollArrowWidth - 2,
							sbHeight - 3);
				}
				g.drawImage(scrollUpImage, sbX, sbY
						- scrollDownImage.getHeight(), 20);
				g.drawImage(scrollDownImage, sbX, sbY + totalSBHeight, 20);

			}

			// Undoes the wide-row adjustment, so the navigation fields stay as the handlers set
			// them.
			firstVisible = tempFirst;
			lastVisible = tempLast;
		}

		// 绘制子菜单项

		if (popupOpen) {
			paintPopup(g);
		}
	}

	/**
	 * Draws the popup box the same way as the main list, using the popup window fields and a text
	 * width of popupWidth - 4, but with no scroll bar; it does nothing while popupItems is null.
	 */
	private void paintPopup(Graphics g) {
		if (popupItems == null)
			return;
		g.setColor(colorTitleText);
		g.fillRect(popupX, popupY, popupWidth, popupHeight);
		g.setColor(colorBorderDark);
		g.drawRect(popupX, popupY, popupWidth - 1, popupHeight - 1);
		g.setColor(colorShadow);
		g.drawRect(popupX + 1, popupY + 1, popupWidth - 3, popupHeight - 3);

		g.setFont(font);

		int tempLast = popupEnd;
		int tempFirst = popupFirst;
		int yPos = popupY;

		final int maxWidth = popupWidth - 4;

		int currentItemWidth = font.stringWidth((popupSelected + 1)
				+ separator
				+ TextBuffer.readText((TextBuffer) popupItems
						.elementAt(popupSelected)));
		if (currentItemWidth > maxWidth) {
			if (popupSelected != popupItemCount - 1) {
				--popupEnd;
			} else {
				++popupFirst;
			}
		}

		for (int i = popupFirst; i < popupEnd; i++) {
			final int maxWidth1 = popupWidth - 4;
			TextBuffer a = (TextBuffer) popupItems.elementAt(i);
			String itemTitle = TextBuffer.readText(a);
			Vector mToLines = null;
			String str = new StringBuffer().append(i + 1).append(separator)
					.append(itemTitle).toString();
			final int maxWidth2 = popupWidth - 4;

			if (i == popupSelected) {
				if (font.stringWidth(str) <= maxWidth2) {
					if (highlightTile != null) {
						g.drawImage(highlightTile, popupX + 3, yPos + 3, 20);
					} else {
						g.setColor(colorBorderLight);
						g.fillRect(popupX + 3, yPos + 3, popupWidth - 7,
								itemHeight3);
					}
					g.setColor(colorTitleBg);
					g.drawString(str, popupX + 5, yPos + 2 + itemHeight3, 36);
				} else {
					mToLines = wrapText(str, maxWidth2, 0, font);
					if (mToLines.size() > 2) {
						String s = (String) mToLines.elementAt(1);
						mToLines.setSize(1);
						mToLines.addElement(truncateText(s, maxWidth2, font));
					}

					if (wrappedHighlightTile != null) {
						g.drawImage(wrappedHighlightTile, popupX + 3,
								yPos + 3, 20);
					} else {
						g.setColor(colorBorderLight);
						g.fillRect(popupX + 3, yPos + 3, popupWidth - 7,
								mToLines.size() * itemHeight3);
					}
					drawLines(g, mToLines, 0, popupX + 5, yPos + 2, font,
							colorTitleBg, lineHeight);
					yPos += itemHeight3;
				}
			} else {
				g.setColor(colorHeader);
				if (font.stringWidth(str) <= maxWidth2) {
					g.drawString(str, popupX + 5, yPos + 2 + itemHeight3, 36);
				} else {
					g.drawString(truncateText(str, maxWidth2, font), popupX + 5,
							yPos + 2 + itemHeight3, 36);
				}

			}
			yPos += itemHeight3;
		}
		popupFirst = tempFirst;
		popupEnd = tempLast;
	}

	/** @return 子窗口是否打开 */
	public final boolean isPopupOpen() {
		return popupOpen;
	}

	/** 关闭子窗口。
	 * @param close boolean */
	public final void closePopup(boolean close) {
		// Closes the popup and returns to list mode through showMainList, which also asks the
		// canvas to redraw.
		popupOpen = false;
		showMainList();
	}

	/** @return 此菜单 的项目列表，存放 TextBuffer 类型。 */
	public final Vector getItems() {
		return items;
	}

	public final String getFirstLine() {
		return firstLine;
	}

	public final String getSecondLine() {
		return secondLine;
	}

	/** 把一个 item 添加到本 menu 的末尾
	 * @param a_item String */
	public final void addItem(String a_item) {
		// Texts fill firstLine, then secondLine. The third text moves both into a new items vector
		// ahead of itself, so items starts with three rows and layoutList can lay it out. Each
		// call ends with layoutList, which resets the selection to row 0 once three or more rows
		// exist.
		if (items == null) {
			if (firstLine == null) {
				firstLine = new String();
				firstLine = a_item;
			} else if (secondLine == null) {
				secondLine = new String();
				secondLine = a_item;
			} else {
				items = new Vector(1);
				TextBuffer temp = new TextBuffer(this);
				TextBuffer.setText(temp, firstLine);
				items.addElement(temp);
				temp = new TextBuffer(this);
				TextBuffer.setText(temp, secondLine);
				items.addElement(temp);
				temp = new TextBuffer(this);
				TextBuffer.setText(temp, a_item);
				items.addElement(temp);
			}
		} else {
			TextBuffer temp = new TextBuffer(this);
			TextBuffer.setText(temp, a_item);
			items.addElement(temp);
		}
		layoutList();
	}

	/** 把一个 item 添加到本 menu 的指定位置
	 * @param a_item String
	 * @param index int 范围(0 - (items.length-1)) */
	public final void insertItem(String a_item, int index) {
		// An index at or past the end, or a menu with no row vector, falls back to appending; a
		// negative index reaches Vector.insertElementAt, which throws.
		if (items == null || index >= items.size()) {
			addItem(a_item);
			return;
		}

		TextBuffer temp = new TextBuffer(this);
		TextBuffer.setText(temp, a_item);
		items.insertElementAt(temp, index);
		// As with addItem, the relayout moves the selection back to row 0.
		layoutList();
	}

	/** 把第一个匹配到的 =a_old 的 列表项 修改为 a_new
	 * @param a_old String
	 * @param a_new String */
	public final void replaceItem(String a_old, String a_new) {
		// Only the first equal row changes, and once items exists, firstLine and secondLine are
		// not searched. The row count does not change, so no relayout is done.
		if (items != null)
			for (int i = 0; i < items.size(); i++) {
				TextBuffer a = (TextBuffer) items.elementAt(i);
				if (TextBuffer.readText(a).equals(a_old)) {
					TextBuffer.setText(a, a_new);
					return;
				}
			}
		else {
			if (firstLine != null && firstLine.equals(a_old)) {
				firstLine = a_new;
				return;
			}
			if (secondLine != null && secondLine.equals(a_old)) {
				secondLine = a_new;
				return;
			}
		}
	}

	/** 删除第一个匹配到的 a_item 列表项目
	 * @param a_item String */
	public final void removeItem(String a_item) {
		// Only the first equal row is removed. layoutList then resets the selection, or returns
		// early if fewer than three rows remain, leaving the old window and scrollSteps in place.
		if (items != null)
			for (int i = 0; i < items.size(); i++) {
				TextBuffer a = (TextBuffer) items.elementAt(i);
				if (TextBuffer.readText(a).equals(a_item)) {
					items.removeElementAt(i);
					break;
				}
			}
		layoutList();
	}

	/** 清空列表 */
	public final void clearAll() {
		// The vector is kept but emptied, so isEmpty becomes true; no relayout is done here.
		firstLine = null;
		secondLine = null;
		if (items != null)
			items.removeAllElements();
	}

	/** 判断本 menu 列表中是否含有 a_item
	 * @param a_item String
	 * @return boolean */
	public final boolean containsItem(String a_item) {
		// Searches only the rows in items, not firstLine or secondLine.
		if (items != null)
			for (int i = 0; i < items.size(); i++) {
				if (TextBuffer.readText((TextBuffer) items.elementAt(i))
						.equals(a_item))
					return true;
			}
		return false;
	}

	/** 得到 a_item 在本 menu 列表中的位置。
	 * 1） 如果没有要找的项，就返回最后一个；
	 * 2） 如果 menu 列表 为空，返回 -1 */
	public final int indexOfItem(String a_item) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (TextBuffer.readText((TextBuffer) items.elementAt(i))
						.equals(a_item))
					return i;
			}
			// An empty vector also yields -1 here, since size() - 1 is -1.
			return items.size() - 1;
		}
		return -1;
	}

	protected final void onKeyPressed(int keyCode) {
	}

	//////////////////////////////////////////////////////////////////////////////
	/** 隐藏本组件并释放其菜单项 */
	public final void destroy() {
		// Hides the menu first so paint stops drawing rows, then clears every row buffer in both
		// lists and drops the vectors; exceptions are printed and swallowed.
		try {
			hidden = true;

			if (items != null)
				for (int a = 0; a < items.size(); a++) {
					TextBuffer i = (TextBuffer) items.elementAt(a);
					TextBuffer.clearAll(i);
				}
			items = null;
			if (popupItems != null)
				for (int a = 0; a < popupItems.size(); a++) {
					TextBuffer i = (TextBuffer) popupItems.elementAt(a);
					TextBuffer.clearAll(i);
				}
			popupItems = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the popup for the list. When the popup was taller or wider than the main box, or
	 * started above it, FormCanvas.instance.refresh is called; otherwise a plain repaint is
	 * requested.
	 */
	private void showMainList() {
		popupOpen = false;
		listMode = true;

		if (popupHeight > boxHeight || popupWidth > boxWidth
				|| popupY < boxY)
			FormCanvas.instance.refresh();
		else
			FormCanvas.instance.repaint();
	}

	//////////////////////////////////////////////////////////////////////////////
	/** @return 菜单项列表是否为空 */
	public final boolean isEmpty() {
		return (items != null) ? items.isEmpty() : true;
	}

	/** @param rectanglePositionX int
	 * @param rectanglePositionY int
	 * @param rectangleWidth int
	 * @param rectangleHeight int
	 * @param pointPositionX int
	 * @param pointPositionY int
	 * @return 矩形内是否点 x,y 坐标 */
	private static boolean isInsideRect(int rectanglePositionX,
			int rectanglePositionY, int rectangleWidth, int rectangleHeight,
			int pointPositionX, int pointPositionY) {
		// Edges do not count: a point on the rectangle's border returns false.
		return pointPositionX > rectanglePositionX
				&& pointPositionX < (rectanglePositionX + rectangleWidth)
				&& pointPositionY > rectanglePositionY
				&& pointPositionY < (rectanglePositionY + rectangleHeight);
	}

	protected final boolean onPointerPressed(int x, int y) {
		// In popup mode, a tap in the scroll column steps the selection, a tap outside the box
		// closes the popup, and a tap on a row selects it and confirms; row a is found from y by
		// row height and offset by popupFirst. The method returns false on every path.
		if (popupOpen) {
			if (x <= popupX || x >= popupX + popupWidth - (scrollArrowWidth)
					|| y <= popupY || y >= popupY + popupHeight) {
				if (x > popupX + popupWidth - (scrollArrowWidth)
						&& x < popupX + popupWidth && y > popupY
						&& y < popupY + popupHeight) {
					// A tap on the up arrow or anywhere above the last painted thumb steps up, and
					// a tap below the thumb steps down, so repeated taps walk the list one row at
					// a time.
					if (isInsideRect(popupX + popupWidth - scrollArrowWidth,
							popupY, scrollUpImage.getWidth(),
							scrollUpImage.getHeight(), x, y)
							|| y < thumbY) {
						moveSelectionUp();
					} else if (isInsideRect(popupX + popupWidth
							- scrollArrowWidth, popupY - popupHeight
							- scrollDownImage.getHeight(), scrollDownImage
							.getWidth(), scrollDownImage.getHeight(), x, y)
							|| y > thumbY + thumbHeight) {
						moveSelectionDown();
					}
				} else if (popupOpen) {
					showMainList();
				}
				return false;
			}

			for (int a = 0; a < popupVisibleCount; a++) {
				if (y > popupY + itemHeight3 * a
						&& y < popupY + itemHeight3 * (a + 1)) {
					popupSelected = a;
					if (popupFirst > 0)
						popupSelected = a + popupFirst;
					FormCanvas.instance.confirmMenu();
					return false;
				}
			}
		} else if (listMode) {
			// In list mode, a tap on a row selects it and confirms, and the scroll column steps. A
			// tap left of half the item width within 20 pixels of the canvas bottom confirms, and
			// any other tap leaves list mode and sends the canvas its cancelCommand.
			if (x > boxX && x < boxX + boxWidth - (scrollArrowWidth)
					&& y > boxY && y < boxY + boxHeight) {
				for (int a = 0; a < visibleCount; a++) {
					if (y > boxY + itemHeight3 * a
							&& y < boxY + itemHeight3 * (a + 1)) {
						// The tapped row plus the window start gives the item: with firstVisible
						// 3, a tap on the second row selects index 4.
						selectedIndex = a;
						if (firstVisible > 0)
							selectedIndex = a + firstVisible;
						savedIndex = selectedIndex;
						TextBuffer mto = (TextBuffer) items
								.elementAt(selectedIndex);
						FormCanvas.instance.confirmMenu();
						return false;
					}
				}
			} else if (x > boxX + boxWidth - (scrollArrowWidth)
					&& x < boxX + boxWidth && y > boxY && y < boxY + boxHeight) {
				if (isInsideRect(boxX + boxWidth - scrollArrowWidth, boxY,
						scrollUpImage.getWidth(), scrollUpImage.getHeight(), x,
						y)
						|| y < thumbY) {
					moveSelectionUp();
				} else if (isInsideRect(boxX + boxWidth - scrollArrowWidth,
						boxY - boxHeight - scrollDownImage.getHeight(),
						scrollDownImage.getWidth(), scrollDownImage.getHeight(),
						x, y)
						|| y > thumbY + thumbHeight) {
					moveSelectionDown();
				}
			} else if (x < getItemWidth() / 2 - 2
					&& y > FormCanvas.instance.getHeight() - 20) {
				FormCanvas.instance.confirmMenu();
			} else {
				listMode = false;
				FormCanvas.instance.commandAction(FormCanvas.instance.cancelCommand,
						FormCanvas.instance);
				FormCanvas.instance.repaint();
			}
		}

		return false;
	}

	protected final void onPointerReleased(int x, int y) {
		// Treats releases on the thumb as a drag: a release below the previous one steps down, one
		// above steps up, one row per event. lastDragY is updated for every release in the bar
		// column, even off the thumb.
		if (listMode) {
			if (x > boxX + boxWidth - (scrollArrowWidth + 2)
					&& x < boxX + boxWidth - 2) {
				if (y > thumbY && y < thumbY + thumbHeight) {
					if (y > lastDragY)
						moveSelectionDown();
					else if (y < lastDragY)
						moveSelectionUp();
				}
				lastDragY = y;
			}
		}

		// The popup uses the same thumbY, thumbHeight and lastDragY as the list.
		if (popupOpen) {
			if (x > popupX + popupWidth - (scrollArrowWidth + 2)
					&& x < popupX + popupWidth - 2) {
				if (y > thumbY && y < thumbY + thumbHeight) {
					if (y > lastDragY)
						moveSelectionDown();
					else if (y < lastDragY)
						moveSelectionUp();
				}
				lastDragY = y;
			}
		}
	}

	/** 得到本 菜单 的末尾项目文本
	 * @return String */
	public final String getLastItem() {
		// Returns null when items holds no rows, including when texts sit only in firstLine or
		// secondLine.
		if (items != null && !items.isEmpty()) {
			TextBuffer item = (TextBuffer) items.elementAt(items.size() - 1);
			return TextBuffer.readText(item);
		}
		return null;
	}

	private void moveSelectionUp() {
		// Moves up one row, and scrolls the window up once the selection is within its first two
		// rows: with firstVisible 3, moving from 4 to 3 shifts the window to start at 2. From row
		// 0 it wraps to the last step with the window at the end; scrollSteps 8 with 5 visible
		// gives rows 3 to 7.
		if (listMode) {
			if (selectedIndex > 0) {
				if (selectedIndex < firstVisible + 2 && firstVisible > 0) {
					--firstVisible;
					--lastVisible;
				}
				--selectedIndex;
			} else {
				lastVisible = scrollSteps;
				firstVisible = scrollSteps - visibleCount;
				selectedIndex = scrollSteps - 1;
			}
			savedIndex = selectedIndex;
		} else if (popupOpen) {
			// The popup follows the same rules, with popupItemCount in place of scrollSteps.
			if (popupSelected > 0) {
				if (popupSelected < popupFirst + 2 && popupFirst > 0) {
					--popupFirst;
					--popupEnd;
				}
				--popupSelected;
			} else {
				popupEnd = popupItemCount;
				popupFirst = popupItemCount - popupVisibleCount;
				popupSelected = popupItemCount - 1;
			}
		}
	}

	private void moveSelectionDown() {
		// Moves down one row while the index is below items.size() - 3, that is scrollSteps - 1,
		// and otherwise wraps to row 0 with the window at the top. The window then slides down
		// when the selection reaches its last row, unless that is the final step: with 5 visible
		// of 8, moving from 3 to 4 shifts rows 0 to 4 to rows 1 to 5.
		if (listMode) {
			if (items != null && selectedIndex < (items.size() - 3)) {
				++selectedIndex;
			} else {
				firstVisible = 0;
				lastVisible = visibleCount;
				selectedIndex = 0;
			}
			if (visibleCount < scrollSteps
					&& (selectedIndex >= (lastVisible - 1))
					&& selectedIndex < scrollSteps - 1) {
				++firstVisible;
				++lastVisible;
			}
			savedIndex = selectedIndex;
		} else if (popupOpen && popupItems != null) {
			// Stepping is bounded by popupItems.size(), while sliding the window uses
			// popupItemCount.
			if (popupSelected < popupItems.size() - 1) {
				++popupSelected;
			} else {
				popupFirst = 0;
				popupEnd = popupVisibleCount;
				popupSelected = 0;
			}
			if (popupVisibleCount < popupItemCount
					&& popupSelected >= popupEnd - 1
					&& popupSelected < popupItemCount - 1) {
				++popupFirst;
				++popupEnd;
			}
		}
	}

	/** @return 此菜单的所有 菜单项  */
	public final String toString() {
		// Returns null when there is no row vector; otherwise it lists each row followed by ", ",
		// so rows a and b give "( a, b, )".
		if (items == null)
			return null;

		String menuItems = FormCanvas.EMPTY_STRING;
		for (int a = 0; a < items.size(); a++)
			menuItems += ((TextBuffer) items.elementAt(a)).getText() + ", ";

		return "( " + menuItems + ")";
	}
}
