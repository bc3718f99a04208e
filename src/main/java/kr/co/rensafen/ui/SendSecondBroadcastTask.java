/*
 * Sends the socialInvitationListRefresh broadcast through BroadcastSender and returns false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.BaseNamedItem;

class SendSecondBroadcastTask extends BaseNamedItem {

    public SendSecondBroadcastTask() {
    }

    @Override
    public boolean isEnabled() {
        BroadcastSender.sendSecondBroadcast();
        return false;
    }

}
