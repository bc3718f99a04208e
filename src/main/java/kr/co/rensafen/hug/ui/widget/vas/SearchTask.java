/*
 * Search loader: requests code 3 with the panel's searchKeyword and current page, advancing page;
 * its generation is fixed at construction.
 */
package kr.co.rensafen.hug.ui.widget.vas;

class SearchTask implements Runnable {
	final CommerceFragment panel;
	final int generation;

	SearchTask(CommerceFragment panel) {
		this.panel = panel;
		this.generation = panel.loadGeneration;
	}

	@Override
	public void run() {
		panel.dataSource.dispatch(3, new SearchCallback(this), panel.searchKeyword, 0, panel.page++);
	}

}
