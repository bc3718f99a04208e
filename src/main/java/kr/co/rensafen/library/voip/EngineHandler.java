/*
 * Runs call-engine steps on the handler's thread for numbered messages. PasswordFetcher posts 1
 * when a password arrives and 2 when it does not; each other code calls one engine method, and 4
 * is ignored.
 */
package kr.co.rensafen.library.voip;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import kr.co.cymetor.sora.common.CallServiceConnector;

/**
 * 핸들러 1.
 * 
 */
class EngineHandler extends Handler {

final SoraEngineDriver engine;
	/**
	 * 생성자.
	 */
	EngineHandler(SoraEngineDriver driver) {
		// The no-argument constructor binds to the creating thread's looper, and every message
		// below is then handled on that thread.
		super();
		this.engine = driver;
	}

	@Override
	public void handleMessage(Message msg) {

		if (1 == msg.what) {
			// 비밀번호 가져오기 성공
			try {
				CallServiceConnector.getCallService(engine.getContext()).setPassword(engine.getPassword());
			} catch (RemoteException e) {
				// If the password cannot be handed to the call service, the call ends with
				// NO_REGISTER and neither call direction is started.
				e.printStackTrace();
				engine.endReason = SoraEngineDriver.CallEndReason.NO_REGISTER;
				engine.endCall();
				return;
			}

			// 아웃바운드 콜/수신 콜 처리
			if(engine.getFlow() != SoraEngineDriver.CallFlow.INCOMING) {
				engine.startOutgoingCall();
			} else {
				engine.startIncomingCall();
			}

		} else if (2 == msg.what) {
			// 비밀번호 가져오기 실패
			engine.endReason = SoraEngineDriver.CallEndReason.NO_GETPASSWORD;
			engine.endCall();
			engine.setRunning(false);
		} else if (3 == msg.what) {
			engine.onIncomingCall();
		} else if (5 == msg.what) {
			engine.startIncomingHandler();
		} else if (4 == msg.what) {
			// 처리하지 않음
		} else if (6 == msg.what) {
			engine.notifyCallState();
		} else if (7 == msg.what) {
			engine.finishCall();
		}
	}
}
