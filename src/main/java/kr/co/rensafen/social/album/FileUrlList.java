/*
 * Presents a fixed array of file URLs, with a parallel array of lengths, as gallery items; it
 * loads nothing and has no further pages, so its load, reset and refresh methods do nothing. When
 * a chat id is given, each item also gets a sender name and a time from the cached search result
 * for that id.
 */
package kr.co.rensafen.social.album;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.data.DataContact;

public class FileUrlList extends GalleryDataSource {
	
	/**
	 * urls and lengths are parallel: getItem reads lengths at the same position and parses it as a
	 * long. lengths therefore needs at least as many entries as urls, and each must be a decimal
	 * number.
	 */
	private String[] urls;
	private String[] lengths;
	private int chatId = -1;
	private int sourceType;
	
	public FileUrlList(String[] urls, String[] lengths, int chatId, int sourceFlag) {
		
		this.urls 		= urls;
		this.lengths 	= lengths;
		this.sourceType = sourceFlag;
		this.chatId 	= chatId;
	}

	@Override
	public int getCount() {
		return urls != null ? urls.length : 0;
	}

	@Override
	public GalleryItem getItem(int position) {
		
		GalleryItem item = null;
		
		if (urls != null) {
			String url 		= urls[position];
			int lastIdx 	= url.lastIndexOf("/");
			String rootPath = url.substring(0, lastIdx + 1);
			String fileName = url.substring(lastIdx + 1, url.length());
			
			item = new GalleryItem(rootPath, chatId, fileName, sourceType);
			item.setFileLength(Long.parseLong(lengths[position]));
			
			// A chat id of -1 means there is no chat, and sender and time are left unset.
			if(chatId != -1){
				SocialPost result = SocialDataStore.getSearchResult(chatId);
				DataContact contact = null; 
				if(result != null){
					contact = SessionManager.getConnection().getContact(result.getPhoneNumber());
					// A found contact's name is used as is, even when it is empty.
					String senderName = (contact != null) ? contact.getName() : SessionManager.getContext().getString(R.string.unknown_user);
					item.setSenderName(senderName);
					item.setTime(result.getTimestamp());
				}
			}
		}
		
		return item;
	}

	@Override
	public int indexOf(String path) {
		return -1;
	}

	@Override
	public int getMediaTypeAt(int index) {
		return -1;
	}

	@Override
	public void reset() {
		
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public Object loadItems(ResultCallback callback) {
		return null;
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public void setCurrentPosition(int pos) {
		
	}

	@Override
	public void refresh() {
		
	}

}
