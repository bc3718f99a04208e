/*
 * Builds localized message strings from string resources, filling a name into either the join-post
 * template or the host-alarm template.
 */
package kr.co.rensafen.social.library;

import android.content.Context;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

public class SocialMessageText
{
	// 0: join post message, 2: host alarm message, anything else: null
	public static String getMessageForType(Context context, int msgType, String arg) {
		String message = null;
		switch (msgType) {
		case 0:
			message = context.getString(R.string.social_auto_post_join_user, arg);
			break;
		case 2:
			message = context.getString(R.string.club_msg_alarm_host, arg);
			break;
		default:
			break;
		}
		return message;
	}
	
	public static String getAutoPostJoinMessage(Context context) {
		// Uses the current user's own profile name as the template argument.
		String type1Arg = DataContainer.getMyInfo().getProfileName();
		return getMessageForType(context, 0, type1Arg);
	}
	
	/**
	 * Returns null when no contact matches phoneNumber or when the contact has neither a profile
	 * name nor a name. The profile name wins over the plain name when both exist.
	 */
	public static String getHostAlarmMessage(Context context, String phoneNumber) {
		String message = null, callerName = null;
		
		DataContact des = SessionManager.getConnection().getContact(phoneNumber);
		if (des != null) {
			callerName = des.getProfileName();
			if (callerName == null) {
				callerName = des.getName();
			}
		}
	
		if (callerName != null) {
			message = getMessageForType(context, 2, callerName);
		}
		return message;
	}
}
