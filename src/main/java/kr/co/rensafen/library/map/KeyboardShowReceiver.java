/*
 * Receiver bound to a Map activity. On the show-keyboard event it focuses the address input's edit
 * text and asks the input method to show the soft keyboard for it.
 */
package kr.co.rensafen.library.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import kr.co.rensafen.EventNames;

/**
 * Shows the soft keyboard for the address input when the broadcast arrives.
 */
class KeyboardShowReceiver extends BroadcastReceiver {
    final Map map;

    KeyboardShowReceiver(Map map) {
        this.map = map;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action != null || !map.isFinishing()) {
            // Nothing happens when the address input has not been set up yet.
            if (action.equals(EventNames.hugMapShowKeyboard) && map.addressInput != null) {
                InputMethodManager manager = (InputMethodManager) map.addressInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus is requested first because showSoftInput expects the currently focused
                // view that wants keyboard input.
                map.addressInput.getEditText().requestFocus();
                manager.showSoftInput(map.addressInput.getEditText(), 0);
            }
        }

    }
}
