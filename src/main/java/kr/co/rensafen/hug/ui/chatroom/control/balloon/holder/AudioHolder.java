/*
 * Wraps the audio part of a chat row. The constructor inflates the audio stub and keeps its title,
 * icon and progress bar views, which balloons and binders read through the getters and their
 * aliases.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class AudioHolder extends BaseHolder {

    private TextView titleView;
    private ImageView iconView;
    private ProgressBar progressBar;

    public AudioHolder(View view, int styleType) {
        super(view);
        initViews(styleType);
    }

    // The binders and balloons reach these views under the names below.
    public TextView getDurationView() {
        return titleView;
    }

    public ImageView getPlayButton() {
        return iconView;
    }

    /**
     * Inflating replaces the stub in the layout, so this can run only once per row view; a second
     * holder on the same view would not find the stub.
     */
    private void initViews(int styleType) {
        View stubInflate = ((ViewStub) itemView
                .findViewById(R.id.chat_msg_part_contents_audio_stub))
                .inflate();
        titleView = (TextView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_audio_text);
        iconView = (ImageView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_audio_img);
        progressBar = (ProgressBar) stubInflate
                .findViewById(R.id.audio_record_progressbar);
        titleView.setVisibility(View.VISIBLE);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Detaches only the title view: it clears its drawables, tag and listeners and drops the
     * reference. Afterwards getTitleView and getDurationView return null, and a repeat call does
     * nothing.
     */
    public void release() {
        if (titleView != null) {
            ViewUtils.unbindDrawables(titleView);
            titleView.setTag(null);
            titleView.setOnClickListener(null);
            titleView.setOnLongClickListener(null);
            titleView = null;
        }
    }

}
