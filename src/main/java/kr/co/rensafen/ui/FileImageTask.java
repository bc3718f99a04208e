package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;

/**
 * Sets a file thumbnail on a PositionedImageView, cropped to fill it. This happens only if the
 * view still shows the same position and carries expectedTag as its tag.
 */
class FileImageTask extends BaseNamedItem {

	ImageView imageView;

	PositionedImageView positionedImageView;

	Bitmap bitmap;

	private int position;

	private String expectedTag;

	boolean noAnim=false;

	public FileImageTask(PositionedImageView imageView, Bitmap bitmap, String expectedTag, int position,boolean noAnim) {
		this.positionedImageView = imageView;
		this.imageView = null;
		this.bitmap = bitmap;
		this.position = position;
		this.expectedTag = expectedTag;
		this.noAnim=noAnim;
	}

	@Override
	public boolean isEnabled(){
			DebugLog.info("hatti.file.loader.tag", this.expectedTag+"."+this.positionedImageView.getTag());
		if (this.positionedImageView != null && this.positionedImageView.getPosition() == this.position) {
			// expectedTag must be non-null here. The tag comparison keeps a late result off a view reused
			// for another file.
			if(expectedTag.equals(this.positionedImageView.getTag())){
				this.positionedImageView.setImageBitmap(this.bitmap);
				this.positionedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

		}
		return false;
	}
}
