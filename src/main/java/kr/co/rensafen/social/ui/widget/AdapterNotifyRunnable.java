/*
 * Runnable that asks the fragment's list adapter to redraw its rows, and does nothing while no
 * adapter is set.
 */
package kr.co.rensafen.social.ui.widget;

class AdapterNotifyRunnable implements Runnable {

    final SocialNewsFragment outer;

    AdapterNotifyRunnable(SocialNewsFragment fragment) {
        outer = fragment;
    }

    @Override
    public void run() {
        if (outer.adapter != null) {
            outer.adapter.notifyDataSetChanged();
        }
    }
}
