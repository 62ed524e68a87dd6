/*
 * A drop-down choice control with an optional wrapped title and a one-row box showing the chosen
 * item. Below the box it can open a list of up to three rows with a scroll bar. The inherited
 * `focusable` flag marks the list as open. Keys, taps and drags move `focusedIndex` inside a
 * window of rows from `topIndex` (inclusive) to `bottomIndex` (exclusive). Committing copies the
 * focused row into `chosenIndex` through `selectIndex`. `paint` records the thumb position and
 * size, and pointer handling later hit-tests against those values, so it relies on a painted open
 * list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollableChoiceItem extends UiComponent {

    private String[] items;

    private String title;

    /**
     * Number of list rows shown when open, the smaller of 3 and the item count.
     */
    private int visibleRows = 3;

    /**
     * Highlighted row in the open list; it differs from chosenIndex until a selection is
     * committed.
     */
    private int focusedIndex;

    /**
     * First item index in the visible window; bottomIndex stays topIndex + visibleRows after every
     * move.
     */
    private int topIndex;

    private int bottomIndex;

    private int itemCount;

    /**
     * Item shown in the closed box and returned by getSelectedItem.
     */
    private int chosenIndex;

    private Vector wrappedTitleLines;

    private boolean oneItem;

    private Image[] icons = null;

    private boolean iconsLoaded = false;

    /**
     * Row hit by the previous tap, so a second tap on the same row commits it.
     */
    private int lastTappedIndex = -1;

    /**
     * Y of the last release inside the scroll-bar column, compared against the next one to tell
     * drag direction.
     */
    private int lastDragY;

    /**
     * Mirrors focusedIndex after each move and places the scroll thumb.
     */
    private int scrollPosition;

    private int scrollBarWidth;

    /**
     * Thumb top and height as last painted, read by onPointerPressed and onPointerReleased.
     */
    private int thumbTop;

    private int thumbHeight;

    public ScrollableChoiceItem(String title, String[] items) {
        // A null items array throws here and is only printed, which leaves the component partly
        // set up.
        try {
            this.state = 2;
            this.title = title;
            this.width = FormCanvas.screenWidth - VContainer.padding;
            this.items = items;
            // With fewer than two items the control never opens, and key and tap input is ignored.
            if (this.items.length < 2) {
                this.oneItem = true;
            } else {
                this.oneItem = false;
            }
            // An empty array gives zero visible rows, so later painting of items[chosenIndex]
            // throws and is caught in paint.
            if (this.items.length < this.visibleRows) {
                this.visibleRows = this.items.length;
            } else {
                this.visibleRows = 3;
            }
            this.bottomIndex = this.visibleRows;
            this.itemCount = this.items.length;
            this.focusedIndex = 0;
            this.chosenIndex = 0;
            this.scrollPosition = this.focusedIndex;
            update();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void update() {
        // Height covers the title rows plus one row for the box and 2 pixels; e.g. a title wrapped
        // into 2 lines gives rowHeight * 3 + 2. The open list is not counted.
        if (this.title != null) {
            if (this.font.stringWidth(this.title) > (FormCanvas.screenWidth - (this.marginLeft + padding))) {
                Vector vector = wrapText(this.title, FormCanvas.screenWidth - (this.marginLeft + padding), 0, this.font);
                this.wrappedTitleLines = vector;
                this.itemHeight = (this.rowHeight * (vector.size() + 1)) + 2;
            } else {
                this.itemHeight = (this.rowHeight << 1) + 2;
            }
        } else {
            this.itemHeight = this.rowHeight + 2;
        }
        this.buttonHeight = this.marginTop + this.itemHeight;
        // The scroll bar is as wide as the scroll-arrow image.
        this.scrollBarWidth = FormCanvas.scrollDownImage.getWidth();
    }

    public final int getTabIndex() {
        return this.visibleRows;
    }

    public final void paint(Graphics graphics2D) {
        if (!this.hidden) {
            try {
                graphics2D.setColor(this.colorDark);
                graphics2D.setFont(this.font);
                int boxY = this.marginTop;
                if (this.title != null) {
                    // Title colour: when not dirty it depends on isActive(), and when dirty it is
                    // colorText.
                    if (!this.dirty) {
                        if (isActive()) {
                            graphics2D.setColor(this.colorBorder);
                        } else {
                            graphics2D.setColor(this.colorHighlight);
                        }
                    } else {
                        graphics2D.setColor(this.colorText);
                    }
                    if (this.wrappedTitleLines != null) {
                        drawLines(graphics2D, this.wrappedTitleLines, 0, this.marginLeft + padding, boxY, this.font, graphics2D.getColor(), this.lineHeight);
                        boxY += this.rowHeight * this.wrappedTitleLines.size();
                    } else {
                        graphics2D.setFont(this.font);
                        graphics2D.drawString(this.title, this.marginLeft + padding, this.marginTop + this.lineHeight + 2, 36);
                        boxY += this.rowHeight;
                    }
                }
                if (!isLocked()) {
                    graphics2D.setColor(this.colorLight);
                    graphics2D.fillRect(this.marginLeft, boxY, this.width, this.rowHeight);
                }
                if (!this.dirty) {
                    if (isActive()) {
                        graphics2D.setColor(this.colorBorder);
                        graphics2D.drawRect(this.marginLeft + 1, boxY + 1, this.width - 2, this.rowHeight - 2);
                    } else {
                        graphics2D.setColor(this.colorBackground);
                    }
                } else {
                    graphics2D.setColor(this.colorText);
                }
                graphics2D.drawRect(this.marginLeft, boxY, this.width, this.rowHeight);
                if (!this.dirty) {
                    graphics2D.setColor(this.colorDark);
                } else {
                    graphics2D.setColor(this.colorText);
                }
                graphics2D.setFont(this.font);
                int rowY = boxY + this.rowHeight;
                int maxTextWidth = (this.width - padding) - 5;
                int textX = this.marginLeft + padding;
                int labelY = rowY - 1;
                int anchor = 36;
                String label = this.items[this.chosenIndex];
                // The chosen label is shortened to leave room for the drop-down icon plus 4
                // pixels.
                if (this.font.stringWidth(label) > maxTextWidth - (VContainer.iconFlipped.getWidth() + 4)) {
                    label = truncateText(label, maxTextWidth - (VContainer.iconFlipped.getWidth() + 4), this.font);
                }
                graphics2D.drawString(label, textX, labelY, anchor);
                if (this.items.length > 1) {
                    // The icon is only drawn when there is more than one item.
                    graphics2D.drawImage(VContainer.iconFlipped, this.marginLeft + this.width + -2, boxY + (this.rowHeight / 2), 10);
                }
                if (this.focusable) {
                    if (!isLocked()) {
                        graphics2D.setColor(this.colorLight);
                        graphics2D.fillRect(this.marginLeft, rowY, this.width, this.rowHeight * this.visibleRows);
                    }
                    if (isActive()) {
                        graphics2D.setColor(this.colorBorder);
                    } else {
                        graphics2D.setColor(this.colorBackground);
                    }
                    graphics2D.drawRect(this.marginLeft, rowY, this.width, this.rowHeight * this.visibleRows);
                    // The window is saved so the shift below for a two-line focused row affects
                    // only this paint.
                    int focused = this.focusedIndex;
                    int savedTop = this.topIndex;
                    int savedBottom = this.bottomIndex;
                    // a focused item that needs two lines takes the place of one visible row
                    if (this.font.stringWidth(this.items[focused]) >= maxTextWidth) {
                        // If the wide row is not the last visible one, the last row is dropped;
                        // otherwise the window starts one later. E.g. with window 0..3 and focus
                        // 1, rows 0 and 1 are drawn, and row 1 takes two rows. With focus 2, rows
                        // 1 and 2 are drawn.
                        if (focused != this.bottomIndex - 1) {
                            this.bottomIndex--;
                        } else {
                            this.topIndex++;
                        }
                    }
                    for (int index = this.topIndex; index < this.bottomIndex; index++) {
                        String str = this.items[index];
                        if (index == focused) {
                            if (this.font.stringWidth(str) < maxTextWidth) {
                                graphics2D.setColor(165, 190, 215);
                                graphics2D.fillRect(this.marginLeft + 1, rowY, this.width - 1, this.rowHeight);
                                graphics2D.setColor(0);
                                graphics2D.drawString(str, textX, rowY + this.lineHeight + 1, 36);
                            } else {
                                Vector lines = wrapText(str, maxTextWidth, 0, this.font);
                                // A wide focused item shows at most two lines, and the second line
                                // is truncated to fit.
                                if (lines.size() > 2) {
                                    String second = (String) lines.elementAt(1);
                                    lines.setSize(1);
                                    lines.addElement(truncateText(second, maxTextWidth, this.font));
                                }
                                graphics2D.setColor(165, 190, 215);
                                graphics2D.fillRect(this.marginLeft, rowY, this.width, lines.size() * this.rowHeight);
                                drawLines(graphics2D, lines, 0, textX, rowY, this.font, 0, this.lineHeight);
                                // The extra advance makes a wrapped row take two rows, together
                                // with the loop's own step.
                                rowY += this.rowHeight;
                            }
                        } else {
                            graphics2D.setColor(this.colorDark);
                            if (this.font.stringWidth(str) <= maxTextWidth) {
                                graphics2D.drawString(str, textX, rowY + this.lineHeight + 1, 36);
                            } else {
                                graphics2D.drawString(truncateText(str, maxTextWidth, this.font), textX, rowY + this.rowHeight, 36);
                            }
                        }
                        rowY += this.rowHeight;
                    }
                    this.topIndex = savedTop;
                    this.bottomIndex = savedBottom;
                    if (this.itemCount > this.visibleRows) {
                        int barWidth = this.scrollBarWidth;
                        int barX = this.marginLeft + this.width - barWidth;
                        int position = this.scrollPosition;
                        int titleBottom = this.marginTop;
                        if (this.wrappedTitleLines != null) {
                            titleBottom += this.rowHeight * this.wrappedTitleLines.size();
                        } else if (this.title != null) {
                            titleBottom += this.rowHeight;
                        }
                        // The track starts below the title and box and leaves one arrow image's
                        // height above and below it inside the list area.
                        int barTop = titleBottom + this.rowHeight + FormCanvas.scrollDownImage.getHeight();
                        int barHeight = (this.visibleRows * this.rowHeight) - (FormCanvas.scrollDownImage.getHeight() << 1);
                        graphics2D.setColor(this.colorScroll);
                        graphics2D.fillRect(barX, barTop, barWidth, barHeight);
                        graphics2D.setColor(this.colorSeparator);
                        graphics2D.drawRect(barX, barTop, barWidth, barHeight);
                        // Thumb length is 1000 / itemCount, capped to two thirds of the track and
                        // floored at 7. E.g. 50 items give 20, and 200 items give 5, which is
                        // raised to 7.
                        int thumbSize = 1000 / this.itemCount;
                        if (thumbSize > barHeight) {
                            thumbSize = barHeight - (barHeight / 3);
                        } else if (thumbSize < 7) {
                            thumbSize = 7;
                        }
                        this.thumbHeight = thumbSize;
                        int thumbY;
                        if (this.scrollPosition >= this.itemCount) {
                            thumbY = (barTop + barHeight) - thumbSize;
                        } else {
                            // Proportional placement. E.g. with barHeight 40, an arrow height of
                            // 8, thumb 20 and 50 items, the travel is 40 - 8 + 8 - 20 = 20.
                            // Position 25 then gives barTop + 10, and position 49 gives barTop +
                            // 19.
                            thumbY = barTop + (position * ((barHeight - 8) + FormCanvas.scrollDownImage.getHeight() - thumbSize)) / this.itemCount;
                        }
                        // These values are stored for pointer hit-testing.
                        this.thumbTop = thumbY;
                        graphics2D.fillRect(barX, thumbY, barWidth, thumbSize);
                        graphics2D.setColor(this.colorScroll);
                        if (barWidth > 3) {
                            graphics2D.drawRect(barX + 1, thumbY + 1, barWidth - 2, thumbSize - 3);
                        }
                        graphics2D.drawImage(FormCanvas.menuIcon, barX, barTop - FormCanvas.scrollDownImage.getHeight(), 20);
                        graphics2D.drawImage(FormCanvas.scrollDownImage, barX, barTop + barHeight, 20);
                    }
                }
            } catch (Exception e) {
                System.out.println("");
                e.printStackTrace();
            }
        }
    }

    protected final void onKeyPressed(int keyCode) {
        if (!this.oneItem) {
            // Game actions 1 and 6 are Canvas.UP and Canvas.DOWN; moving up from the first item
            // wraps to the last, and moving down from the last wraps to the first.
            int action = FormCanvas.instance.getGameAction(keyCode);
            switch (action) {
                case 1:
                    if (this.focusedIndex > 0) {
                        // The window scrolls up once focus comes within two rows of its top. E.g.
                        // with window 2..5 and focus 3, focus becomes 2 and the window becomes
                        // 1..4.
                        if (this.focusedIndex < this.topIndex + 2 && this.topIndex > 0) {
                            this.topIndex--;
                            this.bottomIndex--;
                        }
                        this.focusedIndex--;
                    } else {
                        this.bottomIndex = this.itemCount;
                        this.topIndex = this.itemCount - this.visibleRows;
                        this.focusedIndex = this.itemCount - 1;
                    }
                    this.scrollPosition = this.focusedIndex;
                    return;
                case 6:
                    if (this.focusedIndex < this.itemCount - 1) {
                        this.focusedIndex++;
                    } else {
                        this.topIndex = 0;
                        this.bottomIndex = this.visibleRows;
                        this.focusedIndex = 0;
                    }
                    // One row of look-ahead is kept below focus. E.g. with 5 items and window
                    // 0..3, focus moving to 2 shifts the window to 1..4. Focus on 4, the last
                    // item, does not shift it past the end.
                    if (this.visibleRows < this.itemCount && this.focusedIndex >= this.bottomIndex - 1 && this.focusedIndex < this.itemCount - 1) {
                        this.topIndex++;
                        this.bottomIndex++;
                    }
                    this.scrollPosition = this.focusedIndex;
                    return;
            }
        }
    }

    protected final void onKeyReleased(int keyCode) {
    }

    protected final void onKeyRepeated(int keyCode) {
        // A dirty control ignores held keys as well as single-item ones.
        if (this.oneItem || this.dirty) {
            return;
        }
        int action = FormCanvas.instance.getGameAction(keyCode);
        // Game action 8 is Canvas.FIRE. A select key closes an open list by committing the focused
        // row, or opens a closed one with its window re-centred on the chosen item.
        if (keyCode == 13 || action == 8 || keyCode == VContainer.negativePadding) {
            if (this.focusable) {
                selectIndex(this.focusedIndex);
                this.focusable = false;
            } else {
                this.focusable = true;
                selectIndex(this.chosenIndex);
            }
            // The key is passed on to the canvas after the control has handled it.
            FormCanvas.instance.sendKey(keyCode);
            this.screen.repaint();
            return;
        }
        switch (action) {
            case 1:
                moveUp();
                this.screen.repaint();
                break;
            case 6:
                moveDown();
                this.screen.repaint();
                break;
        }
        FormCanvas.instance.sendKey(keyCode);
    }

    /**
     * Reuses the existing title wrap rather than wrapping again, so only a later update() reflects
     * new text widths.
     */
    protected final void onSizeChanged(int x, int y) {
        this.marginLeft = x;
        this.marginTop = y;
        if (this.wrappedTitleLines != null) {
            this.itemHeight = (this.rowHeight * (this.wrappedTitleLines.size() + 1)) + 2;
        } else if (this.title != null) {
            this.itemHeight = (this.rowHeight << 1) + 2;
        } else {
            this.itemHeight = this.rowHeight + 2;
        }
        this.buttonHeight = this.itemHeight + this.marginTop;
        this.running = true;
    }

    public final boolean isTouchable() {
        return this.focusable;
    }

    public final void collapse() {
        this.focusable = false;
    }

    /**
     * Puts the chosen item at the window top, unless that would run past the end. E.g. with 10
     * items and 3 rows, index 5 gives window 5..8, and index 8 pins it to 7..10.
     */
    public final void selectIndex(int index) {
        this.chosenIndex = index;
        if (this.chosenIndex > this.itemCount - this.visibleRows) {
            this.bottomIndex = this.itemCount;
            this.topIndex = this.itemCount - this.visibleRows;
        } else {
            this.topIndex = this.chosenIndex;
            this.bottomIndex = this.chosenIndex + this.visibleRows;
        }
        this.focusedIndex = this.chosenIndex;
        this.scrollPosition = this.focusedIndex;
    }

    /**
     * True only for fewer than two items.
     */
    public final boolean isScrollable() {
        return this.oneItem;
    }

    public final int getSelectedIndex() {
        return this.chosenIndex;
    }

    public final String getSelectedItem() {
        // Throws after destroy, because the items array is dropped there.
        return this.items[this.chosenIndex];
    }

    public final String getFocusedItem() {
        return this.items[this.focusedIndex];
    }

    public final int getFocusedIndex() {
        return this.focusedIndex;
    }

    public final boolean onPointerPressed(int x, int y) {
        if (this.oneItem) {
            return false;
        }
        int iRowY;
        // The box row sits below the title, and the list starts one row below the box.
        if (this.wrappedTitleLines != null) {
            iRowY = this.marginTop + (this.rowHeight * this.wrappedTitleLines.size());
        } else if (this.title != null) {
            iRowY = this.marginTop + this.rowHeight;
        } else {
            iRowY = this.marginTop;
        }
        int iContainerY = iRowY + this.rowHeight;
        // A tap on the box toggles the list: it opens on the chosen item, or it commits the
        // focused row and closes.
        if (hitTest(this.marginLeft, iRowY, this.width, this.rowHeight, x, y)) {
            if (!this.focusable) {
                this.focusable = true;
                selectIndex(this.chosenIndex);
            } else {
                selectIndex(this.focusedIndex);
                this.focusable = false;
            }
        } else if (hitTest(this.marginLeft, iContainerY, this.width - (FormCanvas.scrollDownImage.getWidth() + 2), this.rowHeight * this.visibleRows, x, y)) {
            int row = 0;
            while (true) {
                if (row >= this.visibleRows) {
                    break;
                } else if (y > iContainerY + (this.rowHeight * row) && y < iContainerY + (this.rowHeight * (row + 1))) {
                    this.focusedIndex = row;
                    if (this.topIndex > 0) {
                        // The result is always row + topIndex, since adding topIndex when it is 0
                        // changes nothing.
                        this.focusedIndex = row + this.topIndex;
                    }
                    this.scrollPosition = this.focusedIndex;
                    // the first tap focuses a row, a second tap on it selects it
                    if (this.lastTappedIndex != this.focusedIndex) {
                        this.lastTappedIndex = this.focusedIndex;
                        break;
                    } else {
                        selectIndex(this.focusedIndex);
                        this.focusable = false;
                        break;
                    }
                } else {
                    row++;
                }
            }
        } else if (hitTest(this.marginLeft + this.width + (-this.scrollBarWidth), iContainerY, this.scrollBarWidth, this.rowHeight * this.visibleRows, x, y)) {
            int right = this.marginLeft + this.width;
            int titleBottom = this.marginTop;
            if (this.wrappedTitleLines != null) {
                titleBottom += this.rowHeight * this.wrappedTitleLines.size();
            } else if (this.title != null) {
                titleBottom += this.rowHeight;
            }
            int listTop = titleBottom + this.rowHeight;
            // A tap on the up arrow or above the thumb moves up; a tap on the down arrow or below
            // the thumb moves down; a tap on the thumb does nothing. These branches return before
            // setViewOffset.
            if (!hitTest((right - FormCanvas.menuIcon.getWidth()) - 2, listTop + 2, FormCanvas.menuIcon.getWidth(), FormCanvas.menuIcon.getHeight(), x, y) && y >= this.thumbTop) {
                if (!hitTest((right - FormCanvas.scrollDownImage.getWidth()) - 2, ((listTop + (this.rowHeight * this.visibleRows)) - 2) - FormCanvas.scrollDownImage.getHeight(), FormCanvas.scrollDownImage.getWidth(), FormCanvas.scrollDownImage.getHeight(), x, y) && y <= this.thumbTop + this.thumbHeight) {
                    return false;
                }
                moveDown();
                return false;
            }
            moveUp();
            return false;
        } else {
            // A tap outside the whole control closes the list without changing the choice.
            this.focusable = false;
        }
        FormCanvas.instance.setViewOffset(x, y);
        return false;
    }

    public final void onPointerReleased(int x, int y) {
        if (this.wrappedTitleLines != null) {
            this.wrappedTitleLines.size();
        }
        FormCanvas.menuIcon.getHeight();
        // Only releases inside the scroll-bar column count as drags. A release on the thumb that
        // is lower than the previous one sends key code -2, and a higher one sends -1, both
        // through onKeyRepeated.
        if (x > (this.marginLeft + this.width) - (this.scrollBarWidth + 2) && x < (this.marginLeft + this.width) - 2) {
            if (y > this.thumbTop && y < this.thumbTop + this.thumbHeight) {
                if (y > this.lastDragY) {
                    onKeyRepeated(-2);
                } else if (y < this.lastDragY) {
                    onKeyRepeated(-1);
                }
            }
            this.lastDragY = y;
        }
    }

    /**
     * Edges are exclusive. E.g. for x 10 and width 20, only touch x 11 to 29 hits.
     */
    private static boolean hitTest(int iCompX, int iCompY, int iCompWidth, int iCompHeight, int iTouchX, int iTouchY) {
        if (iTouchX <= iCompX || iTouchX >= iCompX + iCompWidth || iTouchY <= iCompY || iTouchY >= iCompY + iCompHeight) {
            return false;
        }
        return true;
    }

    private void moveUp() {
        if (this.focusedIndex > 0) {
            if (this.focusedIndex < this.topIndex + 2 && this.topIndex > 0) {
                this.topIndex--;
                this.bottomIndex--;
            }
            this.focusedIndex--;
        } else {
            this.bottomIndex = this.itemCount;
            this.topIndex = this.itemCount - this.visibleRows;
            this.focusedIndex = this.itemCount - 1;
        }
        this.scrollPosition = this.focusedIndex;
    }

    /**
     * Same movement as the down key, including wrap-around and look-ahead scrolling.
     */
    private void moveDown() {
        if (this.focusedIndex < this.itemCount - 1) {
            this.focusedIndex++;
        } else {
            this.topIndex = 0;
            this.bottomIndex = this.visibleRows;
            this.focusedIndex = 0;
        }
        this.scrollPosition = this.focusedIndex;
        if (this.visibleRows < this.itemCount && this.focusedIndex >= this.bottomIndex - 1 && this.focusedIndex < this.itemCount - 1) {
            this.topIndex++;
            this.bottomIndex++;
        }
    }

    /**
     * After this, paint is skipped because the control is hidden, but getters that read items
     * throw.
     */
    public final void destroy() {
        this.hidden = true;
        this.items = null;
        this.title = null;
        this.wrappedTitleLines = null;
        this.icons = null;
    }
}
