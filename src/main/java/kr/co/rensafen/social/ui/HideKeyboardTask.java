/*
 * Hides the soft keyboard tied to the search bar's window. It does nothing while the search bar
 * has not been created, so it can be posted at any time.
 */
package kr.co.rensafen.social.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTask implements Runnable {
    final SocialSearchPostActivity activity;

    HideKeyboardTask(SocialSearchPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.searchBar != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.searchBar.getWindowToken(), 0);
        }
    }
}
