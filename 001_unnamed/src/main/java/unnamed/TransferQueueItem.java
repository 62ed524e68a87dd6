/*
 * Holds what a queued transfer prompt needs (screen, callback, item list and strings) and drops it
 * all in release. Constructor arguments don't match the fields by name: path fills key, message
 * fills path and text fills user.
 */
package unnamed;

import java.util.Vector;

final class TransferQueueItem 
{
	protected byte kind;
	protected Vector items;
	protected String user;
	protected String path;
	protected CommandListener2 callback;
	protected ChoiceMenu screen;
	protected String key;
	private final FormCanvas canvas;
	
	TransferQueueItem(FormCanvas canvas,byte kind,String path,ChoiceMenu screen,CommandListener2 callback,String message,String text,Vector items) 
	{
		this.canvas = canvas;
		try {
			this.key = path;
			this.screen = screen;
			this.callback = callback;
			this.path = message;
			this.user = text;
			this.kind = kind;
			this.items = items;
			
		} catch(Exception exc) {
			exc.printStackTrace();
		}
	}
	
	protected final void release() 
	{
		this.key = null;
		
		// The screen is destroyed only if one was given; the canvas listener is detached either
		// way.
		if(this.screen != null)
			this.screen.destroy();
		
		FormCanvas.detachListener(canvas, null);
		this.screen = null;
		this.path = null;
		this.user = null;
		this.items = null; 
	}
}
