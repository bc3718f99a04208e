/*
 * Static helpers that open a URL with a view intent and pick the invite link: a link stored in
 * preferences wins, otherwise a partner URL built from the SMS link resource is used.
 */
package kr.co.rensafen.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;

public class LinkHelper
{
	public static void openHomepage(Context context)
	{
		openUrl(context, Common.marketUrl);
	}

	static void openUrl(Context context, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// startActivity throws when no app can handle the intent, and that exception reaches the
		// caller.
		context.startActivity(intent);
	}

	public static String getInviteLink(Context context, int channelId)
	{
		String url = PrefManager.getInstance().getString2(context, "InviteFriend.link_from_server", null);
		if (url == null)
		{
			url = Common.partnerUrl(context.getResources().getString(R.string.sms_tictoc_url));
		}
		return url;
	}
}
