/*
 * Result callback for SocialMain's user request. On code 0 it hides progress on the UI thread and
 * shows the friend usns from SocialDataStore; on any other code it posts RequestFailedRunnable
 * with that code.
 */
package kr.co.rensafen.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class SocialUserCallback implements ResultCallback {
    final SocialMain owner;

    SocialUserCallback(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
        // hideWaitDialog and showUserList are called directly on the delivering thread, while
        // progress and failure handling are posted to the UI thread.
        owner.hideWaitDialog();
        if (resultCode == 0) {
            owner.runOnUiThread(new SocialMainRefreshRunnable(this));
            ArrayList userList = new ArrayList();
            java.util.List users = SocialDataStore.getFriends();
            Iterator iterator = users.iterator();
            // One usn is added per friend, in store order; an empty friend list yields an empty
            // list that is still shown.
            while (iterator.hasNext()) {
                DataSocialUser searchData = (DataSocialUser) iterator.next();
                userList.add(searchData.getUsn());
            }
            SocialMain.showUserList(owner, userList);
        } else {
            owner.runOnUiThread(new RequestFailedRunnable(this, resultCode));
        }
    }
}
