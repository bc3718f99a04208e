/*
 * Adapts a database cursor of file-box records into gallery items. loadItems runs the query and
 * gives the new cursor to the callback and back to the caller, but does not keep it. The caller
 * must pass that cursor to setCursor before getCount or getItem return anything. getItem moves
 * that one shared cursor to the requested row, reads a record and builds an item from it. refresh
 * and closeCursor close the cursor and drop it.
 */
package kr.co.rensafen.social.album;

import android.database.Cursor;
import android.text.TextUtils;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.filebox.TictocBoxActivity;

public class FileBoxCursorList extends GalleryDataSource{
	/**
	 * This class never changes either flag after construction, so hasMore() reports true and
	 * isLoading() reports false.
	 */
	boolean hasMore = true;
	boolean loading = false;

	private Cursor cursor = null;

	/**
	 * The type argument is not used.
	 */
	public FileBoxCursorList(int type) {
		hasMore = true;
		loading = false;
	}

	public void setCursor(Cursor c) {
		this.cursor = c;
	}

	public int getCount() {
		return cursor != null ? cursor.getCount() : 0;
	}

	public GalleryItem getItem(int index) {

		if (cursor != null) {
			// The cursor is repositioned to the requested row on every call before the record is
			// read from it.
			cursor.moveToPosition(index);
			DataFileBox fileBox = SessionManager.getConnection().readFileBox(cursor);
			String senderName = "";
			
			if(fileBox == null){
				return null;
			}
			
			// The sender name falls back to the unknown-user string both when no contact is cached
			// and when the contact's name is empty.
			DataContact contact = DataContainer.getContact(fileBox.getSenderUsn());
			if( contact != null) {
				String deviceName = contact.getName();
				if (TextUtils.isEmpty(deviceName)) {
					senderName = SessionManager.getContext().getString(R.string.unknown_user);
				} else {
					senderName = deviceName;
				}
			} else {
				senderName = SessionManager.getContext().getString(R.string.unknown_user);
			}
			
			GalleryItem item = null;
			
			String rootPath 		= ""; 
			String thumbnailName 	= ""; 
			String fileName 		= ""; 
			
			// An item is built only when the temp original path is non-null. A null path skips to
			// the final return null, while an empty path takes the fallback branch below.
			if(fileBox.getTempOriFilePath() != null) {
				String oriFilePath = fileBox.getTempOriFilePath();
				if(!TextUtils.isEmpty(oriFilePath)) {
					// The path is split at the last slash, which stays on the root. For example,
					// "/a/b/c.jpg" gives root "/a/b/" and name "c.jpg". A path with no slash gives
					// idx -1, root "" and the whole string as the name.
					int idx = oriFilePath.lastIndexOf("/");
					rootPath = oriFilePath.substring(0, idx + 1);
					fileName = oriFilePath.substring(idx + 1, oriFilePath.length());
				} else {
					String thumbFilePath = fileBox.getTempThumbFilePath();
					if(!TextUtils.isEmpty(thumbFilePath)){
						// The root is the thumbnail path's directory, or null when there is no
						// thumbnail path; the name is the server-side file name.
						rootPath = thumbFilePath.substring(0, thumbFilePath.lastIndexOf("/") + 1);
					}else{
						rootPath = null;
					}
					fileName = fileBox.getServerFileName();
				}
				
				thumbnailName = fileBox.getOriginalFileName();
				
				item = new GalleryItem(rootPath,
											fileBox.getSavedFilePath(), 
											0,
											fileBox.getId(),
											thumbnailName, 
											fileName,
											1, 
											fileBox.getSize(),		// file size
											fileBox.getMessageSendedTime());	// receivedDate
				
				item.setExt(fileBox.getExt());
				item.setSavedFilePath(fileBox.getSavedFilePath());
				item.setSenderName(senderName);
				return item;
			}
		}
		
		return null;
	}

	public int indexOf(String path) {
		return 0;
	}

	public int getMediaTypeAt(int index) {
		// Returns the index itself when it is below the cursor's row count, otherwise -1.
		return index >= cursor.getCount() ? -1 : index;
	}



	public Object loadItems(ResultCallback callback) {

		// This local shadows the field, so the returned cursor reaches getItem only after the
		// caller hands it to setCursor.
		Cursor cursor = SessionManager.getConnection().queryFileBoxes(TictocBoxActivity.getQueryFilter(), "I");
		
		if (callback != null) {
			callback.onResult(1, cursor, null);
		}
		
		return cursor;
	}

	public boolean isLoading() {
		return loading;
	}
	
	public void setCurrentPosition(int viewMode) {
	}
	
	public boolean hasMore() {
		return hasMore;
	}

	@Override
	public void refresh() {
		closeCursor();
	}
	
	/**
	 * Nulling after close makes a second call do nothing and makes getCount report 0.
	 */
	public void closeCursor(){
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
	}
	
	@Override
	public void reset() {
		
	}


}
