/*
 * Builds row holders for the chat list from an integer view type. One shared, lazily created
 * instance maps each message view type to a balloon class from the bubble or balloon package,
 * passing the controller and a self flag. It also maps the two list types to system holders. The
 * factory keeps no state of its own, and any type it does not list yields null, which callers have
 * to handle.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;

public class ViewHolderFactory {

    /**
     * Private, so getInstance is the only way to obtain the factory.
     */
    private ViewHolderFactory() {
    }

    /**
     * volatile is what double-checked locking needs under the Java memory model: a thread that
     * reads a non-null value also sees the finished construction.
     */
    private static volatile ViewHolderFactory instance = null;

    /**
     * The first check skips locking once the instance exists. The second check, under the class
     * lock, keeps two threads that both saw null from creating two factories.
     */
    public static ViewHolderFactory getInstance() {
        if (instance == null) {
            synchronized (ViewHolderFactory.class) {
                if (instance == null) {
                    instance = new ViewHolderFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Types come in pairs: 1/2, 5/6 through 13/14, then 18/19 through 30/31. The first of a pair
     * is the user's own message (bubble.view, "me" layout), the second one from others
     * (balloon.view, "others" layout with the sender profile); both families use the same content
     * holder numbers. The first gets the caller's self flag, the second false, except 21 and 23,
     * which pass self through.
     */
    public MessageHolderFactory createViewHolder(int viewType,
            ChatRoomController controller, boolean self) {
        MessageHolderFactory holder = null;
        // Types 0, 3, 4, 15, 16, 17, anything above 31 and any other unlisted value leave holder
        // null; 15 and 16 are handled by createListHolder instead.
        switch (viewType) {
            case 1:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.TextBalloon(
                        controller, self);
                break;
            case 2:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.TextBalloon(
                        controller, false);
                break;
            case 5:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.SimpleBalloon(
                        controller, self);
                break;
            case 6:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.GenericBalloon(
                        controller, false);
                break;
            case 7:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.ImageBalloon(
                        controller, self);
                break;
            case 8:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.PhotoBalloon(
                        controller, false);
                break;
            case 9:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.ContactBalloon(
                        controller, self);
                break;
            case 10:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.FileBalloon(
                        controller, false);
                break;
            case 11:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.AudioBalloon(
                        controller, self);
                break;
            case 12:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.LocationBalloon(
                        controller, false);
                break;
            case 13:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.VideoBalloon(
                        controller, self);
                break;
            case 14:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.StickerBalloon(
                        controller, false);
                break;
            case 18:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.StickerBalloon(
                        controller, self);
                break;
            case 19:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.FreeCallBalloon(
                        controller, false);
                break;
            case 20:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.LocationBalloon(
                        controller, self);
                break;
            case 21:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.AudioBalloon(
                        controller, self);
                break;
            case 22:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.CallBalloon(
                        controller, self);
                break;
            case 23:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.MissedCallBalloon(
                        controller, self);
                break;
            case 24:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.FileBalloon(
                        controller, self);
                break;
            case 25:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.VideoBalloon(
                        controller, false);
                break;
            case 26:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.VoiceBalloon(
                        controller, self);
                break;
            case 27:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.ContactBalloon(
                        controller, false);
                break;
            case 28:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.NoticeBalloon(
                        controller, self);
                break;
            case 29:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.LinkBalloon(
                        controller, false);
                break;
            case 30:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.bubble.view.SystemBalloon(
                        controller, self);
                break;
            case 31:
                holder = new kr.co.rensafen.hug.ui.chatroom.control.balloon.view.EmoticonBalloon(
                        controller, false);
                break;
        }
        // Returned without a null check, so callers get null for unknown types.
        return holder;
    }

    /**
     * Handles the list-only types. Type 15 gives a SystemMessageHolder and 16 an
     * AnybodyInfoHolder, each built with the controller and no self flag. Any other value,
     * including the message types above, returns null.
     */
    public SystemHolder createListHolder(int viewType,
            ChatRoomController controller) {
        SystemHolder holder = null;
        switch (viewType) {
            case 15:
                holder = new SystemMessageHolder(controller);
                break;
            case 16:
                holder = new AnybodyInfoHolder(controller);
                break;
        }
        return holder;
    }

}
