/*
 * A balloon of type 2 that binds by running the base bind and then its per-type delegate. Its
 * setup only forwards to the inherited background and padding rule.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class ImageBalloon extends ChatBalloonView {
    public ImageBalloon(ChatRoomController control, boolean isRight) {
        super(control, 2, isRight);
    }

    @Override
    public void bindWithListeners(DataMessage container, Context context, View.OnClickListener listener, View.OnLongClickListener longListener, boolean showDate) {
        super.bindWithListeners(container, context, listener, longListener, showDate);
        // The delegate receives the theme's balloon style and this balloon, whose holders must
        // already exist from createView.
        delegate.bind(container, context, chatRoomControl.getThemeManager().getBalloonStyle(), listener, longListener, showDate, this);
    }

    @Override
    public void setup(Context context, View layout,  int contentType) {
        super.setup(context, layout, contentType);
    }
}
