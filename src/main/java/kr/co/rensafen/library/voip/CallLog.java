/*
 * Holds one call-history entry as a type plus a duration in milliseconds, and converts it to and
 * from the text form "TYPE,duration". encode, encodeType and toString all write that form and
 * parse reads it back. getDisplayText turns an entry into a localized string from Android
 * resources, choosing seconds, minutes-and-seconds or hours-minutes-seconds wording for the types
 * that show a duration.
 */
package kr.co.rensafen.library.voip;

import android.content.Context;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;

public class CallLog {
    public enum Type {
        INCOMING,      // 착신 (수신)
        OUTGOING,      // 발신

        REJECTED,      // 수신 거부
        CANCELED,      // 발신 취소
        ABSENT,        // 부재중
        NO_RESPONSE,   // 무응답

        NOTICE,                // Notice Debug 용.

        // Registration 관련
        NO_PROVISIONING,       // Provisioning 실패..
        NO_REGISTER,        // Register 실패..
        NO_GETPASSWORD,        // GetPassword 실패..

        //SIP 호에 대한 log 남기기 처리
        PSTN,          // PSTN 과 통화
        SIG_REASON_BUSY_HERE,    // 통화 중
        SIG_REASON_CSCALL_CONNECTED  // 캐리어 접속중
    }

    public final Type type;
    /**
     * Milliseconds, as getDisplayText divides by 1000 before splitting into units.
     */
    public final long duration;

    public CallLog(Type type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    /**
     * Needs at least two comma-separated tokens, and any extra tokens are ignored. An unknown type
     * name, a missing second token or a non-numeric duration throws. For example, "OUTGOING,65000"
     * gives an OUTGOING entry of 65 seconds.
     */
    public static CallLog parse(String encodedString) {
        String[] tokens = encodedString.split(",");
        Type type = Type.valueOf(tokens[0]);
        long duration = Long.valueOf(tokens[1]);
		return new CallLog(type, duration);
    }

    public static String encode(Type type, long duration) {
        return type + "," + duration;
    }
    /**
     * Writes a zero duration, for types whose display text does not use it.
     */
    public static String encodeType(Type type) {
        return type + "," + 0;
    }

    public String getDisplayText(Context context) {
        String text;

        switch (type) {
        case INCOMING:
        case OUTGOING:
            // For example, 3725000 ms is 3725 s, giving second 5, minute 2 and hour 1. That is at
            // least 3600000, so the hms string is used, with arguments in the order second,
            // minute, hour.
            long second = (duration / 1000) % 60;
            long minute = ((duration / 1000) / 60) % 60;
            long hour = (duration / 1000) / 3600;

            // The thresholds test raw milliseconds, so 59999 still counts as under a minute.
            if (duration < 60000) {
                text = context.getString(R.string.mvoip_log_call_duration_s, second);
            } else if (duration < 3600000) {
                text = context.getString(R.string.mvoip_log_call_duration_ms, second, minute);
            } else {
                text = context.getString(R.string.mvoip_log_call_duration_hms, second, minute, hour);
            }
            break;

        case REJECTED:
            text = context.getString(R.string.mvoip_log_reject);
            break;

        case CANCELED:
            text = context.getString(R.string.mvoip_log_cancel);
            break;

        case ABSENT:
            text = context.getString(R.string.mvoip_log_absent);
            break;

        case NO_RESPONSE:
            text = context.getString(R.string.mvoip_log_noresp);
            break;

        case NOTICE:
        	text = "[DEBUG] NOTICE";
        	break;

        case NO_PROVISIONING:
        	// Logs the failure each time the text is built, and reuses the no-response text.
        	DebugLog.error(SoraEngineDriver.LOG_TAG, "Provisioning Failed ");
        	text = context.getString(R.string.mvoip_log_noresp);
        	break;

        case NO_REGISTER:
        	DebugLog.error(SoraEngineDriver.LOG_TAG, "Registration Failed ");
        	text = context.getString(R.string.mvoip_log_noresp);
        	break;

        case NO_GETPASSWORD:
        	DebugLog.error(SoraEngineDriver.LOG_TAG, "Password Failed ");
        	text = context.getString(R.string.mvoip_log_noresp);
        	break;

        // Same unit split and thresholds as INCOMING/OUTGOING, but with the PSTN strings.
        case PSTN:
        	second = (duration / 1000) % 60;
            minute = ((duration / 1000) / 60) % 60;
            hour = (duration / 1000) / 3600;

            if (duration < 60000) {
                text = context.getString(R.string.mvoip_log_pstn_duration_s, second);
            } else if (duration < 3600000) {
                text = context.getString(R.string.mvoip_log_pstn_duration_ms, second, minute);
            } else {
                text = context.getString(R.string.mvoip_log_pstn_duration_hms, second, minute, hour);
            }
            break;

        case SIG_REASON_BUSY_HERE:
        	text = context.getString(R.string.mvoip_sig_reason_busy_here);
        	break;

        // Unlike BUSY_HERE, this reason shows the duration, using the same three-way choice.
        case SIG_REASON_CSCALL_CONNECTED:
        	second = (duration / 1000) % 60;
            minute = ((duration / 1000) / 60) % 60;
            hour = (duration / 1000) / 3600;

            if (duration < 60000) {
                text = context.getString(R.string.mvoip_sig_reason_cscall_connected_duration_s, second);
            } else if (duration < 3600000) {
                text = context.getString(R.string.mvoip_sig_reason_cscall_connected_duration_ms, second, minute);
            } else {
                text = context.getString(R.string.mvoip_sig_reason_cscall_connected_duration_hms, second, minute, hour);
            }
            break;

        default:
            // Every current Type constant has its own case, so this is reached by none of them.
            text = context.getString(R.string.MessagePopup_not_found_msg);
            break;
        }

        return text;
    }

    @Override
    public String toString() {
        // Same format as encode, so parse(toString()) rebuilds an equal type and duration.
        return type + "," + duration;
    }

}
