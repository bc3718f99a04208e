/*
 * Hosts the signaling engine as an Android service and turns its callbacks and the phone's
 * call-state changes into notifications for registered CallStateListeners. Native libraries load
 * when the class loads. onCreate then starts a background HandlerThread, subscribes to telephony
 * call state, creates the listener set and initializes the engine. Engine callbacks through
 * handleEvent and telephony changes through mPhoneStateListener are posted as Messages.
 * ServiceHandler processes them one at a time, updating mIsVoipCalling and mCallState before
 * notifying listeners. Clients reach the engine through ServiceBinder, and most public methods
 * here forward to SignalingEngine.get(this).
 */
package kr.co.cymetor.sora.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Vector;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.voip.SoraEngineDriver;

public class VoipCallService extends Service {
	private static final String TAG = "VoipCallService";
	
	/** Sora signaling permission */
	private final String SORA_CALL = "android.permission.SORA_CALL";
	private final String SORA_MEDIA_CONFIG = "android.permission.SORA_MEDIA_CONFIG";
	
	/**
	 * These are the message what codes that ServiceHandler routes. Any other value, including the
	 * 0 that onStartCommand sends, falls to its default branch and does nothing.
	 */
	private final int TASK_ID_NATIVE_CALBACK = 1001;
	private final int TASK_ID_TELEPHONY_EVENT = 1002;
	
	/**
	 * The binder is built during field initialization with this instance, so the binder and its
	 * tasks always act on this service.
	 */
	private final IVoipCallService.Stub mBinder = new ServiceBinder(this);
	
    /**
     * This is written in onCreate and nulled in onDestroy while other threads read it.
     * handleEvent, onStartCommand and the phone listener dereference it, so they must run only
     * between those two calls.
     */
    volatile ServiceHandler mServiceHandler;
	
	/**
	 * Guarded by synchronizing on the set itself, both here and in ServiceBinder. It is null
	 * before onCreate assigns it and after onDestroy, which ServiceHandler checks first.
	 */
	HashSet<CallStateListener> mCallStateListeners;
	
	/**
	 * Holds a TelephonyManager CALL_STATE_* value. Only the handler thread and the init and
	 * shutdown tasks write it.
	 */
	int mCallState = TelephonyManager.CALL_STATE_IDLE;
	
	boolean mIsVoipCalling = false;
	
