/*
 * Requests the panel's current feed page when run on a worker thread; the post-increment makes the
 * next run ask for the following page.
 */
package kr.co.rensafen.hug.ui.widget.vas;

class LoadMoreRunnable implements Runnable {
	final MelonMusicPanel owner;
	
	LoadMoreRunnable(MelonMusicPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.dataSource.dispatch(0, new LoadMoreCallback(this), this.owner.page++);
	}
}
