/*
 * Application subclass that carries app-wide constants: compile-time debug and instrumentation
 * flags, and the string keys used for intent extras about networks and calls.
 */
package kr.co.cymetor.sora;

import android.app.Application;

public class SoraApp extends Application {
	private static final boolean DEBUG_PRIVATE = false;
	public static final boolean DEBUG = false;
	private static final String TAG = "SoraApp";
	
	public static final boolean INSTRUMENT = true;
	
	public static final String INTENT_EXTRA_NETWORK_INFO = "network_info";
	/**
	 * SystemEventReceiver stores a boolean under this key, so readers must fetch it with
	 * getBooleanExtra.
	 */
	public static final String INTENT_EXTRA_CONNECTED_NETWORK = "connected_network";
	public static final String INTENT_EXTRA_INCOMING_CALL = "incoming_call";
	public static final String INTENT_EXTRA_OUTGOING_CALL = "outgoing_call";
	public static final String INTENT_EXTRA_CALL_TYPE = "call_type";
	public static final String INTENT_EXTRA_CALL_MODE = "call_mode";
	public static final String INTENT_EXTRA_VOICE_CALL = "voice_call";
	public static final String INTENT_EXTRA_VIDEO_CALL = "video_call";
	
	private String mLastAddress;
}
