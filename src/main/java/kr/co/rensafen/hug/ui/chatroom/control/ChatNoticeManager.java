/*
 * Shows a room's notice banner. showNoticeIfNeeded finds the notice ViewStub inside the activity's
 * keyboard layout and reads the room's stored notice JSON. When its "visible" flag is true, it
 * posts a NoticeShowRunnable that calls showNotice 500 ms later. The ChatNoticeView is inflated on
 * first use by showNotice or handleNoticeMessage and is only refreshed after that. The menu,
 * context-menu, showing and resume calls forward to that view, and they return false or do nothing
 * while it does not exist. release drops both the view and the stub, so a runnable still pending
 * finds no stub and skips showing.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import kr.co.rensafen.R;
import kr.co.rensafen.chat.widget.ChatNoticeView;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ChatNoticeManager {
    private ChatNoticeView noticeView;
    /**
     * Package-private so NoticeShowRunnable can check it before showing; release sets it to null
     * to cancel a pending show.
     */
    ViewStub noticeStub;

    private ChatRoomController activityHolder;

    public ChatNoticeManager(ChatRoomController controller) {
        this.activityHolder = controller;
    }

    /**
     * Lädt den Chat-Notice Layout-Stub. Die Views werden erst erzeugt, wenn die Notice eingeblendet wird.
     */
    public void showNoticeIfNeeded() {
        // Any missing link in the controller chain ends the call early, and noticeStub keeps its
        // previous value.
        if (activityHolder == null || activityHolder.getActivity() == null || activityHolder.getActivity().getKeyboardLayout() == null) {
            return;
        }

        noticeStub = (ViewStub) activityHolder.getActivity().getKeyboardLayout().findViewById(R.id.chatNotice_layout_stub);

        // DB에 Notice 정보를 저장해 두었는지 검사
        DataRoom room = DataContainer.findRoom(activityHolder.getActivity().getRoomId());
        if (room != null) {
            String noticeJsonString = room.getNoticeMessage();
            // An empty string is skipped without parsing, and malformed JSON or a missing key
            // counts as not visible.
            if (StringUtils.isNotEmpty(noticeJsonString) && isNoticeVisible(noticeJsonString)) {
                scheduleNoticeShow();
            }
        }
    }

    /**
     * JSON 문자열에서 공지 가시성 여부를 추출
     * @param json 공지 JSON 문자열
     * @return 보일지 여부
     */
    private boolean isNoticeVisible(String json) {
        boolean result = false;
        try {
            // Example: {"visible":true} gives true, while {"visible":"x"} or text that is not JSON
            // throws, is caught below and gives false.
            JSONObject jObj = new JSONObject(json);
            result = jObj.getBoolean("visible");
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ViewStub을 inflate하여 ChatNoticeView를 생성
     */
    private void inflateNotice() {
        // A ViewStub can be inflated only once, so callers inflate only while noticeView is null
        // and refresh the existing view otherwise.
        noticeView = (ChatNoticeView) noticeStub.inflate();
        noticeView.setRoomId(activityHolder.getActivity().getRoomId());
        noticeView.setChatRoom(activityHolder.getActivity());
        noticeView.refresh();
        noticeView.setActivity(ChatRoomHugActivity.getActiveInstance());
    }

    /**
     * 약간의 딜레이 후 Notice를 표시하도록 스케줄링
     */
    private void scheduleNoticeShow() {
        MessageDispatcher mQuickHandler = MessageDispatcher.getInstance();
        // The 500 ms delay goes through the shared dispatcher, and the runnable re-checks
        // noticeStub when it runs.
        mQuickHandler.postDelayed(new NoticeShowRunnable(this), 500L);
    }

    public void release() {
        if (noticeView != null) {
            noticeView.release();
            noticeView = null;
        }
        if (noticeStub != null) {
            noticeStub = null;
        }
    }

    public void showNotice() {
        if (noticeView == null) {
            inflateNotice();
        } else {
            noticeView.refresh();
        }
    }

    public boolean isNoticeShowing() {
        return noticeView == null ? false : noticeView.isVisibleNotice();
    }

    public void hideNotice() {
        if (noticeView != null) {
            noticeView.loadUserImage();
        }
    }

    public boolean handleNoticeMessage(DataMessage message) {
        if (noticeView == null) {
            inflateNotice();
        }
        // Inflating first lets a notice message that arrives before the banner was shown still
        // reach a view.
        return noticeView.shareMessage(message);
    }


    public boolean onNoticeMenuItem(MenuItem item) {
        return noticeView == null ? false : noticeView.onNoticeMenuSelected(item);
    }

    public boolean onNoticeCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        return noticeView == null ? false : noticeView.onCreateNoticeMenu(menu, v, menuInfo);
    }

    public void onNoticeResume() {
        if (noticeView != null) {
            noticeView.updateLayoutRule();
        }
    }
}
