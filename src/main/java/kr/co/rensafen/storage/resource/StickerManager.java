/*
 * Keeps the app's sticker catalogue in one process-wide instance: an ordered category list saved
 * as a pipe-separated preference string, a map from each category to its stickers, icon file names
 * for downloaded sets, and a most-recently-used list of sticker paths. The constructor sets things
 * up in a fixed order. It reads the recent list, fills the static default categories, loads the
 * saved category order (which also creates the sticker map), adds the bundled sets from string
 * resources, and then reads each downloaded category's serialized sticker_information file.
 * Downloaded sets are registered by writing that same file and deleted by removing their
 * directory. Category and recent lists change in memory and reach preferences only through the
 * save methods.
 */
package kr.co.rensafen.storage.resource;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.data.DataSticker;
import kr.co.rensafen.ui.file.FileManager;

public class StickerManager {

	private Context context;

	private StickerManager() {

	}

	// ==============================================
	// Singletone
	// ===============================================

	private volatile static StickerManager instance;

	/**
	 * Double-checked lazy creation: the volatile field lets the unlocked first check see a fully
	 * built instance, and the second check inside the lock stops two threads from both
	 * constructing. The lock object is Sticker.class, the same one release() uses.
	 */
	public static StickerManager getInstance() {
		if (instance == null) {
			synchronized (Sticker.class) {
				if (instance == null) {
					instance = new StickerManager(SessionManager.getContext());
				}
			}
		}
		return instance;
	}

	public static void clearInstance() {
		if (instance != null) {
			synchronized (instance) {
				// defaultCategories is static and addDefaultCategories only appends, so it is
				// emptied here so that the next constructed instance does not add the default
				// names a second time.
				defaultCategories.clear();
				instance = null;
			}
		}
	}

	public void release() {
		synchronized (Sticker.class) {
			if (instance != null) {
				defaultCategories.clear();
				// Runs after the static defaults have been cleared, so the category list and the
				// saved preference are rebuilt from whatever defaultCategories holds at this
				// point.
				resetCategories();
				instance = null;
			}
		}
	}

	// ==============================================
	// Sticker Members
	// ==============================================

	private StickerCategoryList categoryList;

	/**
	 * Each category has an array-list that contains stickers
	 */
	private HashMap<String, List<StickerSource>> stickerContents;
	/**
	 * Per downloaded category, a Bundle holding the normal and pressed icon file names under the
	 * keys "mIcon" and "mIconPressed", relative to that category's sticker directory.
	 */
	private HashMap<String, Bundle> stickerIcons;

	/**
	 * Shared by all instances; these categories are built in (from resources or special handling)
	 * and are never looked up on disk by loadStickerInfos.
	 */
	private static List<String> defaultCategories = new ArrayList<String>();

	private StickerManager(Context context) {
		this.context = context;

		// Order matters: loadCategories needs defaultCategories filled first, and it creates the
		// stickerContents map that the addStickerSet calls and loadStickerInfos put into, so none
		// of these can come before it.
		loadRecentList();
		addDefaultCategories();
		loadCategories();
		// The region is upper-cased before comparing, so "tr" and "TR" both enable the "(siparis)"
		// set; addDefaultCategories applies the same test so the set and its category appear
		// together.
		if (RegionManager.getInstance().getContentRegion().toUpperCase().equals("TR")) {
			addStickerSetFromResources(R.string.siparis_caption, R.string.siparis_filename, "(siparis)");
		}
		addStickerSetFromResources(R.string.sticker_monster_caption, R.string.sticker_monster_filename, "(스티커_색색괴물)");
		loadStickerInfos();
	}

	static void addDefaultCategories() {
		defaultCategories.add("(RECENT)");
		defaultCategories.add("(EMOTICON)");
		defaultCategories.add("(SELF)");

		if (RegionManager.getInstance().getContentRegion().toUpperCase().equals("TR")) {
			defaultCategories.add("(siparis)");
		}

		defaultCategories.add("(스티커_색색괴물)");

	}

	// ==============================================
	// "Sticker Set" Methods
	// ==============================================

