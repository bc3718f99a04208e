/*
 * Abstract contract for a paged gallery list that adapters read by index. It loads items through a
 * result callback, reports a loading flag and whether more pages remain, and finds an index from
 * an original file path.
 */
package kr.co.rensafen.social.album;

import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;

public abstract class GalleryDataSource {
    public abstract int getCount();

    public abstract GalleryItem getItem(int index);

    public abstract boolean isLoading();

    public abstract Object loadItems(ResultCallback callback);

    public abstract int indexOf(String orgFilePath);

    public abstract void setCurrentPosition(int index);

    public abstract int getMediaTypeAt(int index);

    public abstract void reset();

    public abstract boolean hasMore();

    public abstract void refresh();

}
