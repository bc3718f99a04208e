/*
 * Runs after the hide animation to dismiss the popup. It clears menuReady and animating in finally
 * even when dismiss throws, so the menu can be loaded and shown again.
 */
package kr.co.rensafen.ui.setting;

class OptionMenuDismissRunnable implements Runnable {

    final OptionMenuPopup optionMenu;

    OptionMenuDismissRunnable(final OptionMenuPopup optionMenu) {
        this.optionMenu = optionMenu;
    }

    @Override
    public void run() {
        try {
            this.optionMenu.popup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.optionMenu.menuReady = false;
            this.optionMenu.animating = false;
        }
    }

}
