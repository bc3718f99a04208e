/*
 * Turns the integer event and state codes carried by an EventNotifier into readable constant names
 * and writes them to the Android debug log. logEventNotifier picks either the signaling path or
 * the NAT path. Each path builds a two-line message from one event lookup and one state lookup,
 * then hands it to log, which prefixes the thread id and the calling method and line. Codes
 * without a matching case are printed as their raw number. For a terminated signaling state, the
 * reason is fetched from the call service at logging time. logCallStack separately dumps every
 * frame of the current stack.
 */
package kr.co.cymetor.sora.util;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import kr.co.cymetor.sora.common.CallServiceConnector;
import kr.co.cymetor.sora.service.EventNotifier;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.voip.SoraEngineDriver;

public class LogUtil {
	
	/**
	 * Dispatches on the kind of notifier and returns without output when it is neither kind.
	 */
	public static void logEventNotifier(Context applicationContext, EventNotifier eventNotifier) {
		// The signaling check runs first, so a notifier that answers true to both checks is logged
		// only as a signaling event.
		if(eventNotifier.isSignalEvent()) {
			logSignalingEvent(applicationContext, eventNotifier);
		} else if(eventNotifier.isNatEvent()) {
			logNatEvent(applicationContext, eventNotifier);
		}
	}
	
	/**
	 * Output looks like "mEvent : EVENT_SIGNALING_CONNECTED", then a new line indented by eight
	 * tabs with "mState : STATE_SIGNALING_REGISTERED".
	 */
	public static void logSignalingEvent(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		sb.append("mEvent : ");
		sb.append(getSignalingEvent(applicationContext, eventNotifier));
		sb.append("\n");
		sb.append("\t\t\t\t\t\t\t\tmState : ");
		sb.append(getSignalingState(applicationContext, eventNotifier));
		
		// The tag is the runtime class name of the context passed in, so the same event logs under
		// different tags depending on the caller's context. Because log reads its caller from the
		// stack, the line prefix names this method rather than whoever called logEventNotifier.
		log(applicationContext.getClass().getSimpleName(), sb.toString());
	}

	/**
	 * Maps getEvent to the name of the matching EventNotifier constant.
	 */
	public static String getSignalingEvent(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		
		// These are switch labels, so every constant must be a distinct compile-time constant;
		// adding one whose value duplicates another stops the class from compiling.
		switch(eventNotifier.getEvent()) {
		case EventNotifier.EVENT_SIGNALING_SUCCESS:
			sb.append("EVENT_SIGNALING_SUCCESS");
			break;
		case EventNotifier.EVENT_SIGNALING_ERROR:
			sb.append("EVENT_SIGNALING_ERROR");
			break;
		case EventNotifier.EVENT_SIGNALING_TIMEOUT:
			sb.append("EVENT_SIGNALING_TIMEOUT");
			break;
		case EventNotifier.EVENT_SIGNALING_OPENED:
			sb.append("EVENT_SIGNALING_OPENED");
			break;
		case EventNotifier.EVENT_SIGNALING_CLOSED:
			sb.append("EVENT_SIGNALING_CLOSED");
			break;
		case EventNotifier.EVENT_SIGNALING_CONNECTING:
			sb.append("EVENT_SIGNALING_CONNECTING");
			break;
		case EventNotifier.EVENT_SIGNALING_CONNECTED:
			sb.append("EVENT_SIGNALING_CONNECTED");
			break;
		case EventNotifier.ENENT_SIGNALING_USERDATA:
			sb.append("ENENT_SIGNALING_USERDATA");
			break;
		case EventNotifier.EVENT_SIGNALING_UNKNOWN:
			sb.append("EVENT_SIGNALING_UNKNOWN");
			break;
		// An event code without a case, for example 42, is appended as "42", so codes added to
		// EventNotifier later still show up, just unnamed.
		default:
			sb.append(eventNotifier.getEvent());
		}
		
		return sb.toString();
	}
	
