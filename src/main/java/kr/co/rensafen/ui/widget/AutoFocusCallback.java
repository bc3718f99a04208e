/*
 * When the camera finishes autofocus, asks the preview to capture a frame with the stored value,
 * whether focusing succeeded or not.
 */
package kr.co.rensafen.ui.widget;

import android.hardware.Camera;

class AutoFocusCallback implements Camera.AutoFocusCallback {
	final CameraPreview preview;
	
	private final String value;
	
	AutoFocusCallback(CameraPreview p, String v) {
		preview = p;
		value = v;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		preview.captureFrame(value);
	}
	
}
