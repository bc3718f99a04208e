/*
 * Timer task that guards PushService's socket: when no reply is awaited (lastSendTime 0) it sends
 * "P" once 29 minutes have passed since the last ping. When a send has waited more than 60 seconds
 * for a line, it closes the socket.
 */
package kr.co.rensafen.service;

import java.util.TimerTask;

class KeepConnectTask extends TimerTask {
	final PushService service;

	KeepConnectTask(PushService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		if(service.mSocket!=null && service.isConnected){
			long now = System.currentTimeMillis();
			if (service.lastSendTime == 0) {
				// 마지막 ping 후 29분이 지나면
				if(now-service.lastPingTime> 29*60000){
					service.mSocket.sendLine("P");
					service.lastPingTime = now;
					service.lastSendTime = now;
				}
			} else if (now-service.lastSendTime> 60000) {
				service.mSocket.close();
			}
		}
	}
}
