/*
 * Base activity for popups that show a sender's profile picture in a PositionedImageView, which a
 * subclass must register through setImageView before loading. loadProfileImage shows the default
 * icon for an empty name, a cached bitmap stored under the name plus "_noti" when present, a
 * generated and cached alarm icon for the default thumbnail name, and otherwise starts a
 * background load whose callback, ThumbnailCallback, sets a drawable resource on the view.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class PopupActivity extends Activity{
	
	PositionedImageView imageView;
	

	public void loadProfileImage(final String aProfileImageName){
		
		
		if (TextUtils.isEmpty(aProfileImageName)) {
			imageView.setImageResource(R.drawable.alarm_pop_individual_icon);			
			return;
		}
		
		if(imageView == null){
			DebugLog.error("jdoe.messagepopup", "toast activity has null imageview");
		}
		
		final String key = aProfileImageName + "_noti";

		if (FileManager.getBitmapCache().isLoaded(key)) {
			DebugLog.error("jdoe.messagepopup", "from cache");
			imageView.setImageBitmap(FileManager.getBitmapCache().get(key));
		} else {
			//loading is started
			int serverTime = (int) (AppClock.getServerTime() / 1000000);
			imageView.setImageResource(R.drawable.alarm_pop_individual_icon);
			imageView.setPosition(serverTime);
			if (aProfileImageName == null
					|| aProfileImageName.equals("thumbnail_default_80")) {	
				if(key.equals("thumbnail_default_80_noti")){
					DebugLog.error("jdoe.messagepopup","load default profile");
					Bitmap bitmap = FileManager.createAlarmIcon(1, 0);
					FileManager.getBitmapCache().put(key, bitmap);
					imageView.setImageBitmap(bitmap);
				}

			} else {
				DebugLog.error("jdoe.messagepopup","load profile");
				ImageLoaderThread.loadPositionedImage(aProfileImageName, imageView, serverTime, imageCallback);
			}
		}
		
		
	}
	protected void setImageView(PositionedImageView imageView){
		this.imageView = imageView;
	}

	
	ResultCallback imageCallback = new ThumbnailCallback(this);
}
