/*
 * Background thread that fetches one category's sticker page from the connection, caches it in the
 * manager's stamp table, then calls the listener's onPageLoaded on this same thread.
 */
package kr.co.rensafen.sticker.model2;

import kr.co.rensafen.client.api.SessionManager;

class StampFetchThread extends Thread {
	private final int categoryId;
	StampManager manager;

	StampFetchThread(StampManager manager, int categoryId)
	{
		this.manager = manager;
		this.categoryId = categoryId;
	}
	
	@Override
	public void run() {
		
		StickerPage page = SessionManager.getConnection().getStickerPack(categoryId);
		
		manager.stamps.put(manager.toKey(categoryId), page);
		
		if (manager.listener != null) {
			manager.listener.onPageLoaded(categoryId);
		}
	
	}
}
