/*
 * Runnable posted by PostRegisterCallback that shows a short toast confirming notice registration;
 * the stored callback is not read.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;

class RegistrationSuccessToast implements Runnable {

    final PostRegisterCallback outer;

    RegistrationSuccessToast(PostRegisterCallback callback) {
        this.outer = callback;
    }

    @Override
    public void run() {
        MessageDispatcher.showToastRes(R.string.social_post_list_notice_registration_success, Toast.LENGTH_SHORT);
    }
}
