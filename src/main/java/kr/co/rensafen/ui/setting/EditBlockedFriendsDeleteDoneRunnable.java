/*
 * Finishes a batch unblock on the UI thread by refreshing the shown blocked count and rebuilding
 * the activity's views.
 */
package kr.co.rensafen.ui.setting;

class EditBlockedFriendsDeleteDoneRunnable implements Runnable {

    final EditBlockedFriendsDeleteRunnable deleteTask;

    EditBlockedFriendsDeleteDoneRunnable(final EditBlockedFriendsDeleteRunnable deleteTask) {
        this.deleteTask = deleteTask;
    }

    @Override
    public void run() {
        // The count passed is the size of checkedContacts after the delete runnable has removed
        // every contact it processed.
        this.deleteTask.activity.updateBlockedCount(this.deleteTask.activity.checkedContacts.size());
        this.deleteTask.activity.initViews();
    }

}
