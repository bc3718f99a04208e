/*
 * Shows a group room's notice bar with the author's image, name, time and message, plus buttons to
 * hide, reshow or close it and a copy item in the text's context menu. refresh() is the entry
 * point: it parses the room's stored notice JSON into fields, then sets up and binds the views, or
 * hides this view when the notice is missing, invalid or not visible. The hide, show, close and
 * share actions update the notice on the session connection and then call refresh() again. The
 * body switches between a measured collapsed height and an expanded height capped at 90dp.
 */
package kr.co.rensafen.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹방 공지사항을 표시 하는 뷰
 */
public class ChatNoticeView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout noticeLayout;
    private ScrollView contentScroll;

    private ImageView userImage;
    private TextView contentText, nameText;
    private TextView timeText;
    private Button closeButton;
    private View bottomLine;
    RelativeLayout controllerLayout = null;

    private static AlphaAnimation showAnimation, hideAnimation;

    private String roomId;
    private Activity activity;
    /**
     * Holds the notice JSON's "visible" flag. refresh shows the notice only when it is true, and
     * release and unregisterMenu act only while it is true.
     */
    private boolean visible = false;
    private String message;
    private String phoneNumber;
    private DataContact contact = null;
    private long date;
    /**
     * Parsed from the JSON "hide" key. When true, bindNotice collapses the notice to its show
     * button.
     */
    private boolean hidden;
    private ImageButton showButton = null;
    private Button hideButton = null;
    private ChatRoomHugActivity chatRoom;
    /**
     * Collapsed body height in pixels. It stays -1 until the first layout pass records it, and
     * collapseContent does nothing while it is -1.
     */
    int savedHeight = -1;

    public ChatNoticeView(Context context) {
        super(context, null);
    }

    public ChatNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        noticeLayout = (RelativeLayout) findViewById(R.id.noticeLayout);
        showButton = (ImageButton) findViewById(R.id.buttonNoticeShow);
        hideButton = (Button) findViewById(R.id.buttonNoticeHide);

        controllerLayout = (RelativeLayout) findViewById(R.id.layoutNoticeController);
        userImage = (ImageView) findViewById(R.id.chatNotice_userImg);
        contentText = (TextView) findViewById(R.id.chatNotice_contents);
        contentScroll = (ScrollView) findViewById(R.id.chatNotice_contents_layout);
        nameText = (TextView) findViewById(R.id.chatNotice_information_name);
        timeText = (TextView) findViewById(R.id.chatNotice_information_time);
        closeButton = (Button) findViewById(R.id.buttonNoticeClose);
        bottomLine = findViewById(R.id.layoutNoticeBottomLine);
    }

    private void setListeners() {
        userImage.setOnClickListener(this);
        contentText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        showButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(200);
        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(200);
        // setupNotice calls this on every refresh that finds a notice, so each call adds another
        // layout listener. Each listener removes itself after its first layout.
        ViewTreeObserver observer = contentText.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new OneShotLayoutListener(this, observer));
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setChatRoom(ChatRoomHugActivity chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The show button passes false and the hide button passes true, because
            // setNoticeVisible hides the notice when its argument is true.
            case R.id.buttonNoticeShow:
                setNoticeVisible(false);
                break;
            case R.id.buttonNoticeHide:
                setNoticeVisible(true);
                break;
            case R.id.buttonNoticeClose:
                DataRoom room = DataContainer.findRoom(roomId);
                if (room != null) {
                    // Closing marks the notice not visible on the connection and refreshes. The
                    // stored message is then set to an empty string, which new JSONObject rejects,
                    // so any later refresh clears the fields and hides this view.
                    SessionManager.getConnection().setNoticeVisible(room, false);
                    refresh();
                    room.setNoticeMessage("");
                }
                break;
            case R.id.chatNotice_userImg:
                // The tag is the notice author set by bindNotice. It is null until a notice has
                // been bound.
                DataContact contact = (DataContact) view.getTag();
                if (contact != null) {
                    ProfilePopupDialog.show(ChatRoomHugActivity.getActiveInstance(), contact, new ProfileSelectCallback(this));
                }
                break;
            case R.id.noticeLayout:
            case R.id.chatNotice_contents:
            case R.id.chatNotice_information_name:
            case R.id.chatNotice_information_time:
            case R.layout.chat_room_notice_view:
                // Tapping the notice body or its details toggles between the expanded and
                // collapsed body.
                updateContentHeight();
                break;
        }
    }

    /**
     * A true argument collapses the notice to its show button, and false shows it. The views
     * change even when the room is not found; only storing the hidden flag on the connection and
     * the refresh need the room.
     */
    private void setNoticeVisible(boolean visible) {
        if (visible) {
            hideNotice();
        } else {
            showNotice();
        }

        DataRoom room = DataContainer.findRoom(roomId);
        if (room != null) {
            SessionManager.getConnection().setNoticeHidden(room, visible);
            refresh();

        }
    }

    private void showNotice() {
        if (getChildCount() == 0) {
            setupNotice();
        }

        showNoticeLayout();
        hideShowButton();
        bottomLine.setVisibility(View.VISIBLE);
    }

    private void hideNotice() {
        hideNoticeLayout();
        showShowButton();
        // Collapsing here keeps the body short when the notice is shown again. It has no effect
        // before savedHeight is measured.
        collapseContent();
        bottomLine.setVisibility(View.GONE);
    }

    private void showNoticeLayout() {
        if (noticeLayout.getVisibility() != View.VISIBLE) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeLayout.startAnimation(showAnimation);
        }
    }

    private void hideNoticeLayout() {
        noticeLayout.setVisibility(View.GONE);
    }

    private void showShowButton() {
        if (showButton.getVisibility() != View.VISIBLE) {
            showButton.setVisibility(View.VISIBLE);
            showButton.startAnimation(showAnimation);
        }
    }

    private void hideShowButton() {
        if (showButton.getVisibility() != View.GONE) {
            showButton.startAnimation(hideAnimation);
            showButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each call re-parses the room's notice and rebuilds the listeners and bindings from scratch.
     */
    public void refresh() {
        loadNotice();
        if (hasNotice()) {
            setupNotice();
            bindNotice();
        } else {
            hideView();
        }
    }

    private void setupNotice() {
        setListeners();
        setVisibility(View.VISIBLE);
        if (activity != null) {
            activity.registerForContextMenu(contentText);
        }
        updateLayoutRule();
        loadUserImage();
    }

    private void hideView() {
        // visible is cleared here, so release and unregisterMenu skip their work afterwards.
        if (getChildCount() != 0) {
            setVisibility(View.GONE);
            visible = false;
        }
    }

    private boolean hasNotice() {
        // All four must hold: the JSON visible flag, a non-empty author id, a non-empty message
        // and a resolved contact. visible is checked first, so the string checks are never reached
        // while it is false.
        return visible && !phoneNumber.equals("") && !message.equals("") &&
                contact != null;
    }

    private void bindNotice() {
        userImage.setTag(contact);

        try {
            // A cached profile image is drawn now. Otherwise ImageLoaderThread is asked to load
            // it, and this method does not redraw the image.
            if (FileManager.getBitmapCache().isLoaded(contact.getProfileImageName())) {
                loadUserImage();
            } else {
                ImageLoaderThread.loadFileAlt(contact.getProfileImageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CommonUtils.containsEmoticon(message)) {
            SpannableString spannable = new SpannableString(message);
            contentText.setText(EmoticonManager.getInstance().applyInlineSpans(spannable));
        } else {
            contentText.setText(message);
        }
        nameText.setText(contact.getName());
        timeText.setText(
                "| " + DateFormats.dateTimeMedium.format(date * 10));


        // Rebinding keeps the current state. A gone controller means the body is collapsed, so it
        // is collapsed again; otherwise it is expanded to fit the new text height.
        if (controllerLayout.getVisibility() == View.GONE) {
            collapseContent();
        } else {
            expandContent();
        }
        // A notice stored as hidden is collapsed to the show button even though it was just bound.
        if (hidden) {
            hideNotice();
        }
        // When the show button is gone the notice belongs on screen, so its layout fades in if it
        // is not already visible.
        if (showButton != null && showButton.getVisibility() == View.GONE) {
            showNoticeLayout();
        }
    }

    private void loadNotice() {
        // Any parse or lookup failure, including a missing key or an unknown author, leaves the
        // notice cleared. hasNotice then fails, and refresh hides the view.
        try {
            parseNotice();
        } catch (Exception e) {
            e.printStackTrace();
            clearNotice();
        }
    }

    private void clearNotice() {
        phoneNumber = "";
        date = 0;
        message = "";
        visible = hidden = false;
        contact = null;
    }

    private void parseNotice() throws TicTocException, JSONException {
        DataRoom room = DataContainer.findRoom(roomId);
        // If the room is not found, the fields keep their previous values.
        if (room != null) {
            String noticeMessage = room.getNoticeMessage();
            if (noticeMessage == null) {
                clearNotice();
            } else {
                // The stored notice is a JSON object with the keys phoneNumber, date, message,
                // visible and hide. The get calls throw JSONException when a key is missing.
                JSONObject json = new JSONObject(noticeMessage);
                phoneNumber = json.getString("phoneNumber");
                date = json.getLong("date");
                message = json.getString("message");
                visible = json.getBoolean("visible");

                try {
                    // A missing or non-boolean hide key becomes a TicTocException, which
                    // loadNotice also catches.
                    hidden = json.getBoolean("hide");
                } catch (JSONException e) {
                    throw new TicTocException(TicTocException.ErrorCode.IO, "json parse error");
                }

                // The author id is compared with the current user's usn first, so a notice the
                // user wrote resolves to the user's own info.
                if (phoneNumber.equals(DataContainer.getMyInfo().getUsn())) {
                    contact = DataContainer.getMyInfo();
                } else {
                    contact = DataContainer.getContact(phoneNumber);
                }

                if (contact == null) {
                    throw new TicTocException(TicTocException.ErrorCode.ILLEGAL_ARGUMENT, "Not Valid phoneNumber "
                    );
                }
            }
        }
    }

    public void updateContentHeight() {
        // This is posted to run on the UI thread after the current event. NoticeLayoutUpdater then
        // chooses expand or collapse from the controller's visibility.
        post(new NoticeLayoutUpdater(this));
    }

    final void expandContent() {
        controllerLayout.setVisibility(VISIBLE);

        int oldHeight = ViewUtils.dpToPx(getContext(), 90);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentScroll.getLayoutParams();
        // Caps the body at 90dp. Taller text scrolls inside a 90dp box; shorter text gets its own
        // height plus 7dp. Where 90dp is 180px and 7dp is 14px, 120px of text gives 134px and
        // 300px gives 180px.
        if (contentText.getHeight() > oldHeight) {
            param.height = oldHeight;
        } else {
            param.height = contentText.getHeight() + ViewUtils.dpToPx(getContext(), 7);
        }
        contentScroll.setLayoutParams(param);
    }

    final void collapseContent() {
        // There is nothing to collapse to before the first layout has measured the text, so the
        // body keeps its current height.
        if (savedHeight == -1) return;

        controllerLayout.setVisibility(GONE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentScroll.getLayoutParams();
        param.height = savedHeight;
        contentScroll.setLayoutParams(param);
    }

    final void measureContentHeight() {
        // Runs once. The first layout with a positive text height stores that height as the
        // collapsed height and applies it, before the text is switched to multi-line below.
        if (savedHeight <= 0 && contentText.getHeight() > 0) {
            savedHeight = contentText.getHeight();
            collapseContent();
        }

        // After this switch, the heights expandContent reads come from the full multi-line
        // message.
        contentText.setSingleLine(false);
        contentText.setEllipsize(null);
    }

    public void loadUserImage() {
        DataContact data = (DataContact) userImage.getTag();
        if (data != null) {
            String imageName = data.getProfileImageName();

            // The default image name maps to the built-in thumbnail. Any other image is drawn only
            // if already cached; otherwise the current image is left unchanged.
            if (!imageName.equals("thumbnail_default_80")) {

                if (FileManager.getBitmapCache().isLoaded(imageName)) {
                    Bitmap bitmap = FileManager.getBitmapCache().get(imageName);
                    userImage.setImageBitmap(bitmap);
                }
            } else {
                Bitmap bitmap = FileManager.getDefaultThumbnail();
                userImage.setImageBitmap(bitmap);
            }
        }

    }

    public boolean onCreateNoticeMenu(ContextMenu menu, View view,
                                      ContextMenu.ContextMenuInfo menuInfo) {
        // Only the message text gets this menu. Returning true for it claims the event even when
        // the message is empty and no item was added.
        if (view == contentText) {
            if (message != null && !message.equals("")) {
                menu.clear();
                menu.setHeaderTitle(getContext().getString(R.string.message));
                menu.add(1, 1, 0, getContext().getString(R.string.copy));
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public boolean onNoticeMenuSelected(MenuItem item) {
        // Items outside group 1 belong to other menus, so returning false leaves them to the
        // caller.
        if (item.getGroupId() != 1) {
            return false;
        }
        switch (item.getItemId()) {
            case 1:
                // Uses the older android.text ClipboardManager, hence the deprecation suppression.
                // The plain message string is copied, without emoticon spans.
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(message);
                break;
        }
        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void unregisterMenu() {
        if (visible && contentText != null && activity != null) {
            activity.unregisterForContextMenu(contentText);
        }
        activity = null;
    }

    public static int getUserImageResource() {
        return R.id.chatNotice_userImg;
    }


    /**
     * Stores the given chat message as this room's notice on the connection, then shows it and
     * clears its hidden flag through setNoticeVisible(false), which also refreshes. Returns false,
     * changing nothing, if the room is not found.
     */
    public boolean shareMessage(DataMessage message) {
        boolean result = false;

        DataRoom room = DataContainer.findRoom(roomId);
        if (room != null) {
            SessionManager.getConnection().setNoticeFromMessage(room, message);

            setNoticeVisible(false);
            result = true;
        }

        return result;
    }

    public void release() {
        if (visible) {
            ViewUtils.releaseView(this);
        }
        unregisterMenu();
        contact = null;
    }

    public boolean isVisibleNotice() {
        return visible;
    }

    public void updateLayoutRule() {
        // Applies only to group rooms that have an info panel. addRule replaces the earlier BELOW
        // anchor, so this view sits under the member list panel while isShaking reports true and
        // under the unknown-friend stub otherwise.
        if(chatRoom != null &&chatRoom.getRoomInfoPanel() != null && chatRoom.isGroupRoom()) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
            boolean isMemberListPanel = chatRoom.getRoomInfoPanel().isShaking();
            if(isMemberListPanel) {
                param.addRule(RelativeLayout.BELOW, R.id.member_info_group_list_panel_stub);
            } else {
                param.addRule(RelativeLayout.BELOW, R.id.unknown_friend_add_layout_stub);
            }
            setLayoutParams(param);
        }
    }
}
