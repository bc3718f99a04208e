/*
 * Runs the forward load for the months after the given key, posted with a delay by
 * EventScrollListener.
 */
package kr.co.rensafen.social.ui.widget;

class NextMonthLoader implements Runnable {
	final EventScrollListener listener;
	private final int month;

	NextMonthLoader(EventScrollListener listener, int month) {
		this.listener = listener;
		this.month = month;
	}

	@Override
	public void run() {

		listener.fragment.loadEvents(9247, 1452, month, listener.fragment.computeMonthStart(9247, month), listener.fragment.computeMonthEnd(9247, month));

	}
}
