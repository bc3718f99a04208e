/*
 * Click handler for the help banner: it stores false under clicktochat.help.banner through
 * PrefManager, then hides the picker's tempChatBanner and attaches a slide-down animation to it.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.library.PrefManager;

class HelpBannerClickListener implements android.view.View.OnClickListener {
	final ContactPickerView pickerView;

	HelpBannerClickListener(ContactPickerView pickerView) {
		this.pickerView = pickerView;
	}

	@Override
	public void onClick(View view) {
		PrefManager.getInstance().putBoolean(
				pickerView.getContext(), "clicktochat.help.banner", false);
		// GONE, so the banner stops taking layout space.
		pickerView.tempChatBanner.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(
				pickerView.getContext(), kr.co.rensafen.R.anim.slide_down);
		pickerView.tempChatBanner.setAnimation(animation);
	}
}
