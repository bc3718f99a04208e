/*
 * A balloon of type 5 that keeps the inherited getActivity behaviour and binds through its
 * per-type delegate after the shared base bind.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class FileBalloon extends ChatBalloonView {
    public FileBalloon(ChatRoomController control, boolean isRight) {
        super(control, 5, isRight);
    }

    @Override
    public void getActivity() {
        super.getActivity();
    }

    @Override
    public void bindWithListeners(DataMessage container, Context context, View.OnClickListener listener, View.OnLongClickListener longListener, boolean showDate) {
        super.bindWithListeners(container, context, listener, longListener, showDate);
        // Uses the theme's current balloon style and passes this balloon as the view whose holders
        // the delegate fills.
        delegate.bind(container, context, chatRoomControl.getThemeManager().getBalloonStyle(), listener, longListener, showDate, this);
    }

}
