/*
 * On click, calls onLoginRequested on the theme activity and then finishes it, in that order.
 */
package kr.co.rensafen.ui;

import android.view.View;

class ThemeSaveClickListener implements View.OnClickListener {

	final ChatroomThemeSettingActivity activity;

	ThemeSaveClickListener(ChatroomThemeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onLoginRequested();
		this.activity.finish();

	}

}
