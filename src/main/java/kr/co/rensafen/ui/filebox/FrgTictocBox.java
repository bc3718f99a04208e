/*
 * Shows one tab of a file box list, filtered by a file type taken from the fragment arguments.
 * When the view-mode argument is set, files are opened and managed through a context menu;
 * otherwise the user picks up to 20 files to send. initData maps the type index to a server type
 * code and starts a LoadFilesTask, whose background step queries the session connection through
 * loadFileBoxes, filters the results against FileBoxCache and flags which files exist locally,
 * then hands them to a ResultCallback on the UI thread. A broadcast receiver, registered in
 * onCreateView and unregistered in onDestroyView, triggers loads of newer items. Send targets
 * returned to onActivityResult get the chosen file data through DataContainer.fileDataList before
 * the chat or post screen starts.
 */
package kr.co.rensafen.ui.filebox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.ChatRoomIntents;
import kr.co.rensafen.library.ItemViewBinder;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.editor.SocialPostActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.adapter.FileBoxAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataRoom;

public class FrgTictocBox extends TictocBoxFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ItemViewBinder, FileBoxActions.FileBoxCallback {

	FileBoxAdapter fileAdapter;
	private ListView listView;

	private int fileTypeIndex;
	/**
	 * One-letter type sent to getFileBoxes, set in initData from fileTypeIndex; an empty string is
	 * used for index 0.
	 */
	private String fileTypeCode; // Server Type Code
	protected TictocBoxReceiveBroadCast receiver;
	private ImageView emptyImageView;

	/**
	 * Static, so it is shared by every instance of this fragment and holds whichever row was last
	 * long-clicked or bound in any tab; the context menu builder and handler both read it.
	 */
	private static int selectedPosition;

	/**
	 * When true, onResume cancels pending downloads once and then clears the flag.
	 */
	boolean resumeReloadPending = false;

	private Handler handler = new TictocBoxUiHandler(this);
	/**
	 * Given to the initial older-page load started in initData.
	 */
	private ResultCallback loadCallback = new TictocBoxRefreshListener(this);
	/**
	 * Given to the newer-items load started by the broadcast receiver.
	 */
	private ResultCallback receiveCallback = new TictocBoxFirstLoadListener(this);
	ResultCallback fileListCallback = new TictocBoxLoadMoreListener(this);

