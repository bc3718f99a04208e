package kr.co.rensafen.sticker;

import java.util.List;

import kr.co.rensafen.storage.resource.StickerManager;

/**
 * The sticker packs as the order screen sees them, over the storage StickerManager: a pack is
 * installed when it was downloaded (not one of the built-in packs), and hidden when it is not in
 * the shown category list.
 */
public class StickerPackManager {
	private static StickerPackManager instance;

	public static synchronized StickerPackManager getInstance() {
		if (instance == null) {
			instance = new StickerPackManager();
		}
		return instance;
	}

	/** The packs in the shown order, built-in ones included. */
	public List<String> getPackNames() {
		return StickerManager.getInstance().getCategories();
	}

	public boolean isInstalled(String pack) {
		return !StickerManager.getInstance().isDefaultCategory(pack);
	}

	public boolean isHidden(String pack) {
		return !StickerManager.getInstance().containsCategory(pack);
	}

	/** Reads the category order again from the settings. */
	public void clearCache() {
		StickerManager.getInstance().loadCategoriesFromSettings();
	}
}
