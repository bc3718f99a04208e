/*
 * Holds the animated-sticker part of a chat row. The constructor inflates the stub, finds the gif
 * view and the date text inside its inner layout and the progress bar in the inflated part, then
 * aligns that layout by style. Callers reach these views through two sets of getters. release
 * stops the animation and drops all three references.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.widget.GifView;

public class GifHolder extends BaseHolder {

    private GifView gifView = null;
    private TextView dateView = null;
    private ProgressBar progressBar = null;
    private LinearLayout layout = null;

    public GifHolder(View view, int styleType) {
        super(view);
        initViews(styleType);
    }

    public GifView getGifView() {
        return gifView;
    }

    public TextView getDateView() {
        return dateView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    // The binders and balloons reach these views under the names below.
    public GifView getStickerView() {
        return gifView;
    }

    public ProgressBar getPlaceholderView() {
        return progressBar;
    }

    public TextView getTextView() {
        return dateView;
    }

    private void initViews(int styleType) {
        View stubInflate = ((ViewStub) itemView
                .findViewById(R.id.chat_msg_part_contents_gif_sticker_stub))
                .inflate();
        layout = (LinearLayout) stubInflate
                .findViewById(R.id.chat_msg_part_contents_gif_sticker_img_layout);
        gifView = (GifView) layout
                .findViewById(R.id.chat_msg_part_contents_sticker_gif_img);
        progressBar = (ProgressBar) stubInflate
                .findViewById(R.id.normal_sticker_progress);
        dateView = (TextView) layout
                .findViewById(R.id.chat_msg_part_contents_gif_sticker_layout_date_text);
        dateView.setVisibility(View.VISIBLE);
        // Style 0 or 2 aligns the sticker to the right; any other value, for example 1, aligns it
        // to the left.
        if (styleType == 0 || styleType == 2) {
            layout.setGravity(Gravity.RIGHT);
        } else {
            layout.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Each view is cleared only if it is still held and is then set to null, so calling release
     * twice does nothing more and every getter returns null afterwards. The gif is stopped before
     * its drawables are unbound.
     */
    public void release() {
        if (dateView != null) {
            ViewUtils.unbindDrawables(dateView);
            dateView.setTag(null);
            dateView.setOnClickListener(null);
            dateView.setOnLongClickListener(null);
            dateView = null;
        }

        if (gifView != null) {
            gifView.stop();
            ViewUtils.unbindDrawables(gifView);
            gifView.setTag(null);
            gifView.setOnClickListener(null);
            gifView.setOnLongClickListener(null);
            gifView = null;
        }

        if (progressBar != null) {
            ViewUtils.unbindDrawables(progressBar);
            progressBar = null;
        }
    }

}
