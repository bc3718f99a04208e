/*
 * Starts a download of the view captured at construction, calling the handler's startDownload with
 * flags false and true, and then closes the dialog.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * 다운로드 시작 후 팝업을 닫는 클릭 리스너
 */
class ApplyAndDismissClickListener implements View.OnClickListener {

    final MessageClickHandler controller;
    private final View view;
    private final MessageDialog dialog;

    ApplyAndDismissClickListener(MessageClickHandler controller, View view, MessageDialog dialog) {
        this.controller = controller;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        controller.startDownload(view, false, true);
        dialog.dismiss();
    }
}
