/*
 * Click handler that adds the current item's tictocbox id to the activity's deletedIds list,
 * creating the list on first use. It dismisses the menu dialog, shows progress dialog 0 and starts
 * TictocboxAddTask on a new thread. The id is recorded before the background work starts, whatever
 * that work's outcome.
 */
package kr.co.rensafen.social.album;

import android.view.View;

import java.util.ArrayList;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.gallery.GalleryItem;

class TictocboxClickListener implements View.OnClickListener
{
  final GalleryActivity activity;
  private final MessageDialog dialog;

  TictocboxClickListener(GalleryActivity activity, MessageDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    GalleryItem item = activity.mediaSource.getItem(activity.viewPager.getCurrentItem());
    int currentIndex = activity.viewPager.getCurrentItem();
    if (activity.deletedIds == null)
    {
      activity.deletedIds = new ArrayList();
    }
    activity.deletedIds.add(Long.valueOf(item.getTictocboxId()));
    this.dialog.dismiss();
    activity.showDialog(0, null);
    new Thread(new TictocboxAddTask(this, item)).start();
  }
}
