/*
 * Click handler that opens the member list with code 92 and answer "Y", but only when the join
 * count shown on screen parses to a positive number.
 */
package kr.co.rensafen.social.ui.media;

import android.view.View;

class AcceptClickListener implements View.OnClickListener {
    final MediaFlowItem owner;

    AcceptClickListener(MediaFlowItem item) {
        this.owner = item;
    }

    @Override
    public void onClick(View v) {
        if (Integer.parseInt(owner.joinCountView.getText().toString()) > 0) {
            owner.openMemberActivity(92, "Y");
        }
    }
}
