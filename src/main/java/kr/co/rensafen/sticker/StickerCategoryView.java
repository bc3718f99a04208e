package kr.co.rensafen.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import kr.co.rensafen.R;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.sticker.adapter.CategoryTabController;

/**
 * The row of category tabs under the sticker panel. A tab click goes to the listener with the
 * category id as the view's tag; a long press on a pack that is not built in offers to hide it.
 */
public class StickerCategoryView extends HorizontalScrollView implements View.OnClickListener, View.OnLongClickListener {

	LinearLayout categoryPager;
	CategoryTabController categoryController;
	private View.OnClickListener listener;

	public StickerCategoryView(Context context) {
		super(context);
		init();
	}

	public StickerCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		categoryPager = new LinearLayout(getContext());
		categoryPager.setOrientation(LinearLayout.HORIZONTAL);
		addView(categoryPager);
		categoryController = new CategoryTabController(getContext(), this);
		categoryController.setContainer(categoryPager);
		refresh();
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	private void refresh() {
		categoryController.refreshTabs();
		for (int i = 0; i < categoryPager.getChildCount(); i++) {
			categoryPager.getChildAt(i).setOnLongClickListener(this);
		}
	}

	/**
	 * Rebuilds the tabs from the installed packs.
	 */
	public void reload() {
		categoryController.reloadCategories();
		refresh();
	}

	/**
	 * Selects the tab at position and shows its page.
	 */
	public void setCurrentPosition(int position) {
		refresh();
		if (position < categoryController.categoryCount()) {
			categoryController.selectTab(position);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		String category = (String) v.getTag();
		if (category == null || StickerManager.getInstance().isInstalled(category)) {
			return false;
		}
		MessageDialog dialog = new MessageDialog(getContext());
		dialog.setMessage(R.string.sticker_hide_pack_confirm);
		dialog.setPositiveButton(R.string.ok, new StickerCategoryClickListener(this, category, dialog));
		dialog.setNegativeButton(R.string.cancel, new CategoryDismissListener(this, dialog));
		dialog.show();
		return true;
	}

	public void release() {
		if (categoryController != null) {
			categoryController.release();
			categoryController = null;
		}
		categoryPager = null;
		listener = null;
	}
}
