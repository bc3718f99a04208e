package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;

/**
 * Sets a file thumbnail on a PositionedImageView, cropped to fill it. This happens only if the
 * view still shows the same position and carries tag3 as its tag.
 */
class FileImageTask extends BaseNamedItem {

	ImageView imageView;

	PositionedImageView positionedImageView;

	Bitmap bitmap;

	private int position;

	private String tag3;

	boolean flag=false;

	public FileImageTask(PositionedImageView imageView, Bitmap bitmap, String tag3, int position,boolean flag) {
		this.positionedImageView = imageView;
		this.imageView = null;
		this.bitmap = bitmap;
		this.position = position;
		this.tag3 = tag3;
		this.flag=flag;
	}

	@Override
	public boolean isEnabled(){
			DebugLog.info("hatti.file.loader.tag", this.tag3+"."+this.positionedImageView.getTag());
		if (this.positionedImageView != null && this.positionedImageView.getPosition() == this.position) {
			// tag3 must be non-null here. The tag comparison keeps a late result off a view reused
			// for another file.
			if(tag3.equals(this.positionedImageView.getTag())){
				this.positionedImageView.setImageBitmap(this.bitmap);
				this.positionedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

		}
		return false;
	}
}
