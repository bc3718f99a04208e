/*
 * UI-thread handler for the edit page: it shows or hides the soft keyboard, and after a save
 * either reports an upload error or reloads self stickers, opens the completion screen and closes
 * the page.
 */
package kr.co.rensafen.sticker.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import kr.co.rensafen.selfsticker.SelfStickerManager;

class StickerSaveHandler extends Handler {
    final StickerEditPage page;

    StickerSaveHandler(StickerEditPage page) {
        this.page = page;
    }

    // 1: show keyboard, 2: hide keyboard, 3: save result, 4: save failed
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;

            case 1:
                // Without an InputMethodManager the keyboard requests are skipped silently.
                if (this.page.inputMethodManager != null)
                    this.page.inputMethodManager.showSoftInput(this.page.inputText, 1);
                return;
            case 2:
                if (this.page.inputMethodManager != null)
                    this.page.inputMethodManager.hideSoftInputFromWindow(this.page.inputText.getWindowToken(), 0);
                return;
            case 3:
                // Only 0, -10 and -11 are acted on; any other result code for message 3 is
                // ignored. -10 also arrives from StickerAddCallback when the id is unusable.
                switch (message.arg1) {
                    default:
                        return;
                    case -10:
                    case -11:
                        this.page.showUploadError(message.arg1);
                        return;
                    case 0:
                }
                SelfStickerManager.getInstance().reload();
                this.page.setPageResult(Activity.RESULT_OK, null);
                int id = message.arg2;
                // arg2 and obj carry the id and file name that StickerAddCallback packed into the
                // message.
                String fileName = (String) message.obj;
                Intent intent = new Intent(this.page.hostActivity, SelfStickerCompleteActivity.class);
                intent.putExtra("selfsticker_id", id);
                intent.putExtra("selfsticker_filename", fileName);
                intent.putExtra("selfsticker_subtype", this.page.subType);
                // A result set by the new activity goes to this activity's caller.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                this.page.hostActivity.startActivity(intent);
                this.page.hostActivity.getDelegate().close(this.page);
                return;
            case 4:
        }
        // Message 4 falls out of the switch to here and reports error code -12.
        this.page.showUploadError(-12);
    }
}
