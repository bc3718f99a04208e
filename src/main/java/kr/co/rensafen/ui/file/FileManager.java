/*
 * Decodes image files into bitmaps with downsampling, crops, scales, rotates and rounds them,
 * copies files into the public media directory and registers them with MediaStore, and fills
 * TransferItem objects for outgoing messages. Everything is static, and init must run first
 * because it sets appContext and builds the shared caches that other methods read. Most loaders
 * decode twice: a bounds-only pass fills outWidth and outHeight, one of the computeSampleOptions
 * helpers turns those into an inSampleSize, and a second pass decodes the real pixels. Loaders
 * catch OutOfMemoryError by clearing bitmapCache and asking for GC. The copy helpers report an int
 * result code rather than throwing, and the gallery methods branch on that code.
 */
package kr.co.rensafen.ui.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.BitmapFilters;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.ThumbnailFrameDecorator;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.social.library.ImageSizes;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.sticker.util.FileNameUtil;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.data.DataMessageMediaPc;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.widget.DrawableUtils;

public class FileManager {

	/**
	 * Thumbnail cache shared by the whole class; init creates it, composeShortcutIcon reads and
	 * fills it, and removeFileCache and clearAllFileCache evict from it. It is null until init
	 * runs, so clearAllFileCache, which every OutOfMemoryError handler calls, needs init to have
	 * run first.
	 */
	private static FileThumbnailCache bitmapCache;
	/**
	 * Maps a key to a file path, holding at most 100 entries in LRU order. Only putPath writes to
	 * it and only getPath reads it.
	 */
	private static android.support.v4.util.LruCache<String, String> pathCache;
	/**
	 * Built in init with a capacity of 100 entries, like pathCache.
	 */
	private static android.support.v4.util.LruCache<String, String> tempPathCache;

	/**
	 * Set by init from SessionManager. Resource-backed default bitmaps and the MediaStore insert
	 * helpers dereference it. The gallery copy methods check it for null after a successful copy
	 * and report failure instead of inserting.
	 */
	static Context appContext;

	/**
	 * Computed once when the class loads: 7 dp converted to pixels for the current display
	 * density.
	 */
	public static final int thumbnailPaddingPx = CommonUtils.dpToPx(7);

	/**
	 * Lazily built default bitmaps. Each synchronized getter rebuilds its bitmap when the field is
	 * null or the bitmap was recycled, so every caller gets the same instance until one of them
	 * recycles it. clearBitmapReferences nulls all of them at once.
	 */
	private static Bitmap defaultThumbnail = null;
	private static Bitmap tempThumbnail = null;
	private static Bitmap reservedBitmapA = null;
	private static Bitmap reservedBitmapB = null;
	private static Bitmap defaultSocialBitmap = null;
	private static Bitmap coverBitmap = null;
	private static Bitmap defaultThumbnailDecoded = null;
	private static Bitmap defaultPhotoIcon = null;
	private static Bitmap defaultVideoIcon = null;
	private static Bitmap defaultMessageImage = null;
	private static Bitmap clickToThumbnail = null;


	/**
	 * Fraction of the maximum heap given to bitmapCache. For example, a 256 MB heap (268435456
	 * bytes) gives round(268435456 × 0.06) = 16106127.
	 */
	private static float cacheMemoryRatio = 0.060f;
	/**
	 * One 16 KB decode scratch buffer, shared by every options object that
	 * computeSampleOptionsRegion returns. The other sampling helpers allocate a fresh 16 KB array
	 * on each call instead.
	 */
	private static final byte[] decodeTempStorage = new byte[16 * 1024];

	
	/**
	 * Must be called before any other method here. It captures the application context and creates
	 * bitmapCache, pathCache and tempPathCache. Calling it again replaces all three, so the
	 * earlier cache contents are dropped.
	 */
	public static void init() {
		appContext = SessionManager.getContext();
		
		bitmapCache = new BitmapSizeCache(appContext, calcCacheSize(cacheMemoryRatio));
		pathCache = new android.support.v4.util.LruCache<String, String>(100);
		tempPathCache = new android.support.v4.util.LruCache<String, String>(100);

	}

	/**
	 * Multiplies the runtime's maximum heap in bytes by the given fraction and rounds the result
	 * to an int. For example, a 128 MB heap with 0.06 gives 8053064. The value is also logged.
	 */
	private static int calcCacheSize(float memoryClass) {
		int size = Math.round(Runtime.getRuntime().maxMemory() * memoryClass);
		DebugLog.info("IMAGE", "File Manager Lru cache size=" + size);
		return size;
	}

	public static FileThumbnailCache getBitmapCache() {
		return bitmapCache;

	}

	/**
	 * Empties the shared bitmap cache. Every OutOfMemoryError handler in this class calls it
	 * before System.gc so that cached bitmaps can be reclaimed.
	 */
	public static void clearAllFileCache() {
		DebugLog.verbose("FileManager", "clearAllFileCache");
		bitmapCache.clear();
	}

	/**
	 * Evicts a key together with its derived cache names: the "_large" and "_noti" suffixes and
	 * the "S_I_" and "S_R_P_" prefixes. That way no older variant of the same image survives. It
	 * does nothing before init.
	 */
	public static void removeFileCache(String key) {
		if (bitmapCache != null) {
			bitmapCache.remove(key);
			bitmapCache.remove(key + "_large");
			bitmapCache.remove(key + "_noti");
			bitmapCache.remove("S_I_" + key);
			bitmapCache.remove("S_R_P_" + key);

		}
	}

	/**
	 * Draws the default thumbnail drawable into a 96×96 RGB_565 bitmap once and returns that
	 * instance on later calls. If a caller recycles the shared bitmap, the next call builds it
	 * again.
	 */
	public synchronized static Bitmap getDefaultThumbnail() {
		if (defaultThumbnail == null || defaultThumbnail.isRecycled()) {
			Drawable drawable = appContext.getResources().getDrawable(
					R.drawable.thumbnail_default_80);
			drawable.setBounds(0, 0, 96, 96);

			Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas( bitmap );
			drawable.draw( canvas );
			defaultThumbnail = bitmap;
		}

		return defaultThumbnail;
	}

	/**
	 * Unlike getDefaultThumbnail, this builds a new bitmap on every call, and the caller owns it.
	 * A size of zero or less falls back to 200×200.
	 */
	public synchronized static Bitmap createDefaultThumbnail(int size) {
		int width = size;
		int height = size;
		
		if (width <= 0)
			width = 200;
		if (height <= 0)
			height = 200;
		

		Drawable drawable = appContext.getResources().getDrawable(
				R.drawable.thumbnail_default_80);
		drawable.setBounds(0, 0, width, height);

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas( bitmap );
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Type 0 uses the profile alarm drawable and any other type uses the individual-popup
	 * drawable. The drawable is painted into a square RGB_565 bitmap, which then gets corners of
	 * radius 10. A size of zero or less becomes 200.
	 */
	public synchronized static Bitmap createAlarmIcon(int type, int imageSize) {
		
		if (imageSize <= 0)
		{
			imageSize = 200;
		}
		
		int width = imageSize;
		int height = imageSize;
		
		Drawable drawable = null;
		
		if (type == 0) {		
			drawable = appContext.getResources().getDrawable(R.drawable.alarm_noti_profile);
		}
		else {
			drawable = appContext.getResources().getDrawable(R.drawable.alarm_pop_individual_icon);
		}
		drawable.setBounds(0, 0, width, height);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas( bitmap );
		drawable.draw(canvas);
		
		Bitmap roundBitmap = BitmapFilters.roundCorners(bitmap, 10);
		// The square bitmap is only an intermediate, so it is recycled once roundCorners has
		// returned a separate bitmap. If roundCorners returned the same object, recycling it would
		// destroy the result.
		if (bitmap != roundBitmap)
			bitmap.recycle();
		
		return roundBitmap;
	}

	/**
	 * Same lazy 96×96 RGB_565 pattern as getDefaultThumbnail, but built from the
	 * temporary-thumbnail drawable.
	 */
	public synchronized static Bitmap getTempThumbnail() {
		if (tempThumbnail == null || tempThumbnail.isRecycled()) {
			Drawable drawable = appContext.getResources().getDrawable(
					R.drawable.thumbnail_temp_50);
			drawable.setBounds(0, 0, 96, 96);

			Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas( bitmap );
			drawable.draw(canvas);
			tempThumbnail = bitmap;
		}

		return tempThumbnail;
	}

	/**
	 * Returns the same shared instance as getDefaultThumbnail.
	 */
	public synchronized static Bitmap getDefaultThumbnailFallback() {
		return getDefaultThumbnail();
	}

	/**
	 * Decodes the resource at its natural density-scaled size rather than drawing it into a fixed
	 * square. The result is kept until it is recycled.
	 */
	public synchronized static Bitmap getClickToThumbnail() {
		if (clickToThumbnail == null || clickToThumbnail.isRecycled()) {

			clickToThumbnail = BitmapFactory.decodeResource(appContext
					.getResources(), R.drawable.thumbnail_clickto_50);
		}
		return clickToThumbnail;
	}

	/**
	 * Shared photo placeholder. The thumbnail loaders below return this exact instance as their
	 * fallback and compare against it by identity so they never crop or recycle it.
	 */
	public synchronized static Bitmap getDefaultPhotoIcon() {
		if (defaultPhotoIcon == null || defaultPhotoIcon.isRecycled()) {

			defaultPhotoIcon = BitmapFactory.decodeResource(appContext
					.getResources(), R.drawable.icon_thumbnail_default_photo);
		}
		return defaultPhotoIcon;
	}

	public synchronized static Bitmap getDefaultPhotoIconFallback() {
		return getDefaultPhotoIcon();
	}

	public synchronized static Bitmap getDefaultVideoIcon() {
		if (defaultVideoIcon == null || defaultVideoIcon.isRecycled()) {

			defaultVideoIcon = BitmapFactory.decodeResource(appContext
					.getResources(), R.drawable.icon_thumbnail_default_video);
		}
		return defaultVideoIcon;
	}

	/**
	 * Creates a blank ARGB_8888 bitmap sized for image type 2 from ImageSizes. Nothing is drawn
	 * into it, so its pixels stay transparent.
	 */
	@SuppressWarnings("deprecation")
	public synchronized static Bitmap getDefaultSocialBitmap() {
		int width, height;

		if (defaultSocialBitmap == null || defaultSocialBitmap.isRecycled()) {
			width = ImageSizes.getSizeForType(2);
			height = ImageSizes.getHeightForType(2);
			defaultSocialBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		return defaultSocialBitmap;
	}
	
	/**
	 * Decodes the cover resource in RGB_565, then crops it to the type-2 aspect ratio and scales
	 * it to exactly that width and height. If an OutOfMemoryError occurs, the cache is cleared and
	 * the field is returned as it stands, which can be null.
	 */
	@SuppressWarnings("deprecation")
	public synchronized static Bitmap getCoverBitmap() {
		int width, height;

		if (coverBitmap == null || coverBitmap.isRecycled()) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				
				coverBitmap = BitmapFactory.decodeResource(appContext.getResources(), 
						R.drawable.img_comm_cov01, options);
				
				width = ImageSizes.getSizeForType(2);
				height = ImageSizes.getHeightForType(2);
				
				// Passing true makes scaleCropToFit scale both axes to the target after cropping,
				// rather than only cropping.
				coverBitmap = FileManager.scaleCropToFit(coverBitmap, width, height, 
					true);

			} catch (OutOfMemoryError e) {
				clearAllFileCache();
			}
		}
		return coverBitmap;
	}

	/**
	 * Same drawable as getDefaultThumbnail, but decoded at its natural size instead of drawn into
	 * 96×96, and held in a separate field.
	 */
	public synchronized static Bitmap getDefaultThumbnail80() {
		if (defaultThumbnailDecoded == null
				|| defaultThumbnailDecoded.isRecycled()) {

			defaultThumbnailDecoded = BitmapFactory.decodeResource(appContext
					.getResources(), R.drawable.thumbnail_default_80);
		}
		return defaultThumbnailDecoded;
	}

	/**
	 * Decoded once and reused until it is recycled.
	 */
	public synchronized static Bitmap getDefaultMessageImage() {
		if (defaultMessageImage == null || defaultMessageImage.isRecycled()) {

			defaultMessageImage = BitmapFactory.decodeResource(appContext
					.getResources(), R.drawable.message_image_defaulat);
		}
		return defaultMessageImage;
	}

	/**
	 * Keeps the first path stored for a key; later calls for the same key are ignored until LRU
	 * eviction removes the entry. The method is synchronized so the check and the put happen
	 * together among putPath callers.
	 */
	public static synchronized void putPath(String key, String path) {
		if (pathCache.get(key) == null) {
			pathCache.put(key, path);
		}
	}

	/**
	 * Returns null when the key was never stored or has been evicted.
	 */
	public static String getPath(String key) {
		return pathCache.get(key);
	}

