/*
 * Serves clients through the IVoipCallService.Stub binder interface, and every call is backed by
 * one VoipCallService. The engine commands from init through endCall each wrap their arguments in
 * a Runnable started on a new thread, so they return at once. Most other methods call the service
 * or read its fields directly on the calling thread. registerListener and unregisterListener edit
 * the service's listener set under the same lock the service handler holds while dispatching.
 */
package kr.co.cymetor.sora.service;

import android.os.RemoteException;
import android.telephony.TelephonyManager;

class ServiceBinder extends IVoipCallService.Stub {
	
	final VoipCallService service;
	
	ServiceBinder(VoipCallService service) {
		this.service = service;
	}
	
	@Override
	public void init() {
		// Each call gets a fresh thread, so two commands issued back to back, such as register and
		// then unregister, may reach the engine in either order.
		new Thread(new InitTask(this)).start();
	}

	@Override
	public void shutdown() {
		new Thread(new ShutdownTask(this)).start();
	}

	@Override
	public void provisioning(String server, int port, String userName,
			String password, int isProxy) {
		new Thread(new ProvisioningTask(this, server, port, userName, password, isProxy)).start();
	}

	@Override
	public void register(String server, int port, String userName,
			int transport, String password, int expires, String realm) {
		new Thread(new RegisterTask(this, server, port, userName, transport, password, expires, realm)).start();
	}

	@Override
	public void unregister() {
		new Thread(new UnregisterTask(this)).start();
	}

	@Override
	public void makeCall(String remoteUserId, String callId, String remoteMdn,
			int mediaType, boolean isInvite) {
		new Thread(new MakeCallTask(this, remoteUserId, callId, remoteMdn, mediaType, isInvite)).start();
	}

	@Override
	public void answerCall(int mediaType) {
		new Thread(new AnswerCallTask(this, mediaType)).start();
	}

	@Override
	public void endCall(int reason) {
		new Thread(new EndCallTask(this, reason)).start();
	}

	/**
	 * interface iVoIPCallStateListener 를 등록한다.
	 */
	@Override
	public void registerListener(CallStateListener stateListener) {
		// Membership follows CallStateListener's equality, which that class does not override. The
		// same object added twice is therefore stored once, and removal needs that exact object.
		synchronized (service.mCallStateListeners) {
			service.mCallStateListeners.add(stateListener);
		}
	}

	/**
	 * interface iVoIPCallStateListener 를 해지한다.
	 */
	@Override
	public void unregisterListener(CallStateListener stateListener) {
		synchronized (service.mCallStateListeners) {
			if (service.mCallStateListeners.contains(stateListener)) {
				service.mCallStateListeners.remove(stateListener);
			}
		}
	}
	
	@Override
	public int getCallState() {
		// Returns the last TelephonyManager call state recorded by the service handler; the init
		// and shutdown tasks reset it to idle.
		return service.mCallState;
	}
	
	/**
	 * 현재 음성 통화중인지 여부를 알려주는 메소드.
	 * Terminated 혹은 Unregistered 수신 시 mIsVoipCalling 의 값은 false 로 변경된다.
	 */
	@Override
	public boolean isVoipCalling() {
		// The flag is set true when a successful signal event reports
		// STATE_SIGNALING_INVITE_ANSWERING, and UnregisterTask also clears it before
		// unregistering.
		return service.mIsVoipCalling;
	}

	
	@Override
	public boolean usingTelephonyCall() {
		// Returns true while the device's own telephony is ringing or off hook; idle or any other
		// value gives false.
		switch(service.mCallState) {
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				return true;
		}
		
		return false;
	}

	@Override
	public String getFrom() {
		return service.getFrom();
	}

	@Override
	public String getUIName() {
		// Returns null without consulting the service, so the service's native getUIName is not
		// reached from here.
		return null;
	}

	@Override
	public String getIceReport() {
		return service.getIceReport();
	}

	@Override
	public int getIceRetryConfig(int eItem) {
		return service.getIceRetryConfig(eItem);
	}

	@Override
	public void setIceRetryConfig(int eItem, int config) {
		service.setIceRetryConfig(eItem, config);
	}

	@Override
	public void clearDefault() {
		service.clearDefault();
	}

	@Override
	public int getRegisterState() {
		return service.getRegisterState();
	}

	@Override
	public String getBuildVersion() {
		return service.getBuildVersion();
	}

	@Override
	public String getBuildDate() {
		return service.getBuildDate();
	}

	@Override
	public String getBuildTime() {
		return service.getBuildTime();
	}

	@Override
	public String getSignalingServers() {
		return service.getSignalingServers();
	}

	@Override
	public String getRelayServers() {
		return service.getRelayServers();
	}

	@Override
	public int getTimerCounts(int[] timer) {
		return service.getTimerCounts(timer);
	}

	@Override
	public int getTimerCount(int index) {
		return service.getTimerCount(index);
	}

	@Override
	public boolean setRelayServer(String server, int port) {
		return service.setRelayServer(server, port);
	}

	@Override
	public void setPassword(String password) {
		service.setPassword(password);
	}

	@Override
	public int getPacketLossRate() {
		return service.getPacketLossRate();
	}

	@Override
	public int getTerminateReason() {
		return service.getTerminateReason();
	}

	@Override
	public void setTerminateReason(int eReason) {
		service.setTerminateReason(eReason);
	}
	
	@Override
	public boolean GetForceBusyHere() {
		return service.GetForceBusyHere();
	}
	
	@Override
	public void SetForceBusyHere(boolean sFlag) throws RemoteException {
		service.SetForceBusyHere(sFlag);
	}
}
