package kr.co.rensafen.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.LinkifyHelper;
import kr.co.rensafen.library.ViewUtils;

/**
 * Listens for incoming SMS, takes the verification code from the text for the activity's country,
 * and submits it.
 */
class SmsReceiver extends BroadcastReceiver {
    final AccountMdnActivity activity;

    SmsReceiver(AccountMdnActivity paramAccountMdnActivity) {
        this.activity = paramAccountMdnActivity;
    }

    public void onReceive(Context paramContext, Intent paramIntent) {
        DebugLog.info("ChangeMdnActivity", "Intent recieved: " + paramIntent.getAction());
        if ("android.provider.Telephony.SMS_RECEIVED".equals(paramIntent.getAction())) {
            Bundle localBundle = paramIntent.getExtras();
            if (localBundle != null) {
                // Only the first PDU is read, so a message split into several parts yields only
                // its first part.
                Object[] arrayOfObject = (Object[]) localBundle.get("pdus");
                SmsMessage localSmsMessage = null;
                if (arrayOfObject.length >= 1) {
                    byte[] arrayOfByte = (byte[]) arrayOfObject[0];
                    localSmsMessage = SmsMessage.createFromPdu(arrayOfByte);
                }
                if (localSmsMessage != null) {
                    String str = localSmsMessage.getMessageBody();
                    DebugLog.info("", "Message recieved");
                    // Any exception from extracting or verifying is printed, and the broadcast is
                    // otherwise ignored.
                    try {
                        this.activity.verificationCode = LinkifyHelper.extractAuthCode(str, this.activity.countryIso);
                        ViewUtils.hideKeyboard(this.activity, this.activity.inputView, null);
                        this.activity.verifyCode();
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            }
        }
    }
}
