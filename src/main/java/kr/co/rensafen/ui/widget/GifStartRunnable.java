package kr.co.rensafen.ui.widget;

/** Tells the listener that GIF loading has started. */
class GifStartRunnable implements Runnable {
	final GifLoadThread task;
	
	GifStartRunnable(GifLoadThread t) {
		task = t;
	}

	@Override
	public void run() {
		// The listener is read again on the handler, not the value checked when posting.
		task.view.listener.onReset();
	}
	
}
