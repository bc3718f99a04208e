/*
 * Builds and starts the Intents that open chat rooms, social rooms, posts, replies, member lists,
 * group chats and an in-app web viewer. A single shared instance serves the non-static entry
 * points, while the static helpers work without it. Every chat-room path resets
 * DataContainer.remainMessageCount when the target room differs from DataContainer.beforeRoomID.
 * The social paths first ask SocialDataStore.getOpenRoom whether the room is known. Depending on
 * the method, an unknown room leads to an invitation screen, a toast or no action at all.
 */
package kr.co.rensafen.client.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.social.ui.SocialInvitationActivity;
import kr.co.rensafen.social.ui.SocialRoomMemberActivity;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.WebViewerActivity;

public class ChatNavigator {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built object.
     */
    private static volatile ChatNavigator instance = null;

    private ChatNavigator() {
    }

    public static ChatNavigator getInstance() {
        if (instance == null) {
            synchronized (ChatNavigator.class) {
                if (instance == null) {
                    instance = new ChatNavigator();
                }
            }
        }
        return instance;
    }

    /**
     * Opens a chat room with the voip extra, always marking it as coming from the messenger main
     * screen. CLEAR_TOP brings an existing room screen forward instead of stacking a new one.
     */
    public void openChatRoomWithVoip(Context context, String roomId, boolean voip) {
        Intent voipIntent = new Intent(context, ChatRoomHugActivity.class);
        voipIntent.putExtra("fromMessengerMain", true);
        voipIntent.putExtra("currentRoomID", roomId);
        voipIntent.putExtra("mVoipTalk", voip);
        voipIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // roomId must not be null, or equals throws. The count is cleared only when switching to a
        // different room, so reopening the same room keeps it.
        if (!roomId.equals(DataContainer.beforeRoomID))
            DataContainer.remainMessageCount = 0;
        context.startActivity(voipIntent);
    }

