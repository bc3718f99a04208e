/*
 * Action-bar activity that shows the map attach layout. onRetry sets the action bar to show an up
 * arrow and the map title, without the home icon.
 */
package kr.co.rensafen.library.map;

import android.os.Bundle;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;

public class TicTocMapActivity extends TTBaseActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_room_attach_map);
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(R.string.Map_title);
	}

	/**
	 * Post updates need no handling on this screen.
	 */
	@Override
	public void onPostsUpdated(String title) {
		
	}
}
