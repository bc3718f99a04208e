/*
 * Searches videos for a query and lists the results, with a footer that shows loading, no results
 * or failure. loadFeed clears the entries, shows the loading footer and starts a
 * SearchFeedRunnable thread. That thread posts a ResultDeliverRunnable to the list view, which
 * calls SearchResultHandler.sendResult. handleMessage then replaces the entries and refreshes the
 * list and footer. SearchResultAdapter draws each entry through an EntryViewHolder and gives each
 * row an EntryClickListener that opens the entry in the activity.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.c.imageloader.DownloadDrawable;

import java.text.DecimalFormat;
import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.widget.ViewHolderBase;
import kr.co.rensafen.hug.youtube.YouTubeEntry;

public class YoutubeSearchFragment extends Fragment {
	/**
	 * Package-visible so the fetch thread can post through listView and deliver through handler.
	 */
	ListView listView;
	SearchResultAdapter adapter;
	SearchResultHandler handler;
	
	/**
	 * Read by the fetch thread when it starts, so it must hold the new query before loadFeed runs.
	 */
	String query = null;

	/**
	 * Holds the rows that the adapter draws. It is changed by loadFeed and by the handler, which
	 * is created in onCreateView and so runs its messages on that thread.
	 */
	private LinkedList<YouTubeEntry> entries = new LinkedList<YouTubeEntry>();

	private View footerLayout;
	private ProgressBar footerProgress;
	private TextView footerText;
	
	public YoutubeSearchFragment() {
	}

	public YoutubeSearchFragment(String query) {
		this.query = query;
		Bundle args = new Bundle();
		args.putString("query", query);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The query comes from the arguments, which a fragment that the system recreates keeps.
		View view = inflater.inflate(R.layout.hug_youtube_search_fragment, container, false);
		query = getArguments().getString("query");

		listView = (ListView) view.findViewById(R.id.youtube_search_listview);
		footerLayout   = view.findViewById(R.id.layout_explain);
		footerProgress = (ProgressBar) footerLayout.findViewById(R.id.youtube_footer_progress);
		footerText     = (TextView) footerLayout.findViewById(R.id.youtube_footer_text);

		adapter = new SearchResultAdapter(getActivity());
		listView.setAdapter(adapter);

		handler = new SearchResultHandler();

		// When entries already hold rows for this fragment instance, the view is rebuilt from them
		// without fetching again.
		if(entries.size() != 0) {
			refreshList();
		} else {
			loadFeed();
		}
		return view;
	}

	private void showLoading() {
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.youtube_status_loading_more);
		footerText.setVisibility(View.VISIBLE);

		footerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A size of zero or less shows a grey footer naming the query. Any positive size hides the
	 * footer.
	 */
	private void updateFooter(int nSize) {
		if( nSize <= 0 ) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(getResources().getString(R.string.no_results_found_for_, query));
			footerText.setTextColor(0xFF7D7F80);
			footerText.setVisibility(View.VISIBLE);

			footerLayout.setVisibility(View.VISIBLE);
		} else {
			footerLayout.setVisibility(View.GONE);
		}
	}

	private void showLoadFailed() {
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.music_status_load_failed);
		footerText.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
	}

	private void loadFeed() {
		entries.clear();

		showLoading();

		// The thread gets a name so it can be spotted in thread dumps.
		new Thread(new SearchFeedRunnable(this), "getFeedInYoutubeSearch").start();
	}

	/**
	 * Sets the new query before loading, because the fetch thread reads the field, not a
	 * parameter. The fragment's arguments keep it for a fragment that the system recreates.
	 */
	public void search(String query) {
		this.query = query;
		getArguments().putString("query", query);
		loadFeed();
	}

	/**
	 * Works out the footer state from the current entry count, then redraws the rows.
	 */
	private void refreshList() {
		listView.removeFooterView(footerLayout);
		updateFooter(entries.size());
		adapter.notifyDataSetChanged();
	}

	class SearchResultHandler extends Handler {
		static final int RESULT_OK 		= 1;
		static final int RESULT_FAILED  = 2;

		private SearchResultHandler() {
		}

		/**
		 * Only status 200 counts as success. For example, 404 becomes RESULT_FAILED. The raw
		 * status still travels in arg1 either way.
		 */
		public void sendResult(int nStatus, LinkedList<YouTubeEntry> searchedList) {
			Message msg = Message.obtain();
			if( nStatus != 200 ) {
				msg.what = RESULT_FAILED;
			} else {
				msg.what = RESULT_OK;
			}
			msg.obj = searchedList;
			msg.arg1 = nStatus;
			sendMessage(msg);
		}
		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ) {
			case RESULT_OK:
				handleResult(msg);
				break;
			case RESULT_FAILED:
				handleFailure();
				break;
			default:
				break;
			}
		}
		private void handleResult(Message msg) {
			LinkedList<YouTubeEntry> searchedList = (LinkedList<YouTubeEntry>)msg.obj;
			// Replaces the whole list instead of appending, so each search shows only its own
			// results.
			entries.clear();
			entries.addAll(searchedList);
			refreshList();
		}
		private void handleFailure() {
			// Clearing first makes refreshList show the empty footer. showLoadFailed then
			// overwrites its text, so it has to come last.
			entries.clear();
			refreshList();
			showLoadFailed();
		}
	}

	class SearchResultAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SearchResultAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		// Outer fragment, used by the item click listener
		YoutubeSearchFragment getFragment() {
			return YoutubeSearchFragment.this;
		}

		@Override
		public int getCount() {
			// Returns zero instead of failing if the entry list is null.
			return entries != null ? entries.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row ID is just the position, so it is not stable across searches.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			YouTubeEntry e = entries.get(position);

			EntryViewHolder h = null;

			// A new row gets a holder stored in its tag. A recycled row reuses the holder from its
			// tag and is rebound below.
			if (convertView == null) {
				h = new EntryViewHolder();
				convertView = h.createView(inflater, parent);
				convertView.setTag(h);

				h.setClickListener(null);
			} else {
				h = (EntryViewHolder) convertView.getTag();
			}

			h.bindEntry(e);
			convertView.setBackgroundResource(R.drawable.selector_ffffff);

			// A new listener is set on every bind because a recycled row may now show a different
			// entry.
			convertView.setOnClickListener(new EntryClickListener(this, e));
			return convertView;
		}

		class EntryViewHolder extends ViewHolderBase<YouTubeEntry> {

			private LinearLayout contentLayout;
			private ImageView    thumbView;
			private TextView     titleView;
			private TextView     authorView;
			private TextView     viewCountView;
			private TextView     durationView;
			private FrameLayout  moreLayout;

			int layoutRes = R.layout.hug_youtube_main_child;

			public View createView(LayoutInflater inflater, ViewGroup parent) {
				View v = inflater.inflate(layoutRes, parent, false);
				bindViews(v);
				return v;
			}

			public void bindViews(View view) {
				contentLayout = (LinearLayout) view.findViewById(R.id.youtube_content);
				thumbView     = (ImageView)    view.findViewById(R.id.youtube_thumb_img);
				titleView     = (TextView)     view.findViewById(R.id.youtube_title);
				authorView    = (TextView)     view.findViewById(R.id.youtube_auth);
				viewCountView = (TextView)     view.findViewById(R.id.youtube_viewcount);

				moreLayout = (FrameLayout) view.findViewById(R.id.youtube_list_more);

				durationView = (TextView) view.findViewById(R.id.youtube_running_time);
			}

			public void bindEntry(YouTubeEntry entry) {
				contentLayout.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.GONE);
				// Before Ice Cream Sandwich the thumbnail is loaded straight into the view. From
				// then on, a wrapped drawable is built and set.
				boolean thumbDirect = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
				//thumb img
				String url = entry.getMqThumbnail();
				if (!TextUtils.isEmpty(url)) {
					if (thumbDirect) {
						DownloadDrawable.loadInto(thumbView, null, url, true, 320);
					} else {
						Drawable d=null;
						d = DownloadDrawable.wrapDrawable(null, url, 150, true, 320);
						thumbView.setImageDrawable(d);
					}

				} else {
					// With no medium thumbnail URL the image is cleared, so a recycled row doesn't
					// keep the previous entry's picture.
					thumbView.setImageDrawable(null);
				}

				titleView.setText(entry.getTitle());
				authorView.setText(entry.getAuthor());
				viewCountView.setText(String.format(getString(R.string.youtube_view_count), new DecimalFormat("#,###").format(entry.getViewCount())));
				durationView.setText(entry.getDurationStr());
			}

			public void setClickListener(View.OnClickListener l) {

			}

			@Override
			public void clearViews() {
				super.clearViews();
			}

		}
	}


	/**
	 * Returns the query last set by a constructor, onCreateView or search.
	 */
	public String getQuery() {
		return query;
	}
}
