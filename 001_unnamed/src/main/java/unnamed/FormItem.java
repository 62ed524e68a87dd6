/*
 * A tree row built on TreeNode that holds a sort key, display text, a data object and a level used
 * as the row type, plus status, selection and a second plain list of child objects. Both
 * constructors set the visible text and then call init, which picks fonts, creates the sorted
 * child list and sets default status values. Level 11 rows are leaf rows whose text can drop
 * everything from '@' on, while other levels are marked as having children and expanded.
 * setStatusCode links the selection of level 11 rows to status 4 and testMode, and copyItem copies
 * a row's display and status fields into a new instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class FormItem extends TreeNode {
    /**
     * When true, a level 11 row becomes selected whenever its status is 4, both at construction
     * and in setStatusCode.
     */
    public static boolean testMode = false;

    private final Font plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private final Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * Starts at 4, which hasStatus treats as no status, as it does -1.
     */
    private byte statusCode;
    private byte blockedStatus;

    private boolean checked;

    private boolean pending;
    private boolean expanded;
    /**
     * Plain insertion-ordered list used by addChildren, getChildren and clearState; it is separate
     * from the inherited sorted children list that addChild and setChildren use.
     */
    private Vector children2;
    private String leftText = "";
    private String rightText = "";

    private String description;

    private boolean readOnly;

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The type becomes the inherited level and chooses the branch taken in init; for example,
     * sortKey "bob@host" with type 11 displays "bob".
     */
    public FormItem(String sortKey, Object data, int type) {
        this.children2 = new Vector(); // Vector not SortedVector
        this.leftText = "";
        this.rightText = "";
        this.sortKey = sortKey;
        this.text = sortKey;
        // type 11 shows the text without its domain part
        if (type == 11) {
            int offset = this.text.indexOf("@");
            if (offset != -1) {
                this.text = this.text.substring(0, offset);
            } // if
        } // if
        this.data = data;
        this.level = type;

        init();
    }

    /**
     * Always makes a level 11 row. A blank visible string, after trimming, falls back to the sort
     * key cut at the first '@'; otherwise visible is shown as given. visible must be non-null
     * because trim is called on it.
     */
    public FormItem(String sortKey, String visible, Object data, int type) {
        this.children2 = new Vector();
        this.leftText = "";
        this.rightText = "";
        this.sortKey = sortKey;
        if (visible.trim().length() == 0) {
            this.text = this.sortKey;
            int offset = this.text.indexOf("@");
            if (offset != -1) {
                this.text = this.text.substring(0, offset);
            } // if
        } // if
        else {
            this.text = visible;
        } // else
        this.data = data;
        this.level = 11;

        init();
    }

    /**
     * Defaults: status 4, which hasStatus treats as no status, and blocked status 1. Level 11 rows
     * are pre-selected only in test mode. All other levels get hasChildren set and start
     * open.
     */
    private void init() {
        this.focusFont = this.boldFont;
        this.font = this.plainFont;
        this.children = new SortedVector();
        this.statusCode = 4;
        this.blockedStatus = 1;
        this.padding = 1;
        open = true;

        if (level == 11) {
            if (testMode) {
                selected = true;
            } // if
        } // if
        else if (level == 9) {
            hasChildren = true;
            if (!open) {
                collapse();
            } // if
            else {
                expand();
            } // else
        } // else if
        else {
            hasChildren = true;
            if (!open) {
                collapse();
            } // if
            else {
                expand();
            } // else
        } // else
    }

    public void setHasChildren(boolean flag) {
        hasChildren = flag;
    } // setHasChildren

    public void setSortKey(String key) {
        this.sortKey = key;
    } // setSortKey

    public String getSortKey() {
        return this.sortKey;
    } // getSortKey

    public String getText() {
        return this.text;
    } // getText

    /**
     * null becomes an empty string, so getText and toString return non-null text after this call.
     */
    public void setDisplayText(String newText) {
        if (newText != null) {
            this.text = newText;
        } // if
        else {
            this.text = "";
        } // else
    } // setDisplayText

    /**
     * A null hint is replaced by FormCanvas.EMPTY_STRING.
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (hint != null) {
            this.hint = hint;
        }
        else
        {
            this.hint = FormCanvas.EMPTY_STRING;
        }
    } // setHint

    public String getHint() {
        return this.hint;
    } // getHint

    /**
     * False for -1 and for the default 4; any other code counts as a status.
     */
    public boolean hasStatus() {
        if (this.statusCode != -1 &&
                this.statusCode != 4) {
            return true;
        } // if
        return false;
    } // hasStatus

    /**
     * Only level 11 rows change selection here: status 4 clears the hint and, in test mode,
     * selects the row, and any other status deselects it.
     */
    public void setStatusCode(byte statusCode) {
        this.statusCode = statusCode;
        if (level == 11 || level == 8) {
            if (level == 11) {
                if (statusCode == 4) {
                    this.hint = "";
                    if (testMode) {
                        selected = true;
                    } // if
                } // if
                else {
                    selected = false;
                } // else
            } // if
        } // if
    } // setStatusCode

    public byte getStatusCode() {
        return this.statusCode;
    } // getStatusCode

    /**
     * Returns the data object given to the constructor.
     */
    public Object getServiceId() {
        return this.data;
    } // getServiceId

    /**
     * Replaces the sorted list outright rather than merging into the previous one.
     */
    public void setChildren(SortedVector newChildren) {
        this.children = newChildren;
        hasChildren = true;
    } // setChildren

    /**
     * Appends to the inherited sorted list, not to children2.
     */
    public void addChild(FormItem child) {
        hasChildren = true;
        children.addElement(child);
    } // addChild

    public String toString() {
        return this.text;
    } // toString

    public boolean isReadOnly() {
        return this.readOnly;
    } // isReadOnly

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    } // setReadOnly

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    } // setEnabled

    private boolean hidden;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    } // setHidden

    /**
     * Returns the flag stored by setHidden.
     */
    public boolean initDefaults() {
        return hidden;
    } // initDefaults

    /**
     * Separate from the inherited selected flag that init and setStatusCode set; isSelected and
     * setSelected read and write only this field.
     */
    private boolean selected2;

    public boolean isSelected() {
        return this.selected2;
    } // isSelected

    public void setSelected(boolean flag) {
        selected2 = flag;
    } // setSelected

    /**
     * Creates children2 again if clearState nulled it, then appends each element of contacts in
     * order. contacts must be non-null, and duplicates are kept.
     */
    public void addChildren(Vector contacts) {
        if (children2 == null) {
            children2 = new Vector();
        }
        int len = contacts.size();
        for (int i = 0; i < len; i++) {
            children2.addElement(contacts.elementAt(i));
        }
    } // addChildren

    /**
     * Returns null after clearState until addChildren runs again.
     */
    public Vector getChildren() {
        return children2;
    } // getChildren

    public void setDescription(String newText) {
        this.description = newText;
    } // setDescription

    public String getDescription() {
        if (description != null) {
            return description;
        }
        else {
            return null;
        }
    } // getDescription

    public void setLeftRightText(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    } // setLeftRightText

    /**
     * Empties children2 before dropping it, so a Vector a caller got from getChildren is emptied
     * as well.
     */
    public void clearState() {
        selected2 = false;
        if (children2 != null) {
            children2.removeAllElements();
        }
        children2 = null;
    } // clearState

    public void setPending(boolean pending) {
        this.pending = pending;
    } // setPending

    public boolean isPending() {
        return this.pending;
    } // isPending

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    } // setExpanded

    public boolean isExpanded() {
        return this.expanded;
    } // isExpanded

    public void setChecked(boolean checked) {
        this.checked = checked;
    } // setChecked

    public boolean isChecked() {
        return this.checked;
    } // isChecked

    public String getAltText() {
        return null;
    } // getAltText

    public void setBlockedStatus(byte blockedStatus) {
        this.blockedStatus = blockedStatus;
        System.out.println("setBlockedStatus 507 ServiceNode "
                + this.blockedStatus);
    } // setBlockedStatus

    /**
     * Builds the new row through the three-argument constructor, so init runs again with default
     * values, then overwrites text, hint, both status codes and the icon fields. children2,
     * selection, description and the read-only, enabled and hidden flags are not copied.
     */
    static FormItem copyItem(FormItem obj) {
        FormItem ff =
                new FormItem(obj.sortKey, obj.data, obj.level);
        ff.setText(obj.text);
        ff.setHint(obj.hint);
        ff.statusCode = obj.statusCode;
        ff.blockedStatus = obj.blockedStatus;
        ff.icon = obj.icon;
        ff.pressed = obj.pressed;
        ff.highlightIcon = obj.highlightIcon;
        return ff;
    } // copyItem

} // FormItem
