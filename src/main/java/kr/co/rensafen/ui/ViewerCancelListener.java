/*
 * When the viewer's dialog is cancelled, deletes the given file and finishes the viewer.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

import java.io.File;

class ViewerCancelListener implements DialogInterface.OnCancelListener {
	
	final DynamicImageViewer viewer;
	private final File file;
	
	ViewerCancelListener(DynamicImageViewer viewer, File file) {
		this.viewer = viewer;
		this.file = file;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// The result of delete is ignored, so the viewer finishes even if the file remains.
		file.delete();
		viewer.finish();
	}
	
}
