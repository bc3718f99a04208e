/*
 * Runnable posted to the UI thread by ChatInputClickHandler.dispatchMessage that hides the soft
 * keyboard, using the chat input bar's window token.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {

    final ChatInputClickHandler owner;

    HideKeyboardRunnable(ChatInputClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final InputMethodManager keyboardManager = (InputMethodManager) owner.controller.getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        keyboardManager.hideSoftInputFromWindow(owner.controller.getActivity().getInputBar()
                .getWindowToken(), 0);
    }
}