	/**
	 * Loads categories in the application settings
	 */
	private void loadCategories() {

		// Both the category list and the sticker map are replaced with new, empty ones, so any
		// stickers added earlier are discarded when this runs.
		categoryList = new StickerCategoryList();
		stickerContents = new HashMap<String, List<StickerSource>>();

		String categorySeq = PrefManager.getInstance().getString(context, "Sticker.Category.List", "");
		categoryList.addCategorys(categorySeq);

		// 스티커 카테고리 리스트가 없으면 기본 카테고리를 설정한다.
		if (org.apache.commons.lang3.StringUtils.isBlank(categorySeq)) {
			categorySeq = StickerCategoryList.getCategorySeq(defaultCategories);
			PrefManager.getInstance().putString(context, "Sticker.Category.List", categorySeq);
			categoryList.addCategorys(categorySeq);
		} else if(!categoryList.contain(defaultCategories)){
			categoryList.clear();
			categoryList.addCategorys(defaultCategories);
			categoryList.addCategorys(categorySeq);
			PrefManager.getInstance().putString(context, "Sticker.Category.List", StickerCategoryList.getCategorySeq(categoryList));
		}
	}

	public void resetCategories() {
		if (categoryList == null) {
			categoryList = new StickerCategoryList();
		} else {
			categoryList.clear();
		}
		
		String categorySeq = StickerCategoryList.getCategorySeq(defaultCategories);
		PrefManager.getInstance().putString(context, "Sticker.Category.List", categorySeq);
		categoryList.addCategorys(categorySeq);
	}

	/**
	 * Both resources are pipe-separated lists read in step, so the i-th caption belongs to the
	 * i-th file name. The "[|]" character class matches a literal pipe.
	 */
	private void addStickerSetFromResources(int strCaptions, int strFileNames, String prefix) {
		String[] captions = context.getString(strCaptions).split("[|]");
		String[] fileNames = context.getString(strFileNames).split("[|]");

		// Each caption gets the prefix, e.g. captions "a|b" with prefix "(p)" become "(p)a|(p)b|".
		// The final split drops the trailing empty element, giving ["(p)a", "(p)b"].
		StringBuilder sb = new StringBuilder();
		for (String str : captions) {
			sb.append(prefix).append(str).append("|");
		}

		addStickerSetFromArrays(fileNames, sb.toString().split("[|]"), prefix);
	}

	private void addStickerSetFromArrays(String[] fileNames, String[] stickerNames, String baseDir) {
		addStickerContents(Arrays.asList(fileNames), Arrays.asList(stickerNames), baseDir);
	}

	/**
	 * Adds the stickers of a category to the list
	 * 
	 * @param fileNameContents
	 *            Filenames of the sticker images
	 * @param contents
	 *            Names (captions) of stickers
	 * @param baseDir
	 *            Category of the stickers
	 */
	private void addStickerContents(List<String> fileNameContents, List<String> contents, String baseDir) {
		// Walks the file name list, so contents must have at least as many entries as
		// fileNameContents. Each sticker's type is derived from its file name. put replaces any
		// list already stored under baseDir.
		ArrayList<StickerSource> stickers = new ArrayList<StickerSource>();
		for (int i = 0; i < fileNameContents.size(); i++) {
			Sticker sticker = new Sticker();

			sticker.setBaseDir(baseDir);
			sticker.setName(baseDir + contents.get(i));
			sticker.setImageName(fileNameContents.get(i));
			sticker.setTypeFromName(fileNameContents.get(i));

			stickers.add(sticker);
		}

		stickerContents.put(baseDir, stickers);
	}

