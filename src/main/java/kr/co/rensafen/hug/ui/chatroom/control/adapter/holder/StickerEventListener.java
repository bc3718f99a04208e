/*
 * Handles GIF decode events for a bubble holder's sticker view. For codes 1192 and 1195 it checks
 * that the view chain exists and that the view's sticker tag equals the holder's message id. It
 * then redraws the view when decoding is ready, or otherwise sets decode status 2. Code 1192 acts
 * only when the status is already 2, while 1195 acts on any non-zero status. Other codes are
 * ignored.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.widget.GifView;

class StickerEventListener implements ResultCallback {
	final MessageBubbleHolder msgBubbleHolder;
	StickerEventListener(MessageBubbleHolder msgBubbleHolder) {
		this.msgBubbleHolder = msgBubbleHolder;
	}

	@Override
	public void onResult(int what, Object from, Object data) {
		
		switch (what) {
		case 1192: {
			if (msgBubbleHolder.helper.getHubListener() == null ||
					msgBubbleHolder.helper.getHubListener().getBubbleHolder() == null ||
					msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView() == null)
				break;
			if (((Long)msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView().getTag(R.id.tag_key_sticker)).longValue() == msgBubbleHolder.message.getId()) {
				GifView gif = msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView();
				if (gif.getDecodeStatus() == 2) {
					if (gif.isDecodeReady()) {						
						gif.invalidate();
					} else {
						gif.setDecodeStatus(2);
					}
				}
			}
		} break;
		case 1195: {
			if (msgBubbleHolder.helper.getHubListener() == null ||
					msgBubbleHolder.helper.getHubListener().getBubbleHolder() == null ||
					msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView() == null)
				break;
			GifView gif = msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView();
			// A tag that differs from the message id means the view was rebound, so the event is
			// dropped.
			if (((Long)gif.getTag(R.id.tag_key_sticker)).longValue() != msgBubbleHolder.message.getId())
				break;
			if (gif.getDecodeStatus() == 0)
				break;
			if (gif.isDecodeReady()) {
				gif.invalidate();
			} else {
				gif.setDecodeStatus(2);
			}
		} break;
		}
	}

}
