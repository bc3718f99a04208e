/*
 * Builds CallStateListener objects and arrays for Android's Parcelable mechanism. createFromParcel
 * and newArray forward to newInstance and createArray, and the listener's parcel constructor reads
 * nothing.
 */
package kr.co.cymetor.sora.service;

import android.os.Parcel;
import android.os.Parcelable;

class CallStateCreator implements Parcelable.Creator<CallStateListener> {

	@Override
	public CallStateListener createFromParcel(Parcel source) {
		return newInstance(source);
	}

	@Override
	public CallStateListener[] newArray(int size) {
		return createArray(size);
	}

	public CallStateListener newInstance(Parcel source) {
		return new CallStateListener(source);
	}

	public CallStateListener[] createArray(int size) {
		return new CallStateListener[size];
	}
	
}
