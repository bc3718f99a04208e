/*
 * Orders DropboxItem objects for sorting by comparing their entries' file names with the
 * default-locale Collator, with one special case when the left item is a directory.
 */
package kr.co.rensafen.plugin;

import java.text.Collator;
import java.util.Comparator;

class DropboxEntryComparator implements Comparator {
	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareEntries((DropboxItem) lhs, (DropboxItem) rhs);
	}
	
	public int compareEntries(DropboxItem left, DropboxItem right) {
		if (left.getEntry().isDir && right.getEntry().isDir) {
	        return collator.compare(left.getEntry().fileName(), right.getEntry().fileName());
		} else if (left.getEntry().isDir && !right.getEntry().isDir) {
	        return 1;
		} else {
	        return collator.compare(left.getEntry().fileName(), right.getEntry().fileName());
		}
	}
}
