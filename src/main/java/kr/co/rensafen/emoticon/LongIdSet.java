/*
 * Keeps one process-wide set of long ids, shared by all callers through static add, remove and
 * membership checks.
 */
package kr.co.rensafen.emoticon;

import java.util.HashSet;

public class LongIdSet {

	private static HashSet<Long> idSet = new HashSet<Long>();
	
	public static boolean containsId(long id) {
		return idSet.contains(id);
	}
	
	public static void removeId(long id) {
		idSet.remove(id);
	}
	
	public static void addId(long id) {
		idSet.add(id);
	}
}
