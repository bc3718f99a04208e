/*
 * Background task behind DownloadDrawable.loadInto: doInBackground calls loadBitmap for one url,
 * and onPostExecute sets the resulting bitmap on the ImageView while the view still carries that
 * url under the download tag.
 */
package com.c.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.AsyncTask;

class DownloadImageTask extends AsyncTask<Void, Void, Bitmap>
{
  private final ImageTransform[] transforms;
  private final int sampleSize;
  private final boolean stripSuffix;
  private final ImageView imageView;
  private final String key;

  DownloadImageTask(String key, boolean stripSuffix, int sampleSize, ImageTransform[] transforms, ImageView imageView)
  {
    this.key = key;
    this.stripSuffix = stripSuffix;
    this.sampleSize = sampleSize;
    this.transforms = transforms;
    this.imageView = imageView;
  }

  @Override
  protected Bitmap doInBackground(Void... params)
  {
    // Renames the pooled thread after its id, for logs.
    Thread.currentThread().setName("downloadImageTask-" + Thread.currentThread().getId());

    // This may block on another load's lock for the same file until that download ends.
    return DownloadDrawable.loadBitmap(this.key, this.stripSuffix, this.sampleSize, this.transforms);
  }

  @Override
  protected void onPostExecute(Bitmap bitmap)
  {
    // Only apply if the view is still tagged with this very url instance.
    if ((bitmap != null) && (this.imageView.getTag(R.id.tag_key_download_drawable) == this.key))
    {
      this.imageView.setImageBitmap(bitmap);
    }
  }
}
