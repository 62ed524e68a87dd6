/*
 * Shows a block of wrapped text lines and/or an icon inside a form, without handling input of its
 * own. update() sets the width to the screen width minus container padding, wraps the strings into
 * line vectors and sums the item height. onSizeChanged() places the item and recomputes the height
 * from the lines already wrapped, so update() must have run first. paint() draws from the same
 * position and line vectors. destroy() hides the item and drops its strings, lines and icon.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LabelItem extends UiComponent {
    private String label;
    private Vector labelLines;
    private String text;
    private Vector textLines = new Vector(1);
    private boolean iconOnly = false;
    private Image icon;
    private int highlightColor = colorDark;
    private byte state2 = 0;
    private boolean selected = false;
    private boolean normalColors = true;
    private boolean disabled = false;
    private Font font4;
    private int lineHeight;
// Constructors

	private LabelItem(String label, Image image, String message){
	        // The only public constructor passes null label and text, so the item is measured and
	        // drawn by its icon.
	        state = 6;
	        font4= font;
	        lineHeight= font4.getHeight();
	        width = FormCanvas.screenWidth - VContainer.padding;
	        this.label = null;
	        icon=image;
	        setInitialized(false);
	        text = null;
	        update();
		}
   

    public LabelItem(Image image, FormCanvas canvas) {
        this(null, image, null);
    }

    
    /**
     * Example: text and label null, icon 20 pixels high gives itemHeight 0 + 20 + 5 = 25, and
     * buttonHeight = marginTop + 25.
     */
    public final void update() {
        int i = FormCanvas.screenWidth - VContainer.padding;
        this.width = i;
        
        if (text != null) {        
            
        	if (this.font4.stringWidth(this.label) > i )
            {
                labelLines = wrapText(this.text, i, 0, this.font4);
                this.itemHeight = this.labelLines.size() * this.rowHeight;
            }
         
            else
            {
                this.itemHeight = this.rowHeight;
            }              
        }
        else {
            this.itemHeight = 0;
        }
        
               
        // Emptied first so the fallback branch appends one line to an empty vector rather than
        // adding to stale lines.
        textLines.removeAllElements();
        if (label != null) {
            textLines = wrapText(label, i, 0, font4);
            itemHeight += (textLines.size() * this.rowHeight);
        } else  if (icon != null) {
            itemHeight += icon.getHeight()+5;
        } else {
        	if (label != null && font4.stringWidth(label) > i) {
				textLines.addElement(truncateText(label, i - 10, font4) );
			} else {
				textLines.addElement(label);
			}
            itemHeight += (this.rowHeight);
        }
        // buttonHeight is the item's bottom edge, its top offset plus its height.
        this.buttonHeight = marginTop + itemHeight;
    }

    /**
     * Does not re-wrap; it reuses labelLines and textLines from the last update(), so a width
     * change needs update() again.
     */
    public final void onSizeChanged(int x, int y) {
        this.marginLeft = x;
        this.marginTop = y;
        if (labelLines != null)        
        	this.itemHeight =  this.labelLines.size() * this.rowHeight;
        else        	
            if (text != null)
                this.itemHeight = this.rowHeight;
            else this.itemHeight = 0;
        if (label != null) {
            this.itemHeight += (this.textLines.size() * this.rowHeight);
        } else  if (icon != null) {
            this.itemHeight += icon.getHeight()+5;
        } else this.itemHeight += this.rowHeight;
        this.buttonHeight = this.marginTop + this.itemHeight;
        running = true;
    }

    public final void paint(Graphics g) {
        // The font is set before the hidden check, so it changes even for a hidden item.
        g.setFont(this.font4);
        if (hidden)
            return;
        if (label != null) {
            int y = marginTop;
            // The heading row is drawn only when text is also set, in the border colour while
            // active and the highlight colour otherwise.
            if (text != null) {
            	if(isActive()){  
        			g.setColor(colorBorder);  
        		}else{  
        			g.setColor(colorHighlight);  
        		}
                if (labelLines != null) {
                    drawLines(g, labelLines, 0, marginLeft, y, this.font4, g.getColor(), lineHeight);
                    y = marginTop + rowHeight * labelLines.size();
                } else {  
                    // Anchoring the bottom at y + lineHeight puts the top of the text at y.
                    g.drawString(label, marginLeft, y+lineHeight, Graphics.BOTTOM | Graphics.LEFT);
                    y = marginTop + rowHeight;
                }
            }
            int color;
            int x = marginLeft;

            if(!normalColors){
                color = colorDark;
            } else color = highlightColor;
            
            // Body lines start below any heading rows and use colorDark when normalColors is
            // false.
            g.setColor(color);
            drawLines(g, textLines, 0, x, y, this.font4, g.getColor(), lineHeight);
        }
        if (icon != null) {
        	if(iconOnly){
        		// With VCENTER at half the icon's height, the icon's top edge sits at y = 0 at the
        		// item's left edge rather than at its margins.
        		g.drawImage(icon,0,icon.getHeight()/2,Graphics.VCENTER | Graphics.LEFT);
        	}else{ 
        		g.drawImage(icon,marginLeft,marginTop+icon.getHeight()/2,Graphics.VCENTER | Graphics.LEFT);
        	}
        }
    }

    // Always switches to icon-only drawing; the argument is ignored
    public final void setIconOnly(boolean enabled) {
        iconOnly = true;
    }

    protected final void onKeyPressed(int keyCode) {
    }

    protected final void onKeyReleased(int keyCode) {
    }

    protected final void onKeyRepeated(int keyCode) {
        // Repeated keys are handed back to the canvas instead of being handled here.
        FormCanvas.instance.sendKey(keyCode);
    }

    protected final boolean onPointerPressed(int x, int y) {
            FormCanvas.instance.setViewOffset(x, y);
        return false;
    }

    protected final void onPointerReleased(int x, int y) {
    }

    public final void destroy() {

        // Setting hidden makes paint() return before drawing anything.
        this.hidden = true;
        label = null;
        icon = null;
        if (textLines != null) {
            textLines.removeAllElements();
        }
        textLines = null;
        if (labelLines != null) {
            labelLines.removeAllElements();
        }
        labelLines = null;
        text = null;
    }


}
