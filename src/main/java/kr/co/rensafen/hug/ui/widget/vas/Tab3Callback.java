/*
 * Relays a tab 3 page or error to the panel's UiHandler with the LoadTab3Task's generation, so
 * stale results are dropped; loadState is read when the result arrives.
 */
package kr.co.rensafen.hug.ui.widget.vas;

import java.util.LinkedList;

import kr.co.rensafen.cache.Callback;
import kr.co.rensafen.cache.Config;

class Tab3Callback implements Callback {
	final LoadTab3Task task;

	Tab3Callback(LoadTab3Task task) {
		this.task = task;
	}

	@Override
	public void onLoaded(LinkedList<Config> items) {
		task.panel.handler.sendItems(items, task.panel.loadState, task.generation);
	}

	@Override
	public void onError(int status, String errorMessage) {
		task.panel.handler.sendError(status, errorMessage, task.generation);
	}

}
