/*
 * Background loader for a GifView that reports progress through the view's shared fields. state
 * becomes 1 once the decoder is attached, becomes 2 after decoding, and goes back to 0 whenever
 * one of the three interrupt checks fires. Listener callbacks are posted to the view's handler: a
 * reset before decoding and the first frame afterwards.
 */
package kr.co.rensafen.ui.widget;

import kr.co.rensafen.library.GifDecoder;

/** Decodes the GIF of a view in the background, stopping when interrupted. */
class GifLoadThread extends Thread {
	final GifView view;
	
	GifLoadThread(GifView v, String name) {
		super(name);
		view = v;
	}

	@Override
	public void run() {
		Thread.currentThread().isInterrupted();
        if (Thread.currentThread ().isInterrupted ()) {
        	view.state = 0;
        	return;
        }
        
        if (view.listener != null) {
	        view.handler.post(new GifStartRunnable(this));
        }
        
        GifDecoder decoder = new GifDecoder();
        if (Thread.currentThread ().isInterrupted ()) {
        	view.state = 0;
        	return;
        }
        
        view.decoder = decoder;
        view.state = 1;
        
    	decoder.read(view.getInputStream(), view.listener);
    	
        if (Thread.currentThread ().isInterrupted ()) {
        	view.state = 0;
        	// An interrupt after reading also clears any frames already decoded.
        	if (view.decoder != null) {
        		view.decoder.clearFrames();
        	}
        	return;
        }

    	// displayType becomes 2 only when both decoded dimensions are non-zero, and 1 otherwise.
    	// loadedAt is stamped just before state 2.
    	if (decoder.getWidth() != 0 && decoder.getHeight() != 0) {
    		view.displayType = 2;
    	} else {
    		view.displayType = 1;
    	}
    	
    	view.loadedAt = System.currentTimeMillis();
        view.state = 2;
        
        if (view.listener != null) {
        	view.handler.post(new GifLoadedRunnable(this, decoder));
        }
	}

}
