package kr.co.rensafen.sticker.ui;

/**
 * Width and height of the cut surface, shared with its draw layer.
 */
public class CanvasSize {
	private int width;
	private int height;

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
