/*
 * A balloon of type 6 that binds through its per-type delegate. Its getActivity runs the shared
 * hiding and then also hides the image holder's progress layout.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class LocationBalloon extends ChatBalloonView {
    public LocationBalloon(ChatRoomController control, boolean isRight) {
        super(control, 6, isRight);
    }

    @Override
    public void getActivity() {
        super.getActivity();
        // contentHolder exists only after createView has run handleClick and before refresh, so
        // this call assumes a created balloon.
        contentHolder.getImageHolder().getProgressLayout().setVisibility(View.GONE);
    }

    @Override
    public void bindWithListeners(DataMessage container, Context context, View.OnClickListener listener, View.OnLongClickListener longListener, boolean showDate) {
        super.bindWithListeners(container, context, listener, longListener, showDate);
        delegate.bind(container, context, chatRoomControl.getThemeManager().getBalloonStyle(), listener, longListener, showDate, this);
    }

}
