/*
 * Shows a bubble holder's sticker once its image has loaded. It first reveals the sticker view and
 * hides the placeholder. Only if the view's sticker tag still equals the holder's message id does
 * it point the view at the sticker's GIF file, attach the holder's frame listener and start
 * playback.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.controller.ResultCallback;

class GifLoadListener implements ResultCallback {
	final MessageBubbleHolder msgBubbleHolder;

	GifLoadListener(MessageBubbleHolder msgBubbleHolder) {
		this.msgBubbleHolder = msgBubbleHolder;
	}

	@Override
	public void onResult(int what, Object from, Object data) {
		
		// Each later step goes through this chain of getters, so a missing link ends the callback
		// with nothing changed.
		if (msgBubbleHolder.helper.getHubListener() == null ||
				msgBubbleHolder.helper.getHubListener().getBubbleHolder() == null ||
				msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView() == null)
			return ;
		msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView().setVisibility(View.VISIBLE);
		msgBubbleHolder.helper.getHubListener().getBubbleHolder().getPlaceholderView().setVisibility(View.GONE);
		// A recycled view may now show another message. A tag that differs from this message's id
		// marks the result as stale, so nothing is played, although visibility was already
		// switched above.
		if (((Long)msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView().getTag(R.id.tag_key_sticker)).longValue() != msgBubbleHolder.message.getId())
			return ;
		// The caller must pass the loaded Sticker as `from`; any other type throws here.
		Sticker sticker = (Sticker)from;
		msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView().setGifDecodeListener(msgBubbleHolder.gifDecodeListener);
		final String file = StorageDirectories.getStickerDirectory(sticker.getBaseDir()) + sticker.getImageName();
		msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView().setGif(file);
		msgBubbleHolder.helper.getHubListener().getBubbleHolder().getStickerView().play();
	}

}
