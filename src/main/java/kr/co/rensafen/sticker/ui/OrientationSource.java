package kr.co.rensafen.sticker.ui;

/**
 * Tells the GL root how the display is turned and how much its drawing must turn back.
 */
public interface OrientationSource {
	public int getDisplayRotation();

	public int getCompensation();
}
