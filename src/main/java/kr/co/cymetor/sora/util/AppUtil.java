/*
 * Static helpers for a VoIP call app. They post and cancel call notifications, play and stop the
 * ringtone, ringback tone and vibration, and switch the audio mode, focus, speakerphone and
 * Bluetooth route; they also cover device queries, keyguard and Wi-Fi locks and a provisioning
 * timer. Shared state lives in static fields, one slot per resource, so each play, acquire or
 * register step first stops or releases whatever its slot already holds. Calls come in pairs: the
 * ringtone players with stopRingTone, playRingbackTone with stopRingbackTone, setAudioForCall with
 * resetAudio, and acquireWifiLock with releaseWifiLock. No method synchronizes on these fields.
 */
package kr.co.cymetor.sora.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import kr.co.cymetor.sora.common.BluetoothEnabler;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.voip.SoraEngineDriver;

public class AppUtil {

    private static final String TAG = "AppUtil";
    
    private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

    /**
     * The incoming-call notice uses 1101 and the activation-call notice 1102; posting again with
     * the same id replaces the shown notice, and removeAllNotification cancels both.
     */
    public static final int TOKEN_ID_APP_NOTIFICATION = 1101;
    public static final int TOKEN_ID_ACTIVATION_CALL = 1102;
    /**
     * Holds the vibrator that is currently looping so stopRingTone can cancel it; being public,
     * any caller may read or replace it.
     */
    public static Vibrator vibrator = null;
    /**
     * Off for 1000 ms, then on for 1000 ms; vibrate(pattern, 0) repeats from index 0, so the buzz
     * loops until cancel is called.
     */
    public static final long[] vibratePattern = new long[] { 1000, 1000 };
    /**
     * Only one ringtone player exists at a time; each play method stops any previous one before
     * creating its own.
     */
    private static MediaPlayer mRingtonePlayer = null;
    static MediaPlayer mRingbacktonePlayer = null;
    /**
     * Created lazily by disableKeyguard or enableKeyguard and then reused by both, so re-enabling
     * acts on the same lock that was disabled.
     */
    private static KeyguardManager.KeyguardLock mKeyguardLock = null;
    private static WifiManager.WifiLock mWifiLock = null;
    /**
     * The receiver and the context it was registered on are set and cleared together, because
     * unregistering must go through that same context.
     */
    private static BroadcastReceiver mReceiver = null;
    private static Context mReceiverContext = null;
    /**
     * Written only by handleHeadSetStatus; setSpeakerMode reads it to leave Bluetooth alone while
     * a wired headset is flagged.
     */
    static boolean mHeadSetConnected = false;

    private AppUtil() {}

    /**
     * Posts a notice that opens intent's activity when tapped; FLAG_ONGOING_EVENT keeps it from
     * being cleared by the user, so it stays until id 1102 is cancelled.
     */
    public static void registerActivationCallNoti(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification noti = new Notification(
                android.R.drawable.ic_input_add,    // noti icon
                context.getString(R.string.noti_incall_ticker),         // ticker text
                System.currentTimeMillis());

        noti.setLatestEventInfo(context,
                context.getString(R.string.noti_incall_title),          // Content Title
                context.getString(R.string.noti_mvoip_text),            // Content text 
                pendingIntent);

        noti.flags = Notification.FLAG_ONGOING_EVENT;
        
        nm.notify(TOKEN_ID_ACTIVATION_CALL, noti);
    }

    /**
     * Same steps as registerActivationCallNoti but with the incoming-call texts and id 1101, so
     * the two notices can be shown and cancelled independently.
     */
    public static void registerIncomingCallNoti(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification noti = new Notification(
                android.R.drawable.ic_input_add,                        // noti icon
                context.getString(R.string.noti_incoming_ticker),       // ticker text
                System.currentTimeMillis());

        noti.setLatestEventInfo(context,
                context.getString(R.string.noti_incoming_title),        // Content Title
                context.getString(R.string.noti_mvoip_text),            // Content text
                pendingIntent);

        noti.flags = Notification.FLAG_ONGOING_EVENT;

        nm.notify(TOKEN_ID_APP_NOTIFICATION, noti);
    }

