package kr.co.rensafen.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.R;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.selfsticker.SelfStickerManager;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.sticker.adapter.EmoticonAdapter;
import kr.co.rensafen.sticker.adapter.SelfStickerAdapter;
import kr.co.rensafen.sticker.adapter.StickerGridAdapter;

/**
 * The sticker and emoticon picker: a page for the chosen category above a row of category tabs.
 * "(RECENT)" shows the recent list, "(EMOTICON)" the emoticons, "(SELF)" my own stickers with a
 * button to make more, any other id the stickers of that pack. A pick goes to the listener.
 */
public class StickerPanelView extends LinearLayout implements View.OnClickListener, SelfStickerManager.ChangeListener {

	/**
	 * Receives the picks. The names below are the forms the hosts use; each default hands on to
	 * the form the panel calls, so a host implements whichever it names.
	 */
	public interface OnContentPanelItemClickListener {
		default void onContentSelected(ResourceBitmap content) {
			onEmoticonClick(content);
		}

		default void onStickerSelected(StickerSource sticker) {
			onStickerClick(sticker);
		}

		default void onEmoticonClick(ResourceBitmap content) {
		}

		default void onStickerClick(StickerSource sticker) {
		}
	}

	public interface StickerPanelListener extends OnContentPanelItemClickListener {
		default void onContentSelected(ResourceBitmap content) {
			onEmoticonSelected(content);
		}

		default void onEmoticonSelected(ResourceBitmap content) {
		}
	}

	public interface StickerListener extends OnContentPanelItemClickListener {
		default void onContentSelected(ResourceBitmap content) {
			onBitmapSelected(content);
		}

		default void onBitmapSelected(ResourceBitmap content) {
		}
	}

	private GridView gridView;
	private StickerRecentView recentView;
	private View selfMakeButton;
	private StickerCategoryView categoryView;

	private StickerGridAdapter stickerAdapter;
	private SelfStickerAdapter selfAdapter;

	private OnContentPanelItemClickListener listener;
	String category;

	public StickerPanelView(Context context) {
		super(context);
		init();
	}

	public StickerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.sticker_panel_content, this);
		gridView = (GridView) findViewById(R.id.sticker_panel_grid);
		recentView = (StickerRecentView) findViewById(R.id.sticker_panel_recent);
		selfMakeButton = findViewById(R.id.sticker_panel_self_make);
		categoryView = (StickerCategoryView) findViewById(R.id.sticker_category_view);

		recentView.setListeners(this, null);
		selfMakeButton.setOnClickListener(new SelfStickerMenuClickListener(this));
		categoryView.setListener(this);
	}

	public void setOnClickContentPanelItem(OnContentPanelItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the page of the category.
	 */
	public void setCategory(String category) {
		this.category = category;
		gridView.setAdapter(null);
		releaseAdapters();
		recentView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		selfMakeButton.setVisibility(View.GONE);
		SelfStickerManager.getInstance().setListener(null);

		if ("(RECENT)".equals(category)) {
			gridView.setVisibility(View.GONE);
			recentView.setVisibility(View.VISIBLE);
			recentView.setListeners(this, null);
			// Recent self stickers are found by number in my sticker list.
			SelfStickerManager.getInstance().reload();
			recentView.refresh();
		} else if ("(EMOTICON)".equals(category)) {
			List<ResourceBitmap> emoticons = new ArrayList<ResourceBitmap>(EmoticonManager.getInstance().getAllContents());
			gridView.setNumColumns(GridView.AUTO_FIT);
			gridView.setColumnWidth(EmoticonManager.getInstance().getLargeSize() + 2 * EmoticonManager.getInstance().getMargin());
			gridView.setAdapter(new EmoticonAdapter(getContext(), emoticons, this, null));
		} else if ("(SELF)".equals(category)) {
			selfMakeButton.setVisibility(View.VISIBLE);
			gridView.setNumColumns(StickerManager.getInstance().getColumnCount());
			SelfStickerManager.getInstance().setListener(this);
			SelfStickerManager.getInstance().reload();
			selfAdapter = new SelfStickerAdapter(getContext(), SelfStickerManager.getInstance(), this);
			gridView.setAdapter(selfAdapter);
			// Syncs my stickers when the server's list is newer than the last sync.
			SocialTaskQueue.getStickerLastUpdateTime(new UptimeCallback(this));
		} else {
			gridView.setNumColumns(StickerManager.getInstance().getColumnCount());
			stickerAdapter = new StickerGridAdapter(getContext(), this);
			if (kr.co.rensafen.storage.resource.StickerManager.getInstance().getStickers(category) != null) {
				List<StickerSource> stickers = StickerManager.getInstance().searchStickers(category);
				if (!stickers.isEmpty()) {
					stickerAdapter.setItems(stickers);
				}
			}
			gridView.setAdapter(stickerAdapter);
		}
	}

	public String getCategory() {
		return category;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof String) {
			// a category tab
			setCategory((String) tag);
		} else if (tag instanceof ResourceBitmap) {
			if (listener != null) {
				listener.onContentSelected((ResourceBitmap) tag);
			}
		} else if (tag instanceof StickerSource) {
			if (listener != null) {
				listener.onStickerSelected((StickerSource) tag);
			}
		}
	}

	@Override
	public void onChanged() {
		if (selfAdapter != null) {
			selfAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refreshes the shown page, e.g. the recent list after a send.
	 */
	public void onShow() {
		if (category != null) {
			setCategory(category);
		}
	}

	public void onResume() {
		if (getVisibility() == View.VISIBLE) {
			onShow();
		}
	}

	/**
	 * Hides the panel; true when it was showing (the back key is then used up).
	 */
	public boolean hide() {
		if (getVisibility() != View.VISIBLE) {
			return false;
		}
		onPause();
		setVisibility(View.GONE);
		return true;
	}

	/**
	 * Lays the panel out again after its height changed (keyboard shown or hidden).
	 */
	public void relayout() {
		requestLayout();
	}

	public void onPause() {
		if (selfAdapter != null && selfAdapter.isEditMode()) {
			selfAdapter.setEditMode(false);
			selfAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reloads the tabs (packs installed, hidden or reordered) and the shown page.
	 */
	public void reload() {
		categoryView.reload();
		if (category != null && !StickerManager.getInstance().isVisiblePack(category)) {
			category = StickerManager.getInstance().getInstalledPackIds().get(1);
		}
		onShow();
	}

	private void releaseAdapters() {
		if (stickerAdapter != null) {
			stickerAdapter.release();
			stickerAdapter = null;
		}
		if (selfAdapter != null) {
			selfAdapter.clearHolders();
			selfAdapter.release();
			selfAdapter = null;
		}
	}

	public void release() {
		SelfStickerManager.getInstance().setListener(null);
		if (gridView != null) {
			gridView.setAdapter(null);
		}
		releaseAdapters();
		if (categoryView != null) {
			categoryView.release();
		}
		listener = null;
	}
}
