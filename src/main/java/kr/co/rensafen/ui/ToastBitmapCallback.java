package kr.co.rensafen.ui;

import android.graphics.Bitmap;

import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;

class ToastBitmapCallback implements ResultCallback {
    final ChatAlarmToast toast;

    ToastBitmapCallback(ChatAlarmToast toast) {
        this.toast = toast;
    }

    /**
     * result is the image key. The icon is cached under key+"_noti", the key setImage checks, so
     * the next alarm for that key hits the cache. The default key and broken bitmaps are not
     * cached, and the visible view is not changed.
     */
    @Override
    public void onResult(int resultCode, Object result, Object extra) {
        String url = (String) result;
        Bitmap alarmIcon = null;
        if (!url.equals("thumbnail_default_80")) {
            try {
                alarmIcon = FileManager.loadNotificationIcon(url, false);
            } catch (BitmapBrokenException e) {
                e.printStackTrace();
                alarmIcon = null;
            }
        }
        if (alarmIcon != null) {
            FileManager.getBitmapCache().put(url + "_noti", alarmIcon);
        }
    }
}
