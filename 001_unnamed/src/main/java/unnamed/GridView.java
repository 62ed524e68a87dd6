/*
 * Shows a fixed set of symbols as an on-screen grid of square cells and lets the user pick symbols
 * with game keys or taps, appending each picked symbol to a text buffer. update() derives cell
 * size, column count and the visible page from the font and screen size. paint() draws the grid,
 * the caret and the glyphs from that layout. The key and pointer handlers move the caret and
 * scroll the visible window firstIndex..lastIndex over the shared symbol array. The justReset
 * flag, set by taps, pointer release and deselect(), makes the next key only move the caret back
 * to the first cell.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Caret state is kept in several fields that handlers must change together: colIndex and rowIndex
 * are the 1-based column and row over the whole text, pageRow is the 1-based row on screen,
 * cursorX and topY are the caret cell's pixel position, and cursorIndex is the symbol index.
 */
public final class GridView extends UiComponent {
	/**
	 * Ширина ячейки
	 */
	private int cellSize;
	/**
	 * Колличество символов на странице
	 */
	private int charsPerPage;
	/**
	 * Массив символов для отображения
	 */
	private static char[] text;
	/**
	 * Cached text.length; only update() refreshes it.
	 */
	private int textLength;
	/**
	 * Текущая позиция в массиве
	 */
	private int cursorIndex;
	/**
	 * Максимальное количество ячеек по высоте таблицы.
	 */
	private int visibleRows;
	/**
	 * Текущий элемент выделения в строке таблицы
	 */
	private int colIndex;
	/**
	 * Текущий элемент выделения в колонке таблицы
	 */
	private int rowIndex;
	/**
	 * Текущая видимая строка курсора в таблице
	 */
	private int pageRow;
	/**
	 * Максимальное количество строк в таблице
	 */
	private int rowCount;
	/**
	 * Положение курсора по оси Y
	 */
	private int topY;
	/**
	 * Нижняя граница области сетки
	 */
	private int bottomY;
	/**
	 * Левая граница сетки по оси X
	 */
	private int gridX;
	/**
	 * Начальная точка для сетки по оси Y
	 */
	private int gridY;
	/**
	 * Ночальная точка для курсора по оси X
	 */
	private int cursorX;
	
	/**
	 * Pixel size of the drawn grid: visibleRows*cellSize high and columns*cellSize wide.
	 */
	private int gridHeight;
	private int gridWidth;
	/**
	 * Первый видимый символ
	 */
	private int firstIndex = 0;
	/**
	 * Последний видимый символ
	 */
	private int lastIndex;
	/**
	 * Whether the caret cell and the space highlight are drawn.
	 */
	private boolean caretOn;
	private boolean justReset;
	/**
	 * Set to true by the constructor and not changed elsewhere in this class; when true, FIRE and
	 * taps append the symbol to input, otherwise FIRE runs the canvas select command.
	 */
	private boolean commitOnSelect;
	
	/**
	 * Количество ячеек в строке
	 */
	private int columns;
	/**
	 * Левая граница расположения таблицы
	 */
	private int originX;
	/**
	 * Режим отображения (2 - подсветка пробелов)
	 */
	private int mode;
	
	/**
	 * Symbols picked so far; every update() replaces it with an empty buffer.
	 */
	private StringBuffer input;
	public boolean caseSensitive;

	/**
	 * String.valueOf turns a missing property into the text "null", so toLowerCase is never called
	 * on null.
	 */
	private static final String platform = String.valueOf(System.getProperty("microedition.platform")).toLowerCase();

	/**
	 * The symbols go into a static field, so constructing another GridView replaces the symbols
	 * that every other instance draws.
	 */
	public GridView(char[] symbols) {
		state = 3;
		text = symbols;
		justReset = caretOn = false;
		caseSensitive = false;
		commitOnSelect = true;
		update();
	}

