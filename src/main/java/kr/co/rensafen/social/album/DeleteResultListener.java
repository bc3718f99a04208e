/*
 * Reply handler for the delete request started by DeleteClickListener. It closes progress dialog
 * 0, then posts either DeleteSuccessTask or DeleteFailedToast to the UI thread according to the
 * result code.
 */
package kr.co.rensafen.social.album;

import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;

class DeleteResultListener implements ResultCallback
{
  final DeleteClickListener parent;
  private final GalleryItem item;
  DeleteResultListener(DeleteClickListener listener, GalleryItem item)
  {
    this.parent = listener;
    this.item = item;
  }

  @Override
  public void onResult(int resultCode, Object result, Object extra)
  {
    // Any exception from dismissing, such as the dialog no longer being shown, is ignored so the
    // result is still posted.
    try
    {
      parent.activity.dismissDialog(0);
    }
    catch (Exception ex)
    {}
    // Only resultCode == -1 counts as failure.
    if (resultCode != -1)
    {
      parent.activity.runOnUiThread(new DeleteSuccessTask(this, item));
    }
    else
    {
      parent.activity.runOnUiThread(new DeleteFailedToast(this));
    }
  }
}
