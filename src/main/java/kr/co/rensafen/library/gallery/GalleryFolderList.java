/*
 * A list of gallery folders that also keeps their folder names in a set, so containKey can check
 * membership quickly. clear releases every folder's item list and then empties both the list and
 * the set.
 */
package kr.co.rensafen.library.gallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GalleryFolderList extends ArrayList<GalleryFolder> implements Serializable {
	private static final long serialVersionUID = 1942937814992072651L;
	
	/**
	 * Filled in add after a successful insert and emptied in clear.
	 */
	Set<String> folderName = new HashSet<String>();
	
	@Override
	public boolean add(GalleryFolder object) {
		boolean result = false;
		result = super.add(object);
		
		if(result) {
			folderName.add(object.getFolderName());
		}
		
		return result;
	}
	
	public boolean containKey(String folderName) {
		return this.folderName.contains(folderName);
	}
	
	/**
	 * Searches the folders one by one by folder name and returns the first match, or null if none
	 * matches.
	 */
	public GalleryFolder get(String fileName) {
		Iterator<GalleryFolder> iter;
		iter = iterator();
		GalleryFolder result = null;
		
		while(iter.hasNext()) {
			GalleryFolder item = iter.next();
			if(item.getFolderName().equals(fileName)) {
				result = item;
				break;
			}
		}
		
		return result;
	}
	
	@Override
	public void clear() {
		// Releases each folder's item list before the folders themselves are dropped.
		for(int i=0; i<size(); ++i) {
			get(i).release();
		}
		
		folderName.clear();
		super.clear();
	}
}
