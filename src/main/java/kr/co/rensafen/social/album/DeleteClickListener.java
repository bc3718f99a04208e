/*
 * Click handler that dismisses the confirm dialog and shows progress dialog 0. It stores on the
 * activity the id of the item to show after deletion. It then sends a delete request for the
 * current item through SocialTaskQueue, and DeleteResultListener receives the reply.
 */
package kr.co.rensafen.social.album;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class DeleteClickListener implements View.OnClickListener
{
  final GalleryActivity activity;
  private final MessageDialog dialog;

  DeleteClickListener(GalleryActivity activity, MessageDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
    this.activity.showDialog(0, null);
    GalleryItem deleting = this.activity.mediaSource.getItem(this.activity.viewPager.getCurrentItem());
    // The following item is preferred, then the preceding one, else 0. For example, deleting the
    // last of 3 items (index 2) picks index 1.
    GalleryItem next = this.activity.mediaSource.getItem(this.activity.viewPager.getCurrentItem() + 1);
    if (next == null)
    {
      next = this.activity.mediaSource.getItem(this.activity.viewPager.getCurrentItem() - 1);
    }
    if (next == null)
    {
      this.activity.nextItemId = 0;
    }
    else
    {
      // The long id is narrowed to int by the cast.
      this.activity.nextItemId = (int) next.getId();
    }
    if(deleting != null)
    {
      SocialTaskQueue.deleteProfileHistory(0, (int) deleting.getId(), new DeleteResultListener(this, deleting));
    }
  }
}
