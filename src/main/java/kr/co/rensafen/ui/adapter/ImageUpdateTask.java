/*
 * Applies a loaded profile bitmap to a member-list row, but only if the row's image view still
 * exists and still shows the same position. It then reapplies the online alpha to the new
 * drawable.
 */
package kr.co.rensafen.ui.adapter;

import android.graphics.Bitmap;

import kr.co.rensafen.ui.data.DataContact;

class ImageUpdateTask implements Runnable {
	private final Object result;
	private final MemberListAdapter.ViewHolder holder;
	private final int position;
	private final DataContact contact;
	final ProfileImageCallback callback;

	ImageUpdateTask(ProfileImageCallback callback, Object result, MemberListAdapter.ViewHolder holder, int position, DataContact contact) {
		this.callback = callback;
		this.result = result;
		this.holder = holder;
		this.position = position;
		this.contact = contact;
	}
	
	@Override
	public void run() {
		Bitmap image = (Bitmap) result;
		if (image != null) {
			// A recycled holder has a null image, and a view reused for another row has a
			// different position; in both cases the result is dropped.
			if (holder.image != null && holder.image.getPosition() == position) {
				boolean isOnline = contact.isOnline();
				holder.image.setImageBitmap(image);
				
				// setImageBitmap replaces the drawable, so the online or offline alpha must be set
				// again on the new one.
				callback.owner.updateOnlineStatus(holder, isOnline);
			}
		}
	}
}
