/*
 * Click handler for the current pager item. If the item has a data message, it shows progress
 * dialog 0, runs SaveTask on a new background thread and then dismisses the menu dialog. Items
 * without a message get a file-not-found toast, and the menu dialog stays open.
 */
package kr.co.rensafen.social.album;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.ui.MessageDispatcher;

class SaveClickListener implements View.OnClickListener
{
  final GalleryActivity activity;
  private final MessageDialog dialog;

  SaveClickListener(GalleryActivity activity, MessageDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    GalleryItem item = activity.mediaSource.getItem(activity.viewPager.getCurrentItem());
    if (item.mDataMessage == null)
    {
      MessageDispatcher.showToastRes(R.string.file_not_found, Toast.LENGTH_SHORT);
    }
    else
    {
      activity.showDialog(0, null);
      new Thread(new SaveTask(this, item)).start();
      this.dialog.dismiss();
    }
  }
}
