/*
 * Hides the network error bar and saves networkErrorEnabled as false under
 * chatroom.networkErrorView, so the choice persists in preferences. It reaches the activity
 * through the inflate listener that created it.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

import kr.co.rensafen.library.PrefManager;

class ExitButtonClickListener implements View.OnClickListener {
    final EtcInfoInflateListener inflateListener;

    ExitButtonClickListener(EtcInfoInflateListener inflateListener) {
        this.inflateListener = inflateListener;
    }

    @Override
    public void onClick(View v) {
        inflateListener.activity.hideNetworkError();
        inflateListener.activity.networkErrorEnabled = false;
        PrefManager.getInstance().putBoolean(inflateListener.activity, "chatroom.networkErrorView", inflateListener.activity.networkErrorEnabled);
    }
}
