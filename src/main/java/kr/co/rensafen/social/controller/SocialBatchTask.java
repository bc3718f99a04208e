/*
 * Adds a list of users to a list of rooms in one API call. The per-user results are grouped by
 * code in resultMap, and from them the task decides whether a retry is needed. refresh broadcasts
 * the overall code, shows a toast matched to it, and hands the code and the retry flag to the
 * optional callback. refresh reads the fields set by isEnabled, so the two must run in that order.
 */
package kr.co.rensafen.social.controller;

import android.content.Intent;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.MessageDispatcher;

class SocialBatchTask extends BaseNamedItem {
    private int retCode;
    private boolean success;
    private boolean hasError = false;
    private boolean retryNeeded = false;
    List<String> usnList;
    List<Integer> roomIds;
    ResultCallback callback;
    /**
     * Keys are result codes; collectRoomUserIds fills the map, and this class checks only which
     * keys are present.
     */
    HashMap<Integer, LinkedList<Integer>> resultMap;
    
    public SocialBatchTask(List<String> usnList, List<Integer> roomIds, ResultCallback callback) {
        this.usnList = usnList;
        this.roomIds = roomIds;
        this.callback = callback;
        resultMap = new HashMap<Integer, LinkedList<Integer>>();
    }

    @Override
    public boolean isEnabled() {
        String html = SocialApi.getInstance().addRoomUsers(usnList, roomIds);
        retCode = SocialJsonParser.parseReturnCode(html);
        success = SocialJsonParser.collectRoomUserIds(resultMap, html);
        // When collectRoomUserIds reports failure, the top-level code is overridden with -10 and
        // the batch counts as failed.
        if (!success) {
            retCode = -10;
            hasError = true;
        }

        // any of these per-user codes counts as an error
        if (resultMap.containsKey(99999)) {
            hasError = true;
        }

        if (resultMap.containsKey(-2)) {
            hasError = true;
        }

        if (resultMap.containsKey(-3)) {
            hasError = true;
        }

        if (resultMap.containsKey(-17)) {
            hasError = true;
        }

        // retry only when no user succeeded
        if (hasError && !resultMap.containsKey(0)) {
            retryNeeded = true;
        }
        else {
            retryNeeded = false;
        }

        return false;
    }

    @Override
    public void refresh() {
        // The completion broadcast is sent before the toast, whatever the outcome.
        Intent data = new Intent(EventNames.socialInviteComplete);
        data.putExtra("extra.social.retcode", retCode);
        SessionManager.getContext().sendBroadcast(data);

        // Only the top-level code chooses the toast, and -17 there shows the member-limit message.
        // Per-user codes in resultMap affect only the retry flag.
        switch (retCode) {
            case 0:
                break;
            case -10000:
                MessageDispatcher.showToastRes(R.string.error_network_please_wait, Toast.LENGTH_SHORT);
                break;
            case -10:
                MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);
                break;
            case -17:
                MessageDispatcher.showToastRes(R.string.club_msg_member_limitation, Toast.LENGTH_SHORT);
                break;
            default:
                MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
                break;
        }

        if (callback != null) {
            // The retry flag travels in the callback's data argument.
            callback.onResult(retCode, retryNeeded, null);
        }
    }
}
