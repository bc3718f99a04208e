/*
 * UI-thread step after a successful delete, acting only when the media source is a
 * RemoteAlbumList. If the album is the user's own and the item is of media type 1 and subtype 1,
 * it resets the profile picture. That means queueing a profile update, clearing cached files,
 * setting the default image name, updating the contact store, notifying listeners and marking the
 * result with deleteMain. In every case it then records the deleted id, removes the item and
 * refreshes the pager. The activity finishes once no items remain.
 */
package kr.co.rensafen.social.album;

import android.app.Activity;

import java.util.ArrayList;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.file.FileManager;

class DeleteSuccessTask implements Runnable
{
  final DeleteResultListener callback;
  private final GalleryItem item;
  DeleteSuccessTask(DeleteResultListener callback, GalleryItem item)
  {
    this.callback = callback;
    this.item = item;
  }

  @Override
  public void run()
  {
    if(callback.parent.activity.mediaSource != null &&
      callback.parent.activity.mediaSource instanceof RemoteAlbumList)
    {
      // A roomId equal to the user's own id means the album being viewed is the user's own.
      if (callback.parent.activity.roomId.equals(DataContainer.getMyUsn()))
      {
        int mediaType = item.getMediaType();
        int mediaSubType = item.getMediaSubType();
        if (mediaType == 1 && mediaSubType == 1)
        {
          String myUsn = DataContainer.getMyUsn();
          String time = AppClock.getServerTimeString();
          // For example, id "u1" and time "t" give "u1:t:I:D". The same time string goes to
          // updateProfile as its second argument.
          String fileName = myUsn+":"+time+":I:D";
          ChatJobQueue.updateProfile(fileName, time);
          FileManager.deleteCachedFiles(myUsn);
          DataContainer.getMyInfo().setProfileImageName("thumbnail_default_80");
          SessionManager.getConnection().updateContactDb(DataContainer.getMyInfo());
          SessionManager.getConnection().notifyUserInfoChanged(DataContainer.getMyInfo());
          // Inside an activity group the result is set on the parent; either way it is RESULT_OK
          // with deleteMain true.
          if (callback.parent.activity.getParent() == null)
          {
            callback.parent.activity.setResult(Activity.RESULT_OK, callback.parent.activity.getIntent().putExtra("deleteMain", true));
          }
          else
          {
            callback.parent.activity.getParent().setResult(Activity.RESULT_OK, callback.parent.activity.getIntent().putExtra("deleteMain", true));
          }
        }
      }
      // deletedIds is created on first use; TictocboxClickListener appends to the same list.
      if (callback.parent.activity.deletedIds == null)
      {
        callback.parent.activity.deletedIds = new ArrayList();
      }
      callback.parent.activity.deletedIds.add(Long.valueOf(item.getId()));
      ((RemoteAlbumList)callback.parent.activity.mediaSource).removeItem(item);
      if (callback.parent.activity.pagerAdapter != null)
      {
        callback.parent.activity.pagerAdapter.notifyDataSetChanged();
      }
      // Once the last item is removed the activity closes instead of showing an empty pager.
      if (callback.parent.activity.mediaSource.getCount() == 0)
      {
        callback.parent.activity.finish();
      }
      else
      {
        callback.parent.activity.updateDescription();
      }
    }
  }
}
