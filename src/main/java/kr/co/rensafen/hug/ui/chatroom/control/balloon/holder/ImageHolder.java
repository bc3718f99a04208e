package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;

/**
 * Inflates the image content stub of a row. It has no release(). VideoMessageBinder.clear()
 * empties the image view instead.
 */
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

    private void initViews(int styleType) {
        View stubInflate = ((ViewStub) itemView
                .findViewById(R.id.chat_msg_part_contents_image_stub))
                .inflate();
        // The layout must declare a PositionedImageView under this id, or the cast throws
        // ClassCastException.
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