	/**
	 * Load StickerInfo from downloaded stickers.
	 */
	private void loadStickerInfos() {

		// The icon map is always started fresh, so icons of categories that are no longer listed
		// do not survive a reload.
		if (stickerIcons != null && !stickerIcons.isEmpty()) {
			stickerIcons.clear();
			stickerIcons = null;
		}

		stickerIcons = new HashMap<String, Bundle>();

		List<String> removeTargetCategoryList = new ArrayList<String>();

		DataSticker info;
		for (String category : categoryList) {
			// Default categories have no sticker_information file on disk; their stickers and
			// icons come from resources.
			if (isDefaultCategory(category)) {
				continue;
			}

			info = readStickerInfo(category);

			if (info != null) {
				Bundle icons = new Bundle();
				icons.putString("mIcon", info.mIcon);
				icons.putString("mIconPressed", info.mIcon_pressed);
				stickerIcons.put(category, icons);
				addStickerContents(info.mStickerFileNameList, info.mStickerContentList, category);
			} else {
				// Removal is deferred until after the loop so the list being iterated is not
				// changed during the iteration. removeCategory also rewrites the saved order
				// without the unreadable category.
				removeTargetCategoryList.add(category);
			}

		}

		for (String category : removeTargetCategoryList) {
			removeCategory(category);
			stickerContents.remove(category);
		}
	}

