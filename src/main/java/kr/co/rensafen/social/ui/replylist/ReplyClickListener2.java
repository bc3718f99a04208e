/*
 * Click listener that calls toggleEmoticonPanel only when the sticker panel exists and
 * emoticonShown is set, otherwise doing nothing.
 */
package kr.co.rensafen.social.ui.replylist;

class ReplyClickListener2
 implements android.view.View.OnClickListener {
	final SocialReplyListActivity listActivity;

	ReplyClickListener2(SocialReplyListActivity activity) {
		listActivity = activity;
	}

	@Override
	public void onClick(android.view.View view) {
		if (listActivity.stickerPanel != null && listActivity.emoticonShown) {
			listActivity.toggleEmoticonPanel();
		}
	}
}
