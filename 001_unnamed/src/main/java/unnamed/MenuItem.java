/*
 * A menu entry that holds an icon, a label, an optional hint and a list of child components; it
 * paints nothing and ignores input itself. update sets itemHeight2 according to which of icon and
 * hint are present, and getTotalWidth adds fixed extras to it, plus a small-font row when the
 * canvas has a menu. Children receive this item's screen when added through setContent, and
 * deselectChildren and destroy both walk that list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem extends UiComponent {

    private Vector
            children = new Vector(1);

    private int
            itemHeight2;

    private String
            hint,
            label;

    private Image
            icon;

    public MenuItem(String title, Image iconImage, VContainer topLevel, String keyword) {
        try {
            state = 1 | 2 | 4;
            hint = null;
            this.icon = iconImage;
            this.label = keyword;
            this.screen = topLevel;
            update();
        } catch (Exception i) {
            i.printStackTrace();
        }
    }

    /**
     * Cases: icon and hint give double (max(icon height, lineHeight) + 2); hint alone gives
     * lineHeight + 2; icon alone gives icon height + 4; neither leaves the value unchanged.
     * Example: icon 24, lineHeight 14, with a hint gives (24 + 2) << 1 = 52, and without one gives
     * 28.
     */
    public void update() {
        if (icon != null && hint != null) {
            if (icon.getHeight() > lineHeight) itemHeight2 = (icon.getHeight() + 2) << 1;
            else itemHeight2 = (lineHeight + 2) << 1;
        }
        else
        if (hint != null) itemHeight2 = lineHeight + 2;
        else
        if (icon != null) itemHeight2 =  icon.getHeight() + 4;
    }

    /**
     * Final and empty, so calls to setActive on this item change nothing.
     */
    public final void setActive(boolean active) {
    }

    /**
     * Null is ignored. The child takes this item's screen before it is appended, and adding the
     * same component twice lists it twice.
     */
    public void setContent(UiComponent c) {
        if (c == null) return;
        c.screen = screen;
        children.addElement(c);
    }

    public Vector getChildren() {
        return children;
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void onKeyRepeated(int keyCode) {
    }

    protected boolean onPointerPressed(int x, int y) {
        return false;
    }

    protected void onPointerReleased(int x, int y) {
    }

    public void paint(Graphics g) {
    }

    public void onSizeChanged(int w, int h) {
    }

    public String getHint() {
        return hint;
    }

    public String getLabel(){
        return label;
    }

    public int getItemHeight2() {
        return itemHeight2;
    }

    /**
     * Adds 0, 3 or 5 depending on which of icon and hint are present, plus smallFontHeight + 2
     * when FormCanvas.instance.menu is set. Example: icon only, itemHeight2 28 and small font 12
     * give 33 without a menu and 47 with one.
     */
    public int getTotalWidth() {
        if (FormCanvas.instance.menu == null) {
            if (icon != null && hint != null) return itemHeight2;
            if (hint != null) return itemHeight2 + 3;
            if (icon != null) return itemHeight2 + 5;
        }
        else {
            if (icon != null && hint != null) return itemHeight2 + FormCanvas.smallFontHeight + 2;
            if (hint != null) return itemHeight2 + 3 + FormCanvas.smallFontHeight + 2;
            if (icon != null) return itemHeight2 + 5 + FormCanvas.smallFontHeight + 2;
        }
        return itemHeight2;
    }

    public Image getIcon() {
        return icon;
    }

    /**
     * Each child is both deactivated and disabled.
     */
    public void deselectChildren() {
        UiComponent item;
        for (int i = 0; i < children.size(); i++) {
            item = ((UiComponent) children.elementAt(i));
            item.setActive(false);//deselect
            item.setEnabled(false);
        }
    }

    /**
     * One-shot teardown guarded by hidden. It releases the icon and hint, and tears down children
     * recursively. Afterwards children is null, so getChildren returns null, and setContent and
     * deselectChildren must not be called.
     */
    public void destroy() {
        if (hidden) return;
        hidden = true;
        icon = null;
        hint = null;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                ((UiComponent) children.elementAt(i)).destroy();
            }
            children.removeAllElements();
        }
        children = null;
    }
}
