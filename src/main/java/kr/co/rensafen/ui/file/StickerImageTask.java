/*
 * Shows a sticker's image for a message in a view, but only while the sticker id stored under the
 * view's sticker tag still equals the one this task was created with. If the image name is not yet
 * in the shared bitmap cache, the cache loads it into the view; otherwise the dispatcher shows it.
 * The task name is taken from that tag at construction.
 */
package kr.co.rensafen.ui.file;

import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;

class StickerImageTask extends BaseNamedItem {
	Sticker content;
	ImageView view;
	DataMessage message;
	long stickerId = -1;
	ResultCallback callback;

	public StickerImageTask(Sticker content, ImageView view, long stickerId, DataMessage message, ResultCallback callback) {
		this.content = content;
		this.view = view;
		this.message = message;
		this.stickerId = stickerId;
		this.callback = callback;
		Object tag = this.view.getTag(R.id.tag_key_sticker);
		if(tag != null){
			this.setName(String.valueOf(((Long)tag).longValue()));
		}
	}

	@Override
	public boolean isEnabled() {
		if(isTagCurrent()){
			if(!FileManager.getBitmapCache().isLoaded(content.getImageName())){
				FileManager.getBitmapCache().loadContentIntoView(content.getImageName(), message, view, stickerId, callback);
			} else {
				MessageDispatcher.loadContentImageByLong(content, view, stickerId, callback);
			}
		}
		return false;
	}

	@Override
	public void refresh() {
		this.content = null;
		this.view = null;
		this.callback = null;
	}
	
	private boolean isTagCurrent(){
		boolean result = true;
		// A sticker id of -1 skips the comparison and treats the view as current.
		if(this.stickerId != -1){
			long stickerId = (Long)view.getTag(R.id.tag_key_sticker);
			if(this.stickerId != stickerId){
				result = false;
			}
		}
		
		return result;
	}

}
