/*
 * Feeds a folder-picker list from the static gallery state in HugAlbumData. Row 0 stands for all
 * items and row n for folder n-1. getView binds each row's title from HugAlbumData.getFolderTitle
 * and a thumbnail of that row's first item. The thumbnail comes from the shared bitmap cache when
 * present and is otherwise queued with ImageLoaderThread. The adapter remembers the last row and
 * view it bound, so a repeat bind of row 0 can be skipped.
 */
package kr.co.rensafen.hug.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class AlbumFolderAdapter extends BaseAdapter {
    
    Context context;
    LayoutInflater inflater;
    int layoutId = R.layout.dialog_hug_folder_row;
    
    public AlbumFolderAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // One extra row ahead of the folders holds the all-items entry, so three folders give four
        // rows.
        return HugAlbumData.getFolderCount()+1;
    }

    public Object getItem(int position) {
        return position == 0 ? HugAlbumData.getCurrentItem(position) : HugAlbumData.getCurrentItem(position-1);
    }

    public long getItemId(int position) {
        // Row 0 gets Integer.MAX_VALUE, the value HugAlbumData.selectFolder and getFolderTitle
        // read as all items; row 3 gets id 2.
        return position == 0 ? Integer.MAX_VALUE : (long)(position-1);
    }
    
    /**
     * The last view and row that were bound with a thumbnail, read by the row 0 shortcut in
     * getView.
     */
    private View lastConvertView;
    private int lastPosition;

    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder = null;
        
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);

            holder = new ViewHolder();
            holder.thumbnail = (PositionedImageView) convertView.findViewById(R.id.imageHugFolderItem);
            holder.nameText = (TextView) convertView.findViewById(R.id.textHugFolderName);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
            
            // The same view is being rebound to row 0 while it already shows row 0, so returning
            // early skips blanking the image and queuing another load.
            if (position == 0 && holder.thumbnail.getPosition() == 0 && lastPosition == 0 && lastConvertView == convertView) {
                return convertView;
            }
            
            // The recycled view last showed another row, so that row's pending thumbnail job is
            // dropped before the view is reused.
            if (holder.thumbnail.getPosition() != position) {
                ImageLoaderThread.removeJob("loadGalleryImage"+holder.thumbnail.getPosition());
            }
        }

        GalleryItem item = null;
        if (position == 0 ) {
            item = HugAlbumData.getFirstItem();
        }
        else {
            GalleryItemList items = HugAlbumData.getFolder(position-1).getItems();
            item = items.get(0);
        }
        
        holder.nameText.setText(HugAlbumData.getFolderTitle(position == 0 ? Integer.MAX_VALUE : position-1));

        if (item == null) {
            holder.thumbnail.setImageBitmap(null);
        }
        else {
            
            String rootPath = item.getRootPath();
            String fileName = item.getFileName();
            String thumbId = item.getThumbId();
            // Tags the image view with its row; the recycling checks above read this tag back, and
            // the row is also handed to the loader.
            holder.thumbnail.setPosition(position);          
            
            // The cache key is root path plus thumbnail id. On a miss the image is blanked first,
            // so a recycled view shows no stale picture while the thumbnail loads.
            if (FileManager.getBitmapCache().isLoaded(rootPath+thumbId)) {
                Bitmap bm = FileManager.getBitmapCache().get(rootPath+thumbId);
                holder.thumbnail.setImageBitmap(bm);
            }
            else {
                holder.thumbnail.setImageBitmap(null);
                ImageLoaderThread.loadGalleryThumb(rootPath, fileName, item.getMediaType(), holder.thumbnail, position, item.getThumbId(), item.getOrientation());
            }

            lastPosition = position;
            lastConvertView = convertView;
        }

        return convertView;
    }
    
    class ViewHolder {
        public PositionedImageView thumbnail;
        public TextView nameText;
    }
}
