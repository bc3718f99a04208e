/*
 * Wraps a HashMap of untyped keys and values; reads cast to the caller's type, so a type mismatch
 * fails where the value is used.
 */
package kr.co.rensafen.sticker.app;

import java.util.HashMap;

public class KeyValueStore {

	private HashMap<Object, Object> map = new HashMap<Object, Object>();

	public void put(Object k, Object v) {
		map.put(k, v);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Object k) {
		return (T) map.get(k);
	}

	@SuppressWarnings("unchecked")
	public <T> T getOrDefault(Object k, T d) {
		Object v = map.get(k);
		// A key stored with a null value also returns the default, since null and absent look the
		// same here.
		return v == null ? d : (T) v;
	}

	public void clear() {
		map.clear();
	}
}
