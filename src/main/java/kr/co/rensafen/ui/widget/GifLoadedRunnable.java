/*
 * Runs on the view's handler after decoding. It stores the decoder on the view and, when a
 * listener is set, passes that listener the decoded width, the height and frame 0.
 */
package kr.co.rensafen.ui.widget;

import kr.co.rensafen.library.GifDecoder;

/** Hands the decoded GIF to the view and its listener. */
class GifLoadedRunnable implements Runnable {
	final GifLoadThread task;
	
	private final GifDecoder decoder;
	
	GifLoadedRunnable(GifLoadThread t, GifDecoder d) {
		task = t;
		decoder = d;
	}

	@Override
	public void run() {
		
		task.view.decoder = decoder;
		if (task.view.decoder != null && task.view.listener != null) {
			task.view.listener.onFrame(decoder.getWidth(), decoder.getHeight(),
											task.view.decoder.getFrameImage(0));
		}
		
	}
	
}
