/*
 * Holds a bitmap-backed GL texture that gets its pixels from a subclass on demand, uploads them,
 * and frees the bitmap right after each upload. updateContent is the entry point. An unloaded
 * texture goes through uploadBitmap, which allocates storage at the texture size, writes the
 * bitmap at the border offset and pads the edges with cached one-pixel strips. A loaded texture
 * whose content is marked stale is rewritten in place with texSubImage2D. The attempt counter, the
 * strip cache, the lookup key and the scratch arrays are static, so every instance shares them.
 */
package kr.co.rensafen.sticker.gl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import kr.co.rensafen.sticker.image.ImageUtils;

public abstract class BitmapTexture2 extends BasicTexture {

	/**
	 * Key for the scratch-strip cache: orientation, pixel config and length. equals compares
	 * config by identity, and hashCode negates the mixed value for horizontal strips, so the two
	 * orientations of one size usually hash apart.
	 */
	private static class CacheKey implements Cloneable { 
		public boolean vertical;
		public Bitmap.Config config;
		public int size;

		@Override
		public Object clone() {
			return copy();
		}

		@Override
		public int hashCode() {
			int x = config.hashCode() ^ size;
			return vertical? x : -x;
		}

		@Override
		public boolean equals(Object object) {
			if (!(object instanceof CacheKey)) return false;
			CacheKey c = (CacheKey) object;
			return vertical == c.vertical 
					&& config == c.config && size == c.size;
		}

		/**
		 * Shallow field copy; the map must hold its own key because lookups reuse one static
		 * instance that each call overwrites.
		 */
		public CacheKey copy() {
			try {
				return (CacheKey) super.clone();
			} catch (CloneNotSupportedException ex) {
				throw new AssertionError(ex);
			}
		}
	}

	static int[] textureIdBuf = new int[1];
	static float[] borderColor = new float[4];
	private static int failedLoads;
	private static HashMap<CacheKey, Bitmap> bitmapCache = new HashMap<CacheKey, Bitmap>();
	private static CacheKey cacheKey = new CacheKey();
	private static final int RETRY_COUNT_LIMIT = 100;

	/**
	 * Returns a cached strip that is one pixel wide when vertical and one pixel high otherwise,
	 * creating it on first request; e.g. (true, ARGB_8888, 256) yields a 1x256 bitmap.
	 */
	private static Bitmap getScratchBitmap(boolean vertical,
			Bitmap.Config config, int size) {
		// Reuses the static key so a lookup allocates nothing; a copy is made only when a new
		// entry is stored.
		CacheKey key = cacheKey;
		key.vertical = vertical;
		key.config = config;
		key.size = size;
		Bitmap bitmap = bitmapCache.get(key);
		if (bitmap == null) {
			if (vertical) {
				bitmap = Bitmap.createBitmap(1, size, config);
			} else {
				bitmap = Bitmap.createBitmap(size, 1, config);
			}
			bitmapCache.put(key.copy(), bitmap);
		}
		return bitmap;
	}

	protected Bitmap bitmap;

	/**
	 * When false on a loaded texture, updateContent rewrites the pixels instead of allocating new
	 * storage.
	 */
	private boolean contentValid = true;

	private boolean dirty = false;


	private boolean opaque = true;
	private boolean limitRetries = false;
	/**
	 * Pixels of padding on each side: 1 with includeBorder, else 0. It offsets the bitmap inside
	 * the texture and adds twice itself to the reported size.
	 */
	private int border;
	protected BitmapTexture2(boolean includeBorder) {
		super(null, 0, 0);
		if (includeBorder) {
			setInitialized(true);
			border = 1;
		}
	}

	protected BitmapTexture2() {
		this(false);
	}
	protected abstract void freeBitmap(Bitmap bitmap);

	/**
	 * Keeps the decoded bitmap until clearBitmap. The first decode also fixes the size at the
	 * bitmap plus borders, e.g. 100x50 with border 1 becomes 102x52. Returns null when decoding
	 * fails, leaving the size unknown.
	 */
	private Bitmap ensureBitmap() {
		if (bitmap == null) {
			bitmap = decodeBitmap();
			if (bitmap == null) {
				return null;
			}
			int bWidth = bitmap.getWidth() + border * 2;
			int bHeight = bitmap.getHeight() + border * 2;
			// -1: size not known yet
			if (width == -1) {
				setSize(bWidth, bHeight);
			}
		}
		return bitmap;
	}

	protected abstract Bitmap decodeBitmap();

	private void clearBitmap() {
		ImageUtils.ensureTrue(bitmap != null);
		freeBitmap(bitmap);
		bitmap = null;
	}

	/**
	 * Asking for the size before it is known forces a decode just to measure, and that bitmap is
	 * then held until the next upload or recycle.
	 */
	@Override
	public int getWidth() {
		if (width == -1) {
			ensureBitmap();
		}
		return width;
	}

	@Override
	public int getHeight() {
		if (width == -1) {
			ensureBitmap();
		}
		return height;
	}

	public boolean isReady() {
		return isLoaded() && contentValid;
	}

