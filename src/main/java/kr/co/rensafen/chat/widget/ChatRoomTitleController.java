/*
 * Drives the chat room's title bar. It decides whether the current room is a one-to-one or group
 * chat, then sets the title, member count, image and online state, and for group rooms runs a
 * MemberInfoPanel. refresh() runs these steps in order and ends by starting a Timer that polls
 * member status off the UI thread. Timer tasks and the notify methods reach the UI only through
 * messageHandler, which calls back into updateOnlineState or shows and hides the panel. release()
 * stops the timer, drops pending messages and clears the references.
 */
package kr.co.rensafen.chat.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.TitleLayerForChatRoom;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class ChatRoomTitleController {
    ChatRoomHugActivity chatRoom;
    private TitleLayerForChatRoom titleLayer;
    /**
     * Package-visible, like chatRoom and messageHandler, because ChatTitleHandler reads it. It is
     * created only for group rooms.
     */
    MemberInfoPanel shakeController;

    DataContact contact;
    private DataRoom room;

    boolean isGroup = false;
    private boolean shakeEnabled = false;
    /**
     * MemberStatusTask checks and resets this on every tick. When it is set, the task posts an
     * update even without a status change.
     */
    private boolean memberChanged = false;
    private Timer memberCheckTimer = new Timer("memberCheckTimer");
    private Animation shakeAnimation;

    public final int STATE_SINGLE = 0;
    public final int STATE_GROUP = 1;
    public final int STATE_CLUB = 2;
    private final int DEFAULT_FONT_SIZE = 17;

    /**
     * Created on the thread that builds the controller, so its messages are handled on that
     * thread's looper: what 0 refreshes the online state, 1 shows the member panel and 2 hides it.
     */
    Handler messageHandler = new ChatTitleHandler(this);

    public ChatRoomTitleController(ChatRoomHugActivity chatRoom, View view) {
        this.chatRoom = chatRoom;
        titleLayer = (TitleLayerForChatRoom) view.findViewById(R.id.chat_titleLayer);
        titleLayer.bindTitleContainer(this.chatRoom);
    }

    /**
     * Order matters. loadRoomInfo sets isGroup, room and contact, which every later step reads,
     * and loadShakeAnimation must come before startShake, which hands the animation and shake flag
     * to the panel.
     */
    public void refresh() {
        loadRoomInfo();
        loadShakeAnimation();
        startShake();
        updateTitle();
        startMemberCheck();
    }

    private void loadRoomInfo() {
        // There are three cases. A known room decides group or single itself. An unknown id
        // containing an underscore is treated as a group seeded with the invite list. Any other
        // unknown id is looked up as a contact for a one-to-one chat.
        room = DataContainer.findRoom(DataContainer.currentRoomID);
        if (room != null) {
            DataContainer.addMembers(room.getMembers());
            if (room.isGroupRoom()) {
                setGroup(true);
            } else {
                setGroup(false);
                contact = room.getMember(0);
            }

            // In anybody mode no contact is kept, even for a one-to-one room.
            if (chatRoom.isAnybodyMode()) {
                contact = null;
            }
        } else if(DataContainer.currentRoomID != null && DataContainer.currentRoomID.contains("_")) {
            setGroup(true);
            if(DataContainer.inviteContactList != null && DataContainer.inviteContactList.size()>0){
            	DataContainer.addMembers(DataContainer.inviteContactList);
            }
        } else {
            setGroup(false);
            contact = SessionManager.getConnection().getContact(DataContainer.currentRoomID);
            if (contact != null) {
                DataContainer.addMember(contact);
            }
        }
    }

    private void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    private void loadShakeAnimation() {
        shakeAnimation = AnimationUtils.loadAnimation(chatRoom, R.anim.shake);
        shakeEnabled = PrefManager.getInstance().getBoolean2(chatRoom, "Profile.shake", true);
    }

    private void startShake() {
        if (isGroup) {
            shakeController = new MemberInfoPanel(chatRoom);
            shakeController.init(chatRoom.getMemberInfoPanel());
            shakeController.showMemberList(shakeAnimation, shakeEnabled);
            shakeController.setChatRoom(this);

            // Full mode means the drawer is closed and no extra info view exists. After 3 s, a
            // what=2 message hides the panel using that flag.
            boolean fullMode = !chatRoom.isDrawerOpen() && chatRoom.getEtcInfoView() == null;
            Message m = Message.obtain(messageHandler, 2, fullMode);
            messageHandler.sendMessageDelayed(m, 3000L);
        }
    }

    private void updateTitle() {
        String title = null;
        String memberCount = null;
        if (isGroup) {
            if (chatRoom.isMoimRoom()) {
                int clubId = DataRoom.getClubId(DataContainer.currentRoomID);
                DataSocialRoom socialRoom = SocialDataStore.getOpenRoom(clubId);
                // The club room name is used only when the club id is not -1 and SocialDataStore
                // returns a room for it.
                if (clubId != -1 && socialRoom != null) {
                    title = socialRoom.getRoomName();
                } else {
                    title = null;
                }
            } else if (room != null) {
                title = room.getTitle();
            } else {
                title = null;
            }
        } else {
            if (contact != null) {
                title = contact.getName();
            } else if (room != null) {
                title = room.getTitle();
            }

            if (contact != null && !contact.hasState(1)) {
                ContactStateHelper.checkNotInstalledFriend(contact.getUsn());
            }
        }

        updateTitleImage();
        if (chatRoom != null && (chatRoom.isAnybodyMode() || chatRoom.isTempRoom())) {
            titleLayer.setClickalbeTitleView(false);
        }

        // Unless the group has a custom title, the generic group string replaces any title found
        // above, and the count is members plus one, so 3 members show 4. Club group rooms keep
        // their room title. With no room, the generic title shows without a count.
        if (isGroup && (room == null || !room.isTitleChanged())) {
            //그룹대화방이다. 
            title = titleLayer.getContext().getResources().getString(R.string.common_send_group);
            if (room != null) {
                memberCount = "" + (room.getMemberSize() + 1);

                if (room.isClubGroupRoom()) {
                    title = room.getTitle();
                }
            }
        }
        // setTitle ignores null, so a title that cannot be resolved leaves the previous text in
        // place.
        setTitle(title, memberCount);
        titleLayer.setTitleFontSize(DEFAULT_FONT_SIZE);
        int chatRoomTitleHeight = (int) titleLayer.getContext().getResources().getDimension(R.dimen.chat_room_title_height);
        titleLayer.setUserTitleHeight(chatRoomTitleHeight);
    }

    private void startMemberCheck() {
        titleLayer.setOnActionListener(new ChatRoomTitleHandler(this));

        // One-to-one chats poll every 5 s after a 2 s delay. Group chats tick every 500 ms, and
        // MemberStatusTask queries status on only one tick in ten.
        if (!isGroup) {
            memberCheckTimer.scheduleAtFixedRate(new PrivateStatusTask(), 2000,
                    5000);
        } else {
            memberCheckTimer.scheduleAtFixedRate(new MemberStatusTask(), 500,
                    500);
        }
    }

    /**
     * Shows the member panel through a what=1 message. It throws a RuntimeException unless this is
     * a group room. Full mode here also treats an info view that is GONE as absent.
     */
    public void notifyGroupStatus() {
        checkGroup();
        if (chatRoom != null) {
            boolean fullMode = !chatRoom.isDrawerOpen() && (chatRoom.getEtcInfoView() == null ||
                    chatRoom.getEtcInfoView().getVisibility() == View.GONE);

            Message m = Message.obtain();
            m.obj = fullMode;
            m.what = 1;
            messageHandler.sendMessage(m);
        }
    }


    /**
     * Also requires a group room. It sends what=2, which hides the member panel with the computed
     * full-mode flag.
     */
    public void notifyPrivateStatus() {
        checkGroup();
        if (chatRoom != null) {
            boolean fullMode = !chatRoom.isDrawerOpen() && (chatRoom.getEtcInfoView() == null ||
                    chatRoom.getEtcInfoView().getVisibility() == View.GONE);

            Message m = Message.obtain();
            m.obj = fullMode;
            m.what = 2;
            messageHandler.sendMessage(m);
        }
    }

    private void checkGroup() {
        if (!isGroup) {
            throw new RuntimeException();
        }
    }

    public void resume() {
        updateOnlineState();
        updateDisplay();
    }

    public void resetMemberStatus() {
        DataContainer.initMemberStatus();
    }

    /**
     * The timer is cancelled before the handler is cleared. MemberStatusTask copies messageHandler
     * to a local and checks it for null, so a tick that runs after the handler is nulled posts
     * nothing.
     */
    public void release() {
        if (memberCheckTimer != null) {
            memberCheckTimer.purge();
            memberCheckTimer.cancel();
            memberCheckTimer = null;
        }

        if (shakeController != null) {
            shakeController.release();
            shakeController = null;
        }

        if (contact != null) {
            contact = null;
        }
        if (room != null) {
            room = null;
        }

        if (messageHandler != null) {
            // Removing messages 0, 1 and 2 drops a pending delayed panel hide and any queued
            // status updates.
            messageHandler.removeMessages(0);
            messageHandler.removeMessages(2);
            messageHandler.removeMessages(1);
            messageHandler = null;
        }

        if (titleLayer != null) {
            ViewUtils.releaseView(titleLayer);
            titleLayer = null;
        }

        chatRoom = null;
    }

    public void setTitle(String title, String memberCount) {
        if (title != null) {
            titleLayer.setTitleAndCount(title, memberCount);
        }
    }

    private void updateTitleImage() {
        // The image is the contact's profile image, or CLICK_TO_CHAT for a temp room. An uncached
        // image shows the default thumbnail while ImageLoaderThread loads it, except in group
        // rooms, where no bitmap is chosen. With no name, anybody mode gets the temp thumbnail and
        // other rooms the default.
        String imageName = "";
        if (contact != null) {
            imageName = contact.getProfileImageName();
        } else if (chatRoom.isTempRoom()) {
            imageName = "CLICK_TO_CHAT";
        }

        Bitmap bitmap = null;
        if (!org.apache.commons.lang3.StringUtils.isEmpty(imageName)) {
            if (FileManager.getBitmapCache().isLoaded(imageName)) {
                bitmap = FileManager.getBitmapCache().get(imageName);
            } else if (!chatRoom.isGroupRoom()) {
                bitmap = defaultBitmap();
                ImageLoaderThread.loadFile(imageName);
            }
        } else if (chatRoom.isAnybodyMode()) {
            bitmap = FileManager.getTempThumbnail();
        } else {
            bitmap = defaultBitmap();
        }

        // Group rooms ignore that bitmap. The online indicator is hidden and the group thumbnail
        // is shown; for club rooms, SocialImageLoader loads the social room's media in its place.
        if (chatRoom.isGroupRoom()) {
            titleLayer.setOnlineStateVisible(false);
            room = DataContainer.findRoom(DataContainer.currentRoomID);
            titleLayer.setTitleImage(R.drawable.thumbnail_group_50);

            if (chatRoom.isMoimRoom()) {
                int clubId = DataRoom.getClubId(DataContainer.currentRoomID);
                DataSocialRoom socialRoom = SocialDataStore.getOpenRoom(clubId);
                if (clubId != -1 && socialRoom != null) {
                    titleLayer.getTitleImage().setPosition(0);
                    SocialImageLoader.loadRoomListImage(
                            socialRoom.getMedia(), titleLayer.getTitleImage(),
                            0, 4);
                }
            }
        } else {
            // The online indicator is left as it is only for a contact with state 1 in a room that
            // is not anybody, brand or temp; otherwise it is hidden.
            if (contact != null && contact.hasState(1) &&
                    (!chatRoom.isAnybodyMode() && !chatRoom.isBrandRoom() && !chatRoom.isTempRoom())) {
            } else {
                titleLayer.setOnlineStateVisible(false);
            }
            if (bitmap != null) {
                titleLayer.setTitleImage(new BitmapDrawable(bitmap));
                titleLayer.setOnline(false);
                // Offline contacts in such rooms are dimmed to alpha 100 of 255. updateOnlineState
                // later sets the value that matches the contact's current online state.
                if (contact != null && !contact.isOnline() && (!chatRoom.isAnybodyMode() && !chatRoom.isBrandRoom() && !chatRoom.isTempRoom())) {
                    titleLayer.setTitleImageAlpha(5, 100);
                }
            }
        }
    }

    public void updateDisplay() {
        if (chatRoom != null) {
            if (isGroup) {
                stopShake();
            } else {
                updateTitleImage();
            }
        }
    }

    /**
     * Runs from resume() and, for what=0, on the handler thread. Group rooms re-sort members,
     * refresh the panel and reset the default title unless it was customized, showing members plus
     * one as the count.
     */
    public void updateOnlineState() {
        if (chatRoom != null) {
            if (isGroup) {
                DataContainer.sortMemberList();
                stopShake();

                room = DataContainer.findRoom(DataContainer.currentRoomID);
                if (room != null) {
                    if (!room.isTitleChanged()) {
                        room.setTitleDefault();
                    }
                    String title = room.getTitle();

                    if (!isGroup || room.isTitleChanged() || room.isClubGroupRoom()) {
                        setTitle(title, "" + (room.getMemberSize() + 1));
                    } else {
                        //그룹대화방이다. 
                        title = titleLayer.getContext().getResources().getString(R.string.common_send_group);
                        setTitle(title, "" + (room.getMemberSize() + 1));
                    }
                }
            } else {
                // Only contacts with state 1 get online styling: full alpha when online, 100 when
                // offline, and always full for the user's own entry. Typing with shaking enabled
                // plays the shake animation, showing service coaching first when it is pending.
                if (contact != null && contact.hasState(1)) {
                    if (!contact.isMyUsn()) {
                        if (contact.isOnline()) {
                            titleLayer.setTitleImageAlpha(5, 255);
                            titleLayer.setOnline(true);
                        } else {
                            titleLayer.setTitleImageAlpha(5, 100);
                            titleLayer.setOnline(false);
                        }

                        if (contact.isTyping() && shakeEnabled) {
                            if (chatRoom != null && chatRoom.isCoachChatPending()) {
                                chatRoom.showServiceCoaching();
                            }
                            titleLayer.startAnimation(5, shakeAnimation);
                        } else {
                            titleLayer.stopAnimation(5);
                        }
                    } else {
                        titleLayer.setTitleImageAlpha(5, 255);
                    }
                    setTitle(contact.getName(), null);
                } else {
                    // Without such a contact the title reads unknown user, except in anybody and
                    // temp rooms.
                    if (!chatRoom.isAnybodyMode() && !chatRoom.isTempRoom()) {
                        showUnknownUser();
                    }
                }
            }
        }
    }

    private void showUnknownUser() {
        if (chatRoom != null) {
            setTitle(chatRoom.getString(R.string.unknown_user), null);
            titleLayer.setTitleImageAlpha(5, 255);
        }
    }

    private Bitmap defaultBitmap() {
        return FileManager.getDefaultThumbnail();
    }

    private void stopShake() {
        if (shakeController != null) {
            shakeController.refreshMemberList();
        }
    }

    public boolean isGroup() {
        return isGroup;
    }

    public TitleLayerForChatRoom getTitleLayer() {
        return titleLayer;
    }

    public void setTitleVisible(boolean visible) {
        if (chatRoom != null && titleLayer != null) {
            if (visible) {
                if (titleLayer.getVisibility() != View.VISIBLE) {
                    titleLayer.setVisibility(View.VISIBLE);
                }
            } else {
                // INVISIBLE keeps the title's space in the layout, so the views below do not move.
                titleLayer.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isShaking() {
        if (shakeController != null) {
            return shakeController.isShowing();
        } else {
            return false;
        }
    }

    // The names the chat room calls; each is the member above under its other name.

    private class PrivateStatusTask extends TimerTask {
        @Override
        public void run() {
            DataContainer.updatePrivateMemberStatus();
        }
    }

    private class MemberStatusTask extends TimerTask {
        /**
         * Runs on the Timer thread. tickCount cycles from 0 to 9, so with a 500 ms period the
         * group status query runs every 5 s, while memberChanged is checked on each tick.
         */
        int tickCount = 0;

        @Override
        public void run() {
            boolean updated = false;

            if (tickCount == 0) {
                updated = DataContainer.updateGroupMemberStatus();
            }

            if (memberChanged || updated) {
                Handler handler = messageHandler;
                if (handler != null) {
                    // Posting what=0 makes updateOnlineState and MessageDispatcher.requestSync run
                    // on the handler's thread instead of the timer thread.
                    handler.sendEmptyMessage(0);
                }
                memberChanged = false;
            }

            if (++tickCount == 10) {
                tickCount = 0;
            }
        }
    }
}
