/*
 * Grid adapter that shows one page of stamps at a time from the StampManager singleton, and
 * registers itself as that manager's listener. setCategory puts in the page for an index, or asks
 * the manager to fetch it if none is available. When onPageLoaded reports the current index, a
 * StampRefreshTask posted through MessageDispatcher calls setCategory again, which now finds the
 * page. Cell images are loaded by StickerImageCache using the holder and an id value.
 */
package kr.co.rensafen.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.data.StickerImageCache;
import kr.co.rensafen.sticker.model2.Sticker;
import kr.co.rensafen.sticker.model2.StickerPage;
import kr.co.rensafen.sticker.model2.StampManager;
import kr.co.rensafen.sticker.ui.ViewHolder;
import kr.co.rensafen.ui.MessageDispatcher;

public class StampAdapter extends BaseAdapter implements StampManager.StampListener {
    private Context context;
    
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();

    StickerPage stampSource;
    int categoryId = 0;
    /**
     * Guards the swap of stampSource in setCategory and the read in getCount. getStamp and getView
     * read the field without it.
     */
    Object lock = new Object();

    public StampAdapter(Context context) {
        this.context = context;
        StampManager.getInstance().setListener(this);
        StampManager.getInstance().initIfNeeded(context);
    }

    public void setCategory(int index) {
        categoryId = index;
        synchronized (lock) {
            stampSource = StampManager.getInstance().getStampPage(index);

            // Notifying before the fetch makes the grid show zero cells while a missing page
            // loads.
            notifyDataSetChanged();

            if (stampSource == null) {
                StampManager.getInstance().fetchPage(index);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports type 0 and every other position reports type 1, even though getView
        // inflates the same layout for both.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return (stampSource == null) ? 0 : stampSource.getStickerCount();
        }
    }

    @Override
    public Object getItem(int position) {
        return getStamp(position);
    }

    public Sticker getStamp(int position) {
        return stampSource.getSticker(position);
    }

    @Override
    public long getItemId(int position) {
        // Example: category 3 at position 12 gives 30012. Ids stay distinct across pages only
        // while a page has fewer than 10000 stamps.
        return categoryId * 10000 + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // stampSource is non-null here whenever getCount returned more than 0.
        Sticker item = this.stampSource.getSticker(position);

        ViewHolder holder = null;
        View v = convertView;
        try {
            if (v == null) {

                // ConvertView가 없어 inflate해야 할 때 블록
                v = LayoutInflater.from(this.context).inflate(R.layout.stamp_row, parent, false);
                if (v == null) {
                    return null;
                }
                holder = new ViewHolder();
                holder.imageView = (ImageView) v.findViewById(R.id.img_stamp);
                holder.progressBar = (ProgressBar) v.findViewById(R.id.progress);
                v.setTag(holder);
                holders.add(holder);
            }
            else {
                // Convert View를 inflate하지 않고 Holder만 MAPPING 해야하는 경우.
                holder = (ViewHolder) v.getTag();
            }

            // The id value is stored on the holder, passed to loadImage and set as the row's keyed
            // tag.
            holder.position = position;
            holder.timestamp = getItemId(position);

            v.setBackgroundColor(0xFFC7CDD4);

            loadStamp(item, holder, holder.timestamp);

            v.setTag(R.layout.stamp_row, getItemId(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    private void loadStamp(Sticker item, ViewHolder holder, long tag) {
        StickerImageCache.getInstance().loadImage(item, holder, tag);
    }

    @Override
    public void onPageLoaded(int index) {
        if (categoryId == index) {

            // The refresh is posted through MessageDispatcher as a task rather than run inside this
            // callback.
            MessageDispatcher.getInstance().post(new StampRefreshTask(this, index));

        }
    }

    @Override
    public void onPageChanged(int index) {
        // Fetches the reported page whether or not it is the current category.
        StampManager.getInstance().fetchPage(index);
    }

}
