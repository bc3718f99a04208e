/*
 * Makes the executor workers for a TransferPool by wrapping each task in a plain new Thread with
 * default name and settings.
 */
package kr.co.rensafen.client.controller;

import java.util.concurrent.ThreadFactory;

class TransferThreadFactory implements ThreadFactory {
	
	final TransferPool					pool;

	TransferThreadFactory(TransferPool pool) {
		this.pool   = pool;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r);
	}
		
}
