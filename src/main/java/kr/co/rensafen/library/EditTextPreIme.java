/*
 * Lets a caller intercept key events before the input method sees them. A set listener decides the
 * result of onKeyPreIme; with no listener the default handling applies.
 */
package kr.co.rensafen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextPreIme extends EditText {

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnKeyPreImeListener onKeyPreImeListener;

    public interface OnKeyPreImeListener {
        public boolean onPreImeKey(int keyCode, KeyEvent event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener's return value replaces the default handling entirely; returning true
        // consumes the key, such as a back press that would otherwise reach the input method.
        return onKeyPreImeListener != null ? onKeyPreImeListener.onPreImeKey(keyCode, event) : super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener onKeyPreImeListener) {
        this.onKeyPreImeListener = onKeyPreImeListener;
    }
}
