/*
 * Click listener that closes the gallery activity by calling finish on any click.
 */
package kr.co.rensafen.social.album;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
  final GalleryActivity activity;

  FinishClickListener(GalleryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.finish();
  }
}
