/*
 * Text watcher on the page's input field that shows a hint only while the field is empty and stops
 * the text from growing once the field's width passes 85% of the root view's width.
 */
package kr.co.rensafen.sticker.app;

import android.text.Editable;
import android.text.TextWatcher;

import kr.co.rensafen.R;
import kr.co.rensafen.sticker.gl.GLRootView;

class LengthLimitTextWatcher implements TextWatcher {
    String lastText;
    final StickerEditPage page;

    LengthLimitTextWatcher(StickerEditPage page) {
        this.page = page;
    }

    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            this.page.inputText.setHint(null);
            GLRootView rootView = this.page.activity.getRootView();
            int textWidth = this.page.inputText.getWidth();
            float rootWidth = rootView.getWidth();
            // Once the text nearly fills the view, further growth is reverted
            if (textWidth / rootWidth > 0.85F)
                if (this.lastText.length() > 4 && editable.toString().length() > this.lastText.length())
                    try {
                        // setText reenters this watcher, but lastText then holds the longer text,
                        // so the shorter result is not reverted again.
                        this.page.inputText.setText(this.lastText);
                        this.page.inputText.setSelection(-1 + this.lastText.length());
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
        } else {
            this.page.inputText.setHint(R.string._insert_contents);
        }
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        this.lastText = text.toString();
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
