/*
 * Sets the progress dialog maximum to 10000 units per entry, so a max of 3 gives 30000.
 */
package kr.co.rensafen;

class SetProgressMaxTask implements Runnable {
	final SampleMessageLoader loader;
	private final int max;
	
	SetProgressMaxTask(SampleMessageLoader loader, int max) {
		this.loader = loader;
		this.max = max;
	}
	
	@Override
	public void run() {
		loader.owner.progressDialog.setMax(max*10000);
	}
}
