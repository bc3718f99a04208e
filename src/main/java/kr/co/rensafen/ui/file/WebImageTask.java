/*
 * Loads an image by file name, from a local cache directory if present or else over HTTP from a
 * file server chosen through RegionManager. It then shows the image in a positioned image view or
 * calls start on a QuadHolder. isEnabled does all the work and always returns false; refresh is
 * empty. Names that resolve outside the cache or temp directory are rejected first. Downloads go
 * to the temp directory and are copied into the cache, then decoded, cropped to a square for names
 * starting with "T_", re-saved as JPEG and cached in memory. A failed direct download retries
 * through the getPfScServer server.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.RegionManager.FileServerType;
import kr.co.rensafen.client.controller.RegionManager.ServerInfo;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * The constructor used picks the mode: with an image view the result is displayed at position,
 * with a QuadHolder its start is called instead.
 */
class WebImageTask extends BaseNamedItem {

	private String fileName;
	private PositionedImageView imageView;
	private String cacheDir;
	private QuadHolder callback;

	/**
	 * Stays -1 for the callback constructor, which therefore names the task "loadWebImage-1".
	 */
	private int position = -1;
	private String serverSuffix;

	public WebImageTask(final String imagePath, final String cacheDir,
			final PositionedImageView imageView, final int position, final String serverSuffix) {
		this.fileName = imagePath;
		this.cacheDir = cacheDir;
		this.imageView = imageView;
		this.position = position;
		this.serverSuffix = serverSuffix;
		setName("loadWebImage" + position);
	}

	public WebImageTask(final String fileName, final String cacheDir,
			final QuadHolder callback) {
		this.fileName = fileName;
		this.cacheDir = cacheDir;
		this.callback = callback;
		setName("loadWebImage" + position);
	}

	@Override
	public boolean isEnabled() {
		File file = new File(cacheDir + fileName);
		// Both checks are needed because fileName is joined to the cache directory here and to the
		// temp directory during download; a name such as "../x" fails them and nothing is loaded.
		if (!isWithinDirectory(cacheDir, cacheDir + fileName)
				|| !isWithinDirectory(StorageDirectories.getTempDirectory(),
						StorageDirectories.getTempDirectory() + fileName)) {
			return false;
		}
		if (!file.exists()) {
			downloadImage(file);
		} else {
			applyBitmap(file);
		}
		return false;
	}

	private static boolean isWithinDirectory(String dir, String path) {
		try {
			// Appending "x" and taking the parent gives the directory itself whether or not dir
			// ends with a separator, e.g. "/a/cache/" and "/a/cache" both give "/a/cache", and the
			// target must then start with "/a/cache/".
			String base = new File(dir + "x").getAbsoluteFile().getParentFile()
					.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			// A path that cannot be canonicalised counts as outside.
			return false;
		}
	}

	private void applyBitmap(File file) {
		Bitmap bm = MediaManager.loadBitmap(file
				.getAbsolutePath());

		if (bm != null) {

			// Thumbnails within 10 pixels of square are kept as they are; e.g. 120x80 is cropped
			// to an 80x80 centre square, 100x95 is not.
			if (fileName.startsWith("T_")
					&& Math.abs(bm.getWidth() - bm.getHeight()) > 10) {

				int size = (bm.getWidth() > bm.getHeight()) ? bm.getHeight()
						: bm.getWidth();
				Bitmap bm2 = FileManager.cropCenterSquare(bm,
						size);
				// Recycles the original only if cropCenterSquare returned a different object, so
				// the bitmap about to be shown is never recycled.
				if (!bm.equals(bm2)) {
					bm.recycle();
				}
				bm = bm2;
			}

			if (fileName.startsWith("T_")) {
				// Memory cache keys here are absolute file paths.
				FileManager.getBitmapCache().put(file.getAbsolutePath(), bm);
			}

			if (imageView != null) {
				MessageDispatcher.showPositionedImage(imageView, bm, position, true);
				
			} else if (callback != null) {
				if (position == -1)
					position = 2;
				callback.start();
			}


		}

	}

