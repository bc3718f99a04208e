/*
 * Base for chat message balloons. It wraps an inflated balloon layout in four holders and picks
 * the layout and content ids from balloonType. On bind it chooses one of three looks (error, sent
 * or normal) from the message state. createView here returns null, so a subclass must inflate the
 * layout and call handleClick before bindView or any show method runs, because those read
 * bubbleHolder without a null check. Bubble backgrounds, text colour and read icons come from the
 * controller's theme manager, and refresh releases every holder and clears its field.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.receipt.LastReadTracker;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomThemeManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.DateHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.ErrorHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.ProgressHolder;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

public abstract class ChatBalloon implements MessageHolderFactory {

	protected ChatRoomController chatRoomControl;
	/**
	 * Fixed by each subclass constructor; it selects the layout and content ids, decides whether a
	 * ProgressHolder is made, and can force the background rule in setup.
	 */
	protected int balloonType = -1;
	/**
	 * Passed to every holder: 0 for incoming balloons, 2 when the constructor's outgoing flag is
	 * set.
	 */
	protected int style = 0;
	/**
	 * The four holders are created together in handleClick and nulled in refresh; between those
	 * calls they all wrap the same inflated view.
	 */
	protected MessageHolder contentHolder = null;
	protected ErrorHolder dateHolder = null;
	/**
	 * Stays null for balloonType 1, which is why each use of it checks for null first.
	 */
	protected ProgressHolder stateHolder = null;
	protected DateHolder bubbleHolder = null;

	protected boolean outgoing = false;

	public ChatBalloon(ChatRoomController chatRoomControl, int balloonType, boolean outgoing) {
		super();
		this.chatRoomControl = chatRoomControl;
		this.balloonType = balloonType;
		this.outgoing = outgoing;
		if (outgoing) {
			style = 2;
		}
	}

	/**
	 * Empty hook; subclasses override it to hide or show parts of their holders.
	 */
	@Override
	public void getActivity() {}
	
	/**
	 * Applies a themed background and padding only for the listed content types, or for any
	 * content type when balloonType is 12; other layouts keep their background and padding
	 * untouched.
	 */
	@Override
	public void setup(Context context, View layout,  int contentType) {
		ChatRoomThemeManager themeManager = chatRoomControl.getThemeManager();

		if (contentType == 0 ||
			contentType == 7 ||
			contentType == 20 ||
			contentType == 5 ||
			this.balloonType == 12 ||
			contentType == 12 ||
			contentType == 17 ||
			contentType == 14 ||
			contentType == 4 ||
			contentType == 3 ||
			contentType == 40 ||
			contentType == 255) {

			layout.setBackgroundResource(themeManager.getSelfBubble(contentType));

			// Example: content type 4 in a type-2 balloon gets zero padding on all sides, while
			// the same content in a type-12 balloon skips this branch and gets 14/7/14/7 dp.
			if ( this.balloonType != 12 &&
				(contentType == 17 ||
				contentType == 4 ||
				contentType == 14 ||
				contentType == 40)) {
				layout.setPadding(0, 0, 0, 0);
			} else if (contentType == 3) { // padding 추가
				// Same as the default below except the bottom is 14 dp instead of 7 dp.
				layout.setPadding(ViewUtils.dpToPx(context, 14), ViewUtils.dpToPx(context, 7), ViewUtils.dpToPx(context, 14), ViewUtils.dpToPx(context, 14));
			} else {
				layout.setPadding(ViewUtils.dpToPx(context, 14), ViewUtils.dpToPx(context, 7), ViewUtils.dpToPx(context, 14), ViewUtils.dpToPx(context, 7));
			}
		}
	}

	@Override
	public void bindWithListeners(DataMessage container, Context context, View.OnClickListener listener,
			View.OnLongClickListener longListener, boolean showDate) {
		// Subclasses call this first and then bind their own content.
		toDate(container.getId());
	}

	
	/**
	 * Returns the text content container for balloonType 1 and the generic container for every
	 * other type; getLayoutResId below follows the same split for the layout itself.
	 */
	protected int getContentResId() {
		int id = R.id.chat_msg_layout_contents_generic_me;
		switch(balloonType) {
		case 1:
			id = R.id.chat_msg_layout_contents_generic_text_layout;
			break;
		default:
			break;
		}
		return id;
	}
	
	protected int getLayoutResId() {
		int id = R.layout.chat_msg_balloon_generic_me;
		switch(balloonType) {
		case 1:
			id = R.layout.chat_msg_balloon_generic_me_text;
			break;
		default:
			break;
		}
		return id;
	}
	
	@Override
	public View createView(ViewGroup parent, LayoutInflater inflator) {
		return null;
	}

	/**
	 * Builds every holder over a freshly inflated balloon. This must run before bindView or the
	 * show methods, since they dereference bubbleHolder directly.
	 */
	public void handleClick(View view) {
		contentHolder = new MessageHolder(view, balloonType, style);
		if (balloonType != 1) {
			stateHolder = new ProgressHolder(view, style);
		}
		dateHolder = new ErrorHolder(view, style, balloonType);

		LinearLayout balloonDate = (LinearLayout) view.findViewById(R.id.chat_msg_layout_date_generic_me);
		LinearLayout balloonDateBelow = (LinearLayout) view.findViewById(R.id.chat_msg_layout_date_generic_me_below);
		
		// The date row above the bubble is shown and the one below is hidden, and bubbleHolder
		// then wraps the shown row.
		balloonDate.setVisibility(View.VISIBLE);
		if (balloonDateBelow != null) { // null인 경우가 있음
			balloonDateBelow.setVisibility(View.GONE);
		}
		
		bubbleHolder = new DateHolder(balloonDate, style);
	}

	@Override
	public void bindView(DataMessage container, View view) {
		int state = container.getState();

		boolean textMessage = DataMessage.isTextMessage(container.getContentType());
		boolean retryMessage = MessageSender.isRetryType(container.getContentType());
		// True only for retry-capable content types whose stored state is 2 or -3.
		boolean retryError = retryMessage && (state == 2 || state == -3);

		int type = container.getMessageType();
		if (textMessage || retryError) {
			// A text or retry-error message in state 2, unless its message type is 16384 or 65536,
			// is switched to -3 when its date is later than server time minus maxClockDrift.
			// Example: with server time 1000, drift 100 and date 950, 950 > 900 gives the error
			// look, while date 850 keeps state 2 and the sent look.
			if (type != 16384 &&
				type != 65536 &&
				state == 2) {
				long now = AppClock.getServerTime() - MessageSender.maxClockDrift;
				long date = container.getDate();
				if (date > now) {
					state = -3;
				} else {
					state = 2;
				}
			}
		}

		// Resets the right padding of the date text to 0 before the state branch, so only content
		// type 12 ends up with the 7 dp right padding that showNormal adds.
		if (container.getMessageType() == 0) {
			TextView textDate = bubbleHolder.getDate();
			if (textDate != null) {
				if (textDate.getPaddingRight() != 0)
					textDate.setPadding(textDate.getPaddingLeft(), textDate.getPaddingTop(), 0, textDate.getPaddingBottom());
			}
		}
		
		// States -2 and -3 show the error look, 2 and 3 the sent look, and every other state the
		// normal look.
		switch (state) {
			case -2:
			case -3: {
				showError(container, view);
			}
			break;
			default: {
				switch (state) {
					case 2:
					case 3: {
						showSent(container, view);
						break;
					}

					default: {
						showNormal(container, view);
					}
				}
			}
			break;
		}

	}

	@Override
	public void refresh() {
		if (contentHolder != null) {
			contentHolder.clear();
			contentHolder = null;
		}
		if (dateHolder != null) {
			dateHolder.release();
			dateHolder = null;
		}
		if (stateHolder != null) {
			stateHolder.release();
			stateHolder = null;
		}
		if (bubbleHolder != null) {
			bubbleHolder.release();
			bubbleHolder = null;
		}
	}

	/**
	 * Shows the date and sending indicator, hides the read status, read count and the
	 * ErrorHolder's button, and makes the passed content view visible.
	 */
	protected void showError(DataMessage container, View clickableContent) {
		bubbleHolder.getReadStatus().setVisibility(View.GONE);
		bubbleHolder.getDate().setVisibility(View.VISIBLE);
		bubbleHolder.getProgressSending().setVisibility(View.VISIBLE);
		bubbleHolder.getReadCount().setVisibility(View.GONE);

		if (dateHolder != null) {
			dateHolder.getErrorButton().setVisibility(View.GONE);
		}

		if (clickableContent != null) {
			clickableContent.setVisibility(View.VISIBLE);
		}

		// Content types 0, 5, 7, 9, 14, 15, 17 and 33 leave progress as it is. Types 1 and 4 hide
		// progress when the stored (not the adjusted) state is 2, 3 or -3 and show it otherwise,
		// and every other type shows it.
		switch(container.getContentType()) {
		case 0:
		case 5:
		case 7:
		case 9:
		case 14:
		case 15:
		case 17:
		case 33:
			break;
		case 1:
		case 4:
			if (container.getState() == 2 ||
				container.getState() == 3 ||
				container.getState() == -3)  {
				if (stateHolder != null) {
					stateHolder.setProgressVisibility(View.GONE);
				}
			} else {
				if (stateHolder != null) {
					stateHolder.setProgressVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			if (stateHolder != null) {
				stateHolder.setProgressVisibility(View.VISIBLE);
			}
			break;
		}
		// Message type 8192 hides the sending indicator even in this look.
		if (container.getMessageType() == 8192) {
			if (bubbleHolder != null) {
				bubbleHolder.getProgressSending().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the date, read status, sending indicator, progress and the passed content view, and
	 * leaves the ErrorHolder's part to its own showError.
	 */
	protected void showSent(DataMessage container, View clickableContent) {
		bubbleHolder.getReadStatus().setVisibility(View.GONE);
		bubbleHolder.getDate().setVisibility(View.GONE);
		bubbleHolder.getProgressSending().setVisibility(View.GONE);

		if (this.dateHolder != null) {
			dateHolder.showError();
		}
		if (clickableContent != null) {
			clickableContent.setVisibility(View.GONE);
		}
		if (this.stateHolder != null) {
			stateHolder.setProgressVisibility(View.GONE);
		}
	}

	/**
	 * Picks the read marker by message type, then shows the date and content, hides progress and
	 * the error button, and applies per-content-type tweaks.
	 */
	protected void showNormal(DataMessage container, View clickableContent) {
		bubbleHolder.getProgressSending().setVisibility(View.GONE);

		// Message type 0 shows a single read icon: the theme's read icon when the message is read,
		// a plain check otherwise.
		if (container.getMessageType() == 0) {
			bubbleHolder.getReadCount().setVisibility(View.GONE);
			bubbleHolder.getReadStatus().setVisibility(View.VISIBLE);
			if (container.isRead() == true) {
				bubbleHolder.getReadStatus().setImageResource(this.chatRoomControl.getThemeManager().getReadIconResource());
			} else {
				bubbleHolder.getReadStatus().setImageResource(R.drawable.icon_chat_state_check);
			}
		}
		else if (container.getMessageType() == 16 &&
				DataContainer.isGroupReadCountOn) {
			if (container.getGroupChatUnReadCount() > 0) {
				if (LastReadTracker.isReadBefore(container)) {
					showReadIcon(container);
				} else {
					updateUnreadCount(container);	
				}
			} else {
				// 확인 아이콘 표시됨
				showReadIcon(container);
				// 마지막 시간 기억 
				LastReadTracker.updateLastRead(container);
			}
		} else if (container.getMessageType() == 8192 ||
				container.getMessageType() == 65536 ||
				container.getMessageType() == 16384) {

			// Message types 8192, 65536 and 16384 always show the theme's read icon and no count.
			bubbleHolder.getReadCount().setVisibility(View.GONE);
			bubbleHolder.getReadStatus().setVisibility(View.VISIBLE);
			bubbleHolder.getReadStatus().setImageResource(this.chatRoomControl.getThemeManager().getReadIconResource());
		}

		bubbleHolder.getDate().setVisibility(View.VISIBLE);

		if (clickableContent != null) {
			clickableContent.setVisibility(View.VISIBLE);
		}
		if (this.stateHolder != null) {
			stateHolder.setProgressVisibility(View.GONE);
		}

		if (this.dateHolder != null) {
			dateHolder.getErrorButton().setVisibility(View.GONE);
		}

		// Content types 1, 3, 4, 6 and 25 show progress again only while their content state is 3.
		// Type 12 hides both read markers and, for message type 0, gives the date a 7 dp right
		// padding.
		switch(container.getContentType()) {
		case 0:
		case 5:
		case 7:
		case 9:
		case 14:
		case 15:
		case 17:
		case 33:
			bubbleHolder.getProgressSending().setVisibility(View.GONE);
			break;
		case 1:
		case 3:
		case 4:
		case 6:
		case 25: {
			int contentState = container.getContentState();
			switch (contentState) {
				case 3: {

					if (stateHolder != null) {
						stateHolder.setProgressVisibility(View.VISIBLE);
					}
					break;
				}
			}
			break;
		}
		case 12: {
			bubbleHolder.getReadStatus().setVisibility(View.GONE);
			if (bubbleHolder.getReadCount() != null) {
				bubbleHolder.getReadCount().setVisibility(View.GONE);
			}
 			if (container.getMessageType() == 0) {
 				TextView textDate = bubbleHolder.getDate();
 				if (textDate != null) {
 					textDate.setPadding(textDate.getPaddingLeft(), textDate.getPaddingTop(), ViewUtils.dpToPx(textDate.getContext(), 7), textDate.getPaddingBottom());
 				}
 			}
		}
		break;
		}
	}

	// 그룹톡에서 인원수 업데이트
	private void updateUnreadCount(DataMessage message) {
		// The shown count is capped at the room's member count; for example 7 unread in a 5-member
		// room shows 5. Locale.US keeps the digits ASCII.
		int min = Math.min(message.getGroupChatUnReadCount(), LastReadTracker.memberCount(message.getRoomId()));
		String format = String.format(Locale.US, "%d", min);
		if (bubbleHolder.getReadCount() != null) {
			bubbleHolder.getReadCount().setVisibility(View.VISIBLE);
			bubbleHolder.getReadCount().setText(format);
		}
		bubbleHolder.getReadStatus().setVisibility(View.GONE);
	}

	private void showReadIcon(DataMessage message) {
		// Only type 16 can have a visible read count from updateUnreadCount, so only that type
		// hides it here.
		if (message.getMessageType() == 16) {
			bubbleHolder.getReadCount().setVisibility(View.GONE);
		}
		bubbleHolder.getReadStatus().setVisibility(View.VISIBLE);
		bubbleHolder.getReadStatus().setImageResource(this.chatRoomControl.getThemeManager().getReadIconResource());
	}

	/**
	 * Reads the value as a count of 10 ms units, so 12345 becomes 123450 ms before it is set on
	 * the calendar.
	 */
	private Date toDate(long bijection) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(bijection*10);
		Date date = calendar.getTime();
		
		return date;
	}
	
	@Override
	public void bindText(TextView textView, DataMessage container, Context context, boolean showDate) {
		// With showDate the text gets AppClock's short date-time; otherwise formatTime shows the
		// time only. The theme text colour is then set on bubbleHolder's date view, which may be a
		// different view from textView.
		if (showDate) {
			textView.setText(AppClock.formatShortDateTime(container.getDate()));
			textView.setVisibility(View.VISIBLE);
		} else {
			formatTime(textView, container, context);
		}
		ChatRoomThemeManager themeManager = chatRoomControl.getThemeManager();
		bubbleHolder.getDate().setTextColor(themeManager.getTextColor());
	}
	
	public void formatTime(TextView textView, DataMessage container, Context context) {
		// A date of 0 shows a fixed error text. Any other date is scaled by toDate and formatted
		// with the locale time format.
		if(container.getDate() != 0) { 
			Date date = toDate(container.getDate());
			textView.setText(DateFormats.localeTimeFormat.format(date));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setText("Error Time NULL");
			textView.setVisibility(View.VISIBLE);
		}
	}
	
}
