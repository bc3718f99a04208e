/*
 * Holds the map part of a chat row. The constructor inflates the stub, keeps the map image,
 * background, text and go-to views, and forces the text visible. Aliases expose the text as the
 * description, the background as the frame and the go-to view as the download button.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class MapHolder extends BaseHolder {

    private RoundedImageView mapImage;
    private ImageView bgView;
    private TextView textView;
    private ImageView gotoView;

    public MapHolder(View view, int styleType) {
        super(view);
        initViews(styleType);
    }

    // The binders and balloons reach these views under the names below.
    public TextView getDescriptionText() {
        return textView;
    }

    public ImageView getMapFrame() {
        return bgView;
    }

    public ImageView getDownloadButton() {
        return gotoView;
    }

    private void initViews(int styleType) {
        View stubInflate = ((ViewStub) itemView
                .findViewById(R.id.chat_msg_part_contents_map_stub)).inflate();
        mapImage = (RoundedImageView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_map_img);
        bgView = (ImageView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_map_bg);
        textView = (TextView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_map_text);
        gotoView = (ImageView) stubInflate
                .findViewById(R.id.chat_msg_part_contents_map_goto);
        // Visibility is set in code, so the text shows whatever the layout's default is.
        textView.setVisibility(View.VISIBLE);
    }

    public RoundedImageView getMapImage() {
        return mapImage;
    }

    public ImageView getBgView() {
        return bgView;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getGotoView() {
        return gotoView;
    }

    /**
     * Detaches only the text view and the map image, clearing their drawables, tag and listeners
     * and dropping the references. The background and go-to views keep their state, so getBgView,
     * getGotoView and their aliases still return views after release.
     */
    public void release() {
        if (textView != null) {
            ViewUtils.unbindDrawables(textView);
            textView.setTag(null);
            textView.setOnClickListener(null);
            textView.setOnLongClickListener(null);
            textView = null;
        }
        if (mapImage != null) {
            ViewUtils.unbindDrawables(mapImage);
            mapImage.setTag(null);
            mapImage.setOnClickListener(null);
            mapImage.setOnLongClickListener(null);
            mapImage = null;
        }
    }

}
