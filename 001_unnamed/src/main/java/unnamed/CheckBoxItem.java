/*
 * A checkbox-style item that draws a box image, an optional extra icon and a label, wrapping the
 * label onto several rows when it is too wide. update works out the item's width and height from
 * the screen width and icon sizes, onSizeChanged places the item and recomputes its height, and
 * paint draws it using those values. The checked state flips on a fire key or the
 * VContainer.negativePadding key code in onKeyRepeated, and on a pointer press. The dirty flag
 * acts as the disabled state: it blocks every change and draws the box in colorText.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBoxItem extends UiComponent {

  private String label;
  private boolean checked;
  private Vector wrappedLines;
  private Image extraIcon;
  private boolean hasExtraIcon;

  public CheckBoxItem(String title) {
    try {
      state = 0x01;
      label = title;
      // update runs here so the item has a size before it is first laid out; if update throws, the
      // exception is only printed and the item is left partly set up.
      update();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void update() {
    int textLeft;
    // Example: screen width 240, padding 4 and a 16 px menu icon give 240 - 4 - 18 = 218.
    width = FormCanvas.screenWidth - VContainer.padding - (FormCanvas.menuIcon.getWidth() + 2);
    if (hasExtraIcon) textLeft = marginLeft + padding + VContainer.iconLeft.getWidth() + padding + padding + extraIcon.getWidth();
    else textLeft = marginLeft + padding + VContainer.iconLeft.getWidth();
    // Rows are counted only when the label is wrapped. For example, three wrapped lines with
    // rowHeight 18 give an itemHeight of 54.
    if (font.stringWidth(label) > width - textLeft) {
      wrappedLines = wrapText(label, width - textLeft, 0, font);
      itemHeight = rowHeight * wrappedLines.size();
    } else
    if (label != null) itemHeight = rowHeight;
    // buttonHeight is the item's bottom edge: its top offset plus its content height.
    buttonHeight = marginTop + itemHeight;
  }

  public void paint(Graphics g) {
    if (hidden) return;
    // An enabled, active item uses colorBorder and an enabled, inactive one uses colorBackground.
    // A disabled item uses colorText, and that colour then fills behind the box image.
    if (!dirty) {
      if (isActive()) g.setColor(colorBorder);
      else g.setColor(colorBackground);
    }
    else g.setColor(colorText);//grayed
    // radius is the tallest of lineHeight, the box image and the extra icon when there is one. For
    // example, 14, 16 and 20 give 20, so the images are centred at marginTop + 10.
    int radius = lineHeight;
    if (!hasExtraIcon) {
      if (VContainer.iconLeft.getHeight() > lineHeight) radius = VContainer.iconLeft.getHeight();
    } else {
      if (extraIcon.getHeight() > lineHeight || VContainer.iconLeft.getHeight() > lineHeight) {
        if (extraIcon.getHeight() > VContainer.iconLeft.getHeight()) radius = extraIcon.getHeight();
        else radius = VContainer.iconLeft.getHeight();
      }
    }
    //fill the box background with the current color
    Image mutableImage = Image.createImage(VContainer.iconLeft.getWidth(), VContainer.iconLeft.getHeight());
    // A new mutable image the size of the box is filled with the state colour on every paint and
    // drawn first, so the state colour shows through any transparent pixels of the box image drawn
    // over it.
    Graphics g2 = mutableImage.getGraphics();
    g2.setColor(g.getColor());
    g2.fillRect(0, 0, mutableImage.getWidth(), mutableImage.getHeight());
    g.drawImage(mutableImage, marginLeft + padding, marginTop + (radius >> 1), Graphics.LEFT | Graphics.VCENTER);
    //draw the checked or unchecked box on top
    if (checked) g.drawImage(VContainer.iconRight, marginLeft + padding, marginTop + (radius >> 1), Graphics.LEFT | Graphics.VCENTER);
    else g.drawImage(VContainer.iconLeft, marginLeft + padding, marginTop + (radius >> 1), Graphics.LEFT | Graphics.VCENTER);
    int labelLeft;
    // With an extra icon, the label starts after the box, the icon and two paddings; the icon
    // itself is drawn one padding after the box (see below).
    if (hasExtraIcon) labelLeft = marginLeft + padding + VContainer.iconLeft.getWidth() + padding + padding + extraIcon.getWidth();
    else labelLeft = marginLeft + padding + VContainer.iconLeft.getWidth() + padding;
    // Wrapped rows start 2 px below the top. A single label is bottom-anchored at marginTop +
    // radius + 1.
    if (wrappedLines != null)
    drawLines(g, wrappedLines, 0, labelLeft, marginTop + 2, font, g.getColor(), radius - 3);
    else
    if (label != null) {
      g.setFont(font);
      g.drawString(label, labelLeft, marginTop + radius - 1 + 2, Graphics.LEFT | Graphics.BOTTOM);
    }
    // The extra icon is drawn last, so it sits on top of anything painted before it.
    if (hasExtraIcon) g.drawImage(extraIcon, marginLeft + padding + VContainer.iconLeft.getWidth() + padding, marginTop + (radius >> 1), Graphics.LEFT | Graphics.VCENTER);
  }

  protected void onKeyPressed(int keyCode) {
  }

  /**
   * Toggling happens on repeat events, not on presses. The key is then passed on to
   * FormCanvas.sendKey whether or not it toggled, but nothing happens at all while the item is
   * disabled.
   */
  protected void onKeyRepeated(int keyCode) {
    if (dirty) return;
    int gameAction = FormCanvas.instance.getGameAction(keyCode);
    if (gameAction == FormCanvas.FIRE || keyCode == VContainer.negativePadding) {
      if (checked) checked = false;
      else checked = true;
    }
    FormCanvas.instance.sendKey(keyCode);
  }

  protected void onKeyReleased(int keyCode) {
  }

  /**
   * w and h are used as the left and top offsets, not as a size. The height is recomputed from the
   * existing wrapped lines without wrapping the label again.
   */
  protected void onSizeChanged(int w, int h) {
    marginLeft = w;
    marginTop = h;
    if (wrappedLines != null) itemHeight = rowHeight * wrappedLines.size();
    else
    if (label != null) itemHeight = rowHeight;
    buttonHeight = marginTop + itemHeight;
    running = true;
  }

  /**
   * Ignored while the item is disabled, so a disabled checkbox keeps its value.
   */
  public void setChecked(boolean check) {
    if (dirty) return;
    checked = check;
  }

  public void setExtraIcon(Image iconImage) {
    this.extraIcon = iconImage;
    if (iconImage != null) hasExtraIcon = true;
    else hasExtraIcon = false;
  }

  public boolean isChecked() {
    return checked;
  }

  /**
   * The disabled flag is stored in dirty, and setInitialized receives the opposite value.
   */
  public void setDisabled(boolean disabled) {
    dirty = disabled;
    setInitialized(!disabled);
  }

  /**
   * Once hidden is set, paint returns at once. label is null afterwards, so update must not be
   * called again.
   */
  public void destroy() {
    try
    {
      hidden = true;
      label = null;
      if (wrappedLines != null) wrappedLines.removeAllElements();
      wrappedLines = null;
      extraIcon = null;
      return;
    } catch (Exception n) {
      n.printStackTrace();
    }
  }

  /**
   * A tap toggles the state and passes its coordinates to setViewOffset. It returns false in every
   * case.
   */
  protected boolean onPointerPressed(int x, int y) {
    if (dirty) return false;
    if (checked) checked = false;
    else checked = true;
    FormCanvas.instance.setViewOffset(x, y);
    return false;
  }

  protected void onPointerReleased(int x, int y) {
  }
}
