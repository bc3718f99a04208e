/*
 * Stores false under pref.charge.network.show so the charge-network notice is turned off. It then
 * restarts the download by type for the handler's target view and closes the dialog.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;

/**
 * 과금 네트워크 안내를 다시 표시하지 않도록 저장한 뒤 다운로드를 재시도하는 클릭 리스너
 */
class ChargeNetworkConfirmListener implements View.OnClickListener {

    final MessageClickHandler controller;
    private final MessageDialog dialog;

    ChargeNetworkConfirmListener(MessageClickHandler controller, MessageDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Both the preference context and the download target come from the handler's targetView
        // as it is at click time, not when the dialog was built.
        PrefManager.getInstance().putBoolean(controller.targetView.getContext(), "pref.charge.network.show", false);
        controller.startDownloadForType(controller.targetView);
        dialog.dismiss();
    }
}
