/*
 * Draws rectangles and textures on an OpenGL ES 1.1 context by stretching one unit square, held in
 * a direct float buffer, through a model-view matrix kept on the Java side. setSize sets the
 * viewport and projection and resets that matrix so y runs down from the top, and it must come
 * before drawing. save and restore push and pop copies of the matrix, while translate, scale and
 * rotate change it in place. Each draw loads the matrix times the rectangle's offset and size into
 * GL and draws a four-vertex triangle strip.
 */
package kr.co.rensafen.sticker.gl;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * GLCanvas over OpenGL ES 1.1: a unit square scaled by the model-view matrix draws rectangles
 * and textures.
 */
public class GLESCanvas implements GLCanvas {
	/**
	 * The unit square's corners in triangle strip order, (0,0), (1,0), (0,1), (1,1), making two
	 * triangles.
	 */
	private static final float[] BOX = { 0, 0, 1, 0, 0, 1, 1, 1 };

	private final GL11 gl;
	private final float[] matrix = new float[16];
	/**
	 * Room for two 4x4 matrices, because rotate needs a separate place for its product.
	 */
	private final float[] temp = new float[32];
	private final ArrayList<float[]> stack = new ArrayList<float[]>();
	private final FloatBuffer boxBuffer;
	private final FloatBuffer texBuffer;
	private int screenWidth;
	private int screenHeight;

	public GLESCanvas(GL11 gl) {
		this.gl = gl;
		// Direct, native-order buffers at 4 bytes per float, so GL can read them as client arrays.
		boxBuffer = allocate(BOX.length);
		boxBuffer.put(BOX).position(0);
		texBuffer = allocate(BOX.length);
		Matrix.setIdentityM(matrix, 0);
	}

	private static FloatBuffer allocate(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	@Override
	public GL11 getGL() {
		return gl;
	}

	@Override
	public void setSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The projection has y up, and the flip below turns it into view coordinates: with height
		// 800, view y 0 goes to 800 and view y 800 goes to 0.
		gl.glOrthof(0, width, 0, height, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// view coordinates: origin top left, y down
		Matrix.setIdentityM(matrix, 0);
		Matrix.translateM(matrix, 0, 0, height, 0);
		Matrix.scaleM(matrix, 0, 1, -1, 1);
		// Saved matrices belong to the old size.
		stack.clear();
	}

	@Override
	public void beginFrame() {
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		// This blending expects premultiplied colour, which is why fillRect multiplies each
		// channel by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		BasicTexture.deleteRecycledTextures(gl);
	}

	@Override
	public void clearBuffer(float[] argb) {
		// The colour may be given as 0..255 values.
		float scale = (argb[0] > 1 || argb[1] > 1 || argb[2] > 1 || argb[3] > 1) ? 255f : 1f;
		gl.glClearColor(argb[0] / scale, argb[1] / scale, argb[2] / scale, argb[3] / scale);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void save() {
		save(-1);
	}

	@Override
	public void save(int saveFlags) {
		// saveFlags is ignored. The clone keeps later changes out of the saved copy.
		stack.add(matrix.clone());
	}

	@Override
	public void restore() {
		if (stack.isEmpty()) {
			throw new IllegalStateException("restore without save");
		}
		float[] saved = stack.remove(stack.size() - 1);
		System.arraycopy(saved, 0, matrix, 0, 16);
	}

	@Override
	public void translate(float x, float y) {
		Matrix.translateM(matrix, 0, x, y, 0);
	}

	@Override
	public void scale(float sx, float sy, float sz) {
		Matrix.scaleM(matrix, 0, sx, sy, sz);
	}

	@Override
	public void rotate(float angle) {
		rotate(angle, 0, 0, 1);
	}

	@Override
	public void rotate(float angle, float x, float y, float z) {
		if (angle == 0) {
			return;
		}
		Matrix.setRotateM(temp, 0, angle, x, y, z);
		// Multiplying matrix by rotation applies the turn in the current local coordinates; the
		// product goes to the second half because it can't overwrite an input.
		Matrix.multiplyMM(temp, 16, matrix, 0, temp, 0);
		System.arraycopy(temp, 16, matrix, 0, 16);
	}

	@Override
	public void setMatrix(float[] m) {
		System.arraycopy(m, 0, matrix, 0, 16);
	}

	/**
	 * The current matrix, for tests and callers that read it back.
	 */
	public float[] getMatrix() {
		// This is the live array, so writes to it change the canvas.
		return matrix;
	}

	public int getWidth() {
		return screenWidth;
	}

	public int getHeight() {
		return screenHeight;
	}

	private void loadRect(float x, float y, float width, float height) {
		// The result goes to temp, leaving the current matrix as it was.
		Matrix.translateM(temp, 0, matrix, 0, x, y, 0);
		Matrix.scaleM(temp, 0, width, height, 1);
		gl.glLoadMatrixf(temp, 0);
	}

	@Override
	public void fillRect(float x, float y, float width, float height, int color) {
		// For 0x80FF0000, alpha is 128/255 (about 0.5), so red is also about 0.5.
		float alpha = (color >>> 24) / 255f;
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(((color >> 16) & 0xFF) / 255f * alpha, ((color >> 8) & 0xFF) / 255f * alpha,
				(color & 0xFF) / 255f * alpha, alpha);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, boxBuffer);
		loadRect(x, y, width, height);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	public void drawTexture(BasicTexture texture, int x, int y, int width, int height) {
		if (width <= 0 || height <= 0 || !texture.onBind(this)) {
			return;
		}
		int border = texture.hasBorder() ? 1 : 0;
		// Content fills only part of the power-of-two storage: width 100 in 128 gives right =
		// 100/128; with a border, left = 1/128 and right = 99/128.
		float left = (float) border / texture.getTextureWidth();
		float top = (float) border / texture.getTextureHeight();
		float right = (float) (texture.getWidth() - border) / texture.getTextureWidth();
		float bottom = (float) (texture.getHeight() - border) / texture.getTextureHeight();
		texBuffer.put(0, left).put(1, top).put(2, right).put(3, top)
				.put(4, left).put(5, bottom).put(6, right).put(7, bottom);
		texBuffer.position(0);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(texture.getTarget(), texture.getId());
		// Resets the colour that fillRect leaves set.
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, boxBuffer);
		loadRect(x, y, width, height);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Turned off so a later fillRect doesn't read texture coordinates.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
