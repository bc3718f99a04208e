/*
 * Background runnable that removes the item's message. It drops the item's file box cache entry
 * when it is a file message, deletes the message through the session connection, and queues event
 * and delete jobs. It then reloads the media source on this thread and posts the new cursor to
 * CursorRefreshTask on the UI thread.
 */
package kr.co.rensafen.social.album;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.filebox.FileBoxCache;

class SaveTask implements Runnable
{
   final SaveClickListener listener;
   private final GalleryItem item;

  SaveTask(SaveClickListener listener, GalleryItem item)
  {
    this.listener = listener;
    this.item = item;
  }

  @Override
  public void run()
  {
    if (FileBoxCache.isFileMessage(item.mDataMessage))
    {
      FileBoxCache.deleteByMessage(item.mDataMessage.getId(), item.mDataMessage.getContent());
    }
    SessionManager.getConnection().deleteMessage(item.mDataMessage.getId());
    ChatJobQueue.enqueueMessageEvent(item.mDataMessage);
    ChatJobQueue.enqueueMessageDelete(item.mDataMessage);
    Object cursor = listener.activity.mediaSource.loadItems((ResultCallback) null);
    listener.activity.runOnUiThread(new CursorRefreshTask(this, cursor));
  }
}
