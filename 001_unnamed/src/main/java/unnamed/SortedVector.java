package unnamed;

import java.util.Vector;

/**
 * This class emulate sorted Vector.
 */
public final class SortedVector extends Vector {
	/**
	 * Adds a new element to the sorted Vector.
	 * 
	 * @param object
	 *            The new element.
	 */
	public final void addElement(final Object object) {
		// Every add keeps the list in case-insensitive order of toString(); an element equal to
		// existing ones goes after them.
		insertSorted(object, 0, size());
	}

	/**
	 * Adds a new element to the sorted Vector.
	 * 
	 * @param item
	 *            The new element.
	 * @param startIndex
	 *            Starting index.
	 * @param endIndex
	 *            Ending index.
	 */
	private void insertSorted(final Object item, final int startIndex,
			final int endIndex) {
		int start = startIndex;
		int end = endIndex;
		while (true) {

			if (start == end) {
				insertElementAt(item, start);
				return;
			}

			if (compareIgnoreCase(item, elementAt(start)) < 0) {
				insertElementAt(item, start);
				return;
			}

			if ((start + 1) == end) {
				insertElementAt(item, end);
				return;
			}
			// divide the search area into two parts.

			int middle = (start + end) >> 1;

			if (compareIgnoreCase(item, elementAt(middle)) < 0) {
				insertSorted(item, start + 1, middle);
			} else {
				start = middle;
				continue;
			}
			break;
		}
	}

	/**
	 * Compares two objects.
	 * 
	 * @param a
	 *            Object A.
	 * @param b
	 *            Object B.
	 * @return >0 if a is greater than b, 0 if a equals b, and < 0 otherwise.
	 */
	private static int compareIgnoreCase(final Object a, final Object b) {
		return a.toString().toLowerCase().compareTo(b.toString().toLowerCase());
	}
}
