/*
 * Shows three image-quality choices and saves the chosen one under "Chat.imageQuality" only when
 * the save menu item is pressed. onCreate looks up the icons, then onLogoutRequested wires the row
 * listeners, reads the current quality through ChatRoomSetting.getImageQuality and highlights it.
 * Clicks change only the in-memory quality until save.
 */
package kr.co.rensafen.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;

public class SendPhotoQualityActivity extends TTBaseActionBarActivity implements View.OnClickListener {

	private ImageView expressIcon, normalIcon, hdIcon;

	/**
	 * -1 matches no case in updateSelection, so no icon is selected until the stored quality has
	 * been read.
	 */
	private int quality = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_send_photo_quality);
		setTitle(R.string.image_quality);

		// onLoginRequested must run first because updateSelection, reached from onLogoutRequested,
		// dereferences the icon fields.
		onLoginRequested();
		onLogoutRequested();
	}

	@Override
	public void onPostsUpdated(String eventName) {

	}

	private void	onLoginRequested() {
		expressIcon = (ImageView)	findViewById(R.id.image_express_image);
		normalIcon = (ImageView)	findViewById(R.id.image_normal_image);
		hdIcon = (ImageView)	findViewById(R.id.image_hd_image);
	}

	private void onLogoutRequested() {
		findViewById(R.id.image_express_layout).setOnClickListener(this);
		findViewById(R.id.image_normal_layout).setOnClickListener(this);
		findViewById(R.id.image_hd_layout).setOnClickListener(this);

		quality = ChatRoomSetting.getImageQuality(getApplicationContext());
		updateSelection();
	}

	private void updateSelection() {
		expressIcon.setSelected(false);
		normalIcon.setSelected(false);
		hdIcon.setSelected(false);

		// Each of 0, 100 and 200 maps to one icon, and any other value leaves all three cleared.
		switch (quality) {
		case 0:
			expressIcon.setSelected(true);
			break;
		case 100:
			normalIcon.setSelected(true);
			break;
		case 200:
			hdIcon.setSelected(true);
			break;
		}
	}
	
	/**
	 * Static, so code elsewhere can write the setting with just a Context; the caller's value is
	 * stored unchecked.
	 */
	public static void saveQuality(Context c, int quality) {
		PrefManager.getInstance().putInt(c, "Chat.imageQuality", quality);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_setting_save, menu);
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
			// Leaving through home discards an unsaved pick and leaves the result at the
			// activity's default.
			finish();
			break;
		case R.id.menu_save:
			// Writes the in-memory value, e.g. 200 after tapping the hd row, then reports
			// RESULT_OK so the caller can tell that a save happened.
			saveQuality(this, quality);
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewUtils.releaseView(findViewById(R.id.settingChatRoomLayout));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_express_layout:
			quality = 0;
			updateSelection();
			break;
		case R.id.image_normal_layout:
			quality = 100;
			updateSelection();
			break;
		case R.id.image_hd_layout:
			quality = 200;
			updateSelection();
			break;
		}
	}
}
