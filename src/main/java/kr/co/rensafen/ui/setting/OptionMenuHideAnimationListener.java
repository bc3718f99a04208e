/*
 * Handles hide-animation events: code 0 marks the menu as animating, and other codes are ignored.
 * The flag is cleared later by the runnable posted with the hide.
 */
package kr.co.rensafen.ui.setting;

import kr.co.rensafen.social.controller.ResultCallback;

class OptionMenuHideAnimationListener implements ResultCallback {

    final OptionMenuPopup optionMenu;

    OptionMenuHideAnimationListener(final OptionMenuPopup optionMenu) {
        this.optionMenu = optionMenu;
    }

    @Override
    public void onResult(int what, Object arg1, Object arg2) {
        switch (what) {
            case 0:
                this.optionMenu.animating = true;
                break;
        }

    }

}
