/*
 * Adds drawing on a GLCanvas and a reported width to the timed animation base.
 */
package kr.co.rensafen.sticker.anim;

import kr.co.rensafen.sticker.gl.GLCanvas;

public abstract class SpriteAnimation extends Animation2 {

    abstract public void draw(GLCanvas canvas);

    abstract public int getWidth();
}
