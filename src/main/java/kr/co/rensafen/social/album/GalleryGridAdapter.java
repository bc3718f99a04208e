/*
 * Adapts a gallery data source to a grid of square thumbnail cells. Counts, items and ids come
 * straight from the source. Each cell shows a cached bitmap at once, or a default photo while a
 * background loader fetches the thumbnail. Cells are reused through a holder kept in their tag,
 * and each thumbnail view records its position so a load for an older position can be dropped or
 * ignored. After release clears the source, the adapter must not be asked for counts or views,
 * since those read the source directly.
 */
package kr.co.rensafen.social.album;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

/**
 * Grid adapter showing gallery thumbnails.
 */
public class GalleryGridAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Column count used to size cells. It defaults to 3 and must stay above zero, since the cell
     * size is divided by it.
     */
    private int columns = 3;
    private LayoutInflater inflater;
    /**
     * Picks the thumbnail loader in getView. A value of 1 uses the cached-image loader; any other
     * value uses the gallery loader with a ThumbnailLoadTask callback.
     */
    private int loadMode;
    private boolean enabled = true;
    /**
     * Supplies counts, items and ids; release sets it to null.
     */
    GalleryDataSource dataSource;
    /**
     * Each holder made for a newly inflated cell is appended here. Reused cells do not add again,
     * so it grows with the number of inflated cells, not with positions.
     */
    List<ThumbnailHolder> items = new LinkedList<ThumbnailHolder>();

    /**
     * Receives onClick events; while null, clicks are dropped.
     */
    ClickCallback clickListener;

    public interface ClickCallback {
        void onViewClick(View v);
    }

    public GalleryGridAdapter(LayoutInflater inflater, GalleryDataSource source, int loadMode) {
        super();
        this.inflater = inflater;
        this.dataSource = source;
        this.loadMode = loadMode;
    }

    @Override
    public int getCount() {
        return dataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getItem(position);
    }

    /**
     * The id is the source item's own id, not the position.
     */
    @Override
    public long getItemId(int position) {
        return dataSource.getItem(position).getId();
    }

    int orientation;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Child views of one grid cell, kept in the cell's tag so a reused cell skips the view
     * lookups.
     */
    public class ThumbnailHolder {
        public PositionedImageView thumbnail;
        public ImageView playIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View item = convertView;
        ThumbnailHolder holder;

        // The whole bind is guarded. A failure is printed and the cell is returned as far as it
        // was bound.
        try {
            // A reused cell already carries its holder as its tag.
            if (item != null) {
                holder = (ThumbnailHolder) item.getTag();
            } else {

                item = inflater.inflate(R.layout.item_chat_album_grid_item, parent, false);
                // If inflation gives no view, this position gets null.
                if (item == null) {
                    return null;
                }
                holder = new ThumbnailHolder();
                holder.thumbnail = (PositionedImageView) item.findViewById(R.id.imageItem);
                holder.playIcon = (ImageView) item.findViewById(R.id.imageItem_play);
                item.setTag(holder);
                items.add(holder);
            }

            // Square cells sized so that the columns fill the screen width.
            ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
            // There are columns plus one gaps of 2dp each. For example, with 3 columns, a 1080px
            // screen and 2dp equal to 4px, the indent is 4 * 4 = 16px and each cell is (1080 - 16)
            // / 3 = 354px.
            int decoIndent = ViewUtils.dpToPx(inflater.getContext(), 2) * (columns + 1);
            int size = (CommonUtils.getScreenWidth() - decoIndent) / columns;
            params.width = size;
            params.height = size;
            holder.thumbnail.setLayoutParams(params);

            // Set view into adapter.
            GalleryItem media = dataSource.getItem(position);
            // The tag is cleared first and set to the position only on the image paths, so a cell
            // without an item keeps a null tag.
            holder.thumbnail.setTag(null);
            if (media != null) {
                // Media type 6 gets the play overlay. It also uses its thumbnail name, not its
                // file name, for both the cache key and the load.
                if (media.getMediaType() == 6) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }
                String rootPath = media.getRootPath();
                String name = media.getFileName();
                if (media.getMediaType() == 6) {
                    name = media.getThumbName();
                }
                // The default photo stays visible until a real bitmap is shown.
                holder.thumbnail.setImageResource(R.drawable.icon_thumbnail_default_photo);
                holder.thumbnail.setVisibility(View.VISIBLE);
                try {
                    // The cache key is the root path joined to the name with no separator.
                    // ThumbnailLoadTask fills the cache under the same key.
                    if (FileManager.getBitmapCache().isLoaded(rootPath + name)) {
                    	Bitmap bitmap = FileManager.getBitmapCache().get(rootPath + name);
                        holder.thumbnail.setImageBitmap(bitmap);
                        holder.thumbnail.setPosition(position);
                        holder.thumbnail.setTag(position);
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.icon_thumbnail_default_photo);
                        int prevPosition = holder.thumbnail.getPosition();
                        // If this reused view last showed a different position, the queued job for
                        // that position is removed so it cannot fill the view with the old image.
                        // A value of -1 means the view has no earlier position.
                        if (prevPosition != -1 && prevPosition != position) {
                            String taskKey = "loadGalleryImage" + prevPosition;
                            if (ImageLoaderThread.hasJob(taskKey)) {
                                ImageLoaderThread.removeJob(taskKey);
                            }
                        }
                        // The new position is recorded before queuing, so the loader and
                        // ThumbnailLoadTask can check that the view still belongs to it.
                        holder.thumbnail.setPosition(position);
                        holder.thumbnail.setTag(position);
                        if (loadMode == 1) {
                            ImageLoaderThread.loadCachedImage(rootPath, name, 
                                    holder.thumbnail, position);
                        } else {
                        	ThumbnailLoadTask callback = new ThumbnailLoadTask(this, holder.thumbnail,
                                    rootPath, name, position, media);
                        	
                        	// Picasa items are loaded through their uri
                        	String path = rootPath;
                        	// Subtype 23, or a file name containing "picasa", is loaded from its
                        	// uri instead of the root path. The item is then marked subtype 23, so
                        	// later binds take this branch directly.
                        	if (media.getMediaSubType() == 23
                        			|| media.getFileName().contains("picasa")) {
                        		path = media.getUri();
                        		media.setMediaSubType(23);
                        	}
                            ImageLoaderThread.loadGalleryImage(media.getThumbId(), 
                            		path, name,
                                    media.getMediaType(), media.getMediaSubType(),
                                    holder.thumbnail, position,
                                    media.getSrcPath(), callback);
                        }
                    }
                } catch (Exception e) {
                    // A failure while loading one thumbnail is only printed, and the cell keeps
                    // the default image.
                    e.printStackTrace();
                }
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public void onClick(View arg0) {
        if (clickListener != null) {
            clickListener.onViewClick(arg0);
        }
    }

    public void clearListener() {
        clickListener = null;
    }

    /**
     * Drops the click listener and the source. After this, getCount and getView must not be
     * called, since both read the source without a check.
     */
    public void release() {
        clearListener();
        dataSource = null;
    }

    public void selectItem(int position) {
        switch (position) {
        default:
            return;
        }
    }
    
    /**
     * Takes effect at the next getView; cells already bound keep their size until they are bound
     * again.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /** The screen orientation the grid is laid out for. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
