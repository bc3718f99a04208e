/*
 * Result callback for a StickerCategoryStoreDetail sticker set download. Code 1190 logs a start
 * event, 1192 hands the finished request to the owner, and 1191, 1193 and 1194 end the download
 * through onDownloadFinished. Both ending paths close and clear the download dialog and apply the
 * same state values to the request.
 */
package kr.co.rensafen.ui;

import android.util.Log;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.f.EventLogger;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.storage.resource.StickerSetInfo;

class StickerDownloadCallback implements ResultCallback {
    final StickerCategoryStoreDetail owner;
    private final StickerSetInfo resource;

    StickerDownloadCallback(StickerCategoryStoreDetail owner, StickerSetInfo res) {
        this.owner = owner;
        resource = res;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
        // Every result code is logged first, including the ones ignored below.
        Log.e("sticker", resultCode + "");
        switch (resultCode) {
            case 1190:
                EventLogger.getInstance().logStickerDownload("sticker_download", "start",
                        owner.categoryName);
                break;
            case 1192:
                // On 1192 the result is handled first, then the request state is applied, then the
                // dialog is closed.
                owner.handleDownloadResult(owner.downloadRequest, resource);
                MessageStateCallback.StateUpdater.applyState(owner.downloadRequest, 640, 4444, 4444);
                // The dialog is dismissed only while it is showing and the activity is not
                // finishing, and any exception is printed. The field is nulled whenever the dialog
                // was showing, so later callbacks skip it.
                if (owner.downloadDialog != null && owner.downloadDialog.isShowing()) {
                    try {
                        if (!owner.isFinishing()) {
                            owner.downloadDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    owner.downloadDialog = null;
                }
                break;
            case 1191:
            case 1193:
            case 1194:
                // The retry-later toast appears only when extra is the Integer 1196; any other
                // extra ends the download without a toast.
                if (extra instanceof Integer && ((Integer) extra).equals(1196)) {
                    MessageDispatcher
                            .showToast(R.string.download_try_again_later, Toast.LENGTH_SHORT);
                }
                // Here the state update comes after the dialog is closed, the reverse of the order
                // in 1192.
                owner.onDownloadFinished(resource);
                if (owner.downloadDialog != null && owner.downloadDialog.isShowing()) {
                    try {
                        if (!owner.isFinishing()) {
                            owner.downloadDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    owner.downloadDialog = null;
                }
                MessageStateCallback.StateUpdater.applyState(owner.downloadRequest, 640, 4444, 4444);
                break;
            // Any other code is logged above and otherwise ignored.
            default:
                break;
        }
    }
}
