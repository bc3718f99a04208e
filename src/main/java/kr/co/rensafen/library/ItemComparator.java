/*
 * Orders ItemInfo objects by ascending position and, at equal positions, puts the larger size
 * first.
 */
package kr.co.rensafen.library;

import java.util.Comparator;

class ItemComparator implements Comparator {

	public int compare(Object object, Object object1) {

		// Both arguments must be ItemInfo, or the casts throw ClassCastException.
		return compareItems((ItemInfo) object, (ItemInfo) object1);
	}

	public final int compareItems(ItemInfo item1, ItemInfo item2) {
		if (item1.position < item2.position) {
			return -1;
		}

		if (item1.position > item2.position) {
			return 1;
		}

		// Sizes compare in reverse, so size 5 sorts before size 3 at the same position.
		if (item1.size < item2.size) {
			return 1;
		}

		return item1.size == item2.size ? 0 : -1;
	}

	@Override
	public final boolean equals(final Object that) {
		return false;
	}
}
