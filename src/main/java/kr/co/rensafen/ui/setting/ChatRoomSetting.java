package kr.co.rensafen.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.ChatroomThemeSettingActivity;

/**
 * Settings → Background and chat: the background of every room, the photo quality, the screen
 * orientation and the free-call ringtone. The photo quality ("Chat.imageQuality": 0 express, 100
 * normal, 200 HD) also sets the size that photos and videos are sent in.
 */
public class ChatRoomSetting extends TTBaseActionBarActivity implements View.OnClickListener {

	public static int getImageQuality(Context context) {
		return PrefManager.getInstance().getInt2(context, "Chat.imageQuality", 100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_chat_room);
		setTitle(R.string.chatroom_background_font_size_setting);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(R.id.setting_chat_background_layout).setOnClickListener(this);
		findViewById(R.id.setting_chat_photo_quality_layout).setOnClickListener(this);
		findViewById(R.id.setting_chat_orientation_layout).setOnClickListener(this);
		findViewById(R.id.setting_chat_freecall_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.setting_chat_background_layout:
			// Without a "roomID" extra the theme applies to every room.
			intent = new Intent(this, ChatroomThemeSettingActivity.class);
			break;
		case R.id.setting_chat_photo_quality_layout:
			intent = new Intent(this, SendPhotoQualityActivity.class);
			break;
		case R.id.setting_chat_orientation_layout:
			intent = new Intent(this, ScreenOrientationSetting.class);
			break;
		case R.id.setting_chat_freecall_layout:
			intent = new Intent(this, FreecallSettingActivity.class);
			break;
		}
		if (intent != null) {
			startActivityWithAnim(intent, false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onPostsUpdated(String contactId) {
	}
}
