/*
 * Shows a video thumbnail at a list position in a PositionedImageView. On a cache miss it waits 20
 * ms, then, if the view still shows that position, asks the bitmap cache to load the thumbnail at
 * size 96, passing a VodDownloadTask along; afterwards any cached bitmap that is not recycled is
 * shown center-cropped.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.filebox.ProgressListener;

/**
 * Shows a video thumbnail from the cache, downloading it first when missing.
 */
class VodThumbTask extends BaseNamedItem {
	private DataFileBox fileBox;
	String path;
	PositionedImageView view;
	private String key;
	private int position;
	ProgressListener listener;

	public VodThumbTask(String path, PositionedImageView view, String key, DataFileBox fileBox, int position, ProgressListener listener) {
		this.path = path;
		this.view = view;
		this.key = key;
		this.fileBox = fileBox;
		this.position = position;
		this.listener = listener;
	}

	@Override
	public boolean isEnabled() {
		// Staleness is checked before loading and again before showing, since the view can be
		// rebound to another position during the pause or the load.
		if(!isPositionStale()){
			if(!FileManager.getBitmapCache().isLoaded(path)){
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				
				if(isPositionStale()){
					return false;
				}
				
				VodDownloadTask downloadTask = new VodDownloadTask(this, view,key,path,position);
				FileManager.getBitmapCache().loadVodThumbnail(path, key, 96, fileBox, downloadTask);
			}

			if(!isPositionStale()){
				Bitmap bm = FileManager.getBitmapCache().getThumbnail(path);
				if(bm != null && !bm.isRecycled()){
					DebugLog.info("hatti.tictocbox.thumb.load.vod", "from cache : "+path);
					MessageDispatcher.showScaledImage(view, bm, position, true, ImageView.ScaleType.CENTER_CROP);
				}
				
			}
		}
		return false;
	}

	@Override
	public void refresh() {
		path = null;
		view = null;
	}
	
	private boolean isPositionStale(){
		boolean result = false;
		// An untagged view is never stale; only a tagged view has its position compared.
		if(view.getTag() != null){
			int postion = (int)view.getPosition();
			if(this.position != postion){
				result = true;
			}
		}
		return result;
	}
}
