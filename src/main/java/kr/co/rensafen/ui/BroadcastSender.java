/*
 * Static helpers that each send one broadcast through the Context held by SessionManager, so
 * callers need no Context of their own. Four of them send a single action with no extras.
 * sendItemBroadcast sends two intents in a fixed order: a main-UI control intent carrying an item
 * code, then the delete-room-list invalidate action. noOp does nothing.
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;

public class BroadcastSender {

    public static void sendFirstBroadcast() {
        Context context = SessionManager.getContext();
        context.sendBroadcast(new Intent(EventNames.socialAlarmListRefresh));
    }

    public static void sendSecondBroadcast() {
        Context context = SessionManager.getContext();
        context.sendBroadcast(new Intent(EventNames.socialInvitationListRefresh));
    }
    
    public static void sendThirdBroadcast() {
        Context context = SessionManager.getContext();
        context.sendBroadcast(new Intent(EventNames.socialAlarmListInvalidate));
    }
    
    public static void sendFourthBroadcast() {
        Context context = SessionManager.getContext();
        context.sendBroadcast(new Intent(EventNames.socialRoomMemberListInvalidate));
    }

    public static void noOp() {
        // no-op
    }

    public static void sendItemBroadcast() {
        Intent mainUIIntent = new Intent(EventNames.mainUiControl);
        // The integer 202 under "extra.b.item" is this intent's only extra; the second intent
        // below carries none.
        mainUIIntent.putExtra("extra.b.item", 202);
        SessionManager.getContext().sendBroadcast(mainUIIntent);
        
        Intent deleteIntent = new Intent(EventNames.socialDeleteRoomListInvalidate);
        SessionManager.getContext().sendBroadcast(deleteIntent);
    }
}
