/*
 * Runs DataManager.refreshSocialData on whichever thread executes it.
 */
package kr.co.rensafen.client.datamanager;

class ContactReloadRunnable implements Runnable {
    final DataManager manager;

    ContactReloadRunnable(DataManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.refreshSocialData();
    }
}
