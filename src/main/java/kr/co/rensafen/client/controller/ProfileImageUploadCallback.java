/*
 * Handles transfer events for a ProfileImageUploadTask's upload item, using the task's paths,
 * contact and caller callback. Codes 1191, 1193 and 1194 report -1 to the caller. Code 1192 moves
 * the full-size and thumbnail temp files into the user's profile directory and announces the
 * change through ChatJobQueue. It then updates the stored contact, broadcasts contactChangeProfile
 * and reports 200. Other codes are ignored.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;

import java.io.File;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;

/**
 * Profile upload callback
 */
class ProfileImageUploadCallback implements ResultCallback {

	final ProfileImageUploadTask task;

	ProfileImageUploadCallback(ProfileImageUploadTask task) {
		this.task = task;
	}

	@Override
	public void onResult(int code, Object param1, Object param2) {
		switch (code) {
		case 1191:
		case 1193:
		case 1194:
			// 파일 업로드 실패
			if (task.callback != null) {
				task.callback.onResult(-1, task.imagePath, null);
			}
			break;
		// 파일 업로드가 완료되면..
		case 1192: {
			TicTocSecurity.md5File(task.uploadItem.body);
			File uploadFile = new File(task.uploadItem.body);
			// If the full-size temp file is gone, failure is reported and the method stops before
			// any profile state changes.
			if (!uploadFile.exists()) {
				if (task.callback != null) {
					task.callback.onResult(-1, task.imagePath, null);
				}
				break;
			}

			// These names use the same resolveKey flags as the temp names built by the task. So
			// body maps to the original path and token maps to the thumbnail path.
			String newOrgPath = StorageDirectories.getUserProfileDirectory(task.myContact.getUsn()) + KeyUtil.resolveKey(task.myContact.getUsn(), true, false);
			String newThumbPath = StorageDirectories.getUserProfileDirectory(task.myContact.getUsn()) + KeyUtil.resolveKey(task.myContact.getUsn(), false, false);
			final String fileLink = KeyUtil.resolveKey(task.myContact.getUsn(), false, true);
			// 미디어 파일 복사 or 파일 삭제
			try {
				File subject = new File(task.uploadItem.body);
				if (subject.exists()) {
					// The copies overwrite any previous profile image, and the temp files are
					// removed afterwards.
					FileManager.copyFileOverwrite(task.uploadItem.body, newOrgPath, true);
					FileManager.copyFileOverwrite(task.uploadItem.token, newThumbPath, true);
					File file = new File(task.uploadItem.body);
					if (file.exists()) {
						file.delete();
					}
					file = new File(task.uploadItem.token);
					if (file.exists()) {
						file.delete();
					}
				} else {
					File file = new File(newOrgPath);
					if (file.exists()) {
						file.delete();
					}
					file = new File(newThumbPath);
					if (file.exists()) {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				File file = new File(task.uploadItem.body);
				if (file.exists()) {
					file.delete();
				}
				file = new File(task.uploadItem.token);
				if (file.exists()) {
					file.delete();
				}
				file = new File(newOrgPath);
				if (file.exists()) {
					file.delete();
				}
				file = new File(newThumbPath);
				if (file.exists()) {
					file.delete();
				}
			}

			String changeTime = AppClock.getServerTimeString();
			// The update string has the form usn:time:I:fileLink, and the same server time is also
			// passed as the second argument.
			ChatJobQueue.updateProfile(task.myContact.getUsn() + ":" + changeTime + ":I:" + fileLink, changeTime);
			// Drops any cached entry under fileLink, so the new image is loaded instead.
			FileManager.removeFileCache(fileLink);

			task.myContact.setProfileImageName(fileLink);
			SessionManager.getConnection().updateContact(task.myContact);

			Intent intent = new Intent(EventNames.contactChangeProfile);
			intent.putExtra("contactId", task.myContact.getUsn());
			SessionManager.getContext().sendBroadcast(intent);
			if (task.callback != null) {
				task.callback.onResult(200, task.imagePath, null);
			}
		}
			break;
		default:
			break;
		}
	}
}
