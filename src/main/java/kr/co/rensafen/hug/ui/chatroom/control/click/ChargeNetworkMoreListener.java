/*
 * Turns off the charge-network notice by storing false under pref.charge.network.show. It then
 * starts the download for the view captured at construction, with flags false and true.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;

/**
 * 과금 네트워크 안내를 다시 표시하지 않도록 저장한 뒤 다운로드를 시작하는 클릭 리스너
 */
class ChargeNetworkMoreListener implements View.OnClickListener {

    final MessageClickHandler controller;
    private final View view;
    private final MessageDialog dialog;

    ChargeNetworkMoreListener(MessageClickHandler controller, View view, MessageDialog dialog) {
        this.controller = controller;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrefManager.getInstance().putBoolean(view.getContext(), "pref.charge.network.show", false);
        // Unlike the confirm listener, this one closes the dialog before the download starts, and
        // it targets the captured view rather than the handler's targetView.
        dialog.dismiss();
        controller.startDownload(view, false, true);
    }
}
