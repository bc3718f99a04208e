package kr.co.rensafen.sticker.model2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.library.StorageDirectories;

/**
 * The camera frames of a movie sticker while it records (raw preview buffers with their size and
 * format), and the one captured still that the cutter hands to the editor.
 */
public class SequenceBuffer {
	static final List<byte[]> frames = new ArrayList<byte[]>();
	static int frameWidth;
	static int frameHeight;
	static int frameFormat;

	public static synchronized void addFrame(byte[] data) {
		// The camera reuses its buffer, so a copy is kept.
		frames.add(data.clone());
	}

	public static synchronized void setFrameInfo(int width, int height, int format) {
		frameWidth = width;
		frameHeight = height;
		frameFormat = format;
	}

	public static synchronized void clearFrames() {
		frames.clear();
	}

	static synchronized int getFrameCount() {
		return frames.size();
	}

	static synchronized byte[] getFrame(int index) {
		return frames.get(index);
	}

	static String getTempCapturePath() {
		return StorageDirectories.getSnapshotDirectory() + "capture.png";
	}

	/**
	 * Keeps the cut image as a file, since it is too large for an intent.
	 */
	public static void saveTempCapture(Bitmap bitmap) {
		StorageDirectories.createSnapshotDirectory();
		try {
			FileOutputStream out = new FileOutputStream(getTempCapturePath());
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap loadTempCapture() {
		return BitmapFactory.decodeFile(getTempCapturePath());
	}
}
