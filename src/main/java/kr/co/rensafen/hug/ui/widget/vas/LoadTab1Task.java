/*
 * Tab 1 loader thread body: requests code 0 from dataSource, tagging results with the generation
 * captured at construction.
 */
package kr.co.rensafen.hug.ui.widget.vas;

class LoadTab1Task implements Runnable {
	final CommerceFragment panel;
	final int generation;
	
	LoadTab1Task(CommerceFragment panel) {
		this.panel = panel;
		this.generation = panel.loadGeneration;
	}
	
	@Override
	public void run() {
		panel.dataSource.dispatch(0, new Tab1Callback(this));
	}
}
