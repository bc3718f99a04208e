/*
 * Keeps the hint view of a TTEditText in step with the text, hiding it when there is any text and
 * showing it when the text is empty. Only afterTextChanged acts; the other two callbacks are
 * empty.
 */
package kr.co.rensafen.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class HintTextWatcher implements TextWatcher {
		final TTEditText editText;

		HintTextWatcher(TTEditText editText) {
            this.editText = editText;
        }

        /*
         * (non-Javadoc)
         * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /*
         * (non-Javadoc)
         * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /*
         * (non-Javadoc)
         * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
         */
        @Override
        public void afterTextChanged(Editable s) {
            // GONE also removes the hint from layout as soon as one character exists. Deleting the
            // last character leaves length 0, which makes the hint VISIBLE again.
            if(s.length() > 0)
                editText.hintView.setVisibility(View.GONE);
            else
                editText.hintView.setVisibility(View.VISIBLE);
        }
    }
