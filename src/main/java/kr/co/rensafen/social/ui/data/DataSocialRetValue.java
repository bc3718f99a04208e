package kr.co.rensafen.social.ui.data;

import java.io.Serializable;

/**
 * retCode stays -1 until a result is stored.
 */
public class DataSocialRetValue implements Serializable {
	private static final long serialVersionUID = -7600878771386711701L;
	
	private int retCode = -1;
	private int postId = 0;
	
	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public int getPostId() {
		return postId;
	}
	public void setPostId(int postId) {
		this.postId = postId;
	}
}
