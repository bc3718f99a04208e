/*
 * Requests the current query's search page when run on a worker thread; the post-increment makes
 * the next run ask for the following page.
 */
package kr.co.rensafen.hug.ui.widget.vas;

class SearchRunnable implements Runnable {
	final MelonMusicPanel owner;
	
	SearchRunnable(MelonMusicPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.dataSource.dispatch(1, new SearchResultCallback(this), this.owner.query, this.owner.page++);
	}
}
