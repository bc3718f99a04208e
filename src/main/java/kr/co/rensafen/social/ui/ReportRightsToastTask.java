/*
 * Runnable that ReportRightsResultCallback posts to the UI thread. It shows a short toast for the
 * chosen message, using that callback's activity as the context.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

class ReportRightsToastTask implements Runnable {
	final ReportRightsResultCallback parent;
	private final int remsg;

	ReportRightsToastTask(ReportRightsResultCallback parent, int remsg) {
		this.parent = parent;
		this.remsg = remsg;
	}

    @Override
    public void run() {
        // remsg is a string resource id.
        Toast.makeText(this.parent.activity, this.remsg, Toast.LENGTH_SHORT).show();
    }
}
