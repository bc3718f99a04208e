/*
 * Click listener that opens the owner's member screen with code 91 and the captured integer as a
 * decimal string.
 */
package kr.co.rensafen.social.ui.media;

import android.view.View;

class ValueClickListener implements View.OnClickListener {
    private final int value;
    final MediaFlowItem owner;

    ValueClickListener(MediaFlowItem item, int value) {
        this.owner = item;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        owner.openMemberActivity(91, String.valueOf(value));
    }
}
