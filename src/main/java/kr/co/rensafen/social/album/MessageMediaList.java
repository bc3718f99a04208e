/*
 * Presents a contact's chat messages as gallery items, read either from a database cursor or, when
 * no cursor is set, from an in-memory list of messages. loadItems queries the contact's messages
 * and gives the cursor to the callback and back to the caller without keeping it. setCursor
 * installs a cursor and closes any previous one; refresh closes the current one. Image items point
 * into the contact's image directory and video items into the video directory; both directories
 * are worked out in the constructor.
 */
package kr.co.rensafen.social.album;

import android.database.Cursor;

import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.database.ChatDatabaseHelper;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaGallery;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;

public class MessageMediaList extends GalleryDataSource {

	LinkedList<DataMessage> messages = new LinkedList<DataMessage>();

	boolean hasMore = true;
	boolean loading = false;

	ResultCallback callback;

	private String contactId = null;
	private String imageDirectory = null;
	private String videoDirectory = null;

	private Cursor cursor = null;
	
	private ResultCallback loadCallback = new MessageMediaCallback(this);
	
	public MessageMediaList(String contactId, LinkedList<DataMessage> messages ) {

		// resetState nulls contactId and both directory names, so it must run before they are
		// assigned.
		resetState();
		this.messages = messages;
		this.contactId = contactId;

		imageDirectory = StorageDirectories.getImageUserDirectory(contactId);
		videoDirectory = StorageDirectories.getVideoUserDirectory(contactId);
	}
	
	public void setCursor(Cursor c) {
		
		// The old cursor is closed before it is replaced, so it is not left open once unreachable.
		if (this.cursor != null) {
			this.cursor.close();
		}
		
		this.cursor = c;
	}

	public void resetState() {
		// A new list is assigned rather than the old one cleared, so a list passed in by a caller
		// is not emptied.
		messages = new LinkedList<DataMessage>();
		loading = false;
		hasMore = true;
		contactId = null;
		
		imageDirectory = null;
		videoDirectory = null;
	}

	public int getCount() {
		// The cursor takes priority: while one is set, the message list is ignored for both count
		// and items.
		return cursor != null ? cursor.getCount() : messages != null ? messages.size() : 0;
	}

	public GalleryItem getItem(int index) {

		if (cursor != null) {
			// The row is read with contactId, the contact this list was built for.
			cursor.moveToPosition(index);
			
			DataMessage msg = ChatDatabaseHelper.readMessage(cursor, contactId);
			DataMessageMedia media = null;
			
			if (msg != null) {
				media = msg.getMedia();
			}

			GalleryItem item = null;
			
			if (media != null) { // 미디어 컨텐츠일 경우
				
				// The image directory is the default, and only video media switch to the video
				// directory. Media of any other type keep size 0, an empty thumb id and an empty
				// extension.
				String rootPath = imageDirectory;
				String url = "";
				long fileLength = 0;
				String ext = "";
				
				if (media instanceof DataMessageMediaImage) {
					fileLength 	= ((DataMessageMediaImage) media).getSize();
					url 		= ((DataMessageMediaImage) media).getThumbId();
					ext 		= ((DataMessageMediaImage) media).getExt();
				} else if (media instanceof DataMessageMediaVideo){
					fileLength = ((DataMessageMediaVideo) media).getSize();
					rootPath = videoDirectory;
					url = ((DataMessageMediaVideo) media).getThumbId();
					ext = ((DataMessageMediaVideo) media).getExt();
				}

				item = new GalleryItem(
						msg.getId(), 			// id
						rootPath, 				// root path
						media.getFileName(), 	// thumb file name
						media.getOriginalFileName(), 	// file name
						"",						// videoName
						msg.getDate(), 			// datetime
						media.getMediaType(),	// viewType
						fileLength
					);
				
				if (media instanceof DataMessageMediaVideo){
					// Videos also record a separate thumbnail name, apart from the file name given
					// to the constructor.
					item.setThumbName(((DataMessageMediaVideo) media).getThumbnail());
				}
				
				DataContact contact = DataContainer.getContact(msg.getSenderUsn());
				// No sender name is set when no contact is cached. A contact without state 1 gets
				// the unknown-user text with a trailing space.
				if (contact != null) {
					if (contact != null && contact.hasState(1)) {
						item.setSenderName(contact.getName());
					} else {
						item.setSenderName(SessionManager.getContext().getString(R.string.unknown_user) + " ");
					}
				}
				
				item.setThumbId(url);
				item.setSrcPath(media.getSrcPath());
				item.setExt(ext);
				
				item.mDataMessage = msg;
				
			} else {
				
				// A row without readable media still yields a placeholder item. It has the row
				// index as its id, empty names, type 1 and length -1, so positions stay aligned
				// with the cursor rows.
				item = new GalleryItem(index, imageDirectory, "", "", "", 0, 1, -1);
				item.mDataMessage = msg;
			}
			
			return item;

		} else if (messages != null) {
			
			// In list mode every message must carry DataMessageMediaGallery media, or the cast
			// throws ClassCastException. The item id is the list position, not the message id.
			DataMessage message = messages.get(index);
			DataMessageMediaGallery media = (DataMessageMediaGallery)message.getMedia();

			GalleryItem item = new GalleryItem(index, imageDirectory, media.getFileName(), media.getOriginalFileName(), "", message.getDate(), media.getMediaType(), -1);
			
			DataContact contact = DataContainer.getContact(message.getSenderUsn());
			if (contact != null) {
				if (contact != null && contact.hasState(1)) {
					item.setSenderName(contact.getName());
				} else {
					item.setSenderName(SessionManager.getContext().getString(R.string.unknown_user) + " ");
				}
			}
			item.setThumbId(media.getThumbId());
			item.setSrcPath(media.getSrcPath());
			item.mDataMessage = message;

			return item;
		} else {
			return null;
		}
	}

	public int indexOf(String path) {
		return -1;
	}

	/**
	 * Finds the position of the item whose id equals the argument. It reads column 0 of each
	 * cursor row, or each message's id, and returns the first matching position or -1. For
	 * example, message ids 7, 9 and 12 with argument 9 give 1.
	 */
	public int getMediaTypeAt(int index) {

		if (cursor != null) {
			// The walk leaves the cursor on the matched row or past the last one; getItem
			// repositions it before every read, so later reads are unaffected.
			if (cursor.moveToFirst()) {
				int i = 0;
				
				do {
					if (cursor.getInt(0) == index) {
						return i;
					}
					i++;
				} while (cursor.moveToNext());
			}
			
		} else if (messages != null) {
			
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).getId() == index) {
					return i;
				}
			}
			
		}

		return -1;
	}


	@Override
	public Object loadItems(ResultCallback callback) {
		
		Cursor cursor = null;
		// Without a contact id nothing is queried, the callback is not called and null is
		// returned.
		if (contactId != null) {
			cursor = SessionManager.getConnection().queryMessages(contactId);
			
			if (callback != null) {
				callback.onResult(1, cursor, null);
			}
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
		// Once the cursor is closed and dropped, getCount and getItem fall back to the message
		// list.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}
	
	@Override
	public void reset() {
	}
}
