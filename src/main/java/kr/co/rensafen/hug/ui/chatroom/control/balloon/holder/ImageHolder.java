/*
 * Holds the image part of a chat row. The constructor inflates the image stub and keeps the image,
 * icon, down and text views. Callers reach them through plain getters or through aliases. There is
 * no release step here, so the views stay referenced for as long as the holder lives.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;

public class ImageHolder extends BaseHolder {

    private PositionedImageView imageView = null;
    private ImageView iconView = null;
    private ImageView downView = null;
    private TextView textView = null;

    public ImageHolder(View view, int styleType) {
        super(view);
        initViews(styleType);
    }

    public PositionedImageView getImageView() {
        return imageView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getDownView() {
        return downView;
    }

    public TextView getTextView() {
        return textView;
    }

    // The binders and balloons reach these views under the names below.
    public ImageView getThumbnailView() {
        return imageView;
    }

    public ImageView getPlaceholderView() {
        return iconView;
    }

    /**
     * getProgressContainer, getProgressView and getProgressLayout all return the same down view,
     * only typed differently.
     */
    public ImageView getProgressContainer() {
        return downView;
    }

    public TextView getCaptionView() {
        return textView;
    }

    public View getProgressView() {
        return downView;
    }

    public View getProgressLayout() {
        return downView;
    }

    /**
     * Views are looked up inside the inflated part; the stub can be inflated only once per row
     * view.
     */
    private void initViews(int styleType) {
        View stubInflate = ((ViewStub) itemView
                .findViewById(R.id.chat_msg_part_contents_image_stub))
                .inflate();
        // The layout declares a RoundedImageView (a PositionedImageView) under this id, since the
        // photo binder takes it as one.
        imageView = (PositionedImageView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_vas_image);
        iconView = (ImageView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_vas_image_icon);
        downView = (ImageView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_image_down);
        textView = (TextView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_image_text_view);
    }

}
