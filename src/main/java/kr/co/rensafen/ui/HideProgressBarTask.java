/*
 * Sets the given ProgressBar to GONE, which also frees its layout space, when the bar is non-null;
 * returns false.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.widget.ProgressBar;

import kr.co.rensafen.library.BaseNamedItem;

class HideProgressBarTask extends BaseNamedItem {
    ProgressBar progressBar;

    public HideProgressBarTask(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean isEnabled() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        return false;
    }

}
