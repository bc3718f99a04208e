/*
 * Click handler for the reply bar: the emoticon button toggles its panel, and the send button
 * checks that the room and post are not deleted before sending the typed text.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;

import kr.co.rensafen.social.controller.SocialRoomTypeChecker;

/**
 * Handles clicks on the reply input controls.
 */
class ReplyClickListener implements View.OnClickListener {
	final SocialReplyListActivity activity;

	ReplyClickListener(final SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view == activity.emoticonButton) {
			activity.toggleEmoticonPanel();
		} else if (view == activity.sendButton) {// 전송요청

			// A deleted room shows dialog 308 and a deleted post 307, each after hiding the
			// keyboard and panel.
			if (SocialRoomTypeChecker.isRoomDeletedById(activity.roomId)) {
				activity.hideKeyboardAndPanel();
				activity.showDialog(308);
				return;
			}

			if (activity.post != null) {

				if (SocialRoomTypeChecker.isDeleted(activity.post)) {
					activity.hideKeyboardAndPanel();
					activity.showDialog(307);
					return;
				}

				String text = activity.inputBox.getText().toString();
				// Empty text or a null post sends nothing; the input's tag is cleared just before
				// sendReply.
				if (text.length() > 0) {

					activity.inputBox.setTag(null);
					activity.sendReply(true);
				}
			}

		}
	}

}