	/**
	 * Обновление таблицы - вычисление всех размеров, расположений и т.п.
	 */
	public final void update() {
		input = new StringBuffer();
		textLength = text.length;

		// Максимальная ширина для ячейки. Сначало рассчитывается
		// максимальная ширина среди заданых общих символов, а затем
		// находится максимум среди всел имволов
		if (platform.startsWith("j2me")) {
			// On platforms whose name starts with "j2me" the cell size starts from lineHeight
			// instead of the first symbol's width; the loop below then raises it to the widest
			// symbol. text[0] makes an empty array throw.
			cellSize = lineHeight; 
		} else {
			cellSize = font.charWidth(text[0]);
		}

		for (int i = 0; i < textLength - 1; i++) {
			if (cellSize < font.charWidth(text[i + 1])) {
				cellSize = font.charWidth(text[i + 1]);
			}
		}

		if (FormCanvas.screenWidth < 176) {
			cellSize += 4;
		} else {
			cellSize += 6;
		}

		// Количество ячеек в строке
		columns = (FormCanvas.screenWidth - FormCanvas.screenWidth / 12) / cellSize;
		if (columns > 10) {
			columns = 10;
		}

		topY = FormCanvas.screenHeight / 3;
		// Centres the grid horizontally: (240 - 10*20) / 2 = 20.
		originX = (FormCanvas.screenWidth - columns * cellSize) / 2;
		cursorX = originX + 1;
		cursorIndex = 0;
		// The page covers half the screen height, starting a third of the way down; with height
		// 320 and cellSize 20 this gives 160 / 20 = 8 rows, so charsPerPage is 80.
		bottomY = ((FormCanvas.screenHeight / 2)) + topY;
		charsPerPage = ((bottomY - topY) / cellSize) * columns;
		visibleRows = charsPerPage / columns;
		pageRow = 1;
		gridY = topY;
		gridX = originX;
		// Row count is rounded up: 45 symbols in 10 columns need 5 rows, and visibleRows then
		// drops from 8 to 5.
		if (textLength % columns == 0) {
			rowCount = textLength / columns;
		} else {
			rowCount = (textLength / columns) + 1;
		}

		if (visibleRows >= rowCount) {
			visibleRows = rowCount;
		}

		gridHeight = visibleRows * cellSize;
		gridWidth = columns * cellSize;

		firstIndex = 0;
		// When every symbol fits on one page, lastIndex can lie past the end of text; paint only
		// compares indices against it.
		lastIndex = charsPerPage - 1;
		colIndex = rowIndex = 1;
	}

