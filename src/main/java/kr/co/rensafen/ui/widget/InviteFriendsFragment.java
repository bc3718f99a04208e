/*
 * Lists ways to invite friends and launches the one the user picks. onCreate builds the rows as
 * string resource ids, adding WhatsApp only when a matching share activity is installed.
 * onCreateView wraps them in an InvitationAdapter, which onViewCreated attaches. A click either
 * starts an Intent for email, Facebook, WhatsApp or a generic share, or starts the SMS flow. That
 * flow shows a dialog, checks invitation limits through SocialTaskQueue and opens a contact
 * picker, whose numbers come back in onActivityResult and are sent. The start, stop and resume
 * hooks report the session and the screen view to AnalyticsTracker.
 */
package kr.co.rensafen.ui.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.facebook.InviteFacebookFriendActivity;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.adapter.InvitationAdapter;
import kr.co.rensafen.ui.setting.LinkHelper;

public class InviteFriendsFragment extends ListFragment {
	/**
	 * Created in onCreateView, so it is null before then; onListItemClick uses it to map a clicked
	 * position back to a string id.
	 */
	private InvitationAdapter listAdapter;
	/**
	 * String resource ids in display order; they also serve as the case keys in onListItemClick.
	 */
	private ArrayList<Integer> menuItems;
	/**
	 * Stays null when no installed ACTION_SEND activity has a process name containing "whatsapp",
	 * and then no WhatsApp row is added.
	 */
	private ComponentName whatsappComponent = null;

	public InviteFriendsFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final PackageManager packageManager = getActivity().getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		// Look for an installed WhatsApp to offer it as an extra share target.
		final List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
		// Every match overwrites the previous one, so if several activities match, the last one
		// wins.
		for(ResolveInfo res : pkgAppsList) {
			if(res.activityInfo.processName.contains("whatsapp")) {
				whatsappComponent = new ComponentName(res.activityInfo.packageName, res.activityInfo.name);
			}
		}

		// The list has five rows when WhatsApp was found and four otherwise, with
		// invite_by_other_apps always last.
		menuItems = new ArrayList<Integer>();
		menuItems.add(R.string.message_for_invite);
		menuItems.add(R.string.email);
		menuItems.add(R.string.facebook);
		if(whatsappComponent != null)
			menuItems.add(R.string.whatsapp);
		menuItems.add(R.string.invite_by_other_apps);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on menuItems from onCreate, which runs before onCreateView.
		listAdapter = new InvitationAdapter(inflater, menuItems);
		return inflater.inflate(R.layout.fragment_send_invitation, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(listAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// eventName stays null for WhatsApp and the default row, so only the SMS, email and
		// Facebook clicks are tracked. i stays null for the SMS row, which runs its own flow.
		String inviteMsg = getString(R.string.invite_text);
		Intent i = null;
		String eventName = null;
		// Any id besides the four named cases, such as invite_by_other_apps, falls to the default
		// ACTION_SEND intent.
		switch(listAdapter.getTargetId(position)) {
		case R.string.facebook:
			i = new Intent(getActivity(), InviteFacebookFriendActivity.class).putExtra("content", inviteMsg);
			eventName = StatLabels.ConfirmedAddFriendsFacebookEvent;
			break;
		case R.string.whatsapp:
			i = new Intent();
			// Setting the component found in onCreate sends the text straight to that app instead
			// of letting the system pick one.
			i.setComponent(whatsappComponent);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, inviteMsg + "\n" + LinkHelper.getInviteLink(getActivity(), 0));
			break;
		case R.string.email:
			eventName = StatLabels.ConfirmedAddFriendsEmailEvent;
			// ACTION_SENDTO with a bare mailto: URI limits the handlers to mail apps.
			i = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_subject, DataContainer.getMyInfo().getName()));
			i.putExtra(Intent.EXTRA_TEXT, inviteMsg + "\n" + LinkHelper.getInviteLink(getActivity(), 0));
			break;
		case R.string.message_for_invite:
			// Passing this fragment and request code 1 routes the contact picker's result back to
			// onActivityResult here; dialog 0 is shown while the limit check runs.
			showDialogAndInvite(getActivity(), this, 0, 1);
			eventName = StatLabels.ConfirmedAddFriendsSmsEvent;
			break;
		default:
			i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_subject, DataContainer.getMyInfo().getName()));
			i.putExtra(Intent.EXTRA_TEXT, inviteMsg + "\n" + LinkHelper.getInviteLink(getActivity(), 0));
			break;
		}

		// TextUtils.isEmpty also treats a null eventName as empty, so untracked rows skip the
		// analytics call.
		if(!TextUtils.isEmpty(eventName)) {
			AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.FriendsLabel, StatLabels.ClickLabel, eventName, 0L);
		}

		if(i != null) {
			try {
				// Request code 0 has no case in onActivityResult, so results of these intents are
				// ignored.
				startActivityForResult(i, 0);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		AnalyticsTracker.getInstance().startSession(getActivity());
		super.onStart();
	}

	@Override
	public void onStop() {
		AnalyticsTracker.getInstance().endSession(getActivity());
		super.onStop();
	}

	@Override
	public void onResume() {
		AnalyticsTracker.getInstance().trackView("Invite Friends");
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 1 matches the request code the SMS row gives showDialogAndInvite. The picker
		// returns all chosen numbers as one string under "phoneNumbers", sent with dialog 0.
		case 1:
			if(resultCode == Activity.RESULT_OK) {
				String phoneNumbers = data.getStringExtra("phoneNumbers");
				sendInvitesToNumbers(getActivity(), phoneNumbers, 0);
			}
			break;
		}
	}

	/**
	 * For callers without a fragment; the null fragment makes the picker's result go to the
	 * activity's own onActivityResult.
	 */
	public static void showInviteDialog(Activity activity, int dialogId, int requestCode) {
		showDialogAndInvite(activity, null, dialogId, requestCode);
	}

	public static void showDialogAndInvite(Activity activity, Fragment fragment, int dialogId, int requestCode) {
		// dialogId is shown first and dismissed by InviteSmsResultCallback when the limit check
		// reports back.
		activity.showDialog(dialogId, null);
		SocialTaskQueue.checkProfileInvitation(new InviteSmsResultCallback(activity, fragment, requestCode, dialogId));
	}

	public static void sendInvitesToNumbers(Activity activity, String phoneNumbers, int dialogId) {
		// dialogId stays up while SocialTaskQueue.addFriends runs; InviteSendResultCallback
		// dismisses it and shows a toast.
		activity.showDialog(dialogId, null);
		SocialTaskQueue.addFriends(phoneNumbers, new InviteSendResultCallback(activity, dialogId));
	}
}
