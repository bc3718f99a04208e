/*
 * Editor action listener that starts SearchUserIdActivity's user-id search for any action id or
 * key event. It returns false, so the action is not consumed and the default handling still runs.
 */
package kr.co.rensafen.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final SearchUserIdActivity owner;

    EditorActionHandler(SearchUserIdActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        owner.searchUserId();
        return false;
    }
}
