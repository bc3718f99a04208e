package kr.co.rensafen.social.album;

import java.util.ArrayList;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Result callback for the album list load; the refresh itself runs on the UI thread.
 */
class ListLoadListener implements ResultCallback
{
  final GalleryActivity activity;

  ListLoadListener(GalleryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResult(int p0, Object p1, Object p2)
  {
    // p1 is taken as the loaded list and may be null.
    ArrayList items = (ArrayList) p1;
    activity.runOnUiThread(new ListRefreshTask(this, items));
  }
}
