/*
 * Work item that loadProfileImage hands to the bitmap cache loader. Its start reads the profile
 * bitmap from the cache by name and posts it to the fragment's ProfileHandler with what 16 and
 * arg1 103.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.os.Message;

import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.ui.file.FileManager;

class ProfileImageTask extends QuadHolder
{
	final MoreTabFragment owner;
	ProfileImageTask(MoreTabFragment fragment, Object first, Object second, Object third, Object fourth)
	{
		super(first, second, third, fourth);
		owner = fragment;
	}
	
	@Override
	public void start()
	{
		Bitmap bitmap = FileManager.getBitmapCache().get(owner.myInfo.getProfileImageName());
		owner.profileHandler.sendMessage(Message.obtain(owner.profileHandler,
				16, 103, 200, bitmap));
	}
}
