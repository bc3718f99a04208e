package kr.co.rensafen.social.ui.widget;

/**
 * run() has no effect; it holds only a fragment reference.
 */
class EmptyRunnable implements Runnable {

    final SocialNewsFragment outer;

    EmptyRunnable(SocialNewsFragment outer2) {
        this.outer = outer2;
    }

    @Override
    public void run() {
    }
}
