/*
 * Feeds an ExpandableListView with contacts grouped into brand folders, showing only folders whose
 * list is non-empty. Every visible group position goes through resolveFolderIndex, which maps it
 * to the folder's enum ordinal; getGroupTitle, getChildContact and getChildrenCount then turn that
 * back into a BrandFolder through values(). Group views expand their group each time they are
 * bound. Child rows show a cached profile bitmap, or a default thumbnail while the image loader
 * fetches one, with the row's child id set on the image view and passed to the loader.
 */
package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class AdapterBrandList extends ExpandableAdapterBase {
    
    /**
     * resolveFolderIndex returns these ordinals and callers index values() with them; a constant
     * without its own case in getGroupTitle falls to the default and gets the ETC title.
     */
    public enum BrandFolder {
        NEW_BRAND,
        ETC
    }
    
    /**
     * The map's iteration order sets the group order. Every key must map to a non-null list, since
     * the counting loops call size() on each value without a null check.
     */
    private LinkedHashMap<BrandFolder, ArrayList<DataContact>> contactsByFolder;
    private LayoutInflater inflater;
    private Context context;
    private String newBrandLabel;
    private String etcLabel;
    
    /**
     * Shared by group and child rows: child rows fill titleView, statusView and imageView, group
     * rows fill titleView and detailView.
     */
    class FolderRowHolder {
        TextView titleView;
        TextView detailView;
        TextView statusView;
        RoundedImageView imageView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildContact(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    /**
     * Keeps a reference to the caller's map rather than a copy, so later changes to it appear on
     * the next refresh; both folder titles are read once here from string resources.
     */
    public AdapterBrandList(Context context, LinkedHashMap<BrandFolder, ArrayList<DataContact>> contacts) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        contactsByFolder = contacts;
        
        newBrandLabel = inflater.getContext().getString(R.string.brandbuddy_new);
        etcLabel = inflater.getContext().getString(R.string._brandbuddy);
    }

    public String getGroupTitle(int groupPosition) {
        
        groupPosition = resolveFolderIndex(groupPosition);        
        BrandFolder brandKey = BrandFolder.values()[groupPosition];
        
        String title;        
        switch(brandKey)
        {
            case NEW_BRAND: title = newBrandLabel; break;
            case ETC:       title = etcLabel;       break;
            default:		title = etcLabel;		break;
        }
        return title;
    }

    public DataContact getChildContact(int groupPosition, int childPosition) {
        // Without a map there are no children; an existing list is indexed directly, so
        // childPosition must be below its size.
        if (contactsByFolder == null)
            return null;
        groupPosition = resolveFolderIndex(groupPosition);        
        BrandFolder brandKey = BrandFolder.values()[groupPosition];
       
        ArrayList<DataContact> list = contactsByFolder.get(brandKey);
        return list != null ? list.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 1, child 5 gives 10005; ids stay distinct
        // only while a group has fewer than 10000 children.
        return groupPosition * 10000 + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FolderRowHolder holder;
        if (convertView == null) {
            holder = new FolderRowHolder();
            convertView = inflater.inflate(R.layout.item_contact_friend, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.textContactName);
            holder.statusView = (TextView)convertView.findViewById(R.id.textContactStatus);
            holder.imageView = (RoundedImageView)convertView.findViewById(R.id.imageProfile);
            convertView.setTag(holder);
        } else {
            holder = (FolderRowHolder)convertView.getTag();
        }
        
        DataContact contact = getChildContact(groupPosition, childPosition);
        // A missing contact leaves a blank row with the status hidden and the default thumbnail.
        if (contact == null) {
            holder.titleView.setText("");
            holder.statusView.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.thumbnail_default_50);
        } else {
            holder.titleView.setText(contact.getName());
            holder.imageView.setImageResource(R.drawable.thumbnail_default_50);
            // Tags the image view with the row's child id, the same value handed to the loader
            // below.
            holder.imageView.setPosition((int)getChildId(groupPosition, childPosition));
            try {
                // A bitmap already in the cache is shown at once; otherwise the loader is asked to
                // fetch it for this view and id. Any exception here is printed and the row keeps
                // the default thumbnail set just above.
                if (FileManager.getBitmapCache().isLoaded(contact.getProfileImageName())) {
                    Bitmap bm = FileManager.getBitmapCache().get(contact.getProfileImageName());
                    holder.imageView.setImageBitmap(bm);
                } else {
                    holder.imageView.setImageResource(R.drawable.thumbnail_default_50);
                    ImageLoaderThread.loadPositionedImageAt(contact.getProfileImageName(), holder.imageView, (int)getChildId(groupPosition, childPosition));
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            
        }
        
        return convertView;
    }

    @Override
    public int getGroupCount() {
        // Counts folders with at least one contact, e.g. an empty NEW_BRAND and an ETC with two
        // contacts give one group; a null map gives zero.
        int count = 0;
        if (contactsByFolder != null) {
            Iterator<BrandFolder> i = contactsByFolder.keySet().iterator();
            while (i.hasNext()) {
                BrandFolder key = i.next();
                if (contactsByFolder.get(key).size() != 0)
                    count++;
            }
        }
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (contactsByFolder == null)
            return 0;

        groupPosition = resolveFolderIndex(groupPosition);        
        BrandFolder brandKey = BrandFolder.values()[groupPosition];

        ArrayList<DataContact> list = contactsByFolder.get(brandKey);
        return (list != null) ? list.size() : 0;
    }
    
    /**
     * Walks the keys in map order, skipping empty folders, and returns the ordinal of the index-th
     * non-empty one. Example: NEW_BRAND maps to an empty list and ETC to two contacts; index 0
     * skips NEW_BRAND and returns ETC's ordinal 1. If index is past the non-empty folders, the
     * second loop adds the number of empty folders to it and returns that; with a null map index
     * comes back unchanged.
     */
    public int resolveFolderIndex(int index) {
        if (contactsByFolder != null) {
            Iterator<BrandFolder> i = contactsByFolder.keySet().iterator();
            int remaining = index;
            while (i.hasNext()) {
                BrandFolder key = i.next();
                if (contactsByFolder.get(key).size() != 0) {
                    if (remaining == 0)
                        return key.ordinal();
                    remaining--;
                }
            }
            
            i = contactsByFolder.keySet().iterator();
            while (i.hasNext()) {
                BrandFolder key = i.next();
                if (contactsByFolder.get(key).size() == 0)
                    index++;
            }
        }
        return index;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids come from visible positions, which shift when a folder becomes empty or non-empty, so
     * they are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FolderRowHolder holder;
        // A recycled view without a holder tag is replaced by a freshly inflated folder row.
        if ((convertView == null) || (convertView.getTag() == null)) {
            holder = new FolderRowHolder();
            convertView = inflater.inflate(R.layout.item_contact_folder, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.textFolderTitle);
            holder.detailView = (TextView)convertView.findViewById(R.id.textFolderDetail);
            convertView.setTag(holder);
        } else {
            holder = (FolderRowHolder)convertView.getTag();
        }
        
        holder.titleView.setText(getGroupTitle(groupPosition));
        // The detail text is the folder's contact count.
        holder.detailView.setText(String.valueOf(getChildrenCount(groupPosition)));
        // Shows the fold icon and then expands this group each time its view is bound, so every
        // folder stays open; parent must be an ExpandableListView for that cast to succeed.
        convertView.findViewById(R.id.iconFoldFunction).setVisibility(View.VISIBLE);
        ((ExpandableListView)parent).expandGroup(groupPosition);
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
