package kr.co.rensafen.social.ui.data;

import java.io.Serializable;

/**
 * One invitation URL of a club: its id, the inviter's usn, the expiry time (ms) and the invite key.
 */
public class InvitationItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int id;
	private final String creatorUsn;
	private final long expireTime;
	private final String inviteKey;

	public InvitationItem(int id, String creatorUsn, long expireTime, String inviteKey) {
		this.id = id;
		this.creatorUsn = creatorUsn;
		this.expireTime = expireTime;
		this.inviteKey = inviteKey;
	}

	public String getCreatorUsn() {
		return creatorUsn;
	}

	public long getExpireTime() {
		return expireTime;
	}

	/**
	 * The id under which the server keeps this URL (delInviteUrl takes it).
	 */
	public int getUrl() {
		return id;
	}
}
