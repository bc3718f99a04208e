/*
 * Holds the gallery as static state shared across the app: the folder list, a flat list of every
 * item, and currentItems, which points at either that flat list or one folder's list. load fills
 * the folders through MediaManager, then sorts each folder and merges all items into one sorted
 * list. clear and reset set the loading flag to false, so a running load stops at its next check.
 * selectFolder switches currentItems, and the remaining methods count, collect or reset the
 * checked state, selection number and order of items.
 */
package kr.co.rensafen.hug.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.gallery.GalleryFolder;
import kr.co.rensafen.library.gallery.GalleryFolderList;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.social.ui.data.DataSocialSimpleGalleryItem;
import kr.co.rensafen.social.ui.data.media.MediaMessage;

public class HugAlbumData {
    public static enum GalleryType { 
        PHOTO, 
        VIDEO, 
        ALL 
        };
    
    
    
    /**
     * Volatile so that a clear on one thread is seen by a load running on another; getFolderTitle
     * also reads it.
     */
    private static volatile boolean loading = false;
    
    private static GalleryFolderList folders = new GalleryFolderList();
    
    static GalleryItemList currentItems;
    
    static GalleryItemList allItems = new GalleryItemList();
    
    /**
     * Swaps in new list objects instead of emptying the ones callers may still hold, then clears
     * state and the flag.
     */
    public static void reset() {
    	loading = false;
    	if (folders != null) {
    		folders = new GalleryFolderList();
    	}
    	if (allItems != null) {
    		allItems = new GalleryItemList();
    	}
    	clear();
    }
    
    /**
     * Also resets the selection number to -1, unlike uncheckEverything, which only clears the
     * check flag.
     */
    public static void uncheckAll() {
    	for (GalleryItem gi : allItems) {
    		gi.setChecked(false);
    		gi.setSelNum(-1);
    	}
    }

    /**
     * Drops only selections ordered after the given one: for order 2, items with order 3 and 4 are
     * unchecked, while items with order 1 or 2 stay checked.
     */
    public static void uncheckAboveOrder(long order) {
    	for (GalleryItem gi : allItems) {
    		if (gi.getOrder() > order) {
        		gi.setChecked(false);
        		gi.setSelNum(-1);
    		}
    	}
    }
    
    public static void clear() {
    	// Set before taking the lock, so a load that holds the lock sees false at its next loop
    	// check and returns, letting this clear proceed.
    	loading = false;
    	// The lists and currentItems are guarded by this lock, here, in load and in getCurrentCount.
    	synchronized (HugAlbumData.class) {
        	if (folders != null)
        		folders.clear();
        	if (allItems != null)
        		allItems.clear();
        	currentItems = null;
		}
    }
    
    public static void load(GalleryType galleryType) {
    	loading = true;
        if (galleryType == GalleryType.PHOTO || galleryType == GalleryType.ALL) {
            MediaManager.loadImageFolders(SessionManager.getContext().getContentResolver(), folders);
            // A clear during the image query ends the load here, before videos are queried or
            // anything is merged.
            if (loading == false)
            	return;
        }
        if (galleryType == GalleryType.VIDEO || galleryType == GalleryType.ALL) {
            MediaManager.loadVideoFolders(SessionManager.getContext().getContentResolver(), folders);
        }
        synchronized (HugAlbumData.class) {
        for (GalleryFolder folder : folders) {
        	if (loading == false)
        		return;
            // Each folder is sorted by its items' natural order, and the merged list is then
            // sorted again as a whole.
            Collections.sort(folder.getItems());
            allItems.addAll(folder.getItems());
        }
        allItems.setIsConnected(true);
        Collections.sort(allItems);
        // currentItems is reset to all items, so a folder selected before the load is not kept.
        currentItems = allItems;
        loading = false;
        }
    }
    
