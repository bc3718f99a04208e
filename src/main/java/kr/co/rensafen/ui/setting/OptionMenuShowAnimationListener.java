/*
 * Tracks show-animation events: code 0 sets animating, code 2 clears it, and other codes change
 * nothing. This listener clears the flag itself because no runnable is posted after a show.
 */
package kr.co.rensafen.ui.setting;

import kr.co.rensafen.social.controller.ResultCallback;

class OptionMenuShowAnimationListener implements ResultCallback {

    final OptionMenuPopup optionMenu;

    OptionMenuShowAnimationListener(final OptionMenuPopup optionMenu) {
        this.optionMenu = optionMenu;
    }

    @Override
    public void onResult(int what, Object arg1, Object arg2) {
        switch (what) {
            case 0:
                this.optionMenu.animating = true;
                break;

            case 2:
                this.optionMenu.animating = false;
                break;

            default:
                break;
        }
    }

}
