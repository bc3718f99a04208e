/*
 * Acts as a single-instance Java side of a native voice/video client. The static initializer loads
 * the JNI libraries, and the native methods drive login, calls, DTMF tones, RTP dumps, statistics,
 * camera and render views. dispatchNativeEvent packs an event type, an int and two strings into a
 * Message for the Handler held in the handler field. VideoEventHandler reads messages of that
 * shape and calls the registered MediaEventListener. initAssets copies cfg.local.ini from the APK
 * assets into the app's files directory.
 */
package kr.co.cymetor.sora.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.co.rensafen.Common;

public class VideoAndroidNative {

	private static final String TAG = "VideoAndroidNative";
	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static VideoAndroidNative mInstance = null;
	private static Context mContext;

	/**
	 * Used as Message.what values, and VideoEventHandler switches on them.
	 */
	public static final int CALL_STATE_EVENT = 0;
	public static final int LOGIN_STATE_EVENT = 1;
	public static final int ERROR_EVENT = 2;
	public static final int FRIEND_LIST_EVENT = 3;

	/**
	 * VideoEventHandler calls Handler's no-argument constructor, which binds it to the Looper of
	 * the thread that creates this object, so the first getInstance call must come from a thread
	 * that has a Looper.
	 */
	private Handler mEventHandler = new VideoEventHandler(this);
	public interface MediaEventListener {
		public void handleCallStateChanged(int type, int callError, String sdp);
		
		public void handleLoginState(int type);
		
		public void handleError(int type, int errorCode, String errorMessage);
		
		public void handleFriendListChanged(int event, int action, String parameter);
		
	}
	
	/**
	 * Package-private so that VideoEventHandler can read it directly. It should be set before
	 * events are handled.
	 */
	MediaEventListener mEventListener;
	
	/**
	 * dispatchNativeEvent posts only to this handler. While it is null, events are logged and
	 * dropped.
	 */
	private Handler handler;

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	private Common.UiState uiState = Common.UiState.STATE_LOGOUT;


	private boolean isInit = false;

	static {
		try {
		// Build.VERSION.SDK is the API level as a string. The OpenSL ES audio library is loaded
		// only above level 8, and always before voiceclient.
		if(Integer.parseInt(Build.VERSION.SDK) > 8){
			System.loadLibrary("audio_device_for_opensles");
		}
		Log.d(TAG, "System loadLibrary...");
		System.loadLibrary("voiceclient");
		} catch (UnsatisfiedLinkError e) {
			// Without the native libraries the media calls go to the MediaEngine stand-in.
			Log.e(TAG, "JNI error : " + e.getMessage());
		}
	}
	
	private VideoAndroidNative() {
	
	}

	public Common.UiState getUiState() {
		return uiState;
	}

	public void setUiState(Common.UiState uiState) {
		this.uiState = uiState;
	}
	
	public static VideoAndroidNative getInstance() {
		if(mInstance == null ) {
			mInstance = new VideoAndroidNative();
			// The context is cleared only when the instance is first created, so
			// setVideoActivityContext must be called after getInstance.
			mContext = null;
		}
		return mInstance;
	}
	

	public void setVideoActivityContext(Context context) {
		mContext = context;
	}
	
	public Context getVideoActivityContext() {
		return mContext;
	}
	
	public void setEventListener(MediaEventListener listener) {
		mEventListener = listener;
	}

	/**
	 * type becomes msg.what, arg1 becomes msg.arg1 and arg2 is always -1. The strings go into the
	 * Bundle under "str1" and "str2", the keys VideoEventHandler reads. For example, (ERROR_EVENT,
	 * 5, "3", "timeout") becomes handleError(5, 3, "timeout").
	 */
	private static void dispatchNativeEvent(int type, final int arg1, final String str1, final String str2) {
		Log.d(TAG, "AndroidNative dispatchNativeEvent Receive");
		VideoAndroidNative instance = getInstance();
		if( null != instance && null != instance.handler ) {
			Bundle bundle = new Bundle();
			bundle.putString("str1", str1);
			bundle.putString("str2", str2);
			Message message = instance.handler.obtainMessage(type, arg1, -1);
			message.setData(bundle);
			instance.handler.sendMessage(message);
			Log.d(TAG, "AndroidVoice handler sendMessage call");
		} else {
			Log.d(TAG, "AndroidVoice handler null");
		}
	}
	
