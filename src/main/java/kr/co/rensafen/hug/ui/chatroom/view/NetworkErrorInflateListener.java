package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;
import android.view.ViewStub;

/**
 * Keeps the inflated network error bar and fills its texts through showNetworkError, which finds
 * the bar visible now.
 */
class NetworkErrorInflateListener implements ViewStub.OnInflateListener {

    final ChatRoomHugActivity activity;

    NetworkErrorInflateListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        activity.networkErrorView = inflated;
        inflated.setVisibility(View.VISIBLE);
        activity.showNetworkError();
    }
}
