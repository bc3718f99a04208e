/*
 * Holds the long-text part of a chat row. The constructor inflates the stub and keeps the text
 * view and the action button, which is also reachable as the expand button.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class LongTextHolder extends BaseHolder {

    private TextView textView;
    private Button actionButton;

    public LongTextHolder(View view) {
        super(view);
        initViews();
    }

    public TextView getTextView() {
        return textView;
    }

    public Button getActionButton() {
        return actionButton;
    }

    // The binders and balloons reach these views under the names below.
    public Button getExpandButton() {
        return actionButton;
    }

    /**
     * Unlike the styled holders, this one takes no style argument.
     */
    private void initViews() {
        View stubInflate = ((ViewStub) itemView
                .findViewById(R.id.chat_msg_part_contents_longtext_stub))
                .inflate();
        textView = (TextView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_longtext_text);
        actionButton = (Button) stubInflate
                .findViewById(R.id.chat_msg_part_contents_longtext_action);
    }

    /**
     * For each view it clears the plain tag, the tag keyed by the view's own id and the click
     * listener, then drops the reference. A second call does nothing, and both getters return null
     * afterwards.
     */
    public void release() {
        if (textView != null) {
            ViewUtils.unbindDrawables(textView);
            textView.setTag(null);
            textView.setTag(textView.getId(), null);
            textView.setOnClickListener(null);
            textView = null;
        }
        if (actionButton != null) {
            ViewUtils.unbindDrawables(actionButton);
            actionButton.setTag(null);
            actionButton.setTag(actionButton.getId(), null);
            actionButton.setOnClickListener(null);
            actionButton = null;
        }
    }

}
