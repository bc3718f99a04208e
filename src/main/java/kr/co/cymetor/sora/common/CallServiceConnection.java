/*
 * ServiceConnection callback that stores or clears the bound call-service interface on its
 * CallServiceConnector, so the connector's readers see the state set here.
 */
package kr.co.cymetor.sora.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import kr.co.cymetor.sora.service.IVoipCallService;

class CallServiceConnection implements ServiceConnection {

	final CallServiceConnector connector;
	
	CallServiceConnection(CallServiceConnector connector) {
		
		this.connector = connector;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		
		
		// same lock object as CallServiceConnector's TAG
		synchronized ("CallServiceConnector") {
			
			// This works because equal string literals are interned to a single object.
			connector.mCallService = IVoipCallService.Stub.asInterface(service);
			connector.mIsConnected = true;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
		
		synchronized ("CallServiceConnector") {
			
			// Until the service reconnects, getCallService returns null.
			connector.mIsConnected = false;
			connector.mCallService = null;
		}
	}
	
}
