/*
 * Posted to the UI thread after a media file is copied to the gallery. It shows the
 * saved_to_gallery toast only when the copy returned 1192, then redraws the view if the view is a
 * TextView.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;

/**
 * 갤러리 저장 완료 토스트 Runnable
 */
class GalleryToastRunnable implements Runnable {

    final MediaDownloadCallback callback;
    private final int resultCode;
    private final View view;

    GalleryToastRunnable(MediaDownloadCallback callback, int resultCode, View view) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.view = view;
    }

    @Override
    public void run() {
        if(resultCode == 1192) {
            Toast.makeText(callback.controller.controller.getActivity(), R.string.saved_to_gallery, Toast.LENGTH_SHORT).show();
        }
        // Only TextView targets are invalidated; other view types are left as they are.
        if(view instanceof TextView) {
            view.invalidate();
        }
    }
}
