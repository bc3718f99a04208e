/*
 * Turns the image a further quarter turn on each run and refits it to the view. It scales the
 * bitmap, with width and height swapped at 90 and 270 degrees, to fit the view, and stores the
 * scale in owner.scale for ImageLayoutTask. The image is centred and rotated about the view
 * centre, and the crop edges are reset to the rotated image's bounds. The callback gets 1 on
 * success and 0 after out of memory.
 */
package kr.co.rensafen.ui;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.Toast;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;

class MatrixUpdateTask implements Runnable {

	private final ResultCallback callback;
	final CropFragment owner;
	private final ImageView view;
	MatrixUpdateTask(CropFragment owner, ImageView view, ResultCallback callback) {
		this.owner = owner;
		this.view = view;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			Matrix matrix = new Matrix();
			// The rotation advances before anything else and stays advanced even if the rest
			// fails.
			owner.transform.rotate90();

			float left = 0;
			float top = 0;

			float width = owner.bitmap.getWidth();
			float height = owner.bitmap.getHeight();
			float allowwidth = view.getWidth();
			float allowheight = view.getHeight();

			float widthFactor = 1;
			float heightFactor = 1;

			float bwidthFactor = 1;
			float bheightFactor = 1;

			RectF allowBound = new RectF(0, 0, allowwidth, allowheight);
			RectF bitmapBound;

			if (owner.transform.getRotation() == 90 || owner.transform.getRotation() == 270) {
				bitmapBound = new RectF(0, 0, height, width);
			} else {
				bitmapBound = new RectF(0, 0, width, height);
			}

			if (bitmapBound.right < allowBound.right)
				widthFactor = bitmapBound.right / allowBound.right;
			else
				bwidthFactor = allowBound.right / bitmapBound.right;
			if (bitmapBound.bottom < allowBound.bottom)
				heightFactor = bitmapBound.bottom / allowBound.bottom;
			else
				bheightFactor = allowBound.bottom / bitmapBound.bottom;

			// START scales both axes by the same factor and aligns to the top left; the
			// translation below recentres.
			matrix.setRectToRect(bitmapBound, allowBound, Matrix.ScaleToFit.START);

			float[] f = new float[9];

			matrix.getValues(f);
			// scale factors of the fitted matrix
			owner.scale = Pair.create(f[Matrix.MSCALE_X], f[Matrix.MSCALE_Y]);

			// For a 1000x500 bitmap in a 500x800 view at 0 degrees the scale is 0.5, so left is
			// 250 - 250 = 0 and top is 400 - 125 = 275.
			left = (view.getWidth() / 2) - (((Float) owner.scale.first * width) / 2);
			top = (view.getHeight() / 2) - (((Float) owner.scale.second * height) / 2);
			matrix.postTranslate(left, top);
			// Translating first centres the unrotated scaled bitmap on the view, so rotating about
			// the view centre keeps it centred: at 90 degrees with scale 0.8 the 800x400 image
			// spans x -150 to 650 and turns into a 400x800 image filling the height.
			matrix.postRotate(owner.transform.getRotation(), view.getWidth() / 2, view.getHeight() / 2);

			view.setImageMatrix(matrix);

			DebugLog.error("dev.image.edit", String.valueOf(owner.transform.getRotation()) + " | " + this.hashCode());
			// Same example at 90 degrees: cropLeft 250 - 200 = 50, cropRight 450, cropTop 400 -
			// 400 = 0, cropBottom 800.
			if (owner.transform.getRotation() == 90 || owner.transform.getRotation() == 270) {

				left = (view.getWidth() / 2) - (((Float) owner.scale.first * height) / 2);
				owner.cropLeft = left;
				owner.cropRight = left + ((Float) owner.scale.first * height);
				left = (view.getHeight() / 2) - (((Float) owner.scale.second * width) / 2);
				owner.cropTop = left;
				owner.cropBottom = left + ((Float) owner.scale.second * width);

			} else {

				left = (view.getWidth() / 2) - (((Float) owner.scale.first * width) / 2);
				owner.cropLeft = left;
				owner.cropRight = left + ((Float) owner.scale.first * width);
				left = (view.getHeight() / 2) - (((Float) owner.scale.second * height) / 2);
				owner.cropTop = left;
				owner.cropBottom = left + ((Float) owner.scale.second * height);
			}

			callback.onResult(1, null, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			FileManager.clearAllFileCache();
			System.gc();
			MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.outofmemory), Toast.LENGTH_LONG);

			callback.onResult(0, null, null);
		}
	}
}
