/*
 * Composites a photo into a masked thumbnail. A lazily created singleton loads the frame, mask and
 * effect bitmaps once, and applyMask scales the photo to the mask size, overlays the effect, then
 * cuts the result with the mask. decorate is the static entry point that creates the instance on
 * first use.
 */
package kr.co.rensafen.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.file.FileManager;

/**
 * 썸네일 마스킹 2단계 (썸네일사진 + 틀) 처리 
 */
public class ThumbnailFrameDecorator {

	//Singleton Pattern
	private static ThumbnailFrameDecorator instance;
	private ThumbnailFrameDecorator() { }
	/**
	 * The Context from the first call loads all resources; later calls reuse them and ignore their
	 * own context.
	 */
	public static ThumbnailFrameDecorator getInstance(Context context) {
		if(instance == null) { 
			instance = new ThumbnailFrameDecorator();
			instance.init(context);
		}
		return instance;
	}

	private Drawable frameDrawable;			//그룹채팅 사진메세지 틀 Drawable
	private BitmapSize photoFrame;			//사진메세지 틀
	private BitmapSize thumbnailMask;		//썸네일사진 틀 이미지 
	private BitmapSize thumbnailEffect;  	//썸네일 이팩트

	private Paint bitmapPaint;
	private Paint effectPaint;
	private Paint maskPaint;

	private void init(Context context) {

		loadResources(context);
		initPaints();
	}

	/**
	 * 틀에 사용할 각종 이미지 초기화
	 */
	private void loadResources(Context context) {		

		Resources res = context.getResources();     
		loadPhotoFrame(context, res); 
		loadFrameDrawable(context,res);
		loadThumbnailMask(context,res);
		loadThumbnailEffect(context,res);
	}

	/**
	 * 사진메세지 틀 
	 */
	private void loadPhotoFrame(Context context, Resources res) { 
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.room_msg_photo_n); 
		photoFrame = new BitmapSize(bitmap);
	}
		
	/**
	 * 사진메세지 틀  Drawable
	 */
	@SuppressWarnings("deprecation")
	private void loadFrameDrawable(Context context, Resources res){
		frameDrawable = res.getDrawable(R.drawable.group_photo_frame_01);
	}
	

	/**
	*  썸네일 사진틀 
	*/
	private void loadThumbnailMask(Context context,Resources res) {
		
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.thumbnail_mask_200);
		thumbnailMask = new BitmapSize(bitmap);
	}
	
	/**
	 * 썸네일 이팩트
	 */
	private void loadThumbnailEffect(Context context,Resources res) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.thumbnail_effect_200);
		thumbnailEffect = new BitmapSize(bitmap);
	}

	/**
	 * 이미지 그리기용 설정 페인트
	 */
	private void initPaints() {
		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

		effectPaint = new Paint();
		effectPaint.setAntiAlias(true);
		// DST_OUT keeps the destination only where the source is transparent, so drawing the mask
		// with it erases the canvas under its opaque pixels.
		effectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
	}

	public static Bitmap decorate(Context context, Bitmap bitmap) {		
		return getInstance(context).applyMask(bitmap);
	}

	/**
	 * 썸네일 마스킹 2단계 (썸네일사진 + 틀) 처리 
	 */
	public Bitmap applyMask(Bitmap bitmap) {

		//Bitmap
		Bitmap resultBitmap = null;
		try { 
			// The output always has the mask's size, whatever the size of the input photo.
			resultBitmap = Bitmap.createBitmap(thumbnailMask.width, thumbnailMask.height, Bitmap.Config.ARGB_8888);			
		} catch(OutOfMemoryError e) {
			// On OutOfMemoryError the file cache is cleared and null is returned, so callers must
			// handle a null thumbnail.
			FileManager.clearAllFileCache();
			System.gc();
			e.printStackTrace();
			return null;

		}

		// Draw order matters: photo, then effect, then mask, because the DST_OUT mask only erases
		// pixels already on the canvas.
		Canvas canvas = new Canvas(resultBitmap);

		//Thumbnail image
		Rect imageBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The whole photo is stretched to the mask bounds without keeping its aspect ratio, so a
		// 400x300 photo drawn into 200x200 bounds scales x by 0.5 and y by about 0.67.
		canvas.drawBitmap(bitmap, imageBounds, thumbnailMask.bounds, bitmapPaint);

		//Effect
		canvas.drawBitmap(thumbnailEffect.bitmap, thumbnailEffect.bounds, thumbnailMask.bounds, bitmapPaint);

		//Mask
		canvas.drawBitmap(thumbnailMask.bitmap, thumbnailMask.bounds, thumbnailMask.bounds, effectPaint);

		return resultBitmap;
	}
}
