/*
 * Keeps download progress alive while list rows are recycled. Each long key owns one
 * KeyedProgressBar that stores the values, and every setMax or setProgress on it is copied to
 * whichever row ProgressBar is currently bound to it. bindProgressBar moves a row bar from its
 * previous owner to a new one, so a recycled row shows only the new key's progress. clearAll
 * empties both maps.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.content.Context;
import android.widget.ProgressBar;

import java.util.HashMap;

public class ProgressHolderManager {
    private HashMap<Long, KeyedProgressBar> holders = new HashMap<Long, KeyedProgressBar>();
    /**
     * Maps each row ProgressBar to the keyed bar that currently copies its values into it; it is
     * the reverse of the owner's holderProgress link.
     */
    private HashMap<ProgressBar, KeyedProgressBar> barHolders = new HashMap<ProgressBar, KeyedProgressBar>();

    private ChatRoomController activityHolder;

    public ProgressHolderManager(ChatRoomController activityHolder) {
        this.activityHolder = activityHolder;
    }

    public KeyedProgressBar getOrCreateHolder(long key) {
        KeyedProgressBar holderBar = null;
        // Creates at most one keyed bar per key; later calls return the same instance.
        if (!holders.containsKey(key)) {
            holderBar = new KeyedProgressBar(activityHolder.getActivity(), key);
            holders.put(key, holderBar);
        } else {
            holderBar = holders.get(key);
        }
        return holderBar;
    }

    public KeyedProgressBar getHolder(long key) {
        return holders.containsKey(key) ? holders.get(key) : null;
    }

    public void removeHolder(long key) {
        if (holders.containsKey(key)) {
            holders.remove(key);
        }
    }

    public void bindProgressBar(int position, KeyedProgressBar holder, ProgressBar progressBar) {
        if (barHolders.containsKey(progressBar)) {
            KeyedProgressBar oldHolder = barHolders.get(progressBar);
            // Detaches the old owner only if it still points at this row bar, so an owner that was
            // already rebound elsewhere keeps its link.
            if (oldHolder != null && oldHolder.holderProgress == progressBar) {
                oldHolder.setHolderProgress(null);
            }
            barHolders.remove(progressBar);
            barHolders.put(progressBar, holder);
        } else {
            barHolders.put(progressBar, holder);
        }
        holder.setHolderProgress(progressBar);
    }

    public void clearAll() {
        holders.clear();
        barHolders.clear();
    }

    public class KeyedProgressBar extends ProgressBar {
        private long key = 0;
        private ProgressBar holderProgress = null;

        public KeyedProgressBar(Context context, long key) {
            super(context);
            this.key = key;
        }

        @Override
        public synchronized void setMax(int max) {
            // setMax and setProgress update this bar and then the bound row bar, if one is set.
            super.setMax(max);
            if (holderProgress != null) {
                holderProgress.setMax(max);
            }
        }

        @Override
        public synchronized void setProgress(int progress) {
            super.setProgress(progress);
            if (holderProgress != null) {
                holderProgress.setProgress(progress);
            }
        }

        public void setHolderProgress(ProgressBar destProgressBar) {
            holderProgress = destProgressBar;
        }

        public long getKey() {
            return key;
        }
    }
}
