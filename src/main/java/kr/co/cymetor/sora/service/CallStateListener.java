package kr.co.cymetor.sora.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

/**
 * Base listener whose callbacks all do nothing; subclasses override the ones they need. Nothing is
 * written to or read from a parcel, so an unparcelled copy is a fresh instance with no state.
 */
public class CallStateListener implements Parcelable {
	
	public static final Parcelable.Creator<CallStateListener> CREATOR = new CallStateCreator();
	
	private static final String TAG = "CallStateListener";
	
	public static final int CALL_STATE_IDLE = TelephonyManager.CALL_STATE_IDLE;
    public static final int CALL_STATE_RINGING = TelephonyManager.CALL_STATE_RINGING;
    public static final int CALL_STATE_OFFHOOK = TelephonyManager.CALL_STATE_OFFHOOK;
    /**
     * Follows the telephony values 0 to 2.
     */
    public static final int CALL_STATE_REGISTERED = 3;
	
	public CallStateListener() {}
	
	CallStateListener(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	/**
	 * Callback invoked when device call state changes.
	 *
	 * @param state call state
	 */
    public void onCallStateChanged(final int state) {
    }
	
    /**
	 * Callback invoked when peer info changes.
	 *
	 * @param peerInfo peer name and MDN
	 */
	public void onPeerInfoChanged(final PeerInfo peerInfo) {	
	}
	
    public void onServiceStateChanged(final int state) {
    }
    
    /**
     * Callback invoked for engine events.
     */
    public void onHandleEvent(final EventNotifier eventNotifier) {
    }
    
	@SuppressWarnings("unused")
	public class PeerInfo {
		private String mUserName;
		private String mMdn;
	}
	
	
}
