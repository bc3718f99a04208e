/*
 * One static queue of item views is shared by all pagers. recycle drops the oldest view once six
 * are held, and obtain hands out the oldest view first.
 */
package kr.co.rensafen.social.ui.media;

import android.view.View;

import java.util.LinkedList;

// Keeps up to six recycled item views for reuse.
public class ViewCache {
    static LinkedList<View> viewCache = new LinkedList<>();

    public static void recycle(View view) {
        if (viewCache.size() >= 6) {
            viewCache.removeFirst();
        }
        viewCache.add(view);
    }

    public static View obtain() {
        return viewCache.isEmpty() ? null : viewCache.removeFirst();
    }

    public static void clear() {
        viewCache.clear();
    }
}
