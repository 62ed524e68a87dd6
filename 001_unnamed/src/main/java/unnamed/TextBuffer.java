package unnamed;

import java.util.Vector;

//Holds a text value and a list of items
public final class TextBuffer {
	private String text;

	private Vector items;

	/**
	 * The menu argument is ignored, and text starts out null.
	 */
	public TextBuffer(ChoiceMenu menu) {
	}

	static String setText(TextBuffer buffer, String str) {
		buffer.text = str;
		return str;
	}

	static String readText(TextBuffer buffer) {
		return buffer.text;
	}

	/**
	 * Also clears ChoiceMenu's static cursor and tile images, which every menu shares.
	 */
	static void clearAll(TextBuffer buffer) {
		buffer.text = null;
		ChoiceMenu.cursorImage = null;
		buffer.items = null;
		ChoiceMenu.tileImage = null;
	}

	public final String getText() {
		return text;
	}
}
