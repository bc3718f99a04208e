/*
 * On submit, runs the search through the activity, then shows the query as the action-bar title
 * and clears and collapses the search view.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

class YoutubeQueryListener implements SearchView.OnQueryTextListener{

	final YoutubeActivity activity; 
	YoutubeQueryListener(YoutubeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onQueryTextSubmit(String s) {
		activity.search(s);
		
		//Action hidden
		activity.searchView.clearFocus();
		activity.getSupportActionBar().setTitle(s);
		activity.searchView.setIconified(true);
		// Passing false replaces the text without submitting it again.
		activity.searchView.setQuery("", false);
		MenuItemCompat.collapseActionView(activity.searchMenuItem);
		return false;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
}
