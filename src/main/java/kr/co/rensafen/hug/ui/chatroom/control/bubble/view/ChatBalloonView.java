/*
 * Concrete balloon that connects ChatBalloon's holders to the ChatItemView interface. createView
 * inflates the layout chosen by balloonType, builds the holders through handleClick and keeps the
 * date root and the content container. The constructor fetches a per-type VideoBinder from
 * HolderFactory, which subclasses call after the base bind. bind corrects the message's read flag
 * against the current room. refresh tears down the views and drops the delegate, so release after
 * refresh has nothing to release.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.ProgressHolderManager;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.holder.HolderFactory;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.holder.VideoBinder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.DateHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.ErrorHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.ProgressHolder;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

public class ChatBalloonView extends ChatBalloon implements ChatItemView {

	protected View frameView = null;
	protected View contentLayout = null;
	protected ProgressHolderManager.KeyedProgressBar clickHandler = null;
	/**
	 * Set by createDialog and returned by getType; -1 until createDialog runs.
	 */
	protected int readState = -1;
	protected VideoBinder delegate = null;

	public ChatBalloonView(ChatRoomController control, int balloonType, boolean isRight) {
		super(control, balloonType, isRight);
		delegate = HolderFactory.getInstance().createHolder(balloonType);
	}

	@Override
	public MessageHolder getHubListener() {
		return contentHolder;
	}

	@Override
	public ErrorHolder getSession() {
		return this.dateHolder;
	}
	@Override
	public ProgressHolder getMessageStore() {
		return this.stateHolder;
	}
	@Override
	public DateHolder getDateHolder() {
		return this.bubbleHolder;
	}

	@Override
	public View getView() {
		// Returns the content container found by getContentResId, while getContentView returns the
		// DateHolder root.
		return contentLayout;
	}
	@Override
	public View getContentView() {
		return frameView;
	}
	@Override
	public ChatRoomController getController() {
		return chatRoomControl;
	}
	@Override
	public boolean isSelf() { return false; }
	@Override
	public int getType() {
		return readState;
	}

	@Override
	public void createDialog(int state) {
		this.readState = state;
	}

	@Override
	public View createView(ViewGroup parent, LayoutInflater inflator) {
		// handleClick must build bubbleHolder before its root is read, and the content container
		// is looked up in the same inflated layout.
		View layout = inflator.inflate(getLayoutResId(), parent, false);
		handleClick(layout);
		frameView = bubbleHolder.getRoot();
		contentLayout = layout.findViewById(getContentResId());
		return layout;
	}

	@Override
	public void getActivity() {
		super.getActivity();
		if (this.stateHolder != null) {
			stateHolder.setProgressVisibility(View.GONE);
		}
		if (dateHolder != null) {
			dateHolder.getErrorButton().setVisibility(View.GONE);
		}

		// 5dp bottom padding under the date row
		bubbleHolder.getRoot().setPadding(
				bubbleHolder.getRoot().getPaddingLeft(),
				bubbleHolder.getRoot().getPaddingTop(),
				bubbleHolder.getRoot().getPaddingRight(),
				ViewUtils.dpToPx(SessionManager.getContext(),5));
	}

	@Override
	public void setup(Context context, View layout,  int contentType) {
		super.setup(context, layout, contentType);
	}

	@Override
	public void bind(DataMessage container) {
		// A state-1 message in the user's own room is marked read and skipped. Otherwise an unread
		// message becomes read when its date is at or before the current room's read time (0 when
		// the room is missing); for read time 500, date 480 becomes read and 520 stays unread.
		// isUnread of 9011 forces unread in both branches.
		if (!isMyRoomMessage(container)) {
			if (!container.isRead()) {
				DataRoom currentRoom = DataContainer.findRoom(DataContainer.currentRoomID);
				long lastReadTime = currentRoom != null ? currentRoom.getReadTime() : 0;// 읽음 정보
				if (container.isUnread() == 9011) {
					container.setIsRead(false);
				} else if (container.getDate() <= lastReadTime) {
					container.setIsRead(true);
				}
			} else {
				if (container.isUnread() == 9011) {
					container.setIsRead(false);
				}
			}
		}
	}

	private boolean isMyRoomMessage(DataMessage container) {
		boolean isMyRoomMessage = false;
		// Compares the user's own usn with the current room id, and marks the message read as a
		// side effect when both match and the state is 1.
		String myRoomUsn = DataContainer.getMyInfo().getUsn();
		if (myRoomUsn.equals(DataContainer.currentRoomID) && container.getState() == 1) {
			container.setIsRead(true);
			isMyRoomMessage = true;
		}

		return isMyRoomMessage;
	}

	@Override
	public void refresh() {
		// After the holders are released, both kept views lose their bound contents, tags and
		// click listener, and the delegate is dropped.
		super.refresh();
		if (frameView != null) {
			ViewUtils.unbindView(this.frameView);
			frameView.setTag(null);
			frameView.setTag(frameView.getId(), null);
			frameView.setOnClickListener(null);
			frameView = null;
		}
		if (contentLayout != null) {
			ViewUtils.unbindView(this.contentLayout);
			contentLayout.setTag(null);
			contentLayout.setTag(contentLayout.getId(), null);
			contentLayout.setOnClickListener(null);
			contentLayout = null;
		}

		this.delegate = null;
	}

	@Override
	public void release() {
		// Only a delegate that also implements ChatItemView is released; a null delegate, as after
		// refresh, is skipped.
		if (this.delegate != null && this.delegate instanceof ChatItemView) {
			((ChatItemView)delegate).release();
		}
	}
}
