/*
 * Upload result callback that, on success, shows the uploaded file path as a toast and passes the
 * upload result to the test menu to send the sticker request.
 */
package kr.co.rensafen.sticker.app;

import android.widget.Toast;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.sticker.model2.UploadResult;
import kr.co.rensafen.ui.MessageDispatcher;

class AddStickerResultCallback implements ResultCallback {
    final TestSelfSticker.StickerTestMenu menu;

    AddStickerResultCallback(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void onResult(int result, Object data, Object extra) {
        // Any nonzero result is ignored, and data is cast to UploadResult only on code 0.
        if (result == 0) {
            UploadResult uploadResult = (UploadResult) data;
            MessageDispatcher.getInstance();
            MessageDispatcher.showToast(uploadResult.filePath, Toast.LENGTH_SHORT);
            this.menu.sendStickerRequest(uploadResult);
        }
    }
}
