/*
 * A plain holder for a list row's image, progress bar, position and timestamp.
 */
package kr.co.rensafen.sticker.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;

public class ViewHolder {
	public ImageView imageView;
	public ProgressBar progressBar;

	public int position;
	public long timestamp; 
}
