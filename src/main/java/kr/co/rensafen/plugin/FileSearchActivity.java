/*
 * Lets the user browse device storage and pick up to 20 files, returning them in the result Intent
 * under extra.list. FileLoadTask reads folder contents off the main thread. The root "/" lists the
 * primary external storage plus any further storage volumes, while other folders list visible
 * subfolders first and then non-empty, non-media files, each group sorted. A FilePathController
 * path bar follows navigation: opening a folder adds a segment, going up removes the last one, and
 * tapping a segment pops back to it. The send menu item is enabled only while the selection is
 * non-empty.
 */
package kr.co.rensafen.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.MessageDispatcher;

public class FileSearchActivity extends TTBaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FilePathController.PathChangeListener {
	private LinkedList<CheckBox> selectedCheckBoxes;
	FileListAdapter adapter;
	private ListView fileList;
	private LinearLayout footerView;
	private FilePathController pathController;
	private static final Comparator<FileInfo> fileComparator = new FileInfoComparator();
	private int footerId;
	private List<String> storagePaths;
	FileLoadTask loadTask = null;
	/**
	 * Current selection, capped at 20 entries and emptied whenever a folder finishes loading.
	 */
	private ArrayList<FileInfo> selectedFiles;
	private boolean enabled = true;

	Handler handler = new FileSearchHandler(this);
	
