/*
 * Lists invitation links with one row per InvitationItem, showing who created each link and when
 * it expires, plus a delete button. Each row keeps its child views in a ViewHolder stored as the
 * view tag. Delete clicks go through a DeleteClickListener, which calls the listener given to
 * setDeleteListener with the row's position. setInvitations swaps the list but notifies no one, so
 * the caller must refresh the view itself.
 */
package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.social.ui.data.InvitationItem;
import kr.co.rensafen.ui.data.DataContact;

public class InvitationUrlAdapter extends BaseAdapter{
	
	public interface OnDeleteClickListener{
		public void onDelete(int position);
	}
	
	/**
	 * It starts empty, so getCount is zero until setInvitations is called.
	 */
	private ArrayList<InvitationItem> invitations= new ArrayList<InvitationItem>(); 
	private Context context;
	private LayoutInflater inflater;
	
	OnDeleteClickListener deleteListener;
	
	public InvitationUrlAdapter(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * The adapter keeps the given list itself; a null list makes getCount throw.
	 */
	public void setInvitations(ArrayList<InvitationItem> invitations){
		this.invitations = invitations;
	}
	public void setDeleteListener(OnDeleteClickListener listener){
		this.deleteListener = listener;
	}
	@Override
	public int getCount() {
		return invitations.size();
	}

	public InvitationItem getInvitation(int position){
		return invitations.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getInvitation(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.item_social_invitation_url_manager, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.txt1);
			holder.expireView = (TextView) convertView.findViewById(R.id.txt2);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_del);
			convertView.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		InvitationItem invitation = getInvitation(position);
		String creatorName;
		// The creator's name comes from the session's contacts, looked up by getCreatorUsn. If no
		// contact is found, the unknown-user string fills the same creator template.
		DataContact contact = SessionManager.getConnection().getContact(invitation.getCreatorUsn());
		if(contact==null)
		{
			String unknown =context.getString(R.string.unknown_user);
			creatorName = context.getString(R.string.club_str_invitation_url_creator, unknown);
		}
		else
		{
			creatorName = context.getString(R.string.club_str_invitation_url_creator, contact.getName());
		}
		holder.titleView.setText(creatorName);
		long expire = invitation.getExpireTime();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(expire);
		// The expiry time in milliseconds is formatted by AppClock and placed into the expiry
		// string.
		holder.expireView.setText(context.getString(R.string.club_str_invitation_url_expire, AppClock.formatDateTime(expire)));
		// A new listener is made on each bind with the current position, so a recycled row deletes
		// the item it now shows.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this,position));
		return convertView;
	}

	/**
	 * Holds the three child views, which are found only once when a row is inflated.
	 */
	class ViewHolder{
		TextView titleView;
		TextView expireView;
		ImageView deleteButton;
	}
}
