/*
 * Closes the loader owner's progress dialog, and does nothing when the dialog is null or not
 * showing.
 */
package kr.co.rensafen;

class DismissProgressTask implements Runnable {
	final SampleMessageLoader loader;
	
	DismissProgressTask(SampleMessageLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		if(loader.owner.progressDialog != null && loader.owner.progressDialog.isShowing())
			loader.owner.progressDialog.dismiss();
	}
}
