/*
 * Retries the download by type for the handler's targetView, read at click time, and closes the
 * dialog after the retry is requested.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * 다운로드 재시도 후 팝업을 닫는 클릭 리스너
 */
class PopupDismissListener implements View.OnClickListener {

    final MessageClickHandler controller;
    private final MessageDialog dialog;

    PopupDismissListener(MessageClickHandler controller, MessageDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        controller.startDownloadForType(controller.targetView);
        dialog.dismiss();
    }
}
