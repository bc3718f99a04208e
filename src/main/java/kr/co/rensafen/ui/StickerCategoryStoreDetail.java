/*
 * Shows one sticker category and downloads its sticker set. Preview data comes from one of two
 * places: the serialized preview in the intent, or, when "from" is "chatroom", a background load
 * by category name from a cached file or the store client. bindPreviewData copies the preview into
 * fields that showDetail and the download steps read later. The purchase button runs DownloadTask,
 * which fetches the set info behind a wait dialog and then calls startDownload to enqueue a
 * TransferItem while a progress dialog is showing. The package-visible helpers check, unpack and
 * move the downloaded files, start installation, or undo the download.
 */
package kr.co.rensafen.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.ArchiveExtractor;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.storage.resource.StickerSetInfo;
import kr.co.rensafen.storage.resource.StickerStoreClient;
import kr.co.rensafen.storage.resource.StickerStorePreviewData;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

import org.json.JSONException;

public class StickerCategoryStoreDetail extends TTBaseActionBarActivity implements View.OnClickListener {

	ImageView previewImage;
	Button purchaseButton;

	private String title;
	private String content;
	private String previewPicture;
	private int price;
	String categoryName;
	private String androidCategoryName;
	private ProgressBar progressBar;
	TransferItem downloadRequest;
	String storeId;

