/*
 * Tab 2 loader thread body: requests code 1 from dataSource, tagging results with the generation
 * captured at construction.
 */
package kr.co.rensafen.hug.ui.widget.vas;

class LoadTab2Task implements Runnable {
	final CommerceFragment panel;
	final int generation;
	
	LoadTab2Task(CommerceFragment panel) {
		this.panel = panel;
		this.generation = panel.loadGeneration;
	}
	
	@Override
	public void run() {
		panel.dataSource.dispatch(1, new Tab2Callback(this));
	}
}
