/*
 * Feeds a list view with social posts taken from a given search list or, when none is given, from
 * the shared search results in SocialDataStore. Each new row gets a PostViewHolder. The holder is
 * stored as the row's tag and also kept in a list, so reused rows rebind through the tag and
 * release or refreshHolders can reach every holder built so far. Row clicks routed to onClick are
 * passed on to an optional ItemClickListener.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.library.Releasable;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.FSearchList;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.media.PostViewHolder;

public class SocialItemAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    UiThreadDispatcher owner;
    LayoutInflater inflater;
    FSearchList searchList;
    int mode = 0;

    /**
     * Compared by value in isSelected, since the int argument is boxed before List.contains checks
     * it.
     */
    List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Grows by one for each row inflated in getView and is not trimmed anywhere in this class, so
     * it holds every holder this adapter has built.
     */
    List<Releasable> holders = new ArrayList<Releasable>();
    private boolean checkable = true;

    private DataSocialPrivilege privilege;
    
    public SocialItemAdapter(Context context, UiThreadDispatcher owner, int mode, DataSocialPrivilege privilege) {
        this.context = context;
        this.owner = owner;
        this.privilege = privilege;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
    }
    
    public SocialItemAdapter(Context context, UiThreadDispatcher owner, int mode, FSearchList searchList, DataSocialPrivilege privilege) {
        this(context, owner, mode, privilege);
        this.searchList = searchList;
    }

    /**
     * Runs the onReleased hook first, then releases each holder, then empties the search list that
     * was passed in, so the caller's list object is left empty too.
     */
    public void release() {
        onReleased();
        for(Releasable r : holders) {
            r.release();
        }
        if (searchList != null) {
            searchList.clear();
        }
    }
    
    public void refreshHolders(){
        for(Releasable r : holders) {
            if(r instanceof PostViewHolder) {
                ((PostViewHolder) r).recycle();
            }
        }
    }

    public boolean isSelected(int pos) {
        return selectedPositions.contains(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // Picks the source the same way as getDataItem, with the search list if set and the shared
        // results otherwise.
        return PostViewHolder.getPostType((SocialPost) (searchList == null ? SocialDataStore.searchResults.get(position) : searchList.get(position)));
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie between 0 and 2 for this
        // count.
        return 3;
    }

    @Override
    public int getCount() {
        // Any failure while reading the size leaves the count at 0, so the list shows as empty.
        int count = 0;
        try {
            if (searchList == null) {
                count = SocialDataStore.searchResults.size();
            } else {
                count = searchList.size();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int args) {
        return getDataItem(args);
    }

    public SocialPost getDataItem(int pos) {
        // Returns null rather than throwing when the index is out of range or the element is not a
        // SocialPost.
        SocialPost item = null;
        try {
            item = (SocialPost) (searchList == null ? SocialDataStore.searchResults.get(pos) : searchList.get(pos));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PostViewHolder holder = null;
        View rtn = null;

        SocialPost post = getDataItem(position);

        // A fresh row is inflated, paired with a new holder and tagged; if inflation returns null,
        // null is handed back to the list.
        if (convertView == null) {
            try {
                convertView = PostViewHolder.inflateItem(inflater, parent);
                if (convertView == null)
                    return rtn;

                holder = new PostViewHolder(context, owner, privilege);
                holder.bindViews(convertView);
                convertView.setTag(holder);
                rtn = convertView;
                holders.add(holder);
            } catch (Exception e) {
                rtn = convertView;
                e.printStackTrace();
                return rtn;
            }
        } else {
            // A recycled row carries its holder in the tag set when it was first inflated.
            rtn = convertView;
            try {
                if (convertView.getTag() != null) {
                    holder = (PostViewHolder) convertView.getTag();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return rtn;
            }
        }

        try {
            // The post may be null if getDataItem failed; any error while binding is printed and
            // the row is still returned.
            holder.bind(post, position, isSelected(position), checkable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    @Override
    public void notifyDataSetChanged() {
        DebugLog.info("test", "notifyDataSetChanged() called");
        super.notifyDataSetChanged();
    }

    ItemClickListener itemClickListener;

    public static interface ItemClickListener {
        public void onViewClicked(View v);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onViewClicked(v);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Empty hook that release calls before freeing the holders; a subclass can override it to drop
     * its own resources.
     */
    public void onReleased() {
    }
    
    public void setPrivilege(DataSocialPrivilege privilege){
        this.privilege = privilege;
    }
}
