package kr.co.rensafen.plugin;

import android.view.View;
import android.widget.TextView;

class FilePathClickListener implements View.OnClickListener {
	final FilePathController controller;

	FilePathClickListener(FilePathController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		// The clicked view's own text is the target path, so that text must be a path the
		// listener accepts.
		String parentPath = ((TextView)view).getText().toString();
		controller.pathListener.onPathChanged(parentPath);
	}
}
