/*
 * Prepares and starts a profile image upload for the current user. It writes a full-size JPEG,
 * scaled to CommonUtils.getImageSize(), and a thumbnail scaled with a limit of 200 into the temp
 * directory. Both paths go into a TransferItem that ThreadDownloadManager.sendFile sends.
 * ProfileImageUploadCallback then finishes the work by reading this task's fields.
 */
package kr.co.rensafen.client.controller;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.IntPair;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

/**
 * Profile upload
 */
class ProfileImageUploadTask extends BaseNamedItem {

	/**
	 * Set only when imagePath is non-empty. The callback reads body as the full-size path and
	 * token as the thumbnail path.
	 */
	TransferItem uploadItem;
	String imagePath;
	DataContact myContact;
	ResultCallback callback;

	public ProfileImageUploadTask(String imagePath, ResultCallback callback) {
		this.imagePath = imagePath;
		// The contact is captured when the task is built, not when it runs.
		this.myContact = DataContainer.getMyInfo();
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		// 이미지 패스가 정상적일때만 아래코드를 실행합니다.
		if (!TextUtils.isEmpty(imagePath)) {
			// 임시 파일들을 만들어냅니다
			String orgItemPath = StorageDirectories.getTempDirectory() + KeyUtil.resolveKey(myContact.getUsn(), true, false);
			String thumbItemPath = StorageDirectories.getTempDirectory() + KeyUtil.resolveKey(myContact.getUsn(), false, false);

			// 파일이 존재하면 지웁니다.
			File file = new File(orgItemPath);
			if (file.exists()) {
				file.delete();
			}
			file = new File(thumbItemPath);
			if (file.exists()) {
				file.delete();
			}

			IntPair size = MediaManager.getSizeOption();
			Bitmap bitmap = MediaManager.loadBitmap(imagePath);

			// 여기서 사진을 만듭니다.
			try {
				// The thumbnail is scaled from the already-scaled bitmap. A failure here is only
				// printed, and the upload still starts; the callback reports -1 if the full-size
				// file is missing.
				bitmap = MediaManager.scaleToMax(bitmap, CommonUtils.getImageSize());
				MediaManager.saveJpeg(bitmap, orgItemPath, size.second);
				MediaManager.saveJpeg(MediaManager.scaleToMax(bitmap, 200), thumbItemPath, size.second);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			uploadItem = new TransferItem();
			uploadItem.status = 1;
			// The title is the same key that the callback later stores as the contact's profile
			// image name.
			uploadItem.title = KeyUtil.resolveKey(myContact.getUsn(), false, true);
			uploadItem.body = orgItemPath;
			uploadItem.type = 2;
			uploadItem.token = thumbItemPath;

			uploadItem.addListener(ListenerFactory.createSocketHandler(new ProfileImageUploadCallback(this)));
			ThreadDownloadManager.sendFile(uploadItem);
		}
		return false;
	}
}
