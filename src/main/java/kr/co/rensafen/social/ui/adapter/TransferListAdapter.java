/*
 * Lists the friends in SocialDataStore for picking one, skipping the store's first entry: list
 * position p shows friend p+1, and the count is the friend count minus one. The row at
 * selectedPosition has its check view selected, and -1 means no row is selected. Each row shows a
 * profile image and a name. The name comes from the session contact, else from the user's own info
 * when the usn matches, else from an unknown-user string. Holders are kept so recycle() can unbind
 * their views.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.adapter.BaseListAdapter;
import kr.co.rensafen.ui.data.DataContact;

public class TransferListAdapter extends BaseListAdapter {

	int rowLayout = R.layout.social_transfer_row;
	
	List<TransferHolder> holders = new ArrayList<TransferHolder>();
	
	LayoutInflater inflater;
	private int selectedPosition = -1;
	
	public TransferListAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	
	public void recycle() {
		for(TransferHolder holder : holders) {
			holder.recycle();
		}
	}
	
    @Override
    public int getCount() {
    	// For example, 5 stored friends give 4 rows. If reading the count throws, the exception is
    	// printed and 0 is returned, so the list shows empty.
    	int cnt = 0;
        try {
			cnt = SocialDataStore.getFriendCount() - 1; // the first entry is skipped
        	} catch (Exception e) {
    			e.printStackTrace();
        }
        
        return cnt;
    }
    
    public DataSocialUser getUser(int pos) {
    	int location = pos + 1; // the first entry is skipped
        // Any exception from the store is printed and null is returned.
        try {
        	return SocialDataStore.getFriend(location);
        	} catch (Exception e) {
    			e.printStackTrace();
    			return null;
            }
    }

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		TransferHolder holder;
		
    	// Exceptions while binding are printed, and the view, possibly only partly bound, is still
    	// returned.
    	try {
		    	// A new row is inflated when there is no view, no tag, or a tag of another class,
		    	// so the cast below only sees TransferHolder tags.
		    	if(v == null || v.getTag() == null || v.getTag().getClass() != TransferHolder.class) {
		        	 v = inflater.inflate(rowLayout, parent, false);
		        	 if(v == null) {
		        		 return null;
		        	 }
		             holder = new TransferHolder();
		             holder.check = (TextView) v.findViewById(R.id.social_transfer_check);
		             holder.image = (PositionedImageView) v.findViewById(R.id.social_transfer_image);
		             holder.name = (TextView) v.findViewById(R.id.social_transfer_name);
		             holder.level = v.findViewById(R.id.social_transfer_level);
		             v.setTag(holder);
		             holders.add(holder);
		        } else {
		        	holder = (TransferHolder) v.getTag();
		        }
		    	
		    	DataSocialUser toFriend = getUser(position);
		    	// When no friend is found, getView returns null instead of a row.
		    	if(toFriend == null) return null;
		    	
		    	// Every bind resets the check to visible, hides level and sets the selector
		    	// background, so reused rows do not carry earlier state.
		    	holder.check.setVisibility(View.VISIBLE);
		    	holder.level.setVisibility(View.GONE);
		    	v.setBackgroundResource(R.drawable.list_item_background_selector);
		    	
		    	// Only the row whose position equals selectedPosition is checked; with -1, no row
		    	// is.
		    	if (position == selectedPosition) {
			    	holder.check.setSelected(true);
			    } else {
			    	holder.check.setSelected(false);
				}
		    	
		    	// The contact is looked up by the friend's usn and passed to the image loader even
		    	// when the lookup gives null.
		    	DataContact contact = SessionManager.getInstance().getContact(toFriend.getUsn());
		    	
				SocialImageLoader.loadProfileImage(contact, holder.image, position);
				
		    	if (contact != null && contact.getName() != null) {
		    		holder.name.setText(contact.getName());
		    	} else {
		    		if (toFriend.getUsn().equals(DataContainer.getMyInfo().getUsn())) {
		    			holder.name.setText(DataContainer.getMyInfo().getName());
		    		} else {
		    			holder.name.setText(SessionManager.getContext().getString(R.string.unknown_user));
		    		}
		    	}
        	} catch (Exception e) {
    			e.printStackTrace();
            }
        
		return v;
	}

	protected class TransferHolder {
		TextView check;
		PositionedImageView image;
		TextView name;
		View level;
		
		/**
		 * Unbinds each of the four views that was found; null ones are skipped.
		 */
		public void recycle() {
			if(check != null) {
				ViewUtils.unbindView(check);
			}
			if(image != null) {
				ViewUtils.unbindView(image);
			}
			if(name != null) {
				ViewUtils.unbindView(name);
			}
			if(level != null) {
				ViewUtils.unbindView(level);
			}
		}
	}

	/**
	 * Takes a list position, not a store index; the check redraws only when rows are bound again.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	public int getSelectedPosition() {
		return this.selectedPosition;
	}
}
