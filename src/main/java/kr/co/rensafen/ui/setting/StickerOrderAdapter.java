/*
 * Supplies list rows for a sticker-order screen from a list of sticker keys; each row shows the
 * sticker drawable, a title and a delete button. A row's title comes from categoryTitles first and
 * falls back to stickerPreviews. Its delete button is visible only when a preview exists for the
 * key, and it then carries that preview's categoryName_Android as its tag. Touches passed to
 * onTouch report press down and release to the PressListener, and each row is reset to not-pressed
 * when it is bound. release() recycles every row holder it created and clears the key list and
 * maps it was given, which are the caller's own objects; the adapter must not be used after that.
 */
package kr.co.rensafen.ui.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.storage.resource.StickerStorePreviewData;

public class StickerOrderAdapter extends BaseAdapter implements View.OnTouchListener {
	
	private LayoutInflater inflater;
	/**
	 * Every holder created by getView, kept so release() can recycle them; it grows with inflated
	 * rows, not with the number of keys.
	 */
	private List<ViewHolder> viewHolders = new LinkedList<ViewHolder>();
	
	/**
	 * Keyed by sticker key and may stay null, in which case no delete button shows and titles come
	 * only from categoryTitles.
	 */
	private HashMap<String, StickerStorePreviewData> stickerPreviews;
	
	private Context context;
	private View.OnClickListener deleteClickListener;
	private ArrayList<String> stickerKeys;
	/**
	 * Must be set through setCategoryTitles before any row is bound, because bindTitle reads it
	 * without a null check.
	 */
	private HashMap<String, String> categoryTitles;
	private PressListener pressListener;
	
	/**
	 * Told when a view's pressed state changes: true on touch down, false on up or cancel and
	 * whenever a row is rebound.
	 */
	public static interface PressListener{
		public void onPressChanged(View v, boolean isPressDown);
	}
	
	public StickerOrderAdapter(Context context, ArrayList<String> stickerKeys, PressListener pressListener, View.OnClickListener listener) {
		
		this.stickerKeys = stickerKeys;
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pressListener = pressListener;
		deleteClickListener = listener;
	}

	public int getCount() {
		
		if (stickerKeys == null) {
			return 0;
		}
		return stickerKeys.size();
	}

	/**
	 * Returns null only when there is no key list; a position outside the list throws from
	 * ArrayList.get.
	 */
	public String getStickerKey(int position) {
		
		if (stickerKeys == null) {
			return null;
		}
		return stickerKeys.get(position);
	}
	
	public Object getItem(int position) {

		return getStickerKey(position);
	}

	/**
	 * The position doubles as the ID, so the ID of a given key changes when keys are reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A holder is created once per inflated view and stored in its tag; recycled views get it
		// back through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sticker_order, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			viewHolders.add(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		bindRow(viewHolder, position);
		
		return convertView;
	}

	private void bindRow(ViewHolder viewHolder, int position) {
		
		if (stickerKeys == null) {
			return;
		}
		
		// A recycled row may still show the press state of the position it last showed, so the
		// move button is set back to not-pressed.
		pressListener.onPressChanged(viewHolder.moveButton, false);
		bindImage(viewHolder, position);
		bindDeleteButton(viewHolder, position);
		bindTitle(viewHolder, position);
		
	}

	private void bindImage(ViewHolder viewHolder, int position) {

		String stickerKey = getStickerKey(position);
		if (stickerKey == null) {
			return;
		}
		Drawable icon = StickerManager.getInstance().getStickerDrawable(stickerKey, true);
		
		viewHolder.imageView.setImageDrawable(icon);
	}

	private void bindDeleteButton(ViewHolder viewHolder, int position) {
		
		StickerStorePreviewData stickerPreviewData = null;
		
		// Example: with previews {"a" -> p} and key "a" at position 0, the button gets
		// p.categoryName_Android as its tag and is visible; for a key without a preview it is
		// invisible and keeps whatever tag it had.
		if ( stickerKeys != null && stickerPreviews != null && stickerPreviews.containsKey(getStickerKey(position))) {
			stickerPreviewData = stickerPreviews.get(getStickerKey(position));
			viewHolder.deleteButton.setTag(stickerPreviewData.categoryName_Android);
		}
		viewHolder.deleteButton.setOnClickListener(deleteClickListener);

		viewHolder.deleteButton.setVisibility(stickerPreviewData == null ? View.INVISIBLE : View.VISIBLE);
		
	}

	private void bindTitle(ViewHolder viewHolder, int position) {

		String stickerKey = getStickerKey(position);
		if (stickerKey == null) {
			return;
		}
		String categoryTitle = categoryTitles.get(stickerKey);
		// If neither map has a title, setText receives null and the TextView shows empty text.
		if (categoryTitle == null && stickerPreviews != null && stickerPreviews.get(stickerKey) != null) {
			categoryTitle = stickerPreviews.get(stickerKey).categoryTitle;
		}
		viewHolder.titleView.setText(categoryTitle);
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			{
				pressListener.onPressChanged(view, true);
				break;
			}
		case MotionEvent.ACTION_UP: // FALL TRU
		case MotionEvent.ACTION_CANCEL:
			{
				pressListener.onPressChanged(view, false);
				break;
			}
		}
		// Returns false so the event is not consumed and the view's own touch and click handling
		// still runs.
		return false;
	}
	
	private static class ViewHolder {
		
		private TextView titleView;
		private ImageView imageView;
		private ImageView deleteButton;
		
		private View moveButton;
		
        public ViewHolder(View view) {
        	
        	titleView = (TextView)view.findViewById(R.id.txt_sticker_order);
        	imageView = (ImageView)view.findViewById(R.id.img_sticker_order);
        	deleteButton = (ImageView)view.findViewById(R.id.btn_sticker_order_delete);
        	moveButton = view.findViewById(R.id.btn_sticker_move);
        }
        
        /**
         * Each view looked up in the constructor is null when the layout lacks it, and only
         * non-null ones are handed to ViewUtils.releaseView.
         */
        public void recycle() {
        	if (titleView != null) {
            	ViewUtils.releaseView(titleView);
        	}
        	if (imageView != null) {
            	ViewUtils.releaseView(imageView);
        	}
        	if (deleteButton != null) {
            	ViewUtils.releaseView(deleteButton);
        	}
        	if (moveButton != null) {
            	ViewUtils.releaseView(moveButton);
        	}
        }
	}
	
	public void setStickerPreviews(HashMap<String, StickerStorePreviewData> categories) {
		this.stickerPreviews = categories;
	}
	
	public void setCategoryTitles(HashMap<String, String> titles) {
		this.categoryTitles = titles;
	}

	/**
	 * viewHolders is set to null after recycling, so a second call skips the holder loop.
	 */
	public void release() {

		if (viewHolders != null) {
			for (ViewHolder viewHolder : viewHolders) {
				viewHolder.recycle();
			}
			viewHolders.clear();
			viewHolders = null;
		}
		
		if (stickerKeys != null) {
			stickerKeys.clear();
		}
		if (stickerPreviews != null) {
			stickerPreviews.clear();
		}
		if (categoryTitles != null) {
			categoryTitles.clear();
		}

		context = null;
		inflater = null;
		
		pressListener = null;
		deleteClickListener = null;
		
	}
}
