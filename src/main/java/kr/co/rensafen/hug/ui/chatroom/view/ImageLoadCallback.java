package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Receives the loaded profile image and hands it to the UI thread with the row position it was
 * requested for.
 */
class ImageLoadCallback implements ResultCallback {
    final ChatRoomContactAdapter adapter;
    private final PositionedImageView imageView;
    private final int position;
    private final ChatRoomContactAdapter.ContactViewHolder holder;

    ImageLoadCallback(final ChatRoomContactAdapter adapter1, final PositionedImageView imageView1, final int position1, final ChatRoomContactAdapter.ContactViewHolder holder1) {
        adapter = adapter1;
        imageView = imageView1;
        position = position1;
        holder = holder1;
    }

    @Override
    public void onResult(final int status, final Object object, final Object cookie) {
        if (adapter.activity != null) {
            imageView.getPosition();
            // Views may only be changed on the UI thread. The status is ignored and the result
            // object is passed on as the bitmap.
            adapter.activity.runOnUiThread(new BitmapUpdateTask(this, object, imageView, position, holder));
        }
    }
}
