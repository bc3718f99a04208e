/*
 * Balloon that adds a sender avatar and name to BaseMessageBalloon and acts as the ChatItemView
 * passed to type-specific binders. The constructor asks HolderFactory for a VideoBinder matching
 * the type code, and subclasses call it after the profile binding. createView inflates the layout,
 * builds the holders and records the footer root and the content layout, which the accessors then
 * expose. refresh clears view tags and listeners and nulls balloonSpec, so a refreshed balloon is
 * not bound again.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.chat.ChatItemView;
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
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class ProfileBalloon extends BaseMessageBalloon implements ChatItemView{

	/**
	 * Root view of the footer date holder, set in createView and passed by subclasses as the
	 * dialog view.
	 */
	protected View contentView = null; 
	/**
	 * Content container found by getContentResId in the inflated row; getView returns it and setup
	 * styles it.
	 */
	protected View contentLayout = null; 
	protected ProgressHolderManager.KeyedProgressBar profileListener = null;
	/**
	 * Value stored by createDialog and returned by getType; it is -1 until createDialog is called.
	 */
	protected int viewMode = -1;

	protected VideoBinder balloonSpec = null;
	
	public ProfileBalloon(ChatRoomController logics, int type, boolean outgoing) {
		super(logics, type, outgoing);
		
		// One binder per balloon, chosen by the same type code as the layout.
		balloonSpec = HolderFactory.getInstance().createHolder(type);

	}
	
	@Override
	public MessageHolder getHubListener() {
		return this.contentHolder;
	}

	@Override
	public ErrorHolder getSession() {
		return this.readCountHolder;
	}

	@Override
	public ProgressHolder getMessageStore() {
		return this.statusHolder;
	}

	@Override
	public DateHolder getDateHolder() {
		return this.footerHolder;
	}
	
	
	@Override
	public View getView() {
		return contentLayout;
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public ChatRoomController getController() {
		return chatRoomControl;
	}



	@Override
	public boolean isSelf() {
		return true;
	}

	@Override
	public int getType() {
		return viewMode;
	}	
	
	@Override
	public void createDialog(int type) {
		this.viewMode = type;
	}	
	
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener, OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);

		// The profile step runs after the base binding, and the avatar and name are then made
		// non-focusable.
		bindSenderProfile(data, viewHolder.getImage(), viewHolder.getName(), listener);
		
		viewHolder.getImage().setFocusable(false);
		viewHolder.getName().setFocusable(false);
	}

	@Override
	public void bind(DataMessage data) {

	}
	
	@Override
	public View createView(ViewGroup parent, LayoutInflater inflater) {
		// Order matters: initViews must build footerHolder before its root is read, and the
		// content id follows balloonType just like the layout id.
		final View v = inflater.inflate(
					getLayoutResId(), parent, false);

		this.initViews(v);
		
		this.contentView = this.footerHolder.getRoot();
	    this.contentLayout = v.findViewById(getContentResId());
		
		return v;
	}	
	
	@Override
	public void getActivity() {
		super.getActivity();
		
		// Resets avatar and name to visible and hides the date holder's status layout; subclasses
		// call this first and then adjust their own content views.
		viewHolder.getImage().setVisibility(View.VISIBLE);
		viewHolder.getName().setVisibility(View.VISIBLE);
		
		viewHolder.getDateHolder().getStatusLayout().setVisibility(View.GONE);
	}	
	

	@Override
	public void setup(Context context, View contentLayout, int type) {

		super.setup(context, contentLayout, type);
	}
	
	protected void bindSenderProfile(DataMessage data, ImageView imageView,	TextView nameView, OnClickListener onClickListener){

		// Looks up the sender in DataContainer first and falls back to the session connection;
		// either may yield null.
		DataContact dataContact = DataContainer.getContact(data.getSenderUsn());		
		if (null == dataContact) {
			dataContact = SessionManager.getConnection().getContactByUsn(data.getSenderUsn());
		}
		
		imageView.setVisibility(View.VISIBLE);
		// The avatar carries the sender usn as its tag for the click listener.
		imageView.setTag(data.getSenderUsn());
		imageView.setOnClickListener(onClickListener);
		
		String profileURI = null;
		if (dataContact != null) {
			profileURI = dataContact.getProfileImageName();
		}
		
		// Click-to-chat rooms always use "CLICK_TO_CHAT" as the image name, whatever the contact
		// has.
		if(this.chatRoomControl.getActivity() != null && this.chatRoomControl.getActivity().isClickToChat())
		{
			profileURI = "CLICK_TO_CHAT";
		}
		// The default thumbnail is set first. A non-empty name other than "thumbnail_default_80"
		// is then replaced from the bitmap cache, or handed to ImageLoaderThread when it is not
		// cached. With no name, group rooms show the temp thumbnail instead.
		imageView.setImageBitmap(FileManager.getDefaultThumbnail());
		if (false == org.apache.commons.lang3.StringUtils.isEmpty(profileURI)) {
			
			if (false != profileURI.equals("thumbnail_default_80")) {
				;
			} else if (FileManager.getBitmapCache().isLoaded(profileURI) ) {
				imageView.setImageBitmap(FileManager.getBitmapCache().get(profileURI));
			} else {
				ImageLoaderThread.loadImage(profileURI, imageView);
			}
			
			if(imageView.getScaleType() != ScaleType.FIT_XY)
				imageView.setScaleType(ScaleType.FIT_XY);
		} else if(this.chatRoomControl.getActivity() != null && this.chatRoomControl.getActivity().isGroupRoom()) {
			imageView.setImageBitmap(FileManager.getTempThumbnail());
		}
		
		// userName
		if (dataContact != null && dataContact.hasState(1)) {
			nameView.setText(dataContact.getName());
		} else if(chatRoomControl == null ||
				chatRoomControl.getActivity() == null ||
				chatRoomControl.getActivity().isGroupRoom() || chatRoomControl.getActivity().isClickToChat()) {
			nameView.setText(data.getName());
		} else {
			nameView.setText(SessionManager.getContext().getString(R.string.unknown_user));
		}
		
		nameView.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void refresh() {
		super.refresh();
		
		// Clears both the plain tag and the tag keyed by the view's own id, and removes the click
		// listener, before dropping the reference.
		if (contentView != null) {
			ViewUtils.releaseView(contentView);
			contentView.setTag(null);
			contentView.setTag(contentView.getId(), null);	
			contentView.setOnClickListener(null);
			contentView = null;
		}
		if (contentLayout != null) {
			ViewUtils.releaseView(contentLayout);
			contentLayout.setTag(null);
			contentLayout.setTag(contentLayout.getId(), null);
			contentLayout.setOnClickListener(null);
			contentLayout = null;
		}	
		
		balloonSpec = null;
	}
	
	@Override
	public void release() {
		// Forwards release only when the binder also implements ChatItemView; after refresh
		// balloonSpec is null and nothing happens.
		if (balloonSpec != null && balloonSpec instanceof ChatItemView) {
			((ChatItemView)balloonSpec).release();
		}
		
	}	
}
