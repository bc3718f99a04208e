/*
 * When the network error stub inflates, stores the view in the activity, hooks its exit button to
 * an ExitButtonClickListener and shows the error at once.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;

import kr.co.rensafen.R;

class EtcInfoInflateListener implements ViewStub.OnInflateListener {
    final ChatRoomHugActivity activity;

    EtcInfoInflateListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        activity.networkErrorView = inflated;
        ImageButton buttonExit = (ImageButton) activity.networkErrorView.findViewById(R.id.buttonExit);

        buttonExit.setOnClickListener(new ExitButtonClickListener(this));

        activity.showNetworkError();
    }
}
