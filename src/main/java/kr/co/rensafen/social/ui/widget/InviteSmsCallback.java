/*
 * Result callback for the invitation check started by inviteContacts; it opens InviteSmsActivity
 * as the contact picker. It reads the remaining counts from the result Bundle and passes them
 * along with the users to leave out. It starts the activity with request code 102, which
 * InviteOthersFragment.onActivityResult handles.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.widget.InviteSmsActivity;

class InviteSmsCallback implements ResultCallback
{
	/**
	 * Parent
	 */
	final InviteOthersFragment fragment;
	/**
	 * Default constructor.
	 * @param fragment
	 * @param usnList
	 */
	InviteSmsCallback(InviteOthersFragment fragment, ArrayList usnList)
	{
		this.fragment = fragment;
		invitedList = usnList;
	}

	/**
	 * Item list
	 */
	private final ArrayList invitedList;

	@Override
	public void onResult(int resultCode, Object result, Object errorMsg)
	{
		// Stops when the fragment is detached or the activity is finishing, because every step
		// below needs the activity.
		if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
		{
			return;
		}
		// A non-zero code queues an error toast, but the picker still opens.
		fragment.showInviteError(resultCode);
		Bundle bundle = (Bundle) result;
		fragment.hideProgress();
		// Missing keys give -1. The defaults of 100 survive only if reading throws, for example
		// when result is not a Bundle or is null.
		int remainMaxCount = 100;
		int remainCount = remainMaxCount;
		try
		{
			remainCount = bundle.getInt("remainCnt", -1);
			remainMaxCount = bundle.getInt("remainMaxCnt", -1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Intent intent = new Intent(fragment.getActivity(), InviteSmsActivity.class);
		intent.putExtra("fromClubs", true);
		intent.putExtra("remainCount", remainCount);
		intent.putExtra("remainMaxCount", remainMaxCount);
		// invitedList holds the usn values of the current user, friends and pending users that
		// PhonebookInviteCallback collected.
		intent.putStringArrayListExtra("invitedList", invitedList);
		intent.putExtra("title", fragment.getString(R.string.social_invitation_contact));
		fragment.startActivityForResultWithTransition(intent, 102, true);
	}
}
