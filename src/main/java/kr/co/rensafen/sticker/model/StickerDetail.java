/*
 * Describes one sticker product with its display text, numeric values, image links and selectable
 * options.
 */
package kr.co.rensafen.sticker.model;

import java.util.LinkedList;

public class StickerDetail {
	private int stickerId;
	private String name;
	private int price;
	private String description;
	private int quantity;
	private int point;
	private int level;
	/**
	 * The link fields start as null until their setters run.
	 */
	private String imageUrl;
	private String thumbnailUrl;
	private String detailUrl;
	private String iconUrl;
	private String previewUrl;
	
	/**
	 * Stays null until setOptions is called; getOptions returns this same list object.
	 */
	private LinkedList<StickerOption> options;
	
	public int getStickerId() {
		return stickerId;
	}
	
	/**
	 * The parameter is named productId, but it fills stickerId, which is what getStickerId
	 * returns.
	 */
	public void setStickerId(int productId) {
		this.stickerId = productId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public int getQuantity() {
		return quantity;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public int getPoint() {
		return point;
	}
	
	public void setPoint(int point) {
		this.point = point;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;	
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public LinkedList<StickerOption> getOptions() {
		return options;
	}

	public void setOptions(LinkedList<StickerOption> options) {
		this.options = options;
	}
}
