/*
 * Lazily created singleton that binds VoipCallService on the first getInstance and exposes its
 * AIDL interface. Binding is asynchronous: mCallService stays null until
 * CallServiceConnection.onServiceConnected fills it, so getCallService can return null right after
 * the first call. Access to the shared fields locks the TAG string.
 */
package kr.co.cymetor.sora.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import kr.co.cymetor.sora.service.IVoipCallService;
import kr.co.cymetor.sora.service.VoipCallService;

public class CallServiceConnector {

	private static final String TAG = "CallServiceConnector";
	
	private static CallServiceConnector mInstance = null;
	
	private ServiceConnection mConnection = new CallServiceConnection(this);
	
	IVoipCallService mCallService = null;
	
	boolean mIsConnected;
	
	private Context mContext = null;
	
	protected CallServiceConnector() {
		
		
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		unbindService(mContext);
		super.finalize();
	}
	
	protected void bindService(Context context) {
		
		// Kept so finalize can unbind with the same Context; only the first caller's Context is
		// ever stored.
		mContext = context;
		
		Intent service = new Intent(context, VoipCallService.class);
		context.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	protected void unbindService(Context context) {
		
		try {
			context.unbindService(mConnection);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static CallServiceConnector getInstance(Context context) {
		
		synchronized (TAG) {
			
			if(mInstance == null) {
				
				mInstance = new CallServiceConnector();
				
				mInstance.bindService(context);
			}
		}
		
		return mInstance;
	}
	
	public static IVoipCallService getCallService(Context context) {
		
		IVoipCallService mCallService = null;
		
		synchronized (TAG) {
			// getInstance locks TAG again; Java monitors are reentrant, so this nested lock does
			// not deadlock.
			mCallService = CallServiceConnector.getInstance(context).mCallService; 
		}
		
		return mCallService;
	}
	
	public boolean isServiceConnected() {
		
		synchronized (TAG) {
			return mIsConnected;
		}
	}
}
