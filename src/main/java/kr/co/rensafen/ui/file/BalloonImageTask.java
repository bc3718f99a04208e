/*
 * Loads a message's bitmap into the shared bitmap cache, capped by the balloon width and height
 * dimension resources, then shows its thumbnail in the view. Before loading and before showing, it
 * compares the message id saved at construction with the DataMessage tagged on the view, so a view
 * rebound to another message is left alone.
 */
package kr.co.rensafen.ui.file;

import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;

// makes ImageView show a message image
// sized to the balloon dimensions
class BalloonImageTask extends BaseNamedItem {
	String key;
	ImageView view;
	DataMessage message;
	int id;

	public BalloonImageTask(String key, ImageView view, DataMessage message) {
		this.key = key;
		this.view = view;
		this.message = message;
		id = message.getId();
		setName(String.valueOf(id));
	}

	@Override
	public boolean isEnabled() {
		if (!FileManager.getBitmapCache().isLoaded(key)) {
			int maxWidth = (int) SessionManager.getContext().getResources().getDimension(R.dimen.vas_image_balloon_width);
			int maxHeight = (int) SessionManager.getContext().getResources().getDimension(R.dimen.vas_image_balloon_height);

			if (isTagStale()) {
				return false;
			}

			FileManager.getBitmapCache().loadMessageBitmap(key, message, maxWidth, maxHeight);
		}

		// Checked again after the load, since the view may have been rebound to another message
		// while the load ran.
		if (!isTagStale() && FileManager.getBitmapCache().isLoaded(key)) {
			MessageDispatcher.showImage(view, FileManager.getBitmapCache().getThumbnail(key), true);
		}
		return false;
	}		
	
	@Override
	public void refresh() {
		key = null;
		view = null;
		message = null;
	}
	
	private boolean isTagStale() {
		if (view.getTag() == null) {
			return false;
		}

		int id = ((DataMessage) view.getTag()).getId();
		return this.id != id;
	}
}
