/*
 * Redraws a foot view from its current fields: the formatted elapsed duration, the state message
 * filled with the friend name, and the network icon chosen from packet loss.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class FootRefreshRunnable implements Runnable {
    final MvoipViewFoot foot;

    FootRefreshRunnable(MvoipViewFoot foot) {
        this.foot = foot;
    }

    @Override
    public void run() {
        // When elapsed time is zero or below, the duration text is cleared instead of keeping an
        // old value.
        if (foot.elapsed > 0) {
            String duration = SoraEngineDriver.formatDuration(foot.elapsed);
            // Each view is null-checked, and that part of the refresh is skipped when the view is
            // absent.
            if (foot.getCallState() != null) {
                foot.getCallState().setText(duration);
            }
        } else if (foot.getCallState() != null) {
            foot.getCallState().setText("");
        }
        if (foot.getCallDesc() != null) {
            foot.getCallDesc().setText(
                    String.format(foot.getStateMessage(), foot.friendName));
        }
        if (foot.getNetworkState() != null) {
            foot.getNetworkState().setImageResource(foot.getNetworkStateResId());
        }
    }
}
