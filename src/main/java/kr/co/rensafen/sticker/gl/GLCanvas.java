package kr.co.rensafen.sticker.gl;

import javax.microedition.khronos.opengles.GL11;

/**
 * Drawing on the GL surface in view coordinates (origin top left, y down), with a matrix stack
 * like android.graphics.Canvas.
 */
public interface GLCanvas {
	public GL11 getGL();

	public void setSize(int width, int height);

	/** Called by the root at the start of each frame. */
	public void beginFrame();

	public void clearBuffer(float[] argb);

	public void save();

	/** Saves the matrix; flags are kept for the caller's restore. */
	public void save(int saveFlags);

	public void restore();

	public void translate(float x, float y);

	public void scale(float sx, float sy, float sz);

	/** Rotates about the z axis, degrees. */
	public void rotate(float angle);

	public void rotate(float angle, float x, float y, float z);

	/** Replaces the current matrix (4x4, column major). */
	public void setMatrix(float[] matrix);

	public void fillRect(float x, float y, float width, float height, int color);

	public void drawTexture(BasicTexture texture, int x, int y, int width, int height);
}
