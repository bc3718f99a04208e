/*
 * Holds the file-attachment part of a chat row. The constructor inflates its stub and keeps the
 * title, description and title-icon views, which callers also reach as the size and icon views.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;

public class FileHolder extends BaseHolder {

    private TextView titleView;
    private TextView descView;
    private ImageView titleIconView;

    public FileHolder(View view, int styleType) {
        super(view);
        initViews(styleType);
    }

    // The binders and balloons reach these views under the names below.
    public TextView getSizeView() {
        return descView;
    }

    public ImageView getIconView() {
        return titleIconView;
    }

    /**
     * inflate consumes the stub, so each row view can back only one FileHolder. The three views
     * are looked up inside the inflated part, not the whole row.
     */
    private void initViews(int styleType) {
        View stubInflate = ((ViewStub) itemView
                .findViewById(R.id.chat_msg_part_contents_etc_file_stub))
                .inflate();
        titleView = (TextView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_vas_title);
        descView = (TextView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_vas_desc);
        titleIconView = (ImageView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_vas_title_icon);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    public ImageView getTitleIconView() {
        return titleIconView;
    }

}
