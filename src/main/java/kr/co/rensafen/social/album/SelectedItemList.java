/*
 * Holds a set of gallery items supplied by the caller through addItems, with no loading of its
 * own. Items are looked up by file name or by id. loadItems only sets the loading flag, which
 * stays set until reset.
 */
package kr.co.rensafen.social.album;

import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.controller.ResultCallback;

public class SelectedItemList extends GalleryDataSource {
	
	private GalleryItemList items = new GalleryItemList();
	
	private boolean loading 	= false;
	private boolean hasMore 	= true;
	private int 	sortMode 	= 3;
	
	@Override
	public Object loadItems(ResultCallback callback) {
		loading = true;
		return null;
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public void setCurrentPosition(int pos) {
		this.sortMode = pos;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void reset() {
		loading 	= false;
		hasMore 	= true;
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GalleryItem getItem(int position) {
		GalleryItem item = null;
		
		try {
			// An out-of-range position yields null instead of throwing.
			item = items.get(position);
		} catch (Exception e) {
			
		}
		
		return item;
	}

	@Override
	public int indexOf(String path) {
		
		// Returns the first position whose file name equals path, or -1, which is also the result
		// for a null path.
		int index = -1;
		
		if(path != null){
			for(int i = 0, size = getCount(); i < size; i++) {
				String fileName = items.get(i).getFileName();
				if(path.equals(fileName)) {
					index = i;
					break;
				}
			}
		}
		
		return index;
	}

	@Override
	public int getMediaTypeAt(int index) {
		
		// Returns the position of the first item whose id equals the argument, or -1.
		for(int i = 0, size = getCount(); i < size; i++) {
			if(items.get(i).getId() == index) {
				return i;
			}
		}
		
		return -1;
	}
	
	public void addItems(GalleryItemList galItems) {
		items.addAll(galItems);
	}

}
