package kr.co.rensafen.sticker.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

/**
 * Draws the cut layer and the brush cursor on the surface while active; waits while paused and
 * ends when exiting is set. rendering is true while a frame is being drawn.
 */
public class RenderThread extends Thread {
	SurfaceHolder surfaceHolder;
	volatile boolean active = false;
	volatile boolean exiting = false;
	volatile boolean rendering = false;
	private GestureScrollListener drawLayer;
	private StickerView2 brushSettings;

	public RenderThread() {
		setName("CutCanvas.RenderThread");
	}

	public void setDrawLayer(GestureScrollListener drawLayer) {
		this.drawLayer = drawLayer;
	}

	public void setBrushSettings(StickerView2 brushSettings) {
		this.brushSettings = brushSettings;
	}

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				while (!active && !exiting) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (exiting) {
					return;
				}
				rendering = true;
			}
			try {
				Canvas canvas = surfaceHolder.lockCanvas();
				if (canvas != null) {
					try {
						canvas.drawColor(Color.BLACK);
						if (drawLayer != null) {
							drawLayer.draw(canvas);
						}
						if (brushSettings != null) {
							brushSettings.draw(canvas);
						}
					} finally {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				synchronized (this) {
					rendering = false;
					notifyAll();
				}
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
