/*
 * Handles the remove button on one attachment thumbnail in the post editor. It drops the thumbnail
 * cell, the media item and the matching gallery selection. It then refreshes the send button and
 * decides whether the add button may reappear. It also unchecks the item in the shared album
 * selection, or clears the temporary media path when the timestamp is negative.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.social.ui.data.DataSocialSimpleGalleryItem;
import kr.co.rensafen.social.ui.data.media.MediaMessage;

class AttachmentRemoveClickListener implements View.OnClickListener {
	final SocialPostActivity activity;
	private final LinearLayout attachmentLayout;
	private final ImageButton removeButton;
	private final MediaMessage mediaItem;
	private final RelativeLayout thumbnailLayout;
	
	AttachmentRemoveClickListener(SocialPostActivity activity, LinearLayout attachmentLayout, ImageButton removeButton, MediaMessage mediaItem, RelativeLayout thumbnailLayout) {
		this.activity = activity;
		this.attachmentLayout = attachmentLayout;
		this.removeButton = removeButton;
		this.mediaItem = mediaItem;
		this.thumbnailLayout = thumbnailLayout;
	}

	@Override
	public void onClick(View v) {
		// The clicked button's parent is treated as the thumbnail cell, so that whole cell leaves
		// the strip.
		this.attachmentLayout.removeView((View) v.getParent());

		this.removeButton.setTag(null);
		this.removeButton.setOnClickListener(null);
		
		activity.mediaItems.remove(this.mediaItem);
		
		if(null != this.thumbnailLayout.getTag()) {
			MediaMessage itemToRemove = (MediaMessage)this.thumbnailLayout.getTag();
			for(int i = 0; i < activity.selectedGalleryItems.size(); i++) {
				DataSocialSimpleGalleryItem item = activity.selectedGalleryItems.get(i);
				// A gallery item matches when its id equals the media item's timestamp; only the
				// first match is removed.
				if(item.getId() == itemToRemove.getTimestamp()) {
					activity.selectedGalleryItems.remove(i);
					break;
				}
			}
		}
		
		activity.updateSendButton();
		// Type 1 shows the add button again while unlocked and below 10 selections, so 9 left
		// after removal shows it. Type 3 shows it only at one or fewer. Other types leave it
		// unchanged.
		switch(activity.postType) {
			case 1:
				if(!activity.attachmentLocked && activity.selectedGalleryItems.size() < 10) {
					View addPhotoView = this.attachmentLayout.findViewById(R.id.btn_add);
					if(null != addPhotoView) {
						addPhotoView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 3:
				if(activity.selectedGalleryItems.size() <= 1) {
					View addPhotoView = this.attachmentLayout.findViewById(R.id.btn_add);
					if(null != addPhotoView) {
						addPhotoView.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
		
		// For a negative timestamp only the temporary media path is reset; otherwise the timestamp
		// is the id unchecked in the current album selection.
		if(this.mediaItem.getTimestamp() < 0) {
			activity.tempMediaPath = "";
		}
		else {
			HugAlbumData.getCheckedCurrent().removeById(this.mediaItem.getTimestamp());
		}
		
		// A locked strip that is down to a single child is unlocked, and the add button inside
		// photoView is shown.
		if(activity.attachmentLocked && attachmentLayout.getChildCount() == 1) {
			activity.attachmentLocked = false;
			activity.photoView.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
		}
	}

}