	/**
	 * Maps getState to its constant name, falling back to the number. Only the terminated case
	 * reaches outside the notifier, by calling the call service.
	 */
	public static String getSignalingState(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		
		switch(eventNotifier.getState()) {
		case EventNotifier.STATE_SIGNALING_NONE:
			sb.append("STATE_SIGNALING_NONE");
			break;
		case EventNotifier.STATE_SIGNALING_REGISTERING:
			sb.append("STATE_SIGNALING_REGISTERING");
			break;
		case EventNotifier.STATE_SIGNALING_AUTH_REGISTERING:
			sb.append("STATE_SIGNALING_AUTH_REGISTERING");
			break;
		case EventNotifier.STATE_SIGNALING_REGISTERED:
			sb.append("STATE_SIGNALING_REGISTERED");
			break;
		case EventNotifier.STATE_SIGNALING_REGISTER_FAIL:
			sb.append("STATE_SIGNALING_REGISTER_FAIL");
			break;
		case EventNotifier.STATE_SIGNALING_INVITE_OFFERING:
			sb.append("STATE_SIGNALING_INVITE_OFFERING");
			break;
		case EventNotifier.STATE_SIGNALING_INVITE_OFFERED:
			sb.append("STATE_SIGNALING_INVITE_OFFERED");
			break;
		case EventNotifier.STATE_SIGNALING_INVITE_ANSWERING:
			sb.append("STATE_SIGNALING_INVITE_ANSWERING");
			break;
		case EventNotifier.STATE_SIGNALING_INVITE_ANSWERED:
			sb.append("STATE_SIGNALING_INVITE_ANSWERED");
			break;
		case EventNotifier.STATE_SIGNALING_RINGING:
			sb.append("STATE_SIGNALING_RINGING");
			break;
		case EventNotifier.STATE_SIGNALING_UPDATING:
			sb.append("STATE_SIGNALING_UPDATING");
			break;
		case EventNotifier.STATE_SIGNALING_UPDATED:
			sb.append("STATE_SIGNALING_UPDATED");
			break;
		case EventNotifier.STATE_SIGNALING_TERMINATING:
			sb.append("STATE_SIGNALING_TERMINATING");
			break;
		case EventNotifier.STATE_SIGNALING_TERMINATED:
			sb.append("STATE_SIGNALING_TERMINATED");
			try {
				// Appends the call service's terminate reason in parentheses, e.g.
				// "STATE_SIGNALING_TERMINATED(SIG_REASON_BUSY_HERE)"; a reason code that
				// getTerminatedReason does not list gives empty parentheses,
				// "STATE_SIGNALING_TERMINATED()".
				sb.append("(" +getTerminatedReason(CallServiceConnector.getCallService(applicationContext).getTerminateReason()) + ")") ;
			} catch (RemoteException e) {
				// When the remote call fails, the trace is printed and the state name stands alone
				// with no reason attached.
				e.printStackTrace();
			}
			break;
		case EventNotifier.STATE_SIGNALING_TRYING:
			sb.append("STATE_SIGNALING_TRYING");
			break;
		case EventNotifier.STATE_SIGNALING_INVITE_PRE_OFFERING:
			sb.append("STATE_SIGNALING_INVITE_PRE_OFFERING");
			break;
		case EventNotifier.STATE_SIGNALING_INVITE_CONVERSATION:
			sb.append("STATE_SIGNALING_INVITE_CONVERSATION");
			break;
		case EventNotifier.STATE_SIGNALING_UNREGISTERED:
			sb.append("STATE_SIGNALING_UNREGISTERED");
			break;
		case EventNotifier.STATE_SIGNALING_PROVISIONING:
			sb.append("STATE_SIGNALING_PROVISIONING");
			break;
		case EventNotifier.STATE_SIGNALING_PROVISIONED:
			sb.append("STATE_SIGNALING_PROVISIONED");
			break;
		default:
			// An unlisted state code is appended as its number, the same fallback used for events.
			sb.append(eventNotifier.getState());
		}
		
		return sb.toString();
	}
	
	/**
	 * Uses the same two-line layout as the signaling log, but sends the text to three places
	 * instead of one.
	 */
	public static void logNatEvent(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		sb.append("mEvent : ");
		sb.append(getNatEvent(applicationContext, eventNotifier));
		sb.append("\n");
		sb.append("\t\t\t\t\t\t\t\tmState : ");
		sb.append(getNatState(applicationContext, eventNotifier));
		
		log(applicationContext.getClass().getSimpleName(), sb.toString());
		// Also writes the same text at error level through the engine's DebugLog, under the
		// driver's tag.
		DebugLog.error(SoraEngineDriver.LOG_TAG, sb.toString());
		// A third copy goes to the fixed "KMVOIP" tag, so every NAT event appears under that one
		// tag regardless of which context logged it.
		log("KMVOIP", sb.toString());
	}

