/*
 * Click handler that opens the member list with code 92 and answer "N", but only when the decline
 * count shown on screen parses to a positive number.
 */
package kr.co.rensafen.social.ui.media;

import android.view.View;

class DeclineClickListener implements View.OnClickListener {
    final MediaFlowItem owner;

    DeclineClickListener(MediaFlowItem item) {
        this.owner = item;
    }

    @Override
    public void onClick(View v) {
        if (Integer.parseInt(owner.declineCountView.getText().toString()) > 0) {
            owner.openMemberActivity(92, "N");
        }
    }
}
