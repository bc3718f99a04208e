/*
 * Holds one sticker set: a normal and a pressed icon, plus two parallel lists in which a sticker's
 * content string and its file name share an index. size is taken from the content list once, at
 * construction.
 */
package kr.co.rensafen.ui.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataSticker implements Serializable {
	private static final long serialVersionUID = 4178874016240529036L;
	public String mIcon, mIcon_pressed;
	private int size;
	public ArrayList<String> mStickerContentList;
	public ArrayList<String> mStickerFileNameList;

	public DataSticker(String icon, String icon_pressed, ArrayList<String> sticker_list, ArrayList<String> sticker_name_list) {
	    mIcon = icon;
	    mIcon_pressed = icon_pressed;
	    mStickerContentList = sticker_list;
	    mStickerFileNameList = sticker_name_list;
	    size = sticker_list.size();
	}

	/**
	 * Leaves both lists null and size 0.
	 */
	public DataSticker() {

	}

	public int size() {
		return size;
	}

	/**
	 * Returns the file name at the index of the first content match, or null when nothing matches;
	 * a null content throws NullPointerException.
	 */
	public String getFileName(String content) {
		String stickerFileName = null;
		for (int i = 0; i < mStickerContentList.size(); i++) {
			if (content.equals(mStickerContentList.get(i))) {
				stickerFileName = mStickerFileNameList.get(i);
				break;
			}
		}
		return stickerFileName;

	}
}