	/**
	 * Copies the asset only when the target file is missing, or when its length differs from the
	 * asset's available() count. For example, a 100-byte file with a 120-byte asset is rewritten,
	 * while equal sizes just close the input stream. The whole asset is read with a single read
	 * into a buffer of available() bytes.
	 */
	public void createFileFromAssets(Context context, AssetManager assetManager, String fileName) {
		FileOutputStream outputStream = null;
		String outputStreamFileName = "";

		outputStreamFileName = getApplicationFilePath(context)+"/" + fileName;

		Log.i(TAG, "createFileFromAssets path ["+outputStreamFileName+"]");

		File file = new File(outputStreamFileName);


		if(!file.exists()) {
			try {
				InputStream inputStream = assetManager.open(fileName);
				int len = inputStream.available();

				byte[] bytes = new byte[len];

				inputStream.read(bytes);

				outputStream = new FileOutputStream(outputStreamFileName);
				outputStream.write(bytes);

				inputStream.close();
				outputStream.close();
			} catch(final FileNotFoundException fileNotFound){
				// A missing asset is only logged, and no file is created.
				Log.i(TAG, fileName+" FileNotFound");
			} catch(final IOException e) {
				e.printStackTrace();
			}
		} else {
			try {

				InputStream inputStream;

				inputStream = assetManager.open(fileName);

				int len = inputStream.available();
				Log.i(TAG, "file.length() : ["+len+"] / len : ["+len+"]");
				if(file.length() != len) {
					byte[] bytes = new byte[len];

					inputStream.read(bytes);

					outputStream = new FileOutputStream(outputStreamFileName);
					outputStream.write(bytes);

					inputStream.close();
					outputStream.close();
				} else {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Goes through the application context, so the path is the same no matter which Activity or
	 * Service is passed in.
	 */
	public String getApplicationFilePath(Context context) {
		String filePath;
		Context appContext;

		appContext = context.getApplicationContext();

		filePath = appContext.getFilesDir().getAbsolutePath();
		Log.i(TAG, "app file path : ["+filePath+"]");

		return filePath;
	}

	public void initAssets(Context context) {
		
		
		AssetManager asset = context.getAssets();
		String fileString = "";
		
		// The files directory is created before the copy, because FileOutputStream does not create
		// parent directories.
		if(asset != null) {
			fileString = getApplicationFilePath(context);
			File file = new File(fileString);
			if(file.exists() == false) {
				file.mkdir();
			}
			
			createFileFromAssets(context, asset, "cfg.local.ini");
			
		}
	}

	public native void init();
	public native void loadConfigFile();
	public native void getPeerList();
	/**
	 * These two methods and SetVoiceMute delegate to MediaEngine.get() instead of being native.
	 */
	public boolean setMediaConfig(int type, String value) { return MediaEngine.get().setMediaConfig(type, value); }
	public String getMediaConfig(int type) { return MediaEngine.get().getMediaConfig(type); }
	public native void connectToPeer(int friendId);
	public native void startLogin(String myId, String loginKey, int status);
	public native void Answer(int callId);
	public native void hangUp();
	public native void logout();
	public native void exitApplication();
	public native boolean StartPlayingDtmfFeedbackTone(int codeNum, int codeLength);
	public native boolean StopPlayingDtmfFeedbackTone();
	public native boolean PlayDtmfToneLocally(int codeNum, int codeLength, int volume);
	public native boolean SendTelephoneEvent(int codeNum, boolean isOutBand, int length, int volume);
	public boolean SetVoiceMute(boolean mute) { return MediaEngine.get().SetVoiceMute(mute); }
	public native boolean IsActiveRTPDump(boolean incoming);
	public native boolean StartRTPDump(String path, boolean incoming);
	public native boolean  StopRTPDump(boolean incoming);
	public native String  GetRTCPStatistics();
	public native String  GetRTPStatistics();
	public native String GetNetworkStatistics();
	public native String  GetRoundTripTimeSummary();
	public native String  GetEchoMetricSummary();
	public native String  GetDeadOrAliveSummary();
	public native boolean   WriteCallReportToFile(String path);
	public native boolean   ResetCallReportStatistics();
	
	public native int GetSystemCPULoad();
	public native int SetRotation(int mode, int target);

	public native boolean StopCamera();
	public native boolean StartCamera(boolean rear);
	public native boolean SetRotateCapturedFrame(int rotation);
	public native int GetCameraOrientation();

	public native void SetLocalView(Object localView);
	public native void SetRemoteView(Object remoteView);
	public native boolean SetRemoteViewMirroring(boolean horizontal, boolean vertical, boolean decoderView);
	public native void RemoveRemoteRenderer();
	
	/**
	 * Is true when assertions are disabled for this class. VideoEventHandler checks for a listener
	 * only when this is false.
	 */
	static final boolean assertionsOff = !VideoAndroidNative.class.desiredAssertionStatus();


	/**
	 * Returns false in every case, whatever the speakerphone call did.
	 */
	private boolean setSpeakerphoneOn(Context context, boolean check) {
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		Log.d(TAG, "set speaker on : { "+check+"}");
		audioManager.setSpeakerphoneOn(check);
		return false;
	}
	
	/**
	 * Forwards only the mute flag to SetVoiceMute.
	 */
	public void setMute(Context context, boolean check) {
		SetVoiceMute(check);
	}
}
