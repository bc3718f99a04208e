package kr.co.rensafen.social.ui.data;

import java.io.Serializable;

/**
 * A picture already attached to a post, handed to the picker so it can show it as selected: its
 * order in the strip, its gallery id, whether it was edited, and its file path.
 */
public class DataSocialSimpleGalleryItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long order;
	private final long id;
	private final boolean edited;
	private final String name;

	public DataSocialSimpleGalleryItem(long order, long id, boolean edited, String name) {
		this.order = order;
		this.id = id;
		this.edited = edited;
		this.name = name;
	}

	public long getOrder() {
		return order;
	}

	public long getId() {
		return id;
	}

	public boolean isEdited() {
		return edited;
	}

	/**
	 * Path of the picture as attached (possibly an edited copy).
	 */
	public String getEditedFilePath() {
		return name;
	}
}
