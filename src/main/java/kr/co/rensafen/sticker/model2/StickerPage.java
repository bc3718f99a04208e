/*
 * One page of stickers for a category. Its last flag tells StampInfoCallback whether to request
 * another page.
 */
package kr.co.rensafen.sticker.model2;

import java.util.ArrayList;
import java.util.List;

public class StickerPage {
	int categoryId;
	int pageNo;
	boolean last;
	/**
	 * Null until set or first added; count and lookup treat null as empty, giving 0 and null.
	 */
	List<Sticker> stickers;
	
	public StickerPage(int categoryId, int pageNo, boolean last) {
		this.categoryId = categoryId;
		this.pageNo = pageNo;
		this.last = last;
	}
	
	public void setStickers(List<Sticker> stickers)
	{
		this.stickers = stickers;
	}
	
	public void addSticker(Sticker sticker)
	{
		if (stickers == null) {
			stickers = new ArrayList<Sticker>();
		}
		stickers.add(sticker);
	}
	
	public int getStickerCount() {
		return stickers != null? stickers.size() : 0;
	}
	
	public Sticker getSticker(int i) {
		return stickers != null? stickers.get(i) : null;
	}
	
	public boolean isLast() {
		return this.last;
	}
	
}
