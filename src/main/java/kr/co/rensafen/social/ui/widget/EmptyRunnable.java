/*
 * Runnable whose run does nothing; it only holds the fragment reference.
 */
package kr.co.rensafen.social.ui.widget;

class EmptyRunnable implements Runnable {

    final SocialNewsFragment outer;

    EmptyRunnable(SocialNewsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
    }
}
