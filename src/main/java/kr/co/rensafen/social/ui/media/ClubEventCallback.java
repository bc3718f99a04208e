/*
 * Handles the result of a club event or poll answer. On success it wraps the returned map and the
 * sent result in a PollState and shows a toast that matches the answer. It then passes the state
 * to the owner's handler, with a code that depends on whether the owner's view type is 10 or 11.
 */
package kr.co.rensafen.social.ui.media;

import android.widget.Toast;

import java.util.HashMap;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class ClubEventCallback implements ResultCallback {
    private final String result;
    final MediaFlowItem owner;

    ClubEventCallback(MediaFlowItem item, String result) {
        this.owner = item;
        this.result = result;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
        MediaFlowItem.PollState state;
        String answer = (String) extra;
        // A nonzero result code is ignored, and so is any view type that is not the Integer 10 or
        // 11.
        if (resultCode == 0) {
            state = owner.new PollState((HashMap) data, result);
            if ((owner.viewType instanceof Integer) && ((Integer) owner.viewType).intValue() == 10) {
                if (result.equals("-1")) {
                    MessageDispatcher.showToastRes(R.string.club_msg_event_cancel, Toast.LENGTH_SHORT);
                } else if (answer.equals("Y")) {
                    MessageDispatcher.showToastRes(R.string.club_msg_event_join, Toast.LENGTH_SHORT);
                } else if (answer.equals("N")) {
                    MessageDispatcher.showToastRes(R.string.club_msg_event_decline, Toast.LENGTH_SHORT);
                }
                owner.handler.requestData(4, 8, 65, state);
            } else if ((owner.viewType instanceof Integer) && ((Integer) owner.viewType).intValue() == 11) {
                owner.handler.requestData(4, 8, 66, state);
                if (result.equals("-1")) {
                    MessageDispatcher.showToastRes(R.string.club_msg_event_cancel, Toast.LENGTH_SHORT);
                } else {
                    MessageDispatcher.showToastRes(R.string.club_msg_poll, Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