	/**
	 * Only the three NAT event codes have names here; anything else prints as its number.
	 */
	public static String getNatEvent(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		
		switch(eventNotifier.getEvent()) {
		case EventNotifier.EVENT_NAT_SUCCESS:
			sb.append("EVENT_NAT_SUCCESS");
			break;
		case EventNotifier.EVENT_NAT_ERROR:
			sb.append("EVENT_NAT_ERROR");
			break;
		case EventNotifier.EVENT_NAT_TIMEOUT:
			sb.append("EVENT_NAT_TIMEOUT");
			break;
		default:
			sb.append(eventNotifier.getEvent());
		}
		
		return sb.toString();
	}
	
	/**
	 * Maps NAT state codes, most of them steps of the ICE procedure, to constant names. Two
	 * entries use the STATE_NAT_ prefix rather than NAT_STATE_, and the printed text keeps that
	 * spelling.
	 */
	public static String getNatState(Context applicationContext, EventNotifier eventNotifier) {
		StringBuffer sb = new StringBuffer();
		
		switch(eventNotifier.getState()) {
		case EventNotifier.NAT_STATE_NONE:
			sb.append("NAT_STATE_NONE");
			break;
		case EventNotifier.NAT_STATE_TRY_REQUEST:
			sb.append("NAT_STATE_TRY_REQUEST");
			break;
		case EventNotifier.NAT_STATE_RELAYREQUEST:
			sb.append("NAT_STATE_RELAYREQUEST");
			break;
		case EventNotifier.NAT_STATE_REFRESH:
			sb.append("NAT_STATE_REFRESH");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE:
			sb.append("NAT_STATE_ICEPROCEDURE");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_READY:
			sb.append("NAT_STATE_ICEPROCEDURE_READY");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_COMPLETE:
			sb.append("NAT_STATE_ICEPROCEDURE_COMPLETE");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLER_HOST_CANDIDATE_READY:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_HOST_CANDIDATE_READY");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLER_HOST_CANDIDATE_COMPLETE:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_HOST_CANDIDATE_COMPLETE");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLEE_HOST_CANDIDATE_READY:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_HOST_CANDIDATE_READY");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLEE_HOST_CANDIDATE_COMPLETE:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_HOST_CANDIDATE_COMPLETE");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLER_SR_CANDIDATE_READY:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_SR_CANDIDATE_READY");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLER_SR_CANDIDATE_COMPLETE:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_SR_CANDIDATE_COMPLETE");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLEE_SR_CANDIDATE_READY:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_SR_CANDIDATE_READY");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLEE_SR_CANDIDATE_COMPLETE:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_SR_CANDIDATE_COMPLETE");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLER_NEW_SR_CANDIDATE_READY:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_NEW_SR_CANDIDATE_READY");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLER_NEW_SR_CANDIDATE_COMPLETE:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_NEW_SR_CANDIDATE_COMPLETE");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLEE_NEW_SR_CANDIDATE_READY:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_NEW_SR_CANDIDATE_READY");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLEE_NEW_SR_CANDIDATE_COMPLETE:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_NEW_SR_CANDIDATE_COMPLETE");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_RELAYED_CANDIDATE_READY:
			sb.append("NAT_STATE_ICEPROCEDURE_RELAYED_CANDIDATE_READY");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_RELAYED_CANDIDATE_COMPLETE:
			sb.append("NAT_STATE_ICEPROCEDURE_RELAYED_CANDIDATE_COMPLETE");
			break;
		case EventNotifier.STATE_NAT_RECEIVED:
			sb.append("STATE_NAT_RECEIVED");
			break;
		case EventNotifier.STATE_NAT_REPORT:
			sb.append("STATE_NAT_REPORT");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLER_RELAYED_CANDIDATE_READY:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_RELAYED_CANDIDATE_READY");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLER_RELAYED_CANDIDATE_COMPLETE:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLER_RELAYED_CANDIDATE_COMPLETE");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLEE_RELAYED_CANDIDATE_READY:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_RELAYED_CANDIDATE_READY");
			break;
		case EventNotifier.NAT_STATE_ICEPROCEDURE_CONTROLLEE_RELAYED_CANDIDATE_COMPLETE:
			sb.append("NAT_STATE_ICEPROCEDURE_CONTROLLEE_RELAYED_CANDIDATE_COMPLETE");
			break;
		case EventNotifier.NAT_STATE_ICE_PACKET_TIMEOUT:
			sb.append("NAT_STATE_ICE_PACKET_TIMEOUT");
			break;
		case EventNotifier.NAT_STATE_ALLOC_TIMEOUT:
			sb.append("NAT_STATE_ALLOC_TIMEOUT");
			break;
		default:
			// Unlisted NAT states fall back to the raw number.
			sb.append(eventNotifier.getState());
		}
		
		return sb.toString();
	}
	
	/**
	 * @brief Terminated Reason을 표현한다.
	 */
	public static String getTerminatedReason(int reason) {
		// Starts as an empty string and the switch has no default, so an unknown reason code
		// returns "" rather than its number, unlike the other lookups.
		String retReason = "";
		switch (reason) {
		case EventNotifier.SIG_REASON_NORMAL:
			retReason = "SIG_REASON_NORMAL";
			break;
		case EventNotifier.SIG_REASON_REGISTER_TIMEOUT:
			retReason = "SIG_REASON_REGISTER_TIMEOUT";
			break;
		case EventNotifier.SIG_REASON_PROVISION_TIMEOUT:
			retReason = "SIG_REASON_PROVISION_TIMEOUT";
			break;
		case EventNotifier.SIG_REASON_ALLOC_TIMEOUT:
			retReason = "SIG_REASON_ALLOC_TIMEOUT";
			break;
		case EventNotifier.SIG_REASON_ICE_TIMEOUT:
			retReason = "SIG_REASON_ICE_TIMEOUT";
			break;
		case EventNotifier.SIG_REASON_PACKET_TIMEOUT:
			retReason = "SIG_REASON_PACKET_TIMEOUT";
			break;
		case EventNotifier.SIG_REASON_NOT_FOUND:
			retReason = "SIG_REASON_NOT_FOUND";
			break;
		case EventNotifier.SIG_REASON_NOT_ACCEPTABLE:
			retReason = "SIG_REASON_NOT_ACCEPTABLE";
			break;
		case EventNotifier.SIG_REASON_BUSY_HERE:
			retReason = "SIG_REASON_BUSY_HERE";
			break;
		case EventNotifier.SIG_REASON_DECLINE:
			retReason = "SIG_REASON_DECLINE";
			break;
		case EventNotifier.SIG_REASON_CREATE_MECONNECTION:
			retReason = "SIG_REASON_CREATE_MECONNECTION";
			break;
		case EventNotifier.SIG_REASON_CSCALL_CONNECTED:
			retReason = "SIG_REASON_CSCALL_CONNECTED";
			break;
		}

		return retReason;
	}
	
	public static void log(String tag, String message, Object... args) {
        Thread t = Thread.currentThread();
        long threadId = t.getId();
        // Captures the whole stack of the current thread on every call, so each log line costs a
        // stack walk.
        StackTraceElement[] ste = t.getStackTrace();

        // frame 3 is the caller of this method
        Log.d(tag, String.format("[T:" + threadId + "][" + ste[3].getMethodName() + "][L:" + ste[3].getLineNumber() + "] " + message, args));        
    }
	
	/**
	 * Logs the formatted message once, then one line per stack frame, each repeating the message
	 * with a 1-based frame number, the thread id, the method name and the line number.
	 */
	public static void logCallStack(String tag, String message, Object... args) {
        Thread t = Thread.currentThread();
        long threadId = t.getId();
        
        Log.d(tag, String.format(message, args) + "\n");
        StackTraceElement[] ste = t.getStackTrace();
        String methodName;
        // Starts at frame 0, so the first lines show the stack-capture call and this method itself
        // before the real callers.
        for(int index=0; index < ste.length; index++) {
        	methodName = ste[index].getMethodName();
        	// The message is formatted again on every pass, so the cost grows with stack depth.
        	String line = String.format(message, args) + ", Stack num : " + (index+1) + " [T:" + threadId + "][" + methodName + "][L:" + ste[index].getLineNumber() + "] ";
            Log.d(tag, line + "\n");
        }        
    }
}
