/*
 * Hides the soft keyboard for the window that holds the given view. Flags 0 sets no extra hide
 * conditions, and the result receiver lets the input method manager report the outcome.
 */
package kr.co.rensafen.library;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {
    private final Context context;
    private final View view;
    private final ResultReceiver resultReceiver;

    HideKeyboardRunnable(Context context, View view, ResultReceiver resultReceiver) {
      this.context = context;
      this.view = view;
      this.resultReceiver = resultReceiver;
    }

    public void run() {
      ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
          view.getWindowToken(), 0, resultReceiver);
    }
  }
