/*
 * GifDecoder posts this to the main looper; it skips onFrameReady once status is 1, meaning
 * decoding failed or was interrupted.
 */
package kr.co.rensafen.library;

class FrameReadyNotifier implements Runnable {
	final GifDecoder decoder;

	FrameReadyNotifier(GifDecoder decoder) {
		this.decoder = decoder;
	}

	@Override
	public void run() {
		if(decoder.listener!=null && decoder.status!=1)
			decoder.listener.onFrameReady();
	}

}
