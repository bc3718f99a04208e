/*
 * UI-thread completion of TictocboxAddTask. It first dismisses progress dialog 0. An empty
 * reloaded cursor ends the activity with a no-photos toast. Otherwise the cursor replaces the one
 * in the FileBoxCursorList source, and the pager and title are refreshed. Exceptions are printed
 * and swallowed.
 */
package kr.co.rensafen.social.album;

import android.database.Cursor;
import android.widget.Toast;

import kr.co.rensafen.R;

class CursorUpdateTask implements Runnable
{
  final TictocboxAddTask task;
  private final Cursor cursor;

  CursorUpdateTask(TictocboxAddTask task, Cursor cursor)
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
        // With no rows, both the source's current cursor and the new one are closed before finish,
        // since nothing will show them.
        if (cursor.getCount() < 1)
        {
          Toast.makeText(task.listener.activity, R.string.no_photos, Toast.LENGTH_SHORT).show();
          ((FileBoxCursorList)task.listener.activity.mediaSource).closeCursor();
          cursor.close();
          task.listener.activity.finish();
        }
        else
        {
          ((FileBoxCursorList)task.listener.activity.mediaSource).closeCursor();
          ((FileBoxCursorList)task.listener.activity.mediaSource).setCursor(cursor);
          task.listener.activity.pagerAdapter.notifyDataSetChanged();
          // The position is one-based; for example, index 0 of 4 items gives "1/4".
          String title = (task.listener.activity.viewPager.getCurrentItem() + 1)+"/"+task.listener.activity.pagerAdapter.getCount();
          task.listener.activity.actionBarTitle.setText(title);
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
