/*
 * Configures the progress dialog held by ChatDebugCommands as a horizontal bar starting at 0 that
 * cannot be cancelled by back or outside touches, then shows it. growDatabase posts this to the
 * activity's UI thread, and insertMessagesToRoom later advances the bar.
 */
package kr.co.rensafen;

import android.app.ProgressDialog;

class BackupProgressUpdater implements Runnable
{
	final ChatDebugCommands owner;
	
	BackupProgressUpdater(ChatDebugCommands owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.progressDialog.setTitle("Lifeclue");
		owner.progressDialog.setMessage("Insert messages...");
		owner.progressDialog.setIndeterminate(false);
		owner.progressDialog.setProgress(0);
		owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		owner.progressDialog.setCancelable(false);
		owner.progressDialog.setCanceledOnTouchOutside(false);
		
		owner.progressDialog.show();
	}
}
