/*
 * Maps upload result codes onto the image-change activity's finishUpload. 1192 reports success.
 * 1191, 1193 and 1194 report failure. Any other code returns without changing anything.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class ImageUploadCallback implements ResultCallback {
	final SocialRoomInfoImageChangeActivity activity;

	ImageUploadCallback(SocialRoomInfoImageChangeActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onResult(int code, Object retObj, Object listener) {
        switch (code) {
            case 1191:
            case 1193:
            case 1194:
                this.activity.finishUpload(false);
                return;
            case 1192:
                this.activity.finishUpload(true);
                return;
            default:
                return;
        }
    }
}