    public static void removeAllNotification(Context context) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(TOKEN_ID_APP_NOTIFICATION);
        nm.cancel(TOKEN_ID_ACTIVATION_CALL);
    }

    public static void removeNotification(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }

    public static void startActivity(Context context, Class<?> clz) {
        Intent intent = new Intent(context, clz);
        // FLAG_ACTIVITY_NEW_TASK lets a service or application context start the activity, which
        // it cannot do without a task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = telManager.getLine1Number();
        
        // When the SIM reports no line number, whether null or an empty string, the device id is
        // returned instead, and that fallback may itself be null.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            return phoneNumber;
        } else {
            return telManager.getDeviceId();
        }
    }

    public static String getDeviceId(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getDeviceId();
    }

    public static void showToast(Context context, int strId) {
        Toast toast = Toast.makeText(context, strId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Vibrates only in vibrate mode. In normal and silent mode it plays ringtoneUri in a loop, on
     * the music stream when a wired headset is plugged in and on the ring stream otherwise.
     */
    public static void playRingTone_withoutBlueTooth(Context context, String ringtoneUri) {
        // Retrieve Ringer Mode.
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            // Vibrate

            if (vibrator != null) {
                // Any vibration still looping from an earlier call is cancelled before a new one
                // starts.
                vibrator.cancel();
                vibrator = null;
            }

            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

            vibrator.vibrate(vibratePattern, 0);
        } else {
            if (mRingtonePlayer != null) {
                stopRingTone();
            }

            Log.i(TAG, "play ringtone uri is " + ringtoneUri);
            Uri mSoundUri = Uri.parse(ringtoneUri);
            if (mSoundUri == null) {
                mSoundUri = Settings.System.DEFAULT_RINGTONE_URI;
            }

            // A fresh player is built for each ring; the previous one was already released by
            // stopRingTone above.
            mRingtonePlayer = new MediaPlayer();
            try {
                mRingtonePlayer.reset();
                mRingtonePlayer.setDataSource(context, mSoundUri);
                mRingtonePlayer.setLooping(true);
                
    			if (audioManager.isWiredHeadsetOn()) { // MAX Volume
    				Log.e(TAG, "[playRingTone] >>>> STREAM_MUSIC");
    				mRingtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    			} else { // Normal
    				Log.e(TAG, "[playRingTone] >>>> STREAM_RING");
    				mRingtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
    			}

                mRingtonePlayer.prepare();
                mRingtonePlayer.start();
            } catch (IOException e) {
                // Failure is logged and the unprepared player is released, so nothing plays.
                Log.e(TAG, "ringtone play Fail... cause :" + e.getMessage());
                mRingtonePlayer.release();
                mRingtonePlayer = null;
            }
        }
    }

    /**
     * Variant that first switches the speaker on, then vibrates in both silent and vibrate mode;
     * otherwise it plays the looping ringtone, and a load failure is only logged.
     */
    public static void playRingTone_withoutBlueTooth_original_2013_09_26(Context context, String ringtoneUri) {
        // Retrieve Ringer Mode.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        // Default is Speaker
		AppUtil.setSpeakerMode_withoutBlueTooth(context, true);
        
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            // Silent
            // Vibrate

            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }

            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

            vibrator.vibrate(vibratePattern, 0);
        } else {
            if (mRingtonePlayer != null) {
                stopRingTone();
            }

            Log.i(TAG, "play ringtone uri is " + ringtoneUri);
            Uri mSoundUri = Uri.parse(ringtoneUri);
            if (mSoundUri == null) {
                mSoundUri = Settings.System.DEFAULT_RINGTONE_URI;
            }

            mRingtonePlayer = new MediaPlayer();
            try {
                mRingtonePlayer.reset();
                mRingtonePlayer.setDataSource(context, mSoundUri);
                mRingtonePlayer.setLooping(true);
                
    			if (audioManager.isWiredHeadsetOn()) { // MAX Volume
    				Log.e(TAG, "[playRingTone] >>>> STREAM_MUSIC");
    				mRingtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    			} else { // Normal
    				Log.e(TAG, "[playRingTone] >>>> STREAM_RING");
    				mRingtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
    			}

                mRingtonePlayer.prepare();
                mRingtonePlayer.start();
            } catch (IOException e) {
                Log.e(TAG, "ringtone play Fail... cause :" + e.getMessage());
            }
        }
    }

    /**
     * Like the variant above: the speaker is switched on first, silent or vibrate mode vibrates,
     * and any other mode plays a looping ringtone from ringtoneUri.
     */
    public static void playRingTone(Context context, String ringtoneUri) {
        // Retrieve Ringer Mode.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        // Default is Speaker
		AppUtil.setSpeakerMode(context, true);
        
        // The speaker was switched on before this check, so it is on even when the phone only
        // vibrates; with Bluetooth connected, that step also blocks for 300 ms.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            // Silent
            // Vibrate

            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }

            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

            vibrator.vibrate(vibratePattern, 0);
        } else {
            if (mRingtonePlayer != null) {
                stopRingTone();
            }

            Log.i(TAG, "play ringtone uri is " + ringtoneUri);
            Uri mSoundUri = Uri.parse(ringtoneUri);
            if (mSoundUri == null) {
                mSoundUri = Settings.System.DEFAULT_RINGTONE_URI;
            }

            mRingtonePlayer = new MediaPlayer();
            try {
                mRingtonePlayer.reset();
                mRingtonePlayer.setDataSource(context, mSoundUri);
                mRingtonePlayer.setLooping(true);
                
    			if (audioManager.isWiredHeadsetOn()) { // MAX Volume
    				Log.e(TAG, "[playRingTone] >>>> STREAM_MUSIC");
    				mRingtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    			} else { // Normal
    				Log.e(TAG, "[playRingTone] >>>> STREAM_RING");
    				mRingtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
    			}

    			mRingtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    			
                mRingtonePlayer.prepare();
                mRingtonePlayer.start();
            } catch (IOException e) {
                Log.e(TAG, "ringtone play Fail... cause :" + e.getMessage());
            }
        }
    }

    /**
     * Stops both alert kinds at once; both fields are nulled, so a second call does nothing.
     */
    public static void stopRingTone() {
        if (mRingtonePlayer != null) {
            mRingtonePlayer.stop();
            mRingtonePlayer.release();
            mRingtonePlayer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    public static void playRingbackTone(Context context, String ringtoneUri) {
    	playRingbackTone_old(context, ringtoneUri);
    }
    
    /**
     * Plays a looping ringback on the voice-call stream, so it follows the call's earpiece or
     * speaker route. Any previous ringback is stopped first, and a load failure releases the
     * player and leaves the field null.
     */
    public static void playRingbackTone_old(Context context, String ringtoneUri) {
        if (mRingbacktonePlayer != null) {
            stopRingbackTone();
        }

        mRingbacktonePlayer = new MediaPlayer();
        Uri  mSoundUri = Uri.parse(ringtoneUri);
        if (mSoundUri == null) {
            Log.w(TAG, "uri is null... reset Default Ringback tone uri");
            mSoundUri = Settings.System.DEFAULT_RINGTONE_URI;
        }

        try {
            mRingbacktonePlayer.reset();
            mRingbacktonePlayer.setDataSource(context, mSoundUri);
            mRingbacktonePlayer.setLooping(true);
            mRingbacktonePlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mRingbacktonePlayer.prepare();
            mRingbacktonePlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "ringbacktone play Fail... cause :" + e.getMessage());
            mRingbacktonePlayer.release();
            mRingbacktonePlayer = null;
        }
    }

    public static void stopRingbackTone() {
        if (mRingbacktonePlayer != null) {
            mRingbacktonePlayer.stop();
            mRingbacktonePlayer.release();
            mRingbacktonePlayer = null;
        }
    }

    /**
     * Convert DP to Pixel
     */
    public static int PixelFromDP(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        Log.e(TAG, "[PixelFromDP] >>>> density = " + scale + ", (DP * scale)=" + (dp * scale));

        // A density of exactly 1.0 is treated as 2.0, so 10 dp gives 20 px there; at density 1.5,
        // 7 dp gives 10.5, which the cast truncates to 10 px.
        if (scale == 1.0f) {
            scale = 2.0f;
        }

        return (int) (dp * scale);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getApiLevel() {
        // Build.VERSION.SDK is a string, and 3 is returned when it cannot be parsed.
        int level = 3;
        try {
            level = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
            // do nothing.
        }
        return level;
    }

    public static void setAudioForCall(Context context, int type) {
        // The argument is replaced by the session context at once, so the receiver below is
        // registered on that context, whatever the caller passed.
        context = SessionManager.getContext();

        BluetoothEnabler be = BluetoothEnabler.getInstance(context);

        // Bluetooth is dropped before the mode and focus change, and is connected again only after
        // them, at be.connect() below.
        be.disconnect();

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // A ring-stream type selects ringtone mode and any other type selects an in-call mode:
            // MODE_IN_CALL on API 10, MODE_IN_COMMUNICATION on API 11 or later.
            if (type == AudioManager.STREAM_RING) {
                am.setMode(AudioManager.MODE_RINGTONE);
            } else {
                int mode = AudioManager.MODE_NORMAL;
                if (Build.VERSION.SDK_INT < 11) {
                    mode = AudioManager.MODE_IN_CALL;
                } else {
                    mode = AudioManager.MODE_IN_COMMUNICATION;
                }
                am.setMode(mode);
            }
            // Transient focus is requested with no listener, so focus loss is not reported;
            // resetAudio abandons it with the same null listener.
            am.requestAudioFocus(null, type, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        be.connect();

        // Any registration left from an earlier call is removed; an IllegalArgumentException means
        // it was already unregistered, and it is only printed.
        if (mReceiver != null && mReceiverContext != null) {
            try {
                mReceiverContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ie) {
                ie.printStackTrace();
            }
        }
        mReceiverContext = context;
        mReceiver = new BluetoothStateReceiver();
        // One receiver is registered three times, one filter each, for Bluetooth connection-state
        // changes, ACL disconnects and wired-headset plug events.
        mReceiverContext.registerReceiver(mReceiver, new IntentFilter(
                BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
        mReceiverContext.registerReceiver(mReceiver, new IntentFilter( 
                BluetoothDevice.ACTION_ACL_DISCONNECTED));
        mReceiverContext.registerReceiver(mReceiver,
                new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // An outgoing flow turns the speaker off, which also reconnects Bluetooth when it is
        // available and no wired headset is flagged; an incoming flow leaves the speaker as it is.
        if (SoraEngineDriver.getInstance().getFlow() == SoraEngineDriver.CallFlow.INCOMING) {
            Log.i("BT", "Call Flow incoming");
        } else {
            Log.i("BT", "Call Flow Outgoing");

			AppUtil.setSpeakerMode(context, false);
        }
    }

    /**
     * Sets only the in-call audio mode; type is not used and no audio focus is requested.
     */
    public static void setAudioForIncomingCall(Context context, int type) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            int mode = AudioManager.MODE_NORMAL;
            if (Build.VERSION.SDK_INT < 11) {
                mode = AudioManager.MODE_IN_CALL;
            } else {
                mode = AudioManager.MODE_IN_COMMUNICATION;
            }
            am.setMode(mode);
        }
    }

    /**
     * Same mode and focus steps as setAudioForCall(Context, int), without the Bluetooth and
     * receiver handling.
     */
    public static void setAudioForCall(int type) {
        AudioManager am = (AudioManager) SessionManager.getContext().getSystemService(
                Context.AUDIO_SERVICE);
        if (am != null) {
            if (type == AudioManager.STREAM_RING) {
                am.setMode(AudioManager.MODE_RINGTONE);
            } else {
                int mode = AudioManager.MODE_NORMAL;
                if (Build.VERSION.SDK_INT < 11) {
                    mode = AudioManager.MODE_IN_CALL;
                } else {
                    mode = AudioManager.MODE_IN_COMMUNICATION;
                }
                am.setMode(mode);
            }
            am.requestAudioFocus(null, type, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

	/**
	 * Only guards against a null context; resetAudio still disconnects Bluetooth when it is
	 * connected.
	 */
	public static void resetAudio_withoutBlueTooth(Context context) {
		if (context == null) {
			DebugLog.error("KMVOIP", "context is null");
		} else {
			AppUtil.resetAudio(context);
		}
	}
	
    /**
     * Undoes setAudioForCall: it restores normal mode, abandons focus, disconnects Bluetooth and
     * unregisters the headset receiver.
     */
    public static void resetAudio(Context context) {
        try {
        	DebugLog.error("KMVOIP", "resetAudio 1");
        	AudioManager am = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        	DebugLog.error("KMVOIP", "resetAudio 2");
            if (am != null) {
            	
            	DebugLog.error("KMVOIP", "resetAudio 4");
            	
            	// The mode is written only when it differs from normal.
            	if(am.getMode() != AudioManager.MODE_NORMAL) {
                	DebugLog.error("KMVOIP", "resetAudio 5 : Change Audio Mode NORMAL");
            		am.setMode(AudioManager.MODE_NORMAL);
            	} else {
                	DebugLog.error("KMVOIP", "resetAudio 5");
            	}
            	
                am.abandonAudioFocus(null);
            }

            BluetoothEnabler be = BluetoothEnabler.getInstance(context);
            if (be.isConnected()) {
                be.disconnect();
            }

            // If unregistering throws, control jumps to the catch before the two fields are
            // cleared, so they keep their old values.
            if (mReceiver != null && mReceiverContext != null) {
                mReceiverContext.unregisterReceiver(mReceiver);
            }
            mReceiverContext = null;
            mReceiver = null;
        } catch (Exception e) {
            // Any failure, including a null context, is printed and swallowed here.
            e.printStackTrace();
        }
    }

    public static boolean isHeadsetConnected() {
        // Returns the cached flag from the last handleHeadSetStatus run rather than a fresh query,
        // so it stays false until that method has run.
        return mHeadSetConnected;
    }

    /**
     * Recomputes the headset flag. A wired headset wins and Bluetooth is disconnected; otherwise
     * Bluetooth is connected when available, and if it is still not connected while the speaker is
     * on, setSpeakerMode(true) is applied again.
     */
    static void handleHeadSetStatus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        BluetoothEnabler be = BluetoothEnabler.getInstance(context);

        mHeadSetConnected = false;
        if (am.isWiredHeadsetOn()) {
            mHeadSetConnected = true;
            if (be.isConnected()) {
                be.disconnect();
            }
        } else {
            if (be.isAvailable()) {
                be.connect();
            }

            if (!be.isConnected() && am.isSpeakerphoneOn()) {
				AppUtil.setSpeakerMode_withoutBlueTooth(context, true);
            }
        }
    }

    public static void setSpeakerMode(Context context, boolean enable) {
        BluetoothEnabler be = BluetoothEnabler.getInstance(context);
        
        if (enable == true) {
            // Switching on disconnects Bluetooth and sleeps for 300 ms before the speaker
            // switches, so the calling thread blocks that long.
            if (be.isConnected()) {
                be.disconnect();
                try {
                    Thread.sleep(300);
                } catch (Exception e) {
                }
            }

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setSpeakerphoneOn(enable);
        } else {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Switching off reconnects Bluetooth only when no wired headset is flagged, so a wired
            // headset keeps the audio.
            if (mHeadSetConnected == false) {
                if (be.isAvailable()) {
                    be.connect();
                }
            }

            am.setSpeakerphoneOn(enable);
        }
    }

    public static void setSpeakerMode_withoutBlueTooth(Context context, boolean enable) {
    	// Delegates straight to setSpeakerMode, Bluetooth handling included.
    	AppUtil.setSpeakerMode(context, enable);
    }
    
    public static boolean isSpeakerOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.isSpeakerphoneOn();
    }

    public static boolean isTablet() {
        String deviceType = android.os.Build.MODEL;

        Log.i("", "android.os.Build.MODEL = " + android.os.Build.MODEL);

        // Returns false only for the two model strings listed here; every other model, including
        // an unknown one, counts as a tablet.
        if (deviceType.equals("SHV-E140S") || deviceType.equals("SHV-E150S")) {
            return false;
        }
        return true;
    }
    
    
    /**
     * Reads the period in minutes (default "60") and the last provision time in ms (default 0),
     * and returns false while the period has not yet elapsed. Example: a period of 60 is 3,600,000
     * ms, so a provision 30 minutes ago (1,800,000 ms elapsed) gives false, while a missing time
     * of 0 gives true.
     */
    public static boolean needProvisioningUpdate(Context context) {
    	Log.i(TAG, "[needProvisioningUpdate] CALLED !!!");
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    	if (prefs != null) {
    		SharedPreferences listPf = PreferenceManager.getDefaultSharedPreferences(context);
    		String strPeriod = listPf.getString("provisioning_period", "60"); // Minute

    		// A non-numeric period throws NumberFormatException to the caller.
    		int provisiongPeriod = Integer.valueOf(strPeriod);
    		long provisionTime = prefs.getLong("provision_time", 0);
    		long lnpast_time = (System.currentTimeMillis() - provisionTime)/(1000 * 60);

    		Log.i(TAG, "[needProvisioningUpdate] provisioning past time (min) = "+lnpast_time);
    		Log.i(TAG, "[needProvisioningUpdate] provisiongPeriod (min) = "+provisiongPeriod);
    		
    		// The period product is int arithmetic, so periods above 35791 minutes overflow it.
    		if(((provisiongPeriod * 60) * 1000) > (System.currentTimeMillis() - provisionTime)) {
    			return false;
    		}
    	} else {
    		return true;
    	}
    	
    	return true;
    }
    
    /**
     * Returns false only when the keyguard service is unavailable; the lock it uses is shared with
     * enableKeyguard.
     */
    public static boolean disableKeyguard(Context context) {
        boolean rtVal = false;
        
        if (mKeyguardLock == null) {
            KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            
            if (keyguardManager != null) {
                mKeyguardLock = keyguardManager.newKeyguardLock("keyguard");
            }
        }
        
        if (mKeyguardLock != null) {
            mKeyguardLock.disableKeyguard();
            rtVal = true;
        }
        
        return rtVal;
    }
    
    /**
     * Re-enables through the same shared lock; if disableKeyguard never ran, this first creates
     * the lock.
     */
    public static boolean enableKeyguard(Context context) {
        boolean rtVal = false;
        
        if (mKeyguardLock == null) {
            KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            
            if (keyguardManager != null) {
                mKeyguardLock = keyguardManager.newKeyguardLock("keyguard");
            }
        }
        
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            rtVal = true;
        }
        
        return rtVal;
    }

    /**
     * True only if the process named kr.co.cymetor.sora is foreground or visible.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<RunningAppProcessInfo> runningAppProcInfo = activityManager.getRunningAppProcesses();

            // Only a process whose name matches exactly counts, and only foreground or visible
            // importance returns true, so a service or background process gives false.
            for (RunningAppProcessInfo procInfo : runningAppProcInfo) {
                if ("kr.co.cymetor.sora".equals(procInfo.processName)) {
                    switch (procInfo.importance) {
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                            return true;
                    }
                }
            }
        }
        return false;
    }

    public static Class<?> getForegroundClass(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        RunningTaskInfo curTaskTopActivity = taskInfo.get(0);
        ComponentName componentName = curTaskTopActivity.topActivity;
        componentName.getClassName().toString();

        return null;
    }

    public static AlertDialog showAlertDialog(Context context, int title, int message, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The Yes button is added only when a listener is given, so without one the dialog has no
        // button.
        if (positiveListener != null) {
            builder.setPositiveButton(R.string.yes, positiveListener);
        }

        // show() both creates and displays the dialog, and the returned instance lets the caller
        // dismiss it later.
        AlertDialog alertDialog = builder.show();

        return alertDialog;
    }

    public static boolean acquireWifiLock(Context context) {
        boolean rtVal = true;
        
        // A lock is taken only for the two model names checked here; every other model returns
        // false without touching Wi-Fi.
        if (Build.MODEL.equals("Nexus One") || Build.MODEL.equals("Nexus S")) {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            
            // 기존의 WIFI lock 해제. 하지 않으면 Wifi Lock Count 가 누적됨
            releaseWifiLock();
            // High-performance mode is used on API 9 and above, and full mode before that.
            mWifiLock = wifiManager.createWifiLock(((Build.VERSION.SDK_INT >= 9) ? WifiManager.WIFI_MODE_FULL_HIGH_PERF : WifiManager.WIFI_MODE_FULL), TAG);
            
            if (mWifiLock != null) {
                mWifiLock.acquire();
            } else {
                rtVal = false;
            }
        } else {
        	rtVal = false;
        }
        
        return rtVal;
    }
    
    public static void releaseWifiLock() {
        // Releases the lock and forgets it; does nothing when no lock is held.
        if (mWifiLock != null) {
            mWifiLock.release();
            mWifiLock = null;
        }
    }
    
    /**
     * Puts audio in ringtone mode with transient focus and points the activity's volume keys at
     * the given stream.
     */
    public static void setAudioForRingTone(Activity activity, int type) {
        AudioManager am = (AudioManager) activity.getSystemService(
            Context.AUDIO_SERVICE);
        if (am != null) {
            am.setMode(AudioManager.MODE_RINGTONE);
            am.requestAudioFocus(null, type, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            activity.setVolumeControlStream(type);
        }
    }
    
    /**
     * Same steps through the session context, without the volume-key binding.
     */
    public static void setAudioForRingTone(int type) {
        AudioManager am = (AudioManager) SessionManager.getContext().getSystemService(
            Context.AUDIO_SERVICE);
        if (am != null) {
            am.setMode(AudioManager.MODE_RINGTONE);
            am.requestAudioFocus(null, type, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
    
    /**
     * Undoes the ringtone setup: speaker off, normal mode and focus abandoned.
     */
    public static void resetAudioForRingTone(Context context) {
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setSpeakerphoneOn(false);
            am.setMode(AudioManager.MODE_NORMAL);
            am.abandonAudioFocus(null);
        }
    }
    
    /**
     * Same steps through the session context.
     */
    public static void resetAudioForRingTone() {
        AudioManager am = (AudioManager)SessionManager.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setSpeakerphoneOn(false);
            am.setMode(AudioManager.MODE_NORMAL);
            am.abandonAudioFocus(null);
        }
    }
}
