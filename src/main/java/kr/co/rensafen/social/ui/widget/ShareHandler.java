/*
 * Handler that runs InviteOthersFragment's share steps on its looper. A what of 0 carries a Bundle
 * with pkg, msg and link. Facebook goes through permission checks and the feed post, and any other
 * package gets a plain-text send intent started for result 9912. INVITE_POPUP_VIEW opens the link
 * dialog, and 1001 fetches Facebook friends with a FacebookClubInviteCallback.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.Session;

import java.util.List;

import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.library.AccountManager2;

/**
 * Handles its sharing contents.
 * 
 */
class ShareHandler extends Handler
{
	/**
	 * Default constructor
	 * @param fragment
	 */
	ShareHandler(final InviteOthersFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	/**
	 * Parent fragment
	 */
	final InviteOthersFragment fragment;

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
			{
				Bundle data = (Bundle) msg.obj;
				String pkg = data.getString("pkg");
				String message = data.getString("msg");
				String url = data.getString("link");
				if (pkg.equals("com.facebook.katana"))
				{
					Session session = FacebookManager.getInstance().getActiveSession();
					// Needs a stored access token and a session that is absent, open or closed;
					// otherwise dialog 300 is shown.
					if (AccountManager2.hasFacebookAccessToken()
							&& (session == null || session.isOpened() || session.isClosed()))
					{
						List<String> permissions = session.getPermissions();
						if (!permissions.contains(FacebookManager.PERMISSIONS[0]))
						{
							// Without the first entry of FacebookManager.PERMISSIONS the account
							// is linked; if linking is unsupported, it logs in instead with the
							// same request code 100 and session callback.
							try
							{
								AccountManager2.linkSocial(fragment.getActivity(), 100, fragment.sessionCallback);
							}
							catch (UnsupportedOperationException e)
							{
								AccountManager2.loginSocial(100, fragment.getActivity(), fragment.sessionCallback);
							}
						}
						else
						{
							// Dialog 200 stays up until InviteCopyCallback removes it after the
							// post.
							fragment.getActivity().showDialog(200, null);
							fragment.postFacebookInvite();
						}
					}
					else
					{
						fragment.getActivity().showDialog(300, null);
					}
				}
				else
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					// An empty pkg or "others" leaves the intent untargeted, so the system offers
					// every matching app.
					if(!TextUtils.isEmpty(pkg))
					{
						if (!pkg.equals("others"))
						{
							intent.setPackage(pkg);
						}
					}
					intent.putExtra(Intent.EXTRA_TEXT, data.getString("msg"));
					// Failures to start the intent, such as no app to handle it, are printed and
					// ignored.
					try
					{
						fragment.startActivityForResult(intent, 9912);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			}
			case InviteOthersFragment.INVITE_POPUP_VIEW:
			{
				fragment.showInviteDialog();
				break;
			}
			case 1001:
			{
				FacebookManager.getInstance().fetchUserFriends(new FacebookClubInviteCallback(this));
				break;
			}
			default:
				break;
		}
	}
}
