/*
 * Saves a new brand buddy name to the server and reports the result on the name input screen.
 * onPreExecute shows managed dialog 1. sendSaveRequest then runs off the UI thread and stores the
 * server's result code in resultCode. showResult reads that code on the UI thread after dismissing
 * the dialog. A code of 0 returns the name to the caller, and any other code shows a toast.
 */
package kr.co.rensafen.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.network.SocialApi;

import org.json.JSONException;
import org.json.JSONObject;

class SaveBrandBuddyNameTask extends AsyncTask {
    final ProfileInputNameForBrandBuddyActivity activity;
    /**
     * Set to -1 at the start of each request and only changed by a parsed response; written on the
     * worker thread and read in showResult.
     */
    int resultCode;


    SaveBrandBuddyNameTask(ProfileInputNameForBrandBuddyActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }
    private final String name;

    @Override
    protected Object doInBackground(Object... params) {
        return sendSaveRequest((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showDialog(1);
    }

    /**
     * Only the name is sent, and the phone and email arguments are null. An empty response or bad
     * JSON leaves resultCode at -1.
     */
    protected Void sendSaveRequest(Void... params) {
        String resp = SocialApi.getInstance().updateBrandRoomUser(activity.roomUsn, name, null, null);
        resultCode = -1;
        if (!org.apache.commons.lang3.StringUtils.isEmpty(resp)) {
            DebugLog.debug("ProfileInputNameForBrandBuddyActivity", "resp : " + resp);
            try {
                JSONObject json = new JSONObject(resp);
                resultCode = json.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void showResult(Void result) {
        try {
            activity.dismissDialog(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a response of {"result":0} finishes with RESULT_OK. A code of -1 with no
        // network shows the connection toast, and any other failure shows "request failed".
        if (resultCode == 0) {
            // The returned name is read again from the input field, then trimmed and normalized;
            // it is not the name string given to the constructor.
            String nameStr = CommonUtils.normalizeText(activity.inputField.getText().toString().trim());
            Bundle bundle = new Bundle();
            bundle.putString("userName", nameStr);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (!SessionManager.isAvailableToNetwork()) {
            Toast.makeText(activity, activity.getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
