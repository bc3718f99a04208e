/*
 * Lets the user pick one of three screen-orientation choices and stores the pick as an int under
 * "Screen.orientation". onCreate reads the stored value, using 2 when nothing is stored.
 * onLoginRequested binds the three icons and the row click listeners, and onLogoutRequested
 * highlights the icon matching the current value. Each click rewrites the field and re-highlights,
 * and the value is written back only in onPause, so leaving the screen by any route saves it.
 */
package kr.co.rensafen.ui.setting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.PrefManager;

public class ScreenOrientationSetting extends TTBaseActionBarActivity implements View.OnClickListener {
	private ImageView orientationAutoIcon, orientationLandscapeIcon, orientationPortraitIcon;
	private int orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_screen_orientation);
		setTitle(R.string.pref_screen_orientation);

		// This must be read before onLogoutRequested runs, since that method picks the highlighted
		// icon from this field.
		orientation = PrefManager.getInstance().getInt(getApplicationContext(), "Screen.orientation", 2);
		
		// Order matters: onLogoutRequested dereferences the three icon fields, which stay null
		// until onLoginRequested has looked them up.
		onLoginRequested();
		onLogoutRequested();
	}

	void onLoginRequested() {
		orientationAutoIcon = (ImageView) findViewById(R.id.orientationAuto_image);
		orientationLandscapeIcon = (ImageView) findViewById(R.id.orientationLandscape_image);
		orientationPortraitIcon = (ImageView) findViewById(R.id.orientationPortrait_image);

		// Listeners go on the row layouts rather than on the icons, so onClick switches on the
		// layout ids.
		findViewById(R.id.orientationAuto_layout).setOnClickListener(this);
		findViewById(R.id.orientationLandscape_layout).setOnClickListener(this);
		findViewById(R.id.orientationPortrait_layout).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		return super.onPrepareOptionsPanel(view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes the screen, and onPause still runs afterwards and persists the current
			// choice.
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPostsUpdated(String eventName) {
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The choice is persisted here rather than on each click, so it counts once the screen
		// pauses; e.g. picking landscape and then pressing home stores the landscape constant.
		PrefManager.getInstance().putInt(getApplicationContext(), "Screen.orientation", orientation);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (orientationAutoIcon != null) {
				orientationAutoIcon.setOnClickListener(null);
				orientationAutoIcon = null;
			}
			if (orientationLandscapeIcon != null) {
				orientationLandscapeIcon.setOnClickListener(null);
				orientationLandscapeIcon = null;
			}
			if (orientationPortraitIcon != null) {
				orientationPortraitIcon.setOnClickListener(null);
				orientationPortraitIcon = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orientationAuto_layout:
			// 2 stands for the auto row and must match case 2 in onLogoutRequested and the default
			// read in onCreate.
			orientation = 2;
			break;
		case R.id.orientationLandscape_layout:
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case R.id.orientationPortrait_layout:
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		}
		onLogoutRequested();
	}

	private void onLogoutRequested() {
		// Clearing all three first leaves at most one icon selected; a stored value matching none
		// of the cases leaves all three unselected.
		clearSelection();

		switch (orientation) {
		case 2:
			orientationAutoIcon.setSelected(true);
			break;
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			orientationLandscapeIcon.setSelected(true);
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			orientationPortraitIcon.setSelected(true);
			break;
		}
	}

	private void clearSelection() {
		orientationAutoIcon.setSelected(false);
		orientationLandscapeIcon.setSelected(false);
		orientationPortraitIcon.setSelected(false);
	}

	@Override
	public void finish() {
		super.finishWithAnim(false);
	}
}
