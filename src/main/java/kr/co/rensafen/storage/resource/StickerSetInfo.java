/*
 * Holds one downloaded sticker set: its name, icon and archive URLs, checksum, and each sticker's
 * caption and file name. addSticker keeps the two lists index-aligned, so caption i belongs to
 * file i.
 */
package kr.co.rensafen.storage.resource;

import java.util.ArrayList;

public class StickerSetInfo {
	public String categoryName;
	public String iconUrl;
	public String stickerFileUrl;
	public String checksum;
	public ArrayList<String> captions;
	public ArrayList<String> fileNames;
	
	/**
	 * StickerStoreClient sets 1 when the last listed file ends in ".gif"; otherwise the value
	 * stays 0.
	 */
	public int format; //1->gif
	
	public StickerSetInfo(String bundleName, String iconUrl, String stickerFileUrl, String checksum) {
		this.categoryName = bundleName;
		this.iconUrl = iconUrl;
		this.stickerFileUrl = stickerFileUrl;
		this.checksum = checksum;
		captions = new ArrayList<String>();
		fileNames = new ArrayList<String>();
		
		format = 0;
	}
	
	/**
	 * Sets both lists to null, so calling addSticker afterwards throws NullPointerException.
	 */
	public void release(){
		captions.clear();
		captions = null;
		
		fileNames.clear();
		fileNames = null;
	}
	
	public void setFormat(int format){
		this.format = format;
	}
	
	public void addSticker(String caption, String fileName) {
		captions.add(caption);
		fileNames.add(fileName);
	}
}
