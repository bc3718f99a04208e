/*
 * Relays a tab 2 page or error to the panel's UiHandler, tagged with the LoadTab2Task's
 * generation, so stale results are dropped; loadState is read when the result arrives.
 */
package kr.co.rensafen.hug.ui.widget.vas;

import java.util.LinkedList;

import kr.co.rensafen.cache.Callback;
import kr.co.rensafen.cache.Config;

class Tab2Callback implements Callback {
	final LoadTab2Task task;
	
	Tab2Callback(LoadTab2Task task) {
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
