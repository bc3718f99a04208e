/*
 * Posted to the UI thread by MediaDownloadCallback once a completed download passes its tag check.
 * It asks the message click handler to refresh the media in the given view.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

/**
 * 미디어 뷰 새로고침 Runnable
 */
class RefreshMediaViewRunnable implements Runnable {

    final MediaDownloadCallback callback;
    private final View view;

    RefreshMediaViewRunnable(MediaDownloadCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        callback.controller.refreshMediaView(view);
    }
}
