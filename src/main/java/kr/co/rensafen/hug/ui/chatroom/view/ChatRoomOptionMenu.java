/*
 * Drives the chat room's option drawer: the notification and view-finder toggles, the club, album,
 * settings and leave buttons, and the member list. Views are looked up on the first refresh, and
 * until then needsInit makes setCompactMode, onConfigurationChanged and refreshOptionList do
 * nothing. Each refresh re-reads the current room from DataContainer, restyles the toggles, hides
 * buttons by room type and redraws the list. All button clicks go through one onClick that
 * switches on view id. Most cases close the drawer before opening another screen or dialog.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.menu.ChatRoomSettingActivity;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.album.GalleryActivity;
import kr.co.rensafen.social.ui.SocialRecommendActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.setting.ProfileEditForBrandBuddyActivity;

public class ChatRoomOptionMenu implements View.OnClickListener {

    private ChatRoomHugActivity activity;

    private ViewGroup rootView;

    private ViewGroup notificationsButton;

    private TextView notificationsText;

    private TextView notificationsToggleText;

    private ViewGroup walkAndTypeButton;

    private TextView walkAndTypeText;

    private TextView viewFinderToggleText;

    private ViewGroup defaultMenuButton;

    private ViewGroup informationMenuButton;

    private LinearLayout optionMiddleLayout;

    private View createClubButton;

    private TextView createClubText;

    private ImageView createClubImage;

    private View chatAlbumButton;

    private TextView chatAlbumText;

    private View chatSettingButton;

    private TextView chatSettingText;

    private ListView optionListView;

    private View leaveChatButton;

    /**
     * Re-read from DataContainer on each updateButtonState and null when the room is not found;
     * the notification and settings handlers check for null.
     */
    private DataRoom currentRoom;

    private LayoutInflater inflater;

    /**
     * Created in initViews; refreshOptionList returns early while it is null.
     */
    private ChatRoomContactAdapter optionAdapter;


    /**
     * True until the first refresh has run initViews; every method that touches the views checks
     * it first.
     */
    private boolean needsInit;

    /**
     * No views are looked up here; rootView's children are found only on the first refresh.
     */
    ChatRoomOptionMenu(ChatRoomHugActivity activity, ViewGroup rootView) {
        this.activity = activity;
        this.rootView = rootView;
        this.needsInit = true;
    }

    /**
     * Finds every child view under rootView and registers this as the click listener for six
     * buttons and the root. It styles the buttons only if the room is found, sets up the adapter,
     * then hides parts of the menu by room kind. updateButtonState never touches these three
     * visibilities, so they persist across refreshes.
     */
    private void initViews() {
        notificationsButton = (ViewGroup) rootView.findViewById(R.id.btn_notifications);
        notificationsText = (TextView) rootView.findViewById(R.id.btn_notifications_text);
        notificationsToggleText = (TextView) rootView.findViewById(R.id.btn_notifications_toggle_text);
        walkAndTypeButton = (ViewGroup) rootView.findViewById(R.id.btn_walk_and_type);
        walkAndTypeText = (TextView) rootView.findViewById(R.id.btn_walk_and_type_text);
        viewFinderToggleText = (TextView) rootView.findViewById(R.id.btn_view_finder_toggle_text);
        defaultMenuButton = (ViewGroup) rootView.findViewById(R.id.btn_right_top_defatul_menu);
        informationMenuButton = (ViewGroup) rootView.findViewById(R.id.btn_right_top_information_menu);

        optionMiddleLayout = (LinearLayout) rootView.findViewById(R.id.option_menu_middle_option);

        createClubButton = (View) rootView.findViewById(R.id.btn_create_club);
        createClubText = (TextView) rootView.findViewById(R.id.btn_create_club_textview);
        createClubImage = (ImageView) rootView.findViewById(R.id.btn_create_club_imageview);

        chatAlbumButton = (View) rootView.findViewById(R.id.btn_chat_album);
        chatAlbumText = (TextView) rootView.findViewById(R.id.btn_chat_album_textview);

        chatSettingButton = (View) rootView.findViewById(R.id.btn_chat_setting);
        chatSettingText = (TextView) rootView.findViewById(R.id.btn_chat_setting_textview);

        optionListView = (ListView) rootView.findViewById(R.id.option_menu_listview);

        leaveChatButton = (View) rootView.findViewById(R.id.btn_menu_leave_chat);

        notificationsButton.setOnClickListener(this);
        walkAndTypeButton.setOnClickListener(this);
        createClubButton.setOnClickListener(this);
        chatAlbumButton.setOnClickListener(this);
        chatSettingButton.setOnClickListener(this);
        leaveChatButton.setOnClickListener(this);

        rootView.setOnClickListener(this);

        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        // The buttons are styled here only when the room exists; refresh calls updateButtonState
        // again in any case.
        currentRoom = DataContainer.findRoom(DataContainer.currentRoomID);
        if (currentRoom != null) {
            updateButtonState();
        }

        optionAdapter = new ChatRoomContactAdapter(inflater, activity);
        optionListView.setAdapter(optionAdapter);

        setCompactMode(CommonUtils.isLandscape());

        // Self Room: NO Alarm
        if (DataContainer.currentRoomID.equals(DataContainer.getMyUsn())) {
            notificationsButton.setVisibility(View.GONE);
        }

        // Hug, brand: no view finder toggle
        if (activity.isHugRoom() || activity.isBrandRoom()) {
            // INVISIBLE rather than GONE, so the button keeps its space in the row.
            walkAndTypeButton.setVisibility(View.INVISIBLE);
        }

        // Hug, brand, service: no option list
        if (activity.isHugRoom() || activity.isBrandRoom() || activity.isServiceRoom()) {
            optionMiddleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_notifications:
                // Toggling needs the room from the last refresh; without it a toast is shown and
                // nothing changes.
                if (currentRoom == null) {
                    Context context = v.getContext();
                    Toast.makeText(context, context.getString(R.string.chatroom_not_exist), Toast.LENGTH_SHORT).show();
                } else {
                    if (currentRoom.isAlarmAllowed()) {
                        currentRoom.setAlarm(false);
                    } else {
                        currentRoom.setAlarm(true);
                    }
                    // Saves the flipped alarm flag, then updateButtonState re-reads the room from
                    // DataContainer to restyle the toggle.
                    SessionManager.getInstance().updateRoom(currentRoom);
                    updateButtonState();
                }
                break;

            case R.id.btn_walk_and_type:
                activity.closeMainDrawer();

                // In a service room this button opens the brand buddy profile editor instead of
                // the view finder. It first checks the first member for state 512 and then checks
                // the connection, showing a toast and stopping if either fails.
                if (activity.isServiceRoom()) {
                    Context context = v.getContext();

                    // The first entry of the member list is taken as the room's contact.
                    DataContact contact = (DataContact) DataContainer.getMemberList().get(0);
                    if (contact != null && contact.hasState(512)) {
                        Toast.makeText(context, context.getString(R.string.send_message_failed_reason_blocked), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!SessionManager.isConnected()) {
                        Toast.makeText(context, context.getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent i = new Intent(context, ProfileEditForBrandBuddyActivity.class);
                    i.putExtra("roomUsn", activity.getRoomId());
                    context.startActivity(i);
                    activity.setSendInProgress(false);
                } else {
                    // Outside service rooms, the guide or the preview toggle runs first, so the
                    // toggle is restyled afterwards.
                    openViewFinderGuideIfNeeded();
                    updateButtonState();
                }
                break;
            case R.id.btn_create_club:
                activity.closeMainDrawer();
                if (activity.isMoimRoom()) {
                    goToClub();
                } else {
                    openCreateClub();
                }
                break;
            case R.id.btn_chat_album:
                activity.closeMainDrawer();
                openAlbum();
                break;
            case R.id.btn_chat_setting:
                // close the drawer only when the settings screen was opened
                boolean didOpenSettings = openChatSettings();
                if (didOpenSettings) {
                    activity.closeMainDrawer();
                }
                break;
            case R.id.btn_menu_leave_chat:
                activity.closeMainDrawer();
                activity.showDialog(2005);
                break;
        }
    }

    /**
     * Styles each toggle as on (full alpha 255, white text) or off (alpha 153 of 255, grey text);
     * a room that cannot be found shows notifications as on. In service rooms the information
     * button replaces the default one, and the view finder toggle is not restyled.
     */
    private void updateButtonState() {
        currentRoom = DataContainer.findRoom(DataContainer.currentRoomID);
        boolean isAlarmAllowed = currentRoom != null ? currentRoom.isAlarmAllowed() : true;
        if (isAlarmAllowed) {
            notificationsToggleText.setText(R.string.context_item_turn_on);
            notificationsToggleText.setBackgroundResource(R.drawable.toggle_chat_notification_on);
            notificationsToggleText.getBackground().setAlpha(255);
            notificationsToggleText.setTextColor(Color.WHITE);
        } else {
            notificationsToggleText.setText(R.string.context_item_turn_off);
            notificationsToggleText.setBackgroundResource(R.drawable.toggle_chat_notification_off);
            notificationsToggleText.getBackground().setAlpha(153);
            notificationsToggleText.setTextColor(0xffb1b4b8);
        }

        if (activity.isServiceRoom()) {
            defaultMenuButton.setVisibility(View.INVISIBLE);
            informationMenuButton.setVisibility(View.VISIBLE);
        } else {
            defaultMenuButton.setVisibility(View.VISIBLE);
            informationMenuButton.setVisibility(View.INVISIBLE);

            boolean isWalkAndType = activity.isCameraPreviewOn();
            if (isWalkAndType) {
                viewFinderToggleText.setText(R.string.context_item_turn_on);
                viewFinderToggleText.setBackgroundResource(R.drawable.toggle_chat_notification_on);
                viewFinderToggleText.getBackground().setAlpha(255);
                viewFinderToggleText.setTextColor(Color.WHITE);
            } else {
                viewFinderToggleText.setText(R.string.context_item_turn_off);
                viewFinderToggleText.setBackgroundResource(R.drawable.toggle_chat_notification_off);
                viewFinderToggleText.getBackground().setAlpha(153);
                viewFinderToggleText.setTextColor(0xffb1b4b8);
            }
        }

        boolean mine = DataContainer.currentRoomID.equals(DataContainer.getMyUsn());
        boolean brand = activity.isBrandRoom();
        boolean service = activity.isServiceRoom();
        boolean hug = activity.isHugRoom();
        boolean serviceRoom = isServiceChatRoom();
        // The create club button is only ever set to GONE and never made visible again, so once
        // hidden it stays hidden for this menu's lifetime. The weight sum drops to 2 for the
        // buttons that remain.
        if (mine || brand || service || hug || serviceRoom) {
            optionMiddleLayout.setWeightSum(2.0F);
            createClubButton.setVisibility(View.GONE);
        }

        // The label and icon are swapped even while the button is hidden.
        if (activity.isMoimRoom()) {
            createClubText.setText(R.string.chatroom_menuitem_go_to_club);
            createClubImage.setImageResource(R.drawable.menu_chat_gotoclub);
        } else {
            createClubText.setText(R.string.club_str_create);
            createClubImage.setImageResource(R.drawable.menu_chat_createclub);
        }
    }

    /**
     * True only for a private or unknown room whose member list has exactly one contact with a
     * service type other than NO_SERVICE. For example, a room with two members always gives false.
     */
    private boolean isServiceChatRoom() {
        boolean result = false;
        if (currentRoom == null || currentRoom.isPrivateRoom())
        {
            if (DataContainer.getSizeMemberList() == 1)
            {
                DataContact contact = (DataContact) DataContainer.getMemberList().get(0);

                if (contact != null && contact.isServiceContact() != Common.ServiceType.NO_SERVICE)
                {
                    result = true;
                }
            }
        }
        return result;

    }

    /**
     * The order matters: views must exist before updateButtonState runs. needsInit becomes false
     * only after initViews, so the guarded methods work from this point on.
     */
    public void refresh() {
        if (needsInit) {
            initViews();
            needsInit = false;
        }

        updateButtonState();

        refreshOptionList();
    }

    /**
     * Opens the gallery for the current room with album type 0 and selectedMessageId -1. The title
     * is chosen in this order: the gallery string when the room is unknown, the group album string
     * for a group room, the send-to-me string for the self room, and otherwise the room's own
     * title.
     */
    private void openAlbum() {

        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("albumType", 0);

        String title = null;

        DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
        if (room == null) {
            title = activity.getString(R.string.chatroom_menuitem_gallery);
        } else if (room.isGroupRoom()) {
            title = activity.getString(R.string.group_chat_album);
        } else if (DataContainer.currentRoomID.equals(DataContainer.getMyUsn())) {
            title = activity.getString(R.string.send_to_me_chat_album);
        } else {
            // Looks the room up a second time; in this branch the lookup above already found it.
            title = DataContainer.findRoom(DataContainer.currentRoomID).getTitle();
        }

        intent.putExtra("title", title);

        intent.putExtra("roomId", DataContainer.currentRoomID);
        intent.putExtra("selectedMessageId", -1);

        activity.startActivity(intent);
    }

    /**
     * Returns true only when a room is known and the settings screen was started with request code
     * 999; otherwise it shows a toast and returns false.
     */
    private boolean openChatSettings() {
        boolean needsCloseNavBar = false;

        if (activity != null && currentRoom != null) {
            Intent intent = new Intent(activity, ChatRoomSettingActivity.class);
            needsCloseNavBar = true;
            activity.startActivityForResult(intent, 999);

        } else {
            Toast.makeText(activity, activity.getString(R.string.chatroom_not_exist), Toast.LENGTH_SHORT).show();
        }
        return needsCloseNavBar;
    }

    /**
     * The first use shows guide dialog 2015 and stores the pref, so the camera preview is toggled
     * only from the second tap on.
     */
    private void openViewFinderGuideIfNeeded() {
        boolean showViewFinderGuide = !PrefManager.getInstance().getBoolean2(activity, "viewfinder.guide", false);

        if (showViewFinderGuide) {
            activity.showDialog(2015);
            PrefManager.getInstance().putBoolean(activity, "viewfinder.guide", true);
        } else {
            activity.toggleCameraPreviewMode();
        }
    }

    /**
     * For a one-to-one room it refuses when the contact has state 512, and it stops on an empty
     * room id. A group room passes its id. A one-to-one room passes its id, marked private, only
     * when the contact has state 1; otherwise nothing is started.
     */
    private void openCreateClub() {

        if (activity != null && !activity.isGroupRoom()) {
            DataContact contact = SessionManager.getInstance().findContactByUsn(DataContainer.currentRoomID);
            if (contact != null && contact.hasState(512)) {
                Toast.makeText(activity, activity.getString(R.string.unable_to_create_club_with_blocked_users), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (org.apache.commons.lang3.StringUtils.isEmpty(DataContainer.currentRoomID))
            return;

        Intent toSocial = new Intent(activity, SocialRecommendActivity.class);
        toSocial.putExtra("extra.social.mode.view", 998);
        toSocial.putExtra("s.from.chat", true);

        if (activity != null && activity.isGroupRoom()) {
            toSocial.putExtra("extra.social.id.chatroom", DataContainer.currentRoomID);
        } else {
            DataContact contact = SessionManager.getInstance().findContactByUsn(DataContainer.currentRoomID);
            if (contact != null && contact.hasState(1)) {
                toSocial.putExtra("extra.social.id.chatroom", DataContainer.currentRoomID);
                toSocial.putExtra("extra.social.is.private", true);
            } else {
                return;
            }
        }

        // CLEAR_TOP brings back an existing recommend screen on the task stack instead of stacking
        // a new one.
        toSocial.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(toSocial);
    }

    /**
     * Opens the social main screen for the room's club id; does nothing without a room.
     */
    private void goToClub() {
        if (currentRoom != null) {
            int clubID = currentRoom.getClubId();
            ChatNavigator.getInstance().openSocialMain(activity, clubID);
        }
    }

    /**
     * Ignored before the first refresh; after it, landscape means compact mode and any other
     * orientation means full mode.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (!needsInit) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setCompactMode(true);
            } else {
                setCompactMode(false);
            }
        }
    }

    /**
     * Compact mode hides the button labels. The club label is changed only while the club button
     * is visible, so a hidden button's label is left as it was.
     */
    private void setCompactMode(boolean isCompact) {
        if (!needsInit) {
            if (isCompact) {
                if (createClubButton.getVisibility() == View.VISIBLE) {
                    createClubText.setVisibility(View.GONE);
                }
                chatAlbumText.setVisibility(View.GONE);
                chatSettingText.setVisibility(View.GONE);
            } else {
                if (createClubButton.getVisibility() == View.VISIBLE) {
                    createClubText.setVisibility(View.VISIBLE);
                }
                chatAlbumText.setVisibility(View.VISIBLE);
                chatSettingText.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Does nothing before the first refresh or without an adapter. For a room of type 0 it updates
     * the adapter's add friend row before the list is redrawn.
     */
    public void refreshOptionList() {
        if (!needsInit) {
            if (optionAdapter == null)
                return;
            if (currentRoom != null && currentRoom.getType() == 0) {
                optionAdapter.updateAddFriendRow();
            }

            optionAdapter.notifyDataSetChanged();
        }
    }
}
