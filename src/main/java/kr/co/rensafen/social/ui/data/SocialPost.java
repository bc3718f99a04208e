/*
 * A social post: ContentItem plus counters, flags, a memo, like users and a user-index map,
 * identified by postId through Identifiable. copyFrom refreshes an existing post in place from a
 * newer snapshot, duplicating media items and like users while the object keeps its identity. The
 * reply-count and like-count accessors read and write the same field.
 */
package kr.co.rensafen.social.ui.data;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.rensafen.social.ui.data.media.MediaMessage;

public class SocialPost extends ContentItem implements Identifiable {
	private int likeCount = 0;
	private int rrCount;
	private int downCount = 0;
	private int upCount = 0;
	private int commentCount = 0;
	private long timestamp = 0;
	private boolean hidden = false;
	private boolean liked = false;
	private boolean deleted = false;
	private boolean flagged = false;
	private int state = 0;
	private boolean reported = false;
	private boolean myReply = false;
	private String memo = "";
	private int rowCount;

	private boolean visible = false;
	private HashMap<String, Integer> userIndexMap;
	ArrayList<DataSocialPostLikeUser> likeUsers;
	private long lastUpdate;
	
	/**
	 * Starts as a post: editKind 0 makes isPostType true.
	 */
	public SocialPost() {
		editMode = 0;
		editKind = 0;
	}
	
	/**
	 * postId is not touched, so the object keeps its identity while content, counts and memo come
	 * from the snapshot. This post's media list is cleared and refilled with duplicates of the
	 * snapshot's items.
	 */
	public void copyFrom(SocialPost snapshot) {
		this.usn = snapshot.getPhoneNumber();
		this.time = snapshot.getTime();
		this.timestamp = snapshot.getTimestamp();
		this.contents = snapshot.getContents();
		this.media = snapshot.getMedia();
		this.mediaType = snapshot.getMediaType();
		mediaItems.clear();
		if (snapshot.mediaItems != null) {
			for (MediaMessage mediaItem : snapshot.mediaItems) {
				mediaItems.add(mediaItem.duplicate());	
			}
		}

		this.rrCount = snapshot.rrCount;
		this.downCount = snapshot.downCount;
		this.upCount = snapshot.upCount;
		this.commentCount = snapshot.commentCount;
		
		// Like users are copied only into a list this post already has; a null list stays null,
		// and getLikeUsers later starts an empty one.
		if (likeUsers != null) {
			likeUsers.clear();
			if(snapshot.likeUsers != null){
				for (DataSocialPostLikeUser liker : snapshot.likeUsers) {
					likeUsers.add(liker.copy());	
				}
			}
		}

		this.optionSize = snapshot.getOptionSize();
		this.lastUpdate = snapshot.getLastUpdate();	
		this.textType = snapshot.getTextType();
		this.textInfo = snapshot.getTextInfo();
		
		this.state = snapshot.state;
		this.likeCount = snapshot.likeCount;
		this.rrCount = snapshot.rrCount;
		this.memo = snapshot.memo;
		// The map instance is shared with the snapshot, not copied.
		this.userIndexMap = snapshot.userIndexMap;
	}
	
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Negative values are clamped, so -3 stores 0.
	 */
	public void setDownCount(int downCount) {
		this.downCount = downCount < 0 ? 0 : downCount;
	}
	
	public int getDownCount() {
		return downCount;
	}
	
	/**
	 * Number of replies (comments) on the post: the server's "rC", which the views read as
	 * getLikeCount().
	 */
	public int getReplyCount() {
		return likeCount;
	}

	public void setReplyCount(int replyCount) {
		this.likeCount = replyCount;
	}

	/**
	 * Whether the current user has replied to the post.
	 */
	public boolean hasMyReply() {
		return myReply;
	}

	public void setHasMyReply(boolean myReply) {
		this.myReply = myReply;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}	

	/**
	 * Creates an empty list on the first call so callers never get null; peekLikeUsers returns the
	 * field as it is, which may be null.
	 */
	public ArrayList<DataSocialPostLikeUser> getLikeUsers() {
		
		if (likeUsers == null) {
			likeUsers = new java.util.ArrayList<DataSocialPostLikeUser>();
		}
		
		return likeUsers;
	}	
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getLikeCount() {
		return likeCount;
	}
	
	public void setLiked(boolean liked) {
		this.liked = liked;
	}
	
	public boolean isLiked() {
		return liked;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
	
	@Override
	public int getId() {
		return postId;
	}

	public void setLikeUsers(ArrayList<DataSocialPostLikeUser> likeUsers) {
		this.likeUsers = likeUsers;
	}

	public ArrayList<DataSocialPostLikeUser> peekLikeUsers() {
		return likeUsers;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRrCount(int rrCount) {
		this.rrCount = rrCount;
	}

	public int getRrCount() {
		return rrCount;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMemo() {
		return memo;
	}

	/**
	 * Clears the map held so far before replacing it, which also empties that map for any post
	 * sharing the same instance through copyFrom.
	 */
	public void setUserIndexMap(HashMap<String, Integer> userIndexMap) {
		if (this.userIndexMap != null) {
			this.userIndexMap.clear();
		}
		this.userIndexMap = userIndexMap;
	}

	public HashMap<String, Integer> getUserIndexMap() {
		return userIndexMap;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}
}
