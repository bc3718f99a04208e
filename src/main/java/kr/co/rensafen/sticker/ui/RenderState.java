package kr.co.rensafen.sticker.ui;

/**
 * Per-root drawing state of the GL root view; it holds nothing of its own yet.
 */
public class RenderState {
}
