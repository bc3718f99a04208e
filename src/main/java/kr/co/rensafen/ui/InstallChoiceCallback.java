/*
 * Menu callback for the install screen: item 0 opens the camera crop, item 1 opens the gallery
 * crop, item 2 resets the UI.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.MenuDialog;

class InstallChoiceCallback implements MenuDialog.MenuItemSelectListener {
    private final MenuDialog dialog;
    final InstallActivity activity;

    InstallChoiceCallback(InstallActivity activity, MenuDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int which) {
        if (which == 0) {
            this.activity.openCropForCamera();
        } else if (which == 1) {
            this.activity.openCropForGallery();
        } else if (which == 2) {
            this.activity.resetUiOnMainThread();
        }
        // Dismissal happens for every index, including ones that match no branch.
        this.dialog.dismiss();
    }
}
