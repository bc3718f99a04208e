/*
 * Runnable that ends a pending refresh on the UI thread, and acts only while the fragment is
 * flagged as refreshing. It stops the list's pull indicator, or finishes the activity when no list
 * exists. It then clears the flag and redraws the adapter.
 */
package kr.co.rensafen.social.ui.widget;

class PrivilegeRefreshRunnable implements Runnable {

    final PrivilegeResultListener outer;

    private final int handlerId;

    PrivilegeRefreshRunnable(PrivilegeResultListener listener, int handlerId) {
        this.outer = listener;
        this.handlerId = handlerId;
    }

    @Override
    public void run() {
        if (outer.outer.isRefreshing) {
            if (outer.outer.listView == null) {
                outer.outer.main.finish();
            } else {
                if (outer.outer.listView.isRefreshing()) {
                    outer.outer.listView.stopRefreshing();
                }
            }
            // Handler id -10000 also shows the main progress bar.
            if (handlerId == -10000) {
                outer.outer.main.showProgressBar();
            }
            outer.outer.isRefreshing = false;
            if (outer.outer.adapter != null) {
                outer.outer.adapter.notifyDataSetChanged();
            }
        }
    }
}
