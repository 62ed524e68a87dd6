/*
 * Shows a one-line, full-screen-width label with an optional icon, and starts a ScrollThread when
 * the text does not fit. setContent resets the scroll offset, picks the row height and decides
 * whether to scroll; paint draws from scrollX, which the thread changes through the static
 * accessors at the end. destroy stops scrolling, waits for the thread to end and then hides the
 * label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingLabel extends UiComponent
{
    private String text;

    private Image icon;
    
    
    /**
     * Passed to ScrollThread through getScrollPadding; not used by this class itself.
     */
    private int scrollPadding;
    
    private Thread scrollThread;
    private int scrollX;
    /**
     * Only ever cleared to null in destroy.
     */
    private String backupText;
    
    private boolean scrolling;
    
    public ScrollingLabel()
    {
        state = 9;

        scrollPadding = 25;
        
        this.marginLeft = 0;
        this.marginTop = 0;

        width = FormCanvas.screenWidth;
    }

    
    /**
     * Must be called after construction and before painting, since it sets itemHeight and
     * buttonHeight.
     */
    public void setContent( String text, Image icon)
    {
        this.text = text;
        this.icon = icon;
        this.scrollX = this.marginLeft;
        this.scrolling = false;
        
        // text wider than the available space starts scrolling
        if(this.icon != null 
                    && (this.icon.getHeight() + 2) > (this.lineHeight + 2))
        {
            this.itemHeight = this.icon.getHeight() + 2;
            if(this.boldFont.stringWidth( this.text) 
                        > (this.width - (this.icon.getWidth() + 10)) )
            {
                this.scrolling = true;
                startScrolling();
            }
        }
        else
        {
            // Without an icon, or with an icon no taller than a line, text scrolls once it is
            // wider than width minus 10.
            this.itemHeight = this.lineHeight + 2;
            if(this.boldFont.stringWidth( this.text)
                        > (this.width - 10) ) 
            {
                this.scrolling = true;
                startScrolling();
            }
        }
        
        this.buttonHeight = (this.marginTop + this.itemHeight);
        
    }

	protected void onSizeChanged(int w, int h) 
	{
	}
    
    public void paint(Graphics g)
    {
        try
        {
        if( hidden)
            return;
        
        g.setColor( colorLight);

        g.fillRect( this.marginLeft, this.marginTop, this.width,
                    this.buttonHeight);
        
        g.setColor( 0);
        g.drawRect( this.marginLeft, this.marginTop, this.width - 1,
                    this.buttonHeight);
        g.setFont( this.boldFont);
        
        int textX = this.scrollX;
        if( this.icon != null)
        {
            g.drawImage( this.icon, scrollX+5,
                        marginTop+(buttonHeight/2), Graphics.VCENTER
                                    | Graphics.LEFT);
            textX = this.scrollX + this.icon.getWidth();
        }
        
        int y = this.buttonHeight;

        g.setColor( 0);


        if( this.text != null)
        {
            // Anchor 36 is BOTTOM|LEFT, so y is the text's bottom edge; with marginTop 0 it lies
            // on the row's lower border.
            g.drawString( this.text, textX + 4, marginTop + y, 36);
        }
        
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }

    }

    private void startScrolling()
    {
        try
        {
        // At most one scroll thread per label; later calls while it runs start nothing.
        if( this.scrollThread == null || !this.scrollThread.isAlive())
        {
            this.scrollThread = new ScrollThread(this);
            this.scrollThread.start();
        }
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }

    }
    
    public String getText()
    {
        return this.text;
    }
    
    protected void onKeyRepeated(int keyCode)
    {
    }

    protected void onKeyReleased(int keyCode)
    {
    }

    protected void onKeyPressed(int keyCode)
    {
    }

    protected boolean onPointerPressed(int x, int y)
    {
        return false;
    }

    protected void onPointerReleased(int x, int y)
    {
    }
    
    public void update()
    {
    }
    
    /**
     * Clears scrolling and then loops until the thread is no longer alive, nulling the content
     * fields on each pass.
     */
    public void destroy()
    {
        try
        {
        this.scrolling = false;

        if(this.scrollThread != null)
        {
            while( this.scrollThread.isAlive() )
            {
                this.backupText = null;
                this.text = null;
                this.icon = null;
            }
        }
        
        // Dropping the reference lets a later startScrolling create a fresh thread.
        this.scrollThread = null;
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            this.backupText = null;
            this.text = null;
            this.icon = null;
        }
        
        this.hidden = true;
    }
    
    
    /**
     * Static accessors for ScrollThread, which takes the instance explicitly.
     */
    static boolean isScrolling( ScrollingLabel s )
    {
        return s.scrolling;
    }

    static int getScrollPadding( ScrollingLabel s )
    {
        return s.scrollPadding;
    }

    static String textOf( ScrollingLabel s )
    {
        return s.text;
    }

    static int getScrollX( ScrollingLabel s )
    {
        return s.scrollX;
    }

    static void setScrollX( ScrollingLabel s, int x )
    {
        s.scrollX = x;
    }

    static void decrementScrollX( ScrollingLabel s, int d )
    {
        s.scrollX -= d;
    }
}
