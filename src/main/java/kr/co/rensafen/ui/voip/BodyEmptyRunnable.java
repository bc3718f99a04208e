/*
 * Runnable bound to a body whose run does nothing, whether it is posted or called directly.
 */
package kr.co.rensafen.ui.voip;

class BodyEmptyRunnable implements Runnable {
    final MvoipViewBody body;

    BodyEmptyRunnable(MvoipViewBody body) {
        this.body = body;
    }

    @Override
    public void run() {
    }
}