	public final void paint(Graphics g) {
		if (hidden) return;

		try {
			g.setColor(255, 255, 255);
			g.fillRect(gridX, gridY, gridWidth, gridHeight);
			g.setColor(colorShadow);
			g.drawRect(gridX, gridY, gridWidth, gridHeight);

			// Horizontal separators reuse the column counter while col is below both columns and
			// visibleRows; the remaining rows are drawn after the loop.
			for (int col = 1; col < columns; col++) {
				g.drawLine(originX + cellSize * col, gridY, originX + cellSize * col, gridY + gridHeight);

				if (col < visibleRows) {
					g.drawLine(originX, gridY + cellSize * col, originX + gridWidth, gridY + cellSize * col);
				}
			}
			for (int row = columns; row < visibleRows; row++) {
				g.drawLine(originX, gridY + cellSize * row, originX + gridWidth, gridY + cellSize * row);
			}

			// Закраска ячеек с пробелами
			if (mode == 2) {
				int dy = gridY;
				// Counts cells from firstIndex, the first visible symbol.
				int idx = firstIndex;
				boolean spaceIsOut = false;
				for (int lineNum = 1; lineNum <= visibleRows; lineNum++) {
					if (cursorIndex <= textLength) {
						int dx = gridX + 1;
						for (int cellNum = 0; cellNum < this.columns; cellNum++) {
							if (idx < textLength && text[idx] == ' ') {
								// The fill colour depends on whether the caret symbol is a space,
								// not on which space cell is being filled, so with the caret on a
								// space every visible space cell gets colorHighlight.
								boolean curCharIsSpace = cursorIndex < text.length && getCurrentChar() == ' ';
								if (caretOn && curCharIsSpace) {
									g.setColor(colorHighlight);
								} else {
									g.setColor(255, 255, 255);
								}
								// The first space cell is filled from dx, and each later one
								// starts one pixel further left.
								if (!spaceIsOut) {
									g.fillRect(dx, dy + 1, cellSize, cellSize - 1);
									spaceIsOut = true;
								} else {
									g.fillRect(dx - 1, dy + 1, cellSize, cellSize - 1);
								}

							}
							idx++;
							dx += cellSize;
						}
					}
					dy += cellSize;
				}

			}

			// Выделение курсора
			g.setColor(0xC0C0C0);

			// Выделение курсора по x
			if (caretOn) {
				// topY follows the caret's row, so this fills the caret cell, not the top of the
				// grid.
				g.fillRect(cursorX, topY + 1, cellSize - 1, cellSize - 1);
			}

			g.setColor(colorDark);

			int horizSymCount = 0;
			int y = 0;
			int realIndex = firstIndex;

			g.setFont(font);

			// Paint glyphs
			for (int counter = 0; counter < textLength; counter++) {
				if (realIndex < textLength) {
					char displChar = text[realIndex];
					if (!this.caseSensitive) {
						int code = displChar;
						// Maps 'A'..'Z' to 'a'..'z' by adding 32; other characters are drawn
						// unchanged.
						if (displChar >= 'A' && code < 'A' + (('Z' >= 'A') ? 25 : -1) + 1) {
							displChar += 32;
						}
					}

					// Each multiple of columns starts a new row: with 10 columns, counter 0 sets y
					// to 1, counter 10 sets y to 2, and the column restarts at 0.
					if (counter == y * columns && y < rowCount) {
						horizSymCount = 0;
						y++;
					}

					if (platform.startsWith("j2me")) {
						// The first row is always drawn, later rows only up to lastIndex; on this
						// platform glyphs are bottom-anchored one pixel above the cell's lower
						// edge.
						if (counter < columns) {
							// x centres the glyph: column left edge plus half a cell minus half
							// the glyph width.
							g.drawChar(displChar, originX + (cellSize / 2) - (font.charWidth(text[realIndex]) / 2) + horizSymCount * cellSize, gridY + cellSize - 1, Graphics.BOTTOM|Graphics.LEFT);
						} else if (realIndex < lastIndex + 1) {
							g.drawChar(displChar, originX + (cellSize / 2) - (font.charWidth(text[realIndex]) / 2) + horizSymCount * cellSize, gridY + ((y - 1) * cellSize) + (cellSize - 1), Graphics.BOTTOM|Graphics.LEFT);
						}
					} else {
						if (counter < columns) {
							// Elsewhere glyphs are top-anchored and centred vertically using
							// lineHeight.
							g.drawChar(displChar, originX + (cellSize / 2) - (font.charWidth(text[realIndex]) / 2) + horizSymCount * cellSize, gridY + (cellSize / 2) - (lineHeight / 2) + 1, Graphics.TOP|Graphics.LEFT);
						} else if (realIndex < lastIndex + 1) {
							g.drawChar(displChar, originX + (cellSize / 2) - (font.charWidth(text[realIndex]) / 2) + horizSymCount * cellSize, gridY + ((y - 1) * cellSize) + (cellSize / 2) - (lineHeight / 2) + 1, Graphics.TOP|Graphics.LEFT);
						}
					}
					realIndex++;
				}
				horizSymCount++;
			}	
		} catch (Exception ex) {
			System.out.println("EXCEPTION IN PAINT OF GRID VIEW     " + ex);
			ex.printStackTrace();
		} 
	}

	/**
	 * Текущий символ под выделением 
	 * @return Текущий символ в таблице
	 */
	public final char getCurrentChar() {
		// Throws ArrayIndexOutOfBoundsException when cursorIndex is at or past the end of text.
		return text[cursorIndex];
	}

