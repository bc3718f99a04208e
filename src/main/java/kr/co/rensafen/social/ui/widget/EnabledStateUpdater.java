/*
 * Runnable that shows or hides the empty-state view of an alarm list, depending on how many alarms
 * remain.
 */
package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.social.ui.data.SocialDataStore;

class EnabledStateUpdater implements Runnable {
    final ItemDeleteClickListener itemDeleteClickListener;

    EnabledStateUpdater(ItemDeleteClickListener itemDeleteClickListener) {
        this.itemDeleteClickListener = itemDeleteClickListener;
    }

    @Override
    public void run() {
        // Type 1214 uses the general alarm count and any other type the invite alarm count; a
        // count of 0 makes the empty view visible.
        itemDeleteClickListener.outer.setEmptyVisible(((itemDeleteClickListener.outer.type == 1214) ?
                SocialDataStore.getAlarmCount() : SocialDataStore.getInviteAlarmCount()) < 1);
    }
}
