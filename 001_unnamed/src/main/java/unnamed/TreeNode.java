/*
 * A node of a display tree holding text, fonts, icons, colours and state flags, plus an optional
 * vector of child nodes. addChild keeps the children ordered by sortKey, compared
 * case-insensitively, using a binary search. expand, collapse and updateIcon keep the open flag
 * and the open or closed icon in step. Parent links are separate: addChild does not set them, so
 * callers use setParent themselves.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class TreeNode
{

    public String sortKey;
    public String text;
    public String hint;
    public int padding;
    public Font font;
    public Font focusFont;
    public Image icon;
    public Image highlightIcon;
    public int bgColor;
    private int topColor;
    public int textColor;
    public boolean hasChildren;
    public boolean open;
    public boolean selected;
    public boolean marked;
    public boolean pressed;
    public boolean dragged;
    public Vector children;
    public int level;
    private TreeNode parent;
    public boolean expandable;
    private boolean isSorted;
    public Object data;
    private boolean isDirty;

    public TreeNode(final String t)
    {
        padding = 1;
        font = FormCanvas.smallFont;
        focusFont = FormCanvas.smallFont;
        open = true;
        expandable = true;
        isSorted = true;
        text = t;
        // sortKey is copied once here. setText changes only text, so the sort order stays by the
        // original text.
        sortKey = text;
        hint = FormCanvas.EMPTY_STRING;
        level = 2;
        init();
    }

    public TreeNode()
    {
        padding = 1;
        font = FormCanvas.smallFont;
        focusFont = FormCanvas.smallFont;
        open = true;
        expandable = true;
        isSorted = true;
        text = FormCanvas.EMPTY_STRING;
        sortKey = FormCanvas.EMPTY_STRING;
        hint = FormCanvas.EMPTY_STRING;
        level = 2;
        init();
    }

    private void init()
    {
        // data starts as a placeholder object, so it stays non-null until setData is given null.
        data = new Object();
        padding = 1;
        bgColor = Integer.parseInt("000000", 16);
        topColor = 0xffffff;
        textColor = Integer.parseInt("000000", 16);
        hasChildren = false;
        open = true;
        selected = false;
        pressed = false;
        expandable = true;
    }

    /**
     * A null text is ignored and the text stays unchanged.
     */
    public final void setText(final String t)
    {
        if (t != null)
        {
            text = t;
        }
    }

    public final void setGrayed(final int col)
    {
        bgColor = 0xb446e3;
        textColor = 0xb446e3;
    }

    public final boolean isCollapsed()
    {
        if (!open)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final void expand()
    {
        open = true;
        updateIcon();
    }

    /**
     * A node with expandable false never closes.
     */
    public final void collapse()
    {
        if (expandable)
        {
            open = false;
            updateIcon();
        }
    }

    /**
     * Swaps only between VContainer.iconFlipped for open and VContainer.iconSource for closed. An
     * icon that is neither is kept, and a null icon gets the one for the current state.
     */
    public final void updateIcon()
    {
        if (open)
        {
            if (icon == null)
            {
                icon = VContainer.iconFlipped;
            } else
            if (icon.equals(VContainer.iconSource))
            {
                icon = VContainer.iconFlipped;
            }
        } else
        if (icon == null)
        {
            icon = VContainer.iconSource;
        } else
        if (icon.equals(VContainer.iconFlipped))
        {
            icon = VContainer.iconSource;
        }
    }

    /**
     * The first child replaces any existing icon with the open or closed icon, depending on
     * whether the node is open.
     */
    public final void addChild(final TreeNode tchild)
    {
        hasChildren = true;
        if (children == null)
        {
            children = new Vector();
            if (open)
            {
                icon = VContainer.iconFlipped;
            } else
            {
                icon = VContainer.iconSource;
            }
        }
        if (isSorted)
        {
            insertSorted(tchild, 0, children.size());
        } else
        if (!isSorted)
        {
            children.addElement(tchild);
        }
    }

    /**
     * Binary insertion into children from index min up to, but not including, max. The element at
     * min is tested directly, then the middle k; a key below the middle recurses into (min + 1,
     * k), otherwise the search moves up to k. Equal keys go after existing ones, since only a
     * strictly lower compare inserts. Example: keys b, d, f and new key e: k is 1 (d), so min
     * becomes 1; then k is 2 (f), giving insertSorted(2, 2), which inserts at 2 for b, d, e, f.
     */
    private void insertSorted(final TreeNode newElement, int min, int max)
    {
        do
        {
            if (min == max)
            {
                break;
            }
            if (compareKeys(newElement, (TreeNode)children.elementAt(min)) < 0)
            {
                children.insertElementAt(newElement, min);
                return;
            }
            if (min + 1 == max)
            {
                children.insertElementAt(newElement, max);
                return;
            }
            int k = (min + max) / 2;
            if (compareKeys(newElement, (TreeNode)children.elementAt(k)) < 0)
            {
                insertSorted(newElement, min + 1, k);
                return;
            }
            min = k;
        } while (true);
        children.insertElementAt(newElement, min);
    }

    private int compareKeys(final TreeNode a, final TreeNode b)
    {
        // Both keys are lower-cased on each compare, so Tree and tree tie. A node made with null
        // text has a null sortKey and throws NullPointerException here.
        return a.sortKey.toLowerCase().compareTo(b.sortKey.toLowerCase());
    }

    /**
     * hasChildren guards the vector, which is null until the first addChild; it stays true after
     * the last child is removed.
     */
    public final void removeChild(final TreeNode tchild)
    {
        if (hasChildren)
        {
            children.removeElement(tchild);
        }
    }

    public final void setData(final Object data)
    {
        if (this.data == null)
        {
            this.data = new Object();
        }
        this.data = data;
    }

    public final void setParent(final TreeNode p)
    {
        parent = p;
    }

    public final TreeNode getParent()
    {
        return parent;
    }

}
