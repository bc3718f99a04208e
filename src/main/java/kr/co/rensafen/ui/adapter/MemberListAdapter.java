/*
 * Lists chat room members from DataContainer's member list, showing each one's name, profile
 * image, online badge and typing animation. A row's contact comes from the session connection by
 * usn when the connection knows it, so live online and typing state is used; otherwise it comes
 * from the member list. Profile images come from the bitmap cache, or are loaded by
 * ImageLoaderThread with the result returned through ProfileImageCallback and ImageUpdateTask.
 * Every holder created is tracked so that release can recycle its views.
 */
package kr.co.rensafen.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class MemberListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Animation animation;
	/**
	 * Every holder ever created, kept for release, which sets this to null.
	 */
	private List<ViewHolder> holders = new LinkedList<ViewHolder>();
	private boolean animate = true;
	
	public MemberListAdapter(LayoutInflater inflater, Animation animation, boolean animate) {
		this.inflater = inflater;
		this.animation = animation;
		this.animate = animate; 
	}

	/**
	 * Meant to be the last call on the adapter, since afterwards holders, inflater and animation
	 * are null.
	 */
	public void release() {
		if (holders != null) {
			for (ViewHolder holder: holders) {
				holder.recycle();
			}
			holders.clear();
			holders = null;
		}
		
		animation = null;
		inflater = null;
	}
	
	/**
	 * 참여자 리스트 개수
	 */
	@Override
	public int getCount() {
		// Count and rows both come from DataContainer, so the list must be notified whenever that
		// member list changes.
		return DataContainer.getSizeMemberList();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position); 
	}

	public DataContact getContact(int position) {
		// The member list entry supplies the usn, and its own data is used only when the
		// connection has no contact for it.
		DataContact c = SessionManager.getConnection().getContactByUsn(DataContainer.getItemMemberList(position).getUsn());
		
		if (c == null) {
			c = DataContainer.getItemMemberList(position);
		}
		return c; 
	}
		
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chatroom_member_group, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			holders.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		bindHolder(holder, position);
		return convertView;	
	}
	
	private void bindHolder(ViewHolder holder, int position) {
		DataContact c = getContact(position);
		
		if (c != null) {
			boolean isTyping = c.isTyping();
			boolean isOnline = c.isOnline();
			
			bindContact(holder, c, position);
			updateTypingAnimation(holder, isTyping);
			updateOnlineStatus(holder, isOnline);
		}
	}
	
	private void bindContact(ViewHolder holder, DataContact c, int position) {
        holder.nameView.setText(c.getName());
        // The position stored on the image view lets ImageUpdateTask discard a late image for a
        // row that has since been reused.
        holder.image.setPosition(position);
        if (FileManager.getBitmapCache().isLoaded(c.getProfileImageName())) {
        	holder.image.setImageBitmap(FileManager.getBitmapCache().get(c.getProfileImageName()));
        } else {
        	holder.image.setImageResource(R.drawable.thumbnail_default_50);
        	// The placeholder shows while loading. On completion, the callback posts the bitmap to
        	// the main thread for this holder and position.
        	ImageLoaderThread.loadPositionedImage(c.getProfileImageName(), holder.image, position, new ProfileImageCallback(this, holder, position, c));
        }
	}
	
	void updateOnlineStatus(ViewHolder holder, boolean isOnline) {
		if (isOnline) {
			holder.onlineStatus.setImageResource(R.drawable.icon_groupchat_on);
			// Alpha 255 shows the picture fully, while offline uses 100, about 39 percent opacity.
			// This acts on the current drawable only, so a later image swap must reapply it.
			holder.image.getDrawable().setAlpha(255);
		} else {
			holder.onlineStatus.setImageResource(R.drawable.icon_groupchat_off);
			holder.image.getDrawable().setAlpha(100);
		}
	}
	
	/**
	 * 타이핑 상태 애니메이션 처리
	 */
	private void updateTypingAnimation(ViewHolder holder, boolean isTyping) {
		// Typing members animate when animate is on. Otherwise any running animation is
		// cleared.
		if (isTyping) {
			if (animate) {
				holder.imageLayout.startAnimation(animation);
			} else {
				holder.imageLayout.clearAnimation();
			}
		} else {
			holder.imageLayout.clearAnimation();
		}
	}
	
	static class ViewHolder {
		private ViewGroup imageLayout;
		private TextView nameView;
		RoundedImageView image;
		private ImageView onlineStatus;
		
		public ViewHolder(View v) {
			imageLayout = (ViewGroup) v.findViewById(R.id.chatroom_member_image_layout);
			image = (RoundedImageView) v.findViewById(R.id.chatroom_member_image_group);
			nameView = (TextView) v.findViewById(R.id.chatroom_member_name_group);
			onlineStatus = (ImageView)v.findViewById(R.id.img_online_status);
		}
		
		/**
		 * Each view is passed to ViewUtils.recycleView and its field is set to null. Because
		 * ImageUpdateTask checks image for null, a load finishing after this does nothing.
		 */
		public void recycle() {
			if (nameView != null) {
				ViewUtils.recycleView(nameView);
				nameView = null;
			}
			if (image != null) {
				ViewUtils.recycleView(image);
				image = null;
			}
			if (onlineStatus != null) {
				ViewUtils.recycleView(onlineStatus);
				onlineStatus = null;
			}
		}
	}
}
