/*
 * Scrollable view of recently used items: emoticons from EmoticonManager go in one container, and
 * recent stickers from StickerManager go in rows of a set column count. Construction inflates the
 * layout and fills both containers at once. refresh clears and rebuilds them and stores the item
 * total, which decides whether the empty text shows. Listeners given to setListeners reach only
 * views built after that call, so a refresh is needed after setting them.
 */
package kr.co.rensafen.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.R;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.emoticon.StickerManager;

public class StickerRecentView extends ScrollView {
	private LinearLayout emoticonContainer;
	private LinearLayout stickerContainer;

	private TextView emptyText;
	private LayoutInflater inflater;
	private OnClickListener itemClickListener;
	private OnTouchListener itemTouchListener;
	/**
	 * Item total from the last refresh; when it is zero, onLayout sizes the empty text.
	 */
	int itemCount = 0;
	int recentHeight = 0;

	public StickerRecentView(Context context) {
		super(context);
		init();
	}

	public StickerRecentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StickerRecentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		initViews();
		refreshContent();
	}

	private void initViews() {
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.sticker_recent_layout, null);
		emoticonContainer = (LinearLayout) v.findViewById(R.id.sticker_recent_emoticon_view);
		stickerContainer = (LinearLayout) v.findViewById(R.id.sticker_recent_sticker_view);
		emptyText = (TextView) v.findViewById(R.id.sticker_recent_layout_text);
		addView(v);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
        if(itemCount == 0) {
            recentHeight = b - t;
            // While the view is empty, the text fills the height minus padding, e.g. a 600 px view
            // with 20 px top and bottom padding gives 560. The params are reset only when that
            // value differs.
            if(emptyText.getLayoutParams().height != recentHeight - this.getPaddingBottom() - this.getPaddingTop()) {
                emptyText.getLayoutParams().height = recentHeight - this.getPaddingBottom() - this.getPaddingTop();
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setLayoutParams(emptyText.getLayoutParams());
            }
        }
	}

	private void refreshContent() {
		refresh();
	}

	public void setListeners(OnClickListener clickListener, OnTouchListener touchListener) {
		this.itemClickListener = clickListener;
		this.itemTouchListener = touchListener;
	}

	public void refresh() {
		itemCount = 0;
		itemCount = itemCount + inflateEmoticons();
		itemCount = itemCount + inflateStickers();

		if (itemCount == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}

	private int inflateEmoticons() {
		List<ResourceBitmap> emoticons = EmoticonManager.getInstance().getNonNullContents();
		int emoticonCount = emoticons.size();

		// Clearing first keeps repeated refreshes from stacking duplicate items.
		emoticonContainer.removeAllViews();

		final int margin = EmoticonManager.getInstance().getMargin();

		for (ResourceBitmap emoticon : emoticons) {
			final View emoticonView = inflater.inflate(R.layout.attach_chatroom_emoticon_item, null);
			emoticonView.setPadding(margin, 0, margin, 0);
			emoticonView.setTag(emoticon);

			ImageView emoticonImage = (ImageView) emoticonView.findViewById(R.id.chatroom_emoticon_image);
			// Every emoticon is scaled to the manager's large size on both sides.
			emoticonImage.setImageBitmap(emoticon.getScaledBitmap(getContext(),
					EmoticonManager.getInstance().getLargeSize(),
					EmoticonManager.getInstance().getLargeSize()));
			emoticonView.setOnClickListener(itemClickListener);
			emoticonView.setOnTouchListener(itemTouchListener);
			emoticonContainer.addView(emoticonView);
		}
		return emoticonCount;
	}

	private int inflateStickers() {
		List<StickerSource> stickers = StickerManager.getInstance().getRecentStickers();
		int stickerCount = stickers.size();
		int columnCount = StickerManager.getInstance().getColumnCount();

		stickerContainer.removeAllViews();

		final int margin = StickerManager.getInstance().getSpacing();

		LinearLayout rowLayout = null;
		int i = 0;
		for (i = 0; i < stickers.size(); i++) {
			StickerSource sticker = stickers.get(i);

			// A row opens at each multiple of columnCount; with 4 columns, items 0, 4 and 8 start
			// rows.
			if (i % columnCount == 0) {
				rowLayout = (LinearLayout) inflater.inflate(R.layout.sticker_panel_recent_sticker_row_layout, null);
			}

			View stickerView = inflater.inflate(R.layout.attach_chatroom_sticker_item, null);
			stickerView.setPadding(margin, 0, margin, 0);
			stickerView.setTag(sticker);

			bindStickerImage(stickerView, sticker);

			stickerView.setOnClickListener(itemClickListener);

			rowLayout.addView(stickerView);

			// A filled row is added and rowLayout is nulled, e.g. at i = 3 and i = 7 with 4
			// columns.
			if (i % columnCount == (columnCount - 1)) {
				stickerContainer.addView(rowLayout);
				rowLayout = null;
			}

		}

		// fill the rest of the last row with empty cells
		for (; i % columnCount != 0; i++) {
			// For example, 6 stickers in 4 columns leave i = 6, so two blank cells are added, each
			// with its spinner hidden and with no tag or listeners.
			View stickerView = inflater.inflate(R.layout.attach_chatroom_sticker_item, null);
			View pv = stickerView.findViewById(R.id.sticker_loading);
			pv.setVisibility(View.GONE);
			stickerView.setPadding(margin, 0, margin, 0);

			rowLayout.addView(stickerView);
		}

		// rowLayout is non-null only for a partly filled last row, because full rows were already
		// added in the loop; with no stickers nothing is added.
		if (rowLayout != null)
			stickerContainer.addView(rowLayout);

		return stickerCount;
	}

	private void bindStickerImage(final View view, final StickerSource sticker) {
		final ImageView imageView = (ImageView) view.findViewById(R.id.chatroom_sticker_image);
		final View progressView = view.findViewById(R.id.sticker_loading);
		// Each cell gets its own callback, which swaps that cell's spinner for its image.
		sticker.loadThumbnailDefault(imageView, new RecentStickerLoadCallback(this, progressView, imageView));
	}


	/**
	 * Checks only this view's own visibility flag, not whether any parent is shown.
	 */
	public boolean isContentVisible() {
		return getVisibility() == View.VISIBLE;
	}
}
