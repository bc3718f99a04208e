/*
 * Pages in media items for posts from the social task queue, newest first, and keeps them in one
 * growing list. loadItems asks for the page after the last item held, using that item's time and
 * id as the continuation point. The append callback adds the page, clears loading and notifies the
 * caller's callback. After every page, image loads start for items whose thumbnail file is
 * missing.
 */
package kr.co.rensafen.social.album;

import java.io.File;

import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.ImageLoadTask;
import kr.co.rensafen.social.ui.data.SocialDataStore;

public class MediaPageList extends GalleryDataSource {

	GalleryItemList mediaList = new GalleryItemList();
	ResultCallback callback;

	int pageType;
	/**
	 * Set through setCurrentPosition. loadItems fetches only for 0 or 1 and does nothing for other
	 * values.
	 */
	int sortMode = 0;
	
	boolean loading = false;
	boolean hasMore = true;
	
	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public int getCount() {
		return mediaList.size();
	}

	public GalleryItem getItem(int position) {
		return mediaList.get(position);
	}

	public int indexOf(String fileName) {
		for (int index = 0; index < mediaList.size(); index++ )	{
			if (mediaList.get(index).getFileName().equals(fileName)) {
				return index;
			}
		}
		
		return -1;
	}

	public int getMediaTypeAt(int pos) {
		return 0;
	}

	public void reset() {
		pageType = 0;
		mediaList.clear();
	}

	@Override
	public Object loadItems(ResultCallback callback) {
		
		switch(sortMode) {
		case 0:
		case 1:

			this.callback = callback;
			loading = true;
			
			// With an empty list both markers stay -1, which requests the first page.
			long lastTimestamp 	= -1; 
			long lastId 		= -1;
			
			GalleryItem lastItem = mediaList.getLast();
			
			if (lastItem != null) {
				lastTimestamp 	= lastItem.getTime();
				lastId 			= lastItem.getId();
			}
			
			// Replies go to nextPageCallback, which appends the page to mediaList.
			SocialTaskQueue.getPostMediaList(pageType, new int[] { 1, 9 }, 20, lastTimestamp, lastId, SocialDataStore.sharedText, "DESC", nextPageCallback);

			break;
		}

		return null;
	}
	
	/**
	 * Both callbacks are built by field initializers, so each holds a reference to this list
	 * before any other code runs.
	 */
	ResultCallback firstPageCallback = new MediaPageResetCallback(this);
	private ResultCallback nextPageCallback = new MediaPageAppendCallback(this);

	public boolean isLoading() {
		return loading;
	}

	public void setCurrentPosition(int pos) {
		this.sortMode = pos;
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	}

	@Override
	public void refresh() {
	}

	public GalleryItemList filterById(int eventId) {

		GalleryItemList filtered = new GalleryItemList();
		
		for (GalleryItem item : mediaList) {
			if (item.getId() == eventId) {
				filtered.add(item);
			}
		}
		
		return filtered;
	}
	
	public void saveMissingThumbs() {
		for(GalleryItem item : mediaList) {

			// The thumbnail is looked for at the item's root path with "T_" prefixed to its file
			// name. For example, root "/m/" and "a.jpg" give "/m/T_a.jpg".
			File thumb = new File(item.getRootPath() + "T_" + item.getFileName());
				
			// Each call starts a new task for every thumbnail still missing, so items loaded
			// earlier are requested again after later pages.
			if (!thumb.exists()) {
				
				ImageLoadTask task = new ImageLoadTask(1, thumb.getAbsolutePath(), thumb.getName(), null);
				task.execute();
			}
		}
	}
}
