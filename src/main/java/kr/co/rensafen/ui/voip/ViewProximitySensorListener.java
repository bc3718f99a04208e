/*
 * Proximity listener for the call view that hides the keyboard on every reading. When the near/far
 * state flips, it reports the new state, along with whether the body is visible, to the view's
 * screen-mode listener.
 */
package kr.co.rensafen.ui.voip;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

import kr.co.rensafen.library.ViewUtils;

class ViewProximitySensorListener implements SensorEventListener {
    final MvoipView mvoipView;
    boolean near;

    ViewProximitySensorListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
        near = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean isNear = false;
        // A reading counts as near only when it is strictly below proximityThreshold.
        if (event.values[0] < mvoipView.proximityThreshold) {
            isNear = true;
        }
        ViewUtils.hideKeyboard(mvoipView.getContext(), mvoipView, null);
        if (near != isNear) {
            near = isNear;
            // If no listener is set, the flip is still recorded in near, so it is never reported
            // later.
            if (mvoipView.screenModeListener != null) {
                mvoipView.screenModeListener
                        .onScreenModeChanged(isNear, mvoipView.body.getVisibility() == View.VISIBLE);
            }
        }
    }
}
