/*
 * Link callback whose result and timeout handlers are both empty; it holds the AuthResponseJob
 * that created it but never reads it.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.AccountManager2;

class EmptyListener implements AccountManager2.LinkCallback {
	final AuthResponseJob owner;

	EmptyListener(AuthResponseJob owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int code, String message) {
	}

	@Override
	public void onTimeout() {
	}
}
