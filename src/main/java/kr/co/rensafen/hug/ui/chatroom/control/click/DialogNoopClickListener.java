/*
 * Button listener for the download error alert that does nothing itself; the alert still closes
 * through AlertDialog's standard button handling.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.content.DialogInterface;

/**
 * 다이얼로그 확인 버튼 클릭 리스너 (별도 동작 없음)
 */
class DialogNoopClickListener implements DialogInterface.OnClickListener {

    final DownloadErrorDialogRunnable callback;

    DialogNoopClickListener(DownloadErrorDialogRunnable callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
