/*
 * Toggles a poll option's checked state and sets the vote button according to how the click
 * relates to the stored answer.
 */
package kr.co.rensafen.social.ui.media;

import android.text.TextUtils;
import android.view.View;

import kr.co.rensafen.R;

class SelectItemClickListener implements View.OnClickListener {
    private final int position;
    final MediaFlowItem owner;

    SelectItemClickListener(MediaFlowItem item, int position) {
        this.owner = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The memo holds the stored option counted from 1, so "2" becomes index 1. With no memo
        // the index is -1, which matches no position.
        int iMemo = -1;
        if (!TextUtils.isEmpty(owner.post.getMemo())) {
            iMemo = Integer.parseInt(owner.post.getMemo()) - 1;
        }
        if (owner.selectedOption != null) {
            owner.selectedOption.findViewById(R.id.img_chk).setSelected(false);
        }
        // For memo "2", selecting position 1 disables voting and clicking it again enables it.
        // Deselecting any other option disables voting.
        if (owner.selectedOption != null && owner.selectedOption.getId() == v.getId()) {
            if (iMemo == position) {
                owner.voteButton.setEnabled(true);
            } else {
                owner.voteButton.setEnabled(false);
            }
            owner.selectedOption = null;
        } else {
            owner.selectedOption = v;
            owner.selectedOption.findViewById(R.id.img_chk).setSelected(true);
            if (iMemo == position) {
                owner.voteButton.setEnabled(false);
            } else {
                owner.voteButton.setEnabled(true);
            }
        }
    }
}
