/*
 * Shows three YouTube feeds (popular, music, sports) as groups of an expandable list. onCreateView
 * starts one worker thread per feed through FeedFetchTask. Results come back on the UI thread
 * through EntryLoadHandler, which waits for all three lists, builds the categories and calls
 * refreshAdapter. loadStatus keeps the first non-OK status and chooses between the list, an empty
 * message and a failure message. Each group shows three entries plus a more row until that row is
 * tapped, tracked by the show*More flags shared with ChildClickListener.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.c.imageloader.DownloadDrawable;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.widget.ViewHolderBase;
import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.hug.youtube.YouTubeFeed;

public class YoutubeMainFragment extends Fragment {

	/**
	 * Package-visible so FeedFetchTask can post results through it. It is null until the view is
	 * created.
	 */
	ExpandableListView listView;
	private View explainLayout;
	private ProgressBar footerProgress;
	private TextView footerText;
	
	/**
	 * Filled by buildCategories in the order popular, music, sports, so group indices 0, 1, 2
	 * match the feed types and the show*More flags.
	 */
	private ArrayList<YouTubeFeed> categories = new ArrayList<YouTubeFeed>(3);

	private YoutubeListAdapter adapter;
	/**
	 * Recreated in each onCreateView, and fetch threads read this field when they deliver.
	 */
	EntryLoadHandler loadHandler;
	
	/**
	 * True while a group is cut to three entries plus a more row. Only ChildClickListener changes
	 * these, and only to false.
	 */
	boolean showPopularMore = true;
	boolean showMusicMore = true;
	boolean showSportsMore = true;
	
	/**
	 * Set once all three feeds are built, so a recreated view refreshes from the kept categories
	 * instead of fetching again.
	 */
	private boolean dataLoaded = false;
	/**
	 * -1 means no result yet. Otherwise it holds the first result's value, or the first one that
	 * was not HttpURLConnection.HTTP_OK (200).
	 */
	private int loadStatus = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hug_youtube_main_fragment, container, false);
		listView = (ExpandableListView)view.findViewById(R.id.youtube_listview);
		// Removes the default expand arrow.
		listView.setGroupIndicator(null);
		explainLayout = view.findViewById(R.id.layout_explain);
		footerProgress = (ProgressBar)explainLayout.findViewById(R.id.youtube_footer_progress);
		footerText = (TextView)explainLayout.findViewById(R.id.youtube_footer_text);
		
		adapter = new YoutubeListAdapter(getActivity());
		explainLayout.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new GroupClickListener(this));
		
		loadHandler = new EntryLoadHandler();
		
		if(dataLoaded) {
			refreshAdapter();
		} else {
			loadAllFeeds();
		}
		
		return view;
	}
	
	private void showLoading() {
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.youtube_status_loading_more);
		footerText.setVisibility(View.VISIBLE);
		explainLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A total of zero or fewer entries across all groups shows the empty message in the footer
	 * area. Otherwise the footer is hidden and the list shown.
	 */
	private void showResultState(int count) {
		if(count <= 0) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(R.string.music_status_load_empty);
			footerText.setVisibility(View.VISIBLE);
			explainLayout.setVisibility(View.VISIBLE);
		} else {
			explainLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unless loadStatus is HTTP_OK, this shows the failure message and hides the list.
	 */
	private void showFailureState() {
		if(loadStatus != HttpURLConnection.HTTP_OK) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(R.string.music_status_load_failed);
			footerText.setVisibility(View.VISIBLE);
			explainLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			explainLayout.setVisibility(View.GONE);
		}
	}
	
	private void loadAllFeeds() {
		showLoading();
		
		// Clearing the handler's lists makes buildCategories wait for three new results, and
		// resetting loadStatus lets the first of them set it again.
		loadHandler.clearEntries();
		loadStatus = -1;
		
		//인기, 음악, 스포츠 feed를 각각 20개씩 요청
		fetchFeed(0, 20);
		fetchFeed(1, 20);
		fetchFeed(2, 20);
	}

	private void fetchFeed(int type, int count) {
		// Each feed gets its own thread, so results can arrive in any order. The thread name
		// carries the type.
		Thread t =  new Thread(new FeedFetchTask(this, type, count), "getFeedInYoutube_"+type);
		t.start();
	}
	
	private void refreshAdapter() {
		explainLayout.setVisibility(View.GONE);
		
		// Counts entries across all groups and skips null lists. For example, groups of 20, 20 and
		// 0 give 40, so the list is shown.
		int totalCount = 0;
		if(categories != null) {
			for(YouTubeFeed feed : categories) {
				if(feed.getEntries() != null) {
					totalCount = totalCount + feed.getEntries().size();
				}
			}
		}
		
		if(loadStatus == HttpURLConnection.HTTP_OK) {
			showResultState(totalCount);
		} else {
			showFailureState();
		}
		adapter.notifyDataSetChanged();
		
		// Every group is expanded after each refresh, and GroupClickListener keeps taps from
		// collapsing them.
		for(int i = 0; i< adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}
	/**
	 * Adapter over categories. Group rows show each feed's icon and title, and child rows show an
	 * entry or the more row.
	 */
	class YoutubeListAdapter extends BaseExpandableListAdapter {

		//ChildClickListener에서 Fragment 접근용
		final YoutubeMainFragment fragment = YoutubeMainFragment.this;

		private LayoutInflater inflater;
		
		public YoutubeListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// For the more row (child 3 of a cut group), this is the fourth entry. The click
			// listener gets it but expands the group instead while the flag is set.
			YouTubeEntry entry = categories.get(groupPosition).getEntries().get(childPosition);
			ChildViewHolder holder = null;
			// New rows get a holder stored as the view tag, and recycled rows reuse theirs.
			if(convertView == null) {
				holder = new ChildViewHolder();
				convertView = holder.createView(inflater, parent);
				convertView.setTag(holder);
				holder.setClickListener(null);
			} else {
				holder = (ChildViewHolder)convertView.getTag();
			}
			// Positions must be set before bind, because bind uses them to decide whether this is
			// the more row.
			holder.setPosition(groupPosition, childPosition);
			holder.bind((YouTubeEntry)entry);
			convertView.setBackgroundResource(R.drawable.selector_ffffff);
			// A fresh listener is set on every bind, so a recycled view acts on the entry now
			// shown in it.
			convertView.setOnClickListener(new ChildClickListener(this, childPosition, groupPosition, entry));
			return convertView;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			
			YouTubeFeed google = categories.get(groupPosition);
			// Inflates a new row each time instead of reusing convertView.
			View view = inflater.inflate(R.layout.hug_youtube_main_grouprow, parent, false);
			ImageView gImage = (ImageView)view.findViewById(R.id.youtube_type_img);
			TextView gText = (TextView)view.findViewById(R.id.youtube_type_text);
			
			// buildCategories stores a drawable resource id in the feed's total count and the
			// group title in its query. A value of -1 or lower leaves the image unset.
			int gImgRsrcId = google.getTotalCount();
			String gTitle = google.getQuery();
			if(gImgRsrcId > -1) gImage.setBackgroundResource(gImgRsrcId);
			if(gTitle != null) gText.setText(gTitle);
			
			return view;
		}

		@Override
		public int getGroupCount() {
			return categories.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// A cut group shows at most three entries plus the more row: 20 entries give 4, 2 give
			// 2, and 0 give 0. Open groups show all entries.
			int entrySize = categories.get(groupPosition).getEntries().size();
			//접혀있는 그룹은 3개 항목과 더보기 항목만 보여줌
			if(((groupPosition == 0) && showPopularMore) || ((groupPosition == 1) && showMusicMore) || (groupPosition == 2 && showSportsMore)) {
				entrySize = entrySize == 0 ? 0 : (entrySize > 3 ? 4 : entrySize);
			}
			return entrySize; 
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return categories.get(groupPosition); 
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return categories.get(groupPosition).getEntries().get(childPosition); 
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition; 
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which shift when the data changes.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Taps are handled by the click listener set on each child view, not by list
			// selection.
			return false;
		}

		
		/**
		 * Holds one child row's views and its group and child position, and switches the row
		 * between entry content and the more row.
		 */
		class ChildViewHolder extends ViewHolderBase<YouTubeEntry> {

			private int groupIndex;
            private int childIndex;
			
    		int layoutId = R.layout.hug_youtube_main_child;
    		private LinearLayout contentLayout;
    		private ImageView thumbView;
    		private TextView titleView;
    		private TextView authorView;
    		private TextView viewCountView;
    		private FrameLayout moreLayout;
    		private TextView durationView;
    		
    		public View createView(LayoutInflater inflater, ViewGroup parent) {
    			View view = inflater.inflate(layoutId, parent, false);
    			bindViews(view);
    			return view;
    		}
    		
    		public void bindViews(View view) {
    			contentLayout = (LinearLayout)view.findViewById(R.id.youtube_content);
    			thumbView = (ImageView)view.findViewById(R.id.youtube_thumb_img);
    			titleView = (TextView)view.findViewById(R.id.youtube_title);
    			authorView = (TextView)view.findViewById(R.id.youtube_auth);
    			viewCountView = (TextView)view.findViewById(R.id.youtube_viewcount);
    			moreLayout = (FrameLayout)view.findViewById(R.id.youtube_list_more);
    			durationView = (TextView)view.findViewById(R.id.youtube_running_time);
    		}
    		
			public void bind(YouTubeEntry entry) {
				if(isMoreItem()) {
					contentLayout.setVisibility(View.GONE);
					moreLayout.setVisibility(View.VISIBLE);
				} else {
					contentLayout.setVisibility(View.VISIBLE);
					moreLayout.setVisibility(View.GONE);
					
					// Below API 14 the image loads straight into the view. Otherwise a wrapping
					// drawable is set on it.
					boolean legacy = (Build.VERSION.SDK_INT < 14);
					String url = entry.getMqThumbnail();
					if (!TextUtils.isEmpty(url)) {
						if(legacy) {
							DownloadDrawable.loadInto(thumbView, null, url, true, 320);
						} else {
							Drawable drawable = DownloadDrawable.wrapDrawable(null, url, (int)(150), true, 320);
							thumbView.setImageDrawable(drawable);
						}
					} else {
						// Clears any thumbnail left by a recycled row.
						thumbView.setImageDrawable(null);
					}
					titleView.setText(entry.getTitle());
					authorView.setText(entry.getAuthor());
					// The view count is grouped with commas, e.g. 1234567 becomes 1,234,567, then
					// placed into the youtube_view_count format string.
					viewCountView.setText(String.format(getString(R.string.youtube_view_count), new DecimalFormat("#,###").format(entry.getViewCount())));
					durationView.setText(entry.getDurationStr());
				}
			}
			
            public void setClickListener(View.OnClickListener clickListener) { }
			
			@Override
			public void clearViews() {
				super.clearViews();
			}
			
			public void setPosition(int groupPosition, int childPosition) {
				groupIndex = groupPosition;
				childIndex = childPosition;
			}
			
			private boolean isMoreItem() {
				// True for child index 3 or more in a group whose flag is still set.
				// getChildrenCount makes 3 the last index of such a group.
				return ((childIndex >= 3) && ((groupIndex == 0 && showPopularMore) || (groupIndex==1 && showMusicMore) || (groupIndex==2 && showSportsMore)))? true:false;
			}
		}
	}
	
	/**
	 * Created on the UI thread in onCreateView, so messages are handled on that thread. Collects
	 * the three feed lists and builds the groups once all are present.
	 */
	class EntryLoadHandler extends Handler {
		private LinkedList<YouTubeEntry> popularEntries;
		private LinkedList<YouTubeEntry> musicEntries;
		private LinkedList<YouTubeEntry> sportsEntries;

		public void clearEntries() {
			popularEntries = null;
			musicEntries = null;
			sportsEntries = null;
		}
		
		
		/**
		 * Called from FeedDeliverTask. Packs the type in arg1, the total in arg2 and the list in
		 * obj, under what 1.
		 */
		public void sendResult(int type, int total, LinkedList<YouTubeEntry> entries) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = entries;
			msg.arg1 = type;
			msg.arg2 = total;
			sendMessage(msg);
		}

		private boolean hasAllEntries() {
			// A feed whose delivered list is null keeps this false, so the groups are not built.
			return ((popularEntries != null) && (musicEntries != null) && (sportsEntries != null));
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 1: { //feed 수신
					handleResult(msg);
				} break;
			}
		}

		@SuppressWarnings("unchecked")
        private void handleResult(Message msg) {
			int type = msg.arg1;
			int totalCount = msg.arg2;
			LinkedList<YouTubeEntry> entries = (LinkedList<YouTubeEntry>)msg.obj;
			
			switch(type) {
				case 0: { //인기
					popularEntries = entries;
				} break;
				
				case 1:{ //음악
					musicEntries = entries;
				}break;
				
				case 2:{ //스포츠
					sportsEntries = entries;
				}break;
			}
			
			//하나의 feed라도 에러가 발생하면 그 상태값을 유지함
			if (loadStatus == -1 || loadStatus == HttpURLConnection.HTTP_OK) {
				// For example, values 200, 500, 200 arriving in that order leave loadStatus at
				// 500.
				loadStatus = totalCount;
			}
			
			// The last of the three results triggers the build, whatever the arrival order.
			if(hasAllEntries()) buildCategories();
		}
		
		private void buildCategories() {
			YouTubeFeed popular = new YouTubeFeed();
			popular.setQuery(getString(R.string.youtube_category_title_popular));
			popular.setTotalCount(R.drawable.ico_youtube_01);
			popular.setEntries(popularEntries);
			
			YouTubeFeed music = new YouTubeFeed();
			music.setQuery(getString(R.string.youtube_category_title_music));
			music.setTotalCount(R.drawable.ico_youtube_02music);
			music.setEntries(musicEntries);

			YouTubeFeed sports = new YouTubeFeed();
			sports.setQuery(getString(R.string.youtube_category_title_sports));
			sports.setTotalCount(R.drawable.ico_youtube_02sports);
			sports.setEntries(sportsEntries);

			// Cleared first so a reload replaces the three groups rather than adding more.
			categories.clear();

			categories.add(popular);
			categories.add(music);
			categories.add(sports);

			refreshAdapter();
			// Set after the refresh, so onCreateView on a recreated view skips fetching.
			dataLoaded = true;
		}
	}
	
}
