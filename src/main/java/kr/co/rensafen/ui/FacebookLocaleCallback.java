package kr.co.rensafen.ui;

import com.facebook.Session;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Reads the Facebook id, name and locale from result, sets the region from the locale, then joins
 * or logs in depending on joinMode.
 */
class FacebookLocaleCallback implements ResultCallback {
    private final Session session;
    final InstallActivity activity;

    FacebookLocaleCallback(InstallActivity activity, Session session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void onResult(int resultCode, Object result, Object extra) {
        try {
            // Expects a String[] with at least three entries; a wrong type or a short array ends
            // in the catch and shows the connect error.
            String[] data = (String[]) result;
            this.activity.facebookId = data[0];
            if (this.activity.facebookId != null && !this.activity.facebookId.equals("")) {
                this.activity.facebookName = data[1];
                String locale = data[2];
                DebugLog.error(InstallActivity.TAG, "Facebook locale :: " + locale);
                // A locale such as "ko_KR" gives iso "KR"; a locale without "_" keeps the current
                // iso and calling code.
                if (locale != null && locale.contains("_")) {
                    this.activity.isoCode = locale.split("_")[1];
                    this.activity.countryCode = RegionManager.getInstance().getCallingCodeForIso(this.activity.isoCode);
                }
                // MEMBERSHIP_FACEBOOK joins, FACEBOOK_LOGIN logs in with the session token; other
                // modes do nothing more.
                if (this.activity.joinMode == InstallActivity.MEMBERSHIP_FACEBOOK) {
                    this.activity.requestFacebookJoin();
                } else if (this.activity.joinMode == InstallActivity.FACEBOOK_LOGIN) {
                    this.activity.requestFacebookLogin(this.session.getAccessToken());
                }
            } else {
                this.activity.showConnectError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.showConnectError();
        }
    }
}
