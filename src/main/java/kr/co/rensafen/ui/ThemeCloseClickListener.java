/*
 * Click listener whose only action is to finish the theme setting activity it holds.
 */
package kr.co.rensafen.ui;

import android.view.View;

class ThemeCloseClickListener implements View.OnClickListener {

	final ChatroomThemeSettingActivity activity;

	ThemeCloseClickListener(ChatroomThemeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();

	}

}
