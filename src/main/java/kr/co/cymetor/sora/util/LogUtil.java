package kr.co.cymetor.sora.util;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import kr.co.cymetor.sora.common.CallServiceConnector;
import kr.co.cymetor.sora.service.EventNotifier;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.voip.SoraEngineDriver;

/**
 * Turns EventNotifier event and state codes into readable names and writes them to the debug log
 * with the calling thread id, method and line.
 */
public class LogUtil {
	
	/**
	 * Events that are neither signalling nor NAT produce no log output.
	 */
	public static void logEventNotifier(Context applicationContext, EventNotifier eventNotifier) {
		if(eventNotifier.isSignalEvent()) {
			logSignalingEvent(applicationContext, eventNotifier);
		} else if(eventNotifier.isNatEvent()) {
			logNatEvent(applicationContext, eventNotifier);
		}
	}
	
	/**
	 * The state goes on a second, tab-indented line, and the entry is logged under the simple
	 * class name of the given context.
	 */
	public static void logSignalingEvent(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		sb.append("mEvent : ");
		sb.append(getSignalingEvent(applicationContext, eventNotifier));
		sb.append("\n");
		sb.append("\t\t\t\t\t\t\t\tmState : ");
		sb.append(getSignalingState(applicationContext, eventNotifier));
		
		log(applicationContext.getClass().getSimpleName(), sb.toString());
	}

	/**
	 * Only the listed signalling event codes get a name; any other code is appended as its decimal
	 * value.
	 */
	public static String getSignalingEvent(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		
		switch(eventNotifier.getEvent()) {
		case 167772416:
			sb.append("EVENT_SIGNALING_SUCCESS");
			break;
		case 167772417:
			sb.append("EVENT_SIGNALING_ERROR");
			break;
		case 167772418:
			sb.append("EVENT_SIGNALING_TIMEOUT");
			break;
		case 167772419:
			sb.append("EVENT_SIGNALING_OPENED");
			break;
		case 167772420:
			sb.append("EVENT_SIGNALING_CLOSED");
			break;
		case 167772421:
			sb.append("EVENT_SIGNALING_CONNECTING");
			break;
		case 167772422:
			sb.append("EVENT_SIGNALING_CONNECTED");
			break;
		case 167772425:
			sb.append("ENENT_SIGNALING_USERDATA");
			break;
		case 167772426:
			sb.append("EVENT_SIGNALING_UNKNOWN");
			break;
		default:
			sb.append(eventNotifier.getEvent());
		}
		
		return sb.toString();
	}
	
