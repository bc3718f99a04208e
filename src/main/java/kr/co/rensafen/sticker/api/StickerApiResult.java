/*
 * Carries the parsed items of one request together with its callback, along with an item limit
 * shared by the whole class.
 */
package kr.co.rensafen.sticker.api;

import java.util.LinkedList;

import kr.co.rensafen.cache.Callback;
import kr.co.rensafen.cache.Config;

public class StickerApiResult {
	private Callback callback = null;
	private LinkedList<Config> items;
	/**
	 * This field is static, so setMaxItems changes the limit for every result at once.
	 */
	private static int maxItems = 200;

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public LinkedList<Config> getItems() {
		return items;
	}

	public void setItems(LinkedList<Config> items) {
		this.items = items;
	}

	public static int getMaxItems() {
		return maxItems;
	}

	public static void setMaxItems(int maxItems) {
		StickerApiResult.maxItems = maxItems;
	}  
}
