/*
 * Binds an animated self sticker with an optional caption into the sticker views from the
 * MessageHolderFactory. bind assigns holder and fetches the caption. bindStickerText then parses
 * the colon-separated content, sizes the sticker view by a screen-based scale cached in a static
 * field, and loads the sticker. It plays the animation once for messages whose date is listed in
 * LongIdSet, and fills or hides the caption. Exceptions from that step are caught in bind, which
 * clears the caption before the shared factory binding continues.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.emoticon.LongIdSet;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.DateHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.ui.SelfStickerView;
import kr.co.rensafen.ui.data.DataMessage;

public class StickerBinder implements ChatItemView, VideoBinder{
    
    private static List<Integer> recentStickerIds = new ArrayList<Integer>();
    
    /**
     * Scale cache shared by all instances; 0 means not yet computed.
     */
    static float cachedScale = 0F;
    
    private MessageHolderFactory holder = null;
    
    private TextView textView = null;
    private DateHolder contentHolder = null;
    /**
     * First character of the content's type field, kept from an earlier bind when that field is
     * empty.
     */
    private char stickerType = 'S';
    
    private void bindViews() {
        textView = holder.getHubListener().getStickerViews().getStickerText();
    }

    @Override
    public void bind(DataMessage message, Context context, int chatFontSize,
            View.OnClickListener listener, View.OnLongClickListener longListener, boolean isFirst, MessageHolderFactory holder) {
        this.holder = holder;
        
        bindViews();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chatFontSize + 12);
        // Parse or load failures are printed, and binding then continues with the caption cleared
        // and hidden.
        try  {
            bindStickerText(context, message, chatFontSize, listener, longListener);
        } catch (Exception e) {
            e.printStackTrace();
            textView.setText("");
            textView.setTag(null);
            textView.setVisibility(View.GONE);
        }
        
        holder.bindView(message, holder.getContentView());
        
        holder.getHubListener().getStickerViews().getStickerBackground().setBackgroundDrawable(null);
        // A non-empty caption is set up with the message content type and given 14 dp by 4 dp
        // padding; the following setup with type 0 then runs in every case.
        if ( textView.length() > 0 ) {
            holder.setup(context, textView, message.getContentType());
            textView.setPadding(CommonUtils.dpToPx(14), CommonUtils.dpToPx(4), CommonUtils.dpToPx(14), CommonUtils.dpToPx(4));
        }
        holder.setup(context, textView, 0);
        
        textView.setFocusable(false);
        holder.getSession().getActionButton().setOnClickListener(listener);
        holder.getSession().getActionButton().setTag(message);
        holder.getSession().getActionButton().setFocusable(false);
        
        holder.bindText(holder.getDateHolder().getDate(), message, context, isFirst);
    }
    
    private void bindStickerText(Context context, DataMessage msg, int chatFontSize, View.OnClickListener listener,
            View.OnLongClickListener l) {
        String content = msg.getContent();
        String typeText = null;
        String stickerSet = null;
        String stickerId = null;
        String saType = null;
        String imagename = null;
        String txtType = null;
        String txt = null;
        
        // Fields are type, sticker set, an animation type, image name, caption type and an
        // optional caption; limit 6 keeps colons inside the caption. Fewer than five fields return
        // before anything is bound.
        String temp[] = content.split(":", 6);
        try {
            typeText = temp[0];
            stickerSet = temp[1];
            saType = temp[2];
            imagename = temp[3];
            txtType = temp[4];
        } catch (Exception e) {
            return;
        }
        if (temp.length >= 6) {
            txt = temp[5];
        }
        if (typeText != null && !typeText.equals("")) {
            stickerType = typeText.charAt(0);
        }
        
        // The view is sized before the sticker loads; the StickerSource argument is passed as
        // null.
        bindStickerImage(context, null, listener, l, msg);
        SelfStickerView selfStickerView = holder.getHubListener().getStickerViews().getStickerView();
        stickerId = stickerSet;
        
        // A non-numeric set field throws here, and bind then clears the caption.
        selfStickerView.loadSticker(Integer.valueOf(stickerId), imagename);
        boolean result = LongIdSet.containsId(msg.getDate());
        
        DebugLog.debug("sticker", String.format(Locale.US, "drawStickerTypeHolder() , msgdate : %d, contain : %b ", msg.getDate(), result));
        // Starting at frame 0 and removing the date makes the animation play only on the first
        // bind of that message.
        if(LongIdSet.containsId(msg.getDate())) {
            selfStickerView.startSpriteAnimation(0);
            LongIdSet.removeId(msg.getDate());
        }
        selfStickerView.setAnimatioinListener(new StickerAnimationListener( this ) );
        
        // Caption type 'T' is plain text, and 'R' adds emoji spans and links. An empty caption is
        // reset to 16 sp and hidden.
        if (txt != null && !txt.equals("")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chatFontSize + 12);
            textView.setVisibility(View.VISIBLE);
            switch (txtType.charAt(0)) {
            case 'T':
                textView.setText(txt);
                textView.setOnClickListener(listener);
                textView.setOnLongClickListener(l);
                textView.setTag(txt);
                break;
           case 'R':
                SpannableString spannableStr = new SpannableString(txt);
                textView.setText(EmoticonManager.getInstance().applyEmojiSpans(spannableStr));
                TicTocLinkify.addLinks(textView, 15) ;
                textView.setTag(txt);
                textView.setOnClickListener(listener);
                textView.setOnLongClickListener(l);
                break;
            }
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }
    private void bindStickerImage(Context context, StickerSource sticker, View.OnClickListener listener,
            View.OnLongClickListener longListener, DataMessage msg) {
        int width, height;

        float sizeScale = 0F;

        sizeScale = computeScale(context, DefSelfSticker.stickerSize);
        // The sticker's base size times the cached scale, used for both sides.
        width = (int)((float)DefSelfSticker.stickerSize * sizeScale);
        height = width;
        
        SelfStickerView selfStickerView = holder.getHubListener().getStickerViews().getStickerView();
        ViewGroup.LayoutParams params=selfStickerView.getLayoutParams();
        params.width = width;
        params.height = height;
        
        selfStickerView.setViewSize(width, height);
        
        holder.getHubListener().getStickerViews().getStickerView().setOnClickListener(listener);
        holder.getHubListener().getStickerViews().getStickerView().setOnLongClickListener(longListener);
    }
    // The scale is computed once and then shared by all sticker views.
    private float computeScale(Context context, int width) {

        float sizeScale = 1.0F;

        if (cachedScale == 0) {
            int nWidth = context.getResources().getDisplayMetrics().widthPixels;
            // realScale is 0.45 of the base size taken as dp and converted to pixels. For density
            // 3 and base 200 it is 270, which on a 1080 px screen is within 540, so the scale is
            // 1.35 and the sticker is 270 px.
            float realScale = context.getResources().getDisplayMetrics().density * ((float) width * 0.45F);
            if(realScale <= nWidth * 0.5) {
                sizeScale = realScale / (float)width;
                cachedScale = sizeScale;
            } else {
                // This makes the sticker half the screen width: base 200 on a 400 px screen with
                // density 3 gives 1 - (200 - 200) / 200 = 1.0, a 200 px sticker.
                sizeScale = (float) (1.0 - (width - nWidth * 0.5) / width);
                cachedScale = sizeScale;
            }
        } else {
            sizeScale = cachedScale;
        }
        return sizeScale;
    }

    @Override
    public void release() {
      SelfStickerView selfStickerView = holder.getHubListener().getStickerViews().getStickerView();
      if(selfStickerView!=null) {
          selfStickerView.stop();
      }
    }

}