	public void updateContent(GLCanvas canvas) {
		if (!isLoaded()) {
			// The shared counter advances only when limitRetries is set; past RETRY_COUNT_LIMIT
			// attempts in total across all instances, uploads are skipped until resetFailedLoads
			// is called.
			if (!limitRetries || ++failedLoads <= RETRY_COUNT_LIMIT) {
				uploadBitmap(canvas);
			}
		} else if (!contentValid) {
			// Storage already exists, so only the bitmap area at the border offset is rewritten,
			// and the bitmap is freed again afterwards.
			Bitmap bitmap = ensureBitmap();
			int format = GLUtils.getInternalFormat(bitmap);
			int type = GLUtils.getType(bitmap);
			canvas.getGL().glBindTexture(GL11.GL_TEXTURE_2D, textureId);
			GLUtils.texSubImage2D(GL11.GL_TEXTURE_2D, 0,
					border, border, bitmap, format, type);
			clearBitmap();
			contentValid = true;
		}
	}

	public static void resetFailedLoads() {
		failedLoads = 0;
	}

	public static boolean hasExceededLoadLimit() {
		return failedLoads > RETRY_COUNT_LIMIT;
	}

	private void uploadBitmap(GLCanvas canvas) {
		GL11 gl = canvas.getGL();

		Bitmap bitmap = ensureBitmap();
		if (bitmap == null) {
			// -1: load error
			state = -1;
			throw new RuntimeException("Texture load fail, no bitmap");
		}

		try {
			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			int hBorder = border;
			int wBorder = border;

			int texWidth = bWidth + 2 * hBorder;
			int texHeight = bHeight + 2 * hBorder;

			int tWidth = getTextureWidth();
			int tHeight = getTextureHeight();

			// Requires the texture storage to be at least as large as the bitmap in both
			// directions.
			ImageUtils.ensureTrue(bWidth <= tWidth && bHeight <= tHeight);
			float[] color = borderColor;
			// Crop rectangle values: left, bottom, width and a negative height, so the crop runs
			// from the far row back to the border; for border 1 and a 100x50 bitmap it is {1, 51,
			// 100, -50}.
			color[0] = wBorder;
			color[1] = bHeight + wBorder;
			color[2] = bWidth;
			color[3] = -bHeight;

			glId.generateTextures(1, textureIdBuf, 0);
			int texture = textureIdBuf[0];
			gl.glBindTexture(GL11.GL_TEXTURE_2D, texture);
			gl.glTexParameterfv(GL11.GL_TEXTURE_2D,
					GL11Ext.GL_TEXTURE_CROP_RECT_OES, color, 0);
			gl.glTexParameteri(GL11.GL_TEXTURE_2D,
					GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
			gl.glTexParameteri(GL11.GL_TEXTURE_2D,
					GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, 
					GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, 
					GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);

			// An exact fit uploads in one call; otherwise storage is allocated empty at the full
			// texture size and the bitmap is written at the border offset.
			if (bWidth == tWidth && bHeight == tHeight) {
				GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
			} else {
				int format = GLUtils.getInternalFormat(bitmap);
				int type = GLUtils.getType(bitmap);
				Bitmap.Config config = bitmap.getConfig();

				gl.glTexImage2D(GL11.GL_TEXTURE_2D, 0, format, tWidth, tHeight, 
						0, format, type, null);
				GLUtils.texSubImage2D(GL11.GL_TEXTURE_2D, 0, 
						hBorder, wBorder, bitmap, format, type);

				// Writes a full-height strip into column 0 and a full-width strip into row 0,
				// covering the left and top borders.
				if (hBorder > 0) {
					Bitmap scratch = getScratchBitmap(true, config, tHeight);
					GLUtils.texSubImage2D(GL11.GL_TEXTURE_2D, 0, 
							0, 0, scratch, format, type);
					scratch = getScratchBitmap(false, config, tWidth);
					GLUtils.texSubImage2D(GL11.GL_TEXTURE_2D, 0, 
							0, 0, scratch, format, type);
				}
				// When the texture has room, pads the column just right of the bitmap and the row
				// just below it with strips.
				if (hBorder + bWidth < tWidth) {
					Bitmap scratch = getScratchBitmap(true, config, tHeight);
					GLUtils.texSubImage2D(GL11.GL_TEXTURE_2D, 0,
							hBorder + bWidth, 0, scratch, format, type);
				}
				if (wBorder + bHeight < tHeight) {
					Bitmap scratch = getScratchBitmap(false, config, tWidth);
					GLUtils.texSubImage2D(GL11.GL_TEXTURE_2D, 0,
							0, wBorder + bHeight, scratch, format, type);
				}
			}
		} finally {
			// Frees the bitmap even when an upload call throws, so a later attempt decodes it
			// again.
			clearBitmap();
		}
		// The id is read from the static textureIdBuf only after onLoaded returns, so that buffer
		// must not be reused in between.
		onLoaded(canvas);
		textureId = textureIdBuf[0];
		// 1: loaded
		state = 1;
		contentValid = true;
	}

	@Override
	protected boolean prepare(GLCanvas canvas) {
		updateContent(canvas);
		return isReady();
	}

	@Override
	protected int getTarget() {
		return GL11.GL_TEXTURE_2D;
	}

	public void setOpaque(boolean isOpaque) {
		this.opaque = isOpaque;
	}

	@Override
	public boolean isOpaque() {
		return opaque;
	}


	/**
	 * Frees a bitmap that was decoded but not yet uploaded, e.g. after only getWidth was called.
	 */
	@Override
	public void recycle() {
		super.recycle();
		if (bitmap != null) {
			clearBitmap();
		}
	}

}
