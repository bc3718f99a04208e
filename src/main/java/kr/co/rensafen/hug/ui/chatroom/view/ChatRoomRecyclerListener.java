package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;
import android.widget.AbsListView;

import kr.co.rensafen.chat.ChatItemView;

/**
 * When a chat row scrolls out into the list's scrap heap, lets its balloon release what its
 * content binder holds, so off-screen rows keep no images.
 */
class ChatRoomRecyclerListener implements AbsListView.RecyclerListener {

    final ChatRoomHugActivity activity;

    ChatRoomRecyclerListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view.getTag();
        if (tag instanceof ChatItemView) {
            ((ChatItemView) tag).release();
        }
    }
}
