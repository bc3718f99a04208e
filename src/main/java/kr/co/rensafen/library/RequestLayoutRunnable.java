/*
 * Wraps requestLayout on the list view as a Runnable so it can be run later.
 */
package kr.co.rensafen.library;

class RequestLayoutRunnable implements Runnable {
	final HorizontalListView listView;

	RequestLayoutRunnable(HorizontalListView listView) {
		this.listView = listView;

	}

	@Override
	public void run() {
		listView.requestLayout();
	}
}
