/*
 * Runnable that delivers a loaded post list and its result code to the news fragment on the UI
 * thread.
 */
package kr.co.rensafen.social.ui.widget;

import java.util.ArrayList;

class ListLoadRunnable implements Runnable {

    final ListLoadListener outer;

    private final int resultCode;

    private final ArrayList list;

    private final Object callback;

    ListLoadRunnable(ListLoadListener listener, int resultCode, ArrayList list, Object callback) {
        this.outer = listener;
        this.resultCode = resultCode;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback object must be an Integer or null, otherwise this cast throws
        // ClassCastException.
        outer.outer.onPostsLoaded(resultCode, list, (Integer) callback);
    }
}
