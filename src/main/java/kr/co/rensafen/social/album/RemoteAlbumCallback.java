/*
 * Handles one page of a user's profile history from the server. It parses the JSON reply and adds
 * items to the owner's staging list. It then either requests another page of 50 or publishes what
 * has been staged. More pages are requested while the wanted offset lies beyond the staged items,
 * or while an anchor id has not been seen and more remain. Publishing copies the staging list into
 * the visible list, clears the staging list and resets the offset to 0. An empty reply, a non-200
 * status or a parse or decode failure reports -1 to the listener.
 */
package kr.co.rensafen.social.album;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;

import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RemoteAlbumCallback implements ResultCallback {
	final RemoteAlbumList owner;

	RemoteAlbumCallback(RemoteAlbumList owner) {
		this.owner = owner;
	}

	public void onResult(int result, Object data, Object extra) {
		boolean found = false;

		try {
			if (data == null || TextUtils.isEmpty(data.toString())) {
				if (owner.listener != null) {
					owner.listener.onResult(-1, null, null);
				}

				return;
			}

			// The reply must be a JSON object with status "200" and a files array.
			JSONObject resultObj = new JSONObject(data.toString());

			if ( ! ( resultObj.has("status") && resultObj.getString("status").equals("200") ) ) {
				if (owner.listener != null) {
					owner.allItems.clear();
					owner.listener.onResult(-1, null, null);
				}

				return;
			}

			JSONArray  jsonArr = resultObj.getJSONArray("files");

			// An anchor of -1 means none is sought, so the page counts as found at once.
			found = (owner.anchorId == -1);

			// An empty page ends paging but still falls through to the decision below, which then
			// publishes what is staged.
			if (jsonArr == null || jsonArr.length() <= 0) {
				owner.hasMore = false;
			} else {
				String rootPath = StorageDirectories.getUserProfileDirectory(owner.userId);
				long id = -1;

				DataContact contact = DataContainer.getContact(owner.userId);
				String senderName = contact != null? contact.getName() : "";

				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject file = jsonArr.getJSONObject(i);

					String fileName 	= file.getString("fileName");
					String temp 		= URLDecoder.decode(file.getString("url"), "utf-8");
					String srcPath 		= temp.replace(fileName, "");

					id = file.getLong("id");
					long datetime = file.getLong("regDate");
					
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(datetime);
					int year = cal.get(Calendar.YEAR);

					// Header 항목 추가
					if (owner.viewMode == 0 && owner.lastYear != year) {
						// In view mode 0 a header item with id -1 and media type -2 is inserted
						// whenever the year changes. lastYear persists across pages, so a page
						// that continues the same year adds no header. The year comes from regDate
						// read as milliseconds in the device's default time zone.
						GalleryItem item = new GalleryItem(
								-1, null, null, null, null, // id, rootPath, thumbFileName, fileName, videoFileName, 
								year, -2, 0, 0); 				// time, mediaType
						
						owner.allItems.add(item);
						owner.lastYear = year;
					}

					// The displayed time is regDate divided by 10, converted by the app clock,
					// then divided by 1000.
					long time = Long.valueOf(AppClock.serverToLocalTime(file.getLong("regDate") / 10)) / 1000;
					
					GalleryItem item = new GalleryItem(
							id, rootPath, null, fileName, null,	// id, rootPath, thumbFileName, fileName, videoFileName
							time, 1 , file.getInt("isMain") == 1? 1 : 0, 0); 	// time, mediaType, main flag

					item.setSrcPath(srcPath);
					item.setSenderName(senderName);

					try {
						// File names containing "@" get no country. A missing country field throws
						// JSONException, which this catch logs without stopping the loop.
						if (!fileName.contains("@")) item.setCountry(file.getString("country"));
					} catch( Exception e) {
						e.printStackTrace();
					}

					owner.allItems.add(item);

					// Once the anchor is seen it is reset to -1, so the next load treats it as
					// already found.
					if (found == false) {
						found = id == owner.anchorId;

						if (found) {
							owner.anchorId = -1;
						}
					}
				}

				// Only a full page of 50 means more may follow; a shorter page ends paging.
				owner.hasMore = (jsonArr.length() == 50);

				JSONObject last = jsonArr.getJSONObject(jsonArr.length() - 1);
				// The last entry's id is sent with the next request as the point to continue from.
				owner.lastId = last.getInt("id");
			}

			// Loading continues until more items are staged than the offset asks for. For example,
			// offset 120 with 100 staged and more available requests another page; offset 80 with
			// 100 staged goes on to the anchor check.
			if (owner.offset > owner.allItems.size() && owner.hasMore == true) { 
				owner.loading = true;
				SocialTaskQueue.getProfileHistoryList(owner.userId, owner.lastId, 50, owner.responseHandler);
			} else {
				if (found == false) { // 찾을 때 까지.. 
					if (owner.hasMore) { // 더 있으면 계속 요청
						owner.loading = true;
						SocialTaskQueue.getProfileHistoryList(owner.userId, owner.lastId, 50, owner.responseHandler);

					} else if (owner.listener != null) { // 끝까지 로딩해서 찾지 못하였으므로, 더이상 찾을 수 없음.
						// The anchor was never found, but everything loaded is still published.
						owner.items.clear();
						owner.items.addAll(owner.allItems);
						owner.allItems.clear();
						owner.offset = 0;

						owner.listener.onResult(1, owner.items, null);;
					}
				} else if (owner.listener != null) { // 목적 아이템을 찾았음. 그러므로 로딩끝.
					owner.items.clear();
					owner.items.addAll(owner.allItems);
					owner.allItems.clear();
					owner.offset = 0;

					owner.listener.onResult(1, owner.items, null);;
				}  
			}

		} catch (JSONException e) {
			e.printStackTrace();
			if (owner.listener != null) {
				owner.allItems.clear();
				owner.listener.onResult(-1, null, null);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (owner.listener != null) {
				owner.allItems.clear();
				owner.listener.onResult(-1, null, null);
			}
		}
	}
}
