/*
 * Timer task that works out the time to show, stores the formatted value in the activity's
 * durationText, and then hands the redraw to the UI thread through PopupElapsedRunnable.
 */
package kr.co.rensafen.ui.voip;

import java.util.TimerTask;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class PopupElapsedTask extends TimerTask {
    final MvoipPopupActivity activity;

    PopupElapsedTask(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long elapsed = 0;
        try {
            // CALL uses the call time, and CONNECT with a non-INCOMING flow uses the connect time.
            // Any other stage, or an incoming CONNECT, returns without changing the text.
            if (activity.engineDriver.getStage() == SoraEngineDriver.CallStage.CALL) {
                elapsed = activity.engineDriver.getCallElapsed();
            } else {
                if (activity.engineDriver.getStage() != SoraEngineDriver.CallStage.CONNECT
                        || activity.engineDriver.getFlow() == SoraEngineDriver.CallFlow.INCOMING) {
                    return;
                }
                elapsed = activity.engineDriver.getConnectElapsed();
            }
        } catch (NullPointerException np) {
            return;
        }
        activity.durationText = SoraEngineDriver.formatDuration(elapsed);
        activity.runOnUiThread(new PopupElapsedRunnable(this));
    }
}
