/*
 * Result callback for the contact invitations sent from InviteOthersFragment.onActivityResult. It
 * always hides progress first. Codes -99, -4 and -1 give a cancelled result and a failure toast, 0
 * gives RESULT_OK and a success toast, and -14 gives a cancelled result and the over-100 toast.
 */
package kr.co.rensafen.social.ui.widget;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class InviteSendCallback implements ResultCallback
{
	/**
	 * @param fragment
	 */
	InviteSendCallback(InviteOthersFragment fragment)
	{

		this.fragment = fragment;
	}

	/**
	 * Parent
	 */
	final InviteOthersFragment fragment;

	@Override
	public void onResult(int resultCode, Object result, Object errorMsg)
	{
		fragment.hideProgress();
		Activity activity = fragment.getActivity();
		// Other codes only close progress. The activity result is set only while the fragment is
		// attached, but the toast shows either way.
		switch (resultCode)
		{
			case -99:
			case -4:
			case -1:
			{
				if (activity != null) activity.setResult(Activity.RESULT_CANCELED);
				MessageDispatcher.showToastRes(R.string.fail_to_send_invitation, Toast.LENGTH_SHORT);
				break;
			}
			case 0:
			{
				if (activity != null) activity.setResult(Activity.RESULT_OK);
				MessageDispatcher.showToastRes(R.string.complete_to_send_invitation, Toast.LENGTH_SHORT);
				break;
			}

			case -14:
			{
				if (activity != null) activity.setResult(Activity.RESULT_CANCELED);
				MessageDispatcher.showToastRes(R.string.club_invitation_sms_over_100, Toast.LENGTH_SHORT);
				break;
			}
		}
	}
}
