/*
 * UI runnable that shows a long toast with the failed-to-delete-profile-picture string, reaching
 * the activity through the listener's parent click handler.
 */
package kr.co.rensafen.social.album;

import android.widget.Toast;

import kr.co.rensafen.R;

class DeleteFailedToast implements Runnable
{
  final DeleteResultListener callback;

  DeleteFailedToast(DeleteResultListener callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    Toast.makeText(callback.parent.activity, callback.parent.activity.getString(kr.co.rensafen.R.string.failed_to_delete_profile_picture), Toast.LENGTH_LONG).show();
  }
}
