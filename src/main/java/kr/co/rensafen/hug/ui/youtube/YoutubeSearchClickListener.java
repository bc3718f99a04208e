/*
 * When the search view opens, saves the current action-bar title into the activity's savedQuery
 * and blanks the title, so YoutubeCloseListener can restore it.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.view.View;

class YoutubeSearchClickListener implements View.OnClickListener{

	final YoutubeActivity activity; 
	YoutubeSearchClickListener(YoutubeActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
    	activity.savedQuery = activity.getSupportActionBar().getTitle();
    	activity.getSupportActionBar().setTitle("");
    }
}
