/*
 * A Texture that fills a rectangle with resourceId through GLCanvas.fillRect and takes its opacity
 * from ImageUtils.isOpaque for the same value; its size is 1 by 1 until setSize is called.
 */
package kr.co.rensafen.sticker.gl;

import kr.co.rensafen.sticker.image.ImageUtils;

public class RotatedSprite implements Texture {
	
	private final int resourceId;
	private int width;
	private int height;
	
	public RotatedSprite(int resourceId) {
		this.resourceId = resourceId;
		width = 1;
		height = 1;
	}	

	@Override
	public void draw(GLCanvas canvas, int x, int y) {
		// Uses the stored size, so draw gives the same result as drawAt called with that size.
		drawAt(canvas, x, y, width, height);
	}

	public void drawAt(
			GLCanvas canvas,
			int x,
			int y,
			int w,
			int h) {
		
		canvas.fillRect(x, y, w, h, resourceId);
	}

	@Override
	public boolean isOpaque() {
		return ImageUtils.isOpaque(resourceId);
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}	
	
}
