/*
 * Flattens a tree of nodes into a list of rows and paints part of it with an expanded selection, a
 * scroll bar and an empty-list message, and reacts to keys and pointer presses. Each paint
 * rebuilds the visible rows from the root nodes, then draws rows from topIndex downward. Ordinary
 * rows are one row high, while the selected row grows to as many rows as its wrapped text and hint
 * need. The fields topIndex, cursorOffset, selectedRow, lastIndex, atTop and atBottom are shared
 * by painting, scrollStep and the pointer handlers. The handlers only move these indices, and
 * lastIndex, atTop and atBottom are refreshed by the next paint, so scrolling decisions rely on
 * the previous paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A scrollable list of tree nodes with expandable children, a selection cursor and a scroll bar.
 */
public class TreeView extends UiComponent {
    /**
     * The top-level nodes passed to setItems, kept by reference. resetLists replaces it with an
     * empty vector and destroy sets it to null.
     */
    private Vector rootItems;
    /**
     * Shared by every instance. When non-null, drawSelectedItem stretches it to the selected row's
     * height and tiles it as the selection background instead of filling a rectangle.
     */
    private static javax.microedition.lcdui.Image highlightImage;
    /**
     * Flattened rows rebuilt by buildVisible on each paint. The selected row is at index topIndex
     * + cursorOffset.
     */
    private Vector visibleItems;
    /**
     * Index in visibleItems of the first row drawn.
     */
    private int topIndex;
    /**
     * Index of the last row that fitted on the last paint or locateItem call. scrollStep compares
     * the cursor against it to decide whether to move the window instead of the cursor.
     */
    private int lastIndex;
    /**
     * Cap on the number of lines the selected item may use for its text and hint. paint2 lowers it
     * by 2 while it exceeds maxVisibleRows and keeps it at least 1.
     */
    private int maxLines;
    /**
     * Set by updateLayout to itemHeight / rowHeight2.
     */
    private int maxVisibleRows;
    private int padding2;
    /**
     * Height of one row. It starts at lineHeight + padding2 and only grows, because
     * updateRowHeight raises it to the tallest font or icon of any node it sees.
     */
    private int rowHeight2;
    /**
     * Row of the selection relative to topIndex, counted in items.
     */
    private int cursorOffset;
    private boolean showHidden;
    /**
     * Set true by scrollToEnd and recomputed at the end of paint2 while active. scrollDown returns
     * it.
     */
    private boolean atBottom;
    /**
     * Set true by resetScroll and recomputed at the end of paint2 while active. scrollUp returns
     * it.
     */
    private boolean atTop;
    /**
     * Space, separatorText, space. It is placed in front of each hint.
     */
    private String separator;
    protected int scrollBarWidth;
    private boolean centerText = true;
    private boolean isDirty = false;
    /**
     * Divisor applied to the row height in scrollToEnd and to maxVisibleRows in pointer scrolling.
     */
    private int rowStep = 1;
    private int contentWidth;
    /**
     * Row count the scroll bar is sized against. paint2 sets it each time to the visible count
     * with the selection counted as its padding rows. drawScrollBar divides by it.
     */
    private int totalRows = 1000;
    /**
     * Decided on each paint. When set, updateLayout narrows contentWidth by scrollBarWidth + 2.
     */
    boolean hasScrollBar;
    protected boolean autoResize = true;
    private String separatorText = "-";
    private Font font2 = font;
    private int iconX = 1;
    private String emptyMessage = " List is Empty ";
    /**
     * Fixed-point scale for the thumb step per row in drawScrollBar.
     */
    private int scrollUnits = 1000;
    /**
     * Fraction of a pixel step carried from one paint to the next until it reaches scrollUnits.
     */
    private int scrollRemainder = 0;
    /**
     * Last whole-pixel thumb step. It is reused when the current step rounds down to zero.
     */
    private int lastThumbStep;
    /**
     * Cursor row used for the thumb position and for pointer scrolling. Key scrolling keeps it
     * equal to cursorOffset, and pointer scrolling moves it on its own.
     */
    private int selectedRow;
    /**
     * Recorded by drawScrollBar so that the pointer handlers can tell whether a press landed
     * above, on or below the thumb.
     */
    private int thumbHeight;
    private Image scrollUpImage;
    private Image scrollDownImage;
    /**
     * Set by the pointer handlers and cleared at the end of every paint. While it is set,
     * scrollStep moves the window and selectedRow instead of the cursor.
     */
    private boolean pointerActive;
    /**
     * Set by pointer events and cleared by onKeyRepeated. While it is set, paint2 does not scroll
     * an expanded selection into view.
     */
    public boolean pointerMoved;
    /**
     * y of the last press or release. onPointerReleased compares against it to pick the scroll
     * direction.
     */
    private int lastPointerY;
    /**
     * Top of the thumb as drawn on the last paint.
     */
    private int thumbY;

    /**
     * Sets the default state: a row height from the inherited line height plus a padding of 1,
     * bounds that fill the screen below marginTop, a maximum of 4 lines for the selection, and the
     * scroll arrows. updateBounds runs before updateLayout because contentWidth and maxVisibleRows
     * are derived from width and itemHeight.
     */
    public TreeView() {
        this.state = 10;
        pointerActive = false;
        this.visibleItems = new Vector();
        this.showHidden = false;
        this.centerText = true;
        this.padding2 = 1;
        this.rowHeight2 = this.lineHeight + this.padding2;
        updateBounds();
        this.maxLines = 4;
        StringBuffer s = new StringBuffer();
        s.append(FormCanvas.SPACE);
        s.append(this.separatorText);
        s.append(FormCanvas.SPACE);
        this.separator = s.toString();
        // A provisional bar width so that updateLayout has a value. It is replaced by the arrow
        // image width once the images exist.
        this.scrollBarWidth = width / 35;
        updateLayout();
        this.cursorOffset = 0;
        this.selectedRow = 0;
        scrollUpImage = Icons.scrollIcon;
        // The down arrow is the up arrow rotated by 180 degrees, so both have the same size.
        // Icons.scrollIcon must already be loaded or this line throws.
        scrollDownImage = Image.createImage(scrollUpImage, 0, 0, scrollUpImage.getWidth(),
                scrollUpImage.getHeight(), Sprite.TRANS_ROT180);
        this.scrollBarWidth = scrollUpImage.getWidth();
    }

    public final int getRowHeight() {
        // The value can grow after construction whenever buildVisible meets a taller font or icon.
        return this.rowHeight2;
    }

    void updateBounds() {
        // The view runs from marginTop to the bottom of the screen and is inset by marginLeft on
        // both sides. buttonHeight adds marginTop back, so it equals the screen height. For
        // example, a screenHeight of 320 and a marginTop of 20 give an itemHeight of 300 and a
        // buttonHeight of 320.
        this.itemHeight = FormCanvas.screenHeight - this.marginTop;
        this.width = FormCanvas.screenWidth - (2 * this.marginLeft);
        this.buttonHeight = this.itemHeight + this.marginTop;
    }

