/*
 * Receives a task's integer result code plus two optional result objects.
 */
package kr.co.rensafen.social.controller;

public interface ResultCallback {
	void onResult(int resultCode, Object result, Object extra);
}
