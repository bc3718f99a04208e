/*
 * Extends ViewFlow's flow listener with callbacks for attaching to a flow and for bounds changes.
 */
package kr.co.rensafen.ui;

public interface ViewFlowListener extends ViewFlow.FlowListener {
	
	public void onFlowAttached(ViewFlow flow);
	public void onBoundsChanged(int left, int t, int r, int b);
	
}