    public final void setShowHidden(boolean showHidden) {
        // Takes effect at the next buildVisible, which runs on the next paint or setItems.
        this.showHidden = showHidden;
    }

    final void updateLayout() {
        // For example, a width of 240 and a scrollBarWidth of 6 give a contentWidth of 232 with
        // the bar and 238 without it.
        if (hasScrollBar) {
            contentWidth = width - scrollBarWidth - 2;
        } else {
            contentWidth = width - 2;
        }
        // Integer division drops a partly visible row. An itemHeight of 300 and a rowHeight2 of 20
        // give 15 rows.
        maxVisibleRows = itemHeight / rowHeight2;
    }

    public final void setItems(Vector items) {
        // A null or empty list stores fresh empty vectors instead, so isEmpty becomes true and
        // paint shows the empty message.
        if (items == null) {
            this.resetLists();
            return;
        } else if (items.size() <= 0) {
            this.resetLists();
            return;
        }
        // The vector is kept, not copied. paint flattens it again, so later changes to the nodes
        // show on the next paint.
        this.rootItems = items;
        buildVisible(this.rootItems);

    }

    public final Vector getRootItems() {
        // Empty but not null after resetLists, and null after destroy.
        return rootItems;
    }

    public final boolean isEmpty() {
        // A null list and an empty list both count as empty.
        if (this.rootItems == null || this.rootItems.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Nodes marked selected are left out unless showHidden is set. A node's children are listed
     * right after it, recursively, only when its open flag is true.
     */
    private synchronized void buildVisible(Vector items) {
        // Each call starts from a new empty row list, so rows of collapsed or removed nodes drop
        // out. Top-level nodes are added in order, each followed depth-first by its open
        // descendants.
        int i;
        TreeNode v;
        this.visibleItems = null;
        this.visibleItems = new Vector();
        if (items == null) {
            return;
        }
        for (i = 0; i < items.size(); i++) {
            v = (TreeNode) items.elementAt(i);
            if (!v.selected || this.showHidden) {
                this.visibleItems.addElement(v);
                // Every node that is shown may raise the shared row height.
                updateRowHeight(v);
                if (v.hasChildren && v.open) {
                    if (v.open) {
                        addVisibleChildren(v.children);
                    }
                }
            }
        }
    }

    /**
     * Puts the cursor on the last visible item and, when the list is longer than the view, moves
     * topIndex so that the item's expanded padding rows still fit. A pointer press on the last row
     * calls it.
     */
    final void scrollToEnd() {
        try {
            // The value maxVisible is how many rows fit in the view. For example, with itemHeight
            // 200, rowHeight2 20, rowStep 1 and a 15-item list whose last node spans 2 rows,
            // maxVisible is 10, cursorOffset is 8 and topIndex is 6.
            int maxVisible = itemHeight / (rowHeight2 * rowStep);
            // When the whole list fits, topIndex stays unchanged and only the cursor moves to the
            // last item.
            if (this.visibleItems.size() > maxVisible) {
                lastIndex = this.visibleItems.size() - 1;
                TreeNode node = (TreeNode) (this.visibleItems.elementAt(lastIndex));
                // padding is the number of lines the last node used when it was last drawn as the
                // selection, so the window is shifted up to leave room for all of them.
                this.cursorOffset = maxVisible - node.padding;
                this.topIndex = (this.visibleItems.size() - 1 - (maxVisible - node.padding));
            } else {
                this.cursorOffset = this.visibleItems.size() - 1;
            }
            // Keeps the thumb row in step with the cursor.
            selectedRow = cursorOffset;
            // scrollDown reports the bottom at once, before the next paint recomputes the flags.
            atBottom = true;
            atTop = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addVisibleChildren(Vector items) {
        // A null or empty child list adds nothing. Each level uses the same filter as
        // buildVisible, and recursion follows only open branches.
        if (items == null)
            return;
        else if (items.size() == 0) {
            return;
        }
        TreeNode v01;
        for (int i = 0; i < items.size(); i++) {
            v01 = (TreeNode) items.elementAt(i);
            if (!v01.selected || this.showHidden) {
                this.visibleItems.addElement(v01);
                updateRowHeight(v01);
                if (v01.hasChildren && v01.open) {
                    addVisibleChildren(v01.children);
                }
            }
        }
    }

    /**
     * Paints the specified graphics object for this view.
     *
     * @param g
     */
    public void paint(Graphics g) {
        // A hidden view draws nothing, which is what keeps a destroyed view from being painted.
        if (hidden) {
            return;
        }
        if (this.isEmpty()) {
            // An empty view draws only the empty message, wrapped to the width minus 10, in the
            // disabled colour at the top-left, with no frame or scroll bar.
            g.setFont(font2);
            g.setColor(UiComponent.colorDisabledText);
            Vector lines = wrapText(emptyMessage, width - 10, 0, g.getFont());
            drawLines(g, lines, 0, this.marginLeft + 2, this.marginTop, g.getFont(), g.getColor(), g.getFont().getHeight());
        } else {

            g.setColor(colorPrompt);
            // A locked view keeps whatever is behind it and gets only the border.
            if (!isLocked()) {
                g.fillRect(this.marginLeft, this.marginTop, width, itemHeight);
            }
            g.setColor(colorBorder);
            g.drawRect(this.marginLeft, this.marginTop, width, itemHeight);
            paint2(g);
        }
        // Clearing this after each paint limits pointer-style scrolling to the events between two
        // paints. Key scrolling after a paint moves the cursor again.
        pointerActive = false;
    }

    private void updateRowHeight(TreeNode item) {
        // Takes the largest of the normal font, focus font, icon and highlight icon heights, each
        // plus padding2, and never lowers rowHeight2. For example, fonts of 14 and 16 and an icon
        // of 18 with a padding of 1 raise the row height to at least 19.
        int rh = 0;
        rh = item.font.getHeight() + padding2;
        if (rh > rowHeight2) {
            rowHeight2 = rh;
        }
        rh = item.focusFont.getHeight() + padding2;
        if (rh > rowHeight2) {
            rowHeight2 = rh;
        }

        if (item.icon != null) {
            rh = item.icon.getHeight() + padding2;
            if (rh > rowHeight2) {
                rowHeight2 = rh;
            }
        }

        if (item.highlightIcon != null) {
            rh = item.highlightIcon.getHeight() + padding2;
            if (rh > rowHeight2) {
                rowHeight2 = rh;
            }
        }
    }

    private void paint2(Graphics g) {
        // Recomputes layout and rows, decides on the scroll bar, then draws rows from topIndex
        // until the next one would pass the bottom. The selected row is drawn expanded, and the
        // top and bottom flags are updated at the end.
        try {
            updateLayout();
            // maxLines drops by 2 on each paint while it exceeds the rows that fit. With maxLines
            // 4 and 3 visible rows it becomes 2.
            if (this.maxLines > this.maxVisibleRows) {
                this.maxLines -= 2;
            }
            if (this.maxLines < 1) {
                this.maxLines = 1;
            }
            if (this.isEmpty()) {
                return;
            } else {
                // Rebuilding on every paint makes toggled and removed nodes show without any other
                // call.
                buildVisible(this.rootItems);
                // Draws in black until the row painters set their own colours.
                g.setGrayScale(0);
                boolean originalSBState = hasScrollBar;
                int max11 = maxVisibleRows;
                // The selection counts as its padding rows. For example, 12 visible items with a
                // selection of padding 3 give totalRows 14.
                if (this.getSelectedItem() != null) {
                    this.totalRows = visibleItems.size() - 1 + getSelectedItem().padding;
                } else {
                    this.totalRows = visibleItems.size();
                }
                hasScrollBar = (this.totalRows > max11);
                // a list that is scrolled away from the top always shows the scroll bar
                if (this.topIndex > 0) {
                    hasScrollBar = true;
                }
                // When the last drawn row was the end of the list, selectedRow is pinned to the
                // bottom row of the view so that the thumb reaches the end of the track.
                if (this.lastIndex >= this.visibleItems.size() - 1) {
                    if (this.lastIndex > 0 && this.selectedRow > 0) {
                        this.selectedRow = this.maxVisibleRows - 1;
                    }
                }
                // contentWidth depends on hasScrollBar, so it is recomputed when the decision
                // changed.
                if (originalSBState != hasScrollBar) {
                    updateLayout();
                }
                if (hasScrollBar) {
                    drawScrollBar(g, this.marginLeft + contentWidth + 2, this.marginTop, scrollBarWidth, itemHeight, topIndex, selectedRow);
                }
                int i;
                int pos;

                // Rows start one pixel inside the border.
                pos = this.marginTop + 1;
                if (this.visibleItems.size() == 0) {
                    return;
                }
                TreeNode selectedItem = this.getSelectedItem();
                TreeNode v03;
                int origpos;
                // Read once before the loop so that every row is compared against the same index.
                int selectedIndex = getSelectedIndex();
                for (i = this.topIndex; i < this.visibleItems.size(); i++) {
                    v03 = (TreeNode) this.visibleItems.elementAt(i);
                    origpos = pos;
                    // pos is advanced before the check, so a row is drawn only if its bottom fits
                    // inside the view. lastIndex then records the last row that fits.
                    pos += rowHeight2;
                    if (pos > itemHeight + this.marginTop) {
                        break;
                    }
                    this.lastIndex = i;
                    // Both the node and its index must match, so an equal node elsewhere in the
                    // list is drawn as a normal row.
                    if (selectedItem != null && v03.equals(selectedItem) && (i == selectedIndex)) {
                        // Bottom edge of the selection once it is expanded to its padding rows.
                        int maxY = origpos + (selectedItem.padding * rowHeight2);
                        if (!pointerMoved) {
                            // the expanded selection does not fit: scroll it into view
                            if (maxY > itemHeight + this.marginTop + 2) {
                                // maxlines is the highest row at which the selection can start and
                                // still show all of its padding rows. With an itemHeight of 200, a
                                // rowHeight2 of 20 and padding 3 it is 7, so a cursorOffset of 9
                                // moves topIndex down by 2 and sets cursorOffset to 7.
                                int maxlines = itemHeight / rowHeight2 - selectedItem.padding;
                                int diff2 = (cursorOffset - maxlines);
                                int diff3 = (selectedRow - maxlines);
                                if (diff2 > 0) {
                                    this.topIndex += diff2;
                                    // Refreshes lastIndex for the new topIndex before the canvas
                                    // paints again.
                                    this.locateItem(selectedItem, selectedIndex);
                                    this.cursorOffset = maxlines;
                                    // The whole canvas is painted at once with the new window.
                                    FormCanvas.instance.paint(g);
                                } else if (diff3 > 0) {
                                    this.topIndex += diff3;
                                    this.locateItem(selectedItem, selectedIndex);
                                    this.selectedRow = maxlines;
                                    // This branch moves only selectedRow, and the new window is
                                    // drawn on a later repaint.
                                    screen.repaint();
                                }

                                // Drawing stops here because the shifted window is drawn by the
                                // new paint.
                                break;
                            }
                        }
                        drawSelectedItem(g, origpos);
                        // Rows after the selection start below all of its padding rows.
                        pos = origpos + selectedItem.padding * rowHeight2;
                    } else {
                        drawItem(g, v03, origpos);
                    }
                }
                // The flags are only recomputed while active, so an inactive view keeps the values
                // from its last active paint or scroll call.
                if (this.isActive()) {
                    this.atTop = this.atBottom = false;
                    if (this.cursorOffset == 0 && this.topIndex == 0) {
                        this.atTop = true;
                    }
                    // atBottom needs the cursor on the last drawn row and that row to be the last
                    // item.
                    if (this.cursorOffset == this.lastIndex - this.topIndex
                            && this.lastIndex == this.visibleItems.size() - 1) {
                        this.atBottom = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawItem(Graphics g, TreeNode v, int pad) {
        // Draws one unselected row with its top at pad. It draws the highlight icon left of the
        // indent when the node is pressed and not marked, then the node icon at marginLeft +
        // level, then the marker, then the text in focusFont, and then the hint in font if the
        // text fits.
        try {
            int mTop = this.marginLeft;
            int widthOver = mTop;
            int x12 = 0;
            int x22;
            if (v.pressed && v.highlightIcon != null) {
                if (!v.marked) {
                    if (centerText) {
                        // With centerText the icon is centred in the row. A row of 20 and an icon
                        // of 12 give an offset of 4. Without it, a fixed offset of 2 is used.
                        x12 = rowHeight2 - v.highlightIcon.getHeight();
                        if (x12 > 0) {
                            x12 = x12 / 2;
                        } else {
                            x12 = 0;
                        }
                    } else {
                        x12 = 2;
                    }
                    // The highlight icon sits one pixel left of the indent. If that is not a
                    // positive x, it is drawn at iconX instead.
                    x22 = mTop + v.level - v.highlightIcon.getWidth() - 1;
                    if (x22 > 0) {
                        g.drawImage(v.highlightIcon, x22, pad + x12 + 1, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(v.highlightIcon, iconX, pad + x12 + 1, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            Image i2 = null;
            i2 = v.icon;

            // The condition reduces to the node having an icon, with or without children.
            if (v.hasChildren || (!v.hasChildren && i2 != null)) {
                if (i2 != null) {
                    x22 = rowHeight2 - i2.getHeight();
                    if (x22 > 0) {
                        x12 = x22 / 2;
                    } else {
                        x12 = 0;
                    }
                    g.drawImage(i2, mTop + v.level, pad + x12 + 1, Graphics.TOP | Graphics.LEFT);
                }
            }

            if (v.marked) {
                if (centerText) {
                    x22 = rowHeight2 - VContainer.iconCenter.getHeight();
                    if (x22 > 0) {
                        x12 = x22 / 2;
                    } else {
                        x12 = 0;
                    }
                } else {
                    x12 = 2;
                }
                // The marker is drawn 2 pixels left of the indent.
                g.drawImage(VContainer.iconCenter, mTop + v.level - VContainer.iconCenter.getWidth() - 2, pad + x12,
                        Graphics.TOP | Graphics.LEFT);
            }

            g.setFont(v.focusFont);
            x22 = this.padding2;
            // Text starts 4 pixels after the indent, and also after the icon when there is one.
            widthOver += v.level + 4;
            if ((v.hasChildren || !v.hasChildren) && i2 != null) {
                widthOver += i2.getWidth();
            }
            String text2 = v.text;
            // Measured on the full text, so the hint test below also uses the untruncated width.
            int strWidth = v.focusFont.stringWidth(text2);
            if (strWidth > contentWidth - widthOver) {
                text2 = truncateText(text2, contentWidth - widthOver, v.focusFont);
            }
            g.setColor(v.bgColor);
            // Anchored at the bottom, with the baseline at pad + padding2 + the font height.
            g.drawString(text2, widthOver, pad + x22 + v.focusFont.getHeight(), Graphics.BOTTOM | Graphics.LEFT);

            // the hint is only drawn when the text itself fits
            if (strWidth > contentWidth - widthOver) {
            } else if (v.hint == null) {
            } else {
                StringBuffer b = new StringBuffer();
                // An empty hint is treated like a missing one.
                if (v.hint.equals(FormCanvas.EMPTY_STRING)) {
                } else {
                    b.append(separator);
                    b.append(v.hint);
                    g.setFont(v.font);
                    g.setColor(v.textColor);
                    int max00 = v.font.stringWidth(b.toString());
                    // The hint, including the separator, is cut to the space left after the text.
                    if (max00 > contentWidth - widthOver - strWidth) {
                        b = truncateText(b, contentWidth - widthOver - strWidth, v.font);
                    }
                    g.drawString(b.toString(), widthOver + v.focusFont.stringWidth(text2),
                            pad + x22 + v.font.getHeight() + rowHeight2 / 4, Graphics.BOTTOM | Graphics.LEFT);
                }

            }
            // When needsRedraw is set, the canvas also paints its own content for this row.
            if (this.needsRedraw) {
                FormCanvas.instance.paintContent(g, mTop, pad, v, false, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Vector truncateList(Vector text, int maxLines) {
        // Keeps the first maxLines lines and replaces the last kept line with itself less three
        // characters plus an ellipsis. The vector is changed in place and also returned. For
        // example, five lines with maxLines 3 keep three lines, and "hello world" in the third
        // becomes "hello wo" followed by the ellipsis. A line of three characters or fewer keeps
        // its text and gains the ellipsis. maxLines must be at least 1.
        if (text.size() <= maxLines) {
            return text;
        }

        text.setSize(maxLines);

        StringBuffer last = new StringBuffer();

        last.append((String) text.elementAt(maxLines - 1));

        if (last.length() > 3) {
            last.setLength(last.length() - 3);
        }

        last.append(FormCanvas.ELLIPSIS);

        text.removeElementAt(maxLines - 1);
        text.insertElementAt(last.toString(), maxLines - 1);

        return text;
    }

    private static StringBuffer truncateText(StringBuffer text, int width, Font font) {
        try {
            // Estimates a character width as the mean of "W" and "i". If even one such width does
            // not fit, the result is just the ellipsis. Otherwise it reserves one estimate for the
            // ellipsis and cuts from an estimated length one character at a time until the text
            // fits. For example, a width of 100 and an estimate of 6 give cw 94 and a first cut to
            // 15 characters.
            int textWidth = font.stringWidth(text.toString());

            int ew = font.stringWidth("W");
            ew += font.stringWidth("i");
            ew = ew / 2;

            if (width < ew) {
                return new StringBuffer(FormCanvas.ELLIPSIS);
            }

            int cw = width - ew;
            int clen = cw / ew;

            if (textWidth > cw) {
                do {
                    try {
                        // setLength throws once clen drops below zero, which ends the loop.
                        text.setLength(clen);
                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        break;
                    }
                    clen--;
                    textWidth = font.stringWidth(text.toString());
                } while (textWidth > cw);

                // The ellipsis is added only when a cut was needed. A text that already fits is
                // returned unchanged.
                text.append(FormCanvas.ELLIPSIS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    private void drawSelectedItem(Graphics g, int pad) {
        // Draws the selection as a block of padding rows. It wraps the text, appends the hint,
        // counts the lines and stores that count in padding; if the count changed, it repaints the
        // whole canvas instead of drawing. After that come the background, the border, the icons,
        // the text lines and the hint lines, so a drawn selection always matches its stored
        // padding.
        int mTop = this.marginLeft;
        int widthOver = mTop;
        int lCount = 0, yOrigin = 0;
        TreeNode selectedItem;
        Vector text2 = new Vector();
        int max11 = 0;
        Vector hintLines = null;
        boolean hintWrapped = false;
        if (this.visibleItems.size() != 0) {
            selectedItem = getSelectedItem();
            // yOrigin and widthOver both start 4 pixels after the indent, and both also grow by
            // the icon width below. yOrigin is then used as the x of the text lines.
            yOrigin = widthOver = selectedItem.level + mTop;
            yOrigin += 4;
            widthOver += 4;

            // As in drawItem, this reduces to the node having an icon.
            if ((selectedItem.hasChildren || !selectedItem.hasChildren
                    || (selectedItem.hasChildren && selectedItem.open)) && selectedItem.icon != null) {
                widthOver += selectedItem.icon.getWidth();
                yOrigin += selectedItem.icon.getWidth();
            }

            /**
             * Check for wrapping
             */
            if (selectedItem.focusFont.stringWidth(selectedItem.text) > contentWidth - yOrigin) {
                // Text is wrapped only when it is wider than the space after the indent and icon.
                text2 = wrapText(selectedItem.text, contentWidth - widthOver, 0, selectedItem.focusFont);
            } else {
                text2.addElement(selectedItem.text);
            }

            if (text2.size() > this.maxLines) {
                text2 = truncateList(text2, this.maxLines);
            }

            lCount = text2.size();
            // An empty wrap result falls back to the whole text as one line.
            if (text2.size() == 0) {
                text2.addElement(selectedItem.text);
                lCount = text2.size();
            }
            // max11 is the width of the last text line plus 2, and it is used as the x offset
            // where the hint starts.
            max11 = selectedItem.focusFont.stringWidth((String) text2.elementAt(lCount - 1)) + 2;

            if (selectedItem.hint == null) {
            } else if (selectedItem.hint.equals(FormCanvas.EMPTY_STRING)) {

            } else {
                // the hint continues on the last text line when there is room for it
                if (max11 < contentWidth - widthOver - 10 && max11 > 0) {
                    lCount--;
                } else {
                    max11 = 2;
                }

                // Lines left for the hint within maxLines.
                int maxWrappedLines = this.maxLines - lCount;

                hintWrapped = true;
                String bText = selectedItem.hint;
                bText.indexOf(FormCanvas.SPACE);

                StringBuffer b = new StringBuffer();
                b.append(separator);
                b.append(selectedItem.hint);
                bText = b.toString();

                // The first hint line is wrapped starting at the max11 offset.
                hintLines = wrapText(bText, contentWidth - widthOver, max11,
                        selectedItem.font);

                if (hintLines == null) {
                    hintLines = new Vector();
                    hintLines.addElement(bText);

                    lCount = lCount + 1;
                } else if (hintLines.size() == 0) {
                    hintLines.addElement(bText);

                    lCount = lCount + 1;
                } else {
                    lCount = lCount + hintLines.size();
                    // The total is capped at maxLines, and the hint lines are truncated to what is
                    // left or removed entirely.
                    if (lCount > this.maxLines) {
                        lCount = this.maxLines;
                        if (maxWrappedLines > 0) {
                            truncateList(hintLines, maxWrappedLines);
                        } else {
                            hintLines.removeAllElements();
                        }
                    }
                }
            }

            // a changed line count needs a full repaint with the new row height
            if (selectedItem.padding != lCount) {
                selectedItem.padding = lCount;
                FormCanvas.instance.paint(g);
                return;
            }
            if (this.isActive()) {
                if (highlightImage != null) {

                    // The image is resized to 1 pixel wide and as tall as the selection block,
                    // then drawn repeatedly across the row.
                    highlightImage = FormCanvas.resizeImage(highlightImage, 1, selectedItem.padding * rowHeight2 + 1);

                    for (int i = mTop; i <= contentWidth; i++) {
                        g.drawImage(highlightImage, i * highlightImage.getWidth(), pad + selectedItem.padding * rowHeight2 + 1, Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else {
                    g.setColor(UiComponent.colorSelectedText);

                    // The fill is padding rows tall plus one pixel. When inactive, the textColor
                    // fill below is used instead.
                    g.fillRect(mTop, pad, contentWidth, selectedItem.padding * rowHeight2 + 1);
                }
            } else {
                g.setColor(selectedItem.textColor);

                g.fillRect(mTop, pad, contentWidth, selectedItem.padding * rowHeight2 + 1);
            }
            if (this.isActive()) {
                g.setColor(UiComponent.colorHover);

                g.drawRect(mTop, pad, contentWidth, selectedItem.padding * rowHeight2 + 1);
            }

            Image icon = null;
            icon = selectedItem.icon;
            int x2 = 0;
            if (selectedItem.hasChildren || (!selectedItem.hasChildren || (selectedItem.hasChildren && selectedItem.open))) {
                if (icon != null) {
                    x2 = rowHeight2 - icon.getHeight();
                    if (x2 > 0) {
                        x2 = x2 / 2;
                    } else {
                        x2 = 0;
                    }
                    g.drawImage(icon, mTop + selectedItem.level, pad + x2 + 1, Graphics.TOP
                            | Graphics.LEFT);
                }
            }

            if (selectedItem.marked) {
                if (centerText) {
                    x2 = rowHeight2 - VContainer.iconCenter.getHeight();
                    if (x2 > 0) {
                        x2 = x2 / 2;
                    } else {
                        x2 = 0;
                    }
                } else {
                    x2 = 2;
                }
                g.drawImage(VContainer.iconCenter, mTop + selectedItem.level - VContainer.iconCenter.getWidth() - 2, pad + x2,
                        Graphics.TOP | Graphics.LEFT);
            }

            if (selectedItem.pressed && selectedItem.highlightIcon != null) {
                if (!selectedItem.marked) {
                    if (centerText) {
                        x2 = rowHeight2 - selectedItem.highlightIcon.getHeight();
                        if (x2 > 0) {
                            x2 = x2 / 2;
                        } else {
                            x2 = 0;
                        }
                    } else {
                        x2 = 2;
                    }
                    int widthOver2 = mTop + selectedItem.level - selectedItem.highlightIcon.getWidth() - 1;
                    if (widthOver2 > 0) {
                        g.drawImage(selectedItem.highlightIcon, widthOver2, pad + x2 + 1, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(selectedItem.highlightIcon, iconX, pad + x2 + 1, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            /**
             * adjust the position to draw the text for padding height
             */
            int textPad = pad + this.padding2;

            if (this.isActive()) {
                drawLinesSpaced(g, text2, 0, yOrigin, textPad,
                        selectedItem.focusFont, UiComponent.colorCaret,
                        selectedItem.focusFont.getHeight(), rowHeight2);
            } else {
                drawLinesSpaced(g, text2, 0, yOrigin, textPad,
                        selectedItem.focusFont, selectedItem.bgColor,
                        selectedItem.focusFont.getHeight(), rowHeight2);
            }
            // textPad moves below the drawn text lines so that the hint follows them.
            textPad = textPad + (rowHeight2 * text2.size());

            /**
             * Add the hint string (if any)
             */
            if (selectedItem.hint != null) {
                if (hintWrapped) {
                    // a hint that starts on the last text line is drawn one row higher
                    if (max11 > 2) {
                        textPad = textPad - rowHeight2;
                    }
                    if (this.isActive()) {
                        this.drawLinesSpaced(g, hintLines,
                                max11, yOrigin, textPad,
                                selectedItem.font, UiComponent.colorCaret,
                                selectedItem.font.getHeight(), rowHeight2);
                    } else {
                        this.drawLinesSpaced(g, hintLines,
                                max11, yOrigin, textPad, selectedItem.font,
                                selectedItem.bgColor, selectedItem.font.getHeight(), rowHeight2);
                    }
                }
            }

            // The canvas paints its own content for the selected row as well when needsRedraw is
            // set.
            if (this.needsRedraw) {
                FormCanvas.instance.paintContent(g, mTop, pad, selectedItem, false, this);
            }
        }
    }

    /**
     * Recomputes the last visible index from the current top index.
     */
    private void locateItem(TreeNode selectedItem, int selectedIndex) {
        // Walks the rows from topIndex like paint2 does, but starts at marginTop and lets rows end
        // up to 2 pixels past the bottom. The selection counts as its padding rows, and the walk
        // stops at the first row or selection block that does not fit.
        int pos = this.marginTop;
        for (int i = this.topIndex; i < this.visibleItems.size(); i++) {
            TreeNode v03 = (TreeNode) this.visibleItems.elementAt(i);
            // The fit test comes before lastIndex is set, so lastIndex stays on the last row that
            // fits.
            if (pos + rowHeight2 > itemHeight + this.marginTop + 2) {
                break;
            }
            this.lastIndex = i;
            if (v03.equals(selectedItem) && (i == selectedIndex)) {
                int maxY = pos + (selectedItem.padding * rowHeight2);
                if (maxY > itemHeight + this.marginTop + 2) {
                    break;
                } else {
                    pos += selectedItem.padding * rowHeight2;
                }
            } else {
                pos += rowHeight2;
            }
        }
    }

    /**
     * Moves the selection up by one item.
     *
     * @return true if there is no selected item or the top of the list is reached, false otherwise.
     */
    public final boolean scrollUp() {
        // With no selection, which includes an inactive or empty view, it reports being at the
        // top.
        if (this.getSelectedItem() == null) {
            return true;
        }
        scrollStep(true);
        // atTop is not changed by scrollStep, so this is the value from the last paint,
        // scrollToEnd or resetScroll.
        return this.atTop;
    }

    /**
     * Moves the selection down by one item.
     *
     * @return true if there is no selected item or the bottom of the list is reached, false otherwise.
     */
    public final boolean scrollDown() {
        if (this.getSelectedItem() == null) {
            return true;
        }
        scrollStep(false);
        // atBottom comes from the last paint or scrollToEnd, not from this step.
        return this.atBottom;
    }

    /**
     * Handles a key: scrolls, toggles the selected node on fire and forwards the key to the canvas.
     */
    public void onKeyRepeated(int keyCode) {
        int gameAction = 0;
        // Clearing pointerMoved lets paint2 scroll an expanded selection back into view after key
        // input.
        pointerMoved = false;
        gameAction = FormCanvas.instance.getGameAction(keyCode);
        if (gameAction == Canvas.UP) {
            scrollUp();
            FormCanvas.instance.sendKey(keyCode);
        } else if (gameAction == Canvas.DOWN) {
            scrollDown();
            FormCanvas.instance.sendKey(keyCode);
        } else if (gameAction == Canvas.FIRE || keyCode == 13 || -20 == keyCode || keyCode == VContainer.negativePadding) {
            if (this.getSelectedItem() == null) {
                return;
            }

            // Reads the row at topIndex + cursorOffset directly. The getSelectedItem call above
            // may already have pulled these indices back inside the list.
            TreeNode currentItem = (TreeNode) this.visibleItems.elementAt(this.topIndex + cursorOffset);

            if (currentItem.hasChildren) {
                // the node is only toggled when at least one child is not selected
                boolean scrolledOut = true;
                if (currentItem.children != null) {
                    for (int y = 0; y < currentItem.children.size(); y++) {
                        TreeNode subItem = (TreeNode) currentItem.children.elementAt(y);
                        if (!subItem.selected) {
                            scrolledOut = false;
                            break;
                        }
                    }
                }
                if (!scrolledOut) {
                    // toggleItem flips the open flag, and the next paint adds or removes the
                    // children.
                    toggleItem(currentItem);
                }
            }
            // The fire key is forwarded even when no toggle happened.
            FormCanvas.instance.sendKey(keyCode);
        } else if (keyCode == -8 || keyCode == -8 || keyCode == 8) {
            // These keys are only forwarded, with no scrolling.
            FormCanvas.instance.sendKey(keyCode);
        }
    }

    /**
     * Scrolls on up and down keys and forwards them to the canvas.
     */
    public void onKeyPressed(int keyCode) {
        // Unlike onKeyRepeated, this neither toggles on fire nor clears pointerMoved.
        int gameAction = FormCanvas.instance.getGameAction(keyCode);
        if (gameAction == Canvas.UP) {
            scrollUp();
            FormCanvas.instance.sendKey(keyCode);
        } else if (gameAction == Canvas.DOWN) {
            scrollDown();
            FormCanvas.instance.sendKey(keyCode);
        }
    }

    /**
     * Expands or collapses an expandable node that has children.
     *
     * @param v the node to toggle
     */
    public static void toggleItem(TreeNode v) {
        TreeNode v2 = v;
        // Only nodes that are both expandable and have children change. Others are left as they
        // are.
        if (v2.expandable) {
            if (v2.hasChildren) {
                v2.open = !v2.open;
                // The icon is refreshed after the flag flips so that it shows the new state.
                v2.updateIcon();
            }
        }
    }

    public final void resetScroll() {
        // Moves the cursor to the first item. lastIndex keeps its old value until the next paint.
        this.topIndex = 0;
        this.cursorOffset = 0;
        this.atBottom = false;
        this.atTop = true;
        this.selectedRow = 0;
    }

    /* BEGIN VISIBLE LOCATE METHODS */
    public final TreeNode findParent(TreeNode childNode) {
        // Scans the visible rows upward from the current selection, not from childNode, and
        // returns the first row with children whose subtree findItem matches. At index 0 it
        // returns childNode itself. It returns null when nothing matches, which includes an index
        // of -1.
        int index = this.getSelectedIndex();
        if (index == 0) {
            return childNode;
        }
        TreeNode v = null;
        for (int i = index - 1; i >= 0; i--) {
            v = (TreeNode) this.visibleItems.elementAt(i);
            if (v.hasChildren) {
                v = findItem(v.children, childNode.data, childNode.sortKey);
                if (v != null) {
                    return (TreeNode) this.visibleItems.elementAt(i);
                }
            } else {
                continue;
            }
        }
        return null;
    }

    /**
     * Searches the list and the children of its nodes for a node with the given sort key and data.
     *
     * @param list the nodes to search
     * @param o the data to match
     * @param sortKey the sort key to match
     * @return the node found, or null
     */
    private TreeNode findItem(final Vector list, final Object o, final String sortKey) {
        // Depth-first and in list order, so the first match wins.
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            TreeNode v4 = (TreeNode) list.elementAt(i);
            if (v4 != null) {
                // A data match also needs an equal sortKey. sortKey must be non-null on every node
                // reached.
                if (v4.data != null && v4.sortKey.equals(sortKey)) {
                    if (v4.data.equals(o)) {
                        return v4;
                    }
                }
                // A node with children matches on sortKey alone, whatever its data.
                if (v4.hasChildren && v4.sortKey.equals(sortKey)) {
                    return v4;
                } else if (v4.hasChildren) {
                    TreeNode node = findItem(v4.children, o, sortKey);
                    if (node != null) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    public final boolean hasSelection() {
        // False while the view is inactive or empty, because getSelectedItem returns null then.
        return getSelectedItem() != null;
    }

    /**
     * Gets the item under the cursor from List of Visible Item list.
     *
     * @return the currently selected item.
     */
    public final TreeNode getSelectedItem() {
        // While inactive there is no selection, so scrollUp and scrollDown return true and keys do
        // nothing.
        if (!this.isActive()) {
            return null;
        }
        if (this.visibleItems != null && this.visibleItems.size() == 0) {
            return null;
        }
        TreeNode selected = null;
        try {
            // If the index runs past the end, for example after the list shrank, the cursor or the
            // window moves back by one and the last item is returned. With 10 items, a topIndex of
            // 6 and a cursorOffset of 5, cursorOffset becomes 4 and item 9 is returned.
            if (this.topIndex + cursorOffset < this.visibleItems.size()) {
                selected = (TreeNode) this.visibleItems.elementAt(this.topIndex + cursorOffset);
            } else {
                if (this.cursorOffset == 0) {
                    if (this.topIndex > 0 && topIndex > 0) {
                        this.topIndex--;
                        this.lastIndex--;
                    }
                } else {
                    this.cursorOffset--;
                }
                this.selectedRow = this.cursorOffset;
                selected = (TreeNode) this.visibleItems.elementAt(visibleItems.size() - 1);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // An out-of-range index resets the scroll to the top and asks for a repaint. The
            // result stays null.
            e.printStackTrace();
            this.resetScroll();
            screen.repaint();
        } catch (NullPointerException e) {
            // A null row list, as after destroy, is handled the same way.
            this.resetScroll();
            screen.repaint();
        } catch (Exception e) {
        }
        return selected;
    }

    public final int getSelectedIndex() {
        // Returns -1 for an empty list and otherwise topIndex + cursorOffset. For example,
        // topIndex 3 and cursorOffset 2 give 5.
        int ret = -1;
        if (this.visibleItems.size() == 0) {
            return -1;
        }
        if (cursorOffset < visibleItems.size()) {
            ret = this.topIndex + cursorOffset;
        } else {
            ret = this.topIndex + cursorOffset - 1;
        }
        return ret;
    }

    /* END VISIBLE LOCATE METHODS */
 /* BEGIN SCROLL METHODS */
    private void scrollStep(boolean scrollUp) {
        // Key mode moves cursorOffset and shifts the window only at an edge. Pointer mode moves
        // topIndex and selectedRow while cursorOffset compensates, so that the same item stays
        // selected.
        try {
            if (scrollUp) {
                if (!pointerActive) {
                    // At the top row, the window moves up by one and the cursor stays on the top
                    // row.
                    if (this.cursorOffset == 0) {
                        if (this.topIndex > 0 && topIndex > 0) {
                            this.topIndex--;
                            this.lastIndex--;
                        }
                        return;
                    } else if (this.topIndex + (cursorOffset - 1) < 0) {
                        this.cursorOffset = 1;
                    }
                } else if (pointerActive) {
                    // Pointer scrolling up shifts the window, and the larger cursorOffset keeps
                    // the same item selected.
                    if (topIndex > 0) {
                        topIndex--;
                        cursorOffset++;
                    }
                    if (selectedRow == 0) {
                        if (topIndex > 0) {
                            this.lastIndex--;
                        }
                        return;
                    } else if (this.topIndex + (selectedRow - 1) < 0 || this.topIndex == 0) {
                        this.selectedRow = 1;
                    }
                }

                if (!pointerActive) {
                    this.cursorOffset--;
                    selectedRow = cursorOffset;
                } else if (pointerActive) {
                    selectedRow--;
                }
            } else {
                if (!pointerActive) {
                    // Once the cursor is on the last drawn row, the window moves down by one while
                    // rows remain past lastIndex. For example, with topIndex 0, lastIndex 9 and
                    // cursorOffset 9 in a 20-item list, topIndex becomes 1 and lastIndex 10.
                    if (this.cursorOffset >= this.lastIndex - this.topIndex) {
                        if (this.lastIndex < this.visibleItems.size() - 1
                                && lastIndex < visibleItems.size()) {
                            this.topIndex++;
                            this.lastIndex++;
                        }
                        return;
                    }
                } else if (pointerActive) {
                    // The window moves down only while rows remain below it, counting the
                    // selection's padding rows. Otherwise selectedRow is pinned to the bottom row.
                    if (this.topIndex + maxVisibleRows / rowStep < this.visibleItems.size() - 1 + getSelectedItem().padding) {
                        this.topIndex++;
                        cursorOffset--;
                        // When the cursor lands on the last row and the selection spans more than
                        // one line, the window moves one more row.
                        if (cursorOffset == maxVisibleRows / rowStep - 1) {
                            TreeNode selectedItem = getSelectedItem();
                            if (selectedItem.padding > 1) {
                                topIndex++;
                                cursorOffset--;
                            }
                        }

                    } else {
                        this.selectedRow = maxVisibleRows / rowStep - 1;
                    }

                    // Here lastIndex may grow up to the list size, one more than in key mode.
                    if (selectedRow >= this.lastIndex - this.topIndex) {
                        if (this.lastIndex < this.visibleItems.size()
                                && lastIndex < visibleItems.size()) {
                            this.lastIndex++;
                        }
                        return;
                    }
                }
                if (!pointerActive) {
                    this.cursorOffset++;
                    selectedRow = cursorOffset;
                } else {
                    selectedRow++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses the child of the parent node which has the same sort key as the childNode.
     *
     * @param childNode
     * @param parentNode
     * @return true if a matching child was found
     */
    public final boolean selectChild(TreeNode childNode, TreeNode parentNode) {
        // matchingChild may move topIndex up by one as a side effect.
        TreeNode v9 = matchingChild(childNode, parentNode);
        if (v9 == null) {
            return false;
        }
        v9.collapse();
        return true;
    }

    /**
     * The parent's last child with the same sort key as childNode, or null. The children are
     * searched from the end. When the list is at the bottom, the window moves up one item first.
     */
    private TreeNode matchingChild(TreeNode childNode, TreeNode parentNode) {
        // Returns null for a missing node, a missing parent or a parent without a child list.
        if (childNode == null || parentNode == null || parentNode.children == null) {
            return null;
        }
        for (int i = parentNode.children.size() - 1; i >= 0; i--) {
            TreeNode v9 = (TreeNode) parentNode.children.elementAt(i);
            if (v9.sortKey.equals(childNode.sortKey)) {
                // The window is moved up only while topIndex is above 1.
                if (this.atBottom && this.topIndex > 1) {
                    this.topIndex--;
                }
                return v9;
            }
        }
        return null;
    }

    /**
     * Removes from the parent node its last child with the same sort key as childNode. When the
     * list is at the bottom, the window moves up one item first.
     *
     * @param childNode
     * @param parentNode
     * @return true if a matching child was found
     */
    public final boolean removeNode(TreeNode childNode, TreeNode parentNode) {
        TreeNode v9 = matchingChild(childNode, parentNode);
        if (v9 == null) {
            return false;
        }
        // The row disappears on the next paint, when buildVisible runs again.
        parentNode.removeChild(v9);
        return true;
    }

    public final synchronized void destroy() {
        // This clears the lists and the separator and hides the view. paint returns at once while
        // it stays hidden. Synchronized with buildVisible: the roster arrives on a network thread
        // while the event thread may hide the view.
        hidden = true;
        this.resetLists();
        this.visibleItems = null;
        this.rootItems = null;
        this.separator = null;
    }

    private void resetLists() {
        // Empty vectors rather than null, so that isEmpty and size checks keep working.
        this.rootItems = null;
        this.rootItems = new Vector();
        this.visibleItems = null;
        this.visibleItems = new Vector();
    }

    public void onSizeChanged(int animateStep, int blankSpace) {
        // The two arguments become the left and top margins.
        this.marginLeft = animateStep;
        this.marginTop = blankSpace;
        // With autoResize off, width and itemHeight keep their values and only contentWidth and
        // maxVisibleRows are recomputed.
        if (autoResize) {
            this.updateBounds();
        }
        updateLayout();
        running = true;

    }

    protected final void onKeyReleased(int keyCode) {
    }

    /**
     * Draws the scroll bar track, its thumb and the arrow images.
     *
     * @param g
     * @param x
     * @param yOrigin
     * @param thickness
     * @param height
     * @param topIndex
     * @param pos
     */
    private void drawScrollBar(Graphics g, int x, int yOrigin, int thickness, int height,
            int topIndex, int pos) {
        // The track lies between the two arrows. A height of 300 with arrows 10 high gives a
        // 280-pixel track starting 10 pixels down.
        try {
            int size = height - (this.scrollUpImage.getHeight() << 1);
            yOrigin = yOrigin + this.scrollUpImage.getHeight();
            if (hasScrollBar) {
                g.setColor(colorScroll);
                g.fillRect(x, yOrigin, thickness, size);

                g.setColor(colorSeparator);
                g.drawRect(x, yOrigin, thickness, size);

                // The thumb is 1000 / totalRows pixels, raised to at least 7. For example, 50 rows
                // give 20 pixels and 200 rows give 5, raised to 7.
                int proportionalHeight = (1000 / totalRows);
                if (proportionalHeight > size) {
                    proportionalHeight = size - 10;
                } else if (proportionalHeight < 7) {
                    proportionalHeight = 7;
                }

                int thumbLength = proportionalHeight;
                int spacing = size - thumbLength;
                // the step per row is accumulated in fixed point until it reaches a whole pixel
                int step = (size * scrollUnits - thumbLength * scrollUnits)
                        / totalRows;
                // For example, a track of 280, a thumb of 20 and 50 rows give 5200, which is 5
                // pixels per row. With 400 rows and a thumb of 7 the step is 682, so the first
                // paint reuses lastThumbStep and the second reaches 1364, which is 1 pixel. The
                // remainder is then cleared.
                if (step < scrollUnits) {
                    scrollRemainder += step;
                    if (scrollRemainder < scrollUnits) {
                        step = 0;
                    } else {
                        step = scrollRemainder;
                        scrollRemainder = 0;
                        step = step / scrollUnits;
                    }
                } else {
                    step = step / scrollUnits;
                }

                if (step <= 0) {
                    step = lastThumbStep;
                } else {
                    lastThumbStep = step;
                }

                int thumbPosition;
                // When the cursor row reaches the last row, the thumb is pinned to the bottom of
                // the track. Otherwise its offset is the row times the step.
                if (topIndex + pos >= totalRows - 1) {
                    thumbPosition = yOrigin + spacing;
                } else {
                    thumbPosition = yOrigin + ((topIndex + pos) * step);
                }
                this.thumbHeight = proportionalHeight;
                this.thumbY = thumbPosition;
                g.fillRect(x, thumbPosition, thickness,
                        proportionalHeight);
                g.setColor(colorScroll);
                // The inner outline and the arrows are drawn only for bars wider than 3 pixels.
                // The arrows are right-aligned at the view's right edge.
                if (thickness > 3) {
                    g.drawRect(x + 1, thumbPosition + 1, thickness - 2,
                            proportionalHeight - 3);

                    g.drawImage(this.scrollUpImage,
                            this.marginLeft + this.width,
                            yOrigin - scrollDownImage.getHeight(),
                            Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(this.scrollDownImage,
                            this.marginLeft + this.width,
                            yOrigin + size,
                            Graphics.TOP | Graphics.RIGHT);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void update() {
        // Recomputes the bounds, moves the cursor back to the top, recomputes the layout and picks
        // up the current inherited font for the empty message.
        updateBounds();
        resetScroll();
        updateLayout();
        this.font2 = font;
    }

    public final boolean isAtBottom() {
        return atBottom;
    }

    public final boolean isAtTop() {
        return atTop;
    }

    public final void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    protected final boolean onPointerPressed(int x, int y) {
        // An empty list ignores the press. In every other case the method returns false.
        if (this.visibleItems.size() == 0) {
            return false;
        }
        // Pointer mode makes the scrollUp and scrollDown calls below move the window.
        pointerActive = true;
        pointerMoved = true;
        // The selection is read before anything moves, so that row heights match the last paint.
        TreeNode node = this.getSelectedItem();
        // A press in the scroll bar column above the thumb scrolls up one step, and a press below
        // it scrolls down one step. A press on the thumb does nothing here.
        if (x > marginLeft + contentWidth + 2
                && y > marginTop
                && x < marginLeft + contentWidth + 2 + scrollBarWidth
                && y < marginTop + itemHeight) {
            if (y < thumbY) {
                this.scrollUp();
            } else if (y > thumbY + thumbHeight) {
                this.scrollDown();
            }
        } else if (x > marginLeft && x < marginLeft + contentWidth) {
            TreeNode item;
            int pos = this.marginTop + 1;
            // Walks the rows drawn on the last paint, with the selection taking its padding rows.
            // A press on another row moves the cursor there, or calls scrollToEnd for the last
            // item.
            for (int i = topIndex; i <= this.lastIndex; i++) {
                item = (TreeNode) this.visibleItems.elementAt(i);
                if (item == node && this.cursorOffset >= 0) {
                    if (y >= pos && y < pos + (item.padding * rowHeight2)) {
                        // the selected item was pressed
                        FormCanvas.instance.setViewOffset(x, y);
                        break;
                    }
                } else if (y >= pos && y < pos + rowHeight2) {
                    // The index of the first occurrence of the node is used.
                    i = this.visibleItems.indexOf(item);
                    if (i == this.visibleItems.size() - 1) {
                        this.scrollToEnd();
                    } else {
                        this.cursorOffset = i - this.topIndex;
                    }
                    this.selectedRow = this.cursorOffset;
                    FormCanvas.instance.setViewOffset(x, y);
                    break;
                }

                if (item == node) {
                    pos += node.padding * rowHeight2;
                } else {
                    pos += rowHeight2;
                }
            }
        }
        lastPointerY = y;
        return false;
    }

    protected final void onPointerReleased(int x, int y) {
        // Acts only when the release falls on the thumb. Releasing above the last pointer y
        // scrolls up one step and releasing below it scrolls down, while the same y does nothing.
        pointerActive = true;
        pointerMoved = true;
        if (x > marginLeft + contentWidth + 2
                && y > marginTop
                && x < marginLeft + contentWidth + 2 + scrollBarWidth
                && y < marginTop + itemHeight) {
            if (y > thumbY && y < thumbY + thumbHeight) {
                if (y < lastPointerY) {
                    this.scrollUp();
                } else if (y > lastPointerY) {
                    this.scrollDown();
                }
            }
        }
        lastPointerY = y;
    }
}
