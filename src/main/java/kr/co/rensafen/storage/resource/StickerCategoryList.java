/*
 * A list of category names that skips duplicates when filled from a '|'-joined string or from a
 * collection. getCategorySeq produces the joined form again.
 */
package kr.co.rensafen.storage.resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StickerCategoryList extends ArrayList<String> {
	
	// | 로 나뉘어진 카테고리리스트를 받아서 먼저 카테고리를 쪼개고,
	// 있는지 없는지 판단해서 넣는다.
	public boolean addCategorys(String categorys) {
		// "[|]" splits on a literal pipe. split drops trailing empty pieces but keeps empty pieces
		// between pipes, so "" can be added.
		String[] categoryArray = categorys.split("[|]");
		int len = categoryArray.length;
		for (int i = 0; i < len; i++) {
			if (!contain(categoryArray[i])) {
				add(categoryArray[i]);
			}
		}
		
		return true;
	}
	

	/**
	 * Only the addCategorys methods skip duplicates; the plain add inherited from ArrayList does
	 * not.
	 */
	public boolean addCategorys(Collection<? extends String> collection) {
		
		for (String str : collection) {
			if (!contain(str)) {
				add(str);
			}
		}
		
		return true;
	}


	public boolean contain(String category) {
		return isContainInList(this, category);
	}

	/**
	 * Returns true only when every given category is present. An empty list gives true.
	 */
	public boolean contain(List<String> categorys) {
		for (String category : categorys) {
			if (!contain(category)) return false;
		}
		return true;
	}

	/**
	 * This is the inverse of addCategorys(String): ["a","b"] gives "a|b", and null or empty gives
	 * "".
	 */
	public static String getCategorySeq(List<String> categoryList) {
		if (categoryList == null || categoryList.size() == 0) return "";
		StringBuilder sb = new StringBuilder(categoryList.get(0));
		int len = categoryList.size();
		for (int i = 1; i < len; i++) {
			sb.append("|").append(categoryList.get(i));
		}
		return sb.toString();
	}
	
	/**
	 * Scans linearly with equals; a null entry in targetList throws NullPointerException.
	 */
	public static boolean isContainInList(List<String> targetList, String target) {
		boolean isFind = false;
		int len = targetList.size();
		for (int i = 0; i < len; i++) {
			if (targetList.get(i).equals(target)) {
				isFind = true;
				break;
			}
		}
		return isFind;
	}
}
