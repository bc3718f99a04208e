package kr.co.rensafen.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import kr.co.rensafen.storage.resource.EmoticonManager;

/**
 * Html image getter for emoticons: the img source is an emoticon token, with or without its
 * parentheses. Unknown sources give no image.
 */
public class EmoticonImageGetter implements Html.ImageGetter {

	private final Context context;
	private final int size;

	public EmoticonImageGetter(Context context) {
		this.context = context;
		this.size = ViewUtils.dpToPx(context, 20);
	}

	@Override
	public Drawable getDrawable(String source) {
		if (source == null) return null;
		int resId = EmoticonManager.getInstance().getEmoticonResId(source);
		if (resId < 0) {
			resId = EmoticonManager.getInstance().getEmoticonResId("(" + source + ")");
		}
		if (resId < 0) return null;
		Drawable d = context.getResources().getDrawable(resId);
		d.setBounds(0, 0, size, size);
		return d;
	}
}
