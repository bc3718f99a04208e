package kr.co.rensafen.chat.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;

/**
 * Plays the send sound when the user sends something. The sound is on while "Alarm.sendSound" is
 * set and "Alarm.sendSoundSelected" holds an index into the receive-sound list of the alarm
 * settings (-1 is mute).
 */
public class ChatMessageManager {

	/** Same order as the send/receive sound list of AlarmSelectActivity. */
	private static final int[] SOUND_IDS = { R.raw.dd_short_02, R.raw.v1, R.raw.v3, R.raw.recv, R.raw.toc,
			R.raw.msg06, R.raw.msg09, R.raw.msg10, R.raw.msg011, R.raw.msg012, R.raw.msg02, R.raw.msg03,
			R.raw.msg04, R.raw.msg07, R.raw.msg08, R.raw.v4, R.raw.v5, R.raw.m1, R.raw.m2, R.raw.m3, R.raw.m4,
			R.raw.m5 };

	private static ChatMessageManager instance;

	private SoundPool soundPool;
	private int soundId = -1;
	private int selected = -1;
	private boolean enabled = false;

	protected ChatMessageManager() {
	}

	public static synchronized ChatMessageManager getInstance() {
		if (instance == null) {
			instance = new ChatMessageManager();
			instance.loadSettings();
		}
		return instance;
	}

	/** Drops the loaded sound and reads the settings again. */
	public synchronized void initialize() {
		shutdown();
		loadSettings();
	}

	/** Reads the send-sound settings and loads the chosen sound. */
	public synchronized void loadSettings() {
		Context context = SessionManager.getContext();
		if (context == null) return;
		enabled = PrefManager.getInstance().getBoolean2(context, "Alarm.sendSound", false);
		int newSelected = PrefManager.getInstance().getInt2(context, "Alarm.sendSoundSelected", -1);
		if (newSelected >= SOUND_IDS.length) newSelected = -1;
		if (soundPool == null) {
			soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
		}
		if (newSelected != selected || soundId < 0) {
			if (soundId >= 0) soundPool.unload(soundId);
			soundId = newSelected >= 0 ? soundPool.load(context, SOUND_IDS[newSelected], 1) : -1;
			selected = newSelected;
		}
	}

	public boolean isSoundOn() {
		return enabled && selected >= 0;
	}

	/**
	 * Plays the send sound when it is on and the ringer is normal.
	 */
	public synchronized void playSendSound() {
		if (!isSoundOn() || soundPool == null || soundId < 0) return;
		Context context = SessionManager.getContext();
		if (context == null) return;
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am == null || am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return;
		float volume = (float) am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
				/ am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		soundPool.play(soundId, volume, volume, 0, 0, 1.0f);
	}

	/** Releases the sound. */
	public synchronized void shutdown() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		soundId = -1;
		selected = -1;
	}
}
