/*
 * Backs an expandable contact list in which every folder with at least one contact becomes a
 * group. Groups follow the map's key order: getFolderOrdinal turns an adapter group position into
 * a Folder ordinal, and every group and child lookup indexes Folder.values() with that ordinal.
 * Group rows show the folder title and a count, and child rows bind a contact through
 * ContactViewHolder, with colors chosen by the child type. The constructor resolves all titles
 * once, and release() drops the map and the inflater when the list is done.
 */
package kr.co.rensafen.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.ui.adapter.holder.ContactViewHolder;
import kr.co.rensafen.ui.adapter.holder.FolderViewHolder;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.widget.ContactPickerView;
import kr.co.rensafen.ui.widget.ContactPickerView.Folder;

public class FolderContactAdapter extends BaseExpandableListAdapter {
	/**
	 * LinkedHashMap keeps insertion order, and that order defines group order; every value must be
	 * a non-null list, because size() is called on each one.
	 */
	private LinkedHashMap<ContactPickerView.Folder, ArrayList<DataContact>> contactsByFolder;
	private LayoutInflater inflater;
	private ContactPickerView.RightButtonListener listener;
	private String meTitle;
	private String newTitle;
	private String favoriteTitle;
	private String recommendTitle;
	private String facebookTitle;
	private String emailTitle;
	private String addressbookTitle;
	private String acqFriendTitle;
	private String myFanTitle;
	private String friendTitle;
	private String brandbuddyTitle;
	/**
	 * When true, child rows show a checkbox that reflects the contact's checked flag.
	 */
	private boolean selectable = false;
	/**
	 * Only set and read through its accessors; getGroupCount skips empty folders whatever its
	 * value.
	 */
	private boolean showEmptyFolders = true;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getContact(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupTitle(groupPosition);
	}
	
	/**
	 * Needs a non-null inflater, because all folder titles are read from its context here, once,
	 * rather than each time a row is drawn.
	 */
	public FolderContactAdapter(LayoutInflater inflater, LinkedHashMap<ContactPickerView.Folder, ArrayList<DataContact>> contactsByFolder) {
		this.inflater = inflater;
        this.contactsByFolder = contactsByFolder;
        this.meTitle = inflater.getContext().getString(R.string.contact_section_me);
        this.newTitle = inflater.getContext().getString(R.string.contact_section_new);
        this.favoriteTitle = inflater.getContext().getString(R.string.contact_section_favorite);
        this.recommendTitle = inflater.getContext().getString(R.string.contact_section_recommend_friend);
        this.myFanTitle = inflater.getContext().getString(R.string.contact_section_my_fan);
        this.facebookTitle = inflater.getContext().getString(R.string.contact_section_facebook);
        this.emailTitle = inflater.getContext().getString(R.string.contact_section_email);
        this.acqFriendTitle = inflater.getContext().getString(R.string.contact_section_my_acq_friend);
        this.friendTitle = inflater.getContext().getString(R.string.friend);
        this.addressbookTitle = inflater.getContext().getString(R.string.addressbook_contact);
        this.brandbuddyTitle = inflater.getContext().getString(R.string._brandbuddy);
    }
	
