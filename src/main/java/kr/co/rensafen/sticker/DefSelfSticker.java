package kr.co.rensafen.sticker;

/**
 * Sizes and times of the sticker maker. A sticker is a vertical strip of square frames of
 * STICKER_SIZE; a movie sticker takes one frame every FRAME_INTERVAL ms for up to MAX_RECORD_TIME.
 */
public class DefSelfSticker {
	/** Side of one frame of a saved sticker. */
	public static final int STICKER_SIZE = 320;
	/** Side of a thumbnail (profile photo from a sticker). */
	public static final int THUMB_SIZE = 160;
	/** Side of the editor's captured square. */
	public static final int CAPTURE_SIZE = STICKER_SIZE;
	/** Side of one frame of an edited movie strip. */
	public static final int MOVIE_FRAME_SIZE = 240;

	/** ms between two captured movie frames. */
	public static final int FRAME_INTERVAL = 200;
	/** Longest movie recording, ms. */
	public static final int MAX_RECORD_TIME = 3000;
	/** Longest capture of the camera maker, ms. */
	public static final int MAX_DURATION = MAX_RECORD_TIME;

	/** Tunable by the test screen: recording time, shown size and capture gap. */
	public static int recordTime = MAX_RECORD_TIME;
	public static int stickerSize = STICKER_SIZE;
	public static int recordGap = FRAME_INTERVAL;

	/** What a box of the editor holds. */
	public enum BOX_TYPE {
		IMAGE, TEXT
	}
}
