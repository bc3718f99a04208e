package kr.co.rensafen.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class ImageEditCallback implements ResultCallback {
    final ImageEditActivity activity;

    ImageEditCallback(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Object resultObject, Object object) {
        // Only result code 0 has an effect: the progress dialog is removed and the menu mode becomes
        // MENU_GEN_SEND.
        if (resultCode == 0) {
            this.activity.removeDialog(ImageEditActivity.PROGRESS_LOAD_IMAGE);
            this.activity.setMenuMode(ImageEditActivity.MENU_GEN_SEND);
        }
    }
}