	/**
	 * Both dialogs are kept in fields so onDestroy can dismiss whichever one is still open.
	 */
	AlertDialog downloadDialog = null;
	WaitDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sticker_category_store_detail_layout);
		onRetry();
		onLoginRequested();
	}

	private void onLoginRequested() {
		String from = getIntent().getStringExtra("from");

		// Only the exact value "chatroom" takes the asynchronous path; any other value reads the
		// preview from the intent.
		if (from.equals("chatroom")) {
			new LoadPreviewTask().execute((Void) null);
		} else {
			// The fields must be bound before showDetail reads them, so this call comes first.
			onLogoutRequested();
			showDetail();
		}
	}

	private void onLogoutRequested() {
		StickerStorePreviewData previewData = (StickerStorePreviewData) getIntent().getSerializableExtra("storePreViewData");
		bindPreviewData(previewData);
	}

	private void bindPreviewData(StickerStorePreviewData previewData) {
		this.title = previewData.categoryTitle;
		this.content = previewData.categoryContent;
		this.previewPicture = previewData.categoryPreviewPicture;
		this.price = previewData.categoryPrice;
		this.categoryName = previewData.categoryName;
		this.androidCategoryName = previewData.categoryName_Android;
		this.storeId = previewData.mId;
	}

	private void showDetail() {
		TextView categoryDetail = (TextView)findViewById(R.id.sticker_category_store_detail_text_detail);
		previewImage = (ImageView)findViewById(R.id.sticker_category_store_detail_img_preview);
		purchaseButton = (Button)findViewById(R.id.sticker_category_store_detail_button_purchase);

		categoryDetail.setText(content);
		setTitle(title);
		ImageLoaderThread.loadThumbnailWithListener(previewPicture, previewImage, new StickerImageSizer(this));

		// A price of 0 gets the free-download label; any other price gets the purchase label.
		if(price == 0){
			purchaseButton.setText(getString(R.string._st_category_store_detail_button_free_download));
		} else {
			purchaseButton.setText(getString(R.string._st_category_store_detail_button_purchase_download));
		}

		purchaseButton.setOnClickListener(this);
		// This call comes after the label is set, so for a hidden category the "complete" text
		// replaces the text chosen above.
		updatePurchaseState(StickerManager.getInstance().isHidden(androidCategoryName));
	}

	/**
	 * The false branch only restores clickability. It leaves the text and the selected state as
	 * they were.
	 */
	void updatePurchaseState(boolean isPurchased) {
		if (isPurchased == true) {
			purchaseButton.setClickable(false);
			purchaseButton.setSelected(true);
			purchaseButton.setText(getString(R.string._st_category_store_detail_button_complete_download));	
		} else {
			purchaseButton.setClickable(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.sticker_category_store_detail_button_purchase:
				new DownloadTask().execute((Void) null);

				break;
		}
	}

	/**
	 * Sets the progressBar field that startDownload attaches to the TransferItem, so it must run
	 * before that assignment. The dialog cannot be cancelled by back or outside touch; only its
	 * positive button leaves it.
	 */
	private AlertDialog createProgressDialog() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.download_progressbar_dialog_layout, null); 
		progressBar = (ProgressBar)layout.findViewById(R.id.download_grobressbar_dialog_progressbar);

		TextView textView = (TextView)layout.findViewById(R.id.download_grogressbar_dialog_title);
		textView.setText(title);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setView(layout);
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(getString(R.string._st_category_store_detail_dialog_cancel_download), new InstallCancelListener(this));

		return alertBuilder.create();
	}

	class DownloadTask extends AsyncTask<Void, Void, Void> {
		boolean success = true;
		/**
		 * This field shadows the activity's progressDialog; onPreExecute also stores the dialog
		 * there so onDestroy can dismiss it.
		 */
		WaitDialog progressDialog = null;

		StickerSetInfo downloadedData;
		final StickerCategoryStoreDetail outer = StickerCategoryStoreDetail.this;

		private DownloadTask() {}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new WaitDialog(StickerCategoryStoreDetail.this);
			// Storing the dialog on the activity lets onDestroy dismiss it if the activity goes
			// away mid-task.
			outer.progressDialog = progressDialog;
			progressDialog.setCancelable(true);
			// Cancelling the wait dialog cancels the task with interruption allowed.
			progressDialog.setOnCancelListener(
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						DownloadTask.this.cancel(true);
					}
				}
			);

			try {
				// The dialog is not shown if the activity is finishing. If show throws, the field
				// is nulled, which makes doInBackground skip the fetch.
				if (null != progressDialog && !isFinishing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();

				progressDialog = null;
			}
		}

		protected Void doInBackground(Void... params) {
	    	// The fetch runs only when the category is not hidden and the wait dialog is showing.
	    	// Otherwise downloadedData stays null, success stays true, and nothing is downloaded.
	    	if(!(StickerManager.getInstance().isHidden(androidCategoryName) == true)){
	    		if (null != progressDialog && progressDialog.isShowing()) {
			    	try {
			    		downloadedData = StickerStoreClient.getInstance().fetchStickerSet(categoryName);
			    	} catch (JSONException e) {
				    	success = false;

				    	if (null != downloadedData) {
				    		downloadedData.release();
				    		downloadedData = null;
				    	}

				    	e.printStackTrace();

				    	String exception = e.getMessage();
					    // For a message such as "no_data_fail…", a toast is shown and success is
					    // reset to true. No error alert appears, and since downloadedData is null,
					    // no download starts.
					    if (null != exception && exception.startsWith("no_data_fail")) {
					    	MessageDispatcher.showToast(R.string.no_longer_available_sticker, Toast.LENGTH_SHORT);
					    	success = true;
					    }
				    }
			    }
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (!success) {
				MessageDialog.showAlertResIds(
					StickerCategoryStoreDetail.this,
					R.string._st_category_store_dialog_error_title,
					R.string._st_category_store_dialog_error_message,
					R.string._st_category_store_dialog_error_button
				);
			}

			if (null != downloadedData) {
				startDownload(downloadedData);
				// Blocks a second tap while the download is queued. onDownloadFinished makes the
				// button clickable again.
				purchaseButton.setClickable(false);
			}

			if (null != progressDialog && progressDialog.isShowing()) {
				if (!isFinishing()) {
					progressDialog.dismiss();
				}

				progressDialog = null;
			}
		}
	}

	private class LoadPreviewTask extends AsyncTask<Void, Void, Void> {
		boolean failed = false;

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the background thread and requires a non-empty "categoryname" extra.
			String categoryName = getIntent().getStringExtra("categoryname");

			if (!org.apache.commons.lang3.StringUtils.isEmpty(categoryName)) {
				StickerStorePreviewData previewData;

				try {
					// A cached preview file is preferred. A fetched preview is written out so
					// later loads read it from the file.
					if (StickerStorePreviewData.isInfoWriten(categoryName)) {
						previewData = StickerStorePreviewData.getPreviewDataFromFile(categoryName);
					} else {
						previewData = StickerStoreClient.getInstance().fetchPreviewData(categoryName);
						previewData.writeInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();

					String exception = e.getMessage();
					if (null != exception && exception.startsWith("no_data_fail")) {
						MessageDispatcher.showToast(R.string.no_longer_available_sticker, Toast.LENGTH_SHORT);
					} else {
						MessageDispatcher.showToast(R.string.cannot_download_sticker, Toast.LENGTH_SHORT);
					}

					failed = true;
					return null;
				}

				// The fields are bound on the background thread. showDetail reads them later in
				// onPostExecute.
				bindPreviewData(previewData);
			} else {
				failed = true;
				MessageDispatcher.showToast(R.string.failed_please_retry, Toast.LENGTH_SHORT);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On any failure a toast has already been shown, and the screen simply closes.
			if (failed) {
				finish();
			} else {
				showDetail();
			}
		}
	}

	// Removes the sticker category from the manager and deletes its files
	private void deleteSticker(StickerSetInfo data) {
		if (data != null) {
			// Locks on the set info while the pack is hidden in StickerManager and its directory
			// is deleted.
			synchronized (data) {
				String name = data.categoryName;
				StickerManager.getInstance().hidePack(name);
				FileManager.deleteRecursive(StorageDirectories.getStickerDirectory(name));
			}
		}
	}

	private void startDownload(StickerSetInfo downloadedData) {
		downloadDialog = createProgressDialog();

		try {
			if (!isFinishing()) {
				downloadDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();

			downloadDialog = null;
		}

		downloadRequest = new TransferItem();
		// The status and type values are passed as they stand to the download manager.
		downloadRequest.status = 2;
		downloadRequest.title = downloadedData.stickerFileUrl;
		// filePath is the local target path: the sticker directory followed by the file URL string
		// held in title.
		downloadRequest.filePath = StorageDirectories.getStickerDirectory(downloadedData.categoryName) + downloadRequest.title;
		// moveStickerImages later moves the files prefixed "T_" into this directory.
		downloadRequest.token = StorageDirectories.getStickerTDirectory(downloadedData.categoryName);
		// The file URL held in title is embedded into this request string.
		downloadRequest.address = String.format("g:%s:0\r\n", downloadRequest.title);
		downloadRequest.progressBar = progressBar;
		downloadRequest.type = 9;

		MessageStateCallback callback = ListenerFactory.createSocketHandler(
			new StickerDownloadCallback(this, downloadedData)
		);

		downloadRequest.addListener(callback);
		// Enqueueing returns at once. Progress is reported through the dialog's progress bar
		// attached above.
		ThreadDownloadManager.enqueue(downloadRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// dismiss can throw if the dialog's window is already gone, so each dismiss is wrapped.
		if (null != progressDialog) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		progressDialog = null;

		if (null != downloadDialog) {
			try {
				downloadDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		downloadDialog = null;
	}

	/**
	 * Builds the install task and posts its starter through runOnUiThread, so this method can be
	 * called from any thread.
	 */
	void handleDownloadResult(TransferItem item, StickerSetInfo data) {
		StickerInstallTask installTask = new StickerInstallTask(this, item, data);
		runOnUiThread(new StickerInstallStarter(this, installTask));
	}

	/**
	 * Streams the file through MD5 in 4 KB chunks and compares the lowercase hex digest with
	 * data.checksum.
	 */
	boolean checkFileMd5(String filePath, StickerSetInfo data) {
		InputStream fileInputStream = null;
		String toReturn = "";
		String checkSum = data.checksum;

		try {
			fileInputStream = new FileInputStream(new File(filePath));
			byte[] dataBytes = new byte[1024 * 4];

			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			int bytesRead;

			do {
				bytesRead = fileInputStream.read(dataBytes);

				if (bytesRead > 0) {
					messageDigest.update(dataBytes, 0, bytesRead);
				}
			} while (bytesRead != -1);

			fileInputStream.close();

			byte[] byteArray = messageDigest.digest();

			for (int i=0; i < byteArray.length; i++) {
				// Adding 0x100 forces three hex digits, and substring(1) drops the leading one:
				// byte 0x0a gives 266, which is "10a", which becomes "0a". Every byte yields
				// exactly two digits.
				toReturn += Integer.toString((byteArray[i] & 0xff) + 0x100, 16).substring(1);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The comparison is case-sensitive and returns false when the checksum is null.
		return toReturn.equals(checkSum);
	}

	/**
	 * Gunzips source into target. The source is deleted in finally whether or not the extraction
	 * succeeded, and any exception returns false.
	 */
	boolean copyFile(File source, File target) {
		try {
			ArchiveExtractor.gunzip(source, target);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			source.delete();
		}

		return true;
	}

	/**
	 * Extracts the tar archive in source into target. As with copyFile, the source is always
	 * deleted and any exception returns false.
	 */
	boolean moveFile(File source, File target) {
		try {
			ArchiveExtractor.extractTar(source, target);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			source.delete();
		}

		return true;
	}

	/**
	 * Undoes a download: the pack is hidden and its directory removed, then the button can be
	 * tapped again.
	 */
	void onDownloadFinished(StickerSetInfo downloadData) {
		deleteSticker(downloadData);
		purchaseButton.setClickable(true);
	}

	void moveStickerImages(TransferItem downloadRequest) {
		// Removing title from filePath yields the sticker directory. Note that replace removes every
		// occurrence of title.
		java.util.List<File> stickerImages = FileManager.listFiles(downloadRequest.filePath.replace(downloadRequest.title, ""));

		for (File stickerImage: stickerImages) {
			// Only files named with the "T_" prefix are moved, keeping their names, into the
			// directory held in token.
			if (stickerImage.getName().startsWith("T_")) {
				FileManager.moveFile(stickerImage.getPath(), downloadRequest.token + stickerImage.getName());
			}
		}
	}

	@Override
	public void finish() {
		// Every finish call goes through finishWithAnim(true), including the home action and a
		// failed LoadPreviewTask.
		super.finishWithAnim(true);
	}

	@Override
	public void onPostsUpdated(String chnlKey) {
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.sticker_categroy_store_detail_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Nothing is resized while the loading view is visible.
		if(findViewById(R.id.img_sticker_detail_loading).getVisibility() != View.VISIBLE){
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Drawable drawable = previewImage.getDrawable();

				if (drawable != null) {
					int originalWidth = drawable.getIntrinsicWidth();
					int originalHeight = drawable.getIntrinsicHeight();
	
					if(originalWidth > 0){
						int size = CommonUtils.getScreenWidth();
						// Scales the height to keep the aspect ratio at full screen width. For
						// example, a 400×300 drawable on a 1080-pixel-wide screen gives
						// 300·1080/400 = 810. The width check above prevents division by zero.
						int resultHeight = (originalHeight * size) / originalWidth;
						
						previewImage.getLayoutParams().width = size;
						previewImage.getLayoutParams().height = resultHeight;
					}
				}
			} else {
				// In portrait, both sizes go back to filling the parent; FILL_PARENT has the same
				// value as MATCH_PARENT.
				previewImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				previewImage.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
			}
		}
	}
}
