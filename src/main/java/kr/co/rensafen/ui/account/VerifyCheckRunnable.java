/*
 * Checks the stored requestResult after a verification result. Exactly "X" moves to STEP_MOVE,
 * while null or any other value calls onVerified.
 */
package kr.co.rensafen.ui.account;

class VerifyCheckRunnable implements Runnable {
    final MdnCallbackListener listener;

    VerifyCheckRunnable(MdnCallbackListener listener) {
        this.listener = listener;
    }

    public void run() {
        if ((this.listener.activity.requestResult == null) || (!this.listener.activity.requestResult.equals("X")))
            this.listener.activity.onVerified();
        else
            this.listener.activity.showStep(AccountMdnActivity.STEP_MOVE);
    }
}
