/*
 * Starts SocialTransferActivity for ClubFragmentFactory.currentRoom, passing the room id and
 * getUserList true, then dismisses the dialog. When there is no current room, only the dialog is
 * dismissed. currentRoom is read statically from ClubFragmentFactory.
 */
package kr.co.rensafen.ui.widget;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.ui.SocialTransferActivity;

/** Opens the transfer screen of the current room. */
class TransferClickListener implements View.OnClickListener {
	final ClubFragmentFactory owner;
	
	private final MessageDialog dialog;
	
	TransferClickListener(ClubFragmentFactory owner, MessageDialog d) {
		this.owner = owner;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		if (ClubFragmentFactory.currentRoom != null) {
			Intent intent = new Intent(owner.getActivity(), SocialTransferActivity.class);
			intent.putExtra("extra.social.id", ClubFragmentFactory.currentRoom.getRoomID());
			intent.putExtra("getUserList", true);
			owner.startActivity(intent);
		}
		dialog.dismiss();
	}
	
}