	/**
	 * Длина таблицы символов
	 * @return
	 */
	public static int getTextLength() {
		return text.length;
	}

	protected final void onKeyReleased(int keyCode) {
	}

	protected final void onKeyRepeated(int keyCode) {
		final int gameAction = FormCanvas.instance.getGameAction(keyCode);
		// The first key after a reset is consumed: it puts the caret on the first cell, resets the
		// window to the first page and makes the caret visible.
		if (justReset) {
			if (commitOnSelect) {
				// topY goes back to the grid top so the caret is drawn in the first row.
				topY = gridY;
			}
			this.cursorX = originX + 1;
			this.cursorIndex = 0;
			this.pageRow = 1;
			this.gridY = topY;
			this.gridX = originX;
			this.firstIndex = 0;
			this.lastIndex = charsPerPage - 1;
			this.colIndex = this.rowIndex = 1;
			this.caretOn = true;
			this.justReset = false;
			return;
		}
		caretOn = true;

		switch (gameAction) {
		case Canvas.FIRE:
			if (commitOnSelect) {
				appendAt(cursorIndex);
			} else {
				FormCanvas.instance.commandAction(FormCanvas.instance.selectCommand, FormCanvas.instance);
			}
			break;
		case Canvas.UP:
			if (rowIndex > 1) {
				// Дошел до третьей строки
				if (rowIndex > 2 && pageRow < 3) {
					// Caret within the top two screen rows but below the first two rows overall:
					// the caret keeps its screen row, and the window scrolls up by one row.
					if (cursorIndex > 0) {
						cursorIndex -= this.columns;
					}

					rowIndex--;

					if (lastIndex < textLength) {
						firstIndex -= this.columns;
						// Trims lastIndex to the end of the previous row: with 10 columns, 54
						// becomes 54 - (4 + 1) = 49 and 60 becomes 50.
						if (lastIndex % this.columns == 0) {
							lastIndex -= columns;
						} else {
							lastIndex -= lastIndex % columns + 1;
						}

						// Scrolling past the top restores the first page.
						if (firstIndex <= 0) {
							firstIndex = 0;
							lastIndex = charsPerPage - 1;
						}
					}
				} else {
					// Otherwise the caret itself moves up one screen row.
					rowIndex--;
					pageRow--;
					topY -= cellSize;
					if (cursorIndex > 0) {
						cursorIndex -= this.columns;
					}
				}
			}
			if (pageRow <= 0) {
				pageRow = 1;
			}
			break;
		case Canvas.LEFT:
			// The very first cell has nothing to its left.
			if (colIndex == 1 && rowIndex == 1) {
				return;
			}
			if (colIndex > 0 && rowIndex > 0) {
				if (colIndex > 1) {
					cursorX -= cellSize;
					colIndex--;
					cursorIndex--;
				} else {
					if (colIndex == 1) {
						// At column 1 on screen row 2, the window scrolls up a row and the caret
						// wraps to the last column, staying on the same screen row.
						if (pageRow == 2 && rowIndex > 2) {
							rowIndex--;
							cursorIndex--;
							firstIndex -= columns;
							// lastIndex is rebuilt from firstIndex and clamped to the last symbol.
							lastIndex = firstIndex + charsPerPage - 1;

							if (lastIndex >= textLength) {
								lastIndex = textLength - 1;
							}

							colIndex = columns;
							cursorX = originX + (colIndex - 1) * cellSize + 1;
						} else {
							// Otherwise the caret wraps to the last column of the screen row
							// above.
							if (rowIndex > 1) {
								rowIndex--;
								if (pageRow > 1) {
									pageRow--;
								}
								colIndex = columns;
								cursorX = originX + (colIndex - 1) * cellSize + 1;
								topY -= cellSize;
								cursorIndex--;
							}
						}
					}
				}
			}
			if (pageRow <= 0) {
				pageRow = 1;
			}
			break;
		case Canvas.RIGHT:
			// Right stops at the last grid cell or at the last symbol, whichever comes first.
			if ((colIndex == columns && rowIndex == rowCount) || cursorIndex >= textLength - 1) {
				return;
			}

			if ((colIndex <= columns) && (rowIndex <= rowCount)) {
				if (colIndex < columns) {
					cursorX += cellSize;
					colIndex++;
					cursorIndex++;
				} else {
					if (colIndex == columns) {
						// From the last column of the second-last screen row, with more than one
						// row still below, the window scrolls down and the caret wraps to column 1
						// on the same screen row.
						if (pageRow == visibleRows - 1 && rowIndex < rowCount - 1) {
							rowIndex++;
							firstIndex += columns;
							lastIndex += columns;

							if (lastIndex >= textLength) {
								lastIndex = textLength - 1;
							}

							colIndex = 1;
							cursorIndex++;
							cursorX = originX + 1;
						} else {
							// Stepping into the final row moves the caret down on screen instead
							// of scrolling.
							if (rowIndex == rowCount - 1) {
								rowIndex++;
								if (pageRow < visibleRows) {
									pageRow++;
								}
								colIndex = 1;
								cursorIndex++;
								cursorX = originX + 1;
								topY += cellSize;
							} else {
								if (pageRow < visibleRows - 1 && rowIndex < rowCount - 1) {
									rowIndex++;
									if (pageRow < visibleRows) {
										pageRow++;
									}
									colIndex = 1;
									cursorIndex++;
									cursorX = originX + 1;
									topY += cellSize;
								}
							}
						}
					}
				}
			}	
			if (pageRow > visibleRows) {
				pageRow = visibleRows;
			}
			break;
		case Canvas.DOWN:
			// Down needs a symbol directly below: with 45 symbols and 10 columns, cursorIndex 36
			// gives 46 > 44, so nothing moves.
			if (cursorIndex + columns > textLength - 1) {
				return;
			}

			if (rowIndex < rowCount) {
				// On the second-last screen row, with more than one row left, the window scrolls
				// and the caret keeps its screen row.
				if (rowIndex >= visibleRows - 1 && rowIndex < rowCount - 1 && pageRow == visibleRows - 1) {
					if (cursorIndex < textLength) {
						cursorIndex += columns;
					}

					rowIndex++;

					if (lastIndex < textLength) {
						firstIndex += columns;
						lastIndex += columns;
						if (lastIndex >= textLength) {
							lastIndex = textLength - 1;
						}
					}
				} else {
					if (rowIndex == rowCount - 1) {
						rowIndex++;
						pageRow++;
						topY += cellSize;

						if (cursorIndex < textLength) {
							cursorIndex += columns;
						}
					} else if (rowIndex < rowCount - 1) {
						rowIndex++;
						pageRow++;
						topY += cellSize;

						if (cursorIndex < textLength) {
							cursorIndex += columns;
						}
					}
				}
			}
			if (pageRow > visibleRows) {
				pageRow = visibleRows;
			}
			break;
		default:
			// For other keys, only a key code equal to VContainer.negativePadding triggers the
			// canvas select command.
			if (keyCode == VContainer.negativePadding) {
				FormCanvas.instance.commandAction(FormCanvas.instance.selectCommand, FormCanvas.instance);
			}
			break;
		}
		caretOn = true;
	}

