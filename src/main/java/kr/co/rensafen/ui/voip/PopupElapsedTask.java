package kr.co.rensafen.ui.voip;

import java.util.TimerTask;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class PopupElapsedTask extends TimerTask {
    final MvoipPopupActivity activity;

    PopupElapsedTask(MvoipPopupActivity mvoippopupactivity) {
        activity = mvoippopupactivity;
    }

    @Override
    public void run() {
        long l = 0;
        try {
            // CALL shows call time and outgoing CONNECT shows connect time. Incoming CONNECT and
            // other stages show nothing.
            if (activity.engineDriver.getCallStage() == SoraEngineDriver.CallStage.CALL) {
                l = activity.engineDriver.getCallElapsedTime();
            } else {
                if (activity.engineDriver.getCallStage() != SoraEngineDriver.CallStage.CONNECT
                        || activity.engineDriver.getCallFlow() == SoraEngineDriver.CallFlow.INCOMING) {
                    return;
                }
                l = activity.engineDriver.getConnectElapsedTime();
            }
        } catch (NullPointerException np) {
            return;
        }
        // Text is built on the timer thread; the label itself is updated on the UI thread.
        activity.durationText = SoraEngineDriver.formatElapsedTime(l);
        activity.runOnUiThread(new PopupElapsedRunnable(this));
    }
}
