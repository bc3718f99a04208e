/*
 * Grid adapter over a copied list of stickers, whose thumbnails load through each Sticker's
 * loadThumbnail with a callback. setItems copies the list and takes categoryId from the first
 * item's base directory. getView reuses cells through a StickerViewHolder stored under a keyed
 * tag, because the plain tag carries the Sticker for the click listener. release recycles every
 * tracked holder and empties the items.
 */
package kr.co.rensafen.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;

public class StickerGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * The base directory of the first item passed to the most recent setItems call.
     */
    private String categoryId;

    private List<StickerSource> items;

    private List<StickerViewHolder> holders = new ArrayList<StickerViewHolder>();

    public StickerGridAdapter(Context context, View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void release() {
        if (holders != null) {
            for (StickerViewHolder token : holders) {
                token.recycle();
            }
            holders.clear();
            holders = null;
        }
        if ( items != null ) {
            items.clear();
            items = null;
        }
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (items != null) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        StickerViewHolder h;
        if (v == null) {

            v = inflater.inflate(R.layout.attach_chatroom_sticker_item, null);

            holders.add( h = new StickerViewHolder(v));
            // Using a keyed tag leaves the plain tag free for the Sticker that the click listener
            // reads.
            v.setTag(R.id.chatroom_sticker_image, h);
        }
        else {
            h = (StickerViewHolder) v.getTag(R.id.chatroom_sticker_image);
        }
        
        // Items are declared as StickerSource, but each one must actually be a Sticker for these
        // casts.
        Sticker item = (Sticker)items.get(position);
        bindHolder(h, position);
        v.setTag(item);
        v.setOnClickListener(clickListener);

        return v;
    }

    private void bindHolder(StickerViewHolder h, int position) {
        Sticker item = (Sticker)items.get(position);
        bindItem(h, item, position);
    }

    public void setItems(List<StickerSource> items) {
        // The list must not be empty, or get(0) throws.
        categoryId = items.get(0).getBaseDir();

        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        // Storing a copy means release's clear never empties the caller's list.
        this.items = new ArrayList<StickerSource>(items);
    }

    private void bindItem(final StickerViewHolder h, Sticker item, int position ) {
        // For a cached thumbnail, only the spinner is hidden. Otherwise the image hides and the
        // spinner shows until StickerGridImageCallback swaps them back.
        if (item.isThumbnailCached()) {
            h.progress.setVisibility(View.INVISIBLE); 
        }
        else {
            h.image.setVisibility(View.INVISIBLE);
            h.progress.setVisibility(View.VISIBLE);
        }
        h.image.setPosition(position);

        item.loadThumbnail(h.image, position,new StickerGridImageCallback(this, h));
    }

    static class StickerViewHolder {
        PositionedImageView image;
        ProgressBar progress;

        private StickerViewHolder(View v) {
            this.image = (PositionedImageView) v.findViewById(R.id.chatroom_sticker_image);
            this.progress = (ProgressBar) v.findViewById(R.id.sticker_loading);
        }

        /**
         * The fields are set to null, which the image callback checks so that late results are
         * ignored.
         */
        private void recycle() {
            if (image != null) {
                ViewUtils.unbindView(image);
                image = null;
            }
            if (progress != null) {
                ViewUtils.unbindView(progress);
                progress = null;
            }
        }
    }

}
