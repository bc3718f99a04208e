// Stand-in for the native VoIP media engine (libvoiceclient/libaudio_device_for_opensles, a
// device-level host that is not rebuilt). VideoAndroidNative's media calls land here: it keeps the
// media configuration values by id and the microphone mute; no audio is processed.
package kr.co.cymetor.sora.media;

import java.util.HashMap;
import java.util.Map;

public class MediaEngine {
	private static final MediaEngine instance = new MediaEngine();

	private final Map<Integer, String> config = new HashMap<Integer, String>();
	private boolean muted;

	static MediaEngine get() {
		return instance;
	}

	public synchronized boolean setMediaConfig(int type, String value) {
		config.put(type, value);
		return true;
	}

	/** A value never set reads as "" (the engine's empty default). */
	public synchronized String getMediaConfig(int type) {
		String v = config.get(type);
		return v == null ? "" : v;
	}

	public synchronized boolean SetVoiceMute(boolean mute) {
		muted = mute;
		return true;
	}

	public synchronized boolean isMuted() {
		return muted;
	}
}
