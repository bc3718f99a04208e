/*
 * Shows picked contacts as a row of tappable item views inside an inflated container. Each added
 * contact gets one inflated item view tagged with that contact, and the code keeps the views, the
 * contacts and the container's children in step. Tapping an item removes it and then tells the
 * registered listener which contact left. A flag tracks whether the current user is among the
 * picked. release() nulls the container and both lists, so it must be the last call on the widget.
 */
package kr.co.rensafen.ui.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;

public class ContactPickedList extends LinearLayout implements View.OnClickListener  {

	/**
	 * Called after a tapped item has already been removed, with the contact that was removed.
	 */
	public interface ContactPickedClickListener{
		public void onContactPicked(DataContact data);
	};
	
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout pickedContainer;
	
	/**
	 * Kept parallel to pickedContacts: every add and remove touches both lists, so their sizes
	 * always match.
	 */
	private List<View> pickedViews = new LinkedList<View>();
	private List<DataContact> pickedContacts = new LinkedList<DataContact>();
	
	private ContactPickedClickListener clickListener;
	// true while the current user is among the picked contacts
	private boolean containsMe;
	
	public ContactPickedList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ContactPickedList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContactPickedList(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context c){
		this.context = c;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflates into this layout itself, so the container is looked up inside it.
		View pickedlayout = inflater.inflate(R.layout.contact_picked_layout, this);
		bindContainer(pickedlayout);
	}
	
	private void bindContainer(View layout){
		pickedContainer = (LinearLayout)layout.findViewById(R.id.social_create_room_invite_list);
	}
	
	public void addContact(DataContact data){
		addContactWithImage(data, true);
	}

	public void addContactWithImage(DataContact data, boolean withImage){
		// Matching uses DataContact.equals, so a contact already picked, or a null one, adds
		// nothing.
		if(this.pickedContacts.contains(data) || data == null){
			return;
		}
		
		// Inflated without a parent, so its layout params are set by hand below.
		View itemView = inflater.inflate(R.layout.item_member_contact_picked, null);

		ImageView imageView = (ImageView)itemView.findViewById(R.id.chatroom_member_image_group);
		TextView nameView = (TextView)itemView.findViewById(R.id.chatroom_member_name_group);
		nameView.setText(data.getName());
		String imgName = data.getProfileImageName();

		// With withImage false the image view is left as the layout defines it; otherwise only an
		// already loaded cached bitmap is used, else the default thumbnail.
		if(withImage){
			if(FileManager.getBitmapCache().isLoaded(imgName)){
				imageView.setImageBitmap(FileManager.getBitmapCache().get(imgName));
			}else{
				imageView.setImageBitmap(FileManager.getDefaultThumbnail80());
			}
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = ViewUtils.dpToPx(context, 6);
		
		// The tag is how onClick and findViewFor map a view back to its contact.
		itemView.setTag(data);
		itemView.setOnClickListener(this);
		itemView.setLayoutParams(params);
		
		this.pickedViews.add(itemView);
		this.pickedContacts.add(data);
		this.pickedContainer.addView(itemView);
		
		// Compares usn strings, so getUsn() must not be null.
		if(data.getUsn().equals(DataContainer.getMyUsn())){
			this.containsMe = true;
		}
	}
	
	public void removeContact(DataContact data){
		if(pickedContacts.contains(data)){
			// Finds the view whose tagged contact equals this one, the same test contains used.
			View findView = findViewFor(data);
			
			pickedContainer.removeView(findView);
			pickedViews.remove(findView);
			pickedContacts.remove(data);
			
			if(data.getUsn().equals(DataContainer.getMyUsn())){
				this.containsMe = false;
			}
		}
	}
	
	public void clearContacts(){
		pickedContainer.removeAllViews();
		pickedViews.clear();
		pickedContacts.clear();
		this.containsMe = false;
	}
	
	private View findViewFor(DataContact person){
		for(View view : pickedViews){
			if(((DataContact)view.getTag()).equals(person)){
				return view;
			}
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		DataContact data = (DataContact)v.getTag();
		
		// removeContact clears the flag as well for this contact.
		if(data.getUsn().equals(DataContainer.getMyUsn())){
			this.containsMe = false;
		}
		
		this.removeContact(data);
		
		// The contact is already gone from the list when the listener runs.
		if(this.clickListener != null){
			this.clickListener.onContactPicked(data);
		}
	}

	public void release(){
		if(pickedContainer != null){
			ViewUtils.releaseView(pickedContainer);
			pickedContainer.removeAllViews();
			pickedContainer = null;
		}
		
		if(pickedViews != null){
			for(View view : pickedViews){
				ViewUtils.releaseView(view);
			}
			pickedViews.clear();
			pickedViews = null;
		}
		
		if(pickedContacts != null){
			for(DataContact data : pickedContacts){
				// Unchecks each contact still picked before the list is dropped.
				data.setChecked(false);
			}
			
			pickedContacts.clear();
			pickedContacts = null;
		}
	}
	
	public boolean containsContact(DataContact data){
		return this.pickedContacts.contains(data);
	}
	
	public List<DataContact> getContactList(){
		// Returns the internal list itself, not a copy.
		return this.pickedContacts;
	}
	
	public int getContactCount(){
		// Same as the contact count, since the two lists stay in step.
		return this.pickedViews.size();
	}

	public void setOnContactPickedClickListener(
			ContactPickedClickListener listener){
		this.clickListener = listener;
	}
	
	public boolean isMeIncluded(){
		return containsMe;
	}
	
	public void enableLayoutTransition(){
		// Needs the container, so it works only before release().
		if(StickerSettings.supportsLayoutTransition){
			this.pickedContainer.setLayoutTransition(new LayoutTransition());
		}
	}
}
