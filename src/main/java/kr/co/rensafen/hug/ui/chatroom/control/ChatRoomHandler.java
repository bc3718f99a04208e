/*
 * Runs chat room UI work on the handler's thread in response to integer message codes. Each new
 * ChatRoomHandler becomes the static instance, so post from anywhere reaches the most recently
 * created one, and post does nothing before any has been created. Once the controller's release
 * calls detach, handleMessage ignores every message.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ChatRoomHandler extends Handler {
    private static ChatRoomHandler instance = null;
    private ChatRoomController controller = null;

    public ChatRoomHandler(ChatRoomController controller) {
        this.controller = controller;
        instance = this;
    }

    public void detach() {
        this.controller = null;
    }

    public static Handler getInstance() {
        return instance;
    }

    /**
     * obj carries the code's argument: a Boolean for code 0, a Bundle for code 3 and a String for
     * code 1000.
     */
    public static void post(int eventType, Object data) {
        if (instance != null) {
            Message m = Message.obtain();
            m.what = eventType;
            m.obj = data;
            instance.sendMessage(m);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.controller != null) {
            Bundle bundle = null;

            try {
                switch (msg.what) {
                    // Code 0 refreshes and scrolls according to the Boolean in obj. With no
                    // Boolean, it scrolls by default, while code 10 refreshes without scrolling.
                    case 0:
                        if (msg.obj != null && (msg.obj instanceof Boolean)) {
                            boolean scroll = ((Boolean) msg.obj).booleanValue();
                            if (scroll) {
                                this.controller.refreshList(true);
                                return;
                            } else {
                                this.controller.refreshList(false);
                                return;
                            }
                        }
                        this.controller.refreshList(true);
                        return;

                    case 1:
                        this.controller.getActivity().dismissOpenPanels();
                        return;

                    case 2:
                        this.controller.getActivity().scrollToBottom(true);
                        return;

                    // Code 3 needs a Bundle in obj and is dropped otherwise. The bundle's index
                    // names the dialog to dismiss after the switch.
                    case 3:
                        if (msg.obj != null && (msg.obj instanceof Bundle)) {
                            bundle = (Bundle) msg.obj;
                        }
                        if (bundle == null) {
                            return;
                        }
                        // dismissed below, outside the main error handling
                        break;

                    case 5:
                        this.controller.getActivity().closeSlidingDrawer();
                        return;

                    case 6:
                        this.controller.getNoticeManager().hideNotice();
                        return;

                    case 8:
                        this.controller.getNoticeManager().showNotice();
                        return;

                    case 10:
                        this.controller.refreshList(false);
                        return;

                    // A non-String obj makes the cast fail; the catch prints the exception and
                    // drops the message.
                    case 1000:
                        this.controller.getActivity().onReadStatusChanged((String) msg.obj);
                        return;

                    default:
                        return;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }

            try {
                // A missing index gives -1. Any failure to dismiss, such as an id with no managed
                // dialog, is silently ignored.
                this.controller.getActivity().dismissDialog(bundle.getInt("index", -1));
            } catch (Exception e) {
            }
        }
    }
}
