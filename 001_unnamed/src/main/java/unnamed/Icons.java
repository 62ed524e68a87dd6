package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Shared widget images from the /imgUIQ resources. MunduLite.startApp fills every field before any
 * screen is built (VContainer's statics read them when that class loads); until then they are null.
 */
public class Icons {

	public static Image cancelIcon;

	public static Image checkboxIcon;

	public static Image checkboxCheckedIcon;

	public static Image emoticonStrip;

	public static Image greyRightArrowIcon;

	public static Image rightArrowIcon;

	public static Image scrollIcon;

	public static Image tickIcon;

	public static Image treeIcon;

	public static Image treeDownIcon;

	public static Image treeUpIcon;

	public static Image titleIcon;
}
