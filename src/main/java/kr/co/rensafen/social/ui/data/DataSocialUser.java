/*
 * Holds one member of a social room: user number, level, status, inviter, join date, name, status
 * message and fields copied from a post. compareTo puts higher levels first. Between equal levels
 * it puts users found through the session connection's getContact before unknown ones, and it
 * orders two known contacts by their names with a locale-aware Collator. Every comparison at equal
 * level looks up both contacts again, so sorting depends on the session connection being
 * available.
 */
package kr.co.rensafen.social.ui.data;

import java.io.Serializable;
import java.text.Collator;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.data.DataContact;

public class DataSocialUser implements Serializable, Comparable<DataSocialUser> {
	private static final long serialVersionUID = -2197881698156522224L;

	public int postID = -1;
	public String usn = "";
	public String time = "";
	public String contents = "";
	public String inviter = "";
	public int status = 0;
	public int lv = 0;
	String name = null;
	String statusMessage = null;
	private long joinDate;
	/**
	 * Marked transient so it is not serialized. compareTo creates it on first use, including after
	 * deserialization. Collator.getInstance uses the default locale.
	 */
	transient private Collator mColloator = null;

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setStatusMessage(String statusMessage)
	{
		this.statusMessage = statusMessage;
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}

	public void setInviter(String usn)
	{
		this.inviter = usn;
	}

	public String getInviter()
	{
		return inviter;
	}

	public void setStatus(int status) { this.status = status; }

	public int getStatus() { return status; }

	public void setLevel(int lv) { this.lv = lv; }

	public int getLevel() { return lv; }

	public void setPostID(int postid){
		this.postID = postid;
	}

	public void setUsn(String usn){
		this.usn = usn;
	}

	public void setTime(String time){
		this.time = time;

	}

	public void setContents(String contents){
		this.contents = contents;

	}

	public int getPostID(){
		return postID;
	}


	public String getUsn(){
		return usn;
	}


	public String getTime(){
		return time;

	}

	public String getContents(){
		return contents;

	}
	
	public void setJoinDate(long joinDate) {
		this.joinDate = joinDate;
	}
	
	public long getJoinDate() {
		return this.joinDate;
	}

	/**
	 * For example, level 3 against level 1 gives -1, so the higher level sorts first.
	 */
	@Override
	public int compareTo(DataSocialUser another) {
		// 0 is returned unchanged when both users are at the same level and neither is a known
		// contact.
		int compare = 0;
		if (lv > another.getLevel()) {
			compare = -1;
		} else if (lv < another.getLevel()) {
			compare = 1;
		} else {
			// Both lookups run on every tie in level, which for a sort means about n log n pairs
			// of calls for n users.
			DataContact ct1 = SessionManager.getConnection().getContact(usn);
			DataContact ct2 = SessionManager.getConnection().getContact(another.getUsn());
			if (ct1 != null && ct2 == null) {
				compare = -1;
			} else if (ct1 == null && ct2 != null) {
				compare = 1;
			} else if (ct1 == null && ct2 == null) {
				// neither is a known contact: keep the default order
			} else {
				// Created once and reused by later comparisons on this same object only. Each user
				// holds its own collator.
				if(mColloator == null){
				mColloator = Collator.getInstance();
				}
				compare = mColloator.compare(ct1.getName(), ct2.getName());
			}
		}
		return compare;
	}
}
