/*
 * Holds the chat input bar's views and swaps the attach and emoticon icons to show which panel is
 * open. bindViews must run before setOpenMode, which uses the bound buttons.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.widget.SourceCategoryPannel;

/**
 * 채팅방의 InputBar부분의 레이아웃, 컨트롤을 제어한다.
 */
public class ChatRoomHugInputBarHelper {

    public enum OpenMode {
        ATTACH_HALF,
        STICKER_HALF,
        CLOSED
    };

    ImageView functionButton;
    ImageView emoticonButton;
    View sendButton;
    View inputField;
    /**
     * Starts as MyAlbum; the helper only stores it.
     */
    SourceCategoryPannel.Source currentSource = SourceCategoryPannel.Source.MyAlbum;
    OpenMode openMode = OpenMode.CLOSED;

    public void bindViews(View layout) {
        functionButton = (ImageView) layout.findViewById(R.id.functionButton);
        emoticonButton = (ImageView) layout.findViewById(R.id.emoticonButton);
        sendButton = layout.findViewById(R.id.send);
        inputField = layout.findViewById(R.id.inputString);
    }

    public void setOpenMode(OpenMode mode) {
        openMode = mode;
        // Closed shows both icons in their normal form, sticker-half marks only the emoticon icon,
        // and attach-half marks only the attach icon.
        if (mode == OpenMode.CLOSED || mode == OpenMode.STICKER_HALF) {
            functionButton.setImageResource(R.drawable.btn_chat_attach);
            if (mode == OpenMode.STICKER_HALF) {
                emoticonButton.setImageResource(R.drawable.btn_chat_emotion_s);
            }
            if (mode == OpenMode.CLOSED) {
                emoticonButton.setImageResource(R.drawable.chat_input_emoticon);
            }
        } else {
            functionButton.setImageResource(R.drawable.btn_chat_attach_s);
            emoticonButton.setImageResource(R.drawable.chat_input_emoticon);
        }
    }

}
