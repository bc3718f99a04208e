/*
 * Callback for a social group icon load. It ignores the result arguments, reads the "S_N_" + key
 * entry that ChatAlarmToast.setImage checks, and queues it onto the toast's image view with
 * animation enabled.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;

class ToastNotiBitmapCallback implements ResultCallback {
    private final String imageKey;
    final ChatAlarmToast toast;

    ToastNotiBitmapCallback(ChatAlarmToast toast, String imageKey) {
        this.toast = toast;
        this.imageKey = imageKey;
    }

    @Override
    public void onResult(int resultCode, Object result, Object extra) {
        Bitmap alarmIcon = FileManager.getBitmapCache().get("S_N_" + this.imageKey);
        MessageDispatcher.showImage(toast.image, alarmIcon, false);
    }
}
