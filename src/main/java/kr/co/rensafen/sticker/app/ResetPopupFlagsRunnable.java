/*
 * Debug task that sets the five selfsticker.popup flags, numbered 1 to 5, back to false in
 * preferences, undoing the true that PopupDismissClickListener stores for flag 5.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;

class ResetPopupFlagsRunnable implements Runnable {
    final TestSelfSticker.DbTestMenu menu;

    ResetPopupFlagsRunnable(TestSelfSticker.DbTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        // Each write uses the session context, and each key is separate, so the order of the five
        // writes does not matter.
        PrefManager.getInstance().putBoolean(SessionManager.getContext(), "selfsticker.popup.1", false);
        PrefManager.getInstance().putBoolean(SessionManager.getContext(), "selfsticker.popup.2", false);
        PrefManager.getInstance().putBoolean(SessionManager.getContext(), "selfsticker.popup.3", false);
        PrefManager.getInstance().putBoolean(SessionManager.getContext(), "selfsticker.popup.4", false);
        PrefManager.getInstance().putBoolean(SessionManager.getContext(), "selfsticker.popup.5", false);
    }
}
