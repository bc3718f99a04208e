/*
 * Click listener holding a gallery activity and a message dialog; a click only dismisses that
 * dialog and leaves the activity as it is.
 */
package kr.co.rensafen.social.album;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CancelClickListener implements View.OnClickListener
{
  final GalleryActivity activity;
  private final MessageDialog dialog;

  CancelClickListener(GalleryActivity activity, MessageDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    this.dialog.dismiss();
  }
}
