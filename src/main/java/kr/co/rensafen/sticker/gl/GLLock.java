package kr.co.rensafen.sticker.gl;

/**
 * The root that owns the GL thread: it draws a content pane, runs queued actions on the GL thread
 * and lets the UI thread hold the render lock while it changes shared state.
 */
public interface GLLock {

	/**
	 * Work done on the GL thread between frames. Returns true to run again later.
	 */
	public static interface Action {
		public boolean apply(GLCanvas canvas, boolean renderRequested);
	}

	public void queueAction(Action action);

	public void setContentPane(GLSprite content);

	public void requestRender();

	public void lockRenderThread();

	public void unlockRenderThread();

	public void setLightsOutMode(boolean enabled);
}
