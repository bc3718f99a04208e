package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

/**
 * Inflates the mvoip content stub of a row, with a text view and a status icon.
 */
public class MvoipHolder extends BaseHolder {

    private TextView textView;
    private ImageView statusView;

    public MvoipHolder(View view) {
        super(view);
        initViews();
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getStatusView() {
        return statusView;
    }

    // The binders and balloons reach these views under the names below.
    public TextView getCallText() {
        return textView;
    }

    public ImageView getCallIcon() {
        return statusView;
    }

    private void initViews() {
        View stubInflate = ((ViewStub) itemView
                .findViewById(R.id.chat_msg_part_contents_mvoip_stub)).inflate();
        textView = (TextView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_mvoip_text);
        statusView = (ImageView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_mvoip_status);
    }

    /**
     * Clears both the plain tag and the tag keyed by each view's own id. The fields are nulled, so
     * a second call does nothing.
     */
    public void release() {
        if (textView != null) {
            ViewUtils.unbindDrawables(textView);
            textView.setTag(null);
            textView.setTag(textView.getId(), null);
            textView.setOnClickListener(null);
            textView = null;
        }
        if (statusView != null) {
            ViewUtils.unbindDrawables(statusView);
            statusView.setTag(null);
            statusView.setTag(statusView.getId(), null);
            statusView.setOnClickListener(null);
            statusView = null;
        }
    }

}
