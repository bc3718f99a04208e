/*
 * Hides the soft keyboard when the IME reports send, done, go or next. It always returns false, so
 * the action is not consumed and default editor handling still runs.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PostEditorActionListener implements TextView.OnEditorActionListener {

    private final SocialPostActivity activity;

    PostEditorActionListener(SocialPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
            activity.hideKeyboard();
        }
        return false;
    }

}
