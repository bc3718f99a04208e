/*
 * Replaces the blocked list's contents with the container's current blocked contacts, notifies the
 * adapter, updates the empty view and then runs the activity's pending action.
 */
package kr.co.rensafen.ui.setting;

import kr.co.rensafen.ui.DataContainer;

class EditBlockedFriendsReloadRunnable implements Runnable {

    final EditBlockedFriendsActivity activity;

    EditBlockedFriendsReloadRunnable(final EditBlockedFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clearing and refilling keeps the same list object, so every holder of that reference
        // sees the new contents.
        this.activity.blockedContacts.clear();
        this.activity.blockedContacts.addAll(DataContainer.getBlockedContactList());

        this.activity.adapter.notifyDataSetChanged();
        this.activity.updateEmptyView();
        this.activity.runPendingAction();
    }

}
