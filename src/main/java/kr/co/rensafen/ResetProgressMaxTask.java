/*
 * Sets the progress dialog maximum to 10000, the range that one room gets.
 */
package kr.co.rensafen;

class ResetProgressMaxTask implements Runnable {
	final SampleMessageLoader loader;
	
	ResetProgressMaxTask(SampleMessageLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		loader.owner.progressDialog.setMax(10000);
	}
}
