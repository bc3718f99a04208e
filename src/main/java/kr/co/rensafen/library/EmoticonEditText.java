/*
 * Tracks whether emoticons are shown. A click on the field sends the emoticonToggleToHide
 * broadcast and sets emoticonShown. A back press seen before the input method clears it.
 * Pre-input-method keys can be forwarded to a listener, as in EditTextPreIme.
 */
package kr.co.rensafen.library;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import kr.co.rensafen.EventNames;

public class EmoticonEditText extends EditText implements View.OnClickListener {

    public EmoticonEditText(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    private EmoticonKeyPreImeListener keyPreImeListener;

    public interface EmoticonKeyPreImeListener {
        public boolean onPreImeKey(int keyCode, KeyEvent event);
    }

    /**
     * Public, so code outside this class can read or change it.
     */
    public boolean emoticonShown = false;

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The flag is cleared but the event still goes to the default dispatch, which calls
        // onKeyPreIme and so reaches any listener.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && emoticonShown)
            emoticonShown = false;
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return keyPreImeListener != null ? keyPreImeListener.onPreImeKey(keyCode, event) : super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyPreImeListener(EmoticonKeyPreImeListener onKeyPreImeListener) {
        this.keyPreImeListener = onKeyPreImeListener;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // The broadcast goes out on every click, whatever the flag's current value.
        context.sendBroadcast(new Intent(EventNames.emoticonToggleToHide));
        if (!emoticonShown)
            emoticonShown = true;
    }

}
