/*
 * Tab 3 loader: requests code 2 for the panel's current page, advances page, and tags results with
 * the construction-time generation.
 */
package kr.co.rensafen.hug.ui.widget.vas;

class LoadTab3Task implements Runnable {
	final CommerceFragment panel;
	final int generation;
		
	LoadTab3Task(CommerceFragment panel) {
		this.panel = panel;
		this.generation = panel.loadGeneration;
	}

	@Override
	public void run() {
		panel.dataSource.dispatch(2, new Tab3Callback(this), 0, 0, panel.page++);
	}

}
