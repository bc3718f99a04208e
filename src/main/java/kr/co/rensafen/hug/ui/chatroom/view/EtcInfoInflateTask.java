package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;

/**
 * Inflates the etc-info stub and sets it up as a plain notice: the not-entered text, with the
 * event and exit buttons hidden. The first text has gone out: the input is cleared, as after any
 * send.
 */
class EtcInfoInflateTask implements Runnable {
    final ChatRoomHugActivity activity;
    EtcInfoInflateTask(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputBar.hideKeyboard();
       activity. etcInfoView = activity.etcInfoStub.inflate();
        // The params must be RelativeLayout params or this cast fails. The view is placed below
        // the brand notice stub's id.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.etcInfoView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.temp_chat_brand_buddy_Notice_layout_stub);
        activity.etcInfoView.setLayoutParams(params);
        TextView infoText = (TextView) activity.etcInfoView.findViewById(R.id.chat_room_etc_info_text);
        infoText.setText(R.string.anybody_friend_not_entered);
        View eventButton = activity.etcInfoView.findViewById(R.id.chat_room_etc_info_event_button);
        eventButton.setVisibility(View.GONE);
        View exitButton = activity.etcInfoView.findViewById(R.id.chat_room_etc_info_exit_button);
        exitButton.setVisibility(View.GONE);
    }
}
