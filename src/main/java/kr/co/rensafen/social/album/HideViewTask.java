/*
 * Runnable that ListRefreshTask posts to the loading bar; it sets the activity's loading bar to
 * GONE.
 */
package kr.co.rensafen.social.album;

import android.view.View;

class HideViewTask implements Runnable
{
  final ListRefreshTask task;

  HideViewTask(ListRefreshTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    task.listener.activity.loadingBar.setVisibility(View.GONE);
  }
}
