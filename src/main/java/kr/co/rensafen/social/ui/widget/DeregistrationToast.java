/*
 * Runnable that PostDeregisterListener posts to the UI thread after a successful deregistration;
 * it shows a short success toast and never reads its stored listener.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;

class DeregistrationToast implements Runnable {

    final PostDeregisterListener outer;

    DeregistrationToast(PostDeregisterListener listener) {
        this.outer = listener;
    }

    @Override
    public void run() {
        MessageDispatcher.showToastRes(R.string.social_post_list_notice_deregistration_success, Toast.LENGTH_SHORT);
    }
}
