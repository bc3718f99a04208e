/*
 * Turns one page's download outcomes into UI and state changes. Failure, error progress and cancel
 * show a toast only for originals (titles without "T_") and ask the fragment for its default
 * thumbnail. Completion updates loadSource, records the downloaded original's path in FileBoxCache
 * for album types 7 and 0, and re-reads the file through loadImageFromFile so that
 * FileLoadListener shows it. onFailed, onProgress, onCompleted and onCancelled all clear
 * loadingFromServer even after the view is destroyed, so a later loadImageFromServer is not
 * blocked. UI work is skipped once destroyed is set.
 */
package kr.co.rensafen.social.album;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.widget.Toast;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.filebox.FileBoxCache;

class ServerDownloadListener implements MessageStateCallback {

	/**
	 * The page whose flags this listener resets and whose view it updates.
	 */
	final ImagePagerFragment fragment;

	ServerDownloadListener(ImagePagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStarted(TransferItem item) {
	}

	@Override
	public void onUpdated(TransferItem item) {
	}

	@Override
	public void onFailed(TransferItem item) {

		if (fragment.destroyed == false) {

			// Every reporting callback passes the same state values to applyState.
			MessageStateCallback.MessageStateUpdater.applyState(item,
					384,
					4444,
					4444);

			DebugLog.info("ALBUM", "Show Toast!!!: " + item.title);

			// Thumbnails fail silently. A null title is also skipped.
			if (item.title != null && item.title.contains("T_") == false) {
				MessageDispatcher.showToast(
						SessionManager.getContext().getString(R.string.download_failed),
						Toast.LENGTH_SHORT);
			}

			fragment.setImageOnUiThread(item.title, null, ImagePagerFragment.LOAD_SOURCE_NONE);
		}

		fragment.loadingFromServer = false;
	}

	@Override
	public void onProgress(TransferItem item, int errorCode) {

		if (fragment.destroyed == false) {

			// Error code 1196 gets the not-enough-storage message. Any other code gets
			// download_failed, but only for originals.
			if (errorCode == 1196) {
				MessageStateCallback.MessageStateUpdater.applyState(item,
						384,
						4444,
						4444);
				MessageDispatcher.showToast(
						fragment.getString(R.string.file_not_enough_storage),
						Toast.LENGTH_SHORT);

			} else {

				MessageStateCallback.MessageStateUpdater.applyState(item,
						384,
						4444,
						4444);

				DebugLog.info("ALBUM", "Show Toast!!!: "
						+ item.title);

				if (item.title != null && item.title.contains("T_") == false) {
					MessageDispatcher.showToast(
							fragment.getString(R.string.download_failed),
							Toast.LENGTH_SHORT);
				}
			}

			// Both branches end with the default thumbnail.
			fragment.setImageOnUiThread(item.title, null, ImagePagerFragment.LOAD_SOURCE_NONE);

		}

		fragment.loadingFromServer = false;
	}

	@Override
	public void onCompleted(final TransferItem item) {

		if (fragment.destroyed == false) {

			if (item.title.contains("T_")) {
				DebugLog.info("hatti.tictocbox.thumbnail",
						"download completed. thumbnail");
			} else {
				DebugLog.info("hatti.tictocbox.thumbnail",
						"download completed. original");
			}

			DebugLog.info("ALBUM", "Complete job!!!: " + item.title);

			MessageStateCallback.MessageStateUpdater.applyState(item,
					384,
					4444,
					4444);

			//원본이 들어오면 원본 로드소스로 갱신한다
			if (item.title.contains("T_")) {
				// The source follows the downloaded title: "T_" means thumbnail (1), otherwise
				// original (2).
				fragment.loadSource = ImagePagerFragment.LOAD_SOURCE_THUMBNAIL_IMAGE;
			} else {
				fragment.loadSource = ImagePagerFragment.LOAD_SOURCE_ORIGINAL_IMAGE;
				//받은 원본 경로를 DB에 기록한다
				if (fragment.isTictocboxAlbum()) {
					ContentValues values = new ContentValues();
					values.put("tempOriFilePath", item.body);

					// A tictocbox page updates its record by _id and also sets the temp path
					// through setTempFilePath.
					FileBoxCache.updateFileBoxRecordLegacy(
							values,
							"_id=" + fragment.tictocboxId, false);
					FileBoxCache.setTempFilePath(fragment.tictocboxId,
							item.body);
				} else if (fragment.albumType == 0) {

					ContentValues values = new ContentValues();
					values.put("tempOriFilePath", item.body);

					// Album type 0 matches on the escaped server name. For example, the title
					// a'b.jpg becomes 'a''b.jpg'.
					FileBoxCache.updateFileBoxRecordLegacy(values,
							"serverFileName = " + DatabaseUtils.sqlEscapeString(item.title), false);
				}
			}

			//받은 파일을 디스크에서 다시 읽어 표시한다
			fragment.loadImageFromFile(item.body.replace(item.title, ""),
					item.title, fragment.loadListener);
		}
		fragment.loadingFromServer = false;
	}

	@Override
	public void onCancelled(final TransferItem item) {

		if (fragment.destroyed == false) {

			MessageStateCallback.MessageStateUpdater.applyState(item,
					384,
					4444,
					4444);

			DebugLog.info("ALBUM", "Show Toast!!!: " + item.title);

			fragment.setImageOnUiThread(item.title, null, ImagePagerFragment.LOAD_SOURCE_NONE);

			if (item.title != null && !item.title.contains("T_"))
				MessageDispatcher.showToast(
						fragment.getString(
								R.string.file_not_exist_in_server),
						Toast.LENGTH_SHORT);

			// Set only while the view still exists.
			fragment.serverAvailable = false;
		}

		fragment.loadingFromServer = false;
	}
}
