/*
 * Shows a sticker's image in a view at a list position: when the sticker's thumbnail name is not
 * yet in the shared bitmap cache, the cache is asked to load it with the view, position and
 * callback; otherwise the dispatcher shows it directly.
 */
package kr.co.rensafen.ui.file;

import android.widget.ImageView;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class ContentImageTask extends BaseNamedItem {
	Sticker content;
	ImageView view;
	int position;
	ResultCallback callback;

	public ContentImageTask(Sticker content, ImageView view, int position, ResultCallback callback) {
		this.content = content;
		this.view = view;
		this.callback = callback;
		this.position = position;
	}

	@Override
	public boolean isEnabled() {
		if(!FileManager.getBitmapCache().isLoaded(content.getThumbnailName())){
			FileManager.getBitmapCache().loadContentImage(content, view, position, callback);
		} else {
			MessageDispatcher.loadContentImage(content, view, position, callback);
		}
		return false;
	}

	@Override
	public void refresh() {
		this.content = null;
		this.view = null;
	}

}