	@Override
	public int getGroupCount() {
		// Counts non-empty folders only; for example, {MY_INFO:[me], NEW:[], FRIEND:[a,b]} gives 2
		// groups.
		int count = 0;
		if(this.contactsByFolder != null) {
			for(Folder folder : this.contactsByFolder.keySet()) {
				ArrayList<DataContact> contacts = this.contactsByFolder.get(folder);
				if(contacts.size() != 0) 
					count++;
			}
		}
		return count;
	}
	public String getGroupTitle(int groupPosition) {
		String title = ""; 
		// Turns the visible group position into the Folder it stands for before picking a title.
		int ngroupPosition = this.getFolderOrdinal(groupPosition);
		Folder folder = Folder.values()[ngroupPosition];
		switch(folder) {
		case MY_INFO:
			title = this.meTitle;
			break;

		case NEW:
			title = this.newTitle;
			break;
			
		case BEST_FRIEND:
			title = this.favoriteTitle;
			break;
			
		case RECOMMEND:
			title = this.recommendTitle;
			break;
			
		case MY_FAN:
			title = this.myFanTitle;
			break;
			
		case FACEBOOK:
			title = this.facebookTitle;
			break;
			
		case EMAIL:
			title = this.emailTitle;
			break;
			
		case ETC:
			title = this.acqFriendTitle;
			break;	
			
		case FRIEND:
			title = this.friendTitle;
			break;
		
		case UNINSTALLED_ADDRESS_FRIEND: // 주소록 친구
			title = this.addressbookTitle;
			break;
			
		case OFFICIAL_ACCOUNT:
			title = this.brandbuddyTitle;
			break;
			
		// Any folder without its own case shows the friend title.
		default:
			title = this.friendTitle;
			break;
			
		}
		return title;
	}
	public DataContact getContact(int groupPosition, int childPosition) {
		if(this.contactsByFolder == null) return null;
		// The position is turned into a Folder ordinal first; a childPosition outside the folder's
		// list throws from ArrayList.get.
		groupPosition = this.getFolderOrdinal(groupPosition);
		Folder folder = Folder.values()[groupPosition];
		ArrayList<DataContact> contacts = this.contactsByFolder.get(folder);
		if(contacts != null) {
			return contacts.get(childPosition);
		}
		else {
			return null;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	

    @Override
    public int getChildrenCount(int groupPosition) {
    	int count = 0;
    	if(this.contactsByFolder != null) {
    		groupPosition = this.getFolderOrdinal(groupPosition);
    		Folder folder = Folder.values()[groupPosition];
    		ArrayList<DataContact> contacts = this.contactsByFolder.get(folder);
    		if(contacts != null)
    			count = contacts.size();
    	}
        return count;
    }

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs the group and child into one number, for example group 2, child 5 gives 20005; ids
		// stay distinct while a group has fewer than 10000 children.
		return (groupPosition * 10000) + childPosition;
	}
	
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // NEW gives type 0, the address-book folder gives 2, official accounts give 3 and every
        // other folder gives 1.
        int type = 0;
        int ngroupPosition = this.getFolderOrdinal(groupPosition);
        Folder folder = Folder.values()[ngroupPosition];
        switch(folder) {
	        case NEW:
	        	type = 0;
	        	break;
	        case UNINSTALLED_ADDRESS_FRIEND:
	        	type = 2;
	        	break;
	        case OFFICIAL_ACCOUNT:
	        	type = 3;
	        	break;
	        default:
	        	type = 1;
	        	break;
        }
        return type;
    }

    
    @Override
    public int getChildTypeCount() {
        // Must cover the types 0 to 3 that getChildType returns, so that the list only recycles
        // child views within the same type.
        return 4;
    }

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { 
		FolderViewHolder holder = null;
    	// A recycled view with no holder in its tag is inflated again instead of being cast.
    	if(convertView == null || convertView.getTag() == null) {
    		convertView = this.inflater.inflate(R.layout.item_contact_folder, parent, false);
    		holder = new FolderViewHolder(convertView);
    		convertView.setTag(holder);
    	}
    	else {
    		holder = (FolderViewHolder) convertView.getTag();
    	}
    	
		// Shows the child count in parentheses, for example "(3)"; the switch below hides it for
		// some folders.
		holder.detailView.setText("(" + String.valueOf(this.getChildrenCount(groupPosition)) + ")");
		holder.titleView.setText(this.getGroupTitle(groupPosition));
		
		// icon처리
		int ngroupPosition = this.getFolderOrdinal(groupPosition);
		Folder folder = Folder.values()[ngroupPosition];
		// Each branch sets the layoutTempchatDetail visibility, the icon and the clickability,
		// because a recycled group view may still carry these from a different folder.
		if(folder == Folder.NEW) {		// 새로 추가된 친구 소거
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(R.drawable.icon_identifier_delete);
			convertView.findViewById(R.id.layoutTempchatDetail).setVisibility(View.GONE);
			convertView.setClickable(false);
		}
		else if(folder == Folder.UNINSTALLED_ADDRESS_FRIEND) { // 주소록 친구. 동일한 layout을 사용하므로 여기서 setting
			convertView.findViewById(R.id.layoutTempchatDetail).setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.INVISIBLE);
			convertView.setClickable(false);
		}
		else {							
			convertView.findViewById(R.id.layoutTempchatDetail).setVisibility(View.GONE);
			holder.iconView.setVisibility(View.INVISIBLE);
			convertView.setClickable(true);
		}
		
