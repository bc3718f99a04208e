/*
 * Refills the hidden list from the container's current hidden contacts, notifies the adapter,
 * updates the empty view, and shows the hidden count based on how many contacts are checked.
 */
package kr.co.rensafen.ui.setting;

import kr.co.rensafen.ui.DataContainer;

class EditHiddenFriendsReloadRunnable implements Runnable {

    final EditHiddenFriendsActivity activity;

    EditHiddenFriendsReloadRunnable(final EditHiddenFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clear and addAll keep the same list object. notifyDataSetChanged must be called on the
        // UI thread.
        this.activity.hiddenContacts.clear();
        this.activity.hiddenContacts.addAll(DataContainer.getHiddenContactList());

        this.activity.adapter.notifyDataSetChanged();
        this.activity.updateEmptyView();
        this.activity.updateHiddenCount(this.activity.checkedContacts.size());
    }

}
