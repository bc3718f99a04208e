/*
 * Runs the backward load for the twelve months before the given key, posted with a delay by
 * EventScrollListener.
 */
package kr.co.rensafen.social.ui.widget;

class PrevMonthLoader implements Runnable {
	final EventScrollListener listener;
	private final int month;

	PrevMonthLoader(EventScrollListener listener, int month) {
		this.listener = listener;
		this.month = month;
	}

	@Override
	public void run() {
		listener.fragment.loadEvents(9245, 1452, month, listener.fragment.computeMonthStart(9245, month), listener.fragment.computeMonthEnd(9245, month));
	}
}