    public static int selectFolder(int position) {
        // Integer.MAX_VALUE means all items. An index past the folder list also falls back to all
        // items and is reported as MAX_VALUE, so with three folders selectFolder(5) returns
        // MAX_VALUE.
        if (position == Integer.MAX_VALUE) {
            currentItems = allItems;
        }
        else {
            if (folders.size() > position) {
                currentItems = folders.get(position).getItems();
            }
            else {
                currentItems = allItems;
            	position = Integer.MAX_VALUE;
            }
        }
        return position;
    }
    
    public static int getFolderCount() {
        return folders.size();
    }
    
    public static GalleryFolder getFolder(int position) {
        // Returns null instead of throwing for an index past the end.
        if (folders.size() > position) {
            return folders.get(position);
        }
        return null;
    }
    
    public static int getCurrentCount() {
        int count = 0;
        
        // The size is read under the same lock load and clear use when replacing currentItems; the
        // count is zero while nothing is selected.
        synchronized (HugAlbumData.class) {
        	if (currentItems != null)
        		count = currentItems.size();
		}
        
        return count;
    }
    
    public static GalleryItem getCurrentItem(int position) {
        GalleryItem item = null;
        if (currentItems != null) {
            if (position >= 0 && position < currentItems.size()) {
                item = currentItems.get(position);
            }
        }
        return item;
    }
    
    public static GalleryItem findItemById(int wantId) {
        GalleryItem retItem = null;
        
        // Linear search where the first item whose id equals wantId wins; null when none matches.
        for (GalleryItem item : allItems) {
            long id = item.getId();
            if (id == wantId) {
                retItem = item;
                break;
            }
        }
        
        return retItem;
    }
    
    public static GalleryItem getFirstItem() {
        GalleryItem item = allItems.size() > 0 ? allItems.get(0) : null;
        return item;
    }
    
    public static int getAllCount() {
        int count = allItems.size();
        return count;
    }
    
    public static int getFolderItemCount(int folderPosition) {
        GalleryFolder folder = folders.get(folderPosition);
        return folder.getItems().size();
    }
    
    public static int countChecked() {
        int ret = 0;
        if (currentItems != null) {
            int count = currentItems.size();
            for (int index = 0; index < count; index++) {
                GalleryItem item = currentItems.get(index);
                if (item != null) {
                    if (item.isChecked()) {
                        ret++;
                    }
                }
            }
        }
        return ret;
    }

    public static void uncheckCurrent() {
        int count = currentItems.size();
        for (int index = 0; index < count; index++) {
            GalleryItem item = currentItems.get(index);
            if (item != null) {
                if (item.isChecked()) {
                    item.setChecked(false);
                }
            }
        }
    }
    
    public static int countCheckedAll() {
        int ret = 0;
        if (allItems != null) {
            int count = allItems.size();
            for (int index = 0; index < count; index++) {
                GalleryItem item = allItems.get(index);
                if (item != null) {
                    if (item.isChecked()) {
                        ret++;
                    }
                }
            }
        }
        return ret;
    }
    
        
    public static GalleryItemList getCheckedCurrent() {
        GalleryItemList list = new GalleryItemList();
        if (currentItems != null) {
        	try {
	            // Collects the checked items of the current selection in list order. An exception
	            // during the walk is printed, and the items gathered so far are still returned.
	            for (int index = 0; index < currentItems.size(); index++) {
	                GalleryItem item = currentItems.get(index);
	                if (item.isChecked()) {
	                    list.add(item);
	                }
	            }
        	} catch(Exception e){
        		e.printStackTrace();
        	}
        }
        return list;
    }
    
