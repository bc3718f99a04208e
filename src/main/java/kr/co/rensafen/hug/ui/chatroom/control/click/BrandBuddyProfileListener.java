/*
 * Positive-button handler for the brand room help dialog built in
 * ChatInputClickHandler.sendMessage. It starts ProfileEditForBrandBuddyActivity from the
 * controller's activity and then dismisses the dialog.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.setting.ProfileEditForBrandBuddyActivity;

class BrandBuddyProfileListener implements View.OnClickListener {
    private final MessageDialog dialog;

    final ChatInputClickHandler owner;

    BrandBuddyProfileListener(ChatInputClickHandler owner,
			MessageDialog dialog) {
		super();
    	this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.controller.getActivity(), ProfileEditForBrandBuddyActivity.class);
		// The current room ID travels under the extra key roomUsn.
		intent.putExtra("roomUsn", owner.controller.getActivity().getRoomId());
		owner.controller.getActivity().startActivity(intent);
		dialog.dismiss();
	}
}
