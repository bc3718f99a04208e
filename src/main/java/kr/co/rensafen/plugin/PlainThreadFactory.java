/*
 * Creates a plain new Thread around each runnable for the executors that DropboxAdapter builds.
 */
package kr.co.rensafen.plugin;

import java.util.concurrent.ThreadFactory;

class PlainThreadFactory implements ThreadFactory {
	final DropboxAdapter adapter;

	PlainThreadFactory(DropboxAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable);
	}
}
