/*
 * Runnable that starts an outgoing call. It calls SetForceBusyHere(true) on the binder, marks the
 * service as being in a VoIP call, then passes the stored number, name, URI, type and video flag
 * to makeCall.
 */
package kr.co.cymetor.sora.service;

import android.os.RemoteException;

class MakeCallTask implements Runnable {
    final ServiceBinder proxy;
    
    private final String phoneNumber;
    private final String callerName;
    private final String callUri;
    private final int callType;
    private final boolean videoEnabled;

    MakeCallTask(ServiceBinder proxy, String phoneNumber, String callerName, String callUri, int callType, boolean videoEnabled) {
        this.proxy = proxy;
        this.phoneNumber = phoneNumber;
        this.callerName = callerName;
        this.callUri = callUri;
        this.callType = callType;
        this.videoEnabled = videoEnabled;
    }

    @Override
    public void run() {
    	try {
    		// A RemoteException here is only printed, so the flag is still set and makeCall still
    		// runs.
    		proxy.SetForceBusyHere(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
    	proxy.service.mIsVoipCalling = true;
        proxy.service.makeCall(phoneNumber, callerName, callUri, callType, videoEnabled);
    }
}
