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
  public void onResult(int resultCode, Object result, Object extra)
  {
    // result is taken as the loaded list and may be null.
    ArrayList items = (ArrayList) result;
    activity.runOnUiThread(new ListRefreshTask(this, items));
  }
}
