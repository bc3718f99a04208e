package kr.co.rensafen.sticker.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The brush of the cut screen: its size, and the ring that shows where and how wide it paints
 * while a finger is down.
 */
public class StickerView2 {
	private final Paint cursorPaint = new Paint();
	private int brushSize;
	private float cursorSize;
	private int cursorX;
	private int cursorY;
	private boolean cursorVisible = false;

	public StickerView2(Resources res) {
		cursorPaint.setAntiAlias(true);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeWidth(2 * res.getDisplayMetrics().density);
		cursorPaint.setColor(0xffffffff);
	}

	public void setBrushSize(int brushSize) {
		this.brushSize = brushSize;
		this.cursorSize = brushSize;
	}

	public void setCursorSize(float size) {
		this.cursorSize = size;
	}

	public void setCursorPosition(int x, int y) {
		cursorX = x;
		cursorY = y;
		cursorVisible = true;
	}

	public void hideCursor() {
		cursorVisible = false;
	}

	public void draw(Canvas canvas) {
		if (cursorVisible) {
			canvas.drawCircle(cursorX, cursorY, cursorSize / 2, cursorPaint);
		}
	}
}
