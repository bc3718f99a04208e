/*
 * Intercepts key events before the input method handles them, so that Back first closes the shared
 * option menu popup. When no popup is showing, the key is left for normal handling.
 */
package kr.co.rensafen.ui.widget;

import android.view.KeyEvent;

import kr.co.rensafen.library.EditTextPreIme;
import kr.co.rensafen.ui.setting.OptionMenuPopup;

class BackKeyListener implements EditTextPreIme.OnKeyPreImeListener {
		final TTEditText editText;

		BackKeyListener(TTEditText editText) {
            this.editText = editText;
        }

        /*
         * (non-Javadoc)
         * @see kr.co.rensafen.library.EditTextPreIme.OnKeyPreImeListener#onPreImeKey(int, android.view.KeyEvent)
         */
        @Override
        public boolean onPreImeKey(int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                // hasInstance is checked before getInstance is used. Returning true consumes Back,
                // so the keyboard and activity do not also react to it.
                if(OptionMenuPopup.hasInstance() && OptionMenuPopup.getInstance().isShowing()){
                    OptionMenuPopup.getInstance().hide();
                    return true;
                }
            }

            return false;
        }
    }
