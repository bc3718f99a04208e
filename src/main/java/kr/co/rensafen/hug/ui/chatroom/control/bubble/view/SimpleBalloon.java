/*
 * A balloon of type 0 that uses the generic layout and content ids and binds through its per-type
 * delegate. Its getActivity runs the shared hiding, then shows the location holder's root and
 * hides that holder's progress layout.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class SimpleBalloon extends ChatBalloonView {
    public SimpleBalloon(ChatRoomController chatRoomControl, boolean outgoing) {
        super(chatRoomControl, 0, outgoing);
    }
    
    @Override
    public void getActivity() {
        super.getActivity();
        // Both calls need contentHolder from handleClick, so getActivity must follow createView.
        contentHolder.getLocationHolder().getRootView().setVisibility(View.VISIBLE);
        contentHolder.getLocationHolder().getProgressLayout().setVisibility(View.GONE);
    }

    @Override
    public void bindWithListeners(DataMessage container, Context context, View.OnClickListener listener, View.OnLongClickListener longListener, boolean showDate) {
        super.bindWithListeners(container, context, listener, longListener, showDate);
        // Binding runs the base bind first and then the delegate with the theme's balloon style.
        delegate.bind(container, context, chatRoomControl.getThemeManager().getBalloonStyle(), listener, longListener, showDate, this);
    }

}