	static {
		// Build.VERSION.SDK is a string, so it is parsed, and the OpenSL ES audio library is
		// loaded only above API level 8. Each load has its own try, so one missing library does
		// not stop the others. A failure is only logged, and a later native call into that library
		// throws UnsatisfiedLinkError.
		if (Integer.parseInt(Build.VERSION.SDK) > 8) {
			try {
				System.loadLibrary("audio_device_for_opensles");
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				DebugLog.error("SYSTEM", "JNI error : audio_device_for_opensles");
			}
		}
		
		try {
			System.loadLibrary("voiceclient");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			DebugLog.error("SYSTEM", "JNI error : voiceclient");
		}
		
		try {
			System.loadLibrary("signalingengine");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			DebugLog.error("SYSTEM", "JNI error : signalingengine");
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		intent.getAction();
		
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
		
		if (null != thread) {
	        thread.start();
	        mServiceHandler = new ServiceHandler(thread.getLooper());
		}
		
        TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // From here on, call-state changes arrive through mPhoneStateListener, which needs
        // mServiceHandler to be set already.
        telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        // The set is created after telephony listening starts. A telephony message handled before
        // this assignment is dropped by the handler's null check and leaves mCallState unchanged.
        mCallStateListeners = new HashSet<CallStateListener>();
        
        // Initializes the engine synchronously on the main thread, whereas ServiceBinder.init uses
        // a worker thread.
        this.init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Stops telephony callbacks first so that no new telephony messages are posted during
		// teardown.
		telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		
		this.shutdown();
		// A message handled after this point finds the set null and returns early; quitting the
		// looper then discards anything still queued.
		mCallStateListeners.clear();
		mCallStateListeners = null;
		mServiceHandler.getLooper().quit();
		mServiceHandler = null;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		Log.e(TAG, "============== low memory alert ================= ");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Forwards the start id, flags and extras in a message whose what stays 0, so it reaches
		// ServiceHandler's default branch. START_NOT_STICKY keeps the system from recreating the
		// service on its own after killing it.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.arg2 = flags;
		msg.obj = intent.getExtras();
		mServiceHandler.sendMessage(msg);
		
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
    		// Only the new state is forwarded, in arg1; the incoming number is dropped.
    		Message msg = Message.obtain();
    		msg.what = TASK_ID_TELEPHONY_EVENT;
    		msg.arg1 = state;
    		mServiceHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Receives engine events and posts them to the service handler.
	 */
	public void handleEvent(final int event, final int state, final int response) {
		// For a successful terminating event, the engine's terminate reason replaces the response.
		// It is read now on the caller's thread, not when the handler runs.
		int callbackResponse = response;
		
		if (event == EventNotifier.EVENT_SIGNALING_SUCCESS && state == EventNotifier.STATE_SIGNALING_TERMINATING) {
			/**
			 * Signal Engine에서의 상태 정보에 추가적으로 필요한 정보가 있는 곳에 사용한다.
			 * CallStateListener의 Handling Event 에서도 Detail Call Reason 이 필요한곳에 지금 사용함.
			 */
			callbackResponse = getTerminateReason();
		}
		
		Message msg = Message.obtain();
		msg.what = TASK_ID_NATIVE_CALBACK;
		msg.obj = new EventNotifier(event, state, callbackResponse);
		
		mServiceHandler.sendMessage(msg);
	}
	
    class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
        	if (mCallStateListeners == null) {
        		Log.e(SoraEngineDriver.LOG_TAG, "mCallStateListeners is null");
        		return;
        	}
        	
			try {
				switch (msg.what) {
	            	/** CallStateListener 에 등록된 iVoipCallStateListener 의 onHandleEvent 를 호출 한다. */
					case TASK_ID_NATIVE_CALBACK:
						Log.i(TAG, "[ServiceHandler::handleMessage] TASK_ID_NATIVE_CALBACK ");
						
	            		// With no listener registered the whole native branch is skipped,
	            		// including the calling-flag and busy-here updates and the incoming
	            		// broadcast.
	            		if (!mCallStateListeners.isEmpty() && msg.obj instanceof EventNotifier) {
	            			// Handling Native Callback
	            			final EventNotifier eventNotifier = (EventNotifier) msg.obj;
	            			
	            	    	if(eventNotifier.isSignalEvent()) {
	            	    		// A successful INVITE_ANSWERING event marks a VoIP call as active
	            	    		// and turns force busy-here on in the engine.
	            	    		if(eventNotifier.getEvent() == EventNotifier.EVENT_SIGNALING_SUCCESS && eventNotifier.getState() == EventNotifier.STATE_SIGNALING_INVITE_ANSWERING) {
	            	    			SetForceBusyHere(true);
	            	    			
	            	    			mIsVoipCalling = true;
	            	    		}

	            	    		// This check runs only for signal events. A NAT event with state
	            	    		// 0x16 (STATE_NAT_REPORT) therefore does not end the call,
	            	    		// although 0x16 equals STATE_SIGNALING_UNREGISTERED.
	            	    		if(eventNotifier.getState() == EventNotifier.STATE_SIGNALING_TERMINATED || eventNotifier.getState() == EventNotifier.STATE_SIGNALING_UNREGISTERED) {
		            				mIsVoipCalling = false;
		            				
		            	    		SetForceBusyHere(false);
	            	    		}
	            				
	            				/** 수신된 Invite 를 VoipCallReceiver 에 알리기 위한 부분 (리스너는 호출하지 않음) */
	            				if(eventNotifier.getEvent() == EventNotifier.EVENT_SIGNALING_SUCCESS && eventNotifier.getState() == EventNotifier.STATE_SIGNALING_INVITE_ANSWERING) {
		            				// This event goes to VoipCallReceiver as a broadcast, and the
		            				// break leaves the switch, so no listener sees it.
		            				final Intent vIntent = new Intent(VoipCallReceiver.ACTION_INCOMING);
		            				vIntent.addCategory(Intent.CATEGORY_DEFAULT);
		            				
		            				getApplicationContext().sendBroadcast(vIntent);
		            				break;
	            				}
	            	    	}
							
							/**
							 * 발신측의 경우에도 CallStateListener의 onHandleEvent 함수가
							 * 호출 되어야 하기 때문에 여기서 CallStateListener 의 onHandleEvent 가 모두 호출되어야함.
							 */
							synchronized (mCallStateListeners) {
								// Listeners run on the handler thread while the set is locked, so
								// registerListener and unregisterListener wait until the loop
								// ends. An exception from one listener is caught outside the
								// switch, and the remaining listeners are skipped.
								for (CallStateListener listener : mCallStateListeners) {
									Log.i(TAG, "[ServiceHandler::handleMessage] mCallStateListeners = " + listener + ", hash=" + listener.hashCode());
									listener.onHandleEvent(eventNotifier);
								}
							}
	            		}
	            		
	                    break;
	                    
	            	/** CallStateListener 에 등록된 iVoipCallStateListener 의 onCallStateChanged 모두에 호출 한다. */
	                case TASK_ID_TELEPHONY_EVENT:
	                	// The call state is recorded even when no listener is registered.
	                	mCallState = msg.arg1;
	            		if (!mCallStateListeners.isEmpty()) {
							synchronized (mCallStateListeners) {
								for (CallStateListener listener : mCallStateListeners) {
									Log.i(TAG, "[TASK_ID_TELEPHONY_EVENT] mCallStateListeners = " + listener + ", hash=" + listener.hashCode());
									listener.onCallStateChanged(msg.arg1);
								}
							}
	            		}

	                    break;
	                    
	                default:
	                	break;
	            }
			} catch (Exception e) {
				// Any exception is only printed, and the handler goes on to process later
				// messages.
				e.printStackTrace();
			}
        }
    }
	
