/*
 * Loads a brand room user's name, phone and email from the server in the background and fills the
 * brand buddy profile edit fields with them. onPreExecute shows a cancelable wait dialog.
 * fetchProfile then runs off the UI thread and stores the three values in fields. After that,
 * applyProfile runs on the UI thread and reads those fields. The dialog is dismissed whether the
 * load succeeds or fails.
 */
package kr.co.rensafen.ui.setting;

import android.os.AsyncTask;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.network.SocialApi;

import org.json.JSONException;
import org.json.JSONObject;

class LoadBrandBuddyProfileTask extends AsyncTask {
    final ProfileEditForBrandBuddyActivity activity;
    /**
     * Created in onPreExecute and dismissed in applyProfile. Cancelling it closes only the dialog,
     * because IgnoreCancelListener does nothing and the task keeps running.
     */
    private WaitDialog progressDialog;
    /**
     * Written by fetchProfile on the worker thread and read by applyProfile afterwards. They stay
     * null if parsing fails before they are set.
     */
    String name;
    String email;
    String phone;

    LoadBrandBuddyProfileTask(ProfileEditForBrandBuddyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchProfile((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyProfile((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new WaitDialog(activity);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new IgnoreCancelListener(this));
        this.progressDialog.show();
    }

    /**
     * The value under data is parsed again into an object that holds roomUser, and roomUser is
     * parsed into one that holds name, phone and email. A missing key or bad JSON throws
     * JSONException, and the method returns false. A JSON null comes back from getString as the
     * text "null".
     */
    protected Boolean fetchProfile(Void... aVoid) {
        boolean result = true;
        String resp;
        try {
            resp = SocialApi.getInstance().getBrandRoomUser(activity.roomUsn);
            DebugLog.debug("ProfileEditForBrandBuddyActivity", "resp : " + resp);
            JSONObject json = new JSONObject(resp);
            int errorCode = json.getInt("result");
            String data = json.getString("data");
            String user = new JSONObject(data).getString("roomUser");
            json = new JSONObject(user);
            name = json.getString("name");
            phone = json.getString("phone");
            email = json.getString("email");
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void applyProfile(Boolean result) {
        if (!result) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For each field, empty text or the literal "null" shows the "not set" hint, and any
            // other value becomes the field's text. For example, a JSON null phone gives "null"
            // from getString, so the hint is shown.
            if (org.apache.commons.lang3.StringUtils.isEmpty(this.name) || this.name.equals("null")) {
                activity.nameText.setHint(R.string.brandbuddy_title_not_set);
            } else if (!org.apache.commons.lang3.StringUtils.isEmpty(this.name)) {
                activity.nameText.setText(this.name);
            }

            if (org.apache.commons.lang3.StringUtils.isEmpty(this.phone) || this.phone.equals("null")) {
                activity.phoneNumberText.setHint(R.string.brandbuddy_title_not_set);
            } else if (!org.apache.commons.lang3.StringUtils.isEmpty(this.phone)) {
                activity.phoneNumberText.setText(this.phone);
            }

            if (org.apache.commons.lang3.StringUtils.isEmpty(this.email) || this.email.equals("null")) {
                activity.emailText.setHint(R.string.brandbuddy_title_not_set);
            } else if (!org.apache.commons.lang3.StringUtils.isEmpty(this.email)) {
                activity.emailText.setText(this.email);
            }

            // A failing dismiss is logged and otherwise ignored.
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
