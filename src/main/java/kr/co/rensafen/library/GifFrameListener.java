/*
 * Callbacks for GIF decoding; the GifDecoder code here invokes only onFrameReady, on the main
 * thread.
 */
package kr.co.rensafen.library;

import android.graphics.Bitmap;

public interface GifFrameListener {
	void onReset();
	void onSizeChanged(int width, int height, int loopCount);
	void onFrame(int frame, int delay, Bitmap image);
	void onFrameReady();
	void onDecodeComplete();
}
