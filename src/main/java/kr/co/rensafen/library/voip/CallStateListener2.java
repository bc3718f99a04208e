package kr.co.rensafen.library.voip;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 콜 상태 리스너 2.
 * 
 */
class CallStateListener2 extends PhoneStateListener {

	final SoraEngineDriver engine;
	/**
	 * 생성자.
	 */
	CallStateListener2(SoraEngineDriver driver) {
		super();
		this.engine = driver;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Ringing or off-hook ends the VoIP call. The reason is set before hangUp so end handling
		// can see PSTN.
		if (state != TelephonyManager.CALL_STATE_IDLE) {
			// CDMA or GSM 전화가 발신 또는 수신 중
			engine.endReason = SoraEngineDriver.CallEndReason.PSTN;
			engine.onSoraPstnEnd();
		}
	}
}
