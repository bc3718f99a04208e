package kr.co.rensafen.ui;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.WaitDialog;

/**
 * Moves the wait dialog given at construction to min of max, with formatTitle as its message when
 * not null. A null dialog is skipped.
 */
class DialogUpdateTask extends BaseNamedItem {
    WaitDialog dialog;
    int min;
    int max;
    String formatTitle;

    public DialogUpdateTask(WaitDialog dialog, int min, int max, String formatTitle) {
        this.dialog = dialog;
        this.min = min;
        this.max = max;
        this.formatTitle = formatTitle;
    }

    @Override
    public boolean isEnabled() {
        if (dialog != null) {
            dialog.updateProgress(min, max, formatTitle);
        }

        return false;
    }

}
