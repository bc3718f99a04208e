/*
 * Runs as the download step of a VodThumbTask, with first as the view, second as the user key,
 * third as the thumbnail URL and fourth as the list position. If the view still shows that
 * position, it decodes the downloaded file fitted to 96, caches it under the URL and reports
 * progress 2 to the owner's listener.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.library.StorageDirectories;

class VodDownloadTask extends QuadHolder {
	final VodThumbTask owner;

	VodDownloadTask(VodThumbTask owner, Object first, Object second, Object third, Object forth) {
		super(first, second, third, forth);
		this.owner = owner;
	}

	@Override
	public void start() {
		PositionedImageView iv = (PositionedImageView) first;
		String key = (String) second;
		String url = (String) third;
		int position = (Integer) fourth;
		
		DebugLog.info("hatti.tictocbox.thumb.load.vod", "from download : "+owner.path);
		// the downloaded file is stored without the "B_" prefix
		String imageUrl = StorageDirectories.getVideoUserDirectory(key)+url.replace("B_", "");
		
		if(iv == null || iv.getPosition() != position){
			return;
		}
		Bitmap bm = null;
		try {
			bm = FileManager.loadBitmapFitted(imageUrl, 96, 0, true);
		} catch (BitmapBrokenException be) {
			be.printStackTrace();
		}
		
		if(bm != null){
			FileManager.getBitmapCache().put(url, bm);
			owner.listener.onProgress(2);
		}
	}
}