	/**
	 * Codes 10 to 14, like any other unlisted state, print as the bare number.
	 */
	public static String getSignalingState(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		
		switch(eventNotifier.getState()) {
		case 0:
			sb.append("STATE_SIGNALING_NONE");
			break;
		case 1:
			sb.append("STATE_SIGNALING_REGISTERING");
			break;
		case 2:
			sb.append("STATE_SIGNALING_AUTH_REGISTERING");
			break;
		case 3:
			sb.append("STATE_SIGNALING_REGISTERED");
			break;
		case 4:
			sb.append("STATE_SIGNALING_REGISTER_FAIL");
			break;
		case 5:
			sb.append("STATE_SIGNALING_INVITE_OFFERING");
			break;
		case 6:
			sb.append("STATE_SIGNALING_INVITE_OFFERED");
			break;
		case 7:
			sb.append("STATE_SIGNALING_INVITE_ANSWERING");
			break;
		case 8:
			sb.append("STATE_SIGNALING_INVITE_ANSWERED");
			break;
		case 9:
			sb.append("STATE_SIGNALING_RINGING");
			break;
		case 15:
			sb.append("STATE_SIGNALING_UPDATING");
			break;
		case 16:
			sb.append("STATE_SIGNALING_UPDATED");
			break;
		case 17:
			sb.append("STATE_SIGNALING_TERMINATING");
			break;
		case 18:
			sb.append("STATE_SIGNALING_TERMINATED");
			// The terminate reason is fetched from the call service; if that call throws
			// RemoteException, the state name is still returned without the reason suffix.
			try {
				// A reason outside 0 to 11 shows as "()" because getTerminatedReason returns an
				// empty string for it.
				sb.append("(" +getTerminatedReason(CallServiceConnector.getCallService(applicationContext).getTerminateReason()) + ")") ;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 19:
			sb.append("STATE_SIGNALING_TRYING");
			break;
		case 20:
			sb.append("STATE_SIGNALING_INVITE_PRE_OFFERING");
			break;
		case 21:
			sb.append("STATE_SIGNALING_INVITE_CONVERSATION");
			break;
		case 22:
			sb.append("STATE_SIGNALING_UNREGISTERED");
			break;
		case 23:
			sb.append("STATE_SIGNALING_PROVISIONING");
			break;
		case 24:
			sb.append("STATE_SIGNALING_PROVISIONED");
			break;
		default:
			sb.append(eventNotifier.getState());
		}
		
		return sb.toString();
	}
	
	/**
	 * NAT entries go out three times: under the context's class name, as an error through DebugLog
	 * with the engine tag, and under the fixed "KMVOIP" tag.
	 */
	public static void logNatEvent(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		sb.append("mEvent : ");
		sb.append(getNatEvent(applicationContext, eventNotifier));
		sb.append("\n");
		sb.append("\t\t\t\t\t\t\t\tmState : ");
		sb.append(getNatState(applicationContext, eventNotifier));
		
		log(applicationContext.getClass().getSimpleName(), sb.toString());
		DebugLog.error(SoraEngineDriver.LOG_TAG, sb.toString());
		log("KMVOIP", sb.toString());
	}

	/**
	 * Only three NAT event codes are named; the rest print as numbers.
	 */
	public static String getNatEvent(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		
		switch(eventNotifier.getEvent()) {
		case 167772672:
			sb.append("EVENT_NAT_SUCCESS");
			break;
		case 167772673:
			sb.append("EVENT_NAT_ERROR");
			break;
		case 167772678:
			sb.append("EVENT_NAT_TIMEOUT");
			break;
		default:
			sb.append(eventNotifier.getEvent());
		}
		
		return sb.toString();
	}
	
	/**
	 * NAT states 0 to 28 are all named; anything else prints as the number.
	 */
	public static String getNatState(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		
		switch(eventNotifier.getState()) {
		case 0:
			sb.append("NAT_STATE_NONE");
			break;
		case 1:
			sb.append("NAT_STATE_TRY_REQUEST");
			break;
		case 2:
			sb.append("NAT_STATE_RELAYREQUEST");
			break;
		case 3:
			sb.append("NAT_STATE_REFRESH");
			break;
		case 4:
			sb.append("NAT_STATE_ICEPROCEDURE");
			break;
		case 5:
			sb.append("NAT_STATE_ICEPROCEDURE_READY");
			break;
		case 6:
			sb.append("NAT_STATE_ICEPROCEDURE_COMPLETE");
			break;
		case 7:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_HOST_CANDIDATE_READY");
			break;
		case 8:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_HOST_CANDIDATE_COMPLETE");
			break;
		case 9:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_HOST_CANDIDATE_READY");
			break;
		case 10:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_HOST_CANDIDATE_COMPLETE");
			break;
		case 11:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_SR_CANDIDATE_READY");
			break;
		case 12:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_SR_CANDIDATE_COMPLETE");
			break;
		case 13:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_SR_CANDIDATE_READY");
			break;
		case 14:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_SR_CANDIDATE_COMPLETE");
			break;
		case 15:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_NEW_SR_CANDIDATE_READY");
			break;
		case 16:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_NEW_SR_CANDIDATE_COMPLETE");
			break;
		case 17:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_NEW_SR_CANDIDATE_READY");
			break;
		case 18:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_NEW_SR_CANDIDATE_COMPLETE");
			break;
		case 19:
			sb.append("NAT_STATE_ICEPROCEDURE_RELAYED_CANDIDATE_READY");
			break;
		case 20:
			sb.append("NAT_STATE_ICEPROCEDURE_RELAYED_CANDIDATE_COMPLETE");
			break;
		case 21:
			sb.append("STATE_NAT_RECEIVED");
			break;
		case 22:
			sb.append("STATE_NAT_REPORT");
			break;
		case 23:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_RELAYED_CANDIDATE_READY");
			break;
		case 24:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_RELAYED_CANDIDATE_COMPLETE");
			break;
		case 25:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_RELAYED_CANDIDATE_READY");
			break;
		case 26:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_RELAYED_CANDIDATE_COMPLETE");
			break;
		case 27:
			sb.append("NAT_STATE_ICE_PACKET_TIMEOUT");
			break;
		case 28:
			sb.append("NAT_STATE_ALLOC_TIMEOUT");
			break;
		default:
			sb.append(eventNotifier.getState());
		}
		
		return sb.toString();
	}
	
	/**
	 * @brief Terminated Reason을 표현한다.
	 */
	public static String getTerminatedReason(int reason) {
		// Unlike the event and state lookups, an unknown reason yields an empty string rather than
		// the number.
		String retReason = "";
		switch (reason) {
		case 0:
			retReason = "SIG_REASON_NORMAL";
			break;
		case 1:
			retReason = "SIG_REASON_REGISTER_TIMEOUT";
			break;
		case 2:
			retReason = "SIG_REASON_PROVISION_TIMEOUT";
			break;
		case 3:
			retReason = "SIG_REASON_ALLOC_TIMEOUT";
			break;
		case 4:
			retReason = "SIG_REASON_ICE_TIMEOUT";
			break;
		case 5:
			retReason = "SIG_REASON_PACKET_TIMEOUT";
			break;
		case 6:
			retReason = "SIG_REASON_NOT_FOUND";
			break;
		case 7:
			retReason = "SIG_REASON_NOT_ACCEPTABLE";
			break;
		case 8:
			retReason = "SIG_REASON_BUSY_HERE";
			break;
		case 9:
			retReason = "SIG_REASON_DECLINE";
			break;
		case 10:
			retReason = "SIG_REASON_CREATE_MECONNECTION";
			break;
		case 11:
			retReason = "SIG_REASON_CSCALL_CONNECTED";
			break;
		}

		return retReason;
	}
	
	/**
	 * The message is used as a format string, so any '%' in it is read as a specifier and must be
	 * matched by args. When reached through logSignalingEvent or logNatEvent, the method and line
	 * shown are those helpers', not their caller's.
	 */
	public static void log(String tag, String message, Object... args) {
        Thread t = Thread.currentThread();
        long threadId = t.getId();
        StackTraceElement[] ste = t.getStackTrace();

        // frame 3 is the caller of this method
        Log.d(tag, String.format("[T:" + threadId + "][" + ste[3].getMethodName() + "][L:" + ste[3].getLineNumber() + "] " + message, args));        
    }
	
	/**
	 * Logs the message once, then once per stack frame numbered from 1, including the frames of
	 * getStackTrace and of this method itself.
	 */
	public static void logCallStack(String tag, String message, Object... args) {
        Thread t = Thread.currentThread();
        long threadId = t.getId();
        
        Log.d(tag, String.format(message, args) + "\n");
        StackTraceElement[] ste = t.getStackTrace();
        String methodName;
        for(int index=0; index < ste.length; index++) {
        	methodName = ste[index].getMethodName();
        	String line = String.format(message, args) + ", Stack num : " + (index+1) + " [T:" + threadId + "][" + methodName + "][L:" + ste[index].getLineNumber() + "] ";
            Log.d(tag, line + "\n");
        }        
    }
}
