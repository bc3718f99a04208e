package kr.co.rensafen.social.ui.editor;

class GalleryScrollTopRunnable implements Runnable {
	final GalleryRefreshRunnable task;
	GalleryScrollTopRunnable(GalleryRefreshRunnable task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		// The grid may be gone by the delayed run.
		if(null != this.task.callback.galleryActivity.gridView) this.task.callback.galleryActivity.gridView.setSelection(0);
	}
}
