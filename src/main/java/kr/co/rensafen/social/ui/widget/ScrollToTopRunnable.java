/*
 * Runnable that moves the list view of the ListRefreshCallback owner's fragment to its first item.
 */
package kr.co.rensafen.social.ui.widget;

class ScrollToTopRunnable implements Runnable {
	
	final ListRefreshCallback outer;
	
	ScrollToTopRunnable(ListRefreshCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.owner.fragment.listView.setSelection(0);
	}

}
