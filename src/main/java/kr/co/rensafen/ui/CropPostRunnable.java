/*
 * Runnable that keeps a reference to the crop fragment posting it.
 */
package kr.co.rensafen.ui;

class CropPostRunnable implements Runnable {
	final CropFragment owner;
	CropPostRunnable(CropFragment fragment) {
		owner = fragment;
	}
	public void run() {
	}
}