	protected final void onKeyPressed(int keyCode) {
		// Press and repeat act the same, so holding a key keeps moving the caret.
		onKeyRepeated(keyCode);
	}

	protected final void destroy() {
		hidden = true;
		// Clears the shared static array; from here paint returns early, and update(),
		// getCurrentChar() and getTextLength() throw NullPointerException.
		text = null;
		input = null;
	}

	/**
	 * h becomes the new grid top; cellSize, columns, originX, cursorX and cursorIndex keep their
	 * values from the last update().
	 */
	protected final void onSizeChanged(int w, int h) {
		topY = h;
		bottomY = (FormCanvas.screenHeight / 2) + topY;
		charsPerPage = ((bottomY - topY) / cellSize) * columns;
		visibleRows = charsPerPage / columns;
		if (textLength % columns == 0) {
			rowCount = textLength / columns;
		} else {
			rowCount = textLength / columns + 1;
		}

		if (visibleRows >= rowCount) {
			visibleRows = rowCount;
		}

		pageRow = 1;
		gridY = topY;
		gridX = originX;

		gridHeight = visibleRows * cellSize;
		gridWidth = columns * cellSize;

		firstIndex = 0;
		lastIndex = charsPerPage - 1;
		colIndex = this.rowIndex = 1;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final int getMode() {
		return this.mode;
	}

	/**
	 * Checks whether given point is inside given bounds
	 */
	private static boolean containsPoint(int rectX, int rectY, int rectWidth, int rectHeight, int x, int y) {
		if (x >= rectX && x <= rectX + rectWidth && y >= rectY && y <= rectY + rectHeight) 
			return true;
		return false;
	}

	protected final boolean onPointerPressed(int x, int y) {
		// Taps outside the grid are not handled and change no state.
		if (containsPoint(gridX, gridY, gridWidth, gridHeight, x, y) == false)
			return false;
		justReset = true;
		int col = 0;
		// Picks the first column whose span holds x; a border pixel belongs to the left column,
		// and an x past every span ends on the last column because the loop stops at columns - 1.
		while (col < columns - 1) {
			if (x >= originX + cellSize * col && x <= originX + cellSize + cellSize * col)
				break;
			col++;
		}
		for (int row = 0; row < rowCount; row ++) {			
			// Cells are tested one pixel larger so taps on grid lines still hit.
			if (containsPoint(originX + cellSize * col, gridY + cellSize * row, cellSize + 1, cellSize + 1, x, y)) {
				cursorX = originX + (col * cellSize) + 1;
				topY = gridY + (row * cellSize);
				// The screen cell is turned into a symbol index; firstIndex is added below when
				// the view is scrolled.
				cursorIndex = col + (row * columns);

				if (firstIndex > 0) {
					cursorIndex += firstIndex;
					colIndex = col + 1;
					// Example: 10 columns and firstIndex 20 give (20 + 1) / 10 = 2, so a tap on
					// screen row 0 sets rowIndex 3.
					rowIndex = row + ((firstIndex + 1) / columns) + 1;
				} else {
					colIndex = col + 1; 
					rowIndex = row + 1;
				}

				caretOn = true;
				if (commitOnSelect) {
					// Taps on empty cells past the last symbol are ignored by appendAt's bound
					// check.
					appendAt(cursorIndex);
				}
				return true;
			}
		}
		return false;
	}

	protected final void onPointerReleased(int x, int y) {
		// Hides the caret; the next key puts it back on the first cell.
		caretOn = false;
		justReset = true;
	}

	public final void deselect() {
		caretOn = false;
		justReset = true;
	}

	public final int getEditorHeight() {
		// Equals gridHeight as computed by update() or onSizeChanged().
		return cellSize * visibleRows;
	}

	public final int getCursorIndex() {
		return cursorIndex;
	}
	
	private void appendAt(int index) {
		// Indices past the last symbol add nothing.
		if (index > textLength - 1) {
			return;
		}
		char ch = text[index];
		if (!caseSensitive) {
			// Same 'A'..'Z' to lowercase mapping as in paint, so input matches what is shown.
			if (ch >= 'A' && ch < 'A' + (('Z' > 'A') ? 26 : 0)) {
				ch += 32;
			}
		}
		
		// '\u2190' удаляет последний символ, '\u2191' не вводится
		if (ch == '\u2190') {
			if (input.length() > 0) {
				input.deleteCharAt(input.length() - 1);
			}
		} else if (ch != '\u2190' && ch != '\u2191') {
			input.append(ch);
		}
	}

	public final boolean isTouchMode() {
		return commitOnSelect;
	}
	
	public final int getTop() {
		return gridY;
	}

	public final int getLeft() {
		return gridX;
	}
	
	public final int getEditorWidth() {
		return gridWidth;
	}

}
