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

    /**
     * "input_method" is the INPUT_METHOD_SERVICE name, and flag 1 is SHOW_IMPLICIT.
     */
    public void run() {
      ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(view, 1);
    }
  }
