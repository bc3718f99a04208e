package kr.co.rensafen.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class ImageEditCallback implements ResultCallback {
    final ImageEditActivity activity;

    ImageEditCallback(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Object resultObject, Object object) {
        // Only result code 0 has an effect: dialog 100 is removed and the menu mode becomes 4124.
        if (resultCode == 0) {
            this.activity.removeDialog(100);
            this.activity.setMenuMode(4124);
        }
    }
}
