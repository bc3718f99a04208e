/*
 * Receives the result of one asynchronous profile-image load and hands it to the UI thread as a
 * BitmapUpdateTask. It carries along the row position and holder captured when bindView started
 * the load. If the adapter has no activity, the result is dropped.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.social.controller.ResultCallback;

class ImageLoadCallback implements ResultCallback {
    final ChatRoomContactAdapter adapter;
    private final PositionedImageView imageView;
    private final int position;
    private final ChatRoomContactAdapter.ContactViewHolder holder;

    ImageLoadCallback(final ChatRoomContactAdapter adapter, final PositionedImageView imageView, final int position, final ChatRoomContactAdapter.ContactViewHolder holder) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onResult(final int status, final Object object, final Object cookie) {
        if (adapter.activity != null) {
            imageView.getPosition();
            adapter.activity.runOnUiThread(new BitmapUpdateTask(this, object, imageView, position, holder));
        }
    }
}
