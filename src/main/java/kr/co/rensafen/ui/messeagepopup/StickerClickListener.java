/*
 * Handles item clicks from the popup pager; only the sticker image reacts, reading its message and
 * sticker from view tags.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.popup.PopupPagerAdapter;

class StickerClickListener implements
		PopupPagerAdapter.ItemClickListener {
	final MessagePopupActivity activity;

	StickerClickListener(MessagePopupActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onItemClick(View v) {

		switch (v.getId()) {

		case R.id.message_popup_stickerImage:

			final DataMessage message = (DataMessage) v
					.getTag(R.id.txt_popup_name);
			final Sticker sticker = (Sticker) v
					.getTag(R.id.message_popup_stickerImage);
			// Without a sticker or thumbnail the image is cleared to null; with one, a sticker
			// message flagged for popup opens it in the activity.
			if (sticker == null || sticker.getThumbnail() == null) {
				((ImageView) v).setImageBitmap(sticker == null ? null : sticker.getThumbnail());
			} else {
				if (message.getIsStickerMessage()
						&& message.getIsStickerNeedPopuped() && sticker != null) {
					activity.showSticker(sticker);
				}
			}
			break;
		}
	}
}
