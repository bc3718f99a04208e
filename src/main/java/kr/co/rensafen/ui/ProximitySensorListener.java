/*
 * Tracks whether the proximity sensor reports something near. On each change it toggles the
 * activity's sensor overlay, informs its proximityController and switches fullscreen on or off.
 */
package kr.co.rensafen.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;
import android.view.WindowManager;

class ProximitySensorListener implements SensorEventListener {
	final MessengerMain activity;
	/**
	 * Holds the last reported state; it starts false, so a first far reading changes nothing.
	 */
	boolean near;
	
	ProximitySensorListener(MessengerMain activity) {
		this.activity = activity;
		near = false;
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// ignored
	}
	
	public void onSensorChanged(SensorEvent event) {
		// Near means the first value is below the activity's threshold; with a threshold of 5, a
		// reading of 0 is near and 5 is far.
		boolean newState = (event.values[0] < activity.proximityThreshold);
		if (near != newState) {
			near = newState;
			int visibility = newState ? View.INVISIBLE : View.VISIBLE;
			if (activity.getProximitySensor(activity.sensorState) != null) {
				if (activity.sensorOverlay != null) {
					activity.sensorOverlay.setVisibility(visibility);
					if (newState) {
						activity.proximityController.onNear();
				        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					} else {
						activity.proximityController.onFar();
						activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				}
			}
		}		
	}
}
