package kr.co.rensafen.client.datamanager;

/**
 * Runs DataManager.refreshSocialData() on whatever thread executes it.
 */
class ContactReloadRunnable implements Runnable {
    final /* synthetic */ DataManager this$0;

    ContactReloadRunnable(DataManager dataManager) {
        this$0 = dataManager;
    }

    @Override
    public void run() {
        this$0.refreshSocialData();
    }
}
