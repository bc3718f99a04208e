/*
 * Resolves sticker messages and serves picker data, leaving storage and category state to the
 * storage-layer sticker manager. It keeps a local map of StickerSource objects. Message content
 * must either start its first line with a parenthesized pack name or, for getStickerFromContent,
 * be colon-separated with the image name as the second field. The one map holds keys of two kinds:
 * image names from content and search, and sticker names from the recent list. reset drops the
 * lazily built instance, so the next getInstance starts with an empty map.
 */
package kr.co.rensafen.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.storage.resource.StickerSetInfo;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;

public class StickerManager {
	
	private static volatile StickerManager instance = null;

	private Context context;
	private HashMap<String, StickerSource> cache;

	private StickerManager(Context context) {
		this.context = context;
		this.cache = new HashMap<String, StickerSource>();
	}
	
	private static StickerManager create() {
		return new StickerManager(SessionManager.getContext());
	}
	

	/**
	 * Double-checked lazy creation. The volatile field makes a fully built instance visible to
	 * threads that skip the lock.
	 */
	public static StickerManager getInstance() {
		if(instance == null) {
			synchronized(StickerManager.class) {
				if(instance == null) {
					instance = create();
				}
			}
		}
		return instance;
	}
	
	/**
	 * StickerManager 를 reset.
	 */
	public static void reset(){
		if (instance != null) {
			synchronized (instance) {
				instance = null;
			}
		}
	}
	
	/**
	 * Sticker Pattern 체크
	 * @param content
	 */
	public boolean hasSticker(String content) {
		boolean result = false;
		kr.co.rensafen.storage.resource.StickerManager sm = kr.co.rensafen.storage.resource.StickerManager.getInstance();
		
		String compareString = "";
		String key = "";
		int startIndex = -1;
		int endIndex = -1;
		if(content.indexOf("\n")!=-1) {
			compareString = content.substring(0, content.indexOf("\n"));
		}
		
		startIndex = compareString.indexOf("(");
		endIndex = compareString.indexOf(")");
		
		if(startIndex == -1 || endIndex == -1) return result;
		if(startIndex != 0) return result;
		
		
		if((endIndex+1) >= compareString.length()) return result;
		
		
				
		key = compareString.substring(startIndex, endIndex+1);
		
		StickerSource source = sm.findSticker(key, content);
		
		result = (source != null);
		
		return result;

	}
	
	/**
	 * Sticker 검색
	 * @param content
	 * @return
	 */
	public StickerSource findSticker(String content) {
		StickerSource source = null; 
		
		kr.co.rensafen.storage.resource.StickerManager sm = kr.co.rensafen.storage.resource.StickerManager.getInstance();
		
		String compareString = "";
		String key = "";
		int startIndex = -1;
		int endIndex = -1;
		if(content.indexOf("\n")!=-1) {
			compareString = content.substring(0, content.indexOf("\n"));
		}
		
		
	
		startIndex = compareString.indexOf("(");
		endIndex = compareString.indexOf(")");
		
		if(startIndex == -1 || endIndex == -1) return source; 
		if(compareString.length()<=(endIndex+1)) return source;
		// Unlike hasSticker, the '(' may appear anywhere in the first line, as long as it comes
		// before the first ')'.
		if(startIndex>=endIndex) return source;
		
		key = compareString.substring(startIndex, endIndex+1);
		
		source = sm.findSticker(key, content);
		
		return source;
	}

	public StickerSource getStickerFromMessage(DataMessage message) {
		return getStickerFromContent(message.getContent(), message.getContentType());
	}
	
	/**
	 * Reads content shaped like "(pk)hi:pk.hi.0.png:...". The first field is the compare string,
	 * the second the cache key, and "(pk)" the package name. A first field with no ')' falls into
	 * the catch and returns null.
	 */
	public StickerSource getStickerFromContent(String content, int contentType) {
		StickerSource source = null;
		
		kr.co.rensafen.storage.resource.StickerManager sm = kr.co.rensafen.storage.resource.StickerManager.getInstance();
		
		String[] tokens = content.split(":", 4);
		
		String compareString = tokens[0];  
		String cacheKey = tokens[1];
		String packageName = "";
		
		try {
			packageName = compareString.substring(compareString.indexOf("("), compareString.indexOf(")")+1);
		} catch(IndexOutOfBoundsException e) {
			e.printStackTrace();
			return source;
		}
		
		if(cache.containsKey(cacheKey)) {
			source = cache.get(cacheKey);
		} else {
			source = (Sticker) sm.findSticker(packageName, compareString);
			if(source != null) {
				cache.put(cacheKey, source);
			} else {
				source = new Sticker();
				Sticker sticker = (Sticker) source;

				sticker.setBaseDir(packageName);
				sticker.setName(compareString);
				sticker.setImageName(cacheKey);
				sticker.setTypeFromName(cacheKey);

				if (contentType == 15)
					sticker.setType(1);
				
				cache.put(cacheKey, source);
			}
		}

		return source;
	}
	
	
	/**
	 * 최근에 사용된 스티커
	 * @return
	 */
	public List<StickerSource> getRecentStickers() {
		List<StickerSource> results = kr.co.rensafen.storage.resource.StickerManager.getInstance().getRecentStickers();
		List<StickerSource> stickers = new ArrayList<StickerSource>(results.size());
		StickerSource source = null;
		for(StickerSource s : results) {
			if (s==null) continue;
			// Recent stickers are cached by name, while search results and message lookups use
			// image names, all in the same map.
			if (this.cache.containsKey(s.getName())) {
				source = this.cache.get(s.getName());
				stickers.add(source);
			} else {
				source = s;
				this.cache.put(s.getName(), s);
				stickers.add(s);
			}
		}
		results.clear();
		return stickers;
	}
	
