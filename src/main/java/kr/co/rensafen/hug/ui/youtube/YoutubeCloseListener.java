/*
 * Restores the action-bar title that YoutubeSearchClickListener saved, when the search view
 * closes. Returning false lets the search view close normally.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.support.v7.widget.SearchView;

class YoutubeCloseListener implements SearchView.OnCloseListener{

	final YoutubeActivity activity; 
	YoutubeCloseListener(YoutubeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onClose() {
		activity.getSupportActionBar().setTitle(activity.savedQuery);
		return false;
	}
}
