/*
 * Base for chat message balloons. It keeps the balloon's type code and layout mode, builds the
 * view holders from an inflated row, and drives the footer's date, sending progress and group
 * unread count from a DataMessage. initViews must run before bindView, bindText, setThumbnail or
 * the unread-count helpers, because they dereference footerHolder and viewHolder. refresh releases
 * and nulls every holder, so a refreshed balloon needs initViews again before it is rebound. setup
 * picks a themed bubble background and padding by content type, and createView returns null here
 * and is left to subclasses.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.receipt.LastReadTracker;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomThemeManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.DateHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.ErrorHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.ProgressHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.UserHolder;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;

public abstract class BaseMessageBalloon implements MessageHolderFactory {

	/**
	 * Type code passed by the subclass. It chooses the layout and content ids, which holders
	 * initViews creates, and one case in setup. It is -1 until the constructor sets it.
	 */
	protected int balloonType = -1;

	// 1 for incoming, 3 for outgoing
	protected int layoutMode = 1;
	
	// holders
	protected MessageHolder contentHolder = null;
	protected ProgressHolder statusHolder = null;
	protected UserHolder viewHolder = null;	
	protected DateHolder footerHolder = null;	
	protected ErrorHolder readCountHolder = null;

	/**
	 * Source of the theme manager used for bubble backgrounds, text colours and the theme id.
	 */
	protected ChatRoomController chatRoomControl = null;
	
	protected boolean outgoing = false;

	/**
	 * Stores the controller and the type code; layoutMode stays 1 unless _outgoing is true.
	 */
	public BaseMessageBalloon(ChatRoomController logics, int type, boolean _outgoing) {
		chatRoomControl = logics;

		this.balloonType = type;
		this.outgoing = _outgoing;

		if (_outgoing) {
			layoutMode = 3;
		}
	}
	
	/**
	 * Empty hook; subclasses call super first and then reset their own view visibility.
	 */
	@Override
	public void getActivity() {
		
	}	
	
	@Override
	public void setup(Context context, View contentLayout, int type) {
		
		// Only the listed content types, or any content type in a type-12 balloon, get the themed
		// bubble. Other types keep the layout's own background and padding.
		ChatRoomThemeManager themeManager = chatRoomControl.getThemeManager();

		if (type == 0 ||	
			type == 7 ||	
			type == 20 ||
			type == 5 ||
			this.balloonType == 12 ||
			type == 12 ||
			type == 17 ||
			type == 14 ||
			type == 4 ||
			type == 1 ||
			type == 3 ||
			type == 40 ||
			type == 255 
		) {
			
			contentLayout.setBackgroundResource(themeManager.getOtherBubble(type));
			// Types 17, 4, 14, 1 and 40 get zero padding so the content fills the bubble, except
			// in a type-12 balloon, which falls to the 14/7 dp padding below. Type 3 gets 14 dp at
			// the bottom instead of 7.
			if (this.balloonType != 12 && (type == 17 ||	
					type == 4 ||
					type == 14 ||
					type == 1 ||
					type == 40 
					)) {
				contentLayout.setPadding(0, 0, 0, 0);
			} else if (type == 3) {
				contentLayout.setPadding(
						ViewUtils.dpToPx(context, 14), // left padding
						ViewUtils.dpToPx(context, 7), // top padding
						ViewUtils.dpToPx(context, 14), // right padding 
						ViewUtils.dpToPx(context, 14));// bottom padding
			} else {
				contentLayout.setPadding(
						ViewUtils.dpToPx(context, 14), // left padding
					ViewUtils.dpToPx(context, 7), // top padding
					ViewUtils.dpToPx(context, 14), // right padding 
					ViewUtils.dpToPx(context, 7));// bottom padding
			}
		}
		
	}

	@Override
	public void bindWithListeners(DataMessage data,
			Context context, OnClickListener listener, OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		toCalendar(data.getId());
		
	}


	/**
	 * ProfileBalloon overrides this to inflate and initialise the row.
	 */
	@Override
	public View createView(ViewGroup parent, LayoutInflater inflater) {
		return null;
	}
	
	
	public void initViews(View v) {
		
		// Type code 1 gets no status or error holders, so statusHolder and readCountHolder stay
		// null and every user null-checks them. Types 6 and 9 move the date below via
		// showDateBelow; the others use the user holder's own date holder.
		contentHolder = new MessageHolder(v, balloonType, layoutMode);
		
		if (balloonType != 1) {			
			statusHolder = new ProgressHolder(v, layoutMode);				
			readCountHolder = new ErrorHolder(v, layoutMode, balloonType);
		}
		

		viewHolder = new UserHolder(v);

		if (balloonType == 6 || balloonType == 9) {
			footerHolder = viewHolder.showDateBelow();
		} else {
			footerHolder = viewHolder.getDateHolder();
		}		
		
	}

	@Override
	public void bindView(DataMessage data, View dialogView) {
		// State -2 swaps the date for the sending progress. Otherwise common state is refreshed
		// only for messages with a non-zero date.
		if (data.getState() == -2) {
			showSendingFailure(data, dialogView);
		} else {
			if (data.getDate() != 0) {
				updateCommonState(data, dialogView);
			}
		}
	}
	
	@Override
	public void refresh() {

		// Each holder is released and its field nulled; the null checks let a second call pass
		// without touching anything.
		if (contentHolder != null) {
			contentHolder.clear();
			contentHolder = null;
		}
		if (statusHolder != null) {
			statusHolder.release();
			statusHolder = null;
		}	
		if (viewHolder != null) {
			viewHolder.release();
			viewHolder = null;
		}
		if (footerHolder != null) {
			footerHolder.release();
			footerHolder = null;
		}
		if (readCountHolder != null) {
			readCountHolder.release();
			readCountHolder = null;
		}

		
	}
	
	
	protected int getLayoutResId() {
		// Type code 1 inflates the text layout, and every other type shares the generic one.
		int resId = R.layout.chat_msg_balloon_generic_others;
		
		switch (balloonType) {
			
	    case 1:
	    	resId = R.layout.chat_msg_balloon_generic_others_text;
	    	break;
	    default:
	        break;
		}	
		
		return resId;
		
	}
	
	protected int getContentResId() {
		// Must stay paired with getLayoutResId, since this id is looked up inside the layout
		// chosen there.
		int resId = R.id.chat_msg_layout_contents_generic_others;
		
		switch (balloonType) {
			
	    case 1:
	    	resId = R.id.chat_msg_layout_contents_generic_text_layout;
	    	break;
	    default:
	        break;
		}	
		
		return resId;
	}		
	
	/**
	 * Shows the sending progress in place of the date.
	 * 
	 * @param data message data
	 * @param v view object (ChatItemView)
	 */
	protected void showSendingFailure(DataMessage data, View v) {
		footerHolder.getDate().setVisibility(View.GONE);
		footerHolder.getProgressSending().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Update state of the dialog
	 * 
	 * @param data message data
	 * @param v view object (ChatItemView)
	 */
	protected void updateCommonState(DataMessage data, View v) {
		
		// hideUnreadCount only changes views for message type 16. For type 16 with group read
		// counts on, a positive count is shown unless LastReadTracker reports the message read
		// before. A zero count hides it and records the message as last read, and a negative count
		// leaves the views as they are.
		if ( data.getMessageType() == 0) {
			hideUnreadCount(data);
		}
		else if (data.getMessageType() == 16 && DataContainer.isGroupReadCountOn ) {	
			if (data.getGroupChatUnReadCount() > 0) {
				if (LastReadTracker.isReadBefore(data)) {
					hideUnreadCount(data); 
				}
				else
				{
					showUnreadCount(data);
				}
			}
			else if (data.getGroupChatUnReadCount() == 0) {
				hideUnreadCount(data);
				
				LastReadTracker.updateLastRead(data);
			}
		}
		
		// Clears the footer sending progress, the status progress and the error button before the
		// content-type check below may turn the progress back on.
		footerHolder.getProgressSending().setVisibility(View.GONE);
		
		if (statusHolder != null) {
			statusHolder.setProgressVisibility(View.GONE);
		}
		
		if (readCountHolder != null) {
			readCountHolder.getErrorButton().setVisibility(View.GONE);
		}
		
		switch (data.getContentType()) {
		case 1:
		case 3:
		case 4:
		case 6: 
		case 20: 
		case 25: 
			// For the listed content types, a message in state 1 whose content state is neither 3
			// nor 4 is set to 3 when ThreadDownloadManager reports a download running under the
			// media file name. This changes the DataMessage itself.
			if (data.getState() == 1) {
				if ( data.getContentState() != 3 &&
					 data.getContentState() != 4) {
					
						// a download still running for this file means the message is downloading
						DataMessageMedia media = data.getMedia();
						if (media != null) {
							String saveFileName = media.getFileName();
							if(org.apache.commons.lang3.StringUtils.isEmpty(saveFileName) == false &&
									ThreadDownloadManager.isRunning(saveFileName))
							{
								data.setContentState(3);
							}
						}
					}
			  }
			
			// Content state 3 shows the status progress; type code 1 has no statusHolder, so
			// nothing appears there.
			if (data.getContentState() == 3) {
				if (statusHolder != null)
					statusHolder.setProgressVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}	

	/**
	 * Update group read count
	 * 
	 */
	private void showUnreadCount(DataMessage data) {
		// Caps the shown count at the room's member count, so an unread count of 7 in a 5-member
		// room displays "5". Locale.US keeps the digits ASCII.
		int memberCount = LastReadTracker.memberCount(data.getRoomId());
		int readCount = Math.min(data.getGroupChatUnReadCount(), memberCount);
		
		String showReadCount = String.format(Locale.US,"%d", readCount);
		
		if (data.getMessageType() == 16) {
			footerHolder.getReadCount().setVisibility(View.VISIBLE);
			footerHolder.getReadCount().setText(showReadCount);
		}
		
		// The read status view is hidden whatever the message type, while the count is made
		// visible only for type 16.
		footerHolder.getReadStatus().setVisibility(View.GONE);
		
		return;
	}

	private void hideUnreadCount(DataMessage data) {
		if (data.getMessageType() == 16) {
			footerHolder.getReadCount().setVisibility(View.GONE);
			footerHolder.getReadStatus().setVisibility(View.VISIBLE);		
		}
		return;
	}
	
	
	private Date toCalendar(long timestamp){ 		
		
	    // Multiplies the input by 10 before using it as milliseconds, so 12345 becomes 123450 ms
	    // after the epoch, in the default time zone.
	    Calendar cal = Calendar.getInstance();
	    
	    cal.setTimeInMillis(timestamp * 10L); 
	    
	    return cal.getTime(); 
	} 

	
	@Override
	public void bindText(TextView dateView, DataMessage data,
			Context context, boolean isOutgoingUnknown) {

		// With isOutgoingUnknown, AppClock's short date-time is shown; otherwise bindTimeText
		// shows only the locale time of day. In both cases the footer date and sender name take
		// the theme text colour.
		if (isOutgoingUnknown) {
			dateView.setText(AppClock.formatShortDateTime(data.getDate()));
			dateView.setVisibility(View.VISIBLE);
		}
		else {
			bindTimeText(dateView, data, context);
		}
		

		ChatRoomThemeManager themeManager = chatRoomControl.getThemeManager();
		footerHolder.getDate().setTextColor(themeManager.getTextColor());		
		viewHolder.getName().setTextColor(themeManager.getTextColor());
		
	}	
	
	public void bindTimeText(TextView dateView, DataMessage data, Context context){
		
		// A zero date shows a fixed placeholder text instead of a formatted time.
		if ( data.getDate() != 0) {
			Date chatDate = toCalendar(data.getDate());

			dateView.setText(DateFormats.localeTimeFormat.format(chatDate));
			dateView.setVisibility(View.VISIBLE);
		}
		else {
			dateView.setText("Error Time NULL");
			dateView.setVisibility(View.VISIBLE);
		}
	
	}

	/**
	 * Puts the given drawable and text into the sender image and name views, stretching the image
	 * with FIT_XY; initViews must have run.
	 */
	public void setThumbnail(String converted, Drawable d) {
		viewHolder.getImage().setImageDrawable(d);
		viewHolder.getImage().setScaleType(ScaleType.FIT_XY);
		viewHolder.getName().setText(converted);
		
	}
	

	
}
