/*
 * Applies a room-load result on the UI thread. Tab argument 1 is refreshed only on code 0, while
 * tab 2 is refreshed every time. Any running pull-to-refresh is completed and owner.loading is
 * cleared. When owner.timing is set, the time from startTime to now is logged once and the flag is
 * reset.
 */
package kr.co.rensafen.ui.widget;

import kr.co.rensafen.DebugLog;

/** Updates the UI state after loading and logs the elapsed time once. */
class RoomInitRunnable implements Runnable {
	final RoomInitCallback callback;
	
	private final int resultCode;
	
	RoomInitRunnable(RoomInitCallback c, int code) {
		callback = c;
		resultCode = code;
	}

	@Override
	public void run() {
		if (resultCode == 0) {
			callback.owner.onTabArguments(1, null);
		}
		callback.owner.onTabArguments(2, null);
		
		if (callback.owner.pullList != null && callback.owner.pullList.isRefreshing()) {
			callback.owner.pullList.onRefreshComplete();
		}
		
		callback.owner.loading = false;
		if (callback.owner.timing) {
			callback.owner.endTime = System.currentTimeMillis();
			DebugLog.logToFile("SOCIAL_ROOM", 
						"elapsed time = " + String.valueOf(callback.owner.endTime-callback.owner.startTime) + "ms");
			callback.owner.timing = false;
		}
	}
	
}
