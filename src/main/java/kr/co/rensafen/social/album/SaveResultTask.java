/*
 * UI runnable after a gallery copy. It refreshes the pager if one exists and shows the
 * saved-to-gallery toast only when the copy returned 1192; any other code refreshes silently.
 */
package kr.co.rensafen.social.album;

import android.widget.Toast;

import kr.co.rensafen.R;

class SaveResultTask implements Runnable
{
  final DownloadCallback callback;
  private final int result;

  SaveResultTask(DownloadCallback callback, int result)
  {
    this.callback = callback;
    this.result = result;
  }

  @Override
  public void run()
  {
    if (callback.activity.pagerAdapter != null)
    {
      callback.activity.pagerAdapter.notifyDataSetChanged();
    }
    if (result == 1192)
    {
      Toast.makeText(callback.activity, kr.co.rensafen.R.string.saved_to_gallery, Toast.LENGTH_SHORT).show();
    }
  }
}
