/*
 * Turns the chat session's message store into list rows. A row's view type comes from the
 * message's content type, which getBaseViewType maps to a base value. getDirectionalViewType then
 * adds 1 for the local user's messages and 2 for everyone else's, except base types 15 and 16,
 * which stay as they are. buildView creates a holder through ViewHolderFactory when a row is first
 * inflated, stores it in the row's tag and binds the message again on every call. Created holders
 * are collected so release() can tear them down. Clicks on rows and bound parts go to an optional
 * ItemClickListener.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.PerformanceTimer;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.SystemHolder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.ViewHolderFactory;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatRoomSession;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.adapter.ContactAdapterBase;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaVas;

public class MessageAdapter extends ContactAdapterBase implements View.OnClickListener, View.OnLongClickListener {
	protected Context context;
	protected LayoutInflater inflater;

	/**
	 * Every holder this adapter creates is added to one of these two lists, and release() walks
	 * them. After release() both lists are null, so release() must be the last call on the
	 * adapter.
	 */
	protected List<SystemHolder> plainHolders;
	protected List<MessageHolderFactory> bubbleHolders;

	protected ChatRoomController presenter;
	/**
	 * This is null when no presenter is given. getCount and getMessage then return 0 and null
	 * through their catch blocks.
	 */
	protected ChatRoomSession chatData;


	public MessageAdapter(Context context, LayoutInflater inflater, ChatRoomController presenter) {
		this.context = context;
		this.inflater = inflater;
		this.presenter = presenter;
		if (presenter != null) {
			this.chatData = presenter.getSession();
		} else {
			this.chatData = null;
		}
		plainHolders = new LinkedList<SystemHolder>();
		bubbleHolders = new LinkedList<MessageHolderFactory>();
	}

	/**
	 * Calls refresh() on each bubble holder and release() on each plain holder before dropping the
	 * lists and the inflater.
	 */
	public void release() {
		if (bubbleHolders != null) {
			for (MessageHolderFactory holder : bubbleHolders) {
				holder.refresh();
			}
			bubbleHolders.clear();
			bubbleHolders = null;
		}
		if (plainHolders != null) {
			for (SystemHolder holder : plainHolders) {
				holder.release();
			}
			plainHolders.clear();
			plainHolders = null;
		}
		inflater = null;
	}

	/**
	 * The largest base type is 29, and adding 2 gives 31, so every returned type falls in 0..31.
	 * Android requires this range for a count of 32.
	 */
	@Override
	public int getViewTypeCount() {
		return 32;
	}

	/**
	 * Content types 0 and 5 keep base 0, and so do unknown stickers. Any unlisted content type
	 * gets base 17. For example, content type 1 gives base 19, which becomes 20 or 21 after the
	 * direction shift.
	 */
	protected int getBaseViewType(DataMessage message) {
		int type = 0;
		StickerManager stickerManager = StickerManager.getInstance();
		switch (message.getContentType()) {
		case 0:
		case 5:
			break;
		case 1:
			type = 19;
			break;
		case 2:
		case 11:
		case 16:
		case 36:
			type = 15;
			break;
		case 3:
			type = 27;
			break;
		case 4:
			type = 25;
			break;
		case 6:
			type = 21;
			break;
		case 7:
			// If the sticker is not known to StickerManager, the base stays 0 and the message is
			// drawn like content type 0.
			if (stickerManager.hasSticker(message.getContent())) {
				type = 6;
			}
			break;
		case 9:
			type = 6;
			break;
		case 12:
			type = 23;
			break;
		case 14:
		case 17:
			// For content types 14 and 17, a DataMessageMediaVas with action type 5 gets base 29.
			// Anything else, including no media, gets base 4.
			if (message.getMedia() != null && message.getMedia() instanceof DataMessageMediaVas) {

				DataMessageMediaVas media = (DataMessageMediaVas) message.getMedia();
				if (media.getActionType() == 5) {
					type = 29;
				} else {
					type = 4;
				}
			} else {
				type = 4;
			}
			break;
		case 15:
			type = 8;
			break;
		case 20:
			type = 12;
			break;
		case 25:
			type = 29;
			break;
		case 33:
			type = 10;
			break;
		case 35:
			type = 16;
			break;
		case 40:
			type = 4;
			break;
		default:
			type = 17;
			break;
		}
		return type;
	}

	/**
	 * Reads the store directly rather than through getMessage, so nothing is caught here.
	 */
	@Override
	public int getItemViewType(int position) {
		return getDirectionalViewType(chatData.getStore().getMessage(position));
	}

	public int getDirectionalViewType(DataMessage message) {

		// The shifted values are 1–14 and 18–31, plus 15 and 16 left unchanged. These are exactly
		// the cases buildView handles, so it never receives 0 or 17 from this method.
		int viewType = getBaseViewType(message);
		// types 15 and 16 are used for both senders
		if (viewType != 15 && viewType != 16) {
			// For example, base 4 becomes 5 when the sender's usn equals the local user's usn, and
			// 6 otherwise.
			if (message.getSenderUsn().equals(DataContainer.getMyInfo().getUsn())) {
				//right type
				viewType += 1;
			} else {
				//left type
				viewType += 2;
			}
		}
		return viewType;
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	/**
	 * Any failure while reading the store, such as a null session, yields an empty list rather
	 * than an exception.
	 */
	@Override
	public int getCount() {
		int result = 0;
		try {
			result = chatData.getStore().size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public DataMessage getMessage(int position) {
		DataMessage message = null;
		try {
			message = chatData.getStore().getMessage(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * The id is the position itself, so a message's id changes when rows are inserted before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A missing message returns the given view untouched. That view may be null.
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		DataMessage message = getMessage(position);
		if (message != null) {
			int type = getItemViewType(position);
			contentView = buildView(position, message, type, contentView, parent);
		}
		return contentView;
	}

	/**
	 * Works in two stages: it creates a holder only when no view is given, then binds the message
	 * by type. A recycled view is assumed to carry a holder matching the type, which holds because
	 * the list recycles views per getItemViewType value.
	 */
	public View buildView(int position, DataMessage msg, int type, View contentView, ViewGroup parent) {
		PerformanceTimer.logTiming(PERF_LEVEL, "<< getView pos="+position);
		// Any message type other than 0 is passed to the factory as a long system message. It is
		// only used when a new holder is created.
		boolean longSystem = msg.getMessageType() != 0;
		if (contentView == null) {
			switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
				MessageHolderFactory bubbleHolder = ViewHolderFactory.getInstance().createViewHolder(type, presenter, longSystem);
				contentView = bubbleHolder.createView(parent, inflater);
				contentView.setTag(bubbleHolder);
				// Recorded here so release() can refresh the holder later.
				bubbleHolders.add(bubbleHolder);
				break;
				// plain holder
			case 15:
			case 16:
				SystemHolder plainHolder = ViewHolderFactory.getInstance().createListHolder(type, presenter);
				contentView = plainHolder.createView(parent, inflater);
				contentView.setTag(plainHolder);
				plainHolders.add(plainHolder);
				break;
			default:
				break;
			}
		}
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
			MessageHolderFactory bubbleHolder = (MessageHolderFactory) contentView.getTag();
			// The row keeps its message id, by which the room finds it again to redraw it.
			bubbleHolder.createDialog(msg.getId());
			bubbleHolder.bind(msg);
			bubbleHolder.getActivity();
			// Called after bind, and attaches this adapter as both the click and the long-click
			// listener of the bubble's parts.
			bindBubble(msg, bubbleHolder);
			break;

		case 15:
		case 16:
			SystemHolder holder = (SystemHolder) contentView.getTag();
			// The recycled row is hidden first, then bound with this adapter as both listeners.
			holder.hide();
			holder.bind(msg, context, this, this);
			break;
		default:
			break;
		}
		// Whatever the type, a click on the whole row also reaches onClick.
		contentView.setOnClickListener(this);
		PerformanceTimer.logTiming(PERF_LEVEL, ">> getView");
		return contentView;
	}

	protected static final int PERF_LEVEL = 2;

	public void bindBubble(DataMessage message, MessageHolderFactory holder) {
		holder.bindWithListeners(message, context, this, this, false);
	}

	protected ItemClickListener listener;

	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onItemClick(view);
		}
	}

	/**
	 * Forwards the long click, then returns false, which reports it to the framework as not
	 * consumed.
	 */
	@Override
	public boolean onLongClick(View view) {
		if (listener != null) {
			listener.onItemLongClick(view);
		}
		return false;
	}

	public interface ItemClickListener {
		void onItemClick(View view);

		void onItemLongClick(View view);
	}
}