    public static GalleryItemList getCheckedAll() {
        GalleryItemList list = new GalleryItemList();
        if (allItems != null) {
            for (int index = 0; index < allItems.size(); index++) {
                GalleryItem item = allItems.get(index);
                if (item.isChecked()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Clears only the check flag, first across all items and then across the current selection.
     * Each item is guarded, so one failure does not stop the rest.
     */
    public static void uncheckEverything() {
        if (allItems != null) {
            int count = allItems.size();
            for (int index = 0; index < count; index++) {
            	try {
	                GalleryItem item = allItems.get(index);
	                if (item != null) {
	                    item.setChecked(false);
	                }
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        }
        if (currentItems != null) {
            int count = currentItems.size();
            for (int index = 0; index < count; index++) {
            	try {
	                GalleryItem item = currentItems.get(index);
	                if (item != null) {
	                    item.setChecked(false);
	                }
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        }
    }

    public static String getFolderTitle(int position) {
        // Locale.US keeps the count in ASCII digits whatever the device locale.
        Locale loc = Locale.US;
        int count = 0;
        String dirName = null;
        // Builds the label name(count), for example Camera(12). MAX_VALUE or any negative position
        // gives the localized all-items label with the total item count.
        if(position == Integer.MAX_VALUE || position < 0) {
            dirName = SessionManager.getContext().getString(R.string.view_all);
            count = getAllCount();
        } 
        else {
            // Folder lookups are skipped while a load runs, which leaves the name null and the
            // count 0.
            if(!loading) {
	            GalleryFolder folder = getFolder(position);
	            dirName = folder.getFolderName();
	            count = getFolderItemCount(position);
            }
        }
        String txt = String.format(loc, "%s(%d)", dirName, count);
        return txt;
    }
    
    public static boolean isLoading() {
        return loading;
    }

	/**
	 * Matches an item id against the message timestamp and checks only the first match in the
	 * current selection; selection number and order are left untouched.
	 */
	public static void checkById(MediaMessage media) {
		if (currentItems != null) {
			for (int i=0; i<currentItems.size(); i++) {
				if (currentItems.get(i).getId() == media.getTimestamp()) {
					currentItems.get(i).setChecked(true);
					return;
				}
			}
		}
	}

	/**
	 * Maps each edited id to its position in editedItems. For each matching item, it then sets the
	 * item checked, points it at the edited file and uses that position as its order.
	 */
	public static void applyEdited(ArrayList<DataSocialSimpleGalleryItem> editedItems) {
		ArrayList <Long> itemId = new ArrayList<Long>();
		HashMap<Long, Integer> itemOrder = new HashMap<Long, Integer>();
		for (int i=0; i<editedItems.size(); i++) {
			itemId.add(editedItems.get(i).getId());
			itemOrder.put(editedItems.get(i).getId(), i);
		}
		
		for (GalleryItem gi : allItems) {
			if (itemId.contains(gi.getId())) {
				gi.setChecked(true);
				String editedPath = editedItems.get(itemOrder.get(gi.getId())).getEditedFilePath();
				// Splits at the last slash: /a/b/c.jpg gives root /a/b/, and because the root ends
				// in that slash, the file name is c.jpg.
				String rootPath = editedPath.substring(0, editedPath.lastIndexOf("/")+1);
				gi.setRootPath(rootPath);
				gi.setFileName(editedPath.substring(rootPath.lastIndexOf("/")+1, editedPath.length()));
				gi.setOrder(itemOrder.get(gi.getId()));
			}
		}
	}

	//ID 로 선택해제
	public static void uncheckItem(int folderIndex, long id) {
		// Resets check and order on the first match in all items, then on the first match in the
		// given folder's list, or in all items again when the index is MAX_VALUE.
		for (GalleryItem gi : allItems) {
			if (gi.getId() == id) {
				gi.setChecked(false);
				gi.setOrder(0);
				break;
			}
		}
		
		for (GalleryItem gi : folderIndex == Integer.MAX_VALUE ? allItems : folders.get(folderIndex).getItems()) {
			if (gi.getId() == id) {
				gi.setChecked(false);
				gi.setOrder(0);
				break;
			}
		}
	}

	/**
	 * New items go to the front of the flat list only; folder lists are not touched and no re-sort
	 * happens.
	 */
	public static void addItem(GalleryItem item) {
		if (allItems != null)
			allItems.add(0,item);
	}

    
}
