/*
 * Draws a profile bitmap into one chat-room contact row on the UI thread, where ImageLoadCallback
 * posts it after an asynchronous load. Rows are recycled, so it first checks that the image view
 * still shows the adapter position the load was started for. It then has the adapter reapply the
 * online-state alpha and badge to the new image.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.graphics.Bitmap;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.data.DataContact;

class BitmapUpdateTask implements Runnable {
    final ImageLoadCallback callback;
    private final Object bitmap;
    private final PositionedImageView imageView;
    private final int position;
    private final ChatRoomContactAdapter.ContactViewHolder holder;

    BitmapUpdateTask(final ImageLoadCallback callback, final Object bitmap, final PositionedImageView imageView, final int position, final ChatRoomContactAdapter.ContactViewHolder holder) {
        this.callback = callback;
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The loader result is cast straight to Bitmap, so any other object type in the result
        // fails here.
        final Bitmap tmp = (Bitmap) bitmap;
        // bindView tags the view with its current position, so a load for a row since reused at
        // another position is dropped here.
        if (imageView.getPosition() == position) {
            imageView.setImageBitmap(tmp);
            final DataContact contact = callback.adapter.getContact(position);
            callback.adapter.updateOnlineState(contact, holder);
        }
    }
}
