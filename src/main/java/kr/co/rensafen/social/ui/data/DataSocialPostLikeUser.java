package kr.co.rensafen.social.ui.data;

import java.io.Serializable;

/**
 * One user who liked a post: the list id, the user's usn and the like type (lType).
 */
public class DataSocialPostLikeUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id = -1;
	private String usn = "";
	private int type = 0;

	public DataSocialPostLikeUser() {
	}

	public DataSocialPostLikeUser(String usn, int type) {
		this.usn = usn;
		this.type = type;
	}

	public void setID(int id) {
		this.id = id;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public String getUsn() {
		return usn;
	}

	public void setType(int type) {
		this.type = type;
	}

	public DataSocialPostLikeUser copy() {
		DataSocialPostLikeUser user = new DataSocialPostLikeUser(usn, type);
		user.id = id;
		return user;
	}
}
