/*
 * Runnable that ReportNoxiResultCallback posts to the UI thread. It shows a short toast for the
 * message that callback chose, using its activity as the context.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

class ReportNoxiToastTask implements Runnable {
	final ReportNoxiResultCallback parent;
	private final int remsg;

	ReportNoxiToastTask(ReportNoxiResultCallback parent, int remsg) {
		this.parent = parent;
		this.remsg = remsg;
	}

    @Override
    public void run() {
        // remsg is a string resource id.
        Toast.makeText(this.parent.activity, this.remsg, Toast.LENGTH_SHORT).show();
    }
}
