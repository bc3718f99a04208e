/*
 * Holds the in-memory list of visible self stickers read from the local database, and tells one
 * registered listener when that list changes. reload swaps in a fresh list from the connection,
 * while lookups by position or sticker number read it under the shared lock object. After reload
 * the listener is notified by posting a StickerChangeNotifier through MessageDispatcher, but
 * removeById calls the listener directly on the caller's thread.
 */
package kr.co.rensafen.selfsticker;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.ui.MessageDispatcher;

public class SelfStickerManager {
	private static SelfStickerManager instance;
	/**
	 * reload replaces this list as a whole, so readers take lock for each access instead of
	 * keeping a reference to the list.
	 */
	private List<StickerItem> stickers = new ArrayList<StickerItem>();
	final Object lock = new Object();
	ChangeListener listener;

	private SelfStickerManager() {
	}

	public static SelfStickerManager getInstance() {
		if (instance == null) {
			instance = new SelfStickerManager();
		}
		return instance;
	}

	synchronized public int getCount() {
		synchronized (lock) {
			return stickers.size();
		}
	}

	synchronized public void reload() {
		DebugLog.warn("sticker", "ModelSelfSticker : load() : ");

		// Only a change in count sends a notification: a reload that swaps stickers but keeps the
		// size, for example 5 before and 5 after, tells nobody.
		int beforeCount = getCount();
		List<StickerItem> loaded = SessionManager.getConnection().getVisibleStickers();
		int afterCount;
		synchronized (lock) {
			stickers = loaded;
			afterCount = stickers.size();
		}
		if (beforeCount != afterCount) {
			if (listener != null) {
				MessageDispatcher.getInstance().post(new StickerChangeNotifier(this));
			}
		}
	}

	public StickerItem getSticker(int pos) {
		StickerItem item = null;
		synchronized (lock) {
			// Positions out of range, including negative ones, give null instead of throwing.
			if (pos >= 0 && pos < stickers.size()) {
				item = stickers.get(pos);
			}
			return item;
		}
	}

	public StickerItem findById(int stickerId) {
		synchronized (lock) {
			int size = stickers.size();
			for (int i = 0; i < size; i++) {
				StickerItem item = stickers.get(i);
				if (item.getStickerNo() == stickerId) {
					return item;
				}
			}
			return null;
		}
	}

	public void setListener(ChangeListener listener) {
		this.listener = listener;
	}

    /**
     * stickerNo가 일치하는 StickerItem을 목록에서 제거한다.
     *
     * @param stickerId sticker no
     * @return 지워진 아이템 정보
     */
    public StickerItem removeById(int stickerId) {
        synchronized (lock) {
            int size = stickers.size();
            for (int i = 0; i < size; i++) {
                StickerItem item = stickers.get(i);
                if (item.getStickerNo() == stickerId) {
                    item = stickers.remove(i);
                    if (listener != null) {
                        listener.onChanged();
                    }
                    return item;
                }
            }
            return null;
        }
    }

	public void clear(){
		if(stickers!=null){
			stickers.clear();
		}
	}

	public interface ChangeListener {
		void onChanged();
	}

}
