/*
 * Proximity listener for the popup activity that acts only when the near/far state flips. Going
 * near sets the window to fullscreen and hides grandmaView; going far clears fullscreen and shows
 * grandmaView again.
 */
package kr.co.rensafen.ui.voip;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class PopupProximitySensorListener implements SensorEventListener {
    final MvoipPopupActivity activity;
    /**
     * Holds the last reported state and starts as far, so a first reading of far changes nothing.
     */
    boolean near;

    PopupProximitySensorListener(MvoipPopupActivity activity) {
        this.activity = activity;
        near = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean isNear = false;
        // A reading strictly below proximityMaxRange counts as near; with a range of 5, a reading
        // of 0 is near and a reading of 5 is far.
        if (event.values[0] < activity.proximityMaxRange) {
            isNear = true;
        }
        if (near != isNear) {
            near = isNear;
            Window window = null;
            // If getting the window fails, the error is logged and only the flag change is
            // skipped; the visibility below is still updated.
            try {
                window = activity.getWindow();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (isNear) {
                if (window != null) {
                    // FLAG_FULLSCREEN is set while near and cleared when far. If the window
                    // is null, the flag change is skipped.
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else if (window != null) {
                // A value of 0 under the FLAG_FULLSCREEN mask clears only that flag and leaves the
                // other window flags as they were.
                window.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            activity.grandmaView.setVisibility(isNear ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