	/**
	 * Downscales to a 640 longest side through MediaManager.scaleToMax and writes a JPEG at
	 * quality 95. The album id "social" writes into the temporary directory; any other id writes
	 * into the map user directory for that album. Returns the result of compress.
	 */
	public static boolean saveScaledJpeg(Bitmap src, String name,String ubMediaAlbumID){

		boolean success = false;
		Bitmap newBmp = src;
		try{
			int maxSize = 640;
			// If scaling throws, newBmp still points at src and the original bitmap is written.
			newBmp = MediaManager.scaleToMax(src,maxSize);
		}catch(Exception e){
			e.printStackTrace();
		}

		if(newBmp != null){
			try {
				FileOutputStream out;
				// A null album id throws here inside the try, and the method returns false.
				if(ubMediaAlbumID.equals("social")){
					out = openSocialStream(StorageDirectories.getTempDirectory(),name);
				}else{
					out = createFileStream(name,ubMediaAlbumID);
				}
				success  = newBmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// The bitmap that was compressed is recycled. When scaleToMax threw or returned its
			// argument, that bitmap is src itself.
			if(newBmp !=null)
				newBmp.recycle();
		}


		return success;
	}

	/**
	 * The path is the map user directory for the album followed directly by name. An existing file
	 * is deleted and recreated so that writing starts from an empty file. The caller must close
	 * the returned stream.
	 */
	public static FileOutputStream createFileStream(String name, String ubAlbumId) throws IOException{
		File userMediaAlbumDir = new File(StorageDirectories.getMapUserDirectory(ubAlbumId)+name);
		if(!userMediaAlbumDir.exists())
			userMediaAlbumDir.createNewFile();
		else{
			userMediaAlbumDir.delete();
			userMediaAlbumDir.createNewFile();
		}
		FileOutputStream  fos = new FileOutputStream(userMediaAlbumDir);
		return fos;
	}

	/**
	 * Concatenates path and name with no separator between them, so path must already end with
	 * one. Like createFileStream, it replaces any existing file with an empty one.
	 */
	private static FileOutputStream openSocialStream(String path, String name) throws IOException{
		File file = new File(path+name);

		if(!file.exists())
			file.createNewFile();
		else{
			file.delete();
			file.createNewFile();
		}
		return new FileOutputStream(file); 
	}


	/**
	 * Loads a file from the web view directory in two decode passes. Small mode fits a 105-pixel
	 * box and the default mode fits 464×524. Returns null when the file is missing, when decoding
	 * fails, or on any error.
	 */
	public static Bitmap loadImage(String fileName, boolean isSmall){
		String path = StorageDirectories.getWebViewDirectory()+fileName;

		if(!(new File(path)).exists())
			return null;
		Bitmap bitmap = null;

		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass allocates no pixels and only fills outWidth and outHeight,
			// which the sampling helpers need.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			if(isSmall)
				options = computeSampleOptionsSmall(options);
			else
				options =  computeSampleOptionsDefault(options);

			options.inJustDecodeBounds = false;
			bitmap =  BitmapFactory.decodeFile(path, options);


			if(bitmap!=null)
				return bitmap;

		}catch(OutOfMemoryError e){
			FileManager.clearAllFileCache();
			System.gc();
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * Picks a power-of-two inSampleSize so that the decoded image stays at or above a 464×524 box
	 * stretched to the source aspect. Example: for 2000×1000, maxWidth becomes 2000/1000 × 464 =
	 * 928. The width gap (1072) beats the height gap (476), so the ratio is 2000/928 = 2.16,
	 * floor(log2) is 1, and the sample is 2, decoding at 1000×500.
	 */
	public static BitmapFactory.Options computeSampleOptionsDefault(BitmapFactory.Options options){

		int _width = options.outWidth;
		int _height = options.outHeight;
		int maxWidth = 464;
		int maxHeight = 524;
		// An image smaller than the box on both sides becomes its own target. Both gaps are then
		// 0, the ratio is 1, and the sample is 1, so small images are never subsampled.
		if(_width < maxWidth && _height< maxHeight){
			maxWidth = _width;
			maxHeight = _height;
		}else  if(_width > _height){
			maxWidth = (int)((float)_width/_height*maxWidth);
		}else if(_width < _height){
			maxHeight = (int) ((float)_height/_width*maxHeight);
		}
		// Chooses which axis drives the ratio: the one whose source size is farthest from its
		// target. Ties go to height.
		Boolean isHeightBigger = (Math.abs(options.outHeight - maxHeight) >= Math.abs(options.outWidth - maxWidth));
		// Sampling applies only from 8192 pixels upward (area × 2 ≥ 16384). Smaller images keep
		// the inSampleSize they came in with.
		if (options.outHeight * options.outWidth * 2 >= 16384) {
			// floor(log2(ratio)) rounds down to a power of two. The decoded side therefore never
			// drops below the target: a ratio of 3.9 gives 2, not 4.
			options.inSampleSize = (int) Math.pow(
					2.0,
					Math.floor( Math.log(
							(isHeightBigger ? (double)options.outHeight/maxHeight : (double)options.outWidth / maxWidth )
							)/Math.log(2)
							)
					);    
		}
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		// RGB_565 uses two bytes per pixel instead of four, at the cost of the alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	/**
	 * Same formula as computeSampleOptionsDefault with a 105×105 box. Example: for 1050×700,
	 * maxWidth becomes (int)(1.5 × 105) = 157. The width gap wins, the ratio is 1050/157 = 6.69,
	 * floor(log2) is 2, and the sample is 4, decoding at 262×175.
	 */
	public static BitmapFactory.Options computeSampleOptionsSmall(BitmapFactory.Options options){

		int _width = options.outWidth;
		int _height = options.outHeight;
		int maxWidth = 105;
		int maxHeight = 105;
		if(_width < maxWidth && _height< maxHeight){
			maxWidth = _width;
			maxHeight = _height;
		}else  if(_width > _height){
			maxWidth = (int)((float)_width/_height*maxWidth);
		}else if(_width < _height){
			maxHeight = (int) ((float)_height/_width*maxHeight);
		}
		Boolean isHeightBigger = (Math.abs(options.outHeight - maxHeight) >= Math.abs(options.outWidth - maxWidth));
		if (options.outHeight * options.outWidth * 2 >= 16384) {
			options.inSampleSize = (int) Math.pow(
					2.0,
					Math.floor( Math.log(
							(isHeightBigger ? (double)options.outHeight/maxHeight : (double)options.outWidth / maxWidth )
							)/Math.log(2)
							)
					);    
		}
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	/**
	 * Decodes a sticker file at full size with no sampling. Returns null if the file is missing or
	 * decoding fails.
	 */
	public static Bitmap loadFromDirectory(String name, String subDir) {
		String path = StorageDirectories.getStickerDirectory(subDir) + name;
		if(!(new File(path)).exists()) {
			return null;
		}

		Bitmap bitmap = null;

		try{
			bitmap = BitmapFactory.decodeFile(path);
			if(bitmap != null) {
				return bitmap;
			}

		}catch(OutOfMemoryError e){
			FileManager.clearAllFileCache();
			System.gc();

			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Note the argument order: height comes before width. The file is decoded with fitted sampling
	 * and then stretched to exactly scaledWidth×scaledHeight, so the aspect ratio is not
	 * preserved.
	 */
	public static Bitmap loadScaledBitmap(String path, int scaledHeight, int scaledWidth) {
		if(!(new File(path)).exists()) {
			return null;
		}

		Bitmap bitmap = null;

		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			options = computeSampleOptionsFit(options, scaledHeight, scaledWidth);

			options.inJustDecodeBounds = false;
			bitmap =  BitmapFactory.decodeFile(path, options);

			if(bitmap != null) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
				// createScaledBitmap can return its input when the size already matches, so the
				// source is recycled only when a new bitmap was made.
				if(scaled != bitmap) {	bitmap.recycle();	}
				bitmap = scaled;
			}


			if(bitmap!=null)
				return bitmap;

		}catch(OutOfMemoryError e){
			FileManager.clearAllFileCache();
			System.gc();

			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same full-size decode as loadFromDirectory, but from the directory returned by
	 * getStickerTDirectory.
	 */
	public static Bitmap loadFromAltDirectory(String name, String subDir) {
		String path = StorageDirectories.getStickerTDirectory(subDir) + name;
		if(!(new File(path)).exists()) {
			return null;
		}
		
		Bitmap bitmap = null;
		
		try{
			bitmap = BitmapFactory.decodeFile(path);
			if(bitmap != null) {
				return bitmap;
			}
			
		}catch(OutOfMemoryError e){
			FileManager.clearAllFileCache();
			System.gc();
			
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Same power-of-two rule as computeSampleOptionsDefault, applied to a caller-given box; height
	 * comes first. Example: 4000×3000 into height 300 and width 400. scaledWidth becomes 1.333 ×
	 * 400 = 533. The width gap wins, the ratio is 7.5, and the sample is 4, decoding at 1000×750.
	 */
	public static BitmapFactory.Options computeSampleOptionsFit(BitmapFactory.Options options, int scaledHeight, int scaledWidth) {
		if(options.outWidth < scaledWidth && options.outHeight < scaledHeight){
			scaledWidth  = options.outWidth;
			scaledHeight = options.outHeight;
		}else  if(options.outWidth > options.outHeight){
			scaledWidth = (int)((float)options.outWidth/options.outHeight*scaledWidth);
		}else if(options.outWidth < options.outHeight){
			scaledHeight = (int) ((float)options.outHeight/options.outWidth*scaledHeight);
		}
		Boolean isHeightBigger = (Math.abs(options.outHeight - scaledHeight) >= Math.abs(options.outWidth - scaledWidth));
		if (options.outHeight * options.outWidth * 2 >= 16384) {
			options.inSampleSize = (int) Math.pow(
					2.0,
					Math.floor( Math.log(
							(isHeightBigger ? (double)options.outHeight/scaledHeight : (double)options.outWidth / scaledWidth )
							)/Math.log(2)
							)
					);    
		}
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
		
	}

	/**
	 * Sample size is floor(sqrt(source pixels / (0.64 × screen pixels))). Example: 4000×3000 on a
	 * 1080×1920 screen gives 12000000 / 1327104 = 9.04, whose square root 3.0 becomes 3. Sources
	 * under 64% of the screen area get 0, which the decoder treats like 1. Output is ARGB_8888.
	 */
	public static BitmapFactory.Options computeSampleOptionsArgb(BitmapFactory.Options options){
		options.inSampleSize = (int) Math.sqrt(( options.outHeight *  options.outWidth ) / (CommonUtils.getScreenWidth() * CommonUtils.getScreenHeight() * 0.64 ));
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	public static BitmapFactory.Options computeSampleOptionsForArea(BitmapFactory.Options options, int maxWide){
		// Every operation before sqrt is integer arithmetic, so each division truncates. Example:
		// a 1080×1920 screen with maxWide 640 gives 2073600/409600 = 5; then 5 × 4000 × 3000 /
		// 2073600 = 28; sqrt is 5.29, ceil is 6. If maxWide² exceeds the screen area, the first
		// quotient is 0 and so is the sample.
		options.inSampleSize = (int) Math.ceil(Math.sqrt(((CommonUtils.getScreenWidth() * CommonUtils.getScreenHeight()) / (maxWide*maxWide)) * options.outWidth *  options.outHeight / (CommonUtils.getScreenWidth() * CommonUtils.getScreenHeight())));
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		DebugLog.info("size", String.format(Locale.US, "width %d, height %d", options.outWidth, options.outHeight));
		DebugLog.info("inSampleSize", String.valueOf(options.inSampleSize));
		return options;
	}

	/**
	 * A square box of maxWide on each side.
	 */
	public static BitmapFactory.Options computeSampleOptionsBoxed(BitmapFactory.Options options, int maxWide) {
		return computeSampleOptionsRegion(options, maxWide, maxWide);
	}

	/**
	 * Sizes the target so that the shorter source side matches its box side. Example: 3000×2000
	 * into 240×240 gives a target of 360×240. The width gap wins, the ratio is 8.33, and the
	 * sample is 8, decoding at 375×250, which still covers the box. Sampling starts at 4096 pixels
	 * (area × 4 ≥ 16384).
	 */
	public static BitmapFactory.Options computeSampleOptionsRegion(BitmapFactory.Options options, int boxWidth, int boxHeight) {
		int bmpWidth  = boxWidth;
		int bmpHeight = boxHeight;
		// Images that already fit the box keep their size as the target, which makes the ratio 1
		// and the sample 1.
		if(options.outWidth <= boxWidth && options.outHeight <= boxHeight){
			bmpWidth  = options.outWidth;
			bmpHeight = options.outHeight;
		}else  if(options.outWidth > options.outHeight){
			bmpWidth = (int)((float)options.outWidth/options.outHeight*boxHeight);
			bmpHeight = boxHeight;
		}else if(options.outWidth < options.outHeight){
			bmpHeight = (int) ((float)options.outHeight/options.outWidth*boxWidth);
			bmpWidth = boxWidth;
		}
		Boolean isHeightBigger = (Math.abs(options.outHeight - bmpHeight) >= Math.abs(options.outWidth - bmpWidth));
		if (options.outHeight * options.outWidth * 4 >= 16384) {
			options.inSampleSize = (int) Math.pow(
					2.0,
					Math.floor( Math.log(
							(isHeightBigger ? (double)options.outHeight/bmpHeight : (double)options.outWidth / bmpWidth )
							)/Math.log(2)
							)
					);    
		}
		options.inJustDecodeBounds = false;
		// Uses the class-wide scratch buffer rather than a new array, so every options object from
		// this method holds the same byte array.
		options.inTempStorage = decodeTempStorage;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	/**
	 * Decodes a photo bounded by bmpSize, then applies EXIF rotation. A bmpSize of -100 selects
	 * MediaManager's thumbnail size and adds a centered square crop. A positive type additionally
	 * crops a maxSize square and rounds its corners with radius type. Returns null for a missing
	 * file and whatever bitmap exists so far on error.
	 */
	public static Bitmap loadRotatedCroppedBitmap(String path, int type, int bmpSize){
		Bitmap bmp = null;
		if(!(new File(path)).exists()){
			return bmp;
		}

		BitmapFactory.Options options = null;
		int maxSize = 1204;
		try{
			ExifInterface exif = new ExifInterface(path);
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			// Maps bmpSize to maxSize: 480 stays 480, -100 asks MediaManager for a thumbnail size
			// given 1204, 640 yields 640, and anything else is used as is.
			if(bmpSize==480){
				maxSize = 480;
			}else if(bmpSize==-100){ // thumb size
				maxSize = MediaManager.getThumbSize(1204);
			}else if(bmpSize==640){
				maxSize = bmpSize >= 640 ? 640 : bmpSize;
			}else{
				maxSize = bmpSize;
			}
			DebugLog.info("IMAGE", String.format(Locale.US, "src_w[%d] src_h[%d] src_sample[%d] ", options.outWidth, options.outHeight, options.inSampleSize));

			// computeSampleOptionsPlain keeps the decoded image at least as large as the maxSize
			// fit, so the scaleToMax step below does the exact sizing.
			options = computeSampleOptionsPlain(options, maxSize);
			options.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(path, options);

			// If the decode returned null, this getWidth call throws, and the generic catch
			// returns null.
			DebugLog.info("IMAGE", String.format(Locale.US, "load bmp w[%d] h[%d] ", bmp.getWidth(), bmp.getHeight()));
			// The comparison is against bmpSize, not maxSize. With -100 every decoded bitmap
			// passes and is scaled to maxSize.
			if(bmpSize < bmp.getWidth() || bmpSize < bmp.getHeight()){
				Bitmap newBmp = MediaManager.scaleToMax(bmp, maxSize);
				DebugLog.info("IMAGE", String.format(Locale.US, "load newBmp w[%d] h[%d] ", newBmp.getWidth(), newBmp.getHeight()));
				if(newBmp != bmp)
					bmp.recycle();
				bmp = newBmp;
			}

			
			if(bmpSize== -100){//crop center square
				Bitmap newBmp = cropCenterSquare(bmp, maxSize);
				if(newBmp != bmp)
					bmp.recycle();
				bmp = newBmp;
			}
			


			if(bmp!=null)   DebugLog.info("IMAGE", String.format(Locale.US, "crop bmp w[%d] h[%d] ", bmp.getWidth(), bmp.getHeight()));
			else			DebugLog.info("IMAGE", "bitmap is null" );

			// Rotation happens after scaling and cropping, so it works on the smaller bitmap. The
			// matrix rotates about the center, and createBitmap sizes the result to fit the
			// rotated image.
			if(exif!= null){
				int degree =  MediaManager.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
				if(bmp != null && degree != 0 && bmp != null){
					Matrix matrix = new Matrix();
					matrix.setRotate(degree, ((float)bmp.getWidth())/2, ((float)bmp.getHeight())/2);
					Bitmap bmpRotate = Bitmap.createBitmap(bmp,  0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					if(bmp != bmpRotate){
						if(!bmp.isRecycled())
							bmp.recycle();
						bmp = bmpRotate;
					}
				}
			}

			//crop a centered square of maxSize and round its corners when type > 0
			if (type > 0) {
				// The offsets center the maxSize square along the longer side. If maxSize exceeds
				// either side, createBitmap throws and the catch returns the bitmap uncropped.
				int offsetX = 0;
				int offsetY = 0;

				if (bmp.getWidth() > bmp.getHeight())
					offsetX = (bmp.getWidth() - maxSize) / 2;
				else if (bmp.getWidth() < bmp.getHeight())
					offsetY = (bmp.getHeight() - maxSize) / 2;

				bmp = Bitmap.createBitmap(bmp, offsetX, offsetY, maxSize, maxSize);

				bmp = BitmapFilters.roundCorners(bmp, type);
			}

		}catch(OutOfMemoryError e){
			FileManager.clearAllFileCache();
			System.gc();
			e.printStackTrace();
			return bmp;

		}catch(Exception e){
			e.printStackTrace();
			return bmp;
		}finally{
			// Releases the decode buffer held by the options before they are discarded.
			options.inTempStorage = null;
			options = null;
		}

		return bmp;
	}

	/**
	 * Takes the centered square of the shorter side and scales it down to size when it is larger.
	 * Example: 800×600 with size 320 crops 600×600 at x=100 and scales by 0.533 to 320×320. A size
	 * above the shorter side yields the unscaled square. When src is already size×size or an
	 * OutOfMemoryError occurs, src itself is returned, so callers compare identities before
	 * recycling.
	 */
	public static Bitmap cropCenterSquare(Bitmap src, int size){

		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();

		Bitmap bmp = src;
		if(size != srcWidth || size != srcHeight){
			Matrix matrix = new Matrix();
			int squareSize = Math.min(srcWidth,  srcHeight);
			// Clamping size means the square is never enlarged beyond the source.
			if(size > squareSize)
				size = squareSize;
			int cropX = centerOffset(srcWidth, squareSize);
			int cropY = centerOffset(srcHeight, squareSize);

			if(DebugLog.debugEnabled) DebugLog.info("FileManager", String.format(Locale.US, "size[%d] cropX[%d] cropY[%d]", squareSize, cropX , cropY));

			float factorW = 1;
			float factorH = 1;
			// Scales down only; a square already at or below size keeps factor 1.
			if(squareSize > size){
				factorW = (float)size/squareSize;
				factorH = (float)size/squareSize;	
			}

			matrix.setScale(factorW, factorH);


			try{
				bmp = Bitmap.createBitmap(src,  cropX,  cropY,  squareSize, squareSize, matrix, true);
			}catch(OutOfMemoryError e){
				FileManager.clearAllFileCache();
				System.gc();
				e.printStackTrace();
				bmp = src;
			}

		}

		return bmp;
	}

	/**
	 * Passes false, so the bitmap is only center-cropped to the target aspect. Only the final
	 * scaleToMax guard in scaleCropToFit changes its size.
	 */
	public static Bitmap scaleToFit(Bitmap bmp, int width, int height){
		return scaleCropToFit(bmp, width, height, false);
	}

	/**
	 * Crops the center to the width:height aspect, then optionally scales both axes to exactly
	 * width×height. Example: 1000×2000 into 200×100 takes the slim branch (0.5 < 2). offsetY =
	 * (2000 − 1000/200 × 100)/2 = 750, leaving 1000×500; with true it is scaled by 0.2 to 200×100.
	 */
	public static Bitmap scaleCropToFit(Bitmap bmp, int width, int height, boolean updateWidthHeightRatio) {
		int offsetX = 0, offsetY = 0;
		float factorW = 1, factorH = 1;

		int w = bmp.getWidth();
		int h = bmp.getHeight();

		Matrix matrix = new Matrix();

		// Compares height:width ratios. A source taller than the target loses rows from top and
		// bottom; otherwise it loses columns from the sides.
		if ((float)height / width < (float)h / w ) {
			//Slim bitmap
			offsetY = (int)((h - (float)w / width * height) / 2.0f);
			h = h - offsetY * 2;
		} else {
			//Fat bitmap
			offsetX = (int)((w - (float)h / height * width) / 2.0f);
			w = w - offsetX * 2;
		}

		if (updateWidthHeightRatio) {
			factorW = (float)width / w;
			factorH = (float)height / h;
		}

		matrix.setScale(factorW, factorH);

		Bitmap tempBmp = Bitmap.createBitmap(bmp, offsetX, offsetY, w, h, matrix, true);

		// If the result is still larger than the target, which is the case when no scaling was
		// requested, scaleToMax brings its longest side to the larger of width and height.
		// Example: the 1000×500 crop above, unscaled, goes to scaleToMax(…, 200).
		if ((tempBmp.getWidth() > width) || (tempBmp.getHeight() > height)) {
			int newSize = width;
			if (height > width)
				newSize = height;
			tempBmp = MediaManager.scaleToMax(tempBmp, newSize);
		}

		return tempBmp;
	}

	/**
	 * Returns half the surplus, truncated toward zero. Example: 801 and 600 give 100.
	 */
	private static int centerOffset(int srcLen, int dstLen){
		return (srcLen-dstLen == 0) ? 0 :  (srcLen - dstLen)/2;
	}
	
	/**
	 * Picks a sample size that keeps both decoded sides at least minSize. The target makes the
	 * shorter side equal minSize and the longer side proportional. Example: for 1000×999 with
	 * minSize 500, the target is 500×500, the width gap wins, the ratio is 2, and the sample is 2.
	 * Because 999/2 = 499 < 500, the loop drops it to 1.
	 */
	public static BitmapFactory.Options computeSampleOptionsCover(BitmapFactory.Options options, int minSize){
		int targetWidth = minSize;
		int targetHeight = minSize;
		if(options.outWidth > options.outHeight){
			targetWidth = (int)((float)options.outWidth/options.outHeight*minSize);
		}else if(options.outWidth < options.outHeight){
			targetHeight = (int) ((float)options.outHeight/options.outWidth*minSize);
		}
		Boolean isHeightBigger = (Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth));
		if (options.outHeight * options.outWidth * 2 >= 16384) {
			double ratio = isHeightBigger ? (double)options.outHeight/targetHeight : (double)options.outWidth / targetWidth;
			options.inSampleSize = (int) Math.pow(
					2.0,
					Math.floor( Math.log(ratio == 0.0 ? 1.0 : ratio)/Math.log(2) )
					);
			// shrink the sample size until both sides stay at least minSize
			int sampleSize = options.inSampleSize;
			boolean reduced = false;
			// Stops at 0 to avoid dividing by zero. The decremented value is written back only
			// while it is still positive, so reaching 0 keeps the power-of-two value.
			while(sampleSize != 0 && ( (options.outHeight/sampleSize < minSize) || (options.outWidth/sampleSize < minSize) )){
				sampleSize--;
				reduced = true;
			}
			if(reduced && sampleSize > 0)
				options.inSampleSize = sampleSize;
		}
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
		
	}
	
	/**
	 * Fits the target inside a maxSize square, with the longer side equal to maxSize. Example:
	 * 4000×3000 at 640 gives a 640×480 target; the width gap wins, the ratio is 6.25, and the
	 * sample is 4, decoding at 1000×750. Callers then scale the result to the exact size. Output
	 * is ARGB_8888.
	 */
	public static BitmapFactory.Options computeSampleOptionsPlain(BitmapFactory.Options options, int maxSize){
		int targetWidth = maxSize;
		int targetHeight = maxSize;
		if(options.outWidth > options.outHeight){
			targetHeight = (int) ((float)options.outHeight/options.outWidth*maxSize);
		}else if(options.outWidth < options.outHeight){
			targetWidth = (int) ((float)options.outWidth/options.outHeight*maxSize);
		}
		Boolean isHeightBigger = (Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth));
		if (options.outHeight * options.outWidth * 2 >= 16384) {
			double ratio = isHeightBigger ? (double)options.outHeight/targetHeight : (double)options.outWidth / targetWidth;
			options.inSampleSize = (int) Math.pow(
					2.0,
					Math.floor( Math.log(ratio == 0.0 ? 1.0 : ratio)/Math.log(2) )
					);
		}
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}
	
	/**
	 * Writes a quality-100 JPEG into destDir + destName, replacing any existing file. Returns the
	 * compress result, or false on any exception. The bitmap is left to the caller.
	 */
	public static boolean saveJpeg(String destDir, String destName, Bitmap bmp){
		boolean success = false;
		try {
			FileOutputStream out;
			out = openSocialStream(destDir,destName);
			success  = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * For own files the name is first mapped through KeyUtil.resolveKey with (true, false); other
	 * names are used as given, and null becomes an empty string. The length is cast to int, so
	 * files of 2^31 bytes or more wrap. A missing file returns 0.
	 */
	public static int getFileSize(String fileDir, String fileName, boolean isOwn){
		File src = null;
		String name = fileName;
		if(isOwn && !TextUtils.isEmpty(fileName)){
			String key = KeyUtil.resolveKey(name,true,false);
			src = new File(fileDir+key);
		}else{
			if(fileName== null)
				name = "";
			src = new File(fileDir+name);
		}
		int len = 0;
		if(src.exists()){
			len = (int) src.length();
		}
		return len;
	}

	public static int getFileSizeOf(String fileFullPath){
		// The full path goes in as the directory with an empty name and isOwn false, so it is used
		// unchanged.
		return getFileSize(fileFullPath, "", false);
	}


	/**
	 * Crops to a 320 center square and saves it into the temporary directory as "V_T_" plus the
	 * key with every ".mp4" removed. The source is recycled when a new bitmap was produced.
	 * Returns the cropped bitmap, or null for a null source.
	 */
	public static Bitmap saveVideoThumbnail(Bitmap src, String fileKey) throws IOException{
		if(src==null)
			return null;
		
		Bitmap bmp = cropCenterSquare(src, 320);
		if(!bmp.equals(src))
			src.recycle();
		String key = fileKey.replace(".mp4", ""); 
		MediaManager.saveBitmapToDir(bmp, StorageDirectories.getTempDirectory(), "V_T_"+key, false);
		return bmp;
	}

	/**
	 * Same crop and name as saveVideoThumbnail, but saved under destPath. Returns the written
	 * path, or null for a null source or any failure.
	 */
	public static String saveVideoThumbnailPath(Bitmap src, String destPath, String fileKey) {
		String path = null;
		if (src != null)
		{
			try {
				Bitmap bmp = cropCenterSquare(src, 320);
				if(!bmp.equals(src))
					src.recycle();
				String key = fileKey.replace(".mp4", ""); 
				MediaManager.saveBitmapToDir(bmp, destPath, "V_T_"+key, false);
				path = destPath + "V_T_"+key;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return path;
	}
	
	/**
	 * The first argument is the source image path, which goes to loadRotatedCroppedBitmap with a
	 * 640 bound. The image is written as a quality-95 JPEG to path, replacing any file there.
	 * Stream errors propagate as IOException.
	 */
	public static boolean saveScaledFile(String fileDir, String path, int maxWidth) throws IOException{
		
		boolean success = false;
		
		Bitmap bmp = loadRotatedCroppedBitmap(fileDir, 0, 640);

		if(bmp!=null){
			FileOutputStream out;
			out = createFreshStream(path);		
			success  = bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.flush();
			out.close();
		}
		if(bmp!=null)
			bmp.recycle();
		
		return success;
	}
	
	/**
	 * Thumbnails are written next to their source. Own files read the name resolved with (true,
	 * false) and write the name resolved with (false, false); other files read fileName and write
	 * "T_" + fileName. Media type 1000 lowers the JPEG quality from 95 to 80. The width argument
	 * bounds the decode.
	 */
	public static boolean saveThumbnailWithWidth(int mediaType, String fileDir, String fileName, boolean isOwn, int height, int width) throws IOException{
		boolean success = false;
		String srcFilePath = "";
		String fileKey = "";
		String path = "";
		int quality = 95;
		
		if (mediaType == 1000)
			quality = 80;
		
		if(isOwn){
			srcFilePath = fileDir + KeyUtil.resolveKey(fileName,true,false);
		}else{
			srcFilePath = fileDir + fileName;
		}
		
		Bitmap bmp = loadRotatedCroppedBitmap(srcFilePath, 0, width);
		
		if(bmp!=null){
			FileOutputStream out;
			
			if(isOwn){
				path = fileDir;
				fileKey = KeyUtil.resolveKey(fileName,false,false);
				out = openSocialStream(path, fileKey);
				success  = bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}else{
				path = fileDir;
				fileKey = fileName; 
				out = openSocialStream(path,  "T_"+fileKey);
				success  = bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}
			out.flush();
			out.close();
		}
		if(bmp!=null)
			bmp.recycle();
		
		return success;
	}

	/**
	 * Copies the source into destDir, under the resolved key name for own files, and then builds a
	 * thumbnail from that copy: 200 pixels for own files, 640 for others. Succeeds only when the
	 * copy returned 1192 and the thumbnail write returned true.
	 */
	public static boolean saveMediaThumbnail(int mediaType, String srcPath, String destDir, String fileName, boolean isOwn, int height) {
		boolean isSuccess = false;

		try {
			String destPath = destDir + fileName;
			
			if(isOwn)
			{
				destPath = destDir + KeyUtil.resolveKey(fileName, true, false);
			}

			// copyFile returns 1198 when source and destination are the same path, so an in-place
			// call makes no thumbnail and reports false.
			int result = FileManager.copyFile(srcPath, destPath);

			if (result == 1192) {
				if (isOwn) {
					isSuccess = FileManager.saveThumbnailWithWidth(mediaType, destDir, fileName, isOwn, 0, 200);
				} else {
					isSuccess = FileManager.saveThumbnailWithWidth(mediaType, destDir, fileName, isOwn, 0, 640);
				}
			}

			isSuccess = ((result == 1192) && isSuccess);
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}

		return isSuccess;
	}
	/**
	 * Names the gallery copy after the part of fileName before the first "_", plus ".mp4". For
	 * example, "abc_123.mp4" becomes "abc.mp4". The name is made unique in the media directory,
	 * the file is copied, and it is registered with MediaStore. Returns the copy code, or 1193 if
	 * the insert throws. With a null appContext a successful copy returns 1192 without any insert.
	 */
	public static int copyVideoToGallery(String srcPath, String fileName){

		String[] keys = fileName.split("_");
		String destName = "";
		if(keys != null && keys.length > 0)
			destName = baseName(keys[0])+".mp4";
		else
			destName  = Long.toString(System.currentTimeMillis())+".mp4" ;

		int available = 0;

		String destPath =  StorageDirectories.getMediaDirectory()+destName;
		// When makeUniqueFilePath returns another path, its last segment replaces the name, so the
		// MediaStore title matches the file actually written.
		String splitDestPath =  FileNameUtil.makeUniqueFilePath(destPath);
		if(!destPath.equals(splitDestPath)){
			String splitFileName = splitDestPath.substring(splitDestPath.lastIndexOf("/")+1, splitDestPath.length());
			if(splitFileName != null && splitFileName.length() > 0){
				destName = splitFileName;
				destPath = splitDestPath;
			}
		}

		int copyFileResult = copyFile(srcPath, destPath);
		available = copyFileResult;
		if(copyFileResult == 1192 && appContext != null){
			try{
				insertVideoIntoMediaStore(destPath, destName);
			}catch(Exception e){
				e.printStackTrace();
				available = 1193;
			}
		}
		return available;
	}



	/**
	 * Same flow as copyVideoToGallery, but the name is the base name of fileName, or the current
	 * time in milliseconds plus ".mp4" when empty. Returns the destination path, or "" on a failed
	 * copy, a null context or a failed insert.
	 */
	public static String copyVideoToGalleryPath(String srcPath, String fileName, boolean isDownloaded){
		String destPath = "";

		fileName = baseName(fileName);
		if(TextUtils.isEmpty(fileName)){
			fileName = Long.toString(System.currentTimeMillis())+".mp4" ;
		}
		destPath =  StorageDirectories.getMediaDirectory()+fileName;
		String splitDestPath =  FileNameUtil.makeUniqueFilePath(destPath);
		if(!destPath.equals(splitDestPath)){
			String splitFileName = splitDestPath.substring(splitDestPath.lastIndexOf("/")+1, splitDestPath.length());
			if(splitFileName != null && splitFileName.length() > 0){
				fileName = splitFileName;
				destPath = splitDestPath;
			}
		}

		int copyFileResult = copyFile(srcPath, destPath);
		if(copyFileResult != 1192){
			destPath = "";
		}else{
			if(appContext == null){
				destPath = "";
			}else{
				try{
					FileManager.insertVideoIntoMediaStore(destPath, fileName);
				}catch(Exception e){
					e.printStackTrace();
					destPath = "";
				}
			}
		}
		return destPath;
	}


	/**
	 * Registers an existing file as an MP4 video in external MediaStore. The bucket id is the
	 * hashCode of the lowercased parent path, and the bucket name is the lowercased folder name.
	 * Returns the inserted row URI, or null when the file does not exist. Needs appContext.
	 */
	public static Uri  insertVideoIntoMediaStore(String destPath, String destName){
		Uri uri = null;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.TITLE, destName);
		values.put(MediaStore.Video.Media.DISPLAY_NAME, destName);
		values.put(MediaStore.Video.Media.DESCRIPTION, destName);
		values.put(MediaStore.Video.Media.DATE_ADDED, AppClock.getServerTime()/100L);
		values.put(MediaStore.Video.Media.DATE_TAKEN, AppClock.getServerTime()*10L);
		values.put(MediaStore.Video.Media.DATE_MODIFIED, AppClock.getServerTime()/100L);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

		File videoFile = new File(destPath);
		if(videoFile.exists()){
			File  parentFile = videoFile.getParentFile();
			String bucketValue = parentFile.toString().toLowerCase();
			String name = parentFile.getName().toLowerCase();
			values.put(MediaStore.Video.Media.BUCKET_ID, bucketValue.hashCode());
			values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, name);
			values.put(MediaStore.Video.Media.SIZE, videoFile.length());
			values.put("_data", destPath);

			uri = appContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}

		return uri;
	}
	
	/**
	 * Copies into the media directory under a unique name without registering with MediaStore. An
	 * empty or null name becomes the current time in milliseconds with no extension. Returns the
	 * copy code, or 1193 after a successful copy when appContext is null.
	 */
	public static int copyToMediaFolder(String srcPath, String filename){
		int isSuccess;

		filename = baseName(filename);

		String destName = "";
		if(filename == null || filename.length() <= 0)
			destName  = String.valueOf(System.currentTimeMillis()) ;
		else
			destName = filename;

		String destPath =  StorageDirectories.getMediaDirectory()+destName;
		String splitDestPath =  FileNameUtil.makeUniqueFilePath(destPath);
		if(!destPath.equals(splitDestPath)){
			String splitFileName = splitDestPath.substring(splitDestPath.lastIndexOf("/")+1, splitDestPath.length());
			if(splitFileName != null && splitFileName.length() > 0){
				destPath = splitDestPath;
			}
		}

		int copyFileResult = copyFile(srcPath, destPath);
		isSuccess = copyFileResult;
		if(copyFileResult == 1192 && appContext == null){
			isSuccess = 1193;
		}
		return isSuccess;

	}

	/**
	 * Copies an image into the media directory and registers it as a JPEG in MediaStore. Returns
	 * the copy code, or 1193 when the context is missing or the insert throws.
	 */
	public static int saveImageToGallery(String srcPath, String filename){
		int isSuccess;

		filename = baseName(filename);

		String destName = "";
		if(filename == null || filename.length() <= 0)
			destName  = System.currentTimeMillis()+".jpg" ;
		else{
			// Extension rules: with no dot, ".jpg" is appended ("photo" becomes "photo.jpg"). A
			// name whose only dot is at index 0, such as ".png", gets the current time prefixed.
			// Any other name, such as "a.b.png", is kept unchanged.
			if(filename.lastIndexOf(".") < 0){
				destName = filename+".jpg";
			}else if(filename.lastIndexOf(".") == 0){
				destName = System.currentTimeMillis() + filename;
			}else{
				destName = filename;
			}
		}

		String destPath =  StorageDirectories.getMediaDirectory()+destName;
		String splitDestPath =  FileNameUtil.makeUniqueFilePath(destPath);
		if(!destPath.equals(splitDestPath)){
			String splitFileName = splitDestPath.substring(splitDestPath.lastIndexOf("/")+1, splitDestPath.length());
			if(splitFileName != null && splitFileName.length() > 0){
				destName = splitFileName;
				destPath = splitDestPath;
			}
		}

		int copyFileResult = copyFile(srcPath, destPath);
		isSuccess = copyFileResult;
		if(copyFileResult == 1192){
			if(appContext == null){
				isSuccess =  1193;
			}else{
				try{
					insertImageIntoMediaStore(destPath, destName);
				}catch(Exception e){
					e.printStackTrace();
					isSuccess = 1193;
				}
			}
		}
		return isSuccess;

	}

	
	/**
	 * Unlike saveImageToGallery, ".jpg" is appended whenever the name does not end with exactly
	 * ".jpg". For example, "x.png" becomes "x.png.jpg" and "X.JPG" becomes "X.JPG.jpg". Returns
	 * the final path, or "" on any failure.
	 */
	public static String saveImageToGalleryPath(String srcPath, String filename, boolean isDownloaded){
		filename = baseName(filename);
		String destName = "";
		if(filename == null || filename.length() <= 0)
			destName  = System.currentTimeMillis()+".jpg" ;
		else{
			if(!filename.endsWith(".jpg")){
				destName = filename+".jpg";
			}else{
				destName = filename;
			}
		}

		String destPath =  StorageDirectories.getMediaDirectory()+destName;
		String splitDestPath =  FileNameUtil.makeUniqueFilePath(destPath);
		if(!destPath.equals(splitDestPath)){
			String splitFileName = splitDestPath.substring(splitDestPath.lastIndexOf("/")+1, splitDestPath.length());
			if(splitFileName != null && splitFileName.length() > 0){
				destName = splitFileName;
				destPath = splitDestPath;
			}
		}

		int copyFileResult = copyFile(srcPath, destPath);
		if(copyFileResult != 1192){
			destPath = "";
		}else{
			if(appContext == null){
				destPath = "";
			}else{
				try{
					insertImageIntoMediaStore(destPath, destName);
				}catch(Exception e){
					e.printStackTrace();
					destPath = "";
				}
			}
		}
		return destPath;
	}

	/**
	 * Writes a quality-100 JPEG to destDir + destName, replacing any existing file. When
	 * isContentResolve is set, it registers the path with MediaStore whatever the compress result.
	 * Exceptions from either step are printed, and only the compress result is returned.
	 */
	public static boolean saveJpegToFile(Bitmap src, String destDir, String destName, boolean isContentResolve){
		boolean success = false;
		try {
			FileOutputStream out;
			out = createFreshStream(destDir+destName);		
			success  = src.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		if(isContentResolve){
			try{
				insertImageIntoMediaStore(destDir+destName,destName);
			}catch(Exception e){
				e.printStackTrace();
			}
		}


		return success;
	}


	/**
	 * Returns only the last path segment, for example "a/b/c.jpg" gives "c.jpg". Null passes
	 * through, so callers test for null or empty afterwards.
	 */
	private static String baseName(String name) {
		if (name == null)
			return null;
		return new File(name).getName();
	}

	/**
	 * Deletes and recreates the file so that writing starts empty. The caller owns and must close
	 * the stream.
	 */
	private static FileOutputStream createFreshStream(String path) throws IOException{
		File file = new File(path);

		if(!file.exists())
			file.createNewFile();
		else{
			file.delete();
			file.createNewFile();
		}
		return new FileOutputStream(file); 
	}

	/**
	 * Registers an existing JPEG with MediaStore, with its orientation taken from EXIF; the
	 * orientation stays 0 if EXIF cannot be read. Bucket fields are built as in
	 * insertVideoIntoMediaStore. Returns null when the file is missing.
	 */
	public static  Uri insertImageIntoMediaStore(String path, String displayName){
		Uri uri  = null;
		File videoFile = new File(path);
		if(videoFile.exists()){
			ExifInterface exifInterface;
			int degree = 0;
			try {
				exifInterface = new ExifInterface(path);
				degree = MediaManager.exifToDegrees(exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL));
			} catch (Exception e) {
				e.printStackTrace();
			}

			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, displayName);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
			values.put(MediaStore.Images.Media.DESCRIPTION, displayName);
			values.put(MediaStore.Images.Media.DATE_ADDED, AppClock.getServerTime()/100L);
			values.put(MediaStore.Images.Media.DATE_TAKEN, AppClock.getServerTime()*10L);
			values.put(MediaStore.Images.Media.DATE_MODIFIED, AppClock.getServerTime()/100L);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.ORIENTATION, degree);

			File  parentFile = videoFile.getParentFile();
			String bucketValue = parentFile.toString().toLowerCase();
			String name = parentFile.getName().toLowerCase();
			values.put(MediaStore.Images.Media.BUCKET_ID, bucketValue.hashCode());
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.SIZE, videoFile.length());
			values.put("_data", path);

			uri = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
		}

		return uri;
	}

	/**
	 * Loads a cached image named album from the temporary directory at the size ImageSizes gives
	 * for style. Names not starting with "T_" are cropped and scaled to exactly that size, and all
	 * results are rotated per EXIF. Returns null for missing files or directories, and whatever
	 * was decoded so far on error.
	 */
	public static Bitmap loadCachedThumbnail(String album, int style){

		final Bitmap bitmap ;
		String path = StorageDirectories.getTempDirectory()+album;
		File file = new File(path);
		if(!file.exists()||file.isDirectory())
			return null;

		Bitmap bmp = null;
		try {
			final int width,height;
			width = ImageSizes.getSizeForType(style);
			height = ImageSizes.getHeightForType(style);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(path, options);

			// A bounds-only decode returns null, so an unknown style size makes the method return
			// null.
			if(width == 0 || height == 0){
				return bmp;
			}

			// Region sampling keeps both sides at least the target size, so the crop and scale
			// below only shrink.
			options = computeSampleOptionsRegion(options, width, height);

			options.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(path, options);

			// Files prefixed "T_" are kept at their sampled size and aspect.
			if(!album.startsWith("T_") && bmp != null){
				Bitmap newBitmap = FileManager.scaleCropToFit(bmp, width, height, true);
				if( newBitmap != bmp)
					bmp.recycle();
				bmp = newBitmap;
			}
			
			ExifInterface exif = new ExifInterface(path);
			if(exif!= null){
				int degree =  MediaManager.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
				if(bmp != null && degree != 0 && bmp != null){
					Matrix matrix = new Matrix();
					matrix.setRotate(degree, ((float)bmp.getWidth())/2, ((float)bmp.getHeight())/2);
					Bitmap bmpRotate = Bitmap.createBitmap(bmp,  0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					if(bmp != bmpRotate){
						if(!bmp.isRecycled())
							bmp.recycle();
						bmp = bmpRotate;
					}
				}
			}

		} catch(OutOfMemoryError e){
			FileManager.clearAllFileCache();
			System.gc();

			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}

		bitmap = bmp;
		return bitmap;
	}


	/**
	 * Fixed 240-pixel box.
	 */
	public static Bitmap loadCachedThumbnailSmall(final String album){
		return loadCachedThumbnailSized(album,240);
	}

	/**
	 * Boxed sampling only, with no further scaling. The result keeps its aspect, and each side is
	 * about size or larger unless the source itself is smaller. Returns null for a missing file or
	 * any failure.
	 */
	public static Bitmap loadCachedThumbnailSized(final String album, final int size){
		String path = StorageDirectories.getTempDirectory()+album;
		File file = new File(path);
		if(file.exists() && !file.isDirectory()){
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				options = computeSampleOptionsBoxed(options, size);
				options.inJustDecodeBounds = false;

				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				if(bitmap!=null){
					return bitmap;
				}
			}
			catch(OutOfMemoryError e){
				FileManager.clearAllFileCache();
				System.gc();
				e.printStackTrace();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * maxsize is the larger requested side. A width-ratio heuristic sets a minimum sample size,
	 * and the area-based helper may choose a larger one. After decoding, the bitmap is scaled only
	 * to meet minSize or to match the requested aspect. Example: a 1000×750 decode for 400×300
	 * already matches 0.75, so it is returned at 1000×750.
	 */
	public static Bitmap loadDownscaledBitmap(String path, int width, int height, int minSize) {
		int maxsize  = height > width ? height:width;

		Bitmap bitmap = null;

		if(!(new File(path)).exists())
			return bitmap;

		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			float f = (float)options.outWidth / width;

			// Calculate inSampleSize
			int sampleSize = 1;
			// The heuristic compares source width to requested width. For example, 4000 against
			// 800 gives f = 5, so at least 4 is used; a ratio between 1.7 and 4 gives at least 2.
			if (f >= 4.0f) {
				sampleSize = 4;
			} else if (f > 1.7) {
				sampleSize = 2;
			}

			options = computeSampleOptionsForArea(options, maxsize);
			options.inJustDecodeBounds = false;
			// The heuristic only raises the area-based sample size and never lowers it.
			if(sampleSize > 1 && options.inSampleSize < sampleSize){
				options.inSampleSize = sampleSize;
			}

			bitmap =  BitmapFactory.decodeFile(path, options);

			//check size
			if (bitmap != null)
			{
				int tW = bitmap.getWidth();
				int tH = bitmap.getHeight();
				int newW = 0, newH = 0;
				boolean resize = false;

				// newW and newH are the longest-side fit to maxsize. They drive the minSize check
				// and the aspect test but are not applied unless resize is set.
				if (tW > tH)
				{
					newW = maxsize;
					newH = (int) ((float) maxsize / tW * tH);
				}
				else {
					newW = (int) (tW * ((float) maxsize / tH));
					newH = maxsize;
				}

				if (minSize > 0)
				{
					if (newW < minSize){
						newW = minSize;
						resize = true;
					}

					if (newH < minSize){
						newH = minSize;
						resize = true;
					}	
				}

				if (resize == true)
				{
					Bitmap newBitmap = scaleToFit(bitmap, newW, newH);
					if (bitmap != newBitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmap = newBitmap;				
				}

				float thumbScale = (float)newH / (float)newW;
				float reqScale = (float) height / (float) width;

				// Exact float comparison. Example: 1000×600 for 400×300 fits to 400×240, giving
				// 0.6 against 0.75. scaleToFit then crops the center to 800×600 and scales it to
				// 400×300.
				if (thumbScale != reqScale)
				{//make it same with request
					Bitmap newBitmap = scaleToFit(bitmap, width, height);
					if (bitmap != newBitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmap = newBitmap;		
				}

			}

			if(bitmap!=null)
				return bitmap;

		}catch(OutOfMemoryError e){
			FileManager.clearAllFileCache();
			System.gc();

			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Joins album and key directly, so album must end with a separator. The target is square.
	 */
	public static Bitmap loadBitmapFromDir(String album, String key, int size, boolean clip){

		String path =album+key ;
		return loadBitmapFitted(path, size, size, clip);
	}

	public static Bitmap loadSquareBitmap(String path, int size, boolean clip){

		return loadBitmapFitted(path, size, size, clip);
	}

	/**
	 * Decodes with sampling against a box of width. With clip it center-crops a width square. With
	 * width equal to height it scales the longest side to width. Otherwise it center-crops to
	 * width:height and bounds the result. Returns null for a null or missing path or any failure.
	 */
	public static Bitmap loadBitmapFitted(String path, int width, int height, boolean clip){

		if(path==null)
			return null;
		else if(!(new File(path)).exists())
			return null;

		Bitmap bitmap = null;

		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			options = computeSampleOptionsBoxed(options, width);

			options.inJustDecodeBounds = false;
			Bitmap boxBitmap =  BitmapFactory.decodeFile(path, options);
			// Separates an existing but undecodable file from a missing one, which returns null
			// before this point.
			if(boxBitmap == null)
				throw new BitmapBrokenException();
			if(clip){
				bitmap = cropCenterSquare(boxBitmap, width);
			} else if(width==height) {
				// In the square case the scaled bitmap replaces boxBitmap itself, so bitmap stays
				// null and boxBitmap is returned below.
				boxBitmap = MediaManager.scaleToMax(boxBitmap,width);
			} else {
				bitmap = scaleToFit(boxBitmap, width, height);
			}

			// Returns the derived bitmap and recycles the intermediate only when the two differ.
			if(bitmap !=null && bitmap != boxBitmap){
				boxBitmap.recycle();
				return bitmap;
			}

			return boxBitmap;
		}catch(OutOfMemoryError e){
			FileManager.clearAllFileCache();
			System.gc();
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;

	}

	public static Bitmap loadBitmapFromAlbum(String key, int size){

		return loadBitmapFromAlbumDir(key, size, false);
	}

	/**
	 * Loads the profile image for key, optionally framed by ThumbnailFrameDecorator, and scales it
	 * to size×size when both decoded sides differ from size. Returns null for an empty key or
	 * missing file. An undecodable file raises BitmapBrokenException to the caller.
	 */
	public static Bitmap loadBitmapFromAlbumDir(String key, int size, boolean roundCorner){

		Bitmap bitmap = null;

		if(TextUtils.isEmpty(key))
			return null;

		// The file name comes from KeyUtil.resolveKey with (false, false), the same name
		// deleteCachedFiles removes.
		String path = StorageDirectories.getUserProfileDirectory(key)+KeyUtil.resolveKey(key, false, false); 

		if(!(new File(path)).exists())
			return null;

		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			options = computeSampleOptionsBoxed(options, size);
			options.inJustDecodeBounds = false;
			bitmap =  BitmapFactory.decodeFile(path, options);

			if(bitmap == null) {
				throw new BitmapBrokenException();
			}
			if(roundCorner){
				bitmap = ThumbnailFrameDecorator.decorate(appContext, bitmap);
			}

			// After a real decode, outWidth and outHeight hold the sampled size. Because of the
			// &&, a bitmap already matching size on one side is not rescaled.
			if(bitmap !=null && options.outWidth != size &&  options.outHeight != size){
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,  size, size, true);
				if(newBitmap != bitmap){
					bitmap.recycle();
					bitmap = newBitmap;
				}
			}

			return bitmap;
		}catch(OutOfMemoryError e){
			FileManager.clearAllFileCache();
			System.gc();
			e.printStackTrace();
		}catch(BitmapBrokenException be){
			// Rethrown so callers such as composeShortcutIcon can react to a broken file. A
			// missing file gives null instead.
			throw new BitmapBrokenException();
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The size is the platform's large notification icon width in pixels. The flag enables the
	 * frame decoration. Corners get radius 10, and a bitmap whose width is not that size is
	 * center-cropped to it.
	 */
	public static Bitmap loadNotificationIcon(String roomKey, boolean regularPicture){
		int pxDim = SessionManager.getContext().getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
		Bitmap bitmap = loadBitmapFromAlbumDir(roomKey, pxDim, regularPicture);
		if(bitmap !=null){
			Bitmap roundBitmap = BitmapFilters.roundCorners(bitmap, 10);
			if(bitmap != roundBitmap)
				bitmap.recycle();
			if(roundBitmap.getWidth() != pxDim){
				Bitmap  newBitmap = cropCenterSquare(roundBitmap, pxDim);
				if(newBitmap != roundBitmap){
					roundBitmap.recycle();
					bitmap = newBitmap;
				}else{
					bitmap = roundBitmap;
				}
			}else{
				bitmap = roundBitmap;
			}
		}
		return bitmap;
	}

	/**
	 * Checks the same file loadBitmapFromAlbumDir reads.
	 */
	public static boolean existsInCache(String key){
		final String path = StorageDirectories.getUserProfileDirectory(key)+KeyUtil.resolveKey(key, false, false);
		return (new File(path)).exists();
	}

	/**
	 * Builds a shortcut icon. A room with no club id uses its profile image. A club room uses the
	 * open room's media, taken from bitmapCache or loaded with style 4 and then cached, falling
	 * back to the profile image. The icon is scaled to about 30% of size, its corners are rounded,
	 * and the frame drawable is painted over it. Returns null when rounding fails.
	 */
	public static Bitmap composeShortcutIcon(String room,int  size){

		Bitmap mask = null, iconBitmap = null, bitmap = null, result = null;
		boolean cached = false;
		// Dividing by 3.333… takes about 30%: a size of 192 gives (int)57.6 = 57.
		final int itemSize = (int) ((float) size / 3.3333333333333335); 
		try {
			int clubId = DataRoom.getClubId(room); 
			if(clubId == -1) {
				iconBitmap = FileManager.loadBitmapFromAlbum(room,  96);
			}
			else{
				DataSocialRoom socialRoom = SocialDataStore.getOpenRoom(clubId);

				if(socialRoom == null)
					iconBitmap =  FileManager.loadBitmapFromAlbum(room, 96);
				else{
					// A hit in the shared cache sets cached, so the bitmap below is scaled from
					// but never recycled.
					iconBitmap = bitmapCache.get(socialRoom.getMedia());
					cached = iconBitmap != null;
					if(iconBitmap == null){
						iconBitmap = FileManager.loadCachedThumbnail(socialRoom.getMedia(), 4);
						if(iconBitmap != null){
							bitmapCache.put(socialRoom.getMedia(), iconBitmap);
							cached = true;
						}else{
							iconBitmap = FileManager.loadBitmapFromAlbum(room, 96);
						}
					}
				}
			}
		} catch (BitmapBrokenException e) {
			iconBitmap = null;
			e.printStackTrace();
		}


		Drawable maskDrawable = SessionManager.getContext().getResources().getDrawable(R.drawable.shortcut_chat_frame);
		// crop as sq
		if(iconBitmap!=null){
			try{
				bitmap = Bitmap.createScaledBitmap(iconBitmap, itemSize, itemSize, true);
			}catch(Exception e){
				bitmap = null;
				e.printStackTrace();
			}
			// The source is recycled unless it came from bitmapCache.
			if(iconBitmap != bitmap && !cached){
				iconBitmap.recycle();
			}
		}else {
			try {
				// Without an icon, a room key containing "_" gets the group placeholder and any
				// other key gets the single-user placeholder.
				if(room.contains("_")) {
					bitmap = DrawableUtils.drawableToBitmap(SessionManager.getContext().getResources().getDrawable(R.drawable.thumbnail_group_50_square));
				}
				else {
					bitmap = DrawableUtils.drawableToBitmap(SessionManager.getContext().getResources().getDrawable(R.drawable.thumbnail_default_50_square));
				}
			}catch (Exception e) {
				bitmap = null;
				e.printStackTrace();
			}
		}

		final float radius = 15;
		// roundCorners returns the bitmap that the frame is painted onto, so the frame is drawn
		// over the rounded image at full bounds.
		mask = BitmapFilters.roundCorners(bitmap, (int)radius);
		if (mask != null) {
			try{
				Canvas canvas = new Canvas(mask);
				int width = mask.getWidth();
				int height = mask.getHeight();
				maskDrawable.setBounds(new Rect(0,0, width, height));
				maskDrawable.draw( canvas );
				result = mask;
			}catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}

		// The scaled square is recycled once a framed copy exists. When roundCorners returned the
		// same object, it is the result and is kept.
		if(bitmap != result)
			bitmap.recycle();

		return result;
	}

	/**
	 * Loads from the map user directory of album and returns a bitmap exactly maxWidth wide with
	 * its aspect kept. The height uses integer math: a 1000×750 decode at 480 gives 480 × 750 /
	 * 1000 = 360.
	 */
	public static Bitmap loadBitmapFromDirScaled(String path, String album, int maxWidth) {
		path = StorageDirectories.getMapUserDirectory(album) + path;
		if(!(new File(path)).exists())
			return null;

		Bitmap bitmap = null;

		try{
			BitmapFactory.Options options = new BitmapFactory.Options();

			// Get the dimensions
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			float f = (float) options.outWidth / maxWidth;

			// Calculate inSampleSize
			int sampleSize = 1;
			// Unlike loadDownscaledBitmap, a ratio of exactly 1.7 already selects 2.
			if (f >= 4.0f) {
				sampleSize = 4;
			} else if (f >= 1.7) {
				sampleSize = 2;
			}

			// Decode bitmap with inSampleSize set
			options = computeSampleOptionsBoxed(options, maxWidth);
			if(sampleSize > 1 && options.inSampleSize < sampleSize)
				options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeFile(path,options);
			if (bitmap != null) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
						maxWidth,
						maxWidth * bitmap.getHeight()
						/ bitmap.getWidth(), true);
				if (newBitmap != bitmap)
					bitmap.recycle();
				bitmap = newBitmap;
			}

			if(bitmap!=null)
				return bitmap;

		}catch(OutOfMemoryError e){
			FileManager.clearAllFileCache();
			System.gc();
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Never overwrites when source and destination are the same path.
	 */
	public static int copyFile(String srcPath, String destPath) {
		return copyFileOverwrite(srcPath, destPath, false);
	}

	/**
	 * Result codes: 1196 when the source is larger than the free external storage; 1198 for the
	 * same path without overwrite; 1194 when the source is missing; 1192 after a full copy; 1193
	 * for any other failure. The destination is opened with FileOutputStream, which truncates an
	 * existing file.
	 */
	public static int copyFileOverwrite(String srcPath, String destPath, boolean overwrite) {
		int result = 1193;

		final File src = new File(srcPath);

		// availableStorageBytes returns -1 when external storage is not mounted. Every source
		// length, even 0, is then larger, so the result is 1196.
		if(src.length() > availableStorageBytes())
			result = 1196;
		else if( srcPath.equals(destPath) && src.exists() && overwrite == false)
			result = 1198;
		else if (src.exists()) {
			FileOutputStream o = null; 
			FileInputStream i = null;
			BufferedInputStream bi = null;
			BufferedOutputStream bo = null;
			try { 
				i = new FileInputStream(src); 
				o = new FileOutputStream(destPath);

				bi = new BufferedInputStream(i);
				bo = new BufferedOutputStream(o);

				byte b[] = new byte[4*1024];
				int n;
				while ((n = bi.read(b)) != -1) { 
					bo.write(b, 0, n); 
				} 
				// Set only after the read loop reaches end of stream, so a read or write exception
				// leaves 1193.
				result = 1192; 
			} 
			catch (Exception e) { 
				e.printStackTrace();
			} finally { 
				// If either stream failed to open, some of these references are still null and are
				// skipped; the result stays 1193.
				try { 

					// Closing the buffered output stream flushes its last buffered bytes. If any
					// close throws, the result becomes 1193 even after a complete copy.
					if(bi != null) bi.close();
					if(bo != null) bo.close();
					if(o != null) o.close();
					if(i != null) i.close();
				}catch(Exception  ee){
					ee.printStackTrace();
					result = 1193;
				}			
			}
		}else{
			result = 1194;
		}
		return result;
	}
	
	/**
	 * Decodes the source at full size, re-encodes it as a quality-80 JPEG through MediaManager,
	 * and recycles the decoded bitmap in every case.
	 */
	public static boolean saveBitmapFile(String srcPath, String destPath){
		boolean success = false;
		Bitmap bitmap;
		bitmap = BitmapFactory.decodeFile(srcPath);
		try {
			success = MediaManager.saveJpeg(bitmap, destPath, 80);
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(bitmap != null)
				bitmap.recycle();
		}
		return success;
	} 

	/**
	 * Builds a square, rounded thumbnail. It tries the MediaStore thumbnail for id val first, with
	 * video for media type 6 and images otherwise, or a content URI decode when keyType is 23. It
	 * then tries the gallery provider and the local "T_" file. If nothing exists locally, it
	 * queues a download and returns null for now.
	 */
	public static Bitmap loadMediaThumbnail(String val, String path, String key, int mediaType, int keyType,
			int size, int roundRadius, boolean fill, int oDegree, QuadHolder item){
		
		Bitmap bitmap = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// A non-numeric val makes Long.parseLong throw, which the catch below absorbs before the
		// local-file fallback runs.
		if(val != null && val.length() > 0) {
			try {
				if(mediaType == 6){
					int kind;
					// Screens narrower than 480 pixels use micro thumbnails; wider screens use
					// mini ones, which for video are decoded at half size.
					if(CommonUtils.getScreenWidth() < 480){
						kind = MediaStore.Video.Thumbnails.MICRO_KIND;
					}else {
						kind = MediaStore.Video.Thumbnails.MINI_KIND; 
						options.inSampleSize = 2;
					}
					
					bitmap = MediaStore.Video.Thumbnails.getThumbnail(
							SessionManager.getContext().getContentResolver(),
							Long.parseLong(val), kind,
							options);
				}
				else
				{
					int kind;
					
					if(CommonUtils.getScreenWidth() < 480){
						kind = MediaStore.Images.Thumbnails.MICRO_KIND ;
					}else {
						kind = MediaStore.Images.Thumbnails.MINI_KIND ;
						options.inSampleSize = 1;
					}


					if (keyType == 23)
					{
						InputStream in = null;							
						try {
							in = (InputStream)appContext.getContentResolver().openInputStream(Uri.parse(path));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						try {
							bitmap = android.graphics.BitmapFactory.decodeStream(in, null, options);
						} finally {
							if (in != null)
								in.close();
						}
						// A stream decoded from a content URI counts as an image from here on, so
						// the local fallback below uses the "T_" file name.
						mediaType = 1;
					}
					else
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(
							SessionManager.getContext().getContentResolver(), Long.parseLong(val),
							kind,
							options);
				}

				if(bitmap != null){
					if(oDegree != 0 && bitmap != null){
						Matrix matrix = new Matrix();
						matrix.setRotate(oDegree, ((float)bitmap.getWidth())/2, ((float)bitmap.getHeight())/2);
						Bitmap bmpRotate = Bitmap.createBitmap(bitmap,  0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						if(bitmap != bmpRotate){
							bitmap.recycle();
							bitmap = bmpRotate;
						}
					}
				}else{
					Cursor cursor = null;
					String PICASA_CONTENT_URI = "content://com.sec.android.gallery3d.provider/picasa/item/"+val; 
					String projections[] = { 
							MediaStore.Images.ImageColumns.DATA,
							MediaStore.Images.Media.DISPLAY_NAME
					};
					Uri PICASA_URI = Uri.parse(PICASA_CONTENT_URI);
					cursor = SessionManager.getContext().getContentResolver().query(PICASA_URI, projections, null, null, null);

					// Only the display-name column index is checked. The cursor is closed before
					// the stream is opened because no column values are read.
					if(cursor != null){
						cursor.moveToFirst();

						cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						int name_idx =cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
						cursor.close();

						if(name_idx != -1){
							InputStream in = null;
							try {
								in = (InputStream) (SessionManager.getContext().getContentResolver()).openInputStream(PICASA_URI);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							try {
								// This return skips the square crop and rounding that every other
								// path gets.
								return android.graphics.BitmapFactory.decodeStream(in, null, null);
							} finally {
								if (in != null)
									in.close();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}

		if(bitmap == null){
			String filePath =  path + "T_" + key;
			// Video files are looked up under their plain key; every other type uses the "T_"
			// thumbnail.
			if(mediaType == 6)
				filePath = path + key;
			if((new File(filePath)).exists()){
				try{
					bitmap = BitmapFactory.decodeFile(filePath, options);
				}catch(Exception e){
					bitmap = getDefaultPhotoIcon();
					e.printStackTrace();
				}catch(Error err){
					bitmap = getDefaultPhotoIcon();
					err.printStackTrace();
				}
			}else{
				// Requests the "T_" thumbnail into path. The listener receives item so the caller
				// can be updated once the file arrives.
				TransferItem transferItem = new TransferItem();
				transferItem.type = 0;
				transferItem.fileName = "T_"+key;
				transferItem.filePath = path +  transferItem.fileName;
				transferItem.address = String.format("g:%s:0\r\n", transferItem.fileName);
				transferItem.setCallback(new DownloadStateListener(item));
				ThreadDownloadManager.receiveFile(transferItem);
			}
		}

		// Crop first, then round the corners, recycling each intermediate that differs from its
		// result.
		if(bitmap != null){
			Bitmap newBitmap = cropCenterSquare(bitmap, size);
			if(newBitmap != bitmap)
				bitmap.recycle();
			bitmap = newBitmap;
		}

		if(bitmap != null){
			Bitmap bmp2  = BitmapFilters.roundCorners(bitmap, roundRadius);
			if(bitmap !=bmp2)
				bitmap.recycle();
			bitmap = bmp2;
		}
		return bitmap;
	}

	/**
	 * Same MediaStore-first lookup as loadMediaThumbnail, without rounding. On screens narrower
	 * than 480, in selects micro image thumbnails. Local fallbacks are the "T_" file, then the
	 * plain file: a video thumbnail with a play button, a cover-sampled image, or a drawn audio
	 * button. Anything else ends in the default photo icon.
	 */
	public static Bitmap loadThumbnailWithFallback(String path, String key, int mediaType, int size,
			String val, boolean forRecent, int degree, boolean in){

		Bitmap bitmap = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		boolean smallThumbnail = false;
		boolean defaultIcon = false;

		if(val != null && val.length() > 0){
			try{
				if(mediaType == 6){
					int kind;
					if(CommonUtils.getScreenWidth()  < 480){
						kind = MediaStore.Video.Thumbnails.MICRO_KIND ; 
						smallThumbnail = true;
					}else {
						kind = MediaStore.Video.Thumbnails.MINI_KIND; 
						options.inSampleSize = 2;
					}

					bitmap = MediaStore.Video.Thumbnails.getThumbnail(SessionManager.getContext().getContentResolver(), 
							Long.parseLong(val), 
							kind, 
							options);
				}else{
					int kind;
					if(CommonUtils.getScreenWidth() < 480) {
						if (in)
						{
							kind = MediaStore.Images.Thumbnails.MICRO_KIND ;
							smallThumbnail = true;
						}
						else
						{
							kind = MediaStore.Images.Thumbnails.MINI_KIND ;
							options.inSampleSize = 2;
						}
					}
					else {
						kind = MediaStore.Images.Thumbnails.MINI_KIND ;
						// Mini image thumbnails are decoded at full resolution for sizes of 320 or
						// more and at half resolution below that.
						options.inSampleSize = (size >= 320) ? 1 : 2;
					}

					bitmap = MediaStore.Images.Thumbnails.getThumbnail(SessionManager.getContext().getContentResolver(), 
							Long.parseLong(val), 
							kind, 
							options);
				}

				if(bitmap != null){
					if(degree != 0 && bitmap != null){
						Matrix matrix = new Matrix();
						matrix.setRotate(degree, ((float)bitmap.getWidth())/2, ((float)bitmap.getHeight())/2);
						Bitmap bmpRotate = Bitmap.createBitmap(bitmap,  0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						if(bitmap != bmpRotate){
							bitmap.recycle();
							bitmap = bmpRotate;
						}
					}
				}
			}catch(Exception e){
				// A failure here leaves the shared photo icon in bitmap, so the fallbacks below
				// are skipped and the identity check at the end returns it unchanged.
				bitmap = getDefaultPhotoIcon();
				e.printStackTrace();
			}catch(Error err){
				bitmap = getDefaultPhotoIcon();
				err.printStackTrace();
			}
		}

		if(bitmap == null){
			String filePath =  path + "T_" + key;
			if((new File(filePath)).exists()){
				try{
					bitmap = BitmapFactory.decodeFile(filePath, options);					
				}catch(Exception e){
					bitmap = getDefaultPhotoIcon();
					e.printStackTrace();
				}catch(Error err){
					bitmap = getDefaultPhotoIcon();
					err.printStackTrace();
				}
			}else{
				filePath = path +key;
				// For types other than video and audio whose plain file is missing, only the
				// options are computed. bitmap stays null and the default icon is used below.
				if(mediaType!=6&&mediaType!= 3&&!(new File(filePath)).exists()){
					// options decode
					BitmapFactory.Options computeSampleOptions = computeSampleOptionsCover(options, size);
					computeSampleOptions.inJustDecodeBounds = false;
				}else{
					try{
						// The video branch returns directly, so its play-button thumbnail is not
						// scaled or cropped below.
						if(mediaType==6){
							BitmapFactory.Options computeSampleOptions = computeSampleOptionsCover(options, size);
							computeSampleOptions.inJustDecodeBounds = false;
							return createVideoThumbnailWithButton(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
						}else if(mediaType==1){
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(filePath, options);
							BitmapFactory.Options decodeOptions = computeSampleOptionsCover(options, size);
							decodeOptions.inJustDecodeBounds = false;
							bitmap = BitmapFactory.decodeFile(filePath,decodeOptions);
						}else if(mediaType ==3){
							BitmapFactory.Options computeSampleOptions = computeSampleOptionsCover(options, size);
							computeSampleOptions.inJustDecodeBounds = false;

							Drawable attchmentDrawable = SessionManager.getContext().getResources().getDrawable(R.drawable.audio_button);
							// The audio placeholder is drawn at exactly size×size onto a new
							// ARGB_8888 bitmap.
							bitmap = Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bitmap);
							attchmentDrawable.setBounds(0, 0, size, size);
							attchmentDrawable.draw(canvas);
						}
					}catch(OutOfMemoryError e){
						FileManager.clearAllFileCache();
						System.gc();
						bitmap = getDefaultPhotoIcon();
						e.printStackTrace();
					}catch(Exception e){
						bitmap = getDefaultPhotoIcon();
						e.printStackTrace();
					}
				}
			}
		}
		// The flag and the identity check below make sure the shared default icon is never cropped
		// or recycled.
		if(bitmap == null){
			bitmap = getDefaultPhotoIcon();
			defaultIcon = true;
		}


		if(bitmap!=null&& defaultIcon==false && bitmap != defaultPhotoIcon){
			// With in false the bitmap is bounded to size along its longest side. With in true,
			// full-size thumbnails are center-cropped to a size square, and micro thumbnails are
			// returned as they are.
			if(!in){
				return MediaManager.scaleToMax(bitmap, size);
			}else{
				if(smallThumbnail==false){
					Bitmap newBitmap = cropCenterSquare(bitmap, size);
					if(newBitmap != bitmap)
						bitmap.recycle();
					return newBitmap;
				}
			}
		}
		return bitmap;
	}

	/**
	 * Grabs a video frame, center-crops it to the ratio in wh_ratio, and rounds its corners. The
	 * crop keeps height at width × wh_ratio. Example: a 640×480 frame at 1.5 is too wide, so cropX
	 * = 320 − 160 = 160 with width 320, giving 320×480. A ratio of exactly 1 skips cropping.
	 * Returns null when no frame can be extracted.
	 */
	public static Bitmap createVideoFrameThumbnail(String path, int option, float wh_ratio, int roundRadiu){

		Bitmap src = ThumbnailUtils.createVideoThumbnail(path, option);

		if(src != null){
			try{
				if(wh_ratio >1)
				{
					Bitmap temp;
					// 세로가 더 긴 경우
					if (src.getHeight() > src.getWidth() * wh_ratio)
					{
						int cropY = (int)(src.getHeight() / 2 - (src.getWidth() * wh_ratio) / 2);
						int cropHeight = (int)(src.getWidth() * wh_ratio);
						temp = Bitmap.createBitmap(src, 0, cropY, src.getWidth(), cropHeight, null, false);
					}
					// 가로가 더 긴 경우
					else 
					{
						int cropX = (int) (src.getWidth() / 2 - src.getHeight() / wh_ratio / 2);
						int cropWidth = (int) (src.getHeight() / wh_ratio);
						temp = Bitmap.createBitmap(src, cropX, 0, cropWidth, src.getHeight(), null, false);
					}
					src.recycle();
					src = temp;
				}
				else if(wh_ratio<1)
				{
					// 세로가 더 긴 경우
					if (src.getHeight() > src.getWidth() * wh_ratio)
					{
						int cropY = (int)(src.getHeight() / 2 - (src.getWidth() * wh_ratio) / 2);
						int cropHeight = (int)(src.getWidth() * wh_ratio);
						Bitmap temp = Bitmap.createBitmap(src, 0, cropY, src.getWidth(), cropHeight, null, false);
						src.recycle();
						src = temp;
					}
					// 가로가 더 긴 경우
					else 
					{
						int cropX = (int) (src.getWidth() / 2 - src.getHeight() / wh_ratio / 2);
						int cropWidth = (int) (src.getHeight() / wh_ratio);
						Bitmap temp = Bitmap.createBitmap(src, cropX, 0, cropWidth, src.getHeight(), null, false);
						src.recycle();
						src = temp;
					}
				}
				// Reached only after a successful crop. On failure the catch blocks fall through
				// to the rounding below.
				Bitmap rounded = BitmapFilters.roundCorners(src, roundRadiu);
				if(src != rounded)
					src.recycle();
				return rounded;
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				FileManager.clearAllFileCache();
				System.gc();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// Reached only when the try block failed; the frame still gets its corners rounded.
		if(src != null){
			Bitmap dst = BitmapFilters.roundCorners(src, roundRadiu);
			if(src!=dst)
				src.recycle();
			src = dst;
		}

		return src;
	}

	/**
	 * Makes a video thumbnail with a centered play arrow. If no frame can be extracted, a 64×64
	 * video-button drawable is returned instead. The frame is scaled so that its shorter side
	 * equals the width chosen for kind: 92 for mini, 480 for full screen, 64 otherwise.
	 */
	public static Bitmap createVideoThumbnailWithButton(final String src, final int kind){

		final Drawable playbutton = SessionManager.getContext().getResources().getDrawable(R.drawable.video_play_arrow);
		Bitmap cap = ThumbnailUtils.createVideoThumbnail(src, kind);

		Bitmap dst;
		int scaleWidth;


		if(cap ==null){
			Drawable overlay = SessionManager.getContext().getResources().getDrawable(R.drawable.video_button);
			dst = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dst);
			overlay.setBounds(0, 0, 64, 64);
			overlay.draw(canvas);
		}else{
			Matrix matrix = new Matrix();
			if(kind == MediaStore.Video.Thumbnails.MINI_KIND)
				scaleWidth = 92;
			else if(kind == MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
				scaleWidth = 480;
			else
				scaleWidth = 64;

			final BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The frame's size is copied by hand into an options object. computeSampleOptionsCover
			// leaves outWidth and outHeight unchanged, so the matrix code below reads the frame's
			// own dimensions.
			bounds.outWidth = cap.getWidth();
			bounds.outHeight = cap.getHeight();
			final BitmapFactory.Options options = computeSampleOptionsCover(bounds, scaleWidth);

			try{
				float scale = scaleWidth;
				// Example: a 512×384 mini frame gives factorW = (512/384 × 92)/512 and factorH =
				// 92/384, scaling it to about 123×92. The longer side keeps the frame's aspect.
				if(options.outWidth > options.outHeight){
					float factorW =  (float)options.outWidth/options.outHeight*scale / cap.getWidth();
					float factorH  = scale/cap.getHeight();
					matrix.setScale(factorW, factorH); 

				}else if(options.outWidth < options.outHeight){
					float factorW =  scale / cap.getWidth();
					float factorH  = (float) options.outHeight/options.outWidth*scale/cap.getHeight() ;
					matrix.setScale(factorW, factorH); 
				}else{
					float factorW =  scale / cap.getWidth();
					float factorH  = scale/cap.getHeight();
					matrix.setScale(factorW, factorH); 
				}
				Bitmap bitmap  = Bitmap.createBitmap(cap,  0, 0, cap.getWidth(), cap.getHeight(), matrix, true);
				cap.recycle();
				cap = bitmap;
				// A mutable copy is made because Canvas needs a mutable bitmap, and the
				// matrix-scaled createBitmap result is immutable.
				dst = bitmap.copy(bitmap.getConfig(), true);
				Canvas canvas = new Canvas(dst);
				// The arrow is drawn at its intrinsic size, centered by half of the leftover space
				// on each axis.
				int CenterX = (dst.getWidth() - playbutton.getIntrinsicWidth() )/2;
				int CenterY = (dst.getHeight() - playbutton.getIntrinsicHeight() )/2;
				playbutton.setBounds(new Rect(CenterX, CenterY,playbutton.getIntrinsicWidth() + CenterX, playbutton.getIntrinsicHeight() + CenterY));
				playbutton.draw(canvas);
				bitmap.recycle();
			}catch(OutOfMemoryError e){
				FileManager.clearAllFileCache();
				System.gc();
				e.printStackTrace();
				return cap;
			}catch(Exception e){
				e.printStackTrace();
				return cap;
			}finally{
				if(options != null)
					options.inTempStorage = null;
			}
		}

		return dst;
	}
	
	/**
	 * Looks up id, path and size for a content URI. Returns null when the query throws, when the
	 * size is 0, when the path is empty, or when the size exceeds 120 MB (125829120 bytes), in
	 * which case a toast is also shown. Otherwise the path goes in body, the size in progress, the
	 * id in timestamp and the last path segment in caption.
	 */
	public static TransferItem getFileInfoFromUri(Uri uri)
	{
		String[]  projectionString = {
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.SIZE
		}; 
		
		Cursor c = null;
		try{
			c = SessionManager.getContext().getContentResolver().query(uri, projectionString, null, null, null);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

		int index = -1, dataIndex = -1,sizeIndex = -1;
		long id = 0;
		int size = 0;
		String fileName = "", filePath = "";

		if(c!= null && c.moveToFirst()){
			index = c.getColumnIndex(MediaStore.Video.Media._ID);
			dataIndex = c.getColumnIndex(MediaStore.Video.Media.DATA);
			sizeIndex = c.getColumnIndex(MediaStore.Video.Media.SIZE);

			id =c.getLong(index);				
			size = c.getInt(sizeIndex);
			filePath = c.getString(dataIndex);
			final Uri filaPathuri = Uri.parse(filePath);
			fileName = filaPathuri.getLastPathSegment();
		}

		if(c!= null)
			c.close();

		TransferItem transferItem = null;

		if(size == 0 || filePath.equals("")){

		}else if(size > 120*1024*1024){
			MessageDispatcher.showToast(R.string.send_file_failed_reason_size_limit, Toast.LENGTH_SHORT);
		}else{
			transferItem = new TransferItem();
			transferItem.body = filePath;
			transferItem.progress = size;
			transferItem.timestamp = id;
			transferItem.caption = fileName;
		}
		return transferItem;
	}
	
	/**
	 * Dispatches on media type: 1 image, 6 video, 3 audio, 4 map, 20 long text, 25 PC file. Any
	 * other type returns false and leaves transferItem untouched.
	 */
	public static boolean prepareMediaForMessage(final DataMessage item,final TransferItem transferItem, final String destAlbum){
		switch(item.getMedia().getMediaType()){
		case 1:
			return prepareImageMedia(item, transferItem, destAlbum);
		case 6:
			return prepareVideoMedia(item, transferItem, destAlbum);
		case 3:
			return prepareAudioMedia(item, transferItem, destAlbum);
		case 4:
			return prepareMapMedia(item, transferItem, destAlbum);
		case 20:
			return prepareLongTextMedia(item, transferItem, destAlbum);
		case 25:
			return preparePcMedia(item, transferItem, destAlbum);
		}
		return false;
	}

	public static boolean prepareImageMedia(final DataMessage item, final TransferItem transferItem, final String destAlbum){
		final DataMessageMediaImage image = (DataMessageMediaImage) item.getMedia();
		final String file_name = image.getFileName();
		final int file_size = image.getSize();
		final String destName = image.getThumbFileName();
		return setImageMediaInfo(item, transferItem, destAlbum, file_name, file_size, destName);
	}
	
	/**
	 * Starts from the room's image directory. When a file id is set and that local file is
	 * missing, the path, size and id are replaced from the MediaStore image row; if several rows
	 * come back, the last one wins. The thumbnail path always points into destAlbum's image
	 * directory. Always returns true.
	 */
	public static boolean setImageMediaInfo(DataMessage item, final TransferItem transferItem, 
			final String destAlbum, String fileName, int fileSize, String thumbName){
		
		long mediaFileId = -1;
		int file_size = fileSize;
		String file_name = fileName;
		String file_path = StorageDirectories.getImageUserDirectory(item.getRoomId())+file_name;
		Uri media_uri = null;
		String[]  projectionString = null;

		if(item.getFileID()!=-1 &&  !(new File(file_path).exists())){
			media_uri= Uri.parse("content://media/external/images/media/"+item.getFileID());
			projectionString = new String[]{
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.SIZE
			};


			final Cursor c = SessionManager.getContext().getContentResolver().query(media_uri, projectionString, null, null, null);
			int index = -1, dataIndex = -1, sizeIndex = -1;
			if(c!= null && c.moveToFirst()){
				index = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				dataIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				sizeIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
				do{
					mediaFileId =c.getLong(index);
					file_path = c.getString(dataIndex);
					file_size = c.getInt(sizeIndex);
				}while(c.moveToNext());
			}
			if(c!= null) {	c.close();	}
		}
		
		transferItem.filePath = file_path; 
		transferItem.fileName = file_name;
		transferItem.thumbPath = StorageDirectories.getImageUserDirectory(destAlbum)+thumbName;
		transferItem.mediaUri = media_uri;
		transferItem.size = file_size;
		transferItem.mediaId = mediaFileId;
		transferItem.mediaType = 1;
		return true;
	}

	/**
	 * Resolves the video the same way as images. If the file is still missing, it falls back to
	 * the message's source path. It then asks MediaManager for a thumbnail in destAlbum's video
	 * directory.
	 */
	public static boolean prepareVideoMedia(final DataMessage item, final TransferItem transferItem, final String destAlbum){
		final DataMessageMediaVideo video = (DataMessageMediaVideo) item.getMedia();
		long mediaFileId = -1;
		int file_size = video.getSize();
		String file_name = video.getFileName        ();
		String file_path = StorageDirectories.getVideoUserDirectory(item.getRoomId())+file_name;
		Uri media_uri = null;
		String[]  projectionString = null;

		File file = new File(file_path);
		boolean existLocal = false;

		if(item.getFileID()!=-1 && !file.exists()){
			// existLocal is set when the MediaStore lookup runs, that is, when no file exists in
			// the room's video directory.
			existLocal = true;
			media_uri= Uri.parse("content://media/external/video/media/"+item.getFileID());

			if(media_uri==null){
				return false;
			}

			projectionString = new String[]{
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.SIZE
			};

			final Cursor c = SessionManager.getContext().getContentResolver().query(media_uri, projectionString, null, null, null);
			int index = -1, dataIndex = -1, sizeIndex = -1;
			if(c!= null && c.moveToFirst()){
				index = c.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
				dataIndex = c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				sizeIndex = c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
				do{
					mediaFileId =c.getLong(index);
					file_path = c.getString(dataIndex);
					file_size = c.getInt(sizeIndex);
				}while(c.moveToNext());
			}
			if(c!= null){
				c.close();
			}
			file = new File(file_path);
		}

		if(!file.exists()&& !org.apache.commons.lang3.StringUtils.isEmpty(video.getSrcPath())){
			file = new File(video.getSrcPath());
			if(file.exists()){
				file_path = video.getSrcPath();
				file_size = (int)file.length();
			}
		}

		transferItem.filePath = file_path; 
		transferItem.mediaUri = media_uri;
		transferItem.size = file_size;
		transferItem.mediaId = mediaFileId;
		transferItem.fileName = video.getFileName();

		String videoThumb = MediaManager.getVideoThumbnailFile(
				transferItem.filePath, 
				StorageDirectories.getVideoUserDirectory(destAlbum), 
				transferItem.fileName,
				(mediaFileId != -1)? mediaFileId:0,
						0);
		transferItem.thumbPath = videoThumb;
		
		transferItem.mediaType = 6;

		// Fails only when the MediaStore lookup was used and no thumbnail could be produced.
		return (videoThumb != null || existLocal == false);
	}

	/**
	 * The size field carries the audio duration, not a byte count.
	 */
	public static boolean prepareAudioMedia(final DataMessage item, final TransferItem transferItem, final String destAlbum){
		final DataMessageMediaAudio audio = (DataMessageMediaAudio) item.getMedia();
		String file_name = audio.getFileName();
		int duration = audio.getDuration();
		String file_path = StorageDirectories.getAudioUserDirectory(item.getRoomId())+file_name;
		File file = new File(file_path);
		transferItem.fileName = file_name;
		transferItem.filePath = file_path;
		transferItem.size = duration;
		transferItem.fileName = file_name;
		transferItem.mediaType = 3;
		return true;
	}
	
	public static boolean prepareMapMedia(final DataMessage item, final TransferItem transferItem, final String destAlbum){
		final DataMessageMediaMap map = (DataMessageMediaMap) item.getMedia();
		String file_name = map.getFileName();
		Double latitude = map.getLatitude();
		Double longitude = map.getLongitude();
		String file_path = StorageDirectories.getMapUserDirectory(item.getRoomId())+file_name;
		transferItem.latitude = latitude;
		transferItem.longitude = longitude;
		transferItem.filePath = file_path;
		transferItem.fileName = file_name;
		transferItem.mediaType = 4;
		return true;
	}
	
	/**
	 * Long-text bodies are read from the temporary directory.
	 */
	public static boolean prepareLongTextMedia(final DataMessage item, final TransferItem transferItem, final String destAlbum){
		final DataMessageMediaLongText longText = (DataMessageMediaLongText) item.getMedia();
		String file_path = StorageDirectories.getTempDirectory()+longText.getFileName();
		int file_size = longText.getSize();
		transferItem.filePath = file_path;
		transferItem.fileName = longText.getFileName();
		transferItem.size = file_size;
		transferItem.mediaType = 20;
		return true;
	}
	
	/**
	 * Looks for the PC file in the media directory under its original base name and extension,
	 * then at the message's stored file path, then through MediaStore by file id. The size is
	 * parsed from a string, so a non-numeric size throws NumberFormatException.
	 */
	public static boolean preparePcMedia(final DataMessage item, final TransferItem transferItem, final String destAlbum){
		final DataMessageMediaPc pc_media = (DataMessageMediaPc) item.getMedia();
		transferItem.type = 0;
		transferItem.fileName = pc_media.getServerFileName        ();
		transferItem.filePath =StorageDirectories.getMediaDirectory()+ baseName(pc_media.getOriginalFileName());

		if(pc_media.getExt()!=null && pc_media.getExt().length() > 0){
			String ext = "."+pc_media.getExt();
			// Appends the extension only when the path does not already end with it. For example,
			// "report" with ext "pdf" becomes "report.pdf", while "report.pdf" is left as it is.
			if(transferItem.filePath != null && transferItem.filePath.lastIndexOf(ext) != transferItem.filePath.length()-ext.length()){
				transferItem.filePath += "."+pc_media.getExt();
			}
		}
		
		File file = new File(transferItem.filePath);
		boolean existLocal = file.exists();

		if(!existLocal){
			transferItem.filePath = pc_media.getFilePath();
			if(transferItem.filePath != null){
				file = new File(transferItem.filePath);
				if(file.exists())
					existLocal = true;
			}
		}

		if(item.getFileID()!=-1 && !existLocal){
			transferItem.filePath = FileManager.getFilePathFromMediaId(appContext, item.getFileID());
		}

		if( item.getFileID()!=-1)
			transferItem.mediaId = item.getFileID();
		transferItem.mediaType = 25;
		transferItem.size = Integer.parseInt(pc_media.getSize());
		return true;
	}

	/**
	 * Wraps getFileInfoFromUri and marks the item as a video with type 6 and status 0, titled with
	 * a fresh user key plus ".mp4".
	 */
	public static TransferItem getVideoFileInfo(Uri uri) {
		TransferItem item = getFileInfoFromUri(uri);
		if(item != null){
			item.status = 0;
			item.title = KeyUtil.createUserKey()+".mp4"; 
			item.type = 6;
		}
		return item;
	}

	/**
	 * Removes both profile file variants, KeyUtil names (false, false) and (true, false), and then
	 * evicts every cache name derived from the id.
	 */
	public static void deleteCachedFiles(String ownerUserId) {
		try {
			final File file = new File(StorageDirectories.getUserProfileDirectory(ownerUserId) + KeyUtil.resolveKey(ownerUserId, false, false));
			if(file.exists()){
				file.delete();
			}
			final File thum = new File(StorageDirectories.getUserProfileDirectory(ownerUserId) + KeyUtil.resolveKey(ownerUserId, true, false));
			if(thum.exists()){
				thum.delete();
			}
			removeFileCache(ownerUserId);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the whole profile directory for the room, then evicts its cache names.
	 */
	public static void deleteCacheDirectory(String room) {
		try {
			deleteRecursive(StorageDirectories.getUserProfileDirectory(room));
			removeFileCache(room);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Free bytes on external storage, or -1 when it is not mounted. Block size and count are held
	 * as longs, so their product does not overflow int.
	 */
	public static long availableStorageBytes() {
		long ret = -1;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
			File sdcardDir = Environment.getExternalStorageDirectory();  
			StatFs sf = new StatFs(sdcardDir.getPath());  
			long blockSize = sf.getBlockSize();  
			long availCount = sf.getAvailableBlocks();  
			ret = availCount * blockSize;
		}
		return ret;
	}

	/**
	 * The source is deleted only after a complete copy. Same-path calls get 1198 and leave the
	 * file in place.
	 */
	public static void moveFile(String srcPath, String destPath){
		if(copyFile(srcPath, destPath) == 1192){
			File src = new File(srcPath);
			src.delete();
		}
	}


	/**
	 * Returns null when the path does not exist.
	 */
	public static List<File> listFiles(String path){

		File dir = new File(path);

		if(dir.exists()){
			return Arrays.asList(dir.listFiles());
		}

		return null;
	}

	/**
	 * Deletes depth-first: children, then subdirectories, then the directory itself. Returns true
	 * whenever the path existed, without checking the individual delete results.
	 */
	public static boolean deleteRecursive(String path){

		final File dir = new File(path);

		if(dir.exists()){

			for(File child : listFiles(path)){

				if( child.isDirectory() ){
					deleteRecursive(child.getPath());
				}else{
					child.delete();
				}
			}
			
			(new File(path)).delete();
			return true;
		}

		return false;

	}

	/**
	 * Each halving that leaves both sides at least min adds 1 to the sample size. Example:
	 * 4000×3000 with min 500 halves to 2000×1500 and then 1000×750, and stops because 375 < 500,
	 * so the sample is 3. Any IOException, including a missing file, returns null.
	 */
	public static Bitmap decodeSubsampled(String path, int min) {

		File bufImg = new File(path);

		int samplesize = 1;
		Bitmap ret = null;

		try {
			BitmapFactory.Options bo = new BitmapFactory.Options();
			bo.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(bufImg);
			BitmapFactory.decodeStream(
					boundsStream, null, bo);
			boundsStream.close();

			int width = bo.outWidth;
			int height = bo.outHeight;

			while (true) {
				if ((width / 2) >= min && (height / 2) >= min) {
					width /= 2;
					height /= 2;
					samplesize++;
				} else {
					break;
				}
			}

			BitmapFactory.Options bo2 = new BitmapFactory.Options();
			bo2.inSampleSize = samplesize;

			FileInputStream sampledStream = new FileInputStream(bufImg);
			ret = BitmapFactory.decodeStream(
					sampledStream, null, bo2);
			sampledStream.close();
		} catch (IOException e) {
		}
		return ret;
	}
	
	/**
	 * Only drops the references without recycling the bitmaps. Each getter builds its bitmap again
	 * on the next call.
	 */
	public static void clearBitmapReferences() {
		defaultThumbnail = null;
		tempThumbnail = null;
		reservedBitmapA = null;
		reservedBitmapB = null;
		defaultSocialBitmap = null;
		coverBitmap = null;
		defaultThumbnailDecoded = null;
		defaultPhotoIcon = null;
		defaultVideoIcon = null;
		defaultMessageImage = null;
		clickToThumbnail = null;

	}
	
	/**
	 * Thresholds are strict, so exactly 1024 prints "1024.00 B" and 1536 prints "1.50 KB". Values
	 * are divided as floats and formatted with two decimals and a space before the unit.
	 */
	public static String formatFileSize(long size) {
	    String formatted = "";
	    long sizeMb = 1024 * 1024;
	    long sizeGb = sizeMb * 1024;

	    if (size > sizeGb)
	    {
	        formatted = String.format(Locale.US, "%.2f ", (float) size / sizeGb) + "GB";
	    }
	    else if (size > sizeMb)
	    {
	        formatted = String.format(Locale.US, "%.2f ", (float) size / sizeMb) + "MB";
	    }
	    else if (size > 1024)
	    {
	        formatted = String.format(Locale.US, "%.2f ", (float) size / 1024) + "KB";
	    }
	    else
	    {
	        formatted = String.format(Locale.US, "%.2f ", (float) size) + "B";
	    }

	    return formatted;
	}
	
	/**
	 * Queries the MediaStore files table for the id. Returns the DATA column, or "" when there is
	 * no row. Only IllegalStateException is caught.
	 */
	public static String getFilePathFromMediaId(Context context, long file_id){
		String file_path= "";
		
		final String[]  projection = {
				MediaStore.Files.FileColumns.DATA,
		};

		try{
			final Uri file_uri= Uri.parse("content://media/external/file/"+file_id);		
			final Cursor mediaCursor = context.getContentResolver().query(file_uri, projection, null, null, null);
			file_path = mediaCursor != null && mediaCursor.moveToFirst()
					? mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)) : "";
			if(mediaCursor != null){
				mediaCursor.close();
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		return file_path;
	}
	
	/**
	 * Finds the image row whose DATA equals the file's absolute path and returns its content URI.
	 * Returns null when no row matches.
	 */
	public static Uri getMediaUriForFile(final Context context, final File file){
		Uri uri = null;
		
		final String path = file.getAbsolutePath();
		final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},	   
				MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
				    if (cursor != null && cursor.moveToFirst()) {
				        final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				        uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
				    } 
				 
				if (cursor != null)
					cursor.close();
				return uri;
	}
	

	
}
