/*
 * Declares what callers need to draw a texture at a position and measure it.
 */
package kr.co.rensafen.sticker.gl;

public interface Texture {
	public void draw(GLCanvas canvas, int x, int y);
	public boolean isOpaque();
	public int getWidth();
	public int getHeight();
}
