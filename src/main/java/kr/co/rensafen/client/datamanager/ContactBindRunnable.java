/*
 * Hands the contact list shared through LoadWorkers to the manager's fillContactMap when run.
 */
package kr.co.rensafen.client.datamanager;

class ContactBindRunnable implements Runnable {
    final DataManager.LoadWorkers workers;

    ContactBindRunnable(DataManager.LoadWorkers workers) {
        this.workers = workers;
    }

    @Override
    public void run() {
        workers.manager.fillContactMap(workers.contactList);
    }
}