	/**
	 * Callbacks are set directly on the instance, while the tab position, view-mode flag and file
	 * type index go into the argument bundle that initData reads back.
	 */
	public static FrgTictocBox newInstance(int pos, boolean showViewButton, int menuPos,
										   TictocBoxActivity.ActivityCallback listener, ProgressListener progressListener,
										   FragmentCallback callback) {
		FrgTictocBox frg = new FrgTictocBox();

		frg.setActivityCallback(listener);
		frg.setProgressListener(progressListener);
		frg.setListener(callback);

		Bundle args = new Bundle();
		args.putInt("extra.tabpos", pos);
		args.putBoolean("extra.mode.view", showViewButton);
		args.putInt("extra.file.type", menuPos);

		frg.setArguments(args);

		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setProgressBarListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout is inflated through a themed inflater so this fragment's views use the
		// activity theme style regardless of the host's theme; the same context is reused for the
		// list adapter.
		themeContext = new ContextThemeWrapper(getActivity(),
				R.style.TicTocMainTheme_Activity);

		view = inflater.cloneInContext(themeContext).inflate(R.layout.fragment_tictocbox, null);

		initView();

		FragmentActivity activity = getActivity();

		if (null != activity) {
			// initView must run first, because initData creates the receiver and filter registered
			// here; the registration is undone in onDestroyView.
			activity.registerReceiver(receiver, intentFilter);
		}

		return view;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Forwards menu visibility to the visible hint so the empty-state check below also runs
		// when the host toggles menu visibility.
		setUserVisibleHint(menuVisible);

		super.setMenuVisibility(menuVisible);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// Recomputes the empty view from the cached count for this fragment's cache slot each
			// time the tab becomes visible.
			if (FileBoxCache.countFileBoxes(itemCount) < 1) {
				setEmptyState(true);
			} else {
				setEmptyState(false);
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initView() {
		initData();
		findViews();
	}

	private void initData() {
		// The FileBoxActions instance performs open, save, delete and share, posting UI work to
		// the handler and reporting deletions back through onDeleted.
		adapter = new FileBoxActions(getActivity(), handler, this);
		adapter.setDataSource(progressDialog);

		receiver = new TictocBoxReceiveBroadCast();
		intentFilter = new IntentFilter("kr.co.rensafen.tictocbox.received");

		fileList = new LinkedList<DataFileBox>();

		Bundle bundle = getArguments();

		if (null != bundle) {
			// The tab position becomes columnCount and the view-mode flag becomes loading; both
			// are read by the loading, click and menu code below.
			columnCount = bundle.getInt("extra.tabpos", 0);
			loading = bundle.getBoolean("extra.mode.view", false);
			fileTypeIndex = bundle.getInt("extra.file.type", 0);
		}

		// The cache slot is emptied before the first load, so LoadFilesTask finds no cached items
		// and queries from the start with an anchor of -1.
		FileBoxCache.clearList(itemCount);

		fileTypeCode = "";

		switch (fileTypeIndex) {
			case 0:
				fileTypeCode = "";
				break;

			case 1:
				fileTypeCode = "I"; // 이미지
				break;

			case 2:
				fileTypeCode = "V"; // 비디오
				break;

			case 3:
				fileTypeCode = "F"; // 문서
				break;

			case 4:
				fileTypeCode = "A"; // 음성
				break;
			// Any index above 4 falls back to the document code, the same as index 3.
			default:
				fileTypeCode = "F"; // 문서
				break;
		}

		lastPageReached = false;

		// The fetching flag is set by the LoadFilesTask constructor and cleared in onPostExecute,
		// so a load already in progress is not duplicated.
		if (!fetching) {
			new LoadFilesTask(loadCallback, 2).execute();
		}
	}

	private int getEmptyImageResId() {
		int resId;

		switch (fileTypeIndex) {
			case 1:
				resId = R.drawable.icon_empty_photo;
				break;

			case 2:
				resId = R.drawable.icon_empty_video;
				break;

			default:
				resId = R.drawable.icon_empty_file;
		}

		return resId;
	}


	private void findViews() {
		listView = (ListView) view.findViewById(R.id.lv_tictocbox);
		headerLayout = (LinearLayout) view.findViewById(R.id.ly_no_item);
		emptyImageView = (ImageView) view.findViewById(R.id.empty_imageview);
	}

	/**
	 * Does nothing when the fragment is not attached; otherwise it attaches a new adapter over
	 * this fragment's cache slot and wires click, long-click, context menu and scroll handling.
	 */
	final void bindAdapter() {
		if (isAdded()) {
			fileAdapter = new FileBoxAdapter(themeContext, itemCount, loading, this, progressListener);

			listView.setAdapter(fileAdapter);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);

			if (FileBoxCache.countFileBoxes(itemCount) < 1) {
				setEmptyState(true);
			} else {
				setEmptyState(false);
			}

			registerForContextMenu(listView);
			listView.setOnScrollListener(new TictocBoxScrollListener(this));
		}
	}

	private void setEmptyState(boolean value) {
		if (null != listView && null != headerLayout) {
			if (value) {
				// INVISIBLE rather than GONE keeps the list's layout space while the empty header
				// is shown.
				listView.setVisibility(View.INVISIBLE);
				headerLayout.setVisibility(View.VISIBLE);

				emptyImageView.setImageResource(getEmptyImageResId());
			} else {
				listView.setVisibility(View.VISIBLE);
				headerLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu items are added under a group id equal to fileTypeIndex, so a fragment for another
		// tab that receives this selection returns false and leaves it for the fragment that built
		// the menu.
		if (item.getGroupId() != fileTypeIndex) {
			return false;
		}

		int position = selectedPosition;

		DataFileBox fileBox = fileAdapter.getFileBox(position);
		// The row position is passed as the page argument to open and save.
		int page = selectedPosition;

		if (null != adapter) {
			// Item ids match the ids given to menu.add in onCreateContextMenu: 0 open, 1 save, 2
			// delete, 3 send to a contact, 4 share.
			switch (item.getItemId()) {
				case 0:
					adapter.openFileBox(fileBox, page, false);
					break;

				case 1:
					adapter.saveFileBox(fileBox, page, false);
					break;

				case 2:
					adapter.confirmDelete(fileBox);
					break;

				case 3:
					adapter.shareWithContact(fileBox);
					break;

				case 4:
					adapter.shareFileBox(fileBox);
					break;

				default:
					break;
			}

			return true;
		}

		return false;
	}

	//OnCreateContextMenuListener
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The context menu is built only in view mode; in selection mode no items are added.
		if (loading) {
			int groupId = fileTypeIndex;

			menu.close();
			menu.setHeaderTitle(getString(R.string.tictocbox_file_manage));

			int position = selectedPosition;

			DataFileBox fileBox = fileAdapter.getFileBox(position);

			menu.add(groupId, 0, 0, getString(R.string.tictocbox_open));
			menu.add(groupId, 1, 0, getString(R.string.tictocbox_save));
			menu.add(groupId, 2, 0, getString(R.string.tictocbox_delete));
			menu.add(groupId, 3, 0, getString(R.string.tictocbox_send));

			// Share is offered only for files whose exist flag was set because the original temp
			// file was found on disk during loading.
			if (fileBox.exist()) {
				menu.add(groupId, 4, 0, getString(R.string.tictocbox_share));
			}

			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	//OnItemClickListener
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		DataFileBox fileBox = fileAdapter.getFileBox(pos);

		if (null == fileBox) {
			return;
		}

		if (loading) {
			// In view mode a tap opens the file unless its server file name is still in the shared
			// pending-downloads set, so the same file is not fetched twice.
			if (!FileBoxActions.pendingDownloads.contains(fileBox.getServerFileName())) {
				adapter.openFileBox(fileBox, pos, false);
			}
		} else {
			boolean isSelect = true;
			int lastSize = 0;

			if (!fileList.contains(fileBox)) {
				// Selection is refused for files larger than 120 MiB, which is 125,829,120 bytes,
				// and when 20 files are already selected, with a toast for each case.
				if (fileBox.getSize() > 120 * 1024 * 1024) {
					MessageDispatcher.showToast(getActivity().getString(R.string.send_file_failed_reason_size_limit),
							Toast.LENGTH_SHORT);
					return;
				}

				if (fileList.size() >= 20) {
					MessageDispatcher.showToast(getActivity().getString(R.string.hug_photo_limit_warning),
							Toast.LENGTH_SHORT);
					return;
				}

				// Code 0 tells the activity the file was added and code 1 below that it was
				// removed.
				activityListener.updateSelection(columnCount, 0, fileBox);
				isSelect = true;
				fileBox.setChecked(isSelect);
				fileList.add(fileBox);
				lastSize = fileList.size();

				activityListener.updateSelectionView(view, 0);
			} else {
				activityListener.updateSelection(columnCount, 1, fileBox);

				isSelect = false;
				fileBox.setChecked(isSelect);
				fileList.remove(fileBox);
				lastSize = fileList.size();

				activityListener.updateSelectionView(view, 1);
			}

			fileAdapter.notifyDataSetChanged();
			((TictocBoxActivity) getActivity()).setSendEnabled(lastSize > 0);
		}
	}

	@Override
	public void onResume() {
		// Cleared before super.onResume so the base class sees a fresh state when it resumes.
		cancelled = false;

		super.onResume();

		if (resumeReloadPending) {
			cancelPendingDownloads(true);

			resumeReloadPending = false;
		}
	}

	private void reloadFiles(String mode) {
		fileAdapter.notifyDataSetChanged();

		// Checks cache slot 0, not this fragment's slot. With it empty, progress is completed and
		// the empty view is shown if the adapter has no rows; otherwise the listener is told about
		// the deletion and the list either shows the empty view or scrolls back to the saved
		// offset.
		if (FileBoxCache.countFileBoxes(0) < 1) {
			if (progressListener != null) {
				progressListener.onComplete();
			}

			if (fileAdapter.getCount() == 0) {
				setEmptyState(true);
			}
		} else {
			listener.onDeleted(mode);
			if (fileAdapter.getCount() == 0) {
				setEmptyState(true);
			} else {
				listView.scrollTo(0, scrollY);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}

		// Request 200 returns either ids of deleted files, each removed from the cache before
		// reloading, or a flag asking for a reload.
		if (requestCode == 200) {
			if (data.hasExtra("extra.delete.images")) {
				long[] ids = data.getLongArrayExtra("extra.delete.images");

				for (long id : ids) {
					FileBoxCache.removeFileBox((int) id);
				}
				reloadFiles("jpg");
			} else if (data.hasExtra("extra.need.update")) {
				boolean needReLoad = data.getBooleanExtra("extra.need.update", false);

				if (needReLoad) {
					reloadFiles("jpg");
				}
			}
		} else {
			// Any other request code is a send result whose "key" extra picks the target: a social
			// post, one or more contacts, or a single room.
			String sendType = data.getStringExtra("key");
			TransferItem tictocData = null;

			if (!TextUtils.isEmpty(sendType)) {
				if (sendType.equals("moim")) {
					// The returned intent is retargeted to the post editor, and the shared static
					// list is reset so that it holds only the current file data when the editor
					// starts.
					data.setClass(getActivity(), SocialPostActivity.class);
					data.putExtra("content", "");

					if (null == DataContainer.fileDataList) {
						DataContainer.fileDataList = new LinkedList<TransferItem>();
					} else {
						DataContainer.fileDataList.clear();
					}

					tictocData = adapter.getFileData();

					DataContainer.fileDataList.add(tictocData);
					startActivity(data);
				} else if (sendType.equals("friend")) {

					// 하나를 선택한 경우 일대일채팅과 동일케이스임
					boolean broadcastMessage = data.getBooleanExtra("broadcastMessage", false);
					Serializable extraObject = data.getExtras().getSerializable("usnList");

					if (extraObject != null) {
						ArrayList<String> usnList = (ArrayList<String>) extraObject;

						List<DataContact> contacts = new LinkedList<DataContact>();

						for (String usn : usnList) {
							contacts.add(DataContainer.getContact(usn));
						}

						// A chat room opens when the result is not a broadcast, or when exactly
						// one contact was chosen; otherwise nothing happens.
						if (!broadcastMessage || contacts.size() == 1) {
							if (null == DataContainer.fileDataList) {
								DataContainer.fileDataList = new LinkedList<TransferItem>();
							} else {
								DataContainer.fileDataList.clear();
							}

							tictocData = adapter.getFileData();

							DataContainer.fileDataList.add(tictocData);

							// The adapter's file data is cleared only after it has been copied
							// into the shared list.
							adapter.clearFileData();
							Intent i = ChatRoomIntents.createChatRoomIntent(getActivity(), contacts);

							i.putExtra("content", "");
							startActivity(i);

							getActivity().finish();
						}
					}
				} else if (sendType.equals("room")) {
					Serializable extra = data.getSerializableExtra("roomList");

					if (extra != null) {
						List<DataRoom> roomList = (List<DataRoom>) extra;

						// Only a single chosen room leads to a chat room; for any other count
						// nothing happens.
						if (roomList.size() == 1) {
							String roomID = roomList.get(0).getRoomID();

							Intent i = new Intent(getActivity(), ChatRoomHugActivity.class);
							i.putExtra("content", "");
							i.putExtra("fromMessengerMain", true);
							i.putExtra("currentRoomID", roomID);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							if (null == DataContainer.fileDataList) {
								DataContainer.fileDataList = new LinkedList<TransferItem>();
							} else {
								DataContainer.fileDataList.clear();
							}

							tictocData = adapter.getFileData();

							DataContainer.fileDataList.add(tictocData);

							// The remaining message count is reset only when the target room
							// differs from the room stored as the previous one.
							if (!roomID.equals(DataContainer.beforeRoomID)) {
								DataContainer.remainMessageCount = 0;
							}

							startActivity(i);


							getActivity().finish();
						}
					}
				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void bindView(int position, View view, ViewGroup parent) {
		// Lets a row view ask for the context menu: it records the row position the menu code
		// reads, then opens the menu.
		selectedPosition = position;
		listView.showContextMenu();
	}

	public void clearSelection() {
		// In view mode there is no selection to clear.
		if (loading) {
			return;
		}

		if (null != fileList) {
			for (DataFileBox data : fileList) {
				data.setChecked(false);
			}

			fileList.clear();
		}

		if (null != fileAdapter) {
			fileAdapter.notifyDataSetChanged();
		}

		if (null != activityListener) {
			activityListener.onSelectionCleared();
		}
	}

	@Override
	protected void onDownloadDone() {
		DebugLog.debug("jdoe.tictocbox.refresh", columnCount + ". notifyDataSetChanged");

		fileAdapter.notifyDataSetChanged();

		super.onDownloadDone();
	}

	/**
	 * Runs one page query off the UI thread and returns results to the given callback on the UI
	 * thread.
	 */
	class LoadFilesTask extends AsyncTask<Void, Void, LinkedList<DataFileBox>> {
		private ResultCallback loadCallback;
		File tempFile = null;
		private int loadMode;
		private int pageSize = 0;
		private long queryMessageId;

		// 1 loads items newer than the first cached one, 2 loads the next page of older ones
		public LoadFilesTask(ResultCallback callback, int loadMode) {
			this.loadCallback = callback;
			// Set here on the calling thread, before execute, so the guard in initData sees a load
			// in progress at once.
			fetching = true;

			final int size = FileBoxCache.countFileBoxes(itemCount);

			// Mode 1 queries from the send time of the first cached item. Mode 2 asks for 20 items
			// from the send time of the last cached item (for example, index 44 when 45 are
			// cached, or -1 when the cache is empty) and passes 0 to the server. With mode 1 and
			// an empty cache neither branch runs: loadMode and pageSize stay 0 and the shared
			// lastMessageId keeps its current value.
			if (loadMode == 1 && size > 0) {
				lastMessageId = FileBoxCache.getFileBox(itemCount, 0).getMessageSendedTime();
				this.loadMode = 1;
			} else if (loadMode == 2) {
				pageSize = 20;

				long mLastMessageId = -1;

				if (size > 0) {
					mLastMessageId = FileBoxCache.getFileBox(itemCount, size - 1).getMessageSendedTime();
				}

				lastMessageId = mLastMessageId;
				this.loadMode = 0;
			}

			// Copied into the task so the background query uses the value fixed at construction,
			// even if the shared lastMessageId changes afterwards.
			queryMessageId = lastMessageId;
		}

		@Override
		protected LinkedList<DataFileBox> doInBackground(Void... params) {
			LinkedList<DataFileBox> fileBoxes = loadFileBoxes(queryMessageId, loadMode, pageSize);

			for (DataFileBox mFileBox : fileBoxes) {
				// File existence is checked here, on the background thread, so the disk access
				// stays off the UI thread; items with no temp path are marked as not existing.
				if (null != mFileBox.getTempOriFilePath()) {
					tempFile = new File(mFileBox.getTempOriFilePath());

					if (tempFile.exists()) {
						mFileBox.setExist(true);
					} else {
						mFileBox.setExist(false);
					}
				} else {
					mFileBox.setExist(false);
				}
			}

			return fileBoxes;
		}

		@Override
		protected void onPostExecute(LinkedList<DataFileBox> fileBoxes) {
			super.onPostExecute(fileBoxes);

			if (null != loadCallback) {
				loadCallback.onResult(0, fileBoxes, null);
			}

			// The callback runs before this check. An empty or null result of an older-page load
			// marks the last page, so scrolling stops requesting older pages.
			if (loadMode != 1 && (null == fileBoxes || fileBoxes.isEmpty())) {
				lastPageReached = true;
			}

			// Cleared last, after the callback and the last-page check, so a new load can only
			// start once this result has been handled.
			fetching = false;
		}
	}

	@Override
	public void onDestroyView() {
		try {
			FragmentActivity activity = getActivity();

			if (null != activity) {
				// unregisterReceiver throws IllegalArgumentException if the receiver is not
				// registered; that exception is caught and logged.
				activity.unregisterReceiver(receiver);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroyView();
	}

	public LinkedList<DataFileBox> loadFileBoxes(long lastMessageId, int loadMode, int pageSize) {
		LinkedList<DataFileBox> tempMessageList = new LinkedList<DataFileBox>();
		LinkedList<DataFileBox> loadMessageList;

		// The document tab at position 3 queries type "D" and keeps only cached items whose
		// extension maps to a document category. Extensions are upper-cased to match enum constant
		// names; "3gp" becomes "3GP", which cannot be an enum constant name, so it is mapped to
		// GP3, and any other unknown extension maps to ETC.
		if (fileTypeCode.equals("F") && columnCount == 3) {
			loadMessageList = SessionManager.getConnection().getFileBoxes(TictocBoxActivity.getQueryFilter(),
					lastMessageId, pageSize, "D", loadMode);

			for (DataFileBox fBox : loadMessageList) {
				final DataFileBox cachedFBox = FileBoxCache.getCachedFileBox(fBox, getFragmentIndex());

				if (null != cachedFBox) {
					final String ext = cachedFBox.getExt();
					if (!TextUtils.isEmpty(ext)) {
						ExtendCategory category;

						try {
							category = Enum.valueOf(ExtendCategory.class, ext.toUpperCase(Locale.ENGLISH));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							if (!TextUtils.isEmpty(ext) && ext.toUpperCase(Locale.ENGLISH).equals("3GP")) {
								category = ExtendCategory.GP3;
							} else {
								category = ExtendCategory.ETC;
							}
						}

						if (category.isDoc()) {
							tempMessageList.add(cachedFBox);
						}
					}
				}
			}
		} else if (fileTypeCode.equals("A")) {
			loadMessageList = SessionManager.getConnection().getFileBoxes(TictocBoxActivity.getQueryFilter(),
					lastMessageId, pageSize, fileTypeCode, loadMode);

			for (DataFileBox fBox : loadMessageList) {
				final DataFileBox cachedFBox = FileBoxCache.getCachedFileBox(fBox, getFragmentIndex());

				if (null != cachedFBox) {
					final String ext = cachedFBox.getExt();

					// Audio keeps items whose content type is "A" or whose extension is mp3 or wav
					// without an enum lookup; other items are kept only if their extension maps to
					// an audio category.
					if (cachedFBox.getContentType().equals("A") || "mp3".equals(ext) || "wav".equals(ext)) {
						tempMessageList.add(cachedFBox);
					} else {
						if (!TextUtils.isEmpty(ext)) {
							ExtendCategory category;

							try {
								category = Enum.valueOf(ExtendCategory.class, ext.toUpperCase());
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								category = ExtendCategory.ETC;
							}

							if (category.isAudio()) {
								tempMessageList.add(cachedFBox);
							}
						}
					}
				}
			}
		} else {
			loadMessageList = SessionManager.getConnection().getFileBoxes(TictocBoxActivity.getQueryFilter(),
					lastMessageId, pageSize, fileTypeCode, loadMode);

			for (DataFileBox fBox : loadMessageList) {
				// Items for which the cache lookup returns null are dropped in every branch.
				final DataFileBox cachedFBox = FileBoxCache.getCachedFileBox(fBox, getFragmentIndex());

				if (null != cachedFBox) {
					tempMessageList.add(cachedFBox);
				}
			}
			// Only this branch sorts, by DataFileBox's natural ordering; the filtered document and
			// audio lists keep the server's order.
			Collections.sort(tempMessageList);
		}

		// The raw server list is emptied after filtering; only the filtered list is returned.
		loadMessageList.clear();

		return tempMessageList;
	}

	//OnItemLongClickListener
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v, int pos, long id) {
		selectedPosition = pos;
		listView.showContextMenu();
		// Returning true consumes the long press, so the item click handler does not also run.
		return true;
	}

	private static final Comparator<DataFileBox> fileComparator = new MessageTimeComparator();

	@Override
	public void onDeleted(String mode) {
		// Deletions reported by FileBoxActions refresh the list through the same path as deletions
		// returned to onActivityResult.
		reloadFiles(mode);
	}

	public class TictocBoxReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("kr.co.rensafen.tictocbox.received")) {
				DebugLog.info("jdoe.tictocbox.boradcast", "put");
				// Each matching broadcast starts a load of items newer than the first cached one,
				// reported to receiveCallback.
				new LoadFilesTask(receiveCallback, 1).execute();
			}
		}
	}
}
