/*
 * Timer job that asks the call service for the packet loss rate, stores it on the engine and
 * reports it as call quality together with the stored round-trip time.
 */
package kr.co.rensafen.library.voip;

import android.os.RemoteException;

import java.util.TimerTask;

import kr.co.cymetor.sora.common.CallServiceConnector;
import kr.co.rensafen.DebugLog;

/**
 * 패킷 손실.
 * 
 */
class PacketLossTask extends TimerTask {

	final SoraEngineDriver engine;
	/**
	 * 생성자.
	 */
	PacketLossTask(SoraEngineDriver driver) {
		super();
		this.engine = driver;
	}

	@Override
	public void run() {
		try {
			engine.packetLossRate = CallServiceConnector.getCallService(engine.getContext()).getPacketLossRate();
            // roundTripTime is not refreshed here; the last stored value is reused.
            engine.updateCallQuality(engine.packetLossRate, engine.roundTripTime);
			if (SoraEngineDriver.DEBUG) {
				DebugLog.info(SoraEngineDriver.TAG, "voice packet loss value : " + engine.packetLossRate + " RTT : " + engine.roundTripTime);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
