/*
 * Binds a sticker image with an optional caption into the photo-sticker views from the
 * MessageHolderFactory. bind assigns holder and fetches the caption view. bindPhotoContent then
 * parses the content, sizes a square image, starts a load whose PhotoLoadCallback hides the
 * loading view, and fills or hides the caption. Afterwards the caption gets its own setup only if
 * it is visible with text, and the action button and date are bound.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.file.FileManager;

public class PhotoBinder implements ChatItemView, VideoBinder{
    
    /**
     * Package-private because PhotoLoadCallback reads it to reach the views; set on every bind.
     */
    MessageHolderFactory holder = null;
    
    private TextView textView = null;

    @Override
    public void bind(DataMessage message, Context context, int chatFontSize,
            View.OnClickListener listener, View.OnLongClickListener longListener, boolean isFirst, MessageHolderFactory holder) {
        this.holder = holder;
        bindViews();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chatFontSize + 12);
        bindPhotoContent(context, message, chatFontSize, listener, longListener);

        holder.bindView(message, holder.getContentView());
        
        // Caption setup uses content type 0 and runs only for a visible, non-empty caption.
        if ( textView.length() > 0 && textView.getVisibility() == View.VISIBLE  ) {
            holder.setup(context, textView, 0);
        }
        holder.getHubListener().getPhotoStickerViews().getPhotoImage().setFocusable(false);
        textView.setFocusable(false);
        
        holder.getSession().getActionButton().setOnClickListener(listener);
        holder.getSession().getActionButton().setTag(message);
        holder.getSession().getActionButton().setFocusable(false);
        
        holder.bindText(holder.getDateHolder().getDate(), message, context, isFirst);
    }

    private void bindViews() {
        textView = holder.getHubListener().getPhotoStickerViews().getCaptionText();
    }

    /**
     * Resets the row when no sticker can be shown, so a recycled row keeps no old caption or
     * image.
     */
    private void clearRow() {
        textView.setText("");
        textView.setVisibility(View.GONE);
        holder.getHubListener().getPhotoStickerViews().getLoadingView().setVisibility(View.GONE);
        holder.getHubListener().getPhotoStickerViews().getPhotoImage().setImageDrawable(null);
    }


    private void bindPhotoContent(Context context, DataMessage msg, int chatFontSize,
            View.OnClickListener listener, View.OnLongClickListener longListener) {
        Sticker sticker= null;
        String txtType = null;
        String text = null;

        // Limit 4 keeps colons inside the caption, so "a:b:T:hi:there" gives type "T" and caption
        // "hi:there". Content with fewer than four fields makes this indexing throw, outside the
        // try below.
        String temp[] = msg.getContent().split(":", 4);
        txtType = temp[2];
        text = temp[3];
        // A null or failing sticker clears the caption, loading view and image, then returns.
        try {
            sticker = (Sticker) StickerManager.getInstance().getStickerFromMessage(msg);
            if(sticker==null) { clearRow(); return; }
        } catch (Exception e) {
            clearRow();
            return;
        }
        
        int width = 0;
        int height = 0;
        
        // The image is a square with the sticker manager's size on each side.
        width = StickerManager.getInstance().getStickerSize();
        height = width;
        
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
        ImageView stickerImage = holder.getHubListener().getPhotoStickerViews().getPhotoImage();
        holder.getHubListener().getPhotoStickerViews().getCaptionBackground().setBackgroundDrawable(null);
        
        stickerImage.setLayoutParams(imageLayoutParams);
        stickerImage.setOnLongClickListener(longListener);
        // A transparent placeholder replaces any previous image before loading.
        stickerImage.setImageResource(android.R.color.transparent);

        // The loading view shows only while the sticker image is not in the bitmap cache.
        if(FileManager.getBitmapCache().isLoaded(sticker.getImageName()))
            holder.getHubListener().getPhotoStickerViews().getLoadingView().setVisibility(View.GONE);
        else
            holder.getHubListener().getPhotoStickerViews().getLoadingView().setVisibility(View.VISIBLE);
        
                sticker.loadImageForMessage(stickerImage, msg, new PhotoLoadCallback( this ));

        // Caption type 'T' is plain text, and 'R' adds emoji spans and links. An empty caption is
        // reset to 16 sp and hidden.
        if (text != null && !text.equals("")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chatFontSize + 12);
            textView.setVisibility(View.VISIBLE);
            switch (txtType.charAt(0)) {
            case 'T':
                textView.setText(text);
                textView.setOnClickListener(listener);
                textView.setOnLongClickListener(longListener);
                textView.setTag(text);
                break;
           case 'R':
                SpannableString spannableStr = new SpannableString(text);
                textView.setText(EmoticonManager.getInstance().applyEmojiSpans(spannableStr));
                TicTocLinkify.addLinks(textView, 15) ;
                textView.setTag(text);
                textView.setOnClickListener(listener);
                textView.setOnLongClickListener(longListener);
                break;
            }
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        ImageView stickerImage = holder.getHubListener().getPhotoStickerViews().getPhotoImage();
        if(stickerImage!=null) { 
            stickerImage.setImageBitmap(null);
            stickerImage.setImageDrawable(null);
        }
    }
}
