/*
 * Maps a photo menu choice to an action on the profile edit screen: 0 opens the image editor, 1
 * opens cropping and 2 deletes the profile image.
 */
package kr.co.rensafen.ui.setting;

import kr.co.rensafen.library.MenuDialog;

class PhotoOptionListener implements MenuDialog.MenuItemSelectListener {
    final ProfileEditActivity activity;
    private final MenuDialog dialog;
    PhotoOptionListener(ProfileEditActivity activity, MenuDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onItemSelected(int resId) {
        if (resId == 0) {
            activity.openImageEditorForProfile();
        } else if (resId == 1) {
            activity.openImageCropForProfile();
        } else if (resId == 2) {
            activity.deleteProfileImage();
        }
        // The menu is dismissed after every selection, including values other than 0, 1 and 2,
        // which trigger no action.
        dialog.dismiss();
    }
}
