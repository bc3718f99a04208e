/*
 * Fetches the server version from the social API, parses the version string and forwards a
 * non-empty result to the chat job queue as a "V:" command. Everything runs synchronously inside
 * isEnabled, which always returns false.
 */
package kr.co.rensafen.social.controller;

import android.text.TextUtils;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class VersionCheckTask extends BaseNamedItem {

    public VersionCheckTask() {
    }

    @Override
    public boolean isEnabled() {
        String html = SocialApi.getInstance().getVersion();

        DebugLog.error("test.was.return", "version : " + html);
        if (!TextUtils.isEmpty(html)) {
            // ver starts empty, so a parse exception leaves nothing to send.
            String ver = "";
            String period = "";
            try {
                ver = SocialJsonParser.parseVersion(html);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                // Only a non-null, non-empty version is forwarded: a parsed "2.1" sends "V:2.1".
                if(ver != null && !"".equals(ver)){
                    ChatJobQueue.sendCommand("V:" + ver);
                }
                if(period != null && !"".equals(period)){
                    long periodValue = Long.parseLong(period);
                    PrefManager.getInstance().putLong(SessionManager.getContext(),
                            "Version.period", periodValue);
                }
            }
        }
        return false;
    }


}
