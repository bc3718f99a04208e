/*
 * UI-thread step for a finished remote album load. With a non-null list and a source, it stops the
 * RemoteAlbumList loading and refreshes both adapters only when both exist. It also hides a
 * visible loading bar through a post and updates the description. With a null list, only the pager
 * is refreshed.
 */
package kr.co.rensafen.social.album;

import android.view.View;

import java.util.ArrayList;

class ListRefreshTask implements Runnable
{
  final ListLoadListener listener;
  private final ArrayList items;

  ListRefreshTask(ListLoadListener listener, ArrayList items)
  {
    this.listener = listener;
    this.items = items;
  }

  @Override
  public void run()
  {
    if(items != null && listener.activity.mediaSource != null)
    {
      ((RemoteAlbumList)listener.activity.mediaSource).stopLoading();
      if (listener.activity.pagerAdapter != null && listener.activity.gridAdapter != null)
      {
        listener.activity.pagerAdapter.notifyDataSetChanged();
        listener.activity.gridAdapter.notifyDataSetChanged();
      }

      if (listener.activity.loadingBar != null && listener.activity.loadingBar.getVisibility() == View.VISIBLE)
      {
        // The hide is queued on the bar itself rather than done inline.
        listener.activity.loadingBar.post(new HideViewTask(this));
      }

      listener.activity.updateDescription();
    }
    else if(listener.activity.pagerAdapter != null)
    {
      listener.activity.pagerAdapter.notifyDataSetChanged();
    }
  }
}
