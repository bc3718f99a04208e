/*
 * Shows image file-box entries in a themed grid and fills it from background pages that
 * LoadFileBoxTask fetches through the SessionManager connection with type "I"; FileBoxCache counts
 * decide the empty state and the paging cursor. When the loading flag is set, a tap opens an entry
 * and the context menu sends open, save, delete, send and share requests to FileBoxActions.
 * Otherwise taps toggle entries in fileList, up to 20 and under a size cap. A receiver registered
 * in onCreateView and unregistered in onDestroyView starts a newer-items load, and picker results
 * either refresh the grid after deletions or pass the current file on through
 * DataContainer.fileDataList.
 */
package kr.co.rensafen.ui.filebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.ChatRoomIntents;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.editor.SocialPostActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataRoom;

public class FrgTicTocBoxImage extends TictocBoxFragment implements FileBoxActions.FileBoxCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Static, so every instance shares these; setupGrid overwrites them by screen size and
	 * onConfigurationChanged reads whatever was last set.
	 */
	private static int portraitColumnCount;
	private static int landscapeColumnCount;
	static {
		FrgTicTocBoxImage.portraitColumnCount = 3;
		FrgTicTocBoxImage.landscapeColumnCount = 5;
	}

	private GridView gridView;
	FileBoxAdapter gridAdapter;
	private TictocBoxReceiveBroadCast receiver;

	/**
	 * Holds the adapter position minus the header count after a tap or menu choice, but the raw
	 * position after a long press.
	 */
	private int selectedPosition;
	private Handler handler;
	ResultCallback pageListener;
	private ResultCallback refreshListener;
	private ResultCallback initialLoadListener;

	/**
	 * Handler and callbacks are built here so they exist before initState passes the handler to
	 * FileBoxActions and before bindViews hands a callback to the first load.
	 */
	public FrgTicTocBoxImage() {
		this.handler = new ImageUiHandler(this);
		this.refreshListener = new ImageFirstLoadListener(this);
		this.pageListener = new ImageLoadMoreListener(this);
		this.initialLoadListener = new ImageRefreshListener(this);
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
	    super.setMenuVisibility(menuVisible);
	}

	/**
	 * idx and mode travel in the argument bundle and initState reads them back; the three
	 * callbacks are set directly on the new instance.
	 */
	public static FrgTicTocBoxImage newInstance(final int idx, final boolean mode, final TictocBoxActivity.ActivityCallback activityCallback, final ProgressListener progressListener,
			final FragmentCallback fragmentCallback) {
		FrgTicTocBoxImage f = new FrgTicTocBoxImage();
		f.setActivityCallback(activityCallback);
		f.setProgressListener(progressListener);
		f.setListener(fragmentCallback);
		Bundle b = new Bundle();
		b.putInt("extra.tabpos", idx);
		b.putBoolean("extra.mode.view", mode);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setProgressBarListener(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflating through this wrapped context gives the layout TicTocMainTheme, and setupGrid
		// passes the same context to the grid adapter.
		this.themeContext = new ContextThemeWrapper(this.getActivity(), R.style.TicTocMainTheme_Activity);

		this.view = inflater.cloneInContext(this.themeContext).inflate(R.layout.fragment_tictocbox_image, null);
		// Must run before registerReceiver, because initState is what creates both the receiver
		// and the intent filter.
		this.initComponents();
		final FragmentActivity act = this.getActivity();
		if (act != null) {
			act.registerReceiver(this.receiver, this.intentFilter);
		}
		return this.view;
	}

	@Override
	public void onResume() {
		super.cancelled = false;
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initComponents() {
		// initState has to come first: it creates the actions adapter and fileList, and bindViews
		// may start a load straight away.
		this.initState();
		this.bindViews();
	}

	private void initState() {
		super.adapter = new FileBoxActions(this.getActivity(), this.handler, this);
		super.adapter.setDataSource(super.progressDialog);
		this.receiver = new TictocBoxReceiveBroadCast();
		super.intentFilter = new IntentFilter("kr.co.rensafen.tictocbox.received");
		final Bundle args = this.getArguments();
		if (args != null) {
			// The tab index is kept in columnCount and the view-mode flag in loading; a missing
			// key gives 0 or false.
			super.columnCount = args.getInt("extra.tabpos", 0);
			super.loading = args.getBoolean("extra.mode.view", false);
		}
		// A fresh empty selection on each view creation, so checked entries do not carry over to a
		// rebuilt view.
		super.fileList = new LinkedList<DataFileBox>();
		super.lastPageReached = false;
	}

	private LinkedList<DataFileBox> loadFileBoxes(final long time, final int limit, final int direction) {
		// time is the message-send-time cursor, limit is the page size and direction is the task's
		// load mode; the query filter comes from the activity.
		return SessionManager.getConnection().getFileBoxes(TictocBoxActivity.getQueryFilter(), time, limit, "I", direction);
	}

	private void bindViews() {
		this.gridView = (GridView) this.view.findViewById(R.id.grid_tictocbox);
		super.headerLayout = (LinearLayout) this.view.findViewById(R.id.ly_no_item);
		// fetching stays true from a task's constructor until deliverFileBoxes, so a load already
		// running is not duplicated; direction 2 always takes the older-page branch of
		// LoadFileBoxTask.
		if (!super.fetching) {
			new LoadFileBoxTask(this.initialLoadListener, 2).execute();
		}
	}

	final void setupGrid() {
		// When CommonUtils.isSmallScreen is true the counts are 3 portrait and 5 landscape, otherwise 5 and 8.
		if (CommonUtils.isSmallScreen(this.getActivity())) {
			FrgTicTocBoxImage.portraitColumnCount = 3;
			FrgTicTocBoxImage.landscapeColumnCount = 5;
		} else {
			FrgTicTocBoxImage.portraitColumnCount = 5;
			FrgTicTocBoxImage.landscapeColumnCount = 8;
		}
		// Header count tracks the column count, so the position arithmetic in the click handlers
		// subtracts one header cell per column.
		this.gridAdapter = new FileBoxAdapter(super.themeContext, super.itemCount, super.loading, super.progressListener);
		if (CommonUtils.isLandscape()) {
			this.gridView.setNumColumns(FrgTicTocBoxImage.landscapeColumnCount);
			this.gridAdapter.setHeaderCount(FrgTicTocBoxImage.landscapeColumnCount);
		} else {
			this.gridView.setNumColumns(FrgTicTocBoxImage.portraitColumnCount);
			this.gridAdapter.setHeaderCount(FrgTicTocBoxImage.portraitColumnCount);
		}
		this.gridView.setAdapter(this.gridAdapter);
		this.gridView.setOnItemClickListener(this);
		this.gridView.setOnItemLongClickListener(this);
		this.registerForContextMenu(this.gridView);
		this.gridView.setOnScrollListener(new ImageScrollListener(this));
		// Empty state depends only on the cached count for this fragment's itemCount, not on what
		// the adapter shows.
		if (FileBoxCache.countFileBoxes(super.itemCount) < 1) {
			setEmptyState(true);
		} else {
			setEmptyState(false);
		}
	}

	/**
	 * INVISIBLE rather than GONE, so both views keep their layout space while toggling.
	 */
	private void setEmptyState(boolean isEmpty) {
		if (isEmpty) {
			gridView.setVisibility(View.INVISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes can arrive before onCreateView has bound the grid; they are
		// ignored then.
		if (this.gridView == null) {
			return;
		}
		// 1 and 2 are Configuration's portrait and landscape values; any other orientation leaves
		// the columns as they are.
		switch (newConfig.orientation) {
		case 1:
			this.gridView.setNumColumns(FrgTicTocBoxImage.portraitColumnCount);
			this.gridAdapter.setHeaderCount(FrgTicTocBoxImage.portraitColumnCount);
			break;
		case 2:
			this.gridView.setNumColumns(FrgTicTocBoxImage.landscapeColumnCount);
			this.gridAdapter.setHeaderCount(FrgTicTocBoxImage.landscapeColumnCount);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		// Outside view mode no items are added, so selection mode gets no context menu.
		if (super.loading) {
			menu.setHeaderTitle(this.getString(R.string.tictocbox_file_manage));
			final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			final int position = info.position;
			final DataFileBox item = this.gridAdapter.getFileBox(position);
			menu.add(1, 0, 0, this.getString(R.string.tictocbox_open));
			menu.add(1, 1, 0, this.getString(R.string.tictocbox_save));
			menu.add(1, 2, 0, this.getString(R.string.tictocbox_delete));
			menu.add(1, 3, 0, this.getString(R.string.tictocbox_send));
			// The share entry (id 4) appears only when the load task found the entry's temporary
			// original file on disk.
			if (item.exist()) {
				menu.add(1, 4, 0, this.getString(R.string.tictocbox_share));
			}
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Group 1 marks items added by onCreateContextMenu; returning false lets other fragments
		// handle their own menus.
		if (item.getGroupId() != 1) {
			return false;
		}
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int position = info.position;
		// For example, in landscape with 5 header cells, adapter position 12 gives
		// selectedPosition 7, while getFileBox still takes the raw position.
		this.selectedPosition = position - this.gridAdapter.getHeaderCount();
		final DataFileBox fileBox = this.gridAdapter.getFileBox(position);
		switch (item.getItemId()) {
		case 0: {
			super.adapter.openFileBox(fileBox, this.selectedPosition, true);
			break;
		}
		case 1: {
			super.adapter.saveFileBox(fileBox, this.selectedPosition, false);
			break;
		}
		case 2: {
			super.adapter.confirmDelete(fileBox);
			break;
		}
		case 3: {
			super.adapter.shareWithContact(fileBox);
			break;
		}
		case 4: {
			super.adapter.shareFileBox(fileBox);
			break;
		}
		}
		return true;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final DataFileBox fileBox = this.gridAdapter.getFileBox(position);
		// Positions with no entry return null and are ignored before any selection state changes.
		if (fileBox == null) {
			return;
		}
		this.selectedPosition = position - this.gridAdapter.getHeaderCount();
		if (super.loading) {
			super.adapter.openFileBox(fileBox, this.selectedPosition, true);
		} else if (!super.fileList.contains(fileBox)) {
			// 125829120 bytes is 120 × 1024 × 1024; the size check runs before the count check, so
			// an oversized file shows the size warning even when 20 are already chosen.
			if (fileBox.getSize() > 125829120) {
				MessageDispatcher.showToast(this.getActivity().getString(R.string.send_file_failed_reason_size_limit), 0);
			} else if (super.fileList.size() >= 20) {
				MessageDispatcher.showToast(this.getActivity().getString(R.string.hug_photo_limit_warning), 0);
			} else {
				view.findViewById(R.id.img_thumb_board).setSelected(true);
				// Action code 0 reports an addition here and 1 a removal in the deselect branch;
				// both use the tab index kept in columnCount.
				super.activityListener.updateSelection(super.columnCount, 0, fileBox);
				super.activityListener.updateSelectionView(view, 0);
				((ImageView) view.findViewById(R.id.img_thumb_check)).setVisibility(View.VISIBLE);
				fileBox.setChecked(true);
				super.fileList.add(fileBox);
			}
		} else {
			view.findViewById(R.id.img_thumb_board).setSelected(false);
			super.activityListener.updateSelection(super.columnCount, 1, fileBox);
			super.activityListener.updateSelectionView(view, 0);
			((ImageView) view.findViewById(R.id.img_thumb_check)).setVisibility(View.INVISIBLE);
			fileBox.setChecked(false);
			super.fileList.remove(fileBox);
		}
	}

	/**
	 * In view mode nothing is selectable, so it returns early; items are unchecked before fileList
	 * is cleared because the loop walks that same list.
	 */
	public void clearSelection() {
		if (super.loading) {
			return;
		}
		for (final DataFileBox fileBox : super.fileList) {
			fileBox.setChecked(false);
		}
		this.gridAdapter.notifyDataSetChanged();
		super.fileList.clear();
		super.activityListener.onSelectionCleared();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
		if (result == null) {
			return;
		}
		switch (requestCode) {
		// A deletion list and an update flag both refresh the grid; break leaves only the switch,
		// so the tag handling below still runs.
		case 200:
			if (result.hasExtra("extra.delete.images")) {
				final long[] images = result.getLongArrayExtra("extra.delete.images");
				for (final long tact : images) {
					FileBoxCache.removeFileBox((int) tact);
				}
				this.updateList("jpg");
				break;
			}
			if (result.hasExtra("extra.need.update") && result.getBooleanExtra("extra.need.update", false)) {
				this.updateList("jpg");
				break;
			}
			break;
		}
		final String tag = result.getStringExtra("key");
		if (!TextUtils.isEmpty(tag)) {
			if (tag.equals("moim")) {
				result.setClass(this.getActivity(), SocialPostActivity.class);
				result.putExtra("content", "");
				// The shared list is created on first use and otherwise cleared, so the next
				// screen sees exactly one file: the adapter's current file data.
				if (DataContainer.fileDataList == null) {
					DataContainer.fileDataList = new LinkedList<>();
				} else {
					DataContainer.fileDataList.clear();
				}
				DataContainer.fileDataList.add(super.adapter.getFileData());
				this.startActivity(result);
			} else if (tag.equals("friend")) {
				final boolean isNew = result.getBooleanExtra("broadcastMessage", false);
				final Serializable usnExtra = result.getExtras().getSerializable("usnList");
				if (usnExtra != null) {
					final List<DataContact> contactList = new LinkedList<DataContact>();
					final ArrayList<String> usnList = (ArrayList<String>) usnExtra;
					for (final String usn : usnList) {
						final DataContact contact = DataContainer.getContact(usn);
						contactList.add(contact);
					}
					// A broadcast result with several contacts is dropped; for example isNew true
					// with 3 contacts opens nothing, while 1 contact or isNew false opens the
					// chat.
					if (!isNew || contactList.size() == 1) {
						if (DataContainer.fileDataList == null) {
							DataContainer.fileDataList = new LinkedList<>();
						} else {
							DataContainer.fileDataList.clear();
						}
						DataContainer.fileDataList.add(super.adapter.getFileData());
						final Intent i = ChatRoomIntents.createChatRoomIntent(this.getActivity(), contactList);
						i.putExtra("content", "");
						this.startActivity(i);
						this.getActivity().finish();
					}
				}
			} else if (tag.equals("room")) {
				final Serializable roomExtra = result.getSerializableExtra("roomList");
				if (roomExtra != null) {
					final List<DataRoom> roomList = (List<DataRoom>) roomExtra;
					// Only a single chosen room forwards the file; a list of two or more does
					// nothing.
					if (roomList.size() == 1) {
						final String roomID = roomList.get(0).getRoomID();
						final Intent i = new Intent(this.getActivity(), ChatRoomHugActivity.class);
						i.putExtra("content", "");
						i.putExtra("fromMessengerMain", true);
						i.putExtra("currentRoomID", roomID);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (DataContainer.fileDataList == null) {
							DataContainer.fileDataList = new LinkedList<>();
						} else {
							DataContainer.fileDataList.clear();
						}
						DataContainer.fileDataList.add(super.adapter.getFileData());
						// The pending message count is reset only when the target room differs
						// from the one recorded before.
						if (!roomID.equals(DataContainer.beforeRoomID)) {
							DataContainer.remainMessageCount = 0;
						}
						this.startActivity(i);
						this.getActivity().finish();
					}
				}
			}
		}
		// The base handler runs for every non-null result, including request 200 after its
		// refresh.
		super.onActivityResult(requestCode, resultCode, result);
	}

	/**
	 * An empty cache slot 0 completes the progress listener; otherwise the listener hears of the
	 * deletion. In both cases the empty state is shown when slot 1 is empty, or else the grid
	 * scrolls back to scrollY.
	 */
	private void updateList(final String type) {
		this.gridAdapter.notifyDataSetChanged();
		final int cnt = FileBoxCache.countFileBoxes(0);
		if (cnt < 1) {
			if (super.progressListener != null) {
				super.progressListener.onComplete();
			}
			if (FileBoxCache.countFileBoxes(1) < 1) {
				setEmptyState(true);
			}
		} else {
			super.listener.onDeleted(type);
			if (FileBoxCache.countFileBoxes(1) < 1) {
				setEmptyState(true);
			} else {
				this.gridView.scrollTo(0, this.scrollY);
			}
		}
	}

	@Override
	protected void onDownloadDone() {
		// Logs the tab index kept in columnCount; the adapter may still be null if this fires
		// before setupGrid.
		DebugLog.debug("hatti.tictocbox.refresh", String.valueOf(super.columnCount) + ". notifyDataSetChanged");
		if (this.gridAdapter != null) {
			this.gridAdapter.notifyDataSetChanged();
		}
		super.onDownloadDone();
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		// Before the views are bound the hint is dropped entirely, and the base class is not told
		// either.
		if (this.gridView == null || super.headerLayout == null) {
			return;
		}
		if (isVisibleToUser) {
			if (FileBoxCache.countFileBoxes(super.itemCount) < 1) {
				setEmptyState(true);
			} else {
				setEmptyState(false);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Returning false leaves the event unconsumed so the registered context menu opens.
		this.selectedPosition = position;
		this.registerForContextMenu(this.gridView);
		return false;
	}

	@Override
	public void onDeleted(final String type) {
		this.updateList(type);
	}

	@Override
	public void onDestroyView() {
		try {
			final FragmentActivity act = this.getActivity();
			if (act != null) {
				act.unregisterReceiver(this.receiver);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		super.onDestroyView();
	}

	/**
	 * Direction 1 with cached items fetches newer entries (mode 1, page size 0) after the first
	 * cached send time. Anything else fetches a 20-item older page from the last cached send time,
	 * or from -1 when the cache is empty; with 30 cached items and direction 2, the cursor is item
	 * 29's time.
	 */
	class LoadFileBoxTask extends AsyncTask<Void, Void, List<DataFileBox>> {
		private ResultCallback listener;
		private int loadMode;
		private int pageSize;
		private long queryMessageId;

		public LoadFileBoxTask(final ResultCallback listener, final int direction) {
			this.pageSize = 0;
			this.listener = listener;
			// Set on the calling thread at construction, so bindViews and later triggers see a
			// load in flight before the background work starts.
			FrgTicTocBoxImage.this.fetching = true;
			final int cnt = FileBoxCache.countFileBoxes(FrgTicTocBoxImage.this.itemCount);
			if (direction == 1 && cnt > 0) {
				FrgTicTocBoxImage.this.lastMessageId = FileBoxCache
						.getFileBox(FrgTicTocBoxImage.this.itemCount, 0).getMessageSendedTime();
				this.loadMode = 1;
			} else {
				this.pageSize = 20;
				if (cnt > 0) {
					FrgTicTocBoxImage.this.lastMessageId = FileBoxCache.getFileBox(FrgTicTocBoxImage.this.itemCount,cnt - 1).getMessageSendedTime();
				} else {
					FrgTicTocBoxImage.this.lastMessageId = -1L;
				}
				this.loadMode = 0;
			}
			this.queryMessageId = FrgTicTocBoxImage.this.lastMessageId;
		}

		@Override
		protected List<DataFileBox> doInBackground(final Void... params) {
			List<DataFileBox> list = new LinkedList<DataFileBox>();
			list = FrgTicTocBoxImage.this.loadFileBoxes(this.queryMessageId, this.pageSize, this.loadMode);
			for (final DataFileBox fileBox : list) {
				// Existence is checked on the worker thread, keeping file-system calls off the UI
				// thread; a null path counts as not present.
				if (fileBox.getTempOriFilePath() != null) {
					final File fileToCheck = new File(fileBox.getTempOriFilePath());
					if (fileToCheck.exists()) {
						fileBox.setExist(true);
					} else {
						fileBox.setExist(false);
					}
				} else {
					fileBox.setExist(false);
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(final List<DataFileBox> result) {
			this.deliverFileBoxes(result);
		}

		protected void deliverFileBoxes(final List<DataFileBox> result) {
			if (this.listener != null) {
				// The listener receives the page before the flags change, so it still sees
				// fetching as true.
				this.listener.onResult(0, result, null);
			}
			// A null or empty page of older items marks the end, so no further page loads are
			// expected.
			if (this.loadMode != 1 && (result == null || result.isEmpty())) {
				FrgTicTocBoxImage.this.lastPageReached = true;
			}
			FrgTicTocBoxImage.this.fetching = false;
			super.onPostExecute(result);
		}
	}

	/**
	 * Reacts only to the action the fragment registered for; if the cache is empty, direction 1
	 * falls back to a 20-item older-page load.
	 */
	public class TictocBoxReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals("kr.co.rensafen.tictocbox.received")) {
				new LoadFileBoxTask(FrgTicTocBoxImage.this.refreshListener, 1).execute(new Void[0]);
			}
		}
	}
}
