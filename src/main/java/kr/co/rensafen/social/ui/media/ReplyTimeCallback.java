/*
 * On a zero result code, sends the owner's handler a PollState stamped with the current time in
 * whole seconds, using codes 4, 9 and 66.
 */
package kr.co.rensafen.social.ui.media;

import kr.co.rensafen.social.controller.ResultCallback;

class ReplyTimeCallback implements ResultCallback {
    final MediaFlowItem owner;

    ReplyTimeCallback(MediaFlowItem item) {
        this.owner = item;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
        if (resultCode == 0) {
            MediaFlowItem.PollState state = owner.new PollState(System.currentTimeMillis() / 1000);
            owner.handler.requestData(4, 9, 66, state);
        }
    }
}
