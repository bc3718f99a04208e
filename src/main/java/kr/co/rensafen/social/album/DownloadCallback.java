/*
 * Download listener for one message media item in the gallery. Each callback first records a
 * numeric state on the TransferItem through MessageStateUpdater. onCancelled then posts
 * ErrorDialogTask. onCompleted stores the downloaded path, can copy the video into the device
 * gallery and report through SaveResultTask, and reloads the source's cursor when the event
 * carries a message. onFailed and onProgress show toasts and, when the event's cancelled flag is
 * set, a download-result notification.
 */
package kr.co.rensafen.social.album;

import android.database.Cursor;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.file.FileManager;

class DownloadCallback implements MessageStateCallback
{
  final GalleryActivity activity;
  private final DataMessageMedia media;
  private final boolean saveToGallery;

  DownloadCallback(GalleryActivity activity, DataMessageMedia media, boolean save)
  {
    this.activity = activity;
    this.media = media;
    this.saveToGallery = save;
  }

  @Override
  public void onCancelled(TransferItem event)
  {
    // A body of "-1" selects the 480 state instead of 484. ErrorDialogTask checks the same body
    // value to decide between marking the type and showing an error.
    if (event.body.equals("-1"))
    {
      MessageStateCallback.MessageStateUpdater.applyState(event, 480, 4444, 5);
    }
    else
    {
      MessageStateCallback.MessageStateUpdater.applyState(event, 484, 4444, 5);
    }
    if (event.cancelled)
    {
      AlarmNotifier.getInstance().showDownloadResult(-1);
    }
    activity.runOnUiThread(new ErrorDialogTask(this, event));
  }

  @Override
  public void onCompleted(TransferItem event)
  {
    MessageStateCallback.MessageStateUpdater.applyState(event, 24996, 4444, 4);
    if (media != null)
    {
      // Here event.body is the downloaded file's path, and the same value is the copy source
      // below.
      media.setSrcPath(event.body);
    }
    if (event.cancelled)
    {
      AlarmNotifier.getInstance().showDownloadResult(2);
    }
    if (saveToGallery)
    {
      // Every "S_" is removed, not only a leading one; for example, "S_clip.mp4" becomes
      // "clip.mp4".
      String filename = event.title.replace("S_", "");
      int returnType = FileManager.copyVideoToGallery(event.body, filename);
      activity.runOnUiThread(new SaveResultTask(this, returnType));
    }
    if (event.message != null)
    {
      SessionManager.getConnection().updateMessage(event.message);
      // The reload runs on the callback's thread, and the source must be a MessageMediaList for
      // the cast to succeed.
      Object cursor = activity.mediaSource.loadItems((ResultCallback) null);
      ((MessageMediaList)activity.mediaSource).setCursor((Cursor)cursor);
    }
  }

  @Override
  public void onFailed(TransferItem event)
  {
    MessageStateCallback.MessageStateUpdater.applyState(event, 484, 4444, 2);
    if (SessionManager.isAvailableToNetwork())
    {
      MessageDispatcher.showToastRes(R.string.video_server_unable_connect, Toast.LENGTH_SHORT);
    }
    else
    {
      MessageDispatcher.showToastRes(R.string.connect_failed_please_retry, Toast.LENGTH_SHORT);
    }
    if (event.cancelled)
    {
      AlarmNotifier.getInstance().showDownloadResult(-1);
    }

    DebugLog.debug("aaa", "onSocketError");
  }

  @Override
  public void onProgress(TransferItem event, int status)
  {
    MessageStateCallback.MessageStateUpdater.applyState(event, 420, 4444, 2);
    // The checks run in order, so status 1196 wins first. After it, an event timestamp of 416
    // takes precedence over statuses 1195 and 1200. Any other status ends with the generic
    // download-failed toast.
    if (status == 1196)
    {
      if (event.cancelled)
      {
        AlarmNotifier.getInstance().showDownloadResult(-1);
      }
      MessageDispatcher.showToast(kr.co.rensafen.R.string.file_not_enough_storage, Toast.LENGTH_SHORT);
    }
    else if (event.timestamp == 416)
    {
      if (event.cancelled)
      {
        AlarmNotifier.getInstance().showDownloadResult(-1);
      }
      MessageDispatcher.showToast(kr.co.rensafen.R.string.download_try_again_later, Toast.LENGTH_LONG);
    }
    else if (status == 1195)
    {
      if (event.cancelled)
      {
        AlarmNotifier.getInstance().showDownloadResult(0);
      }
    }
    else if (status == 1200)
    {
      if (event.cancelled)
      {
        AlarmNotifier.getInstance().showDownloadResult(-1);
      }
    }
    else
    {
      MessageDispatcher.showToast(kr.co.rensafen.R.string.download_failed, Toast.LENGTH_LONG);
    }
  }

  @Override
  public void onStarted(TransferItem event)
  {
    MessageStateUpdater.loadContent(event);
  }

  @Override
  public void onUpdated(TransferItem event)
  {}
}
