/*
 * Declares a single no-argument method, onDone, with no return value.
 */
package kr.co.rensafen.library.audio;

public interface Callback {

	public void onDone();
}
