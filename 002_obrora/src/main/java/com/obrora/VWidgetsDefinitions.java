/*
 * Holds the widget images as shared static fields. They stay null until one of the two
 * initializers loads them from /imgUIQ/ resources on the classpath with Image.createImage. The
 * second initializer uses any non-null image the caller passes for the checkbox, checked checkbox,
 * scroll, tree and tree-down images and loads resources for the rest. Both load every image inside
 * one try, so the order of the assignments decides which fields end up set if a load fails.
 */
package com.obrora;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class VWidgetsDefinitions
{
	
	//Used for Default Images
	public static Image CANCEL_PNG;

	public static Image CHECKBOX_PNG;

	public static Image CHECKBOX_CHECKED_PNG;

	public static Image EMOTICONSTRIP_PNG;

	public static Image GREYRIGHTARROW_PNG;

	public static Image RIGHTARROW_PNG;

	public static Image SCROLL_PNG;
	
	public static Image TICKIMAGE_PNG;

	public static Image TRANSP_BCK_PNG;

	public static Image TREE_PNG;

	public static Image TREEDOWN_PNG;
	public static Image TREEUP_PNG;
	
	public static Image TITLE_PNG;

	
	/**
	 * Must run before any of these fields are read; calling it again reloads every image and
	 * replaces the earlier ones.
	 */
	public static void InitiliazeImages() {

		// If one createImage throws IOException, that field and every field assigned after it keep
		// their previous values, which are null on the first call.
		try {
			CANCEL_PNG = Image.createImage("/imgUIQ/cancel2.png");

			CHECKBOX_PNG = Image.createImage("/imgUIQ/checkbox.png");

			CHECKBOX_CHECKED_PNG = Image.createImage("/imgUIQ/checkbox_checked.png");

			EMOTICONSTRIP_PNG = Image.createImage("/imgUIQ/emoticonStrip.png");

			GREYRIGHTARROW_PNG = Image.createImage("/imgUIQ/greyRightArrow.png");

			RIGHTARROW_PNG = Image.createImage("/imgUIQ/rightArrow.png");

			SCROLL_PNG = Image.createImage("/imgUIQ/scroll.png");
			
			TICKIMAGE_PNG = Image.createImage("/imgUIQ/tickImage.png");

			TRANSP_BCK_PNG = Image.createImage("/imgUIQ/transp-bck.png");

			TREE_PNG = Image.createImage("/imgUIQ/tree.png");

			TREEDOWN_PNG = Image.createImage("/imgUIQ/treeDown.png");
			TREEUP_PNG = Image.createImage("/imgUIQ/treeUp.png");
			
			TITLE_PNG = Image.createImage("/imgUIQ/title_10x24new.png");
		}
   catch (IOException ex) {
			// The failure is only printed and is not rethrown, so callers cannot tell from the
			// return that some images are missing.
			ex.printStackTrace();
		}

	}
	
	
	
	/**
	 * Each of the five image arguments may be null, and null falls back to the bundled resource;
	 * the cancel, emoticon, arrow, tick, background, tree-up and title images are always loaded
	 * from resources.
	 */
	public static void InitiliazeImages_withColor(Image checkbox_img,Image checkboxselected_img,Image scrollimg,Image treeimg,Image treedownimg) {

		try {
			CANCEL_PNG = Image.createImage("/imgUIQ/cancel2.png");

			// A caller-supplied image is stored as the same reference passed in, so every later
			// reader of CHECKBOX_PNG shares it.
			if(checkbox_img == null)
			CHECKBOX_PNG = Image.createImage("/imgUIQ/checkbox.png");
			else
			CHECKBOX_PNG = checkbox_img;
			
			if(checkboxselected_img == null)
			CHECKBOX_CHECKED_PNG = Image.createImage("/imgUIQ/checkbox_checked.png");
			else
			CHECKBOX_CHECKED_PNG = checkboxselected_img;

			EMOTICONSTRIP_PNG = Image.createImage("/imgUIQ/emoticonStrip.png");

			GREYRIGHTARROW_PNG = Image.createImage("/imgUIQ/greyRightArrow.png");

			RIGHTARROW_PNG = Image.createImage("/imgUIQ/rightArrow.png");

			if(scrollimg == null)
			SCROLL_PNG = Image.createImage("/imgUIQ/scroll.png");
			else
			SCROLL_PNG = scrollimg;
			
			TICKIMAGE_PNG = Image.createImage("/imgUIQ/tickImage.png");

			TRANSP_BCK_PNG = Image.createImage("/imgUIQ/transp-bck.png");

			if(treeimg == null)
			TREE_PNG = Image.createImage("/imgUIQ/tree.png");
			else
			TREE_PNG = treeimg;

			if(treedownimg == null)
			TREEDOWN_PNG = Image.createImage("/imgUIQ/treeDown.png");
			else
			TREEDOWN_PNG = treedownimg;
			
			TREEUP_PNG = Image.createImage("/imgUIQ/treeUp.png");
			TITLE_PNG = Image.createImage("/imgUIQ/title_10x24new.png");
		}
   catch (IOException ex) {
			ex.printStackTrace();
		}

	}
 
}
