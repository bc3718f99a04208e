/*
 * Pairs a numeric option code with the label shown for it; only the label can be read back.
 */
package kr.co.rensafen.sticker.model;

public class StickerOption {
	private int code;
	private String label;

	public String getLabel() {
		return label;
	}
	
	public void setCode(int code){
		this.code = code;
	}
	
	public void setLabel(String name){
		this.label = name;
	}
}
