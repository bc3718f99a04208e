/*
 * Plays a short movie stored as one strip image. prepare() stores the listener, sets loading and
 * starts a StickerLoadThread. That thread creates and preloads the image, and through
 * ReadyCallback it calls makeStickerBoxes, which cuts one StickerBox per frame and fires onReady.
 * play() stamps the start time, and render() then picks a frame from the elapsed time.
 */
package kr.co.rensafen.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.sticker.gl.GLCanvas;

public class StickerPlayer
{
	int frameInterval;

	Context context;
	StickerImage image;
	List<StickerBox> boxes;

	boolean loading;
	boolean playing;

	String path;
	int count;
	PlayListener listener;

	long startTime;

	public StickerPlayer(Context c, String path, int frameInterval, int frameCount_holder)
	{
		this.count = 0;

		this.boxes = new ArrayList<StickerBox>();
		this.loading = false;
		this.playing = false;
		this.startTime = 0;

		this.frameInterval = 90;
		this.lock = new Object();
		this.loops = 3;

		this.context = c;
		this.path = path;
		this.frameInterval = frameInterval;
	}

	public void prepare(PlayListener l)
	{
		this.listener = l;
		this.loading = true;

		StickerLoadThread tm = new StickerLoadThread(this);

		tm.start();
	}

	/**
	 * Frame count comes from aspectRatio: a 100x400 image gives 4 frames. Boxes are built under
	 * lock so fitWidth never walks a half-filled list. onReady fires only after loading is
	 * cleared.
	 */
	final void makeStickerBoxes() {
		DebugLog.info("sticker", "makeStickerBox() called");
		this.count = this.image.getAspectRatio();

		synchronized (this.lock) {
			for (int i = 0; i < this.count; i++) {
				Bitmap bmp = this.image.getFrame(i);

				StickerBox box = new StickerBox(this.context, bmp);
				this.boxes.add(box);
			}
		}

		this.image.recycle();
		this.image = null;
		this.loading = false;

		if (this.listener != null) {
			this.listener.onReady();
		}
		DebugLog.info("sticker", "makeStickerBox() end");
	}

	public synchronized void fitWidth(int canvasW)
	{
		DebugLog.info("sticker", "fitWidth() called");

		synchronized (this.lock) {
			int i = 0;
			for (StickerBox box : this.boxes) {
				DebugLog.info("sticker", "fitWidth : " + i + " , " + canvasW);
				box.fitWidth(canvasW);
				i++;
			}
		}


		DebugLog.info("sticker", "fitWidth() end");
	}

	int loops;

	public boolean render(GLCanvas canvas)
	{
		DebugLog.warn("sticker", "render() called");
		
		boolean running = false;

		// Nothing is drawn until makeStickerBoxes clears loading, and returning false asks for no
		// further redraw.
		if (this.loading) {
			return running;
		}

		long elapsed = AnimationClock.getTime() - this.startTime;

		int frameIndex;

		if (this.playing) {
			// Take an interval of 100, a count of 4 and 2 loops. At 350 ms this shows frame 3. At
			// 800 ms the index is 8, which reaches 4*2, so onPlayEnd fires and playing clears.
			frameIndex = (int) (elapsed / this.frameInterval);
		} else {
			frameIndex = 0;
		}

		if (frameIndex >= this.count * this.loops) {
			this.listener.onPlayEnd();
			this.playing = false;
			DebugLog.warn("sticker", "play end");
		}

		// The end tick itself draws 8 % 4 = 0, and later calls stay on frame 0 because playing is
		// false.
		frameIndex = frameIndex % this.count;

		StickerBox box = this.boxes.get(frameIndex);

		box.draw(canvas);

		if (playing) {
			running = true;
		}

		return running;
	}

	public void play()
	{
		DebugLog.info("sticker", "play() called");
		// A second call while playing keeps the current start time and loop count.
		if (!this.playing) {
			this.playing = true;
			this.loops = calcLoops();
			AnimationClock.updateTime();
			this.startTime = AnimationClock.getTime();
		}
	}

	/**
	 * Shorter movies loop more: up to 2 frames loop 4 times, 3 frames loop 3 times, and 4 or more
	 * loop twice.
	 */
	private int calcLoops() {
		int loop = 3;
		if (this.count <= 2) {
			loop = 4;
		} else if (this.count == 3) {
			loop = 3;
		} else {
			loop = 2;
		}
		return loop;
	}

	public interface PlayListener
	{
		public void onReady();

		public void onPlayEnd();
	}

	Object lock;
}
