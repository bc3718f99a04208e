/*
 * Describes a product with its name, link, description, thumbnail and registration text.
 */
package kr.co.rensafen.sticker.model;

public class StickerProduct {
	/**
	 * The text fields start as empty strings rather than null, so the getters need no null check
	 * unless a setter is passed null.
	 */
	private String name = "";
	private String url = "";
	private String description = "";
	private String thumbnailUrl = "";
	private String registeredAt = "";
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setRegisteredAt(String registeredAt) {
		this.registeredAt = registeredAt;
	}
}
