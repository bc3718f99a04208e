/*
 * Singleton that caches sticker pages per category and runs a background loader for stamp info.
 * The loader starts one paged request chain per id. StampInfoCallback continues each chain, and at
 * the last page it calls notifyStampLoaded, which fires onPageChanged. fetchPage instead fills the
 * stamps table directly and fires onPageLoaded.
 */
package kr.co.rensafen.sticker.model2;

import android.content.Context;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.controller.SocialTaskQueue;

public class StampManager {
	
	static StampManager instance = null;
	
	public interface StampListener
	{
		public void onPageLoaded(int categoryId);
		public void onPageChanged(int categoryId);
	}
	
	StampListener listener;
	
	Hashtable<Integer, StickerPage> stamps;
	
	StampInfoLoader loader = null; 
	
	class StampInfoLoader extends Thread {

		List<Integer> ids;
		String language;
		/**
		 * Keys of categories for which at least one stamp was newly saved to local storage.
		 */
		HashSet<Integer> processedKeys = new HashSet<Integer>();
		
		public void setIds(List<Integer> ids) {
			this.ids = ids;
		}
		
		@Override
		public void run() {
			
			// Captured once at the start, so every chained page request from this loader uses the
			// same language.
			language = SessionManager.getContext().getResources().getConfiguration().locale.getLanguage();
			
			if (ids != null) {
				for (int idx=0;idx<ids.size();idx++) {
					int id = ids.get(idx);
					requestStampInfo(id, 0);
				}
			}
		}
		
		
		
		
		void requestStampInfo(int categoryId, int page)
		{
			DebugLog.warn("sticker", String.format(Locale.US, "getStampInfo() called c[%d] p[%d]", categoryId, page));
			SocialTaskQueue.getStampInfo(language, 
					categoryId, page, new StampInfoCallback(this, categoryId, page));
			
		}
		
		protected void storeStamps(int categoryId, StickerPage page)
		{
			for (int j=0;j<page.getStickerCount();j++) {
				Sticker stamp = page.getSticker(j);
				// Saves only stamps with no existing detail record, so stamps already stored are
				// skipped.
				if (SessionManager.getConnection().getStickerDetail(categoryId, stamp.id) == null) {
					SessionManager.getConnection().saveStickerInfo(stamp.id, categoryId, stamp.fileName);
					this.processedKeys.add(toKey(categoryId));
				}
			}
		}
	}

	private StampManager() {
		stamps = new Hashtable<Integer, StickerPage>();
	}
	
	public static StampManager getInstance() {
		if (instance == null) {
			instance = new StampManager();
		}
		return instance;
	}
	
	public void setListener(StampListener listener)
	{
		this.listener = listener;
	}
	
	public void initIfNeeded(Context context) {
		// Loads only while the stored uptime preference reads 0, which is also the default when it
		// is unset.
		if (PrefManager.getInstance().getInt2(context, "selfsticker.stamp.uptime", 0) == 0) {
			startLoader();
		}
	}
	
	void startLoader() {
		// A loader started here has no ids, so its run only records the language.
		if (loader == null || !loader.isAlive()) {
			loader = new StampInfoLoader();
			loader.start();
		}
	}
	
	void startLoaderFor(List<Integer> ids) {
		// Starts a new loader only when none is running; if one is alive, the call is ignored and
		// these ids are not loaded.
		if (loader == null || !loader.isAlive()) {
			loader = new StampInfoLoader();
			loader.setIds(ids);
			loader.start();
		}
	}
	
	void notifyStampLoaded(int categoryId) {
		if (listener != null) {
			listener.onPageChanged(categoryId);
		}
	}
	
	
	public void fetchPage(int categoryId)
	{
		new StampFetchThread(this, categoryId).start();
	}
	
	public StickerPage getStampPage(int categoryId) {
		return stamps != null? stamps.get(toKey(categoryId)) : null;
	}
	
	/**
	 * Maps a category id to its key in stamps; both the fetch thread and getStampPage go through
	 * it.
	 */
	final int toKey(int categoryId)
	{
		return categoryId; 
	}
	
}
