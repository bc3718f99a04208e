package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.DataContainer;

/**
 * showHelp selects the action. When false, the room homepage is fetched through the social task
 * queue; when true, the help screen opens.
 */
class EtcInfoClickListener implements View.OnClickListener {
    final ChatRoomHugActivity activity;
    private final boolean showHelp;
    EtcInfoClickListener(ChatRoomHugActivity activity, boolean showHelp) {
        this.activity = activity;
        this.showHelp = showHelp;
    }

    @Override
    public void onClick(View arg0) {
        if (!showHelp) {
           // 소셜톡 연동
           // The reply is handled later by HomepageResponseHandler, which opens the homepage in a
           // browser. The room's id is asked for even before the room is stored (no message yet).
           SocialTaskQueue.getBrandRoom(DataContainer.currentRoomID, new HomepageResponseHandler(this));

        } else { // 미이용 안내 화면 표현 부분..
            Intent i = new Intent(ChatRoomHugActivity.getActiveInstance(), AnybodyChatHelpActivity.class);
            activity.startActivity(i);

        }
    }
}
