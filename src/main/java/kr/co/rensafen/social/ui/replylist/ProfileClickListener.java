/*
 * Sends a profile request when the avatar of a reply row is clicked.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {

	final ReplyItemHolder holder;

	ProfileClickListener(ReplyItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		if (holder.profileImage == view) {
			// The image's tag is sent when one is set; otherwise the row's phone number is sent.
			holder.listener.requestData(3, 4, 2, holder.profileImage.getTag() != null ? holder.profileImage.getTag() : holder.phoneNumber);
		}
	}
}
