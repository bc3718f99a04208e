/*
 * Editor action listener for the search field. The search IME action starts an address search on
 * the Map and hides the soft keyboard.
 */
package kr.co.rensafen.library.map;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final Map map;

    SearchEditorActionListener(Map map) {
        this.map = map;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            map.searchAddress();

            InputMethodManager imm = (InputMethodManager) map.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // Returning false leaves every action unconsumed, so the default editor handling still
        // runs.
        return false;
    }
}
