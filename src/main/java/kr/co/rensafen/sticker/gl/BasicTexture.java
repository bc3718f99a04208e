package kr.co.rensafen.sticker.gl;

import java.util.ArrayList;
import java.util.WeakHashMap;

import javax.microedition.khronos.opengles.GL11;

/**
 * A GL texture of width x height pixels in storage rounded up to powers of two. Subclasses load
 * it in prepare; state is 0 (unloaded), 1 (loaded) or -1 (load error).
 */
public abstract class BasicTexture implements Texture {

	/**
	 * Hands out texture names. GL ES 1 creates a texture on the first bind of an unused name,
	 * so names are counted here rather than asked from the driver.
	 */
	static class TextureIds {
		private int next = 1;

		public synchronized void generateTextures(int n, int[] ids, int offset) {
			for (int i = 0; i < n; i++) {
				ids[offset + i] = next++;
			}
		}
	}

	protected static final TextureIds glId = new TextureIds();

	private static final WeakHashMap<BasicTexture, Object> allTextures = new WeakHashMap<BasicTexture, Object>();
	private static final ArrayList<Integer> recycledIds = new ArrayList<Integer>();

	protected int textureId = -1;
	protected int state;
	protected int width = -1;
	protected int height = -1;
	private int textureWidth;
	private int textureHeight;
	private boolean border;

	protected BasicTexture(GLCanvas canvas, int id, int state) {
		this.textureId = id;
		this.state = state;
		synchronized (allTextures) {
			allTextures.put(this, null);
		}
	}

	protected BasicTexture() {
		this(null, 0, 0);
	}

	/**
	 * Sets the content size; the storage is the next power of two of each side.
	 */
	protected void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		this.textureWidth = width > 0 ? nextPowerOf2(width) : 0;
		this.textureHeight = height > 0 ? nextPowerOf2(height) : 0;
	}

	static int nextPowerOf2(int n) {
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}

	/**
	 * Marks the texture as having a one-pixel border around its content.
	 */
	protected void setInitialized(boolean hasBorder) {
		this.border = hasBorder;
	}

	public boolean hasBorder() {
		return border;
	}

	public int getId() {
		return textureId;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public int getTextureWidth() {
		return textureWidth;
	}

	public int getTextureHeight() {
		return textureHeight;
	}

	public boolean isLoaded() {
		return state == 1;
	}

	/**
	 * No texture keeps its bitmap between uploads; each upload decodes it again.
	 */
	protected boolean isBitmapCached() {
		return false;
	}

	protected void onLoaded(GLCanvas canvas) {
	}

	/**
	 * Loads the texture if needed; false when it can't be drawn now.
	 */
	protected abstract boolean prepare(GLCanvas canvas);

	protected abstract int getTarget();

	boolean onBind(GLCanvas canvas) {
		return prepare(canvas);
	}

	@Override
	public void draw(GLCanvas canvas, int x, int y) {
		canvas.drawTexture(this, x, y, getWidth(), getHeight());
	}

	public void draw(GLCanvas canvas, int x, int y, int w, int h) {
		canvas.drawTexture(this, x, y, w, h);
	}

	/**
	 * Frees the GL texture; it is deleted at the start of the next frame.
	 */
	public void recycle() {
		freeResource();
	}

	protected void onRelease() {
	}

	private void freeResource() {
		if (state == 1) {
			synchronized (recycledIds) {
				recycledIds.add(textureId);
			}
		}
		state = 0;
		onRelease();
	}

	static void deleteRecycledTextures(GL11 gl) {
		synchronized (recycledIds) {
			if (recycledIds.isEmpty()) {
				return;
			}
			int[] ids = new int[recycledIds.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = recycledIds.get(i);
			}
			recycledIds.clear();
			gl.glDeleteTextures(ids.length, ids, 0);
		}
	}

	/**
	 * A new GL context has none of the old textures: each is marked unloaded and is loaded again
	 * when next drawn.
	 */
	public static void invalidateAllTextures() {
		synchronized (allTextures) {
			for (BasicTexture t : allTextures.keySet()) {
				t.state = 0;
			}
		}
		synchronized (recycledIds) {
			recycledIds.clear();
		}
	}

	/**
	 * Frees every loaded texture, e.g. when the content pane changes.
	 */
	public static void releaseAllTextures() {
		synchronized (allTextures) {
			for (BasicTexture t : new ArrayList<BasicTexture>(allTextures.keySet())) {
				t.freeResource();
			}
		}
	}
}