		// MY_INFO, NEW and the address-book folder hide the count, and every other folder shows
		// it.
		switch (folder) {
			case MY_INFO:
				holder.detailView.setVisibility(View.GONE);
				break;
			case NEW:
				holder.detailView.setVisibility(View.GONE);
				break;
			case UNINSTALLED_ADDRESS_FRIEND:
				holder.detailView.setVisibility(View.GONE);
				break;
			default:
				holder.detailView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,	View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;;
		if (convertView == null) {
			// Without an inflater, for example after release(), no new child view can be made and
			// null is returned.
			if(this.inflater == null) {
				return null;				
			}
			convertView = this.inflater.inflate(R.layout.item_contact_friend, parent, false);
			holder = new ContactViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		
		DataContact contact = this.getContact(groupPosition, childPosition);
		if(holder == null || contact == null){
			return convertView;
		}
		
		// In selectable mode the checkbox shows the contact's checked state through setSelected.
		if(this.selectable) {		// 선택 가능한 모드일때 선택bulb를 보여줌
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setSelected(contact.isChecked());
		}
		
		// clicklistener설정
		if (!contact.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
			holder.profileImage.setClickable(false);
		}
		else {
			if (contact.isMyUsn() || contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
				holder.profileImage.setTag(contact);
			}
		}
		holder.bind(contact, childPosition);
		
		// Contacts without INSTALLED that are isAnybodyFriend are drawn like address-book rows, with
		// the placeholder thumbnail.
		int type = getChildType(groupPosition, childPosition);
		if (!contact.hasState(DataContact.CONTACT_STATE_INSTALLED)
				&& contact.isAnybodyFriend())
			type = 2;;
		
		// The badge is shown for BRANDBUDDY contacts and hidden for all others, so that a recycled
		// row does not keep it.
		if (contact.isServiceContact() == Common.ServiceType.SERVICE_BRANDBUDDY) {
			holder.officialBadge.setVisibility(View.VISIBLE);
		}
		else {
			holder.officialBadge.setVisibility(View.GONE);
		}
		
		// Type 0 applies the NEW colors and bottom border and returns early; type 2 sets the
		// placeholder thumbnail and then falls through to the default styling below; types 1 and 3
		// go straight to the defaults.
		switch (type) {
			case 0:		// Folder.NEW
				holder.nameView.setTextColor(holder.nameView.getContext().getResources()
						.getColor(R.color.contact_list_new_item_name));
				holder.statusView.setTextColor(holder.nameView.getContext().getResources()
						.getColor(R.color.contact_list_new_item_status));
				holder.innerContainer.setBackgroundDrawable(convertView.getContext()
						.getResources().getDrawable(R.drawable.contact_list_item_background_color_selector));
				holder.bottomBorder.setBackgroundDrawable(convertView.getContext()
						.getResources().getDrawable(R.color.contact_list_item_border_bottom));
				return convertView;
			case 2:		// Folder.UNINSTALLED_ADDRESS_FRIEND
				holder.profileImage.setImageBitmap(FileManager.getTempThumbnail());
				holder.nameView.setTextColor(holder.nameView.getContext().getResources()
						.getColor(R.color.list_item_name));
				holder.statusView.setTextColor(holder.nameView.getContext().getResources()
						.getColor(R.color.contact_list_item_status));
				holder.innerContainer.setBackgroundDrawable(convertView.getContext()
						.getResources().getDrawable(R.drawable.contact_list_item_background_color_selector));
				break;
			default:
				break;
		}
		
		// These defaults apply to every type except 0, and for type 2 they set the same colors and
		// background again.
		holder.nameView.setTextColor(holder.nameView.getContext().getResources()
				.getColor(R.color.list_item_name));
		holder.statusView.setTextColor(holder.nameView.getContext().getResources()
				.getColor(R.color.contact_list_item_status));
		holder.innerContainer.setBackgroundDrawable(convertView.getContext()
				.getResources().getDrawable(R.drawable.contact_list_item_background_color_selector));
		return convertView;
	}
	
	/**
	 * @input
	 * groupPosition : 젹용중인 adapter에서의 group position
	 * @process
	 * 비어있지 않은 folder들 중 groupPosition 번째 folder의 ordinal을 결정한다.
	 */
	public int getFolderOrdinal(int groupPosition) {
		// With no map, the position is returned unchanged as the ordinal.
		if(this.contactsByFolder == null) return groupPosition;
		// Keeps the original position for the fallback after the loop, because groupPosition is
		// counted down inside it.
		int offset = groupPosition;
		// Counts down over non-empty folders; for example, with keys [MY_INFO:[], NEW:[x,y],
		// FRIEND:[z]], position 1 passes NEW (1→0) and returns FRIEND.ordinal().
		for(Folder folder : this.contactsByFolder.keySet()) {		// keySet()의 순서대로여야함
			ArrayList<DataContact> contacts = this.contactsByFolder.get(folder);
			if(contacts.size() != 0) {
				if(groupPosition == 0) {
					return folder.ordinal();
				}
				else {
					groupPosition--;
				}
			}
		}
		// Reached only when the position is past the last non-empty folder; it then returns the
		// original position plus the number of empty folders, for example 2 with one empty folder
		// gives 3.
		for(Folder folder : this.contactsByFolder.keySet()) {		// 맨끝에 비어있는 folder들에 대한 offset계산
			ArrayList<DataContact> contacts = this.contactsByFolder.get(folder);
			if(contacts.size() == 0) {
				offset++;
			}
		}
		return offset;
	}
	
	public void setListener(ContactPickerView.RightButtonListener listener) {
		this.listener = listener;
	}

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, so the list cannot rely on them to keep rows across data changes.
        return false;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
    	// Every child row can be selected.
    	return true;
    }

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	public boolean isSelectable() {
		return this.selectable;
	}
	public void setShowEmptyFolders(boolean enable) {
		this.showEmptyFolders = enable;
	}
	public boolean isShowEmptyFolders() {
		return this.showEmptyFolders;
	}
	/**
	 * Drops the map and the inflater; after this, counts are 0, getContact returns null, and new
	 * child views cannot be inflated.
	 */
	public void release() {
		this.contactsByFolder = null;
		this.inflater = null;
	}
 }