	private void downloadImage(File file) {

		HttpURLConnection ucon = null;

		// E.g. fileName "T_a.jpg" with suffix "s1" looks up "T_a.jpg@s1", while the URL still uses
		// "T_a.jpg".
		final String fname = (!TextUtils.isEmpty(serverSuffix))? fileName + "@" + serverSuffix : fileName;
		final ServerInfo serverByUser = RegionManager
				.getInstance().getServerByUser(fname, FileServerType.SOCIAL);
		ServerInfo pfscServer = RegionManager.getInstance().getPfScServer();

		// With no usable server for this name, nothing is downloaded or shown.
		if (serverByUser != null && !TextUtils.isEmpty(serverByUser.host)
				&& serverByUser.port > 0) {
			
			Bitmap bm = null;
			InputStream is = null;
			
			try {

				StringBuffer url = new StringBuffer();
				if (SessionManager.getConnection().getServerSettings().isPortForwarding()
						&& pfscServer != null) {
					url.append("http://"); // url prefix
					url.append(pfscServer.host); // pfsc server host
					url.append(":"); // colon
					url.append(pfscServer.port); // pfsc server port
					url.append("/");
				} else {
					url.append("http://");
					url.append(serverByUser.host);
					url.append(":");
					url.append(serverByUser.port);
					url.append("/"); // /
				}

				String serverInfo = url.toString();

				URL mImageUrl = new URL(serverInfo + fileName);
				ucon = (HttpURLConnection) mImageUrl.openConnection();
				ucon.setDoInput(true);
				ucon.setConnectTimeout(7000);
				ucon.setReadTimeout(7000);
				// Any status other than 200 leaves bm null, so nothing is saved or shown.
				int responseCode = ucon.getResponseCode();

				if (responseCode == 200) {

					is = ucon.getInputStream();
					// The body goes to the temp directory first and is copied into the cache only
					// after it fully arrived, so an interrupted transfer leaves no cache file that
					// a later isEnabled would treat as complete.
					String tempFilePath = StorageDirectories.getTempDirectory()
							+ fileName;
					FileOutputStream fos = new FileOutputStream(tempFilePath);
					byte[] buffer = new byte[10240];

					int count = 0;
					try {
						while ((count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
						}
						is.close();
						fos.flush();
					} finally {
						fos.close();
					}
					// 다운받은 아이를 카피합니다

					FileManager.copyFile(tempFilePath,
							file.getAbsolutePath());
					
					try{
					    new File(tempFilePath).delete();
					}catch(Exception e){}
					
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1; // 원본사이즈의 사이즈를 나타냄

					bm = MediaManager.decodeFile(file.getAbsolutePath(),
							options);

					// Unlike applyBitmap, any width and height difference triggers the crop here.
					if (bm != null && fileName.startsWith("T_")) {
						// 중앙 잘라내어 처리합니다..
						if (bm.getWidth() != bm.getHeight()) {

							int size = (bm.getWidth() > bm.getHeight()) ? bm
									.getHeight() : bm.getWidth();
							Bitmap bm2 = FileManager.cropCenterSquare(bm,
									size);
							if (!bm.equals(bm2)) {
								bm.recycle();
							}
							bm = bm2;
						}
					}

				}

			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError the file cache is cleared and nothing is shown; there is no
				// retry.
				FileManager.clearAllFileCache();
				System.gc();
				e.printStackTrace();
			} catch (MalformedURLException e1) {
			} catch (Exception e2) {
				// 실패했으므로 포워딩을 해주어야한다.
				e2.printStackTrace();
				// Any other exception, including a connect or read timeout after 7 seconds,
				// retries through downloadViaForwarder; a malformed URL does not.
				downloadViaForwarder(file);
			} finally {
				IOUtils.closeQuietly(is);
				if (ucon != null) {
					ucon.disconnect();
				}
				
				if (bm != null) {
					if (fileName.startsWith("T_")) {
						FileManager.getBitmapCache().put(
								file.getAbsolutePath(), bm);
					}

					try {
						// Overwrites the downloaded file with the decoded, possibly cropped bitmap
						// as a quality-95 JPEG, so later loads through applyBitmap read the square
						// version.
						MediaManager.saveJpeg(bm, file.getAbsolutePath(), 95);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (imageView != null) {
						MessageDispatcher.showPositionedImage(imageView, bm, position, true);
						
					} else if (callback != null) {
						if (position == -1)
							position = 2;
						callback.start();
					}
				}
			}

		}

	}

	/**
	 * Repeats the download, decode and crop steps of downloadImage, but always against the
	 * getPfScServer host; a failure here only logs, so there is no further retry.
	 */
	private void downloadViaForwarder(File file) {
		ServerInfo pfscServer = RegionManager.getInstance().getPfScServer();

		if (pfscServer != null && !TextUtils.isEmpty(pfscServer.host)
				&& pfscServer.port > 0) {
			
			Bitmap bm = null;
			InputStream is = null;
			StringBuffer url = null;
			HttpURLConnection ucon = null;
			
			try {

				url = new StringBuffer();
				url.append("http://");
				url.append(pfscServer.host);
				url.append(":");
				url.append(pfscServer.port);
				url.append("/");
				String serverInfo = url.toString();
				
				DebugLog.error("loadWebImage", "forwarding url :: " + url.toString());
				
				java.net.URL mImageUrl = new URL(serverInfo + fileName);
				ucon = (HttpURLConnection) mImageUrl.openConnection();
				ucon.setDoInput(true);
				ucon.setConnectTimeout(7000);
				ucon.setReadTimeout(7000);
				
				int responseCode = ucon.getResponseCode();

				if (responseCode == 200) {
					is = ucon.getInputStream();
					String tempFilePath = StorageDirectories.getTempDirectory()
							+ fileName;
					FileOutputStream fos = new FileOutputStream(tempFilePath);
					byte[] buffer = new byte[10240];

					int count = 0;
					try {
						while ((count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
						}
						is.close();
						fos.flush();
					} finally {
						fos.close();
					}
					FileManager.copyFile(tempFilePath,file.getAbsolutePath());
					
					try{
					    new File(tempFilePath).delete();
					}catch(Exception e){}
					
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1; // 원본사이즈의 사이즈를 나타냄

					bm = MediaManager.decodeFile(file.getAbsolutePath(),
							options);

					if (bm != null && fileName.startsWith("T_")) {
						// 중앙 잘라내어 처리합니다..
						if (bm.getWidth() != bm.getHeight()) {

							int size = (bm.getWidth() > bm.getHeight()) ? bm
									.getHeight() : bm.getWidth();
							Bitmap bm2 = FileManager.cropCenterSquare(bm,
									size);
							if (!bm.equals(bm2)) {
								bm.recycle();
							}
							bm = bm2;
						}
					}

				}

			} catch (OutOfMemoryError e) {
				FileManager.clearAllFileCache();
				System.gc();
				e.printStackTrace();
			} catch (MalformedURLException e1) {
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				IOUtils.closeQuietly(is);
				if (ucon != null) {
					ucon.disconnect();
				}
				
				if (bm != null) {
					if (fileName.startsWith("T_")) {
						FileManager.getBitmapCache().put(
								file.getAbsolutePath(), bm);
					}

					try {
						MediaManager.saveJpeg(bm, file.getAbsolutePath(), 95);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (imageView != null) {
						MessageDispatcher.showPositionedImage(imageView, bm, position, true);
					} else if (callback != null) {
						if (position == -1)
							position = 2;
						callback.start();
					}
				}
			}

		}
	}


	/**
	 * Empty: results are shown or signalled directly from the isEnabled paths.
	 */
	@Override
	public void refresh() {

	}
}
