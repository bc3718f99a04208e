/*
 * Runnable that hides the soft keyboard for the fragment's search field, using that field's window
 * token. It does nothing when searchEditText is null and needs an attached fragment for
 * getActivity.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable
{
	/**
	 * Parent
	 */
	final SocialInviteFragment fragment;

	/**
	 * Default constructor
	 * @param fragment
	 */
	HideKeyboardRunnable(SocialInviteFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		if(fragment.searchEditText != null)
		{
			InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0);
		}
	}

}
