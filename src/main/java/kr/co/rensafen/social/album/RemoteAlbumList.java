/*
 * Pages a user's profile history from the server into a gallery source that keeps two lists.
 * allItems collects pages while a load runs, and items is what callers see. loadItems seeds
 * allItems from items when allItems is empty, marks loading and starts the request.
 * RemoteAlbumCallback then fills allItems and, when done, copies it into items and calls the
 * listener. The fields are package-visible because that callback reads and writes them.
 */
package kr.co.rensafen.social.album;

import java.util.ArrayList;

import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;

public class RemoteAlbumList extends GalleryDataSource {

	ArrayList<GalleryItem> allItems = new ArrayList<GalleryItem>();
	ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();

	boolean hasMore = true;
	boolean loading = false;

	int lastId = -1;
	String userId = null;
	long anchorId = -1;
	int lastYear = -1;
	int offset = 0;
	
	ResultCallback listener;
	ResultCallback responseHandler = new RemoteAlbumCallback(this); 
	
	private int totalCount 	= 0;
	int viewMode = 0;

	public RemoteAlbumList(String userId, int viewMode) {
		
		clearState();
		
		this.userId 	= userId;
		this.viewMode 	= viewMode;

	}

	private void clearState() {
		items = new ArrayList<GalleryItem>();
		loading = false;
		hasMore = true;
		userId = null;
	}

	public int getCount() {
		// While a load runs, the count stays at the item count recorded when it began, so views
		// keep showing the old items.
		return (items != null  && !loading)? items.size() : totalCount;
	}

	public GalleryItem getItem(int position) {
		return items != null && items.size() > position && position >= 0? items.get(position) : null;
	}

	public int indexOf(String path) {
		return -1;
	}

	/**
	 * Returns the position of the first item whose id equals the argument, or -1.
	 */
	public int getMediaTypeAt(int index) {
		
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getId() == index) {
					return i;
				}
			}
		}
		
		return -1;
	}

	public void resetLastId() {
		lastId = -1;		
	}

	@Override
	public Object loadItems(ResultCallback callback) {

		// A call while loading, or after the end, gets -1 at once; callback must not be null here.
		if (loading || !hasMore) {
			callback.onResult(-1, null, null);
			return null;
		}

		loading = true;
		totalCount = items.size();
		
		listener = callback;
		
		// Copying the visible items into the staging list keeps them when the callback later
		// copies staging back into items.
		if (allItems.size() == 0) {
			allItems.addAll(items);
		}

		SocialTaskQueue.getProfileHistoryList(userId, lastId, 50, responseHandler);

		return null;
	}

	public void setAnchorId(long anchorId) {
		this.anchorId = anchorId;
	}

	public boolean isLoading() {
		return loading;
	}
	
	public void setCurrentPosition(int viewMode) {
		this.viewMode = viewMode;
	}

	public boolean hasMore() {
		return hasMore;
	}

	@Override
	public void refresh() {
	}

	public void reset() {
		lastYear = -1;
		lastId = -1;
		offset = 0;
		hasMore = true;

		items.clear();
		allItems.clear();
	}
	
	public boolean removeItem(GalleryItem item) {
		return items.contains(item) ? items.remove(item) : false;
	}

	public boolean removeById(long id) {
		// If several items share the id, the last match is removed. With no match, remove(null)
		// returns false unless the list holds null.
		GalleryItem findItem = null;

		for (GalleryItem item : items) {
			if (item.getId() == id) {
				findItem = item;
			}
		}
		
		return items.remove(findItem);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the list.
	 */
	public boolean removeAt(int index) {
		return items.remove(index) != null;
	}
	
	/**
	 * Clearing the flag lets loadItems accept a new request.
	 */
	public void stopLoading() {
		loading = false;
	}

	/**
	 * The staging list must hold more items than this offset before the callback stops requesting
	 * pages.
	 */
	public void setOffset(int pos) {
		this.offset = pos;
	}
	
}
