package kr.co.rensafen.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.co.rensafen.library.GifDecoder;
import kr.co.rensafen.library.GifFrameListener;

/**
 * Animated GIF sticker. setGif decodes the file on a GifLoadThread; play draws the frames one
 * after the other with their delays. state: 0 idle, 1 decoding, 2 decoded. The decode status is
 * the owner's mark (0 none, 1 loading, 2 shown) that the chat bubbles keep on the view.
 */
public class GifView extends ImageView {

	volatile int state = 0;
	GifFrameListener listener;
	final Handler handler = new Handler();
	GifDecoder decoder;
	int displayType = 0;
	long loadedAt = 0;

	private String gifPath;
	private GifLoadThread loadThread;
	private int decodeStatus = 0;
	private int scaleMode = 0;
	private boolean playing = false;
	private int frameIndex = 0;
	private final Rect destRect = new Rect();
	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts decoding the GIF file at path; the listener hears the frames. */
	public void setGif(String path) {
		stop();
		gifPath = path;
		frameIndex = 0;
		decodeStatus = 1;
		loadThread = new GifLoadThread(this, "GifLoadThread");
		loadThread.start();
	}

	InputStream getInputStream() {
		try {
			return new FileInputStream(gifPath);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setGifDecodeListener(GifFrameListener listener) {
		this.listener = listener;
	}

	/** 255 stretches the frames over the whole view; any other mode keeps their size, centred. */
	public void setScaleType(int mode) {
		scaleMode = mode;
	}

	public void play() {
		playing = true;
		invalidate();
	}

	public void stop() {
		playing = false;
		handler.removeCallbacks(nextFrame);
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}
	}

	/** True while the frames are being drawn one after the other. */
	public boolean isAnimationEnabled() {
		return playing;
	}

	/** 2 plays the decoded frames; any other mode holds the current frame. */
	public void setPlayMode(int mode) {
		if (mode == 2) {
			play();
		} else {
			stopAnimation();
		}
	}

	public void stopAnimation() {
		playing = false;
		handler.removeCallbacks(nextFrame);
	}

	/** Drops the decoded frames. */
	public void clear() {
		stop();
		if (decoder != null) {
			decoder.clearFrames();
			decoder = null;
		}
		state = 0;
		decodeStatus = 0;
	}

	public int getDecodeStatus() {
		return decodeStatus;
	}

	public void setDecodeStatus(int status) {
		decodeStatus = status;
	}

	public boolean isDecodeReady() {
		return state == 2 && decoder != null && decoder.getFrameCount() > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GifDecoder d = decoder;
		if (!playing || d == null || d.getStoredFrameCount() == 0) {
			super.onDraw(canvas);
			return;
		}
		int count = d.getStoredFrameCount();
		if (frameIndex >= count) {
			frameIndex = 0;
		}
		Bitmap frame = d.getFrameImage(frameIndex);
		if (frame != null) {
			if (scaleMode == 255) {
				destRect.set(0, 0, getWidth(), getHeight());
			} else {
				int left = (getWidth() - frame.getWidth()) / 2;
				int top = (getHeight() - frame.getHeight()) / 2;
				destRect.set(left, top, left + frame.getWidth(), top + frame.getHeight());
			}
			canvas.drawBitmap(frame, null, destRect, null);
		}
		int delay = Math.max(d.getFrameDelay(frameIndex), 20);
		frameIndex++;
		handler.removeCallbacks(nextFrame);
		handler.postDelayed(nextFrame, delay);
	}
}
