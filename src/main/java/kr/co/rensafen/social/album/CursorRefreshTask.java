/*
 * UI-thread step that SaveTask posts after reloading. It closes progress dialog 0, puts the
 * reloaded cursor into the MessageMediaList source, refreshes the pager and rewrites the title as
 * position/count. Any exception, including a failed cast, is printed and swallowed.
 */
package kr.co.rensafen.social.album;

import android.database.Cursor;

class CursorRefreshTask implements Runnable
{
  final SaveTask task;
  private final Object cursor;

  CursorRefreshTask(SaveTask task, Object cursor)
  {
    this.task = task;
    this.cursor = cursor;
  }

  @Override
  public void run()
  {
    try
    {
      task.listener.activity.dismissDialog(0);
      if (task.listener.activity.pagerAdapter != null)
      {
        ((MessageMediaList)task.listener.activity.mediaSource).setCursor((Cursor)cursor);
        task.listener.activity.pagerAdapter.notifyDataSetChanged();
        if (task.listener.activity.pagerAdapter.getCount() != 0)
        {
          // The position is one-based; for example, index 2 of 5 items shows "3/5". The count-0
          // check avoids a title like "1/0".
          String title = (task.listener.activity.viewPager.getCurrentItem() + 1)+"/"+task.listener.activity.pagerAdapter.getCount();
          task.listener.activity.actionBarTitle.setText(title);
        }
        task.listener.activity.updateDescription();
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
