/*
 * Wraps a HashSet with add, remove and clear. remove reports whether the item was present, and
 * only code in the same package can construct one.
 */
package kr.co.rensafen.social.ui.data;

import java.util.HashSet;

public class UniqueSet<T> {

	private HashSet<T> items = new HashSet<T>();
	
	UniqueSet() {
	}
	
	public void add(T item) {
		items.add(item);
	}
	
	public boolean remove(T item) {
		return items.remove(item);
	}

	public void clear() {
		items.clear();
	}
	
}
