/*
 * A list of gallery items that also carries a room id and a connection flag, with lookups by item
 * id.
 */
package kr.co.rensafen.library.gallery;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryItemList extends ArrayList<GalleryItem> implements Serializable{
	
	private static final long serialVersionUID = -3205702380302927686L;
	
	private String roomId;
	
	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	
	@Override
	public GalleryItemList clone() {
		// The copy holds new items built only from id, paths, names, MIME type, time, media type
		// and length. Checked state, order, thumbnail and URI are not carried over.
		GalleryItemList result = new GalleryItemList();
		result.setRoomId(this.roomId);
		result.setIsConnected(this.isConnected);

		for(GalleryItem pair : this) {
			GalleryItem item = new GalleryItem(pair.getId(), pair.getRootPath(), pair.getFileName(), pair.getOriginalFileName(), pair.getMimeType(), pair.getTime(), pair.getMediaType(), pair.getFileLength());
			result.add(item);
		}
		
		return result;
	}
	
	private boolean isConnected = false;
	
	public void setIsConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
	
	public boolean getIsConnected() {
		return this.isConnected;
	}
	
	public GalleryItem getLast() {
		if(size() == 0) {
			return null;
		} else {
			return get(size()-1);
		}
	}
	
	/**
	 * Linear scan that compares each item's id with the given number.
	 */
	public boolean contains(int attachUsn) {
		for(GalleryItem item : this) {
			if(item.getId() == attachUsn) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Nothing is removed from the list. The first item with that id is unchecked and its order
	 * reset to 0, so compareTo no longer treats it as explicitly ordered.
	 */
	public void removeById(long attachUsn) {
		for(GalleryItem item : this) {
			if(item.getId() == attachUsn) {
				item.setChecked(false);
				item.setOrder(0);
				break;
			}
		}
	}
}
