/*
 * Submits the current room id and the remaining message count to ControllerDispatcher, then hides
 * the load progress and the loading header.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.ui.DataContainer;

class ChatRoomHideViewsTask implements Runnable {
    final ChatRoomHugActivity activity;

    ChatRoomHideViewsTask(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If either view is null, the task does nothing, including the submission.
        if (activity.loadProgress != null &&
                activity.loadingHeader != null) {
            ControllerDispatcher.submitNamedCount(DataContainer.currentRoomID, DataContainer.remainMessageCount);
            activity.loadProgress.setVisibility(View.GONE);
            activity.loadingHeader.setVisibility(View.GONE);
        }
    }
}
