/*
 * Runs on the UI thread after the proximity screen is hidden: if a proximity sensor and the sensor
 * overlay exist, it clears fullscreen and makes the overlay visible.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.view.WindowManager;

class ShowWindowRunnable implements Runnable {
	final MessengerBroadcastReceiver receiver;
	
	ShowWindowRunnable(MessengerBroadcastReceiver receiver) {
		this.receiver = receiver;
	}
	
	public void run() {
    		if (receiver.activity.getProximitySensor(receiver.activity.sensorState) != null) {
        		if (receiver.activity.sensorOverlay != null) {
        			receiver.activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	        receiver.activity.sensorOverlay.setVisibility(View.VISIBLE);
        		}
    		}
	}
}
