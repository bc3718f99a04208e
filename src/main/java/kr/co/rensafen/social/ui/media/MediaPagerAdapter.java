/*
 * Pager adapter that shows one post's media items as pages, building each page from a
 * MediaFlowItem holder kept in the view's tag. refreshCounts runs at construction and on every
 * setMediaSource; it removes type-5 items and recounts the rest. Mode then picks which items
 * become pages, and toItemIndex maps page positions back to list indices. Pages the pager removes
 * go into the shared ViewCache, and bindItemView takes views from it when reuse is on. The counts
 * only follow the item list as of the last refreshCounts.
 */
package kr.co.rensafen.social.ui.media;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.social.library.Releasable;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.media.MediaMessage;

public class MediaPagerAdapter extends PagerAdapter {
    /**
     * Number of items that are not type 4, used as the page count in mode 4.
     */
    private int displayCount;
    /**
     * Number of type-4 items, used as the page count in mode 3.
     */
    private int excludedCount;
    /**
     * Page selection: 3 shows type-4 items, 4 shows all other items, and any other value gives
     * zero pages.
     */
    int mode = 0;
    boolean reuseViews = true;
    private List<Releasable> managedItems;

    /**
     * Index of the last type-4 item after removals, or -1 when there is none.
     */
    int lastVideoIndex;
    int spareIndex;
    /**
     * Added to the position by getOffsetView before binding.
     */
    int offset;
    Context context;
    private boolean contextEnabled;
    private int viewType;
    int totalCount;
    SocialPost mediaSource;
    UiThreadDispatcher listener;
    LayoutInflater inflater;

    public MediaPagerAdapter(int viewType, Context context, SocialPost mediaSource, UiThreadDispatcher listener) {
        this.totalCount = 0;
        this.offset = 0;
        this.spareIndex = 0;
        this.lastVideoIndex = -1;
        this.managedItems = new ArrayList();
        this.contextEnabled = true;
        this.context = context;
        this.mediaSource = mediaSource;
        this.listener = listener;
        this.viewType = viewType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshCounts();
    }

    public void setMediaSource(SocialPost post) {
        mediaSource = post;
        refreshCounts();
    }

    public void setMode(int v) {
        mode = v;
    }

    // Removes type-5 items from the list and counts the type-4 items separately.
    private void refreshCounts() {
        List<MediaMessage> list = mediaSource.getMediaItems();
        totalCount = list.size();
        displayCount = 0;
        excludedCount = 0;
        lastVideoIndex = -1;
        int i = 0;
        while (true) {
            if (i < totalCount) {
                int type = list.get(i).getType();
                if (type == 4) {
                    excludedCount++;
                    lastVideoIndex = i;
                    i++;
                } else if (type != 5) {
                    i++;
                } else if (list.remove(list.get(i))) {
                    totalCount--;
                    SocialDataStore.addVisible(mediaSource.getPostId());
                } else {
                    i++;
                }
            } else {
                displayCount = totalCount - excludedCount;
                return;
            }
        }
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 3:
                return excludedCount;
            case 4:
                return displayCount;
            default:
                return 0;
        }
    }

    public View getOffsetView(int position, View view, ViewGroup container) {
        return bindItemView(offset + position, view, container);
    }

    public View getItemView(int position, View view, ViewGroup container) {
        return bindItemView(position, view, container);
    }

    // Maps a pager position to its index in the full list for the current mode.
    private int toItemIndex(int position) {
        if (mode != 3 && mode != 4) {
            return position;
        }
        List<MediaMessage> list = mediaSource.getMediaItems();
        int seen = 0;
        for (int i = 0; i < list.size(); i++) {
            // This test matches type-4 items in mode 3 and every other type in mode 4. A position
            // past the last matching item falls back to the position itself.
            if ((list.get(i).getType() == 4) == (mode == 3)) {
                if (seen == position) {
                    return i;
                }
                seen++;
            }
        }
        return position;
    }

    public View bindItemView(int position, View view, ViewGroup container) {
        View resultView = null;
        MediaMessage media = mediaSource.getMediaItems().get(position);
        // Type-4 items get no view and null is returned. instantiateItem then puts an empty View
        // in their place, so mode-3 pages show no content.
        if (media.getType() != 4 && position >= 0) {
            // A view passed in by the caller is used as it is. A cached view is taken only when
            // none is passed and reuse is on, and a view with no holder tag is rebuilt.
            View itemView = (view != null || !reuseViews) ? view : ViewCache.obtain();
            if (itemView == null || itemView.getTag() == null) {
                MediaFlowItem holder = new MediaFlowItem(media.getType(), viewType);
                itemView = holder.createView(inflater, container);
                holder.bind(itemView);
                itemView.setTag(holder);
                resultView = itemView;
            } else {
                resultView = itemView;
            }
            ((MediaFlowItem) resultView.getTag()).bindItem(resultView, mediaSource, media, position, listener,
                    contextEnabled);
            resultView.setOnCreateContextMenuListener(new PagerContextMenuListener(this));
        }
        return resultView;
    }

    public static MediaPagerAdapter create(int viewType, Context context, SocialPost post, UiThreadDispatcher listener) {
        return new MediaPagerAdapter(viewType, context, post, listener);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getExcludedCount() {
        return excludedCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = bindItemView(toItemIndex(position), null, container);
        if (view == null) {
            view = new View(container.getContext());
        }
        // A cached view may still belong to another parent, and adding a view that already has a
        // parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        ((ViewPager) container).removeView((View) obj);
        View view = (View) obj;
        if (view != null) {
            // Only views that carry a holder are cleared and cached, so the empty placeholder
            // views are dropped.
            MediaFlowItem holder = (MediaFlowItem) view.getTag();
            if (holder != null) {
                holder.clearImage();
                ViewCache.recycle(view);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    public void releaseAll() {
        for (Releasable item : managedItems) {
            item.release();
        }
    }

    public void resumeVideos() {
        for (Releasable item : managedItems) {
            if (item instanceof MediaFlowItem) {
                ((MediaFlowItem) item).releaseOnUiThread();
            }
        }
    }

    public void setContextEnabled(boolean enabled) {
        contextEnabled = enabled;
    }

    /**
     * Reads through lastVideoIndex, so it reflects the list as of the last refreshCounts.
     */
    public MediaMessage getLastVideo() {
        return lastVideoIndex < 0 ? null : mediaSource.getMediaItems().get(lastVideoIndex);
    }
}
