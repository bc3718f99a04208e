/*
 * Callback for the grid's gallery image loader. Its four slots carry the target view, root path,
 * name and position. Both start and stop draw only when the view still holds the same position, so
 * a reused cell keeps the image of its newer position.
 */
package kr.co.rensafen.social.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

class ThumbnailLoadTask extends QuadHolder {

    final GalleryGridAdapter adapter;
    private final GalleryItem item;

    ThumbnailLoadTask(GalleryGridAdapter adapter, Object first, Object second, Object third,
            Object fourth, GalleryItem item) {
        super(first, second, third, fourth);
        this.adapter = adapter;
        this.item = item;
    }

    // Decodes the thumbnail into the cache when missing, then shows it if the view still holds this position.
    @Override
    public void start() {
        PositionedImageView target = (PositionedImageView) this.first;
        String path = (String) this.second;
        String name = (String) this.third;
        int position = (Integer) this.fourth;

        // Same key the adapter checks: root path joined to name.
        String key = path + name;
        if (!FileManager.getBitmapCache().isLoaded(key)) {
        	// For stills the file on disk carries a T_ prefix, e.g. root + T_a.jpg. Video items
        	// already name their own thumbnail file.
        	String fullPathName = path + "T_" + name;
            if (item.getMediaType() == 6) {
                fullPathName = path + name;
            }
            // A missing or undecodable file leaves the bitmap null, and the null is still put
            // under the key.
            Bitmap bitmap = null;
            if (new File(fullPathName).exists()) {
                try {
                    // Both exceptions and errors from decoding, such as running out of memory, are
                    // caught and leave the bitmap null.
                    bitmap = BitmapFactory.decodeFile(fullPathName);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            FileManager.getBitmapCache().put(key, bitmap);
        }

        if (position == target.getPosition()) {
            MessageDispatcher.showPositionedImage(target,
                    FileManager.getBitmapCache().get(key), position, true);
        }
    }

    @Override
    public void stop() {
        PositionedImageView target = (PositionedImageView) this.first;
        String path = (String) this.second;
        String name = (String) this.third;
        int position = (Integer) this.fourth;
        
    	// The fallback default icon is cached under the same key, so later binds of that key find
    	// it in the cache.
    	Bitmap defaultIcon = FileManager.getDefaultPhotoIconFallback();

        String key = path + name;
        FileManager.getBitmapCache().put(key, defaultIcon);
        if (position == target.getPosition()) {
            MessageDispatcher.showPositionedImage(target,
                    FileManager.getBitmapCache().get(key), position, true);
        }
    }
}
