/*
 * A balloon of type 4 that binds itself without its delegate. It applies the state look, writes
 * the date text, wires the error button, applies setup's background rule to the content container
 * and attaches listeners to the thumbnail holder.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class StickerBalloon extends ChatBalloonView {
    public StickerBalloon(ChatRoomController control, boolean isRight) {
        super(control, 4, isRight);
    }

    @Override
    public void getActivity() {
        super.getActivity();
    }

    @Override
    public void bindWithListeners(DataMessage container, Context context,
                                  View.OnClickListener listener, View.OnLongClickListener longListener, boolean showDate) {
        super.bindWithListeners(container, context, listener, longListener, showDate);

        // frameView is the DateHolder root, so the show methods toggle that view's visibility as
        // the clickable content.
        bindView(container, frameView);

        bindText(bubbleHolder.getDate(), container, context, showDate);

        // The error button gets the click listener and the message as its tag. It is made
        // non-focusable, and the button is touched only when the ErrorHolder exists.
        if (dateHolder != null) {
            dateHolder.getErrorButton().setOnClickListener(listener);
            dateHolder.getErrorButton().setTag(container);
            dateHolder.getErrorButton().setFocusable(false);
        }

        // Runs after bindView so the themed background and padding go on the content container,
        // not the date root.
        setup(context, contentLayout, container.getContentType());

        // A long press on the thumbnail and a tap on its progress layout reach the same listeners
        // as the rest of the balloon.
        contentHolder.getThumbHolder().getItemView().setOnLongClickListener(longListener);
        contentHolder.getThumbHolder().getProgressLayout().setOnClickListener(listener);
    }

}
