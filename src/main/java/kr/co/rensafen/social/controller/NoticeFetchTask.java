/*
 * Fetches the latest notice from the social API, reads its last id and forwards that id to the
 * chat job queue as an "N:" command. All the work happens synchronously inside isEnabled, which
 * returns false.
 */
package kr.co.rensafen.social.controller;

import android.text.TextUtils;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class NoticeFetchTask extends BaseNamedItem {

    public NoticeFetchTask() {
    }

    @Override
    public boolean isEnabled() {
        String html = SocialApi.getInstance().getLastNotice();

        DebugLog.error("test.was.return", "notice : " + html);
        if (!TextUtils.isEmpty(html)) {
            String id ="";
            try {
                id = SocialJsonParser.parseLastId(html);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                // id starts empty, so a parse exception leaves nothing to send. Only a non-null,
                // non-empty id is forwarded: a parsed "42" sends "N:42".
                if(id != null && !"".equals(id)){
                    ChatJobQueue.sendCommand("N:" + id);
                }
            }
        }
        return false;
    }
}
