/*
 * Contract for running tasks on the UI thread and issuing numbered data requests.
 */
package kr.co.rensafen.social.ui;

public interface UiThreadDispatcher {
	
	public void runOnUi(Runnable task);
	
	public int requestData(int screenId, int requestId, int arg, Object callback);
}
