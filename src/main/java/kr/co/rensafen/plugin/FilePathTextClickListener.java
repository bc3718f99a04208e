/*
 * Click listener that treats the clicked TextView's text as a path and passes it to the
 * controller's path listener.
 */
package kr.co.rensafen.plugin;

import android.view.View;
import android.widget.TextView;

class FilePathTextClickListener implements View.OnClickListener {
	final FilePathController controller;

	FilePathTextClickListener(FilePathController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		// Clicked view must be a TextView, or this cast throws.
		String parentPath = ((TextView)view).getText().toString();
		controller.pathListener.onPathChanged(parentPath);
	}
}
