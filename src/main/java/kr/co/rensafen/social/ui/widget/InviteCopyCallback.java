/*
 * Result callback for the Facebook feed post from InviteOthersFragment.postFacebookInvite. Code 0
 * shows the success toast. Any other code shows the failure text and, on a new line,
 * result.toString(). Either way it then removes dialog 200.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class InviteCopyCallback implements ResultCallback
{
	/**
	 * Default constructor
	 * @param fragment
	 */
	InviteCopyCallback(InviteOthersFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Parent
	 */
	final InviteOthersFragment fragment;

	@Override
	@SuppressWarnings("deprecation")
	public void onResult(int resultCode, Object result, Object message)
	{
		if (resultCode == 0)
		{
			MessageDispatcher.showToast(fragment.getString(R.string.MessagePopup_Toast), Toast.LENGTH_SHORT);
		}
		else
		{
			String errorMessage = result.toString();
			MessageDispatcher.showToast(fragment.getString(R.string.click_to_chat_copy_clipboard_fail) + "\n"
					+ errorMessage, Toast.LENGTH_SHORT);
		}
		fragment.getActivity().removeDialog(200);	
	}
}
