/*
 * Runnable that rewrites the call-state text on both the portrait and landscape views of a body,
 * adding the formatted elapsed time once any has built up.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class BodyCallTimeUpdater implements Runnable {
    final MvoipViewBody body;

    BodyCallTimeUpdater(MvoipViewBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        // When elapsed time is zero or negative, only the state text is shown, so no duration
        // appears before the call clock starts.
        if (body.elapsed > 0) {
            String duration = SoraEngineDriver.formatDuration(body.elapsed);
            body.getCallState().setText((new StringBuilder()).append(body.callStateText)
                    .append(' ').append(duration).toString());
            body.getCallState_land().setText((new StringBuilder())
                    .append(body.callStateText).append(' ').append(duration).toString());
        } else {
            body.getCallState().setText(body.callStateText);
            body.getCallState_land().setText(body.callStateText);
        }
    }
}
