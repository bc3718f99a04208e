/*
 * Runs once the hide animation has had its full duration: it dismisses the popup, forwards the
 * chosen item to the owning activity's onOptionsItemSelected, and then clears animating so the
 * menu accepts taps again.
 */
package kr.co.rensafen.ui.setting;

import android.view.MenuItem;

class OptionMenuItemSelectRunnable implements Runnable {

    final OptionMenuPopup optionMenu;

    private final MenuItem item;

    OptionMenuItemSelectRunnable(final OptionMenuPopup optionMenu, final MenuItem item) {
        this.optionMenu = optionMenu;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            // Dismiss failures are only printed, so the item still reaches the activity.
            this.optionMenu.popup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.optionMenu.activity != null) { // 상위 activity 에 onOptionItemSelected() 를 호출하여 준다.
            this.optionMenu.activity.onOptionsItemSelected(this.item);
        }
        this.optionMenu.animating = false;
    }

}
