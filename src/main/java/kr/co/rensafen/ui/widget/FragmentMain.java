/*
 * Abstract base for the main screen's tab fragments. Subclasses handle tab shown, hidden,
 * arguments and back presses, and the helpers start activities with an optional left slide
 * transition.
 */
package kr.co.rensafen.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import kr.co.rensafen.R;

public abstract class FragmentMain extends Fragment {
	
	public enum Tab {
		CONTACT,
		CHAT,
		CLUB,
		MORE
	}
	protected Tab tab;
	protected View contentView;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public abstract void onTabShown();
	public abstract void onTabHidden();
	public abstract void onTabArguments(int flag, Bundle params);
	public abstract boolean onBackPressed();
	
	/**
	 * The transition is set right after the start call; with isLeft false the default animation
	 * stays.
	 */
	public void startActivityWithAnimation(Intent intent, boolean isLeft) {
		super.startActivity(intent);
		if (isLeft) 
			getActivity().overridePendingTransition(R.anim.leftin, R.anim.leftout);
	}
	
	public void startActivityForResultWithAnimation(Intent intent, int requestCode, boolean isLeft) {
		super.startActivityForResult(intent, requestCode);
		if (isLeft) 
			getActivity().overridePendingTransition(R.anim.leftin, R.anim.leftout);
	}
	
}
