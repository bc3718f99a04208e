package kr.co.rensafen.facebook;

/**
 * One Facebook photo of the attach panel, built by PhotoLoadCallback from an FQL photo row. The
 * ids "FAKE" and "LOGOFF" mark the panel's placeholder rows. The large image is both the picture
 * shown and the link sent; isChecked is the selection mark of the panel.
 */
public class FacebookEntry {

	public String id;
	public String thumbnail;
	public String imageUrl;
	public String link;
	public String caption;
	public long createTime;
	private boolean checked = false;

	public FacebookEntry(String id, String thumbnail, String imageUrl, String caption, long createTime) {
		this.id = id;
		this.thumbnail = thumbnail;
		this.imageUrl = imageUrl;
		this.link = imageUrl;
		this.caption = caption;
		this.createTime = createTime;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
