/*
 * UI-thread step that displays the file at imageEntry.filePath and then sets the image-changed
 * flag, which TitleTextWatcher reads for the save state.
 */
package kr.co.rensafen.social.ui;

class GalleryImageShowTask implements Runnable {
	final GalleryImageLoadTask task;

	GalleryImageShowTask(GalleryImageLoadTask task) {
		this.task = task;
	}

    @Override
    public void run() {
        SocialRoomInfoImageChangeActivity.displayImage(this.task.activity, this.task.activity.imageEntry.filePath);
        SocialRoomInfoImageChangeActivity.setImageChanged(this.task.activity, true);
    }
}
