/*
 * Holds one comment on a post, adding to ContentItem a sequence number, its own id, the id of the
 * reply it answers, tags, a name and user numbers for the target, and a count of replies to it.
 * compareTo sorts by replyId ascending. DataSocialReplyList relies on replyTo to find the replies
 * that belong under a given reply.
 */
package kr.co.rensafen.social.ui.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataSocialReply extends ContentItem implements Serializable, Comparable<DataSocialReply> {
	private static final long serialVersionUID = -488909144117084639L;

	int number;                   // 리플 번호
	int replyId = 0;
	/**
	 * Stays -1 for a top-level reply. DataSocialReplyList removes child entries by matching this
	 * value against the parent's replyId.
	 */
	private long replyTo = -1;              // 리리플대상의 replyId
	private ArrayList<String> tags;
	private String replyToName;
	private int rreplyCount = 0;
	private String targetUSNs;
	
	public DataSocialReply() {
		super();
		editMode = 0;
		editKind = 1;
		
	}

	public void setNumber(int number) {
		this.number = number;
 	}
	
	public int getNumber() {
		return number;
	}
	
	public void setReplyId(int repliId) {
		this.replyId = repliId;
	}

	public int getReplyId() {
		return replyId;
	}

	/**
	 * For text of 30 or more characters, substring(0, 29) keeps 29 of them. A 40-character text
	 * yields its first 29 characters, and a 29-character text is returned whole. Throws
	 * NullPointerException if contents is null.
	 */
	public String getPartialContents() {
		String retString = "";
		if(contents.length() >= 30) {
			retString += contents.substring(0, 29);
		} else {
			retString += contents;
		}
		
		return retString;
	}
	
	public long getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(long replyTo) {
		this.replyTo = replyTo;
	}
	
	public int getRRCount() {
		return rreplyCount;
	}
	
	public void setRRCount(int rreplyCount) {
		this.rreplyCount = rreplyCount;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public String getReplyToName() {
		return replyToName;
	}

	public void setReplyToName(String replyToName) {
		this.replyToName = replyToName;
	}

	/**
	 * Ascending by replyId, so sorting puts older ids first if ids grow over time. Equal ids give
	 * 0.
	 */
	@Override
	public int compareTo(DataSocialReply other) {
		int ret = 0;
		if(getReplyId() < other.getReplyId())
			ret = -1;
		else if(getReplyId() == other.getReplyId())
			ret = 0;
		else
			ret = 1;
		return ret;
	}

	public void setTargetUSNs(String usns) {
		this.targetUSNs = usns;
	}
	
	public String getTargetUSNs() {
		return targetUSNs;
	}
}
