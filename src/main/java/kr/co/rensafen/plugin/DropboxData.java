package kr.co.rensafen.plugin;

import java.io.Serializable;

/**
 * A shared Dropbox file: its share link, name and size in bytes. DropboxActivity returns a list of
 * these under "extra.dropbox" for the chat room to send.
 */
public class DropboxData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String link;
	private final String name;
	private final long size;

	public DropboxData(String link, String name, long size) {
		this.link = link;
		this.name = name;
		this.size = size;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}
}
