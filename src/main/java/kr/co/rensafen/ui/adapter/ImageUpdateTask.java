package kr.co.rensafen.ui.adapter;

import android.graphics.Bitmap;

import kr.co.rensafen.ui.data.DataContact;

/**
 * Runs on the main thread and applies the bitmap only if the holder still shows the same position.
 */
class ImageUpdateTask implements Runnable {
	private final Object contact;
	private final MemberListAdapter.ViewHolder holder;
	private final int position;
	private final DataContact c;
	final ProfileImageCallback callback;

	ImageUpdateTask(ProfileImageCallback callback, Object contact, MemberListAdapter.ViewHolder holder, int position, DataContact c) {
		this.callback = callback;
		this.contact = contact;
		this.holder = holder;
		this.position = position;
		this.c = c;
	}
	
	@Override
	public void run() {
		Bitmap image = (Bitmap) contact;
		if (image != null) {
			// Skips holders recycled by release() and holders since rebound to another row.
			if (holder.image != null && holder.image.getPosition() == position) {
				boolean isOnline = c.isOnline();
				holder.image.setImageBitmap((Bitmap) image);
				
				// Reapplied because the new bitmap drawable starts fully opaque, which would undo
				// the offline dimming.
				callback.owner.updateOnlineStatus(holder, isOnline);
			}
		}
	}
}
