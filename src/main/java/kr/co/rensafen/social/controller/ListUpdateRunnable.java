/*
 * Applies one list update to the activity, chosen by what: 0 redraws the adapter if it exists, 1
 * refreshes the first row, and any other value does nothing.
 */
package kr.co.rensafen.social.controller;

class ListUpdateRunnable implements Runnable {

    final PostSendListActivity activity;
    private final int what;

    ListUpdateRunnable(PostSendListActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    public void run() {
        switch (what) {
            case 0:
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                activity.refreshFirstRow();
                break;
            default:
                break;
        }
    }
}
