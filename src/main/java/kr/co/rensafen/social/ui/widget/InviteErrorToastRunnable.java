/*
 * Runnable that InviteOthersFragment.showInviteError posts to the UI thread to show a short toast
 * for a failed invitation check. Code -17 maps to the club member-limit message, and every other
 * code gets the generic request-failed text.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.Toast;

import kr.co.rensafen.R;

/**
 * Runnable to display error result.
 */
class InviteErrorToastRunnable implements Runnable
{
	/**
	 * Parent fragment
	 */
	final InviteOthersFragment fragment;

	/**
	 * Error code
	 */
	private final int errorCode;

	/**
	 * Default constructor.
	 * @param fragment
	 * @param errorCode
	 */
	InviteErrorToastRunnable(InviteOthersFragment fragment, int errorCode)
	{
		this.fragment = fragment;
		this.errorCode = errorCode;
	}

	@Override
	public void run()
	{
		switch (errorCode)
		{
			case -17:
				Toast.makeText(fragment.getActivity(), R.string.club_msg_member_limitation, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(fragment.getActivity(), R.string.request_failed, Toast.LENGTH_SHORT).show();
				break;
		}

	}
}