	/**
	 * Sticker 검색 
	 * @param keyword
	 * @return
	 */
	public List<StickerSource> searchStickers(String keyword) {
		List<StickerSource> results = kr.co.rensafen.storage.resource.StickerManager.getInstance().getStickers(keyword);
		List<StickerSource> stickers = new ArrayList<StickerSource>(results.size());
		StickerSource source = null;
		for(StickerSource s : results) {
			if (this.cache.containsKey(s.getImageName())) {
				source = this.cache.get(s.getImageName());
				stickers.add(source);
			} else {
				source = s;
				this.cache.put(s.getImageName(), s);
				stickers.add(s);
			}
		}
		results.clear();
		
		return stickers;
	}
	        
	public List<String> getCategoryNames() {
		return kr.co.rensafen.storage.resource.StickerManager.getInstance().getCategories();
	}

	public List<String> getPackNames() {
		return kr.co.rensafen.storage.resource.StickerManager.getInstance().getCategoryNames();
	}

	public Drawable getStickerDrawable(final String category, boolean selected) {
		return kr.co.rensafen.storage.resource.StickerManager.getInstance().getCategoryIcon(category, selected);
	}

	/**
	 * 해당 Pack이 기본 설치인지 판단한다
	 *
	 * @param category
	 * @return
	 */
	public boolean isInstalled(String category) {
		return kr.co.rensafen.storage.resource.StickerManager.getInstance().isDefaultCategory(category);
	}

	/**
	 *  해당 카테고리가 숨김 상태인지 판단한다
	 *  
	 * @param category Id
	 * @return
	 */
	public boolean isHidden(String category) {
		return kr.co.rensafen.storage.resource.StickerManager.getInstance().containsCategory(category);
	}

	/**
	 * 해당 카테고리를 숨기기 상태로 변경한다
	 *
	 * @param category Id
	 */
	public void hidePack(String category) {
		kr.co.rensafen.storage.resource.StickerManager.getInstance().removeCategory(category);
	}

	/**
	 * 해당 카테고리가 이미 숨김 상태라면 보임 상태로 변경한다
	 *
	 * @param category Id
	 */
	public void showPack(String category) {
		kr.co.rensafen.storage.resource.StickerManager.getInstance().addCategory(category);
	}
	
	public boolean installPack(StickerSetInfo pack) {
		return kr.co.rensafen.storage.resource.StickerManager.getInstance().registerSticker(pack);
	}

	public boolean isOwned(String packageId) {
		return kr.co.rensafen.storage.resource.StickerManager.getInstance().deleteSticker(packageId);
	}
	
	/**
	 * Number of thumbnail-width columns that fit the screen width, rounded down.
	 */
	public int getColumnCount() {
		int windowWidth = CommonUtils.getScreenWidth();
		int columnPadding = SessionManager.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_thumbnail_width);
		return windowWidth / columnPadding;
	}
	
	public int getSpacing() {
		int windowWidth = CommonUtils.getScreenWidth();
		int columnPadding = SessionManager.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_thumbnail_width);
		int count = getColumnCount();
		// Splits the leftover width across both sides of each column. With 1080 px and 300 px
		// thumbnails: 3 columns and (1080 - 900)/6 = 30.
		return (windowWidth - (columnPadding * count)) / (count * 2);  
	}

	public int getStickerSize() {
		return ViewUtils.dpToPx(context, 136);
	}


	public int getPreviewSize() {
		// 80% of the 136 dp sticker size, capped at 300 px. At density 3 this gives 408 × 0.8 =
		// 326, which is capped to 300.
		int preview = (int) (getStickerSize() * 0.8f);
		if(preview > 300) preview = 300;
		return preview;
	}

	public int getPreviewColumns() {
		// Integer column width times 0.75, capped at 142. At 1080 px with 3 columns: 360 × 0.75 =
		// 270, which becomes 142.
		int preview = (int) (CommonUtils.getScreenWidth() / StickerManager.getInstance().getColumnCount() * 0.75f);
		if(preview > 142) preview = 142;
		return preview;
	}

	public List<String> getInstalledPackIds() {
		return kr.co.rensafen.storage.resource.StickerManager.getInstance().getCategoryOrder();
	}
	/**
	 * 스티커 메시지의 표시 문구를 반환한다
	 * 
	 * @param contentType	Sticker message 를 보낸 쪽인지 받은 쪽인지
	 * @return String
	 */
	public String getDisplayText(DataMessageMedia.DisplayContentType contentType ) {

		String stString = SessionManager.getContext().getString(R.string.MessagePopup_sticker_msg);
		
		if (contentType == DataMessageMedia.DisplayContentType.SENDER) {
			return SessionManager.getContext().getString(R.string.display_send_content_2, stString);
		} else {
			return SessionManager.getContext().getString(R.string.display_received_content_2, stString);
		}
		
	}
	
	/**
	 * Reloads the storage layer's categories from settings. The local source map is left as it is.
	 */
	public void clearCache() {
		kr.co.rensafen.storage.resource.StickerManager.getInstance().loadCategoriesFromSettings();
	}
	
	/**
	 * The three fixed tabs always count as visible. Any other pack counts only if it is in the
	 * installed order.
	 */
	public boolean isVisiblePack(String pack) {
		return pack.equals("(RECENT)")
				|| pack.equals("(SELF)")
				|| pack.equals("(EMOTICON)")
				|| kr.co.rensafen.storage.resource.StickerManager.getInstance().getCategoryOrder().contains(pack);
	}

}
