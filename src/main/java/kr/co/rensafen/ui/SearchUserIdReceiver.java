/*
 * Broadcast receiver for SearchUserIdActivity. When the action matches, it passes the search XML
 * to handleSearchXml. Then, for any non-null action, it closes dialog 1000 and clears the
 * searching flag.
 */
package kr.co.rensafen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;

class SearchUserIdReceiver extends BroadcastReceiver {
    final SearchUserIdActivity owner;

    SearchUserIdReceiver(SearchUserIdActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // compareTo returning 0 means the strings are equal. A null xml skips parsing, but the
            // search is still ended below.
            if (action.compareTo(EventNames.searchUserIdAction) == 0) {
                String xml = intent.getStringExtra("xml");
                if (xml != null) {
                    owner.handleSearchXml(xml);
                }
            }
            // dismissDialog throws if dialog 1000 was never shown. The exception is ignored so
            // searching is still reset.
            try {
                owner.dismissDialog(1000);
            } catch (Exception ignored) {
            }
            owner.searching = false;
        }
    }
}
