/*
 * UI runnable reacting to a cancelled download. A body of "-1" only sets event.type to 6 and shows
 * nothing. Otherwise event.timestamp, logged as an HTTP status code, selects a dialog message.
 * Codes outside the listed ones get a file-not-in-server toast instead, and a failure to show the
 * dialog is printed and ignored.
 */
package kr.co.rensafen.social.album;

import android.app.AlertDialog;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

class ErrorDialogTask implements Runnable
{
  final DownloadCallback callback;
  private final TransferItem event;

  ErrorDialogTask(DownloadCallback callback, TransferItem event)
  {
    this.callback = callback;
    this.event = event;
  }

  @Override
  public void run()
  {
    AlertDialog.Builder builder = null;
    int messageRid = 0;

    if (event.body.equals("-1"))
    {
      event.type = 6;
    }
    else
    {
      int stc = (int)event.timestamp;
      DebugLog.debug("aaa", "httpStatusCode = "+stc);

      // For example, 503 gives the unable-to-connect message, while 404 falls to the toast and
      // returns before any dialog is built.
      if (stc == 701 || stc == 702)
      {
        messageRid = kr.co.rensafen.R.string.video_server_not_valid;
      }
      else if(stc == 403 || stc == 500 || stc == 503)
      {
        messageRid = R.string.video_server_unable_connect;
      }
      else if(stc == 502)
      {
        messageRid = R.string.video_server_traffic;
      }
      else if(stc == 408)
      {
        messageRid = R.string.video_server_download_time_out;
      }
      else {
        MessageDispatcher.showToastRes(R.string.file_not_exist_in_server, Toast.LENGTH_SHORT);
        return;
      }
      builder = new AlertDialog.Builder(callback.activity);
      builder.setMessage(messageRid);
      try
      {
        builder.show();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }
}
