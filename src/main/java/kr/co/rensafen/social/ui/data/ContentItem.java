/*
 * Base data for a social post or reply: raw text, a media string with its numeric type, author
 * usn, time and edit kind. initMedia turns the media string into the mediaItems list, which the
 * first-item accessors (file name, coordinates, duration, size) then read. The text is turned into
 * a Spannable once and cached, either by HTML parsing with an emoticon image getter or by applying
 * emoji spans. getUserName resolves the author through the session's DataManager contacts.
 */
package kr.co.rensafen.social.ui.data;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.DataManager;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.library.EmoticonImageGetter;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.ui.data.DataContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentItem {
	
	public int optionSize;
	/**
	 * Stays -1 until setPostId is called; SocialPost returns it as its id.
	 */
	int postId = -1;
	protected int roomId = 0;
	public String media = "";
	public int mediaType = 0;
	public long time = 0;
	public String contents = "";
	public String usn = "";
	public int textType = 0;
	public String textInfo = "";
	
	/**
	 * Guards convertedContents: once true, neither getConvertedContents variant recomputes, so
	 * whichever variant is called first fixes the cached result.
	 */
	public boolean isConverted = false;
	public Spannable convertedContents = null;
	
	/**
	 * Same one-shot guard for partialConvertedContents; after the first conversion, later partial
	 * calls ignore their partialContents argument.
	 */
	public boolean isPartialConverted = false;
	public Spannable partialConvertedContents = null;
	
	protected int editKind;
	protected int editMode;
	
	protected List<MediaMessage> mediaItems = new ArrayList<MediaMessage>();

	ContentItem() {
	}

	/**
	 * Only an exactly empty media string skips parsing. Types 0 and 1 wrap the raw string, the
	 * single-object types append one parsed item, and array types 6, 9 and 99 replace the whole
	 * list. The appending types add again on every call, so call this once per item. A
	 * JSONException leaves the list as it was.
	 */
	public void initMedia() {
		if (media != null && media.equals("")) {
			return;
		}
		
		switch (mediaType) {
		// plain media string
		case 0:
		case 1:
			mediaItems.add(new MediaMessage(mediaType, media));
			break;
		
		// single JSON object
		case 2:	
		case 3:
		case 4:
		case 5:
		case 8:
		case 10:
		case 11:
			{
				try {
					JSONObject json = new JSONObject(media);
					MediaMessage item = MediaMessage.fromJsonOfType(mediaType, json);
					mediaItems.add(item);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}	
			}
			break;
			
		// JSON array of items
		case 6:
		case 9:
		case 99:
			{
				try {
					JSONArray mediaArray = new JSONArray(media);
					
					// Replaces the list rather than appending to it, and the previous list is not
					// passed to recycleAll as it is in setMediaItems.
					mediaItems = MediaMessage.listFromJson(mediaArray);
					
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}	
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Returns the admin string for one fixed usn value, the contact's name when the contact exists
	 * and has state 1, the unknown-user string otherwise, and null when the session has no
	 * connection.
	 */
	public String getUserName() {
		String userName = null;
		
		if (!TextUtils.isEmpty(usn) && usn.equals("+090000000002000")) {
			userName = SessionManager.getContext().getString(R.string.social_admin);
		} else {		
		
		
			DataManager connection = SessionManager.getConnection();
			if(connection != null) {			
				DataContact contact = connection.getContactById(usn);
				if(contact != null && contact.hasState(1)) {
					userName = contact.getName();
				} else {
					userName = SessionManager.getContext().getString(R.string.unknown_user);
				}
			}
		
		}
		
		return userName;
	}
	
	/**
	 * HTML variant: parses contents with an emoticon image getter, building one from the session
	 * context when none is passed. It is synchronized, unlike the emoji variant, although both
	 * share the isConverted cache.
	 */
	public synchronized Spannable getConvertedContents(EmoticonImageGetter imageGetter) {
		if (isConverted == false) {
			
			if (imageGetter == null) {
				imageGetter = new EmoticonImageGetter(SessionManager.getContext());
			}
			
			convertedContents = (Spannable)Html.fromHtml(contents, imageGetter, null);
			isConverted = true;
		}
		
		return convertedContents;
	}
	
	/**
	 * Emoji variant: types 99, 10 and 11 get the text unchanged in a SpannableStringBuilder, and
	 * every other type gets emoji spans from EmoticonManager.
	 */
	public Spannable getConvertedContents() {
		
		if (isConverted == false) {
			
			if ((mediaType != 99 
					&& mediaType != 10
					&& mediaType != 11)) {

				SpannableString s = new SpannableString(contents);
				convertedContents = EmoticonManager.getInstance().applyEmojiSpans(s);
			} else {
				convertedContents = new SpannableStringBuilder(contents);
			}
			
			isConverted = true;
		}
		
		return convertedContents;
	}	
	
	/**
	 * Works like the HTML getConvertedContents but on a caller-supplied excerpt cached separately;
	 * only the partialContents of the first call is ever converted.
	 */
	public synchronized Spannable getPartialConvertedContents(String partialContents, EmoticonImageGetter imageGetter) {
		if (isPartialConverted == false) {

			if (imageGetter == null) {
				imageGetter = new EmoticonImageGetter(SessionManager.getContext());
			}
			
			partialConvertedContents = (Spannable)Html.fromHtml(partialContents, imageGetter, null);
			isPartialConverted = true;
		}
		
		return partialConvertedContents;
	}
	
	
	/**
	 * Emoji counterpart of the method above, with the same media-type rule as
	 * getConvertedContents().
	 */
	public Spannable getPartialConvertedContents(String partialContents) {
		
		if (isPartialConverted == false) {
			
			if (mediaType != 99 
					&& mediaType != 10
					&& mediaType != 11) {

				SpannableString s = new SpannableString(partialContents);
				partialConvertedContents = EmoticonManager.getInstance().applyEmojiSpans(s);

			} else {
				partialConvertedContents = new SpannableStringBuilder(partialContents);
			}
			
			isPartialConverted = true;
		}
		
		return partialConvertedContents;
	}	

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public String getMedia() {
		return media;
	}

	public void setMediaFileName(String mediaFileName) {
		
	}

	/**
	 * Null when mediaItems is null or empty, otherwise the first item's file name. The coordinate,
	 * duration and size getters below follow the same first-item rule, returning null or 0 when
	 * there are no items.
	 */
	public String getMediaFileName() {
		if (invalidMedia()) {
			return null;
		}
		
		return mediaItems.get(0).getFileName();
	}
	
	private boolean invalidMedia() {
		boolean invalid = (mediaItems == null || mediaItems.size() == 0);
		return invalid;
	}

	public void setPhoneNumber(String usn) {
		this.usn = usn;
	}

	public String getPhoneNumber() {
		return usn;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getContents() {
		return contents;
	}
	
	public Double getLatitude() {
		if (invalidMedia()) {
			return null;
		}
		
		return mediaItems.get(0).getLatitude();
	}
	
	public Double getLongitude() {
		if (invalidMedia()) {
			return null;
		}
		
		return mediaItems.get(0).getLongitude();
	}	

	public int getAudioLength() {
		
		return !invalidMedia() ? mediaItems.get(0).getDuration() : 0;
	}

	public int getFileSize() {
		return !invalidMedia() ? mediaItems.get(0).getFileSize() : 0;
	}

	public List<MediaMessage> getMediaItems() {
		return mediaItems;
	}	
	
	public void setTextType(int textType) {
		this.textType = textType;
	}

	public int getTextType() {
		return textType;
	}

	public void setTextInfo(String textInfo) {
		this.textInfo = textInfo;
	}
	
	public String getTextInfo() {
		return textInfo;
	}

	public int getEditMode() {
		return editMode;
	}

	public int getEditKind() {
		return editKind;
	}

	public void setEditMode(int editMode) {
		this.editMode = editMode;
	}

	public void setEditKind(int editKind) {
		this.editKind = editKind;
	}

	/**
	 * The list held so far goes to MediaMessage.recycleAll before the new one is stored, and from
	 * then on this item reads the list that was passed in.
	 */
	public void setMediaItems(List<MediaMessage> mediaItems) {
		MediaMessage.recycleAll(this.mediaItems);
		
		this.mediaItems = mediaItems;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	
	public int getRoomId() {
		return roomId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}
	
	public int getPostId() {
		return postId;
	}		
	
	/**
	 * editKind 0 or 3 counts as a post and 1 or 2 as a reply; any other value is neither.
	 */
	public boolean isPostType() {
		return editKind == 0
				|| editKind == 3;
	}
	
	public boolean isReplyType() {
		return editKind == 1
				|| editKind == 2;
	}
	
	/**
	 * True for a null or empty mediaItems, so an item whose media failed to parse also counts as
	 * text-only.
	 */
	public boolean isTextOnlyContents() {
		return mediaItems == null || mediaItems.size() == 0;
	}

	public int getOptionSize() {
		return optionSize;
	}

	public void setOptionSize(int optionSize) {
		this.optionSize = optionSize;
	}

}
