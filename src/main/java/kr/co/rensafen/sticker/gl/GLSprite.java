package kr.co.rensafen.sticker.gl;

import android.graphics.Rect;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rectangle drawn by the GL root, like a View: it is laid out, draws itself in its own
 * coordinates and gets the touch events.
 */
public class GLSprite {
	protected GLLock root;
	protected final Rect bounds = new Rect();
	private final float[] matrix = new float[16];
	private float[] clearColor;

	public GLSprite() {
		android.opengl.Matrix.setIdentityM(matrix, 0);
	}

	public void attachToRoot(GLLock root) {
		this.root = root;
	}

	public void detachFromRoot() {
		this.root = null;
	}

	public GLLock getRoot() {
		return root;
	}

	/**
	 * Asks the root for another frame.
	 */
	public void invalidate() {
		if (root != null) {
			root.requestRender();
		}
	}

	public void layout(int left, int top, int right, int bottom) {
		boolean changed = bounds.left != left || bounds.top != top || bounds.right != right
				|| bounds.bottom != bottom;
		bounds.set(left, top, right, bottom);
		onLayout(changed, left, top, right, bottom);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	public void setRect(int left, int top, int right, int bottom) {
		bounds.set(left, top, right, bottom);
	}

	public int getWidth() {
		return bounds.width();
	}

	public int getHeight() {
		return bounds.height();
	}

	/**
	 * The side of the square drawing area (its width).
	 */
	public int getSize() {
		return bounds.width();
	}

	public float[] getMatrix() {
		return matrix;
	}

	/**
	 * The colour the frame is cleared with before this draws (0..1 or 0..255 values).
	 */
	public void setClearColor(float[] argb) {
		this.clearColor = argb;
	}

	public void render(GLCanvas canvas, GL10 gl) {
		if (clearColor != null) {
			canvas.clearBuffer(clearColor);
		}
		canvas.save();
		canvas.translate(bounds.left, bounds.top);
		onDraw(canvas, gl);
		canvas.restore();
	}

	protected void onDraw(GLCanvas canvas, GL10 gl) {
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		return onTouchEvent(event);
	}

	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