	/**
	 * Reads sticker information from the file(sticker_information) which
	 * contains sticker information and returns a DataSticker
	 * 
	 * @param category
	 *            Category
	 * @return DataSticker if read successfully, <b>null</b> otherwise
	 */
	private DataSticker readStickerInfo(String category) {
		// Reads the Java-serialized DataSticker that writeStickerInfo stores in the category's
		// sticker directory. A missing file, an I/O failure or an unknown class gives null, which
		// makes loadStickerInfos drop the category.
		DataSticker info = null;
		String baseDir = StorageDirectories.getStickerDirectory(category);
		String stickerInformation = baseDir + "sticker_information";

		File file = null;
		FileInputStream fis = null;
		ObjectInputStream is = null;

		try {
			file = new File(stickerInformation);
			if (file.exists()) {
				fis = new FileInputStream(file);
				is = new ObjectInputStream(fis);
				info = (DataSticker) is.readObject();
			}

		} catch (IOException e) {
			info = null;
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			info = null;
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// be closed.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return info;
	}

	public boolean isDefaultCategory(String category) {
		return StickerCategoryList.isContainInList(defaultCategories, category);
	}

	/**
	 * Returns the live list, not a copy; changes made through it alter this manager's categories
	 * but are not saved until saveCategories runs.
	 */
	public List<String> getCategories() {

		return categoryList;
	}

	/**
	 * 카테고리 이름을 반환한다.
	 */
	public List<String> getCategoryNames() {
		// Categories without loaded stickers are skipped. Each name is the first sticker's image
		// name up to its first dot, wrapped in parentheses, e.g. "abc.png" gives "(abc)". This
		// relies on each stored list having a first sticker.
		List<String> categories = new ArrayList<String>();

		for (String category : categoryList) {
			if (stickerContents.containsKey(category)) {
				categories.add("(" + stickerContents.get(category).get(0).getImageName().split("[.]")[0] + ")");
			}
		}

		return categories;
	}

	/**
	 * Returns null for a category not in the current list; otherwise built-in categories take
	 * resource drawables and downloaded ones take icons loaded from their directory.
	 */
	public Drawable getCategoryIcon(String category, boolean pressed) {
		boolean hasCategory = false;
		for (int i = 0; i < categoryList.size(); i++) {
			if (category.equals(categoryList.get(i))) {
				hasCategory = true;
			}
		}
		if (!hasCategory) {
			return null;
		}

		if (isDefaultCategory(category)) {
			return getDefaultIcon(category, pressed);
		} else {
			return getStickerIcon(category, pressed);
		}
	}

	private Drawable getDefaultIcon(String category, boolean pressed) {

		if (category.equals("(스티커_색색괴물)")) {
			if (pressed) {
				return context.getResources().getDrawable(R.drawable.sticker_category_icon_color_pressed);
			} else {
				return context.getResources().getDrawable(R.drawable.sticker_category_color_selector);
			}
		} else if (category.equals("(shortboy)")) {
			if (pressed) {
				return context.getResources().getDrawable(R.drawable.sticker_category_icon_shortboy_pressed);
			} else {
				return context.getResources().getDrawable(R.drawable.sticker_category_shortboy_selector);
			}
		} else if (category.equals("(siparis)")) {
			if (pressed) {
				return context.getResources().getDrawable(R.drawable.siparis_keyboard_icon_select);
			} else {
				return context.getResources().getDrawable(R.drawable.sticker_category_turkish_food_set_selector);
			}
		} else if (category.equals("(EMOTICON)")) {
			if (pressed) {
				return context.getResources().getDrawable(R.drawable.ico_emoticonhug_menu02_sel);
			} else {
				return context.getResources().getDrawable(R.drawable.sticker_category_emoticon_selector);
			}
		} else if (category.equals("(RECENT)")) {
			if (pressed) {
				return context.getResources().getDrawable(R.drawable.ico_emoticonhug_menu01_sel);
			} else {
				return context.getResources().getDrawable(R.drawable.sticker_category_recent_selector);
			}
		} else {
			if (pressed) {
				return context.getResources().getDrawable(R.drawable.ico_emoticonhug_menu03_sel);
			} else {
				return context.getResources().getDrawable(R.drawable.sticker_category_self_selector);
			}
		}
	}

	/**
	 * With no stored icon entry this returns null. With selected true only the pressed bitmap is
	 * returned; otherwise a state list is returned that shows it while selected or pressed.
	 */
	private Drawable getStickerIcon(String category, boolean selected) {
		Drawable icon = null;
		Drawable iconPressed = null;
		String baseDir = StorageDirectories.getStickerDirectory(category);

		if (stickerIcons.containsKey(category)) {
			Bundle data = stickerIcons.get(category);

			String icon2 = baseDir + data.getString("mIcon");
			String iconPressed2 = baseDir + data.getString("mIconPressed");

			// Icons are loaded at 53 dp converted to pixels for this device.
			int iconSize = ViewUtils.dpToPixel(context, 53);
			icon = this.createIcon(icon2, iconSize);
			iconPressed = this.createIcon(iconPressed2, iconSize);

			if (!selected) {
				StateListDrawable selectedOrPressed = new StateListDrawable();
				// A StateListDrawable uses the first state that matches, so the selected and
				// pressed entries come before the normal one. Negative attribute values mean
				// "state absent", so the last entry applies only when the icon is neither selected
				// nor pressed.
				selectedOrPressed.addState(new int[] { android.R.attr.state_selected }, iconPressed);
				selectedOrPressed.addState(new int[] { android.R.attr.state_pressed }, iconPressed);
				selectedOrPressed.addState(new int[] { -android.R.attr.state_selected, -android.R.attr.state_pressed }, icon);

				return selectedOrPressed;
			}
		}

		return iconPressed;
	}

	private Drawable createIcon(String path, int size) {
		// The bitmap is decoded already scaled to size by size pixels, and the target density
		// makes the drawable draw at the device's density.
		BitmapDrawable d = new BitmapDrawable(FileManager.loadScaledBitmap(path, size, size));
		d.setTargetDensity(CommonUtils.getDensityDpi());
		return d;
	}

	/**
	 * Returns a copy of the stickers in the category.
	 */
	public List<StickerSource> getStickers(String baseDir) {
		// Returns a new list, so callers can reorder or trim it without touching the stored one;
		// an unknown category gives null rather than an empty list.
		List<StickerSource> ret = null;

		if (stickerContents.containsKey(baseDir)) {
			ret = stickerContents.get(baseDir);
			List<StickerSource> list = new ArrayList<StickerSource>(ret);
			return list;
		}

		return ret;
	}

	/**
	 * Returns the specified sticker.
	 */
	public StickerSource findSticker(String baseDir, String stickerName) {
		// Linear search by full sticker name. Returns null when the category is unknown or no name
		// matches.
		if (stickerContents.containsKey(baseDir)) {
			List<StickerSource> stickers = stickerContents.get(baseDir);

			Iterator<StickerSource> iterator = stickers.iterator();
			while (iterator.hasNext()) {
				StickerSource sticker = iterator.next();
				if (sticker.getName().equals(stickerName)) {
					return sticker;
				}
			}
		}

		return null;
	}

	// ==============================================
	// "Category" Methods
	// ==============================================

	public boolean containsCategory(String category) {
		for (String cat : categoryList) {
			if (cat.equals(category)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Both add and remove write the whole order back to preferences at once.
	 */
	public void addCategory(String category) {
		categoryList.add(category);
		saveCategories();
	}

	public void removeCategory(String category) {
		categoryList.remove(category);
		saveCategories();
	}

	/**
	 * Joins the entries with pipes and drops the last one, e.g. ["(RECENT)", "x"] gives
	 * "(RECENT)|x". An empty list writes nothing, so the previously saved value stays.
	 */
	public void saveCategories() {
		if (categoryList.size() > 0) {
			StringBuilder sb = new StringBuilder();

			for (String category : categoryList) {
				sb.append(category).append("|");
			}

			String result = sb.substring(0, sb.length() - 1);

			PrefManager.getInstance().putString(context, "Sticker.Category.List", result);
		}
	}

	public void loadCategoriesFromSettings() {
		categoryList.clear();

		// An empty preference splits into one empty string, so the list then holds a single ""
		// entry.
		String[] contents = PrefManager.getInstance().getString(context, "Sticker.Category.List", "").split("[|]");

		for (String str : contents) {
			categoryList.add(str);
		}
	}

	public List<String> getCategoryOrder() {
		String categorySequence = PrefManager.getInstance().getString(context, "Sticker.Category.List", "");
		// With no saved order, the names come from the emoticon package's StickerManager, each
		// followed by a pipe, and are saved.
		if (org.apache.commons.lang3.StringUtils.isBlank(categorySequence)) {
			List<String> emoticonCategoryList = kr.co.rensafen.emoticon.StickerManager.getInstance().getCategoryNames();
			for (String category : emoticonCategoryList) {
				categorySequence += category + "|";
			}

			PrefManager.getInstance().putString(context, "Sticker.Category.List", categorySequence);
		} else {
			// When the saved string has fewer entries than the in-memory list, entries from that
			// count onward are appended. The result matches memory only if the list grew at its
			// end.
			int categorySequenceCount = categorySequence.split("[|]").length;
			if (categorySequenceCount < categoryList.size()) {
				for (int i = categorySequenceCount; i < categoryList.size(); i++) {
					categorySequence += categoryList.get(i) + "|";
				}

				PrefManager.getInstance().putString(context, "Sticker.Category.List", categorySequence);
			}
		}

		// This local list shadows the field. The returned order is parsed from the preference
		// string, not copied from categoryList.
		List<String> categoryList = new ArrayList<String>();
		for (String category : categorySequence.split("[|]")) {
			categoryList.add(category);
		}

		return categoryList;
	}

	// ==============================================
	// "Recent Stickers" Methods
	// ==============================================

	private LinkedList<String> recentStickers;

	/**
	 * The recent list is capped at this many paths: addRecentSticker trims to it and
	 * loadRecentList splits with it as the limit.
	 */
	private final int MAX_RECENT_COUNT = 8; // 스티커 최근사용 개수 제한(걍 8개로...)
	private final int iconDp = 53;

	/**
	 * 설정에서 최근사용 스티커 목록을 읽어옵니다.
	 */
	private void loadRecentList() {
		recentStickers = new LinkedList<String>();

		// 스티커 목록을 불러옴
		String recentList = PrefManager.getInstance().getString(context, "Sticker.Recent.List", null);
		if (recentList != null) {
			// The limit caps the array at 8 elements; if more were saved, the extra entries stay
			// joined, pipes included, in the last element.
			String[] list = recentList.split("\\|", MAX_RECENT_COUNT);
			for (String s : list) {
				recentStickers.addLast(s);
			}
		}
	}

	/**
	 * 최근사용 목록에 있는 스티커를 반환한다.
	 */
	public List<StickerSource> getRecentStickers() {
		List<StickerSource> list = new ArrayList<StickerSource>();

		String fullFileName = null;
		for (String s : recentStickers) {
			// Entries with the "#SS#" prefix hold a numeric self-sticker id, e.g. "#SS#12" is
			// looked up as id 12. Other entries are "category/name" and are looked up with
			// findSticker. Lookups that fail add null to the result.
			if (s.startsWith("#SS#")) {
				int idx = Integer.valueOf(s.substring("#SS#".length()));
				list.add(kr.co.rensafen.selfsticker.SelfStickerManager.getInstance().findById(idx));
			} else {
				fullFileName = s.split("[/]")[0];
				list.add(findSticker(fullFileName, s.split("[/]")[1]));
			}
		}

		return list;
	}

	/**
	 * 최근사용 목록에 스티커를 추가한다. 스티커가 이미 추가되어있는 경우에는 최근사용 목록의 맨 앞으로
	 * 이동시킨다.
	 * 
	 * @param sticker
	 *            Sticker
	 */
	public void addRecentSticker(StickerSource sticker) {
		// Most recent first. A new path is put at the front and, once there are 9, the oldest is
		// dropped to keep 8. A path already present is moved to the front, so the size stays the
		// same. Nothing is saved here.
		String fullPath = sticker.getPath();

		if (!recentStickers.contains(fullPath)) {
			recentStickers.addFirst(fullPath);
			if (recentStickers.size() > MAX_RECENT_COUNT) {
				recentStickers.removeLast();
			}
		} else {
			recentStickers.remove(fullPath);
			recentStickers.addFirst(fullPath);
		}
	}

	/**
	 * Same format as saveCategories: pipe-joined with no trailing pipe, and nothing is written
	 * when the list is empty.
	 */
	public void saveRecentStickers() {
		if (recentStickers.size() > 0) {
			StringBuilder sb = new StringBuilder();

			for (String path : recentStickers) {
				sb.append(path).append("|");
			}
			String result = sb.substring(0, sb.length() - 1);
			PrefManager.getInstance().putString(context, "Sticker.Recent.List", result);
		}
	}

	// ==============================================
	// "Get Sticker" Methods
	// ==============================================

	public boolean registerSticker(StickerSetInfo setInfo) {
		// Icon file names are the set's icon base name with "_normal.png" and "_select.png" added.
		// The set is added to memory first and then written to disk. Only the write's result is
		// returned, and the in-memory entries stay even if the write fails. categoryList is not
		// changed here.
		String mIcon = setInfo.iconUrl + "_normal.png";
		String mIcon_pressed = setInfo.iconUrl + "_select.png";
		ArrayList<String> mStickerContentList = setInfo.captions;
		ArrayList<String> mStickerFileNameList = setInfo.fileNames;

		DataSticker info = new DataSticker(mIcon, mIcon_pressed, mStickerContentList, mStickerFileNameList);
		String category = setInfo.categoryName;

		if (info != null) {
			Bundle icons = new Bundle();
			icons.putString("mIcon", info.mIcon);
			icons.putString("mIconPressed", info.mIcon_pressed);
			stickerIcons.put(category, icons);
			addStickerContents(info.mStickerFileNameList, info.mStickerContentList, category);
		}

		return this.writeStickerInfo(category, info);

	}

	/**
	 * Writes to the same sticker_information path that readStickerInfo reads, replacing any
	 * existing file. A missing directory or any write or close error makes the result false.
	 */
	private boolean writeStickerInfo(String category, DataSticker info) {
		boolean ret = true;

		String baseDir = StorageDirectories.getStickerDirectory(category);

		FileOutputStream fos = null;
		ObjectOutput out = null;

		String information = baseDir + "sticker_information";
		File file = new File(information);
		try {
			fos = new FileOutputStream(file);
			out = new ObjectOutputStream(fos);
			out.writeObject(info);
			out.flush();

		} catch (IOException e) {
			ret = false;
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				ret = false;
				e.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				ret = false;
				e.printStackTrace();
			}
		}

		return ret;
	}

	public boolean deleteSticker(String category) {

		boolean ret = true;

		// The lock is taken on the category String object itself, so only callers passing that
		// same object are serialized.
		synchronized (category) {

			// The pack is hidden in the emoticon package's StickerManager before its directory is
			// removed. This manager's category list, sticker map and icon map are left unchanged
			// here.
			kr.co.rensafen.emoticon.StickerManager.getInstance().hidePack(category);
			String stickerDirectory = StorageDirectories.getStickerDirectory(category);
			ret = FileManager.deleteRecursive(stickerDirectory);

		}

		return ret;
	}

}
