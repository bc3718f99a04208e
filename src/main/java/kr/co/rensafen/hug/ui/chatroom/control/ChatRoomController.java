/*
 * Holds a chat room screen's activity, its session and a set of helper objects. Each helper is
 * created from one bit of the constructor's flags and is given this controller so it can reach the
 * others. The activity's click, touch, dialog and context-menu callbacks are forwarded to those
 * helpers, and list refreshes go through refreshList. Construct the controller with the needed
 * flags, call attachActivity before any call that touches the activity, and call release when the
 * screen goes away.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.click.ChatRoomClickRouter;
import kr.co.rensafen.hug.ui.chatroom.control.dialog.ChatRoomDialogs;
import kr.co.rensafen.hug.ui.chatroom.control.menu.ChatRoomMessageMenu;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatRoomSession;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.MessageStateCallback;

public class ChatRoomController {
    private ChatRoomHugActivity activity = null;
    private ChatRoomSession session = null;

    private ChatRoomHandler handler = null;
    private ChatRoomDialogs dialogs = null;
    private ChatRoomHubListener hubListener = null;
    private ChatRoomClickRouter clickRouter = null;
    private ChatRoomThemeManager themeManager = null;
    private ChatRoomMessageMenu messageMenu = null;
    private ChatRoomMenuManager menuManager = null;
    private ProgressHolderManager progressHolderManager = null;
    private MelonUpdateDialogHelper melonUpdateHelper = null;
    private TextFitter TextFitter = null;
    private ChatRoomMessageHandler messageHandler = null;
    private ChatNoticeManager noticeManager = null;

    public ChatRoomController(int controllerFlags) {
        createControllers(controllerFlags);
    }

    /**
     * Each bit creates one helper: 0x1 handler, 0x2 dialogs, 0x4 hub listener, 0x8 click router,
     * 0x10 theme manager, 0x20 message menu, 0x40 menu manager, 0x80 progress holders, 0x100
     * update helper, 0x200 text fitter, 0x800 message handler and 0x1000 notice manager. Any
     * helper whose bit is clear stays null, and its getter returns null. For example, flags 0x41
     * create only the handler and the menu manager.
     */
    private void createControllers(int flags) {
        if ((flags & 0x1) != 0) {
            this.handler = new ChatRoomHandler(this);
        }

        if ((flags & 0x2) != 0) {
            this.dialogs = new ChatRoomDialogs(this);
        }

        if ((flags & 0x4) != 0) {
            this.hubListener = new ChatRoomHubListener(this);
        }

        if ((flags & 0x8) != 0) {
            this.clickRouter = new ChatRoomClickRouter(this);
        }

        if ((flags & 0x10) != 0) {
            this.themeManager = new ChatRoomThemeManager(this);
        }

        if ((flags & 0x20) != 0) {
            this.messageMenu = new ChatRoomMessageMenu(this);
        }

        if ((flags & 0x40) != 0) {
            this.menuManager = new ChatRoomMenuManager(this);
        }

        if ((flags & 0x80) != 0) {
            this.progressHolderManager = new ProgressHolderManager(this);
        }

        if ((flags & 0x100) != 0) {
            this.melonUpdateHelper = new MelonUpdateDialogHelper(this);
        }

        if ((flags & 0x200) != 0) {
            this.TextFitter = new TextFitter(this);
        }

        if ((flags & 0x800) != 0) {
            this.messageHandler = new ChatRoomMessageHandler(this);
        }

        if ((flags & 0x1000) != 0) {
            this.noticeManager = new ChatNoticeManager(this);
        }
    }

    /**
     * Detaches the handler first, so messages already queued for it are ignored afterwards. It
     * then clears the progress holders, stops the message handler's timer and releases the notice
     * manager. These calls need the helpers from flags 0x1, 0x80, 0x800 and 0x1000.
     */
    public void release() {
        this.handler.detach();
        this.handler = null;
        this.dialogs = null;
        this.hubListener = null;
        this.clickRouter = null;
        this.messageMenu = null;
        this.themeManager = null;
        this.menuManager = null;
        this.progressHolderManager.clearAll();
        this.progressHolderManager = null;
        this.messageHandler.stopTimer();
        this.messageHandler = null;
        this.noticeManager.release();
        this.noticeManager = null;
    }

    /**
     * The cast requires a ChatRoomHugActivity. Creating the popup and showing the notice need the
     * menu manager (0x40) and the notice manager (0x1000).
     */
    public void attachActivity(Activity activity) {
        this.activity = (ChatRoomHugActivity) activity;
        this.menuManager.createPopup();
        this.noticeManager.showNoticeIfNeeded();
    }

    public ChatRoomHugActivity getActivity() {
        return activity;
    }

    /**
     * Click, long-click and touch forwarding all need the click router from flag 0x8.
     */
    public void handleClick(View view) {
        this.clickRouter.routeClick(view);
    }

    public void handleLongClick(View view) {
        this.clickRouter.onViewEvent(view);
    }

    public boolean handleTouch(View view, MotionEvent event) {
        return this.clickRouter.routeTouch(view, event);
    }

    /**
     * This method and the two below need the dialogs helper from flag 0x2.
     */
    public Dialog createDialog(int dialogId) {
        return this.dialogs.createDialog(dialogId);
    }

    public void showDialog(int dialogId, Dialog dialog) {
        this.dialogs.prepareDialog(dialogId, dialog);
    }

    public void showDialogWithArgs(final int dialogId, final Dialog dialog, final Bundle args) {
        this.dialogs.prepareDialogWithData(dialogId, dialog, args);
    }

    /**
     * The two context-menu methods work without a message menu: nothing is added, and
     * handleMenuItem reports the item as not handled.
     */
    public void buildContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (this.messageMenu != null) {
            this.messageMenu.prepareContextMenu(menu, view, menuInfo);
        }
    }

    public boolean handleMenuItem(MenuItem item) {
        if (this.messageMenu != null) {
            return this.messageMenu.handleMenuItem(item);
        }
        return false;
    }

    /**
     * Returns null unless flag 0x4 was given.
     */
    public MessageStateCallback getHubListener() {
        return this.hubListener;
    }

    public void setSession(ChatRoomSession session) {
        this.session = session;
    }

    public ChatRoomSession getSession() {
        return session;
    }

    /**
     * Every controller gets the same store instance, which ChatRoomSession also holds.
     */
    public ChatMessageStore getMessageStore() {
        return ChatMessageStore.getInstance();
    }

    /**
     * Does nothing until the activity has both an adapter and a list view. After notifying the
     * adapter, it clears the message handler's pending refresh, so flag 0x800 is needed. With
     * scrollToBottom set, the selection moves to the last row; a list of 25 rows selects position
     * 24.
     */
    public void refreshList(boolean scrollToBottom) {
        if (this.activity.getAdapter() != null && this.activity.getListView() != null) {
            this.activity.getAdapter().notifyDataSetChanged();
            this.messageHandler.clearPendingRefresh();
            if (scrollToBottom) {
                this.activity.getListView().setSelection(this.activity.getListView().getCount() - 1);
            }
        }
    }

    public ChatRoomMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public ChatRoomThemeManager getThemeManager() {
        return themeManager;
    }

    public ChatRoomMenuManager getMenuManager() {
        return menuManager;
    }

    public ProgressHolderManager getProgressHolderManager() {
        return progressHolderManager;
    }

    public MelonUpdateDialogHelper getMelonUpdateHelper() {
        return melonUpdateHelper;
    }

    public TextFitter getTextFitter() {
        return TextFitter;
    }

    public ChatNoticeManager getNoticeManager() {
        return noticeManager;
    }
}
