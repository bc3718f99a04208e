package kr.co.rensafen.client.datamanager;

/**
 * Builds the contact map from LoadWorkers.contactList as it stands when this runs.
 */
class ContactBindRunnable implements Runnable {
    final /* synthetic */ DataManager.LoadWorkers this$1;

    ContactBindRunnable(DataManager.LoadWorkers loadWorkers) {
        this$1 = loadWorkers;
    }

    @Override
    public void run() {
        this$1.this$0.fillContactMap(this$1.contactList);
    }
}
