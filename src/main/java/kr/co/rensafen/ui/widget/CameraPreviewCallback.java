/*
 * Handles one camera preview frame by unregistering itself from the outer preview's camera. It
 * then passes the frame bytes and the target file name to a new PictureSaveTask of the outer
 * CameraPreview.
 */
package kr.co.rensafen.ui.widget;

import android.hardware.Camera;

class CameraPreviewCallback implements Camera.PreviewCallback {
    private final String fileName;

	final CameraPreview outer;

		CameraPreviewCallback(CameraPreview outerInstance, String fileName) {
            this.outer = outerInstance;
            this.fileName = fileName;
        }

        /*
         * (non-Javadoc)
         * @see android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[], android.hardware.Camera)
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Clearing the callback first keeps later preview frames from reaching this method and
            // starting more tasks.
            outer.camera.setPreviewCallback(null);
            outer.new PictureSaveTask(fileName, data).execute();
        }
    }
