/*
 * Shows one club's media in a paged grid backed by SocialDataStore. refreshData bumps a generation
 * counter, clears the store and requests the first page. Each later request uses the time and id
 * of the last stored item as its cursor. A reply is handed to pageCallback only while its
 * generation still matches. pageCallback appends the page, decides from its size whether more
 * remain, clears the loading flag and posts a ScrollRunnable to the grid. shouldLoadMore is the
 * test for asking for another page.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.album.GalleryActivity;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.adapter.GalleryAdapter;
import kr.co.rensafen.social.ui.data.SocialDataStore;

/**
 * Photos tab of a club: the club's photos and videos in pages of 30, newest first, under date
 * headers (SocialDataStore's gallery list through GalleryAdapter). Downloads pause while a finger
 * drags the grid; tapping a photo opens the club album at it.
 */
public class PhotosFragmentFactory extends SocialMainFragment implements AdapterView.OnItemClickListener {
	/**
	 * A reply shorter than this ends paging by setting hasMore to false.
	 */
	static final int PAGE_SIZE = 30;

	/** Only its static pause switch is used. */
	final ThreadDownloadManager loader = null;
	/**
	 * Reset to 0 by clearData, along with scrollY.
	 */
	int lastFirstVisibleItem = 0;
	int scrollY = 0;
	private GridView gridView;
	private GalleryAdapter adapter;
	/**
	 * loading blocks a second request while one is pending. It and hasMore are both read by
	 * shouldLoadMore.
	 */
	private boolean loading = false;
	private boolean hasMore = true;
	/**
	 * Counts refreshes. It is volatile because it is read inside reply callbacks. A reply tagged
	 * with an older value is dropped, so a page from before a refresh never lands in the cleared
	 * store.
	 */
	private volatile int generation = 0;
	private final ResultCallback pageCallback = new ResultCallback() {
		@Override
		public void onResult(int resultCode, Object result, Object extra) {
			GalleryItemList items = (GalleryItemList) result;
			if (resultCode == 0 && items != null) {
				SocialDataStore.addGalleryItems(items);
			}
			// For example, 30 items keeps paging; 12 items, a null result or a nonzero code stops
			// it until the next refresh.
			hasMore = resultCode == 0 && items != null && items.size() >= PAGE_SIZE;
			loading = false;
			if (gridView != null) {
				// Posted to the grid's queue, so ScrollRunnable runs on the UI thread after the
				// store has changed.
				gridView.post(new ScrollRunnable(PhotosFragmentFactory.this));
			}
		}
	};

	/**
	 * Builds a fresh fragment with its tab and active flag set.
	 */
	public static PhotosFragmentFactory newInstance(Tab tab, boolean active) {
		PhotosFragmentFactory fragment = new PhotosFragmentFactory();
		fragment.setTab(tab);
		fragment.active = active;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_socialmain_photos, container, false);
		gridView = (GridView) rootView.findViewById(R.id.social_photos_grid);
		adapter = new GalleryAdapter(inflater);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new PhotoListScrollListener(this));
		gridView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first page is requested once the activity exists.
		refreshData();
	}

	/**
	 * Near the end of the grid (one page short), the next page is asked for.
	 */
	static boolean shouldLoadMore(PhotosFragmentFactory outer, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: 30 loaded and 12 visible from position 15 gives 27 >= 27, so a load starts.
		return !outer.loading && outer.hasMore && firstVisibleItem + visibleItemCount >= totalItemCount - 3;
	}

	void loadMore() {
		// Set first so scroll callbacks during the request do not start another one.
		loading = true;
		final int requestGeneration = generation;
		// With an empty store, both stay -1 and the newest page is asked for.
		long lastTime = -1;
		long lastId = -1;
		int count = SocialDataStore.getGalleryItemCount();
		if (count > 0) {
			GalleryItem last = SocialDataStore.getGalleryItem(count - 1);
			lastTime = last.getTime();
			lastId = last.getId();
		}
		// Media types 1 and 9, newest first, filtered by SocialDataStore.sharedText.
		SocialTaskQueue.getPostMediaList(SocialDataStore.currentRoomId, new int[] { 1, 9 }, PAGE_SIZE, lastTime, lastId,
				SocialDataStore.sharedText, "DESC", new ResultCallback() {
					@Override
					public void onResult(int resultCode, Object result, Object extra) {
						// A stale reply is ignored entirely; the newer request's reply is the one
						// that clears loading.
						if (requestGeneration == generation) {
							pageCallback.onResult(resultCode, result, extra);
						}
					}
				});
	}

	/**
	 * Shows the loaded page and keeps the grid where the user left it.
	 */
	void restoreScrollPosition() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// A scrollY of 0 leaves the grid where layout put it.
		if (gridView != null && scrollY > 0) {
			gridView.scrollTo(0, scrollY);
		}
	}

	@Override
	public void refreshData() {
		// Incremented before clearing, so replies for the old list are rejected.
		generation++;
		clearData();
		loadMore();
	}

	@Override
	public void clearData() {
		SocialDataStore.clearGalleryItems();
		lastFirstVisibleItem = 0;
		scrollY = 0;
		hasMore = true;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFragmentEvent(int event, Bundle args) {
		// Every event, whatever its id, reloads from the first page.
		refreshData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GalleryItem item = adapter.getGalleryItem(position);
		// Null entries and entries with a negative media type are not opened.
		if (item == null || item.getMediaType() < 0) {
			return;
		}
		Intent intent = new Intent(getActivity(), GalleryActivity.class);
		// Opens GalleryActivity as album type 3 for this room, positioned at the tapped file's
		// name.
		intent.putExtra("albumType", 3);
		intent.putExtra("roomId", String.valueOf(SocialDataStore.currentRoomId));
		intent.putExtra("fileName", item.getFileName());
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int secondVisibleItemCount) {
		// Scroll reports are passed on to the listener when one is set.
		if (listener != null) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, secondVisibleItemCount);
		}
	}
}