	private Menu optionsMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filesearch);
		initialize();
	}

	private void initialize() {
		initData();
		setupViews();
		bindListeners();
	}

	private void initData() {
		selectedFiles = new ArrayList<FileInfo>();
		selectedCheckBoxes = new LinkedList<CheckBox>();
		storagePaths = new LinkedList<String>();
	}

	private void setupViews() {
		fileList = (ListView) findViewById(R.id.lv_filesearch);
		footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.ly_footer_filesearch, null);
		footerId = footerView.getId();
		pathController = (FilePathController) findViewById(R.id.ly_path);
		pathController.initView();
		pathController.setMode(0);
		pathController.setHomeFolder(getString(R.string.dropbox_home));

		// Runs before the options menu exists, so it has no effect yet; the send item is created
		// disabled and is only enabled by a later update.
		updateSendButton();
	}

	private void bindListeners() {
		footerView.setOnClickListener(this);
		fileList.setOnItemClickListener(this);
		pathController.setOnPathChangeListener(this);
		fileList.setOnScrollListener(new FileSearchScrollListener(this));
		// The root list is the first thing shown.
		loadFolder("/");
	}

	@Override
	public void onPostsUpdated(String path) {
		// NOP
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isReady()) {
			return;
		}
		setItemClickEnabled(false);
		FileInfo item = adapter.getFileInfo(position);
		// The up row loads the parent folder; when there is nothing above, the activity closes
		// with RESULT_CANCELED.
		if (item.isAboveBtn()) {
			if (onLoginRequested()) {
				pathController.removeLastSegment();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		} else if (item.isDirectory()) {
			DebugLog.info("hatti.file.path", "compare. "+item.getFolderName()+" : "+item.getParentFolderName());
			// The selection is dropped before a different folder is opened, and the path bar gains
			// the folder's name as a new segment.
			if (!item.getFolderName().equals(item.getParentFolderName())) {
				clearSelection();
				loadFolder(item.getFilePath());
				pathController.addSegment(item.getFolderName());
				DebugLog.info("hatti.file", "up. " + item.getFilePath());
			}
		} else {
			long length = item.length();
			// Files whose length is over 125829120 are refused with a toast and cannot be
			// selected.
			if (length > 125829120) {
				MessageDispatcher.showToast(getString(R.string.send_file_failed_reason_size_limit), Toast.LENGTH_SHORT);	
				return;
			}
			
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.chk);
			checkBox.setChecked(false);
			// remove returns true when the file was already selected, so a second tap on a row
			// deselects it; otherwise the file is added unless 20 are already chosen.
			if (selectedFiles.remove(item)) {
				checkBox.setChecked(false);
				selectedCheckBoxes.remove(checkBox);
				item.setSelected(false);
			} else {
				if(selectedFiles.size() >= 20) {
					MessageDispatcher.showToast(getString(R.string.hug_photo_limit_warning), Toast.LENGTH_SHORT);
					return;
				}
					
				selectedFiles.add(item);
				checkBox.setChecked(true);
				selectedCheckBoxes.add(checkBox);
				item.setSelected(true);
			}
			updateSendButton();
		}
	}

	public boolean onLoginRequested() {
		// Goes one level up. If the parent is empty or is the primary external storage directory
		// itself, the root list is loaded instead, since the root list shows that directory as an
		// entry. If there is no current folder either, it returns false and loads nothing.
		String parentFolder = pathController.getParentPath();
		if (TextUtils.isEmpty(parentFolder) || Environment.getExternalStorageDirectory().getPath().equals(parentFolder)) {
			if (TextUtils.isEmpty(pathController.getCurFolder())) {
				return false;
			}
			parentFolder = "/";
		}
		DebugLog.info("hatti.file", "down. "+parentFolder);
		loadFolder(parentFolder);
		return true;
	}

	public void loadFolder(String path) {
		if (adapter != null) {
			// Rows are disabled while the load runs; onPostExecute enables them again once the
			// adapter has the new list.
			adapter.setEnabled(false);
		}
		loadTask = new FileLoadTask(path);
		loadTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent();
			// The right button and the send menu item return the same extra.
			intent.putExtra("extra.list", selectedFiles);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_left:
			// Clears every selection flag and the list, then redraws so all checkboxes empty.
			for(FileInfo f : selectedFiles) {
				f.setSelected(false);
			}
			selectedFiles.clear();
			updateSendButton();
			adapter.notifyDataSetChanged();
			break;
		case R.id.ly_footer_filesearch:
			if (onLoginRequested()) {
				pathController.removeLastSegment();
			}
			break;
		default:
			break;
		}
	}

	private void updateSendButton() {
		setSendEnabled(selectedFiles.size() > 0);
	}

	class FileLoadTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Matches names without whitespace that end in one of these video or audio extensions,
		 * ignoring case.
		 */
		private String mediaFilePattern = "^\\S+\\.(?i)(avi|wmv|mp4|flv|mkv|ts|tp|mp3|wma)$";
		private ArrayList<FileInfo> files;
		private ArrayList<FileInfo> folders;
		private File currentDir = null;
		boolean isRoot = false;
		
		public FileLoadTask(String path) {
			// "/" stands for a synthetic list of storage roots, not a directory; an empty path
			// means the primary external storage directory.
			if (path.equals("/")) {
				isRoot = true;
			} else {
				if (TextUtils.isEmpty(path)) {
					currentDir = Environment.getExternalStorageDirectory();
					currentDir.getParent();
				} else {
					currentDir = new File(path);
				}
			}

			files = new ArrayList<FileInfo>();
			folders = new ArrayList<FileInfo>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(currentDir != null) DebugLog.info("hatti.file.path", currentDir.getPath());
			// Selection flags are reset before listing, and selectedFiles itself is cleared once
			// listing ends.
			for(FileInfo f : selectedFiles) {
				f.setSelected(false);
			}
			
			if(isRoot) {
				files.clear();
				storagePaths.clear();
				// The first root entry is the primary external storage path without its leading
				// slash, with type 0; further volumes are added with type 1.
				files.add(new FileInfo(Environment.getExternalStorageDirectory().getPath().substring(1), 0));
				
				String path = "";
				if(StickerSettings.IS_KITKAT_OR_LATER) {
					File[] str = ContextCompat.getExternalFilesDirs(SessionManager.getContext(), null);
					for (File two : str) {
		 				if (two != null) {
		 					path = two.toString();
		 					// Cuts each app-specific external directory back to its volume root,
		 					// e.g. /storage/sdcard1/Android/data/x/files becomes
		 					// /storage/sdcard1/; only paths containing ext or sd are kept.
		 					path = path.substring(0, path.lastIndexOf("Android"));
		 					if (path.contains("ext") || path.contains("sd")) {
		 						storagePaths.add(path);
		 					}
		 				}
		 			}
				} else {
					// Before KitKat, volumes come from parsing the mount table.
					storagePaths = onLogoutRequested();
				}
				
				for( String p : storagePaths) {
					boolean bSame = false;
					for (FileInfo fInfo : files) {
						// Duplicates are found by comparing with slashes removed:
						// /storage/sdcard0/ and storage/sdcard0 both become storagesdcard0, so
						// that volume is not listed twice.
						if (fInfo.getPath().replace("/", "").trim().equals(p.replace("/", "").trim())) {
							bSame = true;
						}
					}
					if (!bSame) {
						files.add(new FileInfo(p.substring(1), 1));
					}
				}
			} else {
				File[] entries = currentDir.listFiles();
				// An unreadable or empty folder returns at once, skipping the sort and the
				// selectedFiles clear; the adapter then receives only the up row, if there is one.
				if(entries == null || entries.length < 1) return null;

				for (File file : entries) {
					// Hidden names starting with a dot, media files matched by isMediaFile and
					// zero-length files are left out.
					if (!file.getName().startsWith(".")) {
						if(file.isDirectory()) {
							folders.add(new FileInfo(file.getAbsolutePath()));
						} else {
							if(isMediaFile(file.getName())) {
								continue;
							}
							if(file.length() > 0) {
								files.add(new FileInfo(file.getAbsolutePath()));
							}
						}
					}
				}
			}
			Collections.sort(folders, fileComparator);
			Collections.sort(files, fileComparator);
			// Folders are placed ahead of files, each group in FileInfoComparator order.
			files.addAll(0, folders);

			selectedFiles.clear();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			updateSendButton();
			setItemClickEnabled(true);
			DebugLog.info("hatti.file.loader", "refresh..");
			// An up row is put on top everywhere except the home folder.
			if (!pathController.isAtHome()) {
				files.add(0, new FileInfo(true));
			}
			// The adapter is built on the first load and refilled on later ones.
			if (fileList.getAdapter() == null) {
				adapter = new FileListAdapter(FileSearchActivity.this, files, handler);
				adapter.setPathController(pathController);
				fileList.setAdapter(adapter);
			} else {
				adapter.setFileList(files);
				adapter.setEnabled(true);
			}

			if (!pathController.getPath().equals("/")) {
				fileList.getHeaderViewsCount();
			}

			super.onPostExecute(result);
		}

		private boolean isMediaFile(String fileName) {
			// For example movie.MP4 matches and is hidden, but my movie.mp4 does not, because \S+
			// allows no space before the dot, so it stays listed.
			return fileName != null && fileName.matches(mediaFilePattern);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first cancels a running folder load, then tries to go one level up; only at the
			// top does it fall through to the default handling, which closes the activity.
			if (loadTask != null && !loadTask.isCancelled()) {
				loadTask.cancel(true);
				loadTask = null;
			}
			if (!isReady()) {
				return true;
			}
			if (onLoginRequested()) {
				pathController.removeLastSegment();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPathChanged(String newPath) {
		if (!isReady()) {
			return;
		}
		// Tapping the segment already shown does nothing; otherwise the path bar pops to that
		// segment and the returned path is loaded.
		if (!pathController.getCurFolder().equals(newPath)) {
			loadFolder(pathController.popToSegment(newPath));
		}
	}

	/**
	 * Lists storage mount points by running the mount command and reading all of its output into
	 * one string; if the command fails, whatever text was read so far, possibly none, is parsed.
	 */
	public static List<String> onLogoutRequested() {
		List<String> destList = new LinkedList<String>();
		String buf = "";
		try {

		// 외부저장소 listing
			Process process = new ProcessBuilder()
				.command("mount")
				.redirectErrorStream(true)
				.start();
	
			process.waitFor();
	
			InputStream is = process.getInputStream();
			byte[] buffer = new byte[1024];
			int read;
			while((read = is.read(buffer)) != -1){
				buf = buf + new String(buffer, 0, read);
			}
	
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// listing 결과(mount)에서 /(루트) 시작하는 마운트경로를 찾아냄
		final String[] lines = buf.split("\n");
		// Lines containing asec are skipped. A line naming vold, one of the listed file systems
		// and rw contributes each of its space-separated tokens that starts with / and does not
		// contain vold, each added only once.
		for(String line : lines){
			if(line.toLowerCase(Locale.US).contains("asec") )
				continue;
			// 외장저장소(external storage) 마운트
			if(line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")){
				final String[] arr= line.split(" ");
				for(String ar : arr)
				{
					if(ar.startsWith("/") && !ar.toLowerCase(Locale.US).contains("vold")){
						if(false == destList.contains(ar))
							destList.add(ar);
					}
				}
			}
		}

		return destList;
	}
	
	private boolean isReady() {
		return true;
	}

	private void setItemClickEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private void clearSelection() {
		for(FileInfo f : selectedFiles) {
			f.setSelected(false);
		}
		selectedFiles.clear();
	}
	
	@Override
	public void onRetry() {
		// Sets the action bar title, the up arrow and a transparent icon.
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.chat_room_hug_select_file);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		// The send item uses id 1, which setSendEnabled and onOptionsItemSelected look up; it
		// starts disabled.
		MenuItem item = menu.add(1, 1, Menu.NONE, R.string.common_send);
		if (StickerSettings.IS_HONEYCOMB_OR_LATER) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); 
		} else {
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		item.setEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// On a mobile network, while the preference pref.charge.network.show is true (its
			// default), a dialog is shown before sending; otherwise the selection is returned at
			// once.
			if(CommonUtils.isMobileNetwork()) {
				if(PrefManager.getInstance().getBoolean2(FileSearchActivity.this, "pref.charge.network.show", true)) {
					MessageDialog dialog = new MessageDialog(FileSearchActivity.this);
					dialog.setMessage(getString(R.string.tictocbox_alert_datanetwork2));
					dialog.setPositiveButton(getString(R.string.do_not_show_again), new FileSearchConfirmClickListener(this,dialog));
					dialog.setNegativeButton(getString(R.string._confirm), new FileSearchCancelClickListener(this,dialog));
					dialog.show();
				} else {
					fillResultIntent();
					finish();
				}
			} else {
				fillResultIntent();
				finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	final void fillResultIntent() {
		Intent intent = new Intent();
		intent.putExtra("extra.list", selectedFiles);
		setResult(Activity.RESULT_OK, intent);
	}
	
	public void setSendEnabled(boolean enable) {
		// Does nothing until the options menu has been created.
		if(optionsMenu != null) {
			MenuItem item = optionsMenu.findItem(1);
			if(item != null) {
				item.setEnabled(enable);
			}
		}
	}
}
