/*
 * Shows a fixed six-message sample conversation in the chat balloon style. Callers can switch the
 * theme's color pattern, font and balloon, and the list is redrawn after each change. Messages
 * from the current user's usn render as view type 1 and the others as type 2, which also get a
 * default name and icon. Rows are built by ViewHolderFactory holders and styled by the inherited
 * bindBubble, so the sample always follows what the presenter's theme manager currently holds.
 */
package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.MessageAdapter;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.ViewHolderFactory;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.view.BaseMessageBalloon;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

public class ChatMessageAdapter extends MessageAdapter {
	/**
	 * Built once in the constructor and never changed afterwards, so getCount returns 6.
	 */
	private LinkedList<DataMessage> messages;
	private String defaultName;
	private Context context2;
	private Drawable defaultIcon;
	
	public ChatMessageAdapter(Context context, LayoutInflater inflater, ChatRoomController presenter) {
		super(context, inflater, presenter);
		context2 = context;
		// Messages are built first, so DataContainer.getMyInfo() must already return the current
		// user here: the second and fourth entries take its usn and name.
		loadThemeMessages();
		loadDefaults();
	}
	
	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}
	
	private void loadThemeMessages() {
		// Entries sent as "set" render as the other side (type 2), and those with the user's own
		// usn render as type 1. This gives the order other, me, other, me, other, other.
		DataMessage msg1 = new DataMessage(0, "set", "set", "Rachael", 0, 0, context2.getString(R.string.chatroom_setting_theme_message_01), 1, AppClock.getServerTime(), "set");
		DataMessage msg2 = new DataMessage(0, "set", DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo().getName(), 0, 0, context2.getString(R.string.chatroom_setting_theme_message_02), 1, AppClock.getServerTime(), "set");
		DataMessage msg3 = new DataMessage(0, "set", "set", "Rachael", 0, 0, context2.getString(R.string.chatroom_setting_theme_message_03), 1, AppClock.getServerTime(), "set");
		DataMessage msg4 = new DataMessage(0, "set", DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo().getName(), 0, 0, context2.getString(R.string.chatroom_setting_theme_message_04), 1, AppClock.getServerTime(), "set");
		DataMessage msg5 = new DataMessage(0, "set", "set", "Rachael", 0, 0, context2.getString(R.string.chatroom_setting_theme_message_05), 1, AppClock.getServerTime(), "set");
		DataMessage msg6 = new DataMessage(0, "set", "set", "Rachael", 0, 0, context2.getString(R.string.chatroom_setting_theme_message_06), 1, AppClock.getServerTime(), "set");
		
		messages = new LinkedList<DataMessage>();
		messages.add(msg1);
		messages.add(msg2);
		messages.add(msg3);
		messages.add(msg4);
		messages.add(msg5);
		messages.add(msg6);
		
		notifyDataSetChanged();
	}

	private void loadDefaults() {
		defaultName = context2.getString(R.string.chatroom_setting_default_name);
		defaultIcon = context2.getResources().getDrawable(R.drawable.icon);
	}

	/**
	 * Each apply method stores the choice in the presenter's theme manager and then calls
	 * notifyDataSetChanged. Visible rows are then rebound through getView and bindBubble with the
	 * new setting.
	 */
	public void applyThemeColor(int index) {
		presenter.getThemeManager().setPattern(index);
		notifyDataSetChanged();
	}

	public void applyThemeFont(int index) {
		presenter.getThemeManager().setFont(index);
		notifyDataSetChanged();
	}
	
	public void applyThemeBubble(int index) {
		presenter.getThemeManager().setBalloon(index);
		notifyDataSetChanged();
	}	

	@Override
	public int getItemViewType(int position) {
		// Compares the sender usn with the current user's on every call. For example, msg2 matches
		// and yields 1, while msg1 with sender "set" yields 2.
		return messages.get(position).getSenderUsn().equals(DataContainer.getMyInfo().getUsn()) ? 1 : 2;
	}
	
	@Override
	public int getViewTypeCount() {
		return 32;
	}
	
	@Override
	public int getCount() {
		return messages.size();
		
	}
	
	@Override
	public DataMessage getMessage(int position) {
		return messages.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataMessage message = getMessage(position);
		if (message != null) {
			int type = getItemViewType(position);
			if (convertView == null) {
				// A new view gets its holder from the factory for this view type. The holder is
				// kept as the view's tag for reuse and also appended to the inherited
				// bubbleHolders list.
				MessageHolderFactory factory = ViewHolderFactory.getInstance().createViewHolder(type, presenter, false);
				convertView = factory.createView(parent, inflater);
				convertView.setTag(factory);
				
				bubbleHolders.add(factory);
			}
			
			// Every sample message is marked read before it is bound.
			message.setIsRead(true);
			MessageHolderFactory holder = (MessageHolderFactory) convertView.getTag();
			holder.bind(message);
			holder.getActivity();
			
			bindBubble(message, holder);
			// Only type 2 rows are cast to BaseMessageBalloon and given the default name and icon
			// set by loadDefaults.
			if (getItemViewType(position) == 2) {
				((BaseMessageBalloon) holder).setThumbnail(defaultName, defaultIcon);
			}
		}
		
		return convertView;
	}			
}