	public native void setEnvironment(Vector<String> saEnvironment);

	/**
	 * Each engine call looks up the engine through SignalingEngine.get(this) instead of keeping a
	 * reference.
	 */
	public void init() { SignalingEngine.get(this).init(); }

	public void shutdown() { SignalingEngine.get(this).shutdown(); }
	
	public void provisioning(String provisioningId, int subscriberMdn,
			String branchId, String extractId, int provLen) { SignalingEngine.get(this).provisioning(provisioningId, subscriberMdn, branchId, extractId, provLen); }

	/**
	 * RegisterTask uses this seven-argument form; the five-argument native overload with a boolean
	 * isProxy is a separate method.
	 */
	public void register(String AorDomain, int port,
			String interUserId, int transportType, String AuthUserId,
			int AuthPasswdLen, String realm) { SignalingEngine.get(this).register(AorDomain, port, interUserId, transportType, AuthUserId, AuthPasswdLen, realm); }

	public native void register(String proxy, int port, String id,
			int transport, boolean isProxy);

	public void unregister() { SignalingEngine.get(this).unregister(); }


	public void makeCall(String remoteId, String confStr,
			String remoteMdn, int subject, boolean isInvite) { SignalingEngine.get(this).makeCall(remoteId, confStr, remoteMdn, subject, isInvite); }


	public void answerCall(int i) { SignalingEngine.get(this).answerCall(i); }

	public void endCall(int i) { SignalingEngine.get(this).endCall(i); }


	public boolean GetForceBusyHere() { return SignalingEngine.get(this).GetForceBusyHere(); }

	public void SetForceBusyHere(boolean busy) { SignalingEngine.get(this).SetForceBusyHere(busy); }

	public String getFrom() { return SignalingEngine.get(this).getFrom(); }

	public String getIceReport() { return SignalingEngine.get(this).getIceReport(); }

	public int getIceRetryConfig(int item) { return SignalingEngine.get(this).getIceRetryConfig(item); }

	public void setIceRetryConfig(int item, int value) { SignalingEngine.get(this).setIceRetryConfig(item, value); }

	public void clearDefault() { SignalingEngine.get(this).clearDefault(); }

	public int getRegisterState() { return SignalingEngine.get(this).getRegisterState(); }

	public String getBuildVersion() { return SignalingEngine.get(this).getBuildVersion(); }

	public String getBuildDate() { return SignalingEngine.get(this).getBuildDate(); }

	public String getBuildTime() { return SignalingEngine.get(this).getBuildTime(); }
	
	public native String getUIName();

	public String getSignalingServers() { return SignalingEngine.get(this).getSignalingServers(); }

	public String getRelayServers() { return SignalingEngine.get(this).getRelayServers(); }

	public int getTimerCounts(int[] timerCounts) { return SignalingEngine.get(this).getTimerCounts(timerCounts); }

	public int getTimerCount(int idx) { return SignalingEngine.get(this).getTimerCount(idx); }

	public boolean setRelayServer(String server, int port) { return SignalingEngine.get(this).setRelayServer(server, port); }

	public void setPassword(String password) { SignalingEngine.get(this).setPassword(password); }

	public int getPacketLossRate() { return SignalingEngine.get(this).getPacketLossRate(); }

	/**
	 * handleEvent also reads this to fill the response of successful terminating events.
	 */
	public int getTerminateReason() { return SignalingEngine.get(this).getTerminateReason(); }

	public void setTerminateReason(int reason) { SignalingEngine.get(this).setTerminateReason(reason); }
}
