/*
 * Passes sticker panel selections on to the chat room activity. A sticker opens the activity's
 * sticker preview, and a resource bitmap is inserted into the input content. Both are ignored when
 * the drawer content returns no activity.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.sticker.StickerPanelView;

class HugStickerListener implements StickerPanelView.StickerListener {
	final HugDrawerManager manager;

	HugStickerListener(HugDrawerManager manager) {
		this.manager = manager;
	}

	@Override
	public void onStickerSelected(StickerSource sticker) {
		ChatRoomHugActivity activity = manager.drawerContent.getActivity();
		if (activity != null)
			activity.getStickerPreview().show(sticker);
	}

	@Override
	public void onBitmapSelected(ResourceBitmap bitmap) {
		ChatRoomHugActivity activity = manager.drawerContent.getActivity();
		if (activity != null)
			activity.insertContent(bitmap);
	}
}
