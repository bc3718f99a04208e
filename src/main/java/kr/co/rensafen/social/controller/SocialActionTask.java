/*
 * Deletes a room invitation over HTTP and reports the outcome. isEnabled stores the result in the
 * inherited fields selected and index: a failed response becomes -10, and anything else becomes
 * the parsed return code. refresh turns index into a toast, then passes it to the optional
 * controller callback before calling the base refresh.
 */
package kr.co.rensafen.social.controller;

import android.widget.Toast;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.social.ui.data.InvitationItem;
import kr.co.rensafen.ui.MessageDispatcher;

class SocialActionTask extends BaseNamedItem {

    private int inviteId;
    private int roomId;
    ArrayList<InvitationItem> postList = null;
    private String html;

    public SocialActionTask(int roomId, int inviteId, ResultCallback controller) {
        this.roomId = roomId;
        this.inviteId = inviteId;
        this.controller = controller;
    }

    @Override
    public boolean isEnabled() {

        html = SocialHttpClient.getInstance().deleteInviteUrl(roomId, inviteId);

        selected = SocialJsonParser.isFail(html);
        // A failed response is mapped straight to -10 without parsing, so refresh shows the
        // permission-reason message for it.
        if (selected) {
            index = -10;
        }
        else {
            index = SocialJsonParser.parseReturnCode(html);
        }
        return false;
    }
    
    @Override
    public void refresh() {
        // 0 shows no toast, -10 shows the permission-reason message, and -4 or any other code
        // shows the generic failure message.
        switch (index) {
        case 0:
            break;
        case -4:
            MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
            break;
        case -10:
            MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);
            break;
        default:
            MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
            break;
        }
        
        // The callback receives only the code; its data arguments are null.
        if(controller != null) {
            controller.onResult(index, null, null);
        }

        super.refresh();
    }
}