    /**
     * Shared builder for the chat-room openers below, which differ only in the flag combination
     * they pass.
     */
    void openChatRoom(Context context, String roomId, boolean fromMessengerMain, boolean newTask, boolean noAnimation, boolean anybodyMode) {
        Intent intent = new Intent(context, ChatRoomHugActivity.class);
        intent.putExtra("fromMessengerMain", fromMessengerMain);
        intent.putExtra("currentRoomID", roomId);
        intent.putExtra("anybodeMode", anybodyMode);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, so
        // callers outside an activity pass newTask true.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!roomId.equals(DataContainer.beforeRoomID))
            DataContainer.remainMessageCount = 0;
        context.startActivity(intent);
        // The transition override only applies when the context is an Activity, so other contexts
        // keep the default animation.
        if (noAnimation && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0,0);
        }
    }

    public void openChatRoomNormal(Context context, String roomId, boolean fromMessengerMain, boolean newTask, boolean noAnimation) {
        openChatRoom(context, roomId, fromMessengerMain, newTask, noAnimation, false);
    }

    /**
     * The wrappers fix the flags: enterChatRoom and openChatRoomAsAnybody open from main in a new
     * task with no animation; openChatRoomBackground sets neither fromMessengerMain nor a new
     * task.
     */
    public void enterChatRoom(Context context, String roomId) {
        openChatRoom(context, roomId, true, true, true, false);
    }

    public void openChatRoomNewTask(Context context, String roomId, boolean newTask) {
        openChatRoom(context, roomId, true, newTask, true, false);
    }

    public void openChatRoomBackground(Context context, String roomId) {
        openChatRoom(context, roomId, false, false, true, false);
    }

    public void openChatRoomAsAnybody(Context context, String roomId) {
        openChatRoom(context, roomId, true, true, true, true);
    }

    public void openSocialPost(Context context, int socialId, int postId) {
        Intent intent = createSocialPostIntent(context, socialId, postId);
        context.startActivity(intent);
    }

    /**
     * Static so that callers can build the post Intent without starting it; openSocialPost just
     * starts it.
     */
    public static Intent createSocialPostIntent(Context context, int socialId, int postId) {
        Intent intent = new Intent(context, SocialMain.class);
        intent.putExtra("extra.social.id.post", socialId);
        intent.putExtra("extra.social.id", postId);
        intent.putExtra("s.from.noti", true);
        // setFlags replaces any earlier flags with SINGLE_TOP, and CLEAR_TOP is then added on top
        // of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public void openSocialReply(Context context, int socialId, int postId, int replyId) {
        Intent intent = new Intent(context, SocialMain.class);
        intent.putExtra("extra.social.id.post", socialId);
        intent.putExtra("extra.social.reply.no", postId);
        intent.putExtra("extra.social.id", replyId);
        intent.putExtra("s.from.noti", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * A known room opens SocialMain through openSocialFromNoti with postId -1 and fromNoti false.
     * An unknown id goes to the invitation screen instead.
     */
    public void openSocialRoom(Context context, int id) {
        if (SocialDataStore.getOpenRoom(id) != null) {
            openSocialFromNoti(context, id, -1, false);
        } else {
            Intent intent = new Intent(context, SocialInvitationActivity.class);
            intent.putExtra("extra.social.id", id);
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing when the room is unknown; loadUserData is forwarded under the "s.f.load.user"
     * extra.
     */
    public void openSocialMembers(Context context, int id, boolean loadUserData) {
        if (SocialDataStore.getOpenRoom(id) != null) {
            Intent intent = new Intent(context, SocialRoomMemberActivity.class);
            intent.putExtra("extra.social.id", id);
            intent.putExtra("s.f.load.user", loadUserData);
            context.startActivity(intent);
        }
    }

    public void openSocialMain(Context context, int id) {
        if (SocialDataStore.getOpenRoom(id) != null) {
            Intent intent = new Intent(context, SocialMain.class);
            intent.putExtra("extra.social.id", id);
            context.startActivity(intent);
        }
    }

    public void openSocialFromNoti(Context context, int id, int postId, boolean fromNoti) {
        if (context == null) {
            return;
        }

        if (SocialDataStore.getOpenRoom(id) != null) {
            Intent intent = new Intent(context, SocialMain.class);
            intent.putExtra("extra.social.id", id);
            intent.putExtra("s.from.noti", fromNoti);
            intent.putExtra("extra.social.id.post", postId);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.no_social_room, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Silently returns on a null context or phone list.
     */
    public static void openGroupChat(Context context, ArrayList<String> phones, int socialId, String creatorUsn) {
        if (context == null || phones == null) {
            return;
        }

        // A group chat needs more than one phone number; one or none only shows a toast.
        if (phones.size() > 1) {
            Intent chatIntent = createGroupChatIntent(context, phones);

            if (Common.autoUpdateEnabled) {
                // The room id is creatorUsn, then "_99", then socialId zero-padded to ten digits.
                // For example, socialId 42 with creatorUsn "u1" gives "u1_990000000042". This id
                // overrides the time-based key set by createGroupChatIntent.
                String fillSocialId = String.format("%010d", socialId);
                String roomId = "_99" + fillSocialId;
                roomId = creatorUsn + roomId;
                chatIntent.putExtra("currentRoomID", roomId);
                chatIntent.putExtra("extra.social.id", socialId);
                chatIntent.putExtra("extra.social.id.creator", creatorUsn);
            }
            context.startActivity(chatIntent);
        } else {
            Toast.makeText(context, R.string.alert_chatting_member_count, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The default room key is the user's usn, an underscore and the server time string, so a new
     * key results whenever the time string changes.
     */
    public static Intent createGroupChatIntent(Context context, ArrayList<String> phones) {
        String key = DataContainer.getMyInfo().getUsn() + "_" + AppClock.getServerTimeString();
        Intent intent = new Intent(context, ChatRoomHugActivity.class);
        intent.putExtra("currentRoomID", key);
        intent.putExtra("phoneNumber", phones);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public void openSocialNotification(Context context, int id) {
        Intent intent = new Intent(context, SocialMain.class);
        intent.putExtra("extra.social.id", id);
        intent.putExtra("s.action", 99);
        intent.putExtra("s.from.noti", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void openWebViewer(Context context, String url, String title, int mode) {
        Intent intent = new Intent(context, WebViewerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }
}
