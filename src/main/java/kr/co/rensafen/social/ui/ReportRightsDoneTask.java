/*
 * Runnable posted after a successful rights report. It shows dialog 100 unless the activity is
 * already finishing.
 */
package kr.co.rensafen.social.ui;

class ReportRightsDoneTask implements Runnable {
	final ReportRightsResultCallback parent;

	ReportRightsDoneTask(ReportRightsResultCallback parent) {
		this.parent = parent;
	}

    @Override
    public void run() {
        if (!this.parent.activity.isFinishing()) {
            this.parent.activity.showDialog(100);
        }
    }
}
