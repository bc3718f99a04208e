/*
 * Forwards telephony call-state changes to VoipCallService. Each change records the raw state in
 * mCallState. For the three known states it also posts a message with what 1002 to
 * mServiceHandler, with arg1 set to 1 for ringing, 2 for off-hook and 0 for idle.
 */
package kr.co.cymetor.sora.service;

import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener2 extends PhoneStateListener {
	
	final VoipCallService service;
	
    CallStateListener2(VoipCallService service) {
    	this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        
        try {
            Message msg = Message.obtain();
            msg.what = 1002;
                
            // The state is stored before the switch, so an unknown state is still recorded even
            // though no message is posted for it.
            service.mCallState = state;
                
            switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // 電話が発信してきた時 
                msg.arg1 = 1;
                service.mServiceHandler.sendMessage(msg);
                break;
                
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 通話中
                msg.arg1 = 2;
                service.mServiceHandler.sendMessage(msg);
                break;
                
            case TelephonyManager.CALL_STATE_IDLE:
                // 着信、発信に関係なく通話が終了したとき
                msg.arg1 = 0;
                service.mServiceHandler.sendMessage(msg);
                break;
            }
        } catch (Exception e) {
            // Any failure is only printed, so a broken service reference never escapes the
            // callback.
            e.printStackTrace();
        }
    }
}
