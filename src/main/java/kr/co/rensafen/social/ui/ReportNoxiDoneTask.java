/*
 * Runnable posted after a successful report. It shows dialog 100 unless the activity is already
 * finishing.
 */
package kr.co.rensafen.social.ui;

class ReportNoxiDoneTask implements Runnable {
	final ReportNoxiResultCallback parent;

	ReportNoxiDoneTask(ReportNoxiResultCallback parent) {
		this.parent = parent;
	}

    @Override
    public void run() {
        if (!this.parent.activity.isFinishing()) {
            this.parent.activity.showDialog(100);
        }
    }
}
