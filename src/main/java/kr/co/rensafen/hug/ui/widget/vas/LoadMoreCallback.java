/*
 * Forwards the outcome of a feed page request to the panel's handler, passing the panel's current
 * load state with the items so the handler's thread applies them.
 */
package kr.co.rensafen.hug.ui.widget.vas;

import java.util.LinkedList;

import kr.co.rensafen.request.ItemData;
import kr.co.rensafen.request.Listener;

class LoadMoreCallback implements Listener {
	final LoadMoreRunnable loader;
	
	LoadMoreCallback(LoadMoreRunnable loader) {
		this.loader = loader;
	}
	
	@Override
	public void onLoaded(LinkedList<ItemData> items) {
		this.loader.owner.handler.sendItems(items, this.loader.owner.loadState);
	}
	
	@Override
	public void onError(int state, String message) {
		this.loader.owner.handler.sendError(state, message);
	}
}
