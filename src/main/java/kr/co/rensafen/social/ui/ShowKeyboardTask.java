/*
 * Opens the soft keyboard for the search bar's text field. searchBar must be non-null when this
 * runs.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.library.ViewUtils;

class ShowKeyboardTask implements Runnable {
    final SocialSearchPostActivity activity;

    ShowKeyboardTask(SocialSearchPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewUtils.showKeyboard(activity, activity.searchBar.getEditText());
    }
}
