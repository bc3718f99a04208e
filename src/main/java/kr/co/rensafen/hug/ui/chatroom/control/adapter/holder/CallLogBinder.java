/*
 * Fills a call-log chat row. bind takes the views from the shared MessageHolderFactory, sets the
 * call text and icon from the parsed CallLog content, then hands the row back to the factory for
 * view, date and setup binding. Rows sent by the user go through bindRejectedCallLog and rows from
 * others go through bindCallLog; the two differ only in which call types count as failed. The
 * holder field must be assigned before bindViews runs, because both views are read through it.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.library.voip.CallLog;
import kr.co.rensafen.ui.data.DataMessage;

public class CallLogBinder implements VideoBinder{
    
    /**
     * Set on every bind and read by bindViews; null until the first bind.
     */
    private MessageHolderFactory holder = null;
    
    private TextView textView = null;
    private ImageView iconView = null;
    
    /**
     * Reads the call text and icon views through the holder, so it must run after bind assigns
     * holder.
     */
    private void bindViews() {
        textView = holder.getHubListener().getCallLogViews().getCallText();
        iconView = holder.getHubListener().getCallLogViews().getCallIcon();
    }

    @Override
    public void bind(DataMessage message, Context context, int chatFontSize,
            View.OnClickListener listener, View.OnLongClickListener longListener, boolean isFirst, MessageHolderFactory holder) {
        this.holder = holder;
        bindViews();
        // Text size follows the chat font setting plus 12 sp, so a chatFontSize of 4 gives 16 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chatFontSize + 12);
        // Only content type 12 sets the text and icon here; other types leave them as they were.
        switch(message.getContentType()) {
            case 12:
                if (holder.isSelf()) {
                    bindRejectedCallLog(context, message, chatFontSize, listener, longListener);
                } else {
                    bindCallLog(context, message, chatFontSize, listener, longListener);
                }
                break;
        }
        
        holder.bindView(message, holder.getContentView());
        holder.bindText(holder.getDateHolder().getDate(), message, context, isFirst);
        
        // Only rows from others wire the action button to the click listener, tag it with the
        // message and keep it out of focus; setup runs on both paths.
        if (!holder.isSelf()) { 
            holder.getSession().getActionButton().setOnClickListener(listener);
            holder.getSession().getActionButton().setTag(message);
            holder.getSession().getActionButton().setFocusable(false);
            holder.setup(context, holder.getView(), message.getContentType());
        } else { 
            holder.setup(context, holder.getView(), message.getContentType());
        }
        textView.setOnLongClickListener(longListener);
    }
    
    

    /**
     * CANCELED and NO_RESPONSE count as failed calls and get the missed-call icon, which forwards
     * clicks to the listener. Any other type gets the free-call icon with no click handling. When
     * parsing throws a RuntimeException, the raw content is shown after a "! " prefix and the row
     * is treated as not failed.
     */
    private void bindCallLog(Context context, DataMessage msg, int chatFontSize, View.OnClickListener listener, View.OnLongClickListener l) {
        boolean failedCall = false;
        String message;
        try {
            CallLog log = CallLog.parse(msg.getContent());
            message = log.getDisplayText(context);
            
            switch (log.type) {
                case CANCELED:
                case NO_RESPONSE:
                    failedCall = true;
                    break;
            }
        } catch (RuntimeException re) {
            message = "! " + msg.getContent();
        }

        textView.setText(message);

        if (failedCall) {
            iconView.setSelected(false);
            iconView.setOnClickListener(listener);
            
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.icon_chat_callmissed);
            // Clears any compound drawable left on a reused text view.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Removes the listener and clickability that a failed-call binding may have left on
            // this reused icon.
            iconView.setOnClickListener(null);
            iconView.setClickable(false);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.icon_chat_freecall);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
    
    /**
     * Same steps as bindCallLog but for the user's own calls, where REJECTED and ABSENT are the
     * failed types.
     */
    private void bindRejectedCallLog(Context context, DataMessage msg, int chatFontSize, View.OnClickListener listener, View.OnLongClickListener l) {
        boolean failedCall = false;
        String message;
        try {
            CallLog log = CallLog.parse(msg.getContent());
            message = log.getDisplayText(context);
            
            switch (log.type) {
                case REJECTED:
                case ABSENT:
                    failedCall = true;
                    break;
            }
        } catch (RuntimeException re) {
            message = "! " + msg.getContent();
        }
        textView.setText(message);

        if (failedCall) {
            iconView.setSelected(false);
            iconView.setOnClickListener(listener);
            
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.icon_chat_callmissed);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            iconView.setOnClickListener(null);
            iconView.setClickable(false);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.icon_chat_freecall);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
    

    

}
