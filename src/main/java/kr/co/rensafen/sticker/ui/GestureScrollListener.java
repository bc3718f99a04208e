package kr.co.rensafen.sticker.ui;

import android.graphics.Canvas;

/**
 * A layer that the cut surface's render thread draws each frame.
 */
public interface GestureScrollListener {
	void draw(Canvas canvas);
}
