/*
 * Broadcast receiver for incoming SMS during the install verify step. It reads only the first PDU,
 * extracts an auth code from its body by the current isoCode, and, if one is found, hides the
 * keyboard and submits the code through requestJoinMdnSeq2.
 */
package kr.co.rensafen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.LinkifyHelper;
import kr.co.rensafen.library.ViewUtils;

/**
 * Handles incoming SMS only while VIEW_JOIN_VERIFY is shown, pulls out an auth code for the current iso
 * code and submits it.
 */
class SmsReceiver extends BroadcastReceiver {
    final InstallActivity activity;

    SmsReceiver(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.info(InstallActivity.TAG, "Intent recieved: " + intent.getAction());
        // The screen check comes first, so a message arriving on any other step is ignored even if
        // it holds a code.
        if (this.activity.currentScreen == InstallActivity.VIEW_JOIN_VERIFY && "android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The "pdus" extra holds one raw PDU per message part; only index 0 is decoded, so
                // a code split into later parts is not seen.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage msg = null;
                if (pdus.length >= 1) {
                    msg = SmsMessage.createFromPdu((byte[]) pdus[0]);
                }
                if (msg != null) {
                    try {
                        String str = msg.getMessageBody();
                        DebugLog.info(InstallActivity.TAG, "Message recieved");
                        // An empty or null result means no code matched, and nothing is submitted.
                        String code = LinkifyHelper.extractAuthCode(str, this.activity.isoCode);
                        if (!TextUtils.isEmpty(code)) {
                            // The keyboard is hidden before the request, and any exception in this
                            // block is printed and swallowed.
                            ViewUtils.hideKeyboard(this.activity, this.activity.authEdit1, null);
                            this.activity.requestJoinMdnSeq2(code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
