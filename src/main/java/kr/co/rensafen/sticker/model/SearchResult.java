/*
 * Holds one page of search results: the counts, the paging numbers and the list of sticker
 * details.
 */
package kr.co.rensafen.sticker.model;

import java.util.LinkedList;

public class SearchResult {
	private int totalCount;
	private int pageCount;
	private int pageNum;
	private int pageSize;

	/**
	 * Stays null until setItems is called.
	 */
	private LinkedList<StickerDetail> items;
	/**
	 * Static and shared, so every result returns the same StickerProduct, and a change made
	 * through one result shows in all of them.
	 */
	private static StickerProduct defaultProduct = new StickerProduct();
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageNum() {
		return pageNum;
	}
	
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public LinkedList<StickerDetail> getItems() {
		return items;
	}

	public void setItems(LinkedList<StickerDetail> items) {
		this.items = items;
	}

	public StickerProduct getDefaultProduct() {
		return defaultProduct;
	}
}
