/*
 * Reports a clipboard copy result as a short toast: what == 0 shows the MessagePopup_Toast text,
 * and any other code shows the copy-failure text.
 */
package kr.co.rensafen.ui.setting;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class ClickToChatCopyResultListener implements ResultCallback {

    final ClickToChatSettingActivity activity;

    ClickToChatCopyResultListener(final ClickToChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int what, Object arg1, Object arg2) {
        if (what == 0) {
            MessageDispatcher.showToast(this.activity.getString(R.string.MessagePopup_Toast), Toast.LENGTH_SHORT);
        } else {
            // On failure, arg1 carries the detail added on the second line, and it must not be
            // null because toString() is called on it.
            StringBuilder capture = new StringBuilder();
            capture.append(this.activity.getString(R.string.click_to_chat_copy_clipboard_fail));
            capture.append("\n");
            capture.append(arg1.toString());
            MessageDispatcher.showToast(capture.toString(), Toast.LENGTH_SHORT);
        }
    }

}
