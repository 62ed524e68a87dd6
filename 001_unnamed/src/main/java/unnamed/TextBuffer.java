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

	static String set(TextBuffer buffer, String str) {
		buffer.text = str;
		return str;
	}

	static String get(TextBuffer buffer) {
		return buffer.text;
	}

	/**
	 * Also clears ChoiceMenu's static current text and items, which every buffer shares.
	 */
	static void clearAll(TextBuffer buffer) {
		buffer.text = null;
		ChoiceMenu.currentText = null;
		buffer.items = null;
		ChoiceMenu.currentItems = null;
	}

	public final String getText() {
		return text;
	}
}
