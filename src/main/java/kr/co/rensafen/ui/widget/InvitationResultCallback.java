/*
 * Handles the result of an invitation-key lookup. It first posts the removal of the progress
 * dialog to the UI thread, so the dialog goes away for every result code. It then maps the code to
 * a toast or, on 0, reads the returned map and opens the screen that matches its status. The
 * stored key is forwarded only in the status -1 case, along with room and inviter details from the
 * map.
 */
package kr.co.rensafen.ui.widget;

import android.content.Intent;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.SocialInvitationActivity;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.MessageDispatcher;

/** Handles the lookup of an invitation key and opens the matching screen. */
class InvitationResultCallback implements ResultCallback {
	final ClubFragmentFactory owner;
	
	private final String inviteKey;
	private HashMap<String, String> roomInfo;
	
	InvitationResultCallback(ClubFragmentFactory owner, String key) {
		this.owner = owner;
		inviteKey = key;
		roomInfo = null;
	}

	@Override
	public void onResult(int resultCode, Object obj, Object data) {
		owner.getActivity().runOnUiThread(new HideInviteDialogRunnable(this));

		switch (resultCode) {
		
			// Codes -99, -12 and -4 show the same short no_invite_hangout toast. Any other
			// non-zero code does nothing beyond hiding the dialog.
			case -99:
			case -12:
			case -4:
				MessageDispatcher.showToast(R.string.no_invite_hangout,
											Toast.LENGTH_SHORT);
				break;
			case 0:
				int inviteStatus = -1;
				int roomID = 0;
				
				// Defaults stay when parsing fails. A status of "x" leaves inviteStatus -1, which
				// opens the invitation screen for room 0. A null or non-map obj leaves roomInfo as
				// an empty map, so the -1 branch sends null extras.
				try {
					@SuppressWarnings("unchecked")
					HashMap<String,String> map = (HashMap<String,String>)obj;
					roomInfo = map;
					inviteStatus = Integer.parseInt(map.get("status"));
					roomID = Integer.parseInt(map.get("roomId"));
				} catch(Exception ex) {
					ex.printStackTrace();
					if (!(obj instanceof HashMap)) {
						roomInfo = new HashMap<String, String>();
					}
				}
				
				// status 1 opens the room itself; 0 and -1 open the invitation screen
				if (inviteStatus == 0) {
					Intent invitationIntent = new Intent(owner.getActivity(), SocialInvitationActivity.class);
					invitationIntent.putExtra("extra.social.id", roomID);
					invitationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Both invitation-screen launches use request code 5002. A status that is not
					// -1, 0 or 1 opens nothing.
					owner.startActivityForResultWithAnimation(invitationIntent, 5002, false);
				} else if (inviteStatus == 1) {
					owner.startActivity(new Intent(owner.getActivity(), SocialMain.class)
									.putExtra("extra.social.id", roomID)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				} else if (inviteStatus == -1) {
					Intent invitationIntent = new Intent(owner.getActivity(), SocialInvitationActivity.class);
					invitationIntent.putExtra("extra.social.id", roomID);
					invitationIntent.putExtra("extra.social.inv.key", inviteKey);
					invitationIntent.putExtra("extra.social.title", roomInfo.get("roomName"));
					invitationIntent.putExtra("extra.social.desc", roomInfo.get("roomDesc"));
					invitationIntent.putExtra("extra.social.i.usn", roomInfo.get("inviterUsn"));
					invitationIntent.putExtra("extra.social.host", roomInfo.get("inviterName"));
					invitationIntent.putExtra("extra.social.i.has", true);
					invitationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					owner.startActivityForResultWithAnimation(invitationIntent, 5002, false);
				}
				break;
			default:
				break;
		}
	}
	
}
