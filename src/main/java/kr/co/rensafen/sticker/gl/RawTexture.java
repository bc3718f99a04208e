/*
 * Describes a GL texture with allocated but unfilled RGBA storage of a fixed size. uploadContent
 * creates that storage; prepare never recreates it, so once the texture is no longer loaded,
 * prepare only logs and returns false.
 */
package kr.co.rensafen.sticker.gl;

import android.util.Log;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class RawTexture extends BasicTexture {
	private static final String TAG = "RawTexture";
	private final boolean opaque;
	/**
	 * Static, so these scratch arrays are shared by all instances.
	 */
	private static final int[] textureIds = new int[1];
	private static final float[] borderColor = new float[4];


	public RawTexture(int width, int height, boolean opaque) {
		this.opaque = opaque;
		setSize(width, height);
	}
	@Override
	public boolean isOpaque() {
		return opaque;
	}

	@Override
	public void onRelease() {

	}

	@Override
	protected boolean prepare(GLCanvas canvas) {
		if (isLoaded()) {
			return true;
		} else {
			Log.w(TAG, "lost the content due to context change");
			return false;
		}
	}

	/**
	 * Allocates getTextureWidth by getTextureHeight RGBA storage with no pixel data, and crops it
	 * to the width by height area with a negative height; e.g. 64x32 gives {0, 32, 64, -32}.
	 */
	protected void uploadContent(GLCanvas canvas) {
		GL11 gl = canvas.getGL();
		borderColor[0] = 0;
		borderColor[1] = height;
		borderColor[2] = width;
		borderColor[3] = -height;

		glId.generateTextures(1, textureIds, 0);
		gl.glBindTexture(GL11.GL_TEXTURE_2D, textureIds[0]);
		gl.glTexParameterfv(GL11.GL_TEXTURE_2D,
				GL11Ext.GL_TEXTURE_CROP_RECT_OES, borderColor, 0);
		gl.glTexParameteri(GL11.GL_TEXTURE_2D,
				GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
		gl.glTexParameteri(GL11.GL_TEXTURE_2D,
				GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL11.GL_TEXTURE_2D,
				GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		gl.glTexParameterf(GL11.GL_TEXTURE_2D,
				GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		gl.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA,
				getTextureWidth(), getTextureHeight(), 0,
				GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
		textureId = textureIds[0];
		// 1: loaded
		state = 1;
		onLoaded(canvas);

	}

	@Override
	protected int getTarget() {
		return GL11.GL_TEXTURE_2D;
	}

}
