/*
 * Click listener for a locked filter item at a fixed index that routes the tap into the activity's
 * filter selection.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.DebugLog;

class FilterLockClickListener implements View.OnClickListener {
    private final int index;
    final ImageEditActivity activity;

    FilterLockClickListener(ImageEditActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        DebugLog.warn("hatti.image.filter.lock.touch", "click");
        // The panel is disabled before selection, so further taps do nothing while it stays
        // disabled; the index is passed as both position and id.
        if (this.activity.filterPanel.isEnabled()) {
            this.activity.filterPanel.setEnabled(false);
            DebugLog.info("hatti.image.filter.lock.touch", "enter");
            this.activity.onFilterItemSelected(null, v, this.index, this.index);
        }
    }
}
