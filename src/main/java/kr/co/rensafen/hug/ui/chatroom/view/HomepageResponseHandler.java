/*
 * Handles the reply to the brand-room request sent on click. The reply text is parsed as JSON, and
 * when "result" is 0 and data.room.homepage is non-empty, that address is opened through an
 * ACTION_VIEW intent from the static active chat-room instance. Null or empty replies are ignored.
 * Parse and launch exceptions are only logged.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import kr.co.rensafen.social.controller.ResultCallback;

class HomepageResponseHandler implements ResultCallback {
    final EtcInfoClickListener parent;
    HomepageResponseHandler(EtcInfoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int resultCode, Object resultData, Object param) {
        if (resultData != null && !TextUtils.isEmpty(resultData.toString())) {
            try {
                JSONObject jObject = new JSONObject(resultData.toString());

                // A reply without "result", or with a nonzero result, opens nothing. For example,
                // {"result":0,"data":{"room":{"homepage":"..."}}} opens the page, but "result":1
                // does not.
                if (jObject.has("result") && jObject.getInt("result") == 0) {
                    try {
                        String homepageUrl = jObject.getJSONObject("data").getJSONObject("room").getString("homepage");

                        if (!TextUtils.isEmpty(homepageUrl)) {
                            try { // 브라우저 띄우기
                                Intent goWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(homepageUrl));
                                ChatRoomHugActivity.activeInstance.startActivity(goWeb);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
