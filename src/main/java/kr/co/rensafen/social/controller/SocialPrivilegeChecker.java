/*
 * Static checks on what the current user may do with a social post, using whether its phone number
 * is the user's own, the post's state code and flags from DataSocialPrivilege. addCopyMenu adds
 * menu item id 17 whatever the arguments, while the other checks combine ownership, state and
 * privilege flags.
 */
package kr.co.rensafen.social.controller;

import android.content.Context;
import android.view.ContextMenu;

import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

public class SocialPrivilegeChecker {
	
	public static void addCopyMenu(Context context, ContextMenu menu, DataSocialPrivilege auth, SocialPost post) {
		menu.add(0, 17, 0, context.getString(R.string.copy));
	}

	public static boolean canPostMedia(DataSocialPrivilege auth, SocialPost post) {
		// Only the user's own posts qualify, and not in state 9, which SocialRoomTypeChecker
		// treats as deleted; any such post returns true whatever media it holds.
		if (isMine(post) && post.getState() != 9) {
			List<MediaMessage> list = post.getMediaItems();
			if (list == null || list.size() == 0 ) 
				return true;
			
			int photos = 0;
			int voices = 0;
			int stickers = 0;
			int videos = 0;
			int emoticons = 0;
			int images = 0;
			int locations = 0;
			int polls = 0;
			
			// media counts are gathered but not used
			for (MediaMessage media : list) {
				switch(media.getType()) {
				case 1:
					polls++;
					break;
				case 2:
					images++;
					break;
				case 3:
					locations++;
					break;
				case 4:
					emoticons++;
					break;
				case 5:
					stickers++;
					break;
				case 6:
					videos++;
					break;
				case 10:
					photos++;
					break;
				case 11:
					voices++;
					break;
				}
			}
			
			return true;
		}

		return false;
	}
	
	public static boolean canManage(DataSocialPrivilege auth, SocialPost post) {
		// && binds tighter than ||, so this reads: master, or (own post in state 0, 1 or 2), or
		// canDelete.
		if (auth.isMaster() || isMine(post) && (post.getState() == 0 || post.getState() == 1 || post.getState() == 2) || canDelete(auth, post)) {
			return true;
		}
		
		return false;
	}
	
	private static boolean isMine(SocialPost post) {
		return DataContact.isMyUsn(post.getPhoneNumber());
	}
	
	private static boolean canDelete(DataSocialPrivilege auth, SocialPost post) {
		// The deletion flag grants this for every state except 1.
		if (post.getState() != 1 && auth.isDeletion()) {
			return true;
		}
		return false;
	}

	public static boolean isForeignRegionPost(SocialPost post) {
		// True only when isKoreanRegion holds, the post is not the user's own, and its state is 0
		// or 1.
		return isKoreanRegion() && !isMine(post) && (post.getState() == 0 || post.getState() == 1);
	}
	
	private static boolean isKoreanRegion() {
		String country = RegionManager.getInstance().getIsoForNumber(DataContainer.getMyUsn());
		// The ternary wraps the whole || expression: true if the device country ISO equals the ISO
		// for calling code "+82", or the user's own number maps to "KR".
		return RegionManager.getInstance().getCountryIso().equals(RegionManager.getInstance().getIsoForCallingCode("+82")) || "KR".equals(country) ? true : false;		
	}
}
