/*
 * Holds the sender avatar, the sender name and a date area for another user's balloon. The date
 * area is a LinearLayout wrapped in a DateHolder of type 3, which takes that holder's default
 * branch. showDateBelow swaps in a second date area under the balloon. release clears the avatar
 * and name, then releases whichever DateHolder is current.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class UserHolder extends BaseHolder{
	
	private TextView name = null;
	private ImageView image = null;	
	LinearLayout dateLayout;
	private DateHolder dateHolder = null;
	
	public UserHolder( View root )
	{
		super( root );
		initViews();
	}
	
	public TextView getName() {
		return name;
	}
	
	public ImageView getImage() {
		return image;
	}
	
	public DateHolder getDateHolder() {
		return dateHolder;
	}
	
	/**
	 * Hides the normal date area and builds a new type-3 DateHolder in the lower area;
	 * getDateHolder and release use the new one from then on. The lower stub is inflated here, so
	 * only the first call on a holder finds it.
	 */
	public DateHolder showDateBelow() {
		dateLayout.setVisibility(View.GONE);
		LinearLayout dateBelow = (LinearLayout)itemView.findViewById(R.id.chat_msg_layout_user_generic_others_date_below);
		dateHolder = new DateHolder(dateBelow, 3 );
		dateBelow.setVisibility(View.VISIBLE);
		return dateHolder;
	}
	
	private void initViews()
	{	
		image = (ImageView) itemView.findViewById( R.id.chat_msg_part_user_others_image );
		name = (TextView) itemView.findViewById( R.id.chat_msg_part_user_others_name );
		dateLayout = (LinearLayout)itemView.findViewById( R.id.chat_msg_layout_user_generic_others_date );
		dateHolder = new DateHolder(dateLayout, 3);
		
	}
	

	public void release() {
		
		if( image != null ) {
			try {
				if( image.getDrawable() != null ) {
					image.getDrawable().setCallback(null);
				}
			} catch( Exception e ) {
				e.printStackTrace();
			} finally {
				ViewUtils.releaseView(image);
				image.setTag(null);
				image.setTag( image.getId(), null );
				image.setOnClickListener(null);
				image = null;
			}
		}
		
		if( name != null ) {
			ViewUtils.releaseView(name);
			name.setTag(null);
			name.setTag( name.getId(), null );
			name.setOnClickListener(null);
			name = null;
		}
		dateHolder.release();		
		
		dateLayout = null;
	}

}
