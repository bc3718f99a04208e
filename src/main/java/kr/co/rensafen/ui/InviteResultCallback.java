/*
 * Handles the server's answer to an invite request. It reads the remaining invite counts from the
 * JSON result, opens InviteSmsActivity with them on success or shows a network error toast
 * otherwise, and then dismisses the dialog with dialogId.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.content.Intent;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.widget.InviteSmsActivity;

import org.json.JSONException;
import org.json.JSONObject;

class InviteResultCallback implements ResultCallback {
    private final Activity activity;
    private final int requestCode;
    private final int dialogId;

    InviteResultCallback(Activity activity, int requestCode, int dialogId) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.dialogId = dialogId;
    }

    public void onResult(int code, Object obj, Object extra) {
        JSONObject result = obj != null ? (JSONObject) obj : null;
        // Both counts stay -1 when obj is null; if remainCnt reads but remainMaxCnt fails, only
        // remainMaxCount stays -1.
        int remainCount = -1;
        int remainMaxCount = -1;
        if (result != null) {
            try {
                remainCount = result.getInt("remainCnt");
                remainMaxCount = result.getInt("remainMaxCnt");
            } catch (NumberFormatException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            switch (code) {
                case - 0x0e:
                // Codes 0 and -14 (-0x0e) both take the picker path; every other code shows the
                // error toast on the UI thread.
                case 0:
                    Intent intent = new Intent(activity, InviteSmsActivity.class);
                    intent.putExtra("remainCount", remainCount);
                    intent.putExtra("onceCount", remainCount);
                    intent.putExtra("remainMaxCount", remainMaxCount);
                    intent.putExtra("title", activity.getString(R.string.select_contact_for_invite));
                    // The caller's requestCode lets it match the picker's answer in
                    // onActivityResult.
                    activity.startActivityForResult(intent, requestCode);
                    break;
                default:
                    activity.runOnUiThread(new NetworkErrorToast(this, activity));
                    break;
            }
            // The dismiss runs on both paths, and any exception here, such as no dialog having
            // been created for that id, is swallowed.
            activity.dismissDialog(dialogId);
        } catch (Exception e) {}
    }

}
