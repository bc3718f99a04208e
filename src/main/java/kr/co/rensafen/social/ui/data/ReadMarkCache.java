/*
 * Keeps process-wide, one-shot read marks keyed by kind and target id, so kind 2 and id 15 become
 * "2_15". isMarked removes any mark it finds, so it returns true only once after each markRead.
 */
package kr.co.rensafen.social.ui.data;

public class ReadMarkCache {

	static UniqueSet<String> readKeys = new UniqueSet<String>();
	
	/**
	 * Only the first id in the array is marked.
	 */
	public static void markRead(int kind, Integer[] ids) {
		if (ids != null && ids.length > 0) {
			markRead(kind, ids[0]);
		}
	}
	
	public static void markRead(int kind, int targetId) {
		readKeys.add(buildKey(kind, targetId));
	}
	
	public static boolean isMarked(int kind, int targetId) {
		return readKeys.remove(buildKey(kind, targetId));
	}

	public static void clearAll() {
		readKeys.clear();
	}
	
	private static String buildKey(int kind, int targetId) {
		
		StringBuilder sb = new StringBuilder();
		sb.append(kind).append("_").append(targetId);
		return sb.toString();
	}
	
}
