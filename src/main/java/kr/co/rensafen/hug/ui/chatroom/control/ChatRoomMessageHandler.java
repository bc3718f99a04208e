/*
 * Reacts to chat room events for the message list. handleEvent first re-reads every view and store
 * reference from the controller's activity, starting a 300 ms Timer on the first call. It then
 * dispatches on the integer event code: restore position, handle a new message, refresh the list,
 * rebind one bubble, or scroll to the end. Some work is only flagged: pendingBind asks for the
 * read mark to be sent and pendingRefresh asks for the visible rows to be rebound. The timer's
 * PendingUpdateRunnable performs both on the UI thread and clears the flags. Delayed scrolls are
 * posted to the list as small runnables that read this handler's package-private fields.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.hug.receipt.ReadReceiptSender;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.MessageAdapter;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.ViewHolderFinder;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatRoomSession;
import kr.co.rensafen.hug.ui.chatroom.view.ChatInputBar;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

public class ChatRoomMessageHandler {
    private ChatRoomController activityHolder = null;
    private ChatRoomSession chatRoomAdapterHolder = null;
    /**
     * Package-private, like adapter, unReadPosition, phoneNumber and the two pending flags,
     * because the runnables in this package read or write them.
     */
    ListView listView = null;
    BaseAdapter adapter = null;
    private View contentView = null;
    private ChatInputBar headerView = null;
    private Button lastMessageButton = null;
    private ReadReceiptSender messageStore = null;
    private String roomId = null;
    /**
     * Set once scrollToUnread starts its scroll and never reset here, so the unread jump happens
     * at most once per handler.
     */
    private boolean unreadScrollPending = false;

    /**
     * -1 means there is no unread marker. It is set from the "unReadPos" bundle value and reset to
     * -1 by UnreadScrollRunnable.
     */
    int unReadPosition = -1;
    private Timer refreshTimer;
    String phoneNumber = "";
    boolean pendingBind = false;
    boolean pendingRefresh = false;

    public ChatRoomMessageHandler(ChatRoomController activityHolder) {
        this.activityHolder = activityHolder;
    }

    public void handleEvent(int event, Bundle data) {
        // References are re-fetched on every event so they follow the activity's current list and
        // adapter.
        initViews();
        if(listView == null) return;

        switch (event) {
            case 1:
            case 2:
                restoreState(data);
                break;
            case 4:
                handleNewMessage(data);
                break;
            case 8:
            case 256:
            case 1024:
                // For events 8, 256 and 1024, the mere presence of a "ForceBottom" key, whatever
                // its value, selects the refresh that passes true.
                if (data != null && data.containsKey("ForceBottom")) {
                    activityHolder.refreshList(true);
                    break;
                }
                activityHolder.refreshList(false);
                break;
            case 4096:
                applyMessageUpdate(data);
                break;
            case 8192:
                // Only flagged here, so a burst of these events becomes one rebind of the visible
                // rows on the next timer tick.
                pendingRefresh = true;
                break;
            case 16384:
                refreshMessageView(data);
                break;
            case 32768:
                if(listView != null){
                    // Selects the last message in the store; with an empty store the position is
                    // -1.
                    int position = activityHolder.getMessageStore().size() - 1;
                    listView.setSelection(position);
                }
                break;
        }
    }

    public void markRoomRead() {
        DataRoom room = DataContainer.findRoom(roomId);
        if (room != null) {
            // Queues the room job with the id of the newest stored message, or with -1 when the
            // store is empty.
            ChatJobQueue.enqueueRoomJobWithType( room, chatRoomAdapterHolder.getStore().size() == 0 ? -1
                            : chatRoomAdapterHolder.getStore().getMessage(chatRoomAdapterHolder.getStore().size() - 1).getId());
        }
    }

    public void scrollToUnread(int keyboardHeight) {
        // Stops when the jump has already run, when there is no unread position (0 or less), when
        // the list has two or fewer rows, or before the keyboard height is positive.
        if (unreadScrollPending || unReadPosition <= 0 || adapter.getCount() <= 2 || keyboardHeight <= 0) {
            return;
        }
        unreadScrollPending = true;
        DataMessage message = (DataMessage) adapter.getItem(unReadPosition);
        // Only a content type 16 row at the unread position triggers the jump: its state is set to
        // -2, the list is refreshed, and the scroll is posted 150 ms later.
        if (message != null && message.getContentType() == 16) {
            message.setState(-2);
            activityHolder.refreshList(false);
            listView.postDelayed(new UnreadScrollRunnable(this), 150L);
        }
    }

    private void showLastMessage(String phoneNumber, String text) {
        DataContact contact = SessionManager.getInstance().getContact(phoneNumber);
        // Without a known contact the raw number is shown, unless it begins with "+", in which
        // case the name is empty.
        String displayName = contact != null ? contact.getName() : phoneNumber.startsWith("+") ? "" : phoneNumber;

        // Example: a 20-character name becomes its first 13 characters plus "...", 16 characters
        // in all.
        if (displayName.length() > 13) {
            displayName = displayName.substring(0, 13) + "...";
        }

        String displayText = displayName + " : " + text;
        SpannableString spannableString = new SpannableString(displayText);
        lastMessageButton.setText(EmoticonManager.getInstance().applyEmojiSpans(spannableString));
        lastMessageButton.setVisibility(View.VISIBLE);
    }

    public void saveLastSeen(String phoneNumber) {
        if (shouldSaveLastSeen(phoneNumber)) {
            try {
                if (ChatRoomHugActivity.getActiveInstance() != null) {
                    // The read mark comes from the last adapter row, not the last visible one;
                    // with 10 rows, row 9's date is used.
                    int lastVisiblePosition = adapter.getCount() - 1;

                    DataMessage msg = (DataMessage) adapter.getItem(lastVisiblePosition);
                    long lastSeenTime = msg.getDate();
                    // The key has the form "<date>_<usn>", built from the message date and the
                    // user's own usn.
                    String addedTime = lastSeenTime + "_" + DataContainer.getMyInfo().getUsn();

                    messageStore.scheduleSend(addedTime, lastSeenTime);
                }
            } catch (Exception e) {
                // Any failure here is only printed, so the timer tick that called this continues.
                e.printStackTrace();
            }
        }
    }

    private boolean shouldSaveLastSeen(String phoneNumber) {
        DataRoom room = DataContainer.findRoom(roomId);
        // True only for type 1 rooms whose last visible position is at least 1, and only when the
        // sender is not the user's own usn.
        return room != null && room.getType() == 1 && listView != null && adapter != null
                && (listView.getLastVisiblePosition() - 1) >= 0 && !DataContainer.getMyInfo().getUsn().equals(phoneNumber);
    }

    private void restoreState(Bundle data) {
        // The room is marked read before the list is refreshed and the saved index restored.
        markRoomRead();
        int savedPosition = -1;
        if (data != null) {
            // Missing keys fall back to -1, which leaves the scroll position as it is and disables
            // the unread jump.
            savedPosition = data.getInt("index", -1);
            unReadPosition = data.getInt("unReadPos", -1);
        }
        if(listView != null) {
            activityHolder.refreshList(false);
            if (savedPosition != -1) listView.setSelection(savedPosition);
            try {
                // A failure to remove the dialog is printed and ignored.
                activityHolder.getActivity().removeDialog(2006);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleNewMessage(Bundle data) {
        String text = "";
        String forceBottom = null;

        if (data != null) {
            phoneNumber = data.getString("PhoneNumber");
            text = data.getString("Content");
            forceBottom = data.getString("ForceBottom");
        }

        // Asks the next timer tick to send the read mark.
        this.pendingBind = true;
        activityHolder.refreshList(false);

        // More than 4 rows below the last visible one means the user is reading older messages.
        // Example: 30 rows with last visible 20 gives 10, so a message with a sender goes to the
        // last-message button instead of scrolling.
        if ((adapter.getCount() - listView.getLastVisiblePosition() > 4) && forceBottom == null) {
            if (phoneNumber != null && phoneNumber.length() > 0) {
                showLastMessage(phoneNumber, text);
            } else {
                listView.postDelayed(new ScrollToLastItemRunnable(this), 50L);
            }
        } else if (phoneNumber != null && phoneNumber.length() > 0) {
            // Near the bottom, only messages with a sender number scroll to the end, 50 ms later
            // so the refreshed list count is used.
            listView.postDelayed(new ScrollToEndRunnable(this), 50L);
        }

        DataContact contact = DataContainer.getMember(phoneNumber);
        // A received message clears its sender's typing flag.
        if (contact != null) contact.setTyping(false);

        boolean isNonChatRoom = activityHolder.getActivity().isTempRoom() ||
                activityHolder.getActivity().isAnybodyMode() ||
                activityHolder.getActivity().isBrandRoom();
        // Temp, anybody-mode and brand rooms skip ChatRoomHandler.post(1, null).
        if (!isNonChatRoom) {
            ChatRoomHandler.post(1, null);
        }
    }

    private void applyMessageUpdate(Bundle msg) {
        int msgId = msg.getInt("msgId");
        // Looks up the holder of the on-screen row for msgId, so a message that is not visible is
        // left alone.
        Object baseItemHolder = ViewHolderFinder.findHolder(listView, msgId);
        if (baseItemHolder != null) {
            bindBubbleHolder(baseItemHolder, msgId);
        }
    }

    private void refreshMessageView(Bundle msg) {
        int msgId = msg.getInt("msgId");
        Object baseItemHolder = ViewHolderFinder.findHolder(listView, msgId);
        if (baseItemHolder != null) {
            refreshHolder(baseItemHolder, msgId);
        }
    }

    private void bindBubbleHolder(Object data, int msgId) {
        if(adapter != null) {
            DataMessage message = chatRoomAdapterHolder.getStore().getMessageById(msgId);
            if (message != null) {
                // Only MessageHolderFactory holders are rebound, and the adapter is cast to
                // MessageAdapter for this.
                if (data instanceof MessageHolderFactory) {
                    ((MessageAdapter) adapter).bindBubble(message, (MessageHolderFactory) data);
                }
            }
        }
    }

    private void refreshHolder(Object data, int msgId) {
        if(adapter != null) {
            DataMessage message = chatRoomAdapterHolder.getStore().getMessageById(msgId);
            if (message != null) {
                if (data instanceof MessageHolderFactory) {
                    ((MessageHolderFactory) data).bind(message);
                    // After the holder's bind, the holder's content view is bound to the same
                    // message.
                    bindContentView(message, (MessageHolderFactory) data);
                }
            }
        }
    }

    private void bindContentView(DataMessage message, MessageHolderFactory holder) {
        View view = holder.getContentView();
        holder.bindView(message, view);
    }

    final void refreshVisibleMessages() {
        if(adapter != null) {
            int childCount = listView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Object holder = listView.getChildAt(i).getTag();
                if (holder != null && holder instanceof MessageHolderFactory) {
                    MessageHolderFactory messageHolder = ((MessageHolderFactory) holder);
                    // The holder's type value is used as the message id for the store lookup.
                    int id = messageHolder.getType();
                    DataMessage message = chatRoomAdapterHolder.getStore().getMessageById(id);
                    if (message != null) {
                        messageHolder.bind(message);
                        bindContentView(message, messageHolder);
                    }
                }
            }
        }
    }

    /**
     * Once the newest row is on screen, the next timer tick sends the read mark (saveLastSeen).
     */
    public void onScroll(int firstVisibleItem) {
        if (listView != null && adapter != null && listView.getLastVisiblePosition() >= adapter.getCount() - 1)
            pendingBind = true;
    }

    public void clearPendingRefresh() {
        pendingRefresh = false;
    }

    private void initViews() {
        chatRoomAdapterHolder = activityHolder.getSession();
        listView = activityHolder.getActivity().getListView();
        adapter = activityHolder.getActivity().getAdapter();
        contentView = activityHolder.getActivity().getUnknownFriendView();
        headerView = activityHolder.getActivity().getInputBar();
        lastMessageButton = activityHolder.getActivity().getRecentButton();
        messageStore = activityHolder.getActivity().getReadReceiptSender();
        roomId = activityHolder.getActivity().getRoomId();
        // Only one timer exists at a time; its first tick comes after 300 ms and the next ones
        // every 300 ms on the Timer's own thread.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new UpdateTimerTask(), 300, 300);
        }

    }

    public void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
        // Set to null so the next initViews creates a fresh timer.
        refreshTimer = null;
    }

    /**
     * Runs on the Timer thread and touches no views itself; the actual work is handed to the UI
     * thread through runOnUiThread.
     */
    class UpdateTimerTask extends TimerTask {
        // Enclosing handler, read by the runnable posted to the UI thread
        final ChatRoomMessageHandler outer = ChatRoomMessageHandler.this;

        @Override
        public void run() {
            if (activityHolder != null && activityHolder.getActivity() != null && activityHolder.getActivity() != null) {
                activityHolder.getActivity().runOnUiThread(new PendingUpdateRunnable(this));
            }
        }
    }
}
