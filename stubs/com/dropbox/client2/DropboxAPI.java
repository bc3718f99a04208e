// Stand-in for the Dropbox Core SDK's API (outside SDK, not served). It serves the files of a local
// folder (system property "dropbox.root", by default "dropbox" under java.io.tmpdir) as the linked
// account's Dropbox: folder listings, thumbnails (the image's own bytes) and share links (file URLs).
package com.dropbox.client2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

public class DropboxAPI<SESS_T extends Session> {

	public enum ThumbSize {
		ICON_32x32, ICON_64x64, ICON_128x128, ICON_256x256, BESTFIT_320x240, BESTFIT_480x320, BESTFIT_640x480
	}

	public enum ThumbFormat {
		PNG, JPEG
	}

	/** A file or folder: its path from the Dropbox root and, for a listed folder, its contents. */
	public static class Entry {
		public long bytes;
		public String size;
		public String path;
		public boolean isDir;
		public String mimeType;
		public String modified;
		public List<Entry> contents;

		public String fileName() {
			int slash = path.lastIndexOf('/');
			return slash < 0 ? path : path.substring(slash + 1);
		}
	}

	public static class DropboxLink {
		public final String url;
		public final Date expires;

		DropboxLink(String url, Date expires) {
			this.url = url;
			this.expires = expires;
		}
	}

	public static class DropboxInputStream extends FilterInputStream {
		DropboxInputStream(InputStream in) {
			super(in);
		}
	}

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	public static File root() {
		return new File(System.getProperty("dropbox.root", new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath()));
	}

	private File fileOf(String path) throws DropboxException {
		if (!session.isLinked()) throw new DropboxUnlinkedException();
		File f = new File(root(), path == null ? "" : path);
		if (!f.exists()) throw new DropboxException("404 Not Found: " + path);
		return f;
	}

	/** Lists the folder at path (up to fileLimit entries) when list is true. */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File f = fileOf(path);
		Entry entry = entryOf(f, path);
		if (list && f.isDirectory()) {
			entry.contents = new ArrayList<Entry>();
			File[] children = f.listFiles();
			for (int i = 0; children != null && i < children.length && i < fileLimit; i++) {
				String base = path.endsWith("/") ? path : path + "/";
				entry.contents.add(entryOf(children[i], base + children[i].getName()));
			}
		}
		return entry;
	}

	public DropboxInputStream getThumbnailStream(String path, ThumbSize size, ThumbFormat format) throws DropboxException {
		File f = fileOf(path);
		try {
			return new DropboxInputStream(new FileInputStream(f));
		} catch (IOException e) {
			throw new DropboxException(e.getMessage());
		}
	}

	public DropboxLink share(String path) throws DropboxException {
		File f = fileOf(path);
		return new DropboxLink(f.toURI().toString(), new Date(Long.MAX_VALUE));
	}

	private static Entry entryOf(File f, String path) {
		Entry e = new Entry();
		e.path = path;
		e.isDir = f.isDirectory();
		e.bytes = f.isDirectory() ? 0 : f.length();
		e.size = e.bytes < 1024 ? e.bytes + " bytes" : e.bytes < 1024 * 1024 ? (e.bytes / 1024) + " KB" : (e.bytes / (1024 * 1024)) + " MB";
		String type = URLConnection.guessContentTypeFromName(f.getName());
		e.mimeType = e.isDir ? "" : (type != null ? type : "application/octet-stream");
		e.modified = new Date(f.lastModified()).toString();
		return e;
	}
}
