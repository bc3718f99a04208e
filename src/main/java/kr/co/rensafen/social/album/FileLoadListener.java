/*
 * Shows the result of a disk read for one pager page and picks the next step when the read returns
 * nothing. A decoded bitmap goes straight to the fragment's setImageOnUiThread. A null result
 * falls back in this order: the default thumbnail if the file exists under rootPath, then a
 * sampled decode of srcPath, then a server download through loadImageFromServer. It writes the
 * fragment's loadingFromDisk, loadSource and loadingFromServer fields directly, and the fragment
 * reads those fields later.
 */
package kr.co.rensafen.social.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class FileLoadListener implements ResultCallback {

	/**
	 * The owning page, whose package-private state flags this callback writes.
	 */
	final ImagePagerFragment fragment;

	FileLoadListener(ImagePagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int resultCode, Object resultObject,
			Object requestObject) {

		// The request object is the file name given to ImageLoaderThread.loadMediaFile, so a null
		// request throws here.
		String requestFilePath = requestObject.toString();

		if (DebugLog.debugEnabled) {
			DebugLog.trace("GALLERY", String
					.format(Locale.US,
							"FlickingViewer::loadFileListener - onActionDone [fileName=%s][bitmap=%s][position=%d]",
							requestFilePath, resultObject != null ? "loaded"
									: "null", fragment.position));
		}

		// Cleared before any branch runs, so that a later onDestroyView does not try to cancel a
		// disk job that has already finished.
		fragment.loadingFromDisk = false;

		if (resultObject != null) {

			// "T_" anywhere in the name marks a thumbnail. For example, "T_a.jpg" gives source 1
			// (thumbnail) and "a.jpg" gives source 2 (original).
			if (requestFilePath.contains("T_")) {
				fragment.loadSource = ImagePagerFragment.LOAD_SOURCE_THUMBNAIL_IMAGE;
			} else {
				fragment.loadSource = ImagePagerFragment.LOAD_SOURCE_ORIGINAL_IMAGE;
			}

			fragment.setImageOnUiThread(requestFilePath, (Bitmap) resultObject,
					fragment.loadSource);

		} else {

			// Relies on the arguments bundle filled by newInstance or newTictocboxInstance.
			Bundle arguments = fragment.getArguments();
			File file = new File(arguments.getString("rootPath"),
					requestFilePath);

			// 파일이 있는데도 resultObject가 null일 경우가 있다
			if (file.exists() == true && file.length() > 0) {

				// A null bitmap makes the fragment post its DefaultThumbnailSetter, and the source
				// argument is not used on that path.
				fragment.setImageOnUiThread(requestFilePath, null,
						ImagePagerFragment.LOAD_SOURCE_ORIGINAL_IMAGE);

			} else {
				
				// The absolute source path, tried only when the file is absent under rootPath.
				String fullpath = arguments.getString("srcPath");

				if (org.apache.commons.lang3.StringUtils.isEmpty(fullpath) == false
						&& new File(fullpath).exists()) {

						// Only originals are decoded from srcPath. A thumbnail request in this
						// branch ends with no further action.
						if (requestFilePath.contains("T_") == false) {

							File thumbSrc = new File(fullpath);
							
							fragment.loadSource = ImagePagerFragment.LOAD_SOURCE_ORIGINAL_IMAGE;

							// The decode is sampled to the shorter screen side. For example, a
							// 1080x1920 screen gives a target of 1080.
							Bitmap bitmap = MediaManager.loadBitmapSampled(
									thumbSrc.getAbsolutePath(),
									Math.min(CommonUtils.getScreenWidth(),
											CommonUtils.getScreenHeight()));

							if (bitmap != null) {
								fragment.setImageOnUiThread(requestFilePath,
										bitmap, fragment.loadSource);
							} else {
								// The decode failed: loadSource stays ORIGINAL and only a toast is
								// shown.
								MessageDispatcher.showToast(
										fragment.getString(R.string.file_not_found),
										Toast.LENGTH_SHORT);

								
							}
						}
				} else {

					if (requestFilePath.contains("T_") == false) {

						// For example, "a.jpg" becomes "T_a.jpg", the name of the thumbnail
						// download job.
						String Tpath = "T_" + requestFilePath;

						// 썸네일 다운로드 중이면 서버 로딩 플래그를 해제한다
						if (ThreadDownloadManager.isRunning(Tpath)) {

							// loadImageFromServer returns at once while loadingFromServer is true,
							// so clearing it here lets the original download below start.
							fragment.loadingFromServer = false;
						}
					}

					if (requestFilePath.contains("T_"))
						DebugLog.error("hatti.tictocbox.thumbnail",
								"download thumbnail");
					else
						DebugLog.error("hatti.tictocbox.thumbnail",
								"download original");

					// Album types 0 and 7 use link type 0 and every other type uses 2.
					// loadImageFromServer still forces 2 for names starting with "B_" or "T_B_".
					int linkServerType = (arguments.getInt("albumType") == 0 || arguments
							.getInt("albumType") == 7) ? 0
							: 2;
					// The result arrives at the fragment's ServerDownloadListener.
					fragment.loadImageFromServer(linkServerType,
							arguments.getString("rootPath"), requestFilePath,
							fragment.downloadListener);

				}
			}
		}
	}
}
