/*
 * Parses the lookup answer as JSON on the calling thread, stores the homepage on the profile
 * activity, and hands only the button changes to the UI thread. A parse error, a missing key or a
 * non-zero result leaves the button as it was.
 */
package kr.co.rensafen.ui;

import android.text.TextUtils;

import org.json.JSONObject;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Answer of the brand-room lookup for a brand buddy's profile: result 0 carries the homepage in
 * data.room.homepage, which becomes webUrl and enables the homepage button.
 */
class ProfileBrandCallback implements ResultCallback {

    final ProfileActivity activity;

    ProfileBrandCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Object result, Object extra) {
        if (result == null || TextUtils.isEmpty(result.toString())) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result.toString());
            if (json.has("result") && json.getInt("result") == 0) {
                // getJSONObject and getString throw when a key is missing; the catch below absorbs
                // that, so nothing is changed.
                String homepage = json.getJSONObject("data").getJSONObject("room").getString("homepage");
                // Assigned before the emptiness check, so an empty homepage is still stored; only
                // a non-empty one enables the button.
                activity.webUrl = homepage;
                if (!TextUtils.isEmpty(homepage)) {
                    // Views may only be changed on the UI thread, so the button update is posted
                    // there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.mainRightButtonLayout.setEnabled(true);
                            activity.mainRightButtonLayout.setOnClickListener(activity);
                            activity.mainRightButtonTitle.setCompoundDrawablesWithIntrinsicBounds(
                                    activity.getResources().getDrawable(R.drawable.ico_profile_web), null, null, null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
