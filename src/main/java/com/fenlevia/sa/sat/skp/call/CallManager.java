/*
 * Static helpers for an ongoing phone call: the speaker and microphone methods read and flip
 * AudioManager state, and endCall and answerCall reach the telephony service through reflection on
 * the TelephonyManager instance. No state is kept between calls, and each method looks up its
 * system service from the given Context every time. Failures in the two call-control methods are
 * only logged, never thrown to the caller.
 */
package com.fenlevia.sa.sat.skp.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telephony.internal.aidl.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallManager {

	ContactsContract.CommonDataKinds.Phone phone;

	/**
	 * Flips the speakerphone and returns the state it was just set to, so true means the speaker
	 * is now on; for example, if it was on, it is switched off and false is returned.
	 */
	public static boolean setSpeaker(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		boolean currstate;

		if (am.isSpeakerphoneOn()) {
			currstate = false;
			Log.d("DEBUG_TAG", "off speaker");
			am.setSpeakerphoneOn(false);
		} else {
			currstate = true;
			Log.d("DEBUG_TAG", "on speaker");
			am.setSpeakerphoneOn(true);
		}
		return currstate;
	}

	/**
	 * Reads the speaker state without changing it, unlike setSpeaker.
	 */
	public static boolean isSpeaker(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return am.isSpeakerphoneOn();
	}

	/**
	 * Toggles the microphone mute state.
	 * 
	 * @param context
	 * @return always false
	 **/

	public static boolean microphoneMute(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Sets the opposite of the current mute state, so each call flips it; a caller must use
		// isMute to learn the new state, since the return value carries none.
		if (am.isMicrophoneMute()) {
			am.setMicrophoneMute(false);
		} else {
			am.setMicrophoneMute(true);
		}
		return false;
	}

	static boolean isMute(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return am.isMicrophoneMute();
	}

	/**
	 * Ends the current call through the hidden ITelephony interface.
	 * 
	 * @param ctx
	 * @return the result of the call, or false on failure
	 **/

	public static boolean endCall(Context ctx) {
		boolean restble = false;
		TelephonyManager telMag = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> c;
		try {
			// Resolves the runtime class of the TelephonyManager instance, which may be a
			// subclass; getDeclaredMethod below only finds methods declared on that exact class,
			// not inherited ones.
			c = Class.forName(telMag.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			// getITelephony is not public, so access checks must be lifted before invoke.
			m.setAccessible(true);
			ITelephony telephonyService;
			try {
				telephonyService = (ITelephony) m.invoke(telMag);
				try {
					// The result stays false unless the remote endCall returns true; every caught
					// exception below leaves it false.
					restble = telephonyService.endCall();
				} catch (RemoteException e) {
					Log.e("DEBUG_TAG",
							e.getClass().getName() + e.toString());
				}
			} catch (IllegalArgumentException e) {
				Log.e("DEBUG_TAG",
						e.getClass().getName() + e.toString());
			} catch (IllegalAccessException e) {
				Log.e("DEBUG_TAG",
						e.getClass().getName() + e.toString());
			} catch (InvocationTargetException e) {
				Log.e("DEBUG_TAG",
						e.getClass().getName() + e.toString());
			}
		} catch (ClassNotFoundException e) {
			Log.e("DEBUG_TAG",
					e.getClass().getName() + e.toString());
		} catch (SecurityException e) {
			Log.e("DEBUG_TAG",
					e.getClass().getName() + e.toString());
		} catch (NoSuchMethodException e) {
			Log.e("DEBUG_TAG",
					e.getClass().getName() + e.toString());
		}
		return restble;
	}

	/**
	 * Answers the ringing call through the hidden ITelephony interface.
	 * 
	 * @param ctx
	 **/

	public static void answerCall(Context ctx) {

		TelephonyManager telMag = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> c;
		try {
			// Same reflective lookup as endCall, but answerCall reports nothing, so a caller
			// cannot tell whether the ringing call was answered.
			c = Class.forName(telMag.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService;
			try {
				telephonyService = (ITelephony) m.invoke(telMag);
				try {
					telephonyService.answerRingingCall();
				} catch (RemoteException e) {
					Log.e("DEBUG_TAG",
							e.getClass().getName() + e.toString());
				}
			} catch (IllegalArgumentException e) {
				Log.e("DEBUG_TAG",
						e.getClass().getName() + e.toString());
			} catch (IllegalAccessException e) {
				Log.e("DEBUG_TAG",
						e.getClass().getName() + e.toString());
			} catch (InvocationTargetException e) {
				Log.e("DEBUG_TAG",
						e.getClass().getName() + e.toString());
			}
		} catch (ClassNotFoundException e) {
			Log.e("DEBUG_TAG",
					e.getClass().getName() + e.toString());
		} catch (SecurityException e) {
			Log.e("DEBUG_TAG",
					e.getClass().getName() + e.toString());
		} catch (NoSuchMethodException e) {
			Log.e("DEBUG_TAG",
					e.getClass().getName() + e.toString());
		}

	}
}
