/*
 * Asks the input method manager to show the soft keyboard for the view with SHOW_IMPLICIT, which
 * marks the request as not coming directly from the user.
 */
package kr.co.rensafen.library;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    private final Context context;
    private final View view;

    ShowKeyboardRunnable(Context context, View view) {
      this.context = context;
      this.view = view;
    }

    public void run() {
      ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }
