/*
 * Background runnable that deletes the file box cache entries for the item's server file name and
 * reloads the media source on this thread. It passes the resulting cursor to CursorUpdateTask on
 * the UI thread, which closes the activity when the reload is empty.
 */
package kr.co.rensafen.social.album;

import android.database.Cursor;

import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.filebox.FileBoxCache;

class TictocboxAddTask implements Runnable
{
  final TictocboxClickListener listener;
  private final GalleryItem item;
  TictocboxAddTask(TictocboxClickListener listener, GalleryItem item)
  {
    this.listener = listener;
    this.item = item;
  }

  @Override
  public void run()
  {
    FileBoxCache.deleteByServerFileName(item.getFileName());
    Cursor cursor = (Cursor)listener.activity.mediaSource.loadItems((ResultCallback) null);
    listener.activity.runOnUiThread(new CursorUpdateTask(this, cursor));
  }
}
