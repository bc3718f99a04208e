/*
 * Binds text, contact and link-text chat rows into shared views from the MessageHolderFactory.
 * bind first caps the text width from the screen width and stores the cap in maxWidth, then fills
 * the text by content type. Contact rows go through bindContact, which narrows that cap further by
 * the contact icon's width, so the cap must be computed first. The row is then handed to the
 * factory for view, date and setup binding, and rows from others get their action button wired.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaContact;

public class ContactBinder implements VideoBinder{
    
    /**
     * Width in dp reserved beside the text when capping its width; public and non-final, so a
     * change applies to every later bind.
     */
    public static int RIGHT_MARGIN_DP = 114;

    private MessageHolderFactory holder = null;
    
    private TextView textView = null;
    private ImageView iconView = null;
    private ImageButton actionButton = null;
    
    
    private void bindViews() {
        textView = holder.getHubListener().getContactViews().getContactText();
        iconView = holder.getHubListener().getContactViews().getContactIcon();
        // Only rows from others fetch the action button, and bind uses it only on that same path.
        if ( holder.isSelf() ) {
        } else {
            actionButton = holder.getSession().getActionButton();
        }
    }
    
    @Override
    public void bind(DataMessage message, Context context, int chatFontSize,
            View.OnClickListener listener, View.OnLongClickListener longListener, boolean isFirst, MessageHolderFactory holder) {
        this.holder = holder;
       
        bindViews();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chatFontSize + 12);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textView.setCompoundDrawablePadding(0);
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // 14 dp of padding on each side.
        int padding = ViewUtils.dpToPx(context, 14) * 2; 
        // With 114 dp as 342 px and 28 dp as 84 px, a 1080 px screen gives 1080 - 342 - 84 = 654
        // px.
        int maxWidth = width - ViewUtils.dpToPx(context, RIGHT_MARGIN_DP) - padding;
        textView.setMaxWidth(maxWidth);
        this.maxWidth = maxWidth;
        
        // Hides an icon left visible by an earlier binding; only the contact path shows it again.
        if (iconView != null && iconView.getVisibility() != View.GONE) {
            iconView.setVisibility(View.GONE);
        }
        
        switch (message.getContentType()) {
            // Type 0 shows the content as plain text, type 5 as a contact, and type 7 as text with
            // links, where message type 65536 skips emoji spans.
            case 0:
                textView.setText( message.getContent(), TextView.BufferType.NORMAL);
                break;
            case 5:
                bindContact(message, listener, longListener);
                break;
            case 7:
                if (message.getMessageType() == 65536) {
                    textView.setText(message.getContent());
                } else
                {
                    SpannableString spannableStr = new SpannableString(message.getContent());
                    textView.setText(EmoticonManager.getInstance().applyEmojiSpans(spannableStr));
                }
                TicTocLinkify.addLinks(textView, 15) ;
                break;
        }
        
        holder.bindView(message, holder.getContentView());
        // Tag and listeners go on the text only when its text is not equal to the empty string.
        if (textView != null && !textView.getText().equals("")) {
            textView.setTag(message);
            textView.setOnLongClickListener(longListener);
            textView.setOnClickListener(listener);
        }
        
        holder.bindText(holder.getDateHolder().getDate(), message, context, isFirst);
        holder.setup(context, holder.getView(), message.getContentType());
        
        
        textView.setFocusable(false);
        
        if (!holder.isSelf()) {
            actionButton.setOnClickListener(listener);
            actionButton.setTag(message);
    }
        
        
    }
    
    /**
     * Width cap from the last bind, read by bindContact to fit the text beside the icon.
     */
    int maxWidth = 0;
    private void bindContact(DataMessage msg, View.OnClickListener listener, View.OnLongClickListener longListener) {
        try {
            DataMessageMediaContact media = (DataMessageMediaContact) msg.getMedia();

            boolean isMy = DataContact.isMyUsn(msg.getSenderUsn());
            
            // The resource string, with a trailing space added, is used as a format with the
            // contact name as its argument.
            String text = SessionManager.getContext().getString(R.string.social_post_contact) + " ";
            text = String.format(text, media.getName());
            textView.setText(text);
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                Drawable profileDrawable = iconView.getContext().getResources().getDrawable(R.drawable.icon_chat_contact);
                iconView.setImageDrawable(profileDrawable);
                iconView.setOnLongClickListener(longListener);
                iconView.setOnClickListener(listener);
                
                // Subtracts the icon's intrinsic width from the cap, for example 654 - 72 = 582
                // px.
                float drawWidth = profileDrawable.getIntrinsicWidth();
                drawWidth = maxWidth - drawWidth;
                textView.setMaxWidth((int)drawWidth);
            }
            TicTocLinkify.addLinks(textView, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
