package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

/**
 * Copies details of a loaded room into the fragment on the UI thread. It does nothing unless
 * retCode is 0 and result is non-null.
 */
class RoomInfoListener implements ResultCallback {
    final RoomSettingFragment frg;

    RoomInfoListener(RoomSettingFragment frg) {
        this.frg = frg;
    }

    @Override
    public void onResult(int retCode, Object result, Object extra) {
        if (retCode == 0) {
            if (result != null) {
                final DataSocialRoom dataSocialRoom = (DataSocialRoom) result;
                frg.main.runOnUiThread(new RoomInfoUpdater(this, dataSocialRoom));
            }
        }
    }
}
