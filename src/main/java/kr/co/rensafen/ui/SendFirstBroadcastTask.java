/*
 * Sends the socialAlarmListRefresh broadcast through BroadcastSender and returns false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.BaseNamedItem;

class SendFirstBroadcastTask extends BaseNamedItem {

    public SendFirstBroadcastTask() {
    }

    @Override
    public boolean isEnabled() {
        BroadcastSender.sendFirstBroadcast();
        return false;
    }

}
