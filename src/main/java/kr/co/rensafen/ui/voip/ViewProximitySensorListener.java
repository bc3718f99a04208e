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
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorevent) {
        boolean flag = false;
        // A reading below the view's threshold counts as near.
        if (sensorevent.values[0] < mvoipView.proximityThreshold) {
            flag = true;
        }
        // Touch mode is requested on every reading, even when near/far is unchanged.
        ViewUtils.hideKeyboard(mvoipView.getContext(), mvoipView, null);
        // The listener hears only near/far transitions, along with whether the body is currently
        // visible.
        if (near != flag) {
            near = flag;
            if (mvoipView.screenModeListener != null) {
                mvoipView.screenModeListener
                        .onScreenModeChanged(flag, mvoipView.body.getVisibility() == View.VISIBLE);
            }
        }
    }
}
