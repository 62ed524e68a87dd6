/*
 * Holds the UI components of one screen, either in form mode as a flat item list or in tabbed
 * mode, where tab pages own the items. While attached, most changes go straight to the shared
 * FormCanvas.instance. While detached they are stored here, and dirty marks that layout must be
 * redone. The first item added or shown becomes currentItem and is activated and enabled, while
 * removal or clearing deactivates items. A ChoiceMenu layout and an owner listener are set
 * together through setLayout, and subclasses override the empty key, pointer, command and paint
 * hooks.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class VContainer {

    /**
     * Listener stored alongside the layout by setLayout; null until then.
     */
    protected CommandListener2 owner;

    private VContainer parent = null;

    /**
     * items holds the components shown now. tabs holds tab pages in tabbed mode and is dropped
     * when a plain item is added.
     */
    protected Vector items = null, tabs = null;
    protected UiComponent currentItem;

    protected int focusIndex = 0, tabIndex = 0, scrollOffset;

    protected int width, height;

    protected int layoutType = TABLE_UNIFORM;
    public ChoiceMenu layout = null;
    protected byte mode = FORM_MODE;
    protected String title;

    /**
     * attached means changes are forwarded to the canvas. dirty starts true and is set again by
     * each detached change that needs a relayout.
     */
    boolean attached = false, dirty = true;

    public static Image iconLeft = Icons.checkboxIcon;
    public static Image iconRight = Icons.checkboxCheckedIcon;
    public static Image iconSource = Icons.treeIcon;
    public static Image iconCenter = Icons.tickIcon;
    /**
     * Built once when the class loads, by rotating iconSource 90 degrees, so Icons.treeIcon
     * must already be loaded by then.
     */
    public static Image iconFlipped = Image.createImage(iconSource, 0, 0, iconSource.getWidth(), iconSource.getHeight(), Sprite.TRANS_ROT90);

    protected Image background = null;

    public static int padding = 10;
    public static int negativePadding = -10;

    public byte state = STATIC;

    /**
     * VItem alignments
     */
    public byte alignment = LEFT;
    public final static byte LEFT = 1;

    /**
     * UI Item States
     */
    public final static byte STATIC = 0x0, TAB_PAGE = 0x7;

    /**
     * Reset to 0 by setLayout.
     */
    public byte flags = 0;

    protected static final byte FORM_MODE = 1, TABBED_MODE = 0;
    /**
     * Tab layouts
     */
    protected static final int TABLE_UNIFORM = 1, TABLE_COMPACT = 2;

    public void keyPressed(int keyCode) {
    }

    public void commandSelected( String cmd ) {
    }

    public void pointerPressed( int x, int y ) {
    }

    /**
     * Constructor, takes the size of the screen
     */
    public VContainer() {
	// Size starts at the canvas screen size; sizeChanged replaces it.
	width = FormCanvas.screenWidth;
	height = FormCanvas.screenHeight;
    }

    /**
     * Adds a VItem to the VForm
     * 
     * @param newItem
     */
    public final void addItem( UiComponent newItem ) {
	// Null is ignored. Adding the wrong kind for the current mode throws, and the exception passes
	// through rethrow unchanged. When attached, the item goes only to the canvas, not to items or
	// tabs.
	try {
	    if ( newItem == null )
		return;
	    else if ( items == null )
		items = new Vector();
	    newItem.setScreen( this );
	    if ( mode == TABBED_MODE ) {
		if ( newItem.state == TAB_PAGE ) {
		    if ( tabs == null )
			tabs = new Vector();
		    MenuItem tabPg = ( MenuItem ) newItem;
		    if ( attached ) {
			FormCanvas.instance.addItem( newItem );
			return;
		    } else {
			// Only the first tab page's children fill items; later pages are just appended to tabs
			// until selectTab shows them.
			if ( tabs.isEmpty() ) {
			    for ( int i = 0, n=tabPg.getChildren().size(); i < n; i++ ) {
				UiComponent buddy = (UiComponent) tabPg.getChildren().elementAt( i );
				if ( items.isEmpty() ) {
					currentItem = buddy;
					currentItem.setActive( true );
					currentItem.setEnabled( true );
				}
				items.addElement( buddy );
			    }
			}
		    }
		    tabs.addElement( newItem );
		    int tabCount = tabs.size();
		    dirty = true;
		} else
		    throw new Exception( "Cannot add VItem: VTabPage expected. Change mode to add VItems" );
	    } else {
		if ( newItem.state == TAB_PAGE )
		    throw new Exception( "Cannot add VTabPage: VItem expected. Change mode to add Tab page" );
		// Form mode discards any tab pages once a plain item is added.
		if ( tabs != null ) {
		    tabs.removeAllElements();
		    tabs = null;
		}
		if ( attached ) {
		    FormCanvas.instance.addItem( newItem );
		    return;
		} else if ( items.isEmpty() ) {
			currentItem = newItem;
			currentItem.setActive( true );
			currentItem.setEnabled( true );
		}
		items.addElement( newItem );
		dirty = true;
	    }
	} catch ( Throwable t ) {
	    throw rethrow( t );
	}
    }

    /**
     * Removes the VItem from the vector of VItems
     * 
     * @param delItem
     */
    public final void removeItem( UiComponent delItem ) {
	if ( items == null )
	    return;
	// delItem is deactivated and disabled even when it was not in items.
	items.removeElement( delItem );
	delItem.setActive( false );
	delItem.setEnabled( false );
	if ( attached )
	    FormCanvas.instance.relayoutItems();
	else
	    dirty = true;
    }

    /**
     * Clears all VItems from Vector
     */
    public final void clearItems() {
	// Every item is deactivated, disabled and stopped before the list is emptied, and the focus,
	// tab and scroll indices go back to 0.
	if ( items != null ) {
	    for ( int i = 0, n = items.size(); i < n; i++ ) {
		UiComponent uiComponent = ( UiComponent ) items.elementAt( i );
		uiComponent.setActive( false );
		uiComponent.setEnabled( false );
		uiComponent.running = false;
	    }
	    items.removeAllElements();
	}
	if ( tabs != null ) {
	    tabs.removeAllElements();
	}
	focusIndex = tabIndex = scrollOffset = 0;
	if ( attached )
	    FormCanvas.instance.resetScroll();
    }
    
    
    public static void refreshCanvas(){
    	FormCanvas.instance.resetView();
    }

    /**
     * Returns the reference to the current item
     * 
     * @return a VItem object
     */
    protected final UiComponent getCurrentItem() {
	return currentItem;
    }

    /**
     * Sets the title of the VForm
     * 
     * @param title
     */
    public final void setTitle( String title ) {
	if ( attached )
	    FormCanvas.instance.setTitleText( title );
	this.title = title;
    }

    public final void selectTab( int index ) {
	if ( mode == TABBED_MODE && tabs != null ) {
	    // Out-of-range indices are ignored: with 3 tabs, index 3 passes this check but fails the
	    // next one, and -1 fails here.
	    if ( index > tabs.size() || index < 0 )
		return;
	    if ( index >= 0 && index < tabs.size() ) {
		tabIndex = index;
		if ( attached )
		    FormCanvas.instance.setTabIndex( index );
		else {
		    // The current item is released, then items are rebuilt from the chosen page's
		    // children, and the first child becomes current and is activated and enabled.
		    if ( currentItem != null ) {
			currentItem.setActive( false );
			currentItem.setEnabled( false );
		    }
		    items.removeAllElements();
		    Vector children = ( ( MenuItem ) tabs.elementAt( tabIndex ) ).getChildren();
		    for ( int i = 0, n=children.size(); i < n; i++ ) {
			UiComponent buddy = (UiComponent) children.elementAt( i );
			if ( items.isEmpty() ) {
				currentItem = buddy;
				currentItem.setActive( true );
				currentItem.setEnabled( true );
			}
			items.addElement( buddy );
		    }
		}
	    }
	}
    }

    public final void setFocusIndex( int index ) {
	// Ignored in tabbed mode.
	if ( mode == FORM_MODE ) {
	    if ( attached )
		FormCanvas.instance.setSelectedIndex( index );
	    else
		dirty = true;
	    focusIndex = index;
	}
    }

    protected final ChoiceMenu getLayout() {
	return layout;
    }

    protected final CommandListener2 getOwner() {
	return owner;
    }

    /**
     * Sets the layout and menu structure
     * 
     * @param menu
     * @param listener
     */
    public final void setLayout( ChoiceMenu menu, CommandListener2 listener ) {
	// Both menu and listener are required; if either is null nothing changes.
	if ( menu == null || listener == null )
	    return;
	owner = listener;
	layout = menu;
	layout.setScreen( this );
	flags = 0x0;
	if ( attached )
	    FormCanvas.instance.setView( layout, owner );
    }

    /**
     * Sets the mode of the VForm
     * 
     * @param mode
     * @return
     */
    public final boolean setMode( byte mode ) {
	// The canvas is told before the range check; values above 1 then return false and leave mode
	// unchanged.
	if ( attached )
	    FormCanvas.instance.setViewMode( mode );
	if ( mode > 1 )
	    return false;
	this.mode = mode;
	return true;
    }

    /**
     * Sets the tab layout
     * 
     * @return
     */
    public final boolean setTabsEnabled( byte enable ) {
	// Always switches to the compact layout and returns true, whatever enable holds; when attached
	// the canvas gets view mode 2.
	if ( attached )
	    FormCanvas.instance.setViewMode2( ( byte ) 2 );
	layoutType = TABLE_COMPACT;
	return true;
    }

    public final void setParent( VContainer parent ) {
	this.parent = parent;
    }

    public final VContainer getParent() {
	return parent;
    }

    public final void repaint() {
	if ( attached )
	    FormCanvas.instance.repaint();
    }

    /**
     * Stores the new size, resets focus and scroll to 0, and refreshes the layout menu. It then
     * refreshes every child of every tab page in tabbed mode, or every item otherwise. An error is
     * printed and skips setting dirty.
     */
    public void sizeChanged( int width, int height ) {
	try {
	    this.width = width;
	    this.height = height;
	    focusIndex = 0;
	    scrollOffset = 0;
	    if ( layout != null ) {
		layout.update();
		layout.refresh();
	    }
	    if ( mode == TABBED_MODE && tabs != null ) {
		Vector children = new Vector();
		for ( int i = 0, n=tabs.size(); i < n; i++ ) {
		    children = ( ( MenuItem ) tabs.elementAt( i ) ).getChildren();
		    for ( int x = 0, y=children.size(); x < y; x++ ) {
			UiComponent child = (UiComponent) children.elementAt( x );
			child.refresh();
		    }
		}
	    } else if ( items != null ) {
		for ( int i = 0, n=items.size(); i < n; i++ ) {
		    UiComponent uiItem = ( UiComponent ) items.elementAt( i );
		    uiItem.refresh();
		}
	    }
	    dirty = true;
	} catch ( Exception e ) {
		e.printStackTrace();
	System.out.println( "Exception in side size changed method    :::: " + e );
	}
    }

    public void paintContent( Graphics g, int width, int height, Object obj, boolean focused, UiComponent container ) {
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
	// The cast is unchecked, so the original throwable is thrown as it is. The RuntimeException
	// return type lets callers write throw rethrow(t).
	throw ( T ) thrown;
    }

}
