/*
 * Holds the one sticker picked between show and hidePreview, and tells a single listener each time
 * the preview appears or goes away. hasSticker needs both the visible state and a stored sticker.
 */
package kr.co.rensafen.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.R;

/**
 * Shows the sticker picked in the panel above the input bar until it is sent or closed. The input
 * sends the current sticker while the preview shows.
 */
public class StickerPreView extends RelativeLayout implements View.OnClickListener {

	public interface StickerPreviewListener {
		void onStickerPreViewShown();

		void onStickerPreViewHidden();
	}

	private StickerView stickerView;
	private View closeButton;
	private StickerSource currentSticker;
	private StickerPreviewListener visibilityListener;

	public StickerPreView(Context context) {
		super(context);
		init();
	}

	public StickerPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.sticker_preview_content, this);
		stickerView = (StickerView) v.findViewById(R.id.sticker_preview_sticker);
		closeButton = v.findViewById(R.id.sticker_preview_close);
		closeButton.setOnClickListener(this);
		// Starts hidden, so nothing shows until show is called.
		setVisibility(View.GONE);
	}

	public void setOnStickerPreViewVisibilityListener(StickerPreviewListener listener) {
		this.visibilityListener = listener;
	}

	public void show(StickerSource sticker) {
		currentSticker = sticker;
		stickerView.setSticker(sticker);
		// Made visible before the listener is told, so the listener already sees isPreviewShowing
		// return true.
		setVisibility(View.VISIBLE);
		if (visibilityListener != null) {
			visibilityListener.onStickerPreViewShown();
		}
	}

	public void hidePreview() {
		// Cleared first, so once the preview is hidden, getCurrentSticker returns null and
		// hasSticker returns false.
		currentSticker = null;
		if (stickerView != null) {
			stickerView.clearSticker();
		}
		setVisibility(View.GONE);
		if (visibilityListener != null) {
			visibilityListener.onStickerPreViewHidden();
		}
	}

	public boolean isPreviewShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public boolean hasSticker() {
		// Both checks are needed because visibility can change without show or hidePreview being
		// called.
		return isPreviewShowing() && currentSticker != null;
	}

	public StickerSource getCurrentSticker() {
		return currentSticker;
	}

	@Override
	public void onClick(View v) {
		// The close button is the only view given this listener, so any click here hides the
		// preview and fires onStickerPreViewHidden.
		hidePreview();
	}

	/**
	 * After release, hidePreview still runs because it checks stickerView for null, but the
	 * listener is gone and is not told.
	 */
	public void release() {
		currentSticker = null;
		visibilityListener = null;
		if (stickerView != null) {
			stickerView.releaseViews();
			stickerView = null;
		}
		if (closeButton != null) {
			closeButton.setOnClickListener(null);
			closeButton = null;
		}
	}
}
