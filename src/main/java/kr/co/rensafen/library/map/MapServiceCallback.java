/*
 * Turns transfer result codes into MessageStateCallback.updater calls for the TransferItem passed
 * as input. Code 1190 reloads content, the failure codes share one applyState call and completion
 * uses another.
 */
package kr.co.rensafen.library.map;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.MessageStateCallback.MessageStateUpdater;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Result callback that updates the message state of the given item.
 */
class MapServiceCallback implements ResultCallback {

    final Map map;

    MapServiceCallback(Map map) {
        this.map = map;
    }

	@Override
    public void onResult(int resultType, Object input, Object output) {
        // The cast runs before the switch, so input must be a TransferItem even for codes that are
        // ignored.
        TransferItem item = (TransferItem) input;

        // Result types not listed leave the item unchanged.
        switch (resultType) {
            case 1190:
                MessageStateCallback.updater.loadContent(item);
                break;

            case MessageStateCallback.MSG_ON_FAILED:
            case 1193:
            case 1194:
                MessageStateCallback.updater.applyState(item, 387, 2, MessageStateUpdater.KEEP);
                break;

            case MessageStateCallback.MSG_COMPLETED:
                MessageStateCallback.updater.applyState(item, 4489, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
                break;

        }
    }
}
