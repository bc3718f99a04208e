/*
 * Builds and launches a share intent for inviting friends, choosing the target app from the
 * clicked view's tag, which holds a string resource id. Each branch pairs the invite text with the
 * link from LinkHelper.getInviteLink. The SMS branch hands off to
 * AddFriendActivity.fetchInviteLink instead of building an intent. Some branches record an
 * analytics event before the intent, if one was built, is started.
 */
package kr.co.rensafen.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;

import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.ui.setting.LinkHelper;

class InviteShareClickListener implements View.OnClickListener
{
	final AddFriendActivity activity;

	InviteShareClickListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		String statEvent = null;
		Intent intent = null;

		String inviteText = activity.getString(R.string.invite_text);
		
		// The tag must parse as an int that matches one of these resource ids. A non-numeric tag
		// throws NumberFormatException, and an unmatched one falls through to the generic
		// ACTION_SEND default.
		switch(Integer.parseInt(v.getTag().toString()))
		{
		case R.string.lineapp:
			String linecontext ="line://msg/text/"+URLEncoder.encode(inviteText + "\n" +LinkHelper.getInviteLink(activity, 0));
			Intent lineIntent = new Intent(android.content.Intent.ACTION_VIEW);
			lineIntent.setData(Uri.parse(linecontext));
			intent = lineIntent;
			break;
		case R.string.kakaotalk:
			Intent KakaoIntent = new Intent(Intent.ACTION_SEND);
			// The explicit component targets the KakaoTalk app. The subject carries the invite
			// text and the body carries only the link.
			KakaoIntent.setComponent(activity.kakaoTalkComponent);
			KakaoIntent.setType("text/plain");
			KakaoIntent.putExtra(Intent.EXTRA_SUBJECT, inviteText);
			KakaoIntent.putExtra(Intent.EXTRA_TEXT, LinkHelper.getInviteLink(activity, 0));
			intent = KakaoIntent;
			break;
		case R.string.whatsapp:
			Intent WhatsIntent = new Intent();
			WhatsIntent.setComponent(activity.whatsappComponent);
			WhatsIntent.setType("text/plain");
			WhatsIntent.putExtra(Intent.EXTRA_TEXT, inviteText + "\n" + LinkHelper.getInviteLink(activity, 0));
			intent = WhatsIntent;
			break;
		case R.string.message_for_invite:
			// No intent is set here, so nothing is launched below and only the analytics event
			// fires.
			AddFriendActivity.fetchInviteLink(activity, 1000, 100);
			statEvent = StatLabels.ConfirmedAddFriendsSmsEvent;
			break;
		case R.string.email:
			statEvent = StatLabels.ConfirmedAddFriendsEmailEvent;
			// ACTION_SENDTO with a bare mailto: URI limits the handlers to apps that accept
			// mailto.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.invite_subject, DataContainer.getMyInfo().getName()));
			intent.putExtra(Intent.EXTRA_TEXT, inviteText + "\n" + LinkHelper.getInviteLink(activity, 0));
			break;
		case R.string.facebook:
			statEvent = StatLabels.ConfirmedAddFriendsFacebookEvent;
			Intent FacebookIntent = new Intent();
			FacebookIntent.setComponent(activity.facebookComponent);
			FacebookIntent.setType("text/plain");
			FacebookIntent.putExtra(Intent.EXTRA_TEXT, inviteText + "\n" + LinkHelper.getInviteLink(activity, 0));
			intent = FacebookIntent;
			break;
		default:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.invite_subject, DataContainer.getMyInfo().getName()));
			intent.putExtra(Intent.EXTRA_TEXT, inviteText + "\n" + LinkHelper.getInviteLink(activity, 0));
			break;
		}

		if (!TextUtils.isEmpty(statEvent)) {
			AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.FriendsLabel, StatLabels.ClickLabel, statEvent, 0L);
		}

		// A missing target app raises ActivityNotFoundException, which is reported with a toast
		// instead of crashing.
		if (intent != null) {
			try {
				activity.startActivityForResult(intent, 0);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
