/*
 * Installs a downloaded sticker pack in the background while a non-cancelable wait dialog covers
 * the store detail screen. onPreExecute shows the dialog. doInBackground logs the download, checks
 * the archive's MD5, copies it to a .tar path, moves that into the archive's directory, moves the
 * sticker images and installs the pack. onPostExecute closes the dialog, shows a success or
 * failure toast and updates the purchase state.
 */
package kr.co.rensafen.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import kr.co.rensafen.R;
import kr.co.rensafen.f.EventLogger;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.storage.resource.StickerSetInfo;

class StickerInstallTask extends AsyncTask<Void, Void, Boolean> {
	private final TransferItem downloadInfo;
	final StickerCategoryStoreDetail detail;
	private final StickerSetInfo resource;
	
	StickerInstallTask(StickerCategoryStoreDetail tray, TransferItem dlInfo, StickerSetInfo resource) {
		this.detail = tray;
		this.downloadInfo = dlInfo;
		this.resource = resource;
	}
	
	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    
	    detail.progressDialog = new WaitDialog(detail);
		detail.progressDialog.setCancelable(false);
		detail.progressDialog.setMessageRes(R.string._st_category_store_detail_install_now);
		
		try {
			// Shown only while the activity is not finishing; if showing fails, progressDialog is
			// set to null so onInstallFinished skips dismissing it.
			if (detail.progressDialog != null && !detail.isFinishing()) {
			    detail.progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			detail.progressDialog = null;
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		EventLogger.getInstance().logStickerDownload("sticker_download", "complete", detail.categoryName);

		Thread.currentThread().setName("installStickerTask-" + Thread.currentThread().getId());

	    String zipPath = downloadInfo.filePath;
	    // This strips the file name to get its directory. Example: filePath "/s/p/x.tar.gz" with title
	    // "x.tar.gz" gives "/s/p/". String.replace removes every occurrence of the title, not just
	    // the last one.
	    String targetPath = zipPath.replace(downloadInfo.title, "");
	    // Example: "/s/p/x.tar.gz" becomes "/s/p/x.tar"; a path without ".tar.gz" stays unchanged,
	    // so the copy target equals the source.
	    String tarPath = zipPath.replace(".tar.gz", ".tar");
		
		File zipFile = new File(zipPath);
		File target = new File(targetPath);
		File tarFile = new File(tarPath);
		
		Boolean result = null;
		
		// The steps stop at the first failure: a failed MD5 check skips the copy, and a failed
		// copy skips the move. The detail screen is then told the download finished and the result
		// is false.
		if (detail.checkFileMd5(zipPath, resource)
                && detail.copyFile(zipFile, tarFile)
                && detail.moveFile(tarFile, target)) {
	    		detail.moveStickerImages(downloadInfo);

	    		// showPack runs before installPack; if installPack fails, the detail screen is
	    		// notified and the task reports failure.
	    		StickerManager.getInstance().showPack(resource.categoryName);
	    		boolean success = StickerManager.getInstance().installPack(resource);
	    		if (!success) {
	    			detail.onDownloadFinished(resource);
	    			result = false;
	    		} else {
	    			result = true;
	    		}
		} else {
			detail.onDownloadFinished(resource);
			result = false;
		}
		
		return result;
		
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onInstallFinished(result);
	}
	
	protected void onInstallFinished(Boolean isSuccess) {
        // Dismissed only if the activity is not finishing, but the reference is cleared either
        // way.
        if (detail.progressDialog != null && detail.progressDialog.isShowing()) {
            try {
                if (!detail.isFinishing()) {
                    detail.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            detail.progressDialog = null;
        }

	    // Unboxed here; doInBackground assigns result on every path, so it is not null.
	    if (isSuccess) {
            Toast.makeText(detail, detail.getString(R.string._st_category_store_detail_install_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(detail, detail.getString(R.string._st_category_store_detail_install_fail), Toast.LENGTH_SHORT).show();
        }

        detail.updatePurchaseState(isSuccess);
	}
}
