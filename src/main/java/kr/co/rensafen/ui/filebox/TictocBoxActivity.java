package kr.co.rensafen.ui.filebox;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.tabslide.PagerSlidingTabStrip;

/**
 * The file box: the files, photos, videos, documents and voice messages of every room, one tab
 * each (tab i keeps its list in FileBoxCache slot i). "mode" 1000 (More tab) only browses and
 * opens; 1001 (a chat room, request 209) picks up to 20 files and hands them back as
 * DataContainer.hugObjList.
 */
public class TictocBoxActivity extends TTBaseActionBarActivity implements ProgressListener,
		TictocBoxFragment.FragmentCallback {

	/** Receives the picks of the tabs; the second argument is 0 for a check and 1 for an uncheck. */
	public interface ActivityCallback {
		public void updateSelection(int tabPosition, int action, DataFileBox fileBox);

		public void updateSelectionView(View view, int action);

		public void onSelectionCleared();
	}

	/** Tab titles; tab 1 is the photo grid, the others are lists of the file type of their index. */
	private static final int[] tabTitles = { R.string.tictocbox_tab_all, R.string.tictocbox_tab_photo,
			R.string.tictocbox_tab_video, R.string.tictocbox_tab_file, R.string.tictocbox_tab_voice };

	Handler handler = new ActivityHandler(this);
	/** The tab in front; ActivityHandler hands download progress to it. */
	TictocBoxFragment fragment;
	/** The guide laid over the window, removed by HideAnimationClickListener; null once gone. */
	View hideView;

	private boolean viewMode;
	private final TictocBoxFragment[] fragments = new TictocBoxFragment[tabTitles.length];
	private final LinkedList<DataFileBox> selectedFiles = new LinkedList<DataFileBox>();
	private ViewPager viewPager;

	/**
	 * Lower bound, in server time (10 ms units), of the files still on the server: a file sent within
	 * the last DataFileBox.FILE_POSSIBLE_DOWNLOAD_COUNT days can be downloaded, older ones only
	 * when a local copy exists.
	 */
	public static long getQueryFilter() {
		return AppClock.getServerTime() - DataFileBox.FILE_POSSIBLE_DOWNLOAD_COUNT * 24L * 60 * 60 * 100;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tictocbox);
		viewMode = getIntent().getIntExtra("mode", 1000) != 1001;
		FileBoxCache.initLists(Arrays.asList(0, 1, 2, 3, 4));

		ActivityCallback selection = new SelectionCallback();
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = (i == 1) ? FrgTicTocBoxImage.newInstance(i, viewMode, selection, this, this)
					: FrgTictocBox.newInstance(i, viewMode, i, selection, this, this);
			fragments[i].setFragmentIndex(i);
		}
		fragment = fragments[0];

		viewPager = (ViewPager) findViewById(R.id.pager_tictocbox);
		viewPager.setAdapter(new TabAdapter());
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_tictocbox);
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				fragment = fragments[position];
			}
		});
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.tictocbox);
	}

	@Override
	public void onPostsUpdated(String contactId) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!viewMode) {
			getMenuInflater().inflate(R.menu.menu_tictocbox, menu);
			menuItem = menu.findItem(R.id.menu_send);
			setSendEnabled(!selectedFiles.isEmpty());
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_send:
			// On mobile data the charge notice comes first, until it is turned off there.
			if (CommonUtils.isMobileNetwork()
					&& PrefManager.getInstance().getBoolean2(this, "pref.charge.network.show", true)) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage(getString(R.string.tictocbox_alert_datanetwork2));
				dialog.setPositiveButton(getString(R.string.do_not_show_again), new ChargeNoticeClickListener(this, dialog));
				dialog.setNegativeButton(getString(R.string._confirm), new FileBoxDismissListener(this, dialog));
				dialog.show();
			} else {
				publishSelection();
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setSendEnabled(boolean enabled) {
		setMenuEnabled(enabled);
	}

	/** Hands the picked files to the chat room (request 209) as file box messages for the current room. */
	void publishSelection() {
		List<HugAction> actions = new ArrayList<HugAction>();
		for (DataFileBox box : selectedFiles) {
			actions.add(new HugAction.FileBoxHugAction(box, DataContainer.currentRoomID));
		}
		DataContainer.hugObjList = actions;
		setResult(RESULT_OK);
	}

	/** Redraws every tab from FileBoxCache after a change in one of them. */
	void reloadFiles() {
		for (TictocBoxFragment f : fragments) {
			if (f.isAdded()) {
				f.onDownloadDone();
			}
		}
	}

	@Override
	public void onDeleted(String type) {
		handler.post(new DelayedReloadRunnable(this));
	}

	@Override
	public void onProgress(int progress) {
		Message message = handler.obtainMessage(101);
		message.arg1 = progress;
		handler.sendMessage(message);
	}

	@Override
	public void onComplete() {
		handler.post(new DelayedReloadRunnable(this));
	}

	private class SelectionCallback implements ActivityCallback {
		@Override
		public void updateSelection(int tabPosition, int action, DataFileBox fileBox) {
			if (action == 0) {
				if (!selectedFiles.contains(fileBox)) {
					selectedFiles.add(fileBox);
				}
			} else {
				selectedFiles.remove(fileBox);
			}
			setSendEnabled(!selectedFiles.isEmpty());
		}

		@Override
		public void updateSelectionView(View view, int action) {
			// The tabs mark the picked row or cell themselves; the count lives in selectedFiles.
		}

		@Override
		public void onSelectionCleared() {
			selectedFiles.clear();
			setSendEnabled(false);
		}
	}

	private class TabAdapter extends FragmentPagerAdapter {
		TabAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(tabTitles[position]);
		}
	}
}
