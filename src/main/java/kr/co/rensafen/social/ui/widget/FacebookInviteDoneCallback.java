/*
 * Completion callback for the Facebook link post that FacebookClubInviteCallback starts. Whatever
 * the result, it sets activity result code 200, reaching the activity through the parent's handler
 * and fragment.
 */
package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;

class FacebookInviteDoneCallback implements ResultCallback
{

	/**
	 * Parent
	 */
	final FacebookClubInviteCallback parent;
	/**
	 * Default constructor
	 * @param parent
	 */
	FacebookInviteDoneCallback(FacebookClubInviteCallback parent)
	{
		this.parent = parent;
	}

	@Override
	public void onResult(int resultCode, Object result, Object message)
	{
		parent.handler.fragment.getActivity().setResult(200);
	}
}
