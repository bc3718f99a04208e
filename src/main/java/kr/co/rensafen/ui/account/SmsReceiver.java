/*
 * Broadcast receiver that reads an incoming SMS and hands it to the verification step. It builds a
 * message from the first PDU only. It extracts the code with LinkifyHelper using the activity's
 * countryIso and stores it in verificationCode. Finally it hides the keyboard and calls
 * verifyCode.
 */
package kr.co.rensafen.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.LinkifyHelper;
import kr.co.rensafen.library.ViewUtils;

class SmsReceiver extends BroadcastReceiver {
    final AccountMdnActivity activity;

    SmsReceiver(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        DebugLog.info("ChangeMdnActivity", "Intent recieved: " + intent.getAction());
        // Broadcasts with any other action are logged and then ignored.
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Object[] pdus = (Object[]) extras.get("pdus");
                SmsMessage message = null;
                // Only pdus[0] is decoded, so a message split into several parts yields just the
                // first part's body.
                if (pdus.length >= 1) {
                    byte[] pdu = (byte[]) pdus[0];
                    message = SmsMessage.createFromPdu(pdu);
                }
                if (message != null) {
                    String str = message.getMessageBody();
                    DebugLog.info("", "Message recieved");
                    try {
                        this.activity.verificationCode = LinkifyHelper.extractAuthCode(str, this.activity.countryIso);
                        ViewUtils.hideKeyboard(this.activity, this.activity.inputView, null);
                        this.activity.verifyCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
