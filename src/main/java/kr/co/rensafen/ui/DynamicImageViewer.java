/*
 * Shows one image in portrait from one of three sources chosen by intent extras: a gallery path, a
 * user's profile picture, or a file in the temp directory. If a profile or temp file is not on
 * disk yet, it queues a TransferItem with ThreadDownloadManager and shows a cancelable wait
 * dialog; otherwise it decodes the file at once. The save button, hidden in profile mode, copies
 * the file to the gallery in SaveImageTask and shows a toast for the result code. dialogLock
 * guards loadingDialog between onDestroy and the task's completion.
 */
package kr.co.rensafen.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.file.AdvancedImageViewer;
import kr.co.rensafen.ui.file.FileManager;

public class DynamicImageViewer extends TTBaseActionBarActivity implements
		View.OnClickListener {

	TextView titleText;
	View infoView;
	AdvancedImageViewer imageViewer;
	String filePath;
	String fileName;
	Uri fileUri = null;

	WaitDialog loadingDialog = null;
	Object dialogLock = new Object();

	Button saveButton = null;

	/**
	 * Registered in onCreate for a fixed action string and unregistered in onDestroy.
	 */
	public BroadcastReceiver refreshReceiver = new DownloadResultReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		IntentFilter filterRefresh = new IntentFilter(
				"com.rensafen.msg.ui.DynamicImageViewer");
		registerReceiver(refreshReceiver, filterRefresh);

		Intent startIntent = this.getIntent();
		fileName = startIntent.getStringExtra("fileName");
		boolean bProfileView = startIntent.getBooleanExtra("isProfile", false);
		boolean bGallaryView = startIntent.getBooleanExtra("isGallery", false);
		
		// The path extra is read only in gallery mode; the other modes build filePath below.
		if (bGallaryView) {
		    filePath = startIntent.getStringExtra("path");
		}
		
		setContentView(R.layout.image_viewer);
		imageViewer = (AdvancedImageViewer) findViewById(R.id.advancedImageView);
		
		LinearLayout save_layout = (LinearLayout) findViewById(R.id.image_viewer_control_layout);
		if (bProfileView) {
			// 프로필 뷰 화면에서는 저장 버튼이 필요 없음
			save_layout.setVisibility(View.GONE);
		} else {
			saveButton = (Button) findViewById(R.id.imageViewerSave);
			saveButton.setOnClickListener(this);
		}

		if (bGallaryView) {
			// 갤러리에서 올 경우
			Bitmap bitmap = MediaManager.loadBitmap(filePath);
			imageViewer.setImageBitmap(bitmap);
		} else {
			TransferItem item = new TransferItem();
			if (bProfileView) {
				// 프로필에서 온 것
				filePath = StorageDirectories.getUserProfileDirectory(fileName)
						+ KeyUtil.resolveKey(fileName, true, false);

				item.type = 1;
				item.fileName = KeyUtil.resolveKey(fileName, true, true); // filename
				item.filePath = StorageDirectories.getUserProfileDirectory(fileName)
						+ KeyUtil.resolveKey(fileName, true, false); // absolute file path
				item.address = String.format("Q:%s:%s:0\r\n", SessionManager.getUserId(),
						TicTocSecurity.getInstance().obfuscate(fileName));
			} else {
				// 이미지 뷰에서 온 것
				filePath = StorageDirectories.getTempDirectory() + fileName;
				if (!isInsideDirectory(StorageDirectories.getTempDirectory(), filePath)) {
					filePath = null;
					finish();
					return;
				}

				item.type = 2;
				item.fileName = fileName; // filename
				item.filePath = filePath; // absolute file path
				item.address = String.format("g:%s:0\r\n", fileName);
			}

			File downloadPath = new File(filePath);
			// Only a missing file is downloaded. The dialog is stored in the item so the download
			// callback can use it, and cancelling it goes to ViewerCancelListener with the target
			// file.
			if (!downloadPath.exists()) {
				loadingDialog = new WaitDialog(this);
				loadingDialog.setMessage(getString(R.string.in_loading), true);
				loadingDialog.show();
				loadingDialog.setCancelable(true);
				loadingDialog.setCanceledOnTouchOutside(false);

				loadingDialog.setOnCancelListener(new ViewerCancelListener(this,
						downloadPath));

				item.viewHolder = loadingDialog;

				item.setCallback(new ViewerResultCallback(this));

				ThreadDownloadManager.addJob(item);
			} else {
				Bitmap bitmap = MediaManager.loadBitmap(filePath);
				imageViewer.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(refreshReceiver);
		ViewUtils.releaseView(imageViewer);
		if (infoView != null)
			ViewUtils.releaseView(infoView);
		if (imageViewer.getDrawable() != null) {
			((BitmapDrawable) imageViewer.getDrawable()).getBitmap().recycle();
		}
		imageViewer = null;
		infoView = null;
		fileUri = null;
		titleText = null;

		synchronized (dialogLock) {
			if (loadingDialog != null) {

				loadingDialog.dismiss();
				loadingDialog = null;

			}
		}
		if (saveButton != null) {
			saveButton.setOnClickListener(null);
			saveButton = null;
		}

		// Drops any pending download jobs queued while the viewer was open.
		ThreadDownloadManager.clearJobs();
		System.gc();
	}

	public void onClick(View v) {
		// A save needs both path and name set. The wait dialog is reused only if a download
		// created one; otherwise the save runs with no dialog.
		if (v == saveButton && filePath != null  && fileName != null) {
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			new SaveImageTask().execute(filePath, fileName);
		}
	}

	private class SaveImageTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... args) {
			int resultCode = 0;

			// The save reads the activity's filePath and fileName fields; args only has to hold
			// two values.
			if (args.length != 2)
				return 0;

			resultCode = FileManager.saveImageToGallery(filePath, fileName);
			return resultCode;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);

			// The dialog is dismissed but the reference is kept, so a later save can show it
			// again.
			synchronized (dialogLock) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			String messageToShow = "";

			// 1192: saved successfully
			if (resultCode == 1192) {
				Toast.makeText(DynamicImageViewer.this,
						R.string.VideoDialog_msg_01, Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Codes 1194, 1196 and 1198 map to messages. Any other code leaves the text empty,
				// and an empty toast is shown.
				switch (resultCode) {
				case 1194:
					messageToShow = getString(R.string.file_not_found_original);
					break;

				case 1196:
					messageToShow = getString(R.string.file_not_enough_storage);
					break;

				case 1198:
					messageToShow = getString(R.string.file_already_exist);
					break;

				}
			}

			Toast.makeText(DynamicImageViewer.this, messageToShow,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		};
	}

	/**
	 * Both paths are made canonical, and a separator is appended to the base. This way /data/tmpx
	 * is not counted as inside /data/tmp. An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onPostsUpdated(String id) {
	}

	@Override
	public void onRetry() {
		// Sets up the action bar with the up arrow and no home icon, then restores the viewer
		// title.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.DynamicImageViewer_title);
	}

}
