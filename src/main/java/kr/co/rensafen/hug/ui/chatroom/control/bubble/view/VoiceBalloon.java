/*
 * A balloon of type 9 that binds by running the base bind and then its per-type delegate. Its
 * getActivity and setup only forward to the inherited behaviour.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class VoiceBalloon extends ChatBalloonView {
    public VoiceBalloon(ChatRoomController control, boolean isRight) {
        super(control, 9, isRight);
    }

    @Override
    public void getActivity() {
        super.getActivity();
    }

    @Override
    public void bindWithListeners(DataMessage container, Context context, View.OnClickListener listener, View.OnLongClickListener longListener, boolean showDate) {
        super.bindWithListeners(container, context, listener, longListener, showDate);
        // The delegate receives the theme's balloon style and this balloon, whose holders must
        // exist from createView.
        delegate.bind(container, context, chatRoomControl.getThemeManager().getBalloonStyle(), listener, longListener, showDate, this);
    }

    @Override
    public void setup(Context context, View layout,  int contentType) {
        // Applies the inherited rule, which sets a background only for the listed content types.
        super.setup(context, layout, contentType);
    }
}
