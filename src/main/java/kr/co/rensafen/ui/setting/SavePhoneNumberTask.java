/*
 * Saves a brand buddy phone number to the server. onPreExecute shows managed dialog 1, and
 * sendPhoneRequest sends only the number, with name and email null, then stores the server's
 * result code. showPhoneResult later dismisses the dialog on the UI thread. It then either returns
 * the country calling code, country name and number with RESULT_OK or shows a toast.
 */
package kr.co.rensafen.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.network.SocialApi;

import org.json.JSONException;
import org.json.JSONObject;

class SavePhoneNumberTask extends AsyncTask {
    /**
     * Set to -1 at the start of each request, and stays -1 when the response is empty or its JSON
     * has no integer result.
     */
    int resultCode;
    final ProfilePhoneNumberForBrandBuddyActivity activity;
    private final String phoneNumber;

    SavePhoneNumberTask(ProfilePhoneNumberForBrandBuddyActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return sendPhoneRequest((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showPhoneResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showDialog(1);
    }

    protected Void sendPhoneRequest(Void... params) {
        String resp = SocialApi.getInstance().updateBrandRoomUser(activity.roomUsn,null, phoneNumber, null);
        // The response is logged before the emptiness check, so even an empty or null response is
        // logged.
        DebugLog.debug("ProfilePhoneNumberForBrandBuddyActivity", "resp : " + resp);
        resultCode = -1;
        if (!org.apache.commons.lang3.StringUtils.isEmpty(resp)) {
            try {
                JSONObject json = new JSONObject(resp);
                resultCode = json.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void showPhoneResult(Void result) {
        try {
            activity.dismissDialog(1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Any code other than 0 leaves the screen open. The retry toast appears when
        // SessionManager reports no network, and "request failed" appears otherwise.
        if (resultCode == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("selectedCountryCallingCode", activity.callingCode);
            bundle.putString("selectedCountryName", activity.countryName);
            // The number returned is the one that was sent, not one read again from the screen.
            bundle.putString("phoneNumber", phoneNumber);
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
