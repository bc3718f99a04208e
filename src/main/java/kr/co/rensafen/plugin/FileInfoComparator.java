/*
 * Orders FileInfo objects by name with the default-locale Collator, with one special case when the
 * left item is a directory.
 */
package kr.co.rensafen.plugin;

import java.text.Collator;
import java.util.Comparator;

class FileInfoComparator implements Comparator {
	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFileInfos((FileInfo) lhs, (FileInfo) rhs);
	}
	
	public int compareFileInfos(FileInfo left, FileInfo right) {
		if (left.isDirectory() && right.isDirectory()) {
	        return collator.compare(left.getName(), right.getName());
		} else if (left.isDirectory() && !right.isDirectory()) {
	        return 1;
		} else {
	        return collator.compare(left.getName(), right.getName());
		}
	}
}
