/*
 * On message 970 carrying an Activity, dismisses that activity's dialog 2006 and sends a settings
 * request whose bundle maps ForceBottom to the string true. Other message codes and non-Activity
 * payloads are ignored.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import kr.co.rensafen.ui.MessageDispatcher;

class ForceBottomHandler extends Handler {

    ForceBottomHandler(Looper looper){
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 970:
                if (msg.obj instanceof Activity) {
                    Activity activity = (Activity) msg.obj;
                    // dismissDialog throws when the dialog was never shown; catching that lets the
                    // settings request still go out.
                    try {
                        activity.dismissDialog(2006);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bundle data = new Bundle();
                    data.putString("ForceBottom", "true");
                    MessageDispatcher.requestSettingsWithBundle(data);
                }
                break;

            default:
                break;
        }
    }
}
