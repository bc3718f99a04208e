package kr.co.rensafen.sticker.app;

import android.view.MotionEvent;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import kr.co.rensafen.sticker.gl.GLCanvas;
import kr.co.rensafen.sticker.gl.GLLock;
import kr.co.rensafen.sticker.gl.GLSprite;
import kr.co.rensafen.sticker.ui.SelfStickerView2;

/**
 * The edit page's content pane: draws the sticker view over the whole surface and, while the page
 * is capturing, reads the finished frame back for saving.
 */
class StickerRenderer extends GLSprite {
	final StickerEditPage page;
	private SelfStickerView2 stickerView;

	StickerRenderer(StickerEditPage page) {
		this.page = page;
	}

	void setStickerView(SelfStickerView2 stickerView) {
		this.stickerView = stickerView;
		if (root != null) {
			stickerView.attachToRoot(root);
		}
	}

	/** Asks for a new frame, e.g. to capture it. */
	void refresh() {
		invalidate();
	}

	@Override
	public void attachToRoot(GLLock root) {
		super.attachToRoot(root);
		if (stickerView != null) {
			stickerView.attachToRoot(root);
		}
	}

	@Override
	public void detachFromRoot() {
		if (stickerView != null) {
			stickerView.detachFromRoot();
		}
		super.detachFromRoot();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (stickerView != null) {
			stickerView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	protected void onDraw(GLCanvas canvas, GL10 gl) {
		if (stickerView != null) {
			stickerView.render(canvas, gl);
		}
		try {
			page.captureSurface(gl);
		} catch (IOException e) {
			e.printStackTrace();
			page.finishCapture();
		}
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		return stickerView != null && stickerView.dispatchTouchEvent(event);
	}
}
