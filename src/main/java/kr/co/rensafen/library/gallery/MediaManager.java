/*
 * Loads, samples, rotates, scales and saves bitmaps, reads MediaStore rows or file URIs into
 * TransferItem fields, scans the external image and video tables into a GalleryFolderList, and
 * finds or makes video thumbnails and durations. File decodes mostly run through decodeScaled or
 * loadBitmapWithExif. These pick an inSampleSize, from a target box or from the shared
 * maxPixelCount budget, then hand off to decodeFileSafe. decodeFileSafe retries at doubled sample
 * sizes on OutOfMemoryError and can turn the result by EXIF through rotateByExif. loadScaledBitmap
 * takes its own route: decodeSampledFile or decodeSampledUri, then resizeAndRotate to a 1280 long
 * edge. The out-of-memory handlers clear FileManager's cache and request a GC, and the two
 * synchronized methods share the class lock.
 */
package kr.co.rensafen.library.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.setting.ChatRoomSetting;

public class MediaManager
{
	public static final String cameraDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
	/**
	 * Static initializers run in textual order, so cameraDirectory must stay above this line;
	 * otherwise hashPath would receive null.
	 */
	public static final String cameraDirHash = MediaManager.hashPath(cameraDirectory);

    static final String[] projectionColumns = new String[] {
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.TITLE,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.DATE_TAKEN };
    
    private static final Uri videoUri = Uri.parse("content://media/external/video/media");
    
    /**
     * Pixel budget equal to four screens' worth of pixels, computed once at class load. A
     * 1080x1920 screen gives 2,073,600 × 4 = 8,294,400 pixels, and the budget-based decodes halve
     * until an image fits under it.
     */
    static int maxPixelCount = (CommonUtils.getScreenHeight() * CommonUtils.getScreenWidth()) * 4;
    
    public enum DataLocation
    {
        NONE, INTERNAL, EXTERNAL, ALL,
    }
    
	
	/**
	 * Lower-cases before hashing, so paths that differ only in letter case give the same value.
	 * The result is the decimal text of String.hashCode, which may be negative and which different
	 * paths can share.
	 */
	public static String hashPath(String path)
	{
		path = path.toLowerCase();
		int hash = path.hashCode();
		return String.valueOf(hash);
	}

	
	/**
	 * dirPath is joined to fileName with no separator added, so it must already end with one.
	 */
	public static Bitmap loadBitmapFromDir(String dirPath, String fileName)
	{
		return loadBitmap(dirPath + fileName);
	}
	
	public static Bitmap loadBitmapFromDirSampled(String dirPath, String fileName, int requestSize)
	{
		return loadBitmapSampled(dirPath + fileName, requestSize);
	}
	
	/**
	 * Passing -1 for both sizes makes decodeScaled ignore any target box and use the maxPixelCount
	 * budget instead.
	 */
	public static Bitmap loadBitmap(String path)
	{
		return decodeScaled(path, -1, -1);
	}

	/**
	 * Asks for a square box of requestSize on each side; decodeScaled samples by whichever edge is
	 * further over it.
	 */
	public static Bitmap loadBitmapSampled(String path, int requestSize)
	{
		return decodeScaled(path, requestSize, requestSize);
	}
	
	/**
	 * Returns null when the file is missing or when memory still runs out after decodeFileSafe's
	 * retries. Otherwise it returns the EXIF-rotated decode, which can be null if BitmapFactory
	 * can't read the file.
	 */
	public static Bitmap decodeScaled(String path, int reqWidth, int reqHeight)
	{
		File f = new File(path);
		Bitmap bitmap = null;

		try
		{
			if (f.exists())
			{
				BitmapFactory.Options o = new BitmapFactory.Options();
				// A bounds-only pass fills outWidth and outHeight without allocating pixels, so
				// the sample size can be chosen before the real decode.
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, o);

				DebugLog.verbose("IMAGE", String.format(Locale.US, "FILESIZE : %d %d / %s", o.outWidth, o.outHeight, path));

				if (reqWidth > -1 && reqHeight > -1)
				{
					// Both operands are ints, so the quotient is truncated before it becomes a
					// float: 4000/1000 gives 4.0 and 3999/1000 gives 3.0.
					float ratioW = o.outWidth / reqWidth;
					float ratioH = o.outHeight / reqHeight;
					// The larger ratio wins so that both edges fit the box. Example: 4000x3000
					// into 1000x1000 gives ratios 4 and 3, hence 4.
					float ratio = (ratioW > ratioH) ? ratioW : ratioH;

					// Maps the ratio onto the fixed steps 8, 6, 4, 2 and 1, taking the largest
					// step not above it; a ratio of 7 gives 6.
					if (ratio >= 8)
						o.inSampleSize = 8;
					else if (ratio >= 6)
						o.inSampleSize = 6;
					else if (ratio >= 4)
						o.inSampleSize = 4;
					else if (ratio >= 2)
						o.inSampleSize = 2;
					else
						o.inSampleSize = 1;
				}
				else
				{
					// Doubles scale until area divided by scale squared fits maxPixelCount.
					// Example: 4000x3000 is 12,000,000 pixels, above 8,294,400; at scale 2 it is
					// 3,000,000, so inSampleSize becomes 2.
					int scale = 1;
					double dindabal = o.outWidth * o.outHeight;
					while ((dindabal * (1.0 / Math.pow(scale, 2))) > maxPixelCount)
						scale *= 2;
					o.inSampleSize = scale;
				}

				// With inScaled off, no density scaling is applied, so inSampleSize alone changes
				// the size. inJustDecodeBounds must be cleared, or the next decode would again
				// return bounds only.
				o.inScaled = false;
				o.inDither = false;
				o.inJustDecodeBounds = false;
				// Gives the decoder a 16 KB scratch buffer for the real decode.
				o.inTempStorage = new byte[16 * 1024];
				o.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// true asks decodeFileSafe to turn the result by the file's EXIF orientation.
				bitmap= decodeFileSafe(f.getAbsolutePath(), o, true);
			}
		}
		catch (OutOfMemoryError e)
		{
		    // Reached only when decodeFileSafe rethrows after all its retries failed. Caches are
		    // cleared, the user is warned, and null is returned.
		    e.printStackTrace();
            FileManager.clearAllFileCache();
            System.gc();
            MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.outofmemory), Toast.LENGTH_LONG);
		}

		return bitmap;
	}
	
	/**
	 * Fills title, timestamp, body and caption of item from a file or content URI. It returns
	 * false only when a file URI's path can't be built or a required column is absent. For content
	 * URIs, item.timestamp receives the row's _ID value, not a date.
	 */
	public static boolean fillFileInfo(Context ctx, Uri uri, TransferItem item)
	{
        boolean filePath = false;
        long timestamp = -1;
        String picasaId = "";
        String body = "";
        String title = "";
        
        // For file URIs, spaces are escaped to %20 so java.net.URI accepts the string and
        // unescaped again in the path. For example, "/sdcard/My Photo.jpg" comes back unchanged.
        if (uri.toString().startsWith("file"))
        {
            URI fileuri;
            try
            {
                fileuri = new URI(uri.toString().replaceAll(" ", "%20"));
            }
            catch (URISyntaxException e)
            {
                // On a parse failure fileuri stays null, so the getPath call below throws, and its
                // catch turns that into a false return.
                fileuri = null;
                e.printStackTrace();
            }
            
            File ff = null;
            try
            {
                ff = new File(fileuri.getPath().replaceAll("%20", " "));
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                return false;
            }
            if (ff != null)
            {
                body = ff.getAbsolutePath();
            }
        }
        else
        {
            String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.PICASA_ID, MediaStore.Images.ImageColumns.DISPLAY_NAME };
            Cursor cursor = ctx.getContentResolver().query(uri, proj, null, null, null);
            // Only the first row is read. A null or empty cursor leaves body empty, which then
            // sets filePath below.
            if(cursor != null && cursor.moveToFirst())
            {
                try
                {
	                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	                int column_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
	                int strPicasaId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.PICASA_ID);
	                int strDispName = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
	                body = cursor.getString(column_index);
	                timestamp = cursor.getLong(column_id);
	                picasaId = cursor.getString(strPicasaId);
	                title = cursor.getString(strDispName);
                }
                catch (IllegalArgumentException ie)
                {
                    // getColumnIndexOrThrow throws when the provider lacks any of the four
                    // columns. The cursor is closed here because this return skips the close
                    // below.
                    ie.printStackTrace();
                    cursor.close();
                    return false;
                }
            }

            if (cursor != null)
                cursor.close();
            // A row with no local DATA path, or no row at all, is flagged through filePath so the
            // item is sent by its URI.
            if (body == null || body.equals(""))
            {
                body = "";
                filePath = true;
            }
        }
        
        // DISPLAY_NAME is preferred as the title. Otherwise the text after the last '/' of body is
        // used, and with no '/' item.title keeps its previous value.
        if(!TextUtils.isEmpty(title))
        {
        	item.title = title;
        }
        else
        {
	        int lastIdx = body.lastIndexOf("/");
	        if (lastIdx >= 0)
	            item.title = body.substring(lastIdx + 1);
        }
        item.timestamp = timestamp;
        item.body = body;
        item.caption = item.title;
        // picasa images and entries without a local path are sent as links
        if (!TextUtils.isEmpty(picasaId) || filePath)
        {
            // Only these items get type 23 and the source uri; all others keep whatever type and
            // uri the item already had.
            item.type = 23;
            item.uri = uri;
        }
        
		return true;
	}
	
	/**
	 * Reads a video's path, byte size, duration and media id into item, and returns false when the
	 * path is empty or the size is zero. item.progress holds the byte size, item.total the
	 * DURATION value as MediaStore stores it, and item.token the thumbnail path. type is passed on
	 * as the thumbnail size.
	 */
	public static boolean fillVideoInfo(Context ctx, Uri uri, TransferItem item, int type)
	{
		String path = "";
		long timestamp = -1;
		int duration = 0;
		int size = 0;
		
		Cursor cursor = null;

		try
		{
			String[] proj = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Files.FileColumns.SIZE,  MediaStore.Video.VideoColumns.DURATION };
			cursor = ctx.getContentResolver().query(uri, proj, null, null, null);
			// A content query is tried first. Only when it yields no row and the URI uses the file
			// scheme is the path taken from the URI itself; then timestamp stays -1 and duration
			// stays 0.
			if (cursor != null && cursor.moveToFirst())
			{
				final int colIndexId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
				final int colIndexData = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
				final int colIndexSize = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
				final int colIndexDuration = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);

				timestamp = cursor.getLong(colIndexId);
				size = cursor.getInt(colIndexSize);
				path = cursor.getString(colIndexData);
				duration = cursor.getInt(colIndexDuration);
			}
			else if (uri.toString().startsWith("file"))
			{
			    File fileuri = null;
	            try
	            {
	                // URI.create plus new File need an absolute, hierarchical file URI string. A
	                // string URI rejects, such as one with raw spaces, ends in false, since spaces
	                // are not escaped here as in fillFileInfo.
	                fileuri = new File(URI.create(uri.toString()));
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	                return false;
	            }
	            if (fileuri != null)
	            {
	                path = fileuri.getAbsolutePath();
	                size = (int) fileuri.length();
	            }
			}
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			return false;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		// This check runs after the finally block, so the cursor is already closed on every path
		// that reaches it.
		if (size == 0 || TextUtils.isEmpty(path))
		    return false;

		// Here timestamp is the media _ID, which getVideoThumbnailPath matches against the
		// thumbnails' VIDEO_ID; for file URIs it is -1.
		final String thumbPath = getVideoThumbnailPath(ctx, path, timestamp, type);
		// Takes the text after the last '/'. With no '/', lastIndexOf gives -1 and the whole path
		// is used.
		final String fileName = path.substring(path.lastIndexOf("/") + 1);
		
		item.total = duration;
		item.timestamp = timestamp;
		item.progress = size;
		item.body = path;
		item.title = fileName;
		item.caption = fileName;
		item.token = thumbPath;
		
		return true;
	}
	
	/**
	 * Fills an audio item's path, byte size and duration in whole seconds. It returns false when
	 * the player can't open a file URI, or when a content row is missing or has no path or a zero
	 * size.
	 */
	public static boolean fillMediaDuration(Context ctx, Uri uri, TransferItem item)
	{
		String path = "";
		int duration = 0;
		int size = 0;
		
		if (uri.toString().startsWith("file"))
		{
		    URI fileuri = null;
            try
            {
                // Uses the same %20 round trip as fillFileInfo. A failed parse leaves fileuri
                // null, and the getPath call below then throws into the false return.
                fileuri = new URI(uri.toString().replaceAll(" ", "%20"));
            }
            catch (URISyntaxException e)
            {
                e.printStackTrace();
            }
            File ff = null;
            try
            {
                ff = new File(fileuri.getPath().replaceAll("%20", " "));
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                return false;
            }
            if (ff != null)
            {
                path = ff.getAbsolutePath();
                // MediaPlayer.create returns null when the media can't be prepared. The player is
                // released right after its duration is read.
                MediaPlayer mp = MediaPlayer.create(ctx, uri);
                if (mp == null)
                    return false;
                duration = mp.getDuration();
                mp.release();
                size = (int) ff.length();
            }
		}
		else
		{
			String[] proj = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE };
			Cursor cursor = ctx.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int colIndexData = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				int colIndexDuration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int colIndexSize = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
				path = cursor.getString(colIndexData);
				duration = cursor.getInt(colIndexDuration);
				size = cursor.getInt(colIndexSize);
			}
			if (cursor != null)
			    cursor.close();
	
			// Only the content branch rejects a zero size or an empty path.
			if (size == 0 || path == null || path.equals(""))
			{
			    return false;
			}
		}

		final String fileName = path.substring(path.lastIndexOf("/") + 1);
		item.progress = size;
		item.body = path;
		// Durations arrive in milliseconds; integer division truncates, so 125,900 ms becomes 125
		// seconds.
		item.total = duration / 1000;
		item.title = fileName;
		item.caption = fileName;
		
		return true;
	}

	/**
	 * Fills a generic file's path, byte size, name and, where found, its media id into item. It
	 * returns false only when no path could be obtained.
	 */
	public static boolean fillPcInfo(Context ctx, Uri uri, TransferItem item)
	{
		String path = "";
		long timestamp = -1;
		int size = 0;
		String fileName;
		
		if (uri.toString().startsWith("file"))
		{
		    URI fileUri = null;
		    try
		    {
		        fileUri = URI.create((uri.toString()));
		        if (fileUri == null)
		            return false;
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        return false;
		    }
		    File fileuri = new File(fileUri.getPath());
		    if (fileuri != null)
		    {
		        path = fileuri.getAbsolutePath();
		        size = (int) fileuri.length();
		    }
		    
		    // MediaStore.Files exists only from API level 11. Below that, item is filled from the
		    // path alone, and timestamp and the shared tail are skipped.
		    if (Build.VERSION.SDK_INT < 11)
		    {
    		    item.body = path;
    		    String[] pathSplit = path.split("/");
    		    fileName = pathSplit[pathSplit.length-1];
    		    item.title = fileName;
    		    item.caption = item.title;
    		    item.progress = size;
    		    return true;
		    }

		    
		    Cursor cursor = null;
		    try
		    {
		        // Looks the file up by its exact DATA path in the external files table. Any
		        // failure is only logged and leaves timestamp at -1, while the path and size taken
		        // from the file still count.
		        Uri contentUri = MediaStore.Files.getContentUri("external");
		        String[] proj = { MediaStore.Files.FileColumns._ID, };
	            cursor = ctx.getContentResolver().query(contentUri, proj, MediaStore.Files.FileColumns.DATA + " = ?",new String[] { path }, null);
               // use the media DB id as timestamp when the file is registered there
	            if (cursor != null && cursor.moveToFirst()) {
                        timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
	            }
	        }
	        catch (Exception e)
	        {
	            DebugLog.errorWithThrowable("MediaManager","getPCInfo", e);
	        }
		    finally
		    {
		        if (cursor != null)
		            cursor.close();
		    }
		}
		else
		{
			String[] proj = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE };
			Cursor cursor = ctx.getContentResolver().query(uri, proj, null, null, null);
			int colIndexData = 0;
			int colIndexId = 0;
			int colIndexSize = 0;
			// The lookups use the Video constants, which name the same _id and _data columns as
			// the Files constants in the projection.
			if (cursor != null && cursor.moveToFirst())
			{
				colIndexId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
				colIndexData = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
				colIndexSize = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

				try {
					timestamp = cursor.getLong(colIndexId);
					path = cursor.getString(colIndexData);
					size = cursor.getInt(colIndexSize);
				} catch (Exception e) {
					DebugLog.errorWithThrowable("MediaManager","getPCInfo2", e);
					// A read failure sets size to 0 but keeps any path already read, so the item
					// may still be filled with size 0.
					size = 0;
				}

			}
			if (cursor != null)
				cursor.close();
		}
        
		// Both branches meet here, and only a non-empty path fills item.
		if (!TextUtils.isEmpty(path))
		{
			fileName = path.substring(path.lastIndexOf("/") + 1);
			item.timestamp = timestamp;
	        item.body = path;
	        item.caption = path.substring(path.lastIndexOf("/") + 1);
	        item.title = fileName;
	        item.progress = size;
	        return true;
		}
		else
		    return false;
	}

	/**
	 * Returns the MediaStore thumbnail path for the video whose id is timestamp. If there is none,
	 * it saves a frame grab, sized by thumbsize, under the crop temp directory and returns that
	 * path.
	 */
	public static String getVideoThumbnailPath(Context ctx, String filepath, long timestamp, int thumbsize)
	{
		String videocapth = "";
		String[] proj = { MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA };
		Cursor c = ctx.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
		        new String[] { String.valueOf(timestamp) }, null);
		try
		{
		    if (c != null && c.getCount() != 0)
		    {
		        // getCount is non-zero here, so moveToNext lands on the first row.
		        if (c.moveToNext())
		        {
		            videocapth = c.getString(c.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
		        }
		    }
		    else
		    {
		        Bitmap thumb = FileManager.createVideoFrameThumbnail(filepath, MediaStore.Images.Thumbnails.MINI_KIND, 1.0f, thumbsize);
		        // Every generated thumbnail is saved under this same fixed name.
		        String fName = "tempVideoThumb";
		        FileManager.saveJpegToFile(thumb, StorageDirectories.getCropTempDirectoryDefault(), fName, false);
		        videocapth = StorageDirectories.getCropTempDirectoryDefault() + fName;
		    }
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		
		return videocapth;
	}
	
	/**
	 * Decodes the file under the pixel budget with EXIF rotation, inserts it into MediaStore
	 * images, deletes the source and returns the new content URI. It returns null when the file is
	 * missing or any step throws.
	 */
	public static Uri insertImageToMediaStore(String path)
	{
	    File file = new File(path);
        if (file.exists())
        {
            try
            {
                Bitmap bitmap = MediaManager.loadBitmapSafe(path);
                Uri saveUri = Uri.parse(MediaStore.Images.Media.insertImage(SessionManager.getContext().getContentResolver(), bitmap, null, null));
                // The source is deleted only after insertImage returned, so a failure before this
                // point leaves the file in place.
                if (file.exists())
                    file.delete();
                return saveUri;
            }
            catch (OutOfMemoryError e)
            {
                FileManager.clearAllFileCache();
                System.gc();
                MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.outofmemory), Toast.LENGTH_LONG);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
        }
        return null;
	}
	
	/**
	 * Writes path to resizePath according to the image quality setting. A max edge of -1 copies
	 * the file unchanged. Otherwise the image is decoded with EXIF rotation, shrunk so its longer
	 * edge is at most opt.first, and saved as JPEG at opt.second quality.
	 */
	public static void resizeAndSave(String path, String resizePath) throws Exception
	{
		IntPair opt = getSizeOption();
		if (opt == null)
			return;
		if (opt.first == -1)
		{
			FileManager.copyFile(path, resizePath);
		}

		else
		{
			// The image is first sampled under the pixel budget, so scaleToMax runs only if it is
			// still too large. Example: 4000x3000 samples to 2000x1500, and with a 1280 limit ends
			// at 1280x960.
			Bitmap bmp = loadBitmapWithExif(path, opt.first);
			int size = Math.max(bmp.getHeight(), bmp.getWidth());
			if (size > opt.first)
			{
				bmp = MediaManager.scaleToMax(bmp, opt.first);
			}
			try
			{
				// The bitmap is recycled on every path. A save failure is rethrown as a plain
				// Exception that carries the original's text.
				saveJpeg(bmp, resizePath, opt.second);
			}
			catch (Exception e)
			{
			    e.printStackTrace();
			    throw new Exception(e.toString());
			}
			finally
			{
			    bmp.recycle();
			}
		}
	}
	
	/**
	 * Maps the stored image quality setting through Common.getMaxRetryCount and returns that
	 * value.
	 */
	public static int getImageSizeSetting()
    {
	    
        int setting = ChatRoomSetting.getImageQuality(SessionManager.getContext());
        int max = Common.getMaxRetryCount(setting);
        return max;
    }
	
    /**
     * first is the maximum edge length, where -1 means keep the original, and second is the JPEG
     * quality. Both are looked up in Common from the current image quality setting on each call.
     */
    public static IntPair getSizeOption()
    {
        IntPair ret = null;
        
        int setting = ChatRoomSetting.getImageQuality(SessionManager.getContext());   
        int max = Common.getVideoWidth(setting);
        int quality = Common.getVideoBitrate(setting);
        ret = new IntPair(max, quality);
        return ret;
    }
	
	/**
	 * Saves the bitmap as a JPEG at the quality of the photo setting; false when it can't be
	 * written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filePath) {
		try {
			// Quality comes from the same setting that resizeAndSave uses.
			return saveJpeg(bitmap, filePath, getSizeOption().second);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * This is decodeFileSafe without EXIF rotation. Its retry loop can raise option.inSampleSize
	 * in the caller's own object.
	 */
	public static Bitmap decodeFile(String path, BitmapFactory.Options option)
	{
	    return decodeFileSafe(path, option, false);
	}
	
	/**
	 * Decodes with out-of-memory retries. A sample size of 8 or more gets one attempt; smaller
	 * sizes double after each failure up to 8. If nothing decoded and an OutOfMemoryError
	 * occurred, the first one is rethrown; otherwise the bitmap, or null, is returned.
	 */
	public static Bitmap decodeFileSafe(String path, BitmapFactory.Options option, boolean isRotate)
    {
        Bitmap bitmap = null;
        OutOfMemoryError memoryError = null;
        
        if (option == null)
        	option = new BitmapFactory.Options();
        
        // A size of 0 would stay 0 when doubled and the loop below would never end, so values
        // under 1 are raised to 1.
        if (option.inSampleSize < 1)
            option.inSampleSize = 1;
        
        if (option.inSampleSize >= 8)
        {
            try
            {
                bitmap = BitmapFactory.decodeFile(path, option);
            }
            catch (OutOfMemoryError e)
            {
                FileManager.clearAllFileCache();
                System.gc();
                
                if (memoryError == null)
                    memoryError = e;
            }
        }
        else
        {
            // Starting from 1, attempts run at 1, 2, 4 and 8. After a failure at 8 the size
            // becomes 16 and the loop ends.
            while (option.inSampleSize <= 8)
            {
                try
                {
                    bitmap = BitmapFactory.decodeFile(path, option);
                    
                    // rotateByExif returns null when the file's EXIF can't be read, and that null
                    // becomes the result.
                    if (isRotate)
                        bitmap = rotateByExif(bitmap, path);
                    
                    DebugLog.warn("IMAGE", "[UP] bitmap=" + (bitmap != null ? "bitmap" : "null") + " sampleSize=" + option.inSampleSize + " " + path);

                    break;
                }
                catch (OutOfMemoryError e)
                {
                    option.inSampleSize *= 2;
                    DebugLog.warn("IMAGE", "Not enough available memory!!! Try to decode bitmap using inSampleSize " + option.inSampleSize + " " + path);
                    
                    // clear caches only on the first failure
                    if (memoryError == null)
                    {
                        FileManager.clearAllFileCache();
                        memoryError = e;
                        System.gc();
                    }
                }
            }
        }

        // Throws only when nothing was decoded and some attempt ran out of memory; a plain null
        // from the decoder is returned as is.
        if (bitmap == null && memoryError != null)
            throw memoryError;
        
        return bitmap;
    }
	
	/**
	 * Decodes the stream's bytes at sample sizes 1, 2, 4 and 8 on successive out-of-memory errors,
	 * clearing caches each time. When all four fail, it shows a short toast and returns null.
	 */
	public static Bitmap decodeByteStream(ByteArrayOutputStream on)
	{
	    BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inSampleSize = 1;
        
        Bitmap b = null;
        while (bfo.inSampleSize <= 8)
        {
            try
            {
                // toByteArray builds a new copy of the buffer on every attempt.
                b = BitmapFactory.decodeByteArray(on.toByteArray(), 0, on.size(), bfo);
                break;
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                DebugLog.warn("IMAGE", "Not enough available memory!!! Try to decode bitmap using inSampleSize " + bfo.inSampleSize);
                bfo.inSampleSize *= 2;
                FileManager.clearAllFileCache();
                System.gc();
            }
        }
        if (bfo.inSampleSize > 8)
            MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.outofmemory), Toast.LENGTH_SHORT);
        return b;
	}
	
	/**
	 * Only the three pure rotation orientations map to degrees. Normal, undefined and mirrored or
	 * transposed values all give 0.
	 */
	public static int exifToDegrees(final int exifOrientation)
    {
        int ret = 0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            ret = 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            ret = 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            ret = 270;

        return ret;
    }
	
	/**
	 * Returns bitmap turned by its file's EXIF rotation, or unchanged when that rotation is 0, and
	 * null when the EXIF can't be read. The input is recycled whenever a new bitmap replaces it,
	 * so callers must keep only the returned one.
	 */
	public static Bitmap rotateByExif(Bitmap bitmap, String path)
	{
	    Matrix matrix = new Matrix();
	    ExifInterface exif = null;
	    try
        {
            exif = new ExifInterface(path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
	    // A missing tag defaults to 1, the normal orientation, which maps to 0 degrees and skips
	    // the loop.
	    int orientation = MediaManager.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
	    
        float ratio = 1f;

        // On each OutOfMemoryError the copy is retried at a smaller scale, with ratio divided by
        // 1.2: 1, 0.833, 0.694 and so on. After 13 failures ratio falls below 0.1 and null is
        // returned.
        while (ratio >= 0.1f && exif != null && orientation != 0)
        {
            int degree = orientation;
            try
            {
                // setRotate resets the matrix, so the scale from an earlier attempt is not
                // compounded into this one.
                matrix.setRotate(degree, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
                matrix.postScale(ratio, ratio);
                Bitmap wrapped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return its own source. The source is recycled only when a
                // separate copy was made.
                if (bitmap != wrapped)
                {
                    if (!bitmap.isRecycled())
                        bitmap.recycle();
                    bitmap = wrapped;
                }
                break;
            }
            catch (OutOfMemoryError e)
            {
                DebugLog.warn("IMAGE", "Not enough available memory!!! Try to adjust scale ratio "+ ratio+ " "+ path);
                FileManager.clearAllFileCache();
                System.gc();
                ratio /= 1.2;
                
                if (ratio < 0.1f)
                    bitmap = null;
            }
        }
	    return bitmap;
	}
	
	/**
	 * Utility method to save bitmap as jpeg
	 * 
	 * @param keyFlag
	 *            : true if you want to create filename as KeyUtil.resolveKey(key)
	 */
	public static boolean saveBitmapToDir(Bitmap bitmap, String dirPath, String key, boolean keyFlag) throws IOException
	{
		// The quality is fixed at 95, unlike saveBitmap, which follows the image quality setting.
		final int quality = 95;

		String path = null;
		if (keyFlag)
		{
			// With keyFlag, the file name comes from KeyUtil.resolveKey(key, true, false);
			// otherwise key is used as given. In both cases dirPath must end with a separator.
			path = dirPath + KeyUtil.resolveKey(key, true, false);
		}
		else
		{
			path = dirPath + key;
		}
		return saveJpeg(bitmap, path, quality);
	}

	/**
	 * Replaces any existing file and writes the bitmap as JPEG. Errors creating or opening the
	 * file propagate as IOException, while a failed compress only returns false.
	 */
	public static boolean saveJpeg(Bitmap bitmap, String filePath, int quality) throws IOException
	{
		boolean result = false;
		File f = new File(filePath);
		if (f.exists())
		{
			f.delete();
		}
		f.createNewFile();

		FileOutputStream fos = new FileOutputStream(f);
		result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		// Close errors are swallowed, so the result reflects compress alone.
		IOUtils.closeQuietly(fos);

		DebugLog.error("dev.file.size", "2.5. " + String.valueOf(f.length()));
		return result;
	}

	/**
	 * Scales the bitmap so that its longer edge becomes maxEdgeLength
	 * 
	 * @return the original bitmap when maxEdgeLength is -1 or scaling runs out of memory
	 */
	public static Bitmap scaleToMax(Bitmap bitmap, int maxEdgeLength)
	{

		// This also enlarges bitmaps smaller than the limit; resizeAndSave calls it only when the
		// longer edge is over the limit.
		if (maxEdgeLength != -1 && bitmap != null)
		{
			int widthSize = bitmap.getWidth();
			int heightSize = bitmap.getHeight();

			if (widthSize > heightSize)
			{
				// For landscape images, 4000x3000 with a 1280 limit gives height 1280/4000*3000 =
				// 960. Square images take the else branch and are sized by height.
				heightSize = (int) ((float) maxEdgeLength / widthSize * heightSize);
				widthSize = maxEdgeLength;
			}
			else
			{
				widthSize = (int) (widthSize * ((float) maxEdgeLength / heightSize));
				heightSize = maxEdgeLength;
			}
			try
			{
				Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, widthSize, heightSize, true);
				if (newbitmap != bitmap)
				{
					// Once a separate copy exists the source is recycled, so callers must drop
					// their reference to it. On OutOfMemoryError the original is returned
					// untouched.
					bitmap.recycle();
					bitmap = newbitmap;
				}
			}
			catch (OutOfMemoryError e)
			{
                FileManager.clearAllFileCache();
                System.gc();
				e.printStackTrace();
			}
		}

		return bitmap;
	}
	
	/**
	 * A criterion of 0 means the pixel budget applies. Runtime exceptions turn into a null result.
	 */
	public static Bitmap loadBitmapSafe(String path)
	{
		Bitmap bitmap = null;
		try
		{
			bitmap = MediaManager.loadBitmapWithExif(path, 0);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Being synchronized static, it shares the class lock with loadScaledBitmap, so the two never
	 * run at once. It returns null when the file is missing, its EXIF can't be read, or memory
	 * runs out after decodeFileSafe's retries; that last case also shows the out-of-memory toast.
	 */
	public synchronized static Bitmap loadBitmapWithExif(String filepath, int posetaleCriteria)
	{
		boolean isSucc = false;
		File imgFile = new File(filepath);
		Bitmap bitmap = null;
		BitmapFactory.Options options = null;
		try
		{
			if (imgFile != null && imgFile.exists())
			{
				int orientation = 0;
				ExifInterface exif = new ExifInterface(filepath);
				orientation = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filepath, options);

				// Any sample size set by computeSampleOptionsArgb is overwritten just below, so
				// the branch alone decides it.
				options = FileManager.computeSampleOptionsArgb(options);
				options.inJustDecodeBounds = false;

				// -1 decodes at full size. Any other value, including 0 from loadBitmapSafe and
				// opt.first from resizeAndSave, uses the maxPixelCount halving.
				if (posetaleCriteria == -1)
				{
					// No need to check;
					int scale = 1;
					options.inSampleSize = scale;
							
				}
				else
				{
					int scale = 1;
					double dindabal = options.outWidth * options.outHeight;
					while ((dindabal * (1.0 / Math.pow(scale, 2))) > maxPixelCount)
						scale *= 2;
					options.inSampleSize = scale;
				}
				// Rotation is requested only for a nonzero EXIF angle, which spares rotateByExif's
				// second EXIF read.
				bitmap = decodeFileSafe(filepath, options, (orientation != 0));

			} else
				isSucc = false;

		}
		catch (IOException e)
		{
			e.printStackTrace();
			isSucc = false;

		}
		catch (OutOfMemoryError e)
		{
		    FileManager.clearAllFileCache();
		    System.gc();
			e.printStackTrace();
			if (!isSucc)
			{
                MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.outofmemory), Toast.LENGTH_LONG);
			}
			isSucc = false;
		}
		finally
		{
		    if (options != null)
		    {
                // Drops the scratch buffer reference, whatever the outcome.
                options.inTempStorage = null;
                options = null;
		    }
		}

		return bitmap;
	}

	// Copies the media store thumbnail to parent + "V_T_" + body, or creates one from the video frame.
    public static String getVideoThumbnailFile(final String filepath, final String parent, final String body, final long videoId, final int thumbsize)
    {
        // Looks up the MediaStore thumbnail by VIDEO_ID. With no row, a frame grab is saved
        // through saveVideoThumbnailPath and the grab bitmap is then recycled.
        String[] proj = { MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA };
        Cursor c = SessionManager.getContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[] { String.valueOf(videoId) }, null);

        String path = "";
        try {
            if (c == null || c.getCount() == 0) {
                Bitmap thumb = FileManager.createVideoFrameThumbnail(filepath, MediaStore.Video.Thumbnails.MINI_KIND, 1.0f, 0);
                path = FileManager.saveVideoThumbnailPath(thumb, parent, body);
                if (thumb != null)
                    thumb.recycle();
            }
            else {
                if (c.moveToNext()) {
                    path = c.getString(c.getColumnIndex(MediaStore.Video.Thumbnails.DATA));

                    // The copy's name drops only a literal ".mp4" from body. Any return code other
                    // than 1192 counts as a failed copy and falls back to a frame grab. After a
                    // successful copy, path still holds the MediaStore thumbnail's own path, not
                    // the copy's.
                    int returncode = FileManager.copyFile(path, parent + "V_T_"
                            + body.replace(".mp4", ""));
                    if (returncode != 1192) {
                        // copy failed: create the thumbnail from the video instead
                        Bitmap thumb = FileManager.createVideoFrameThumbnail(filepath, MediaStore.Images.Thumbnails.MINI_KIND, 1.0f, 0);
                        path = FileManager.saveVideoThumbnailPath(thumb, parent, body);
                    }
                }
                else {
                    path = "";
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and whatever path was set so far is returned, possibly
            // empty.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return path;
    }
    
    /**
     * path and fileName are joined with no separator added. The duration is rounded up to whole
     * seconds, so 1,500 ms gives 2; any failure gives 0. The player is released in every case,
     * even when prepare throws.
     */
    public static int getVideoDurationSeconds(String path, String fileName)
    {
        MediaPlayer mp = new MediaPlayer();
        int duration = 0;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(path + fileName);
            mp.setDataSource(fis.getFD());
            mp.prepare();
            duration = mp.getDuration();
            duration = (int) Math.ceil(duration / 1000.0);
        }
        catch (Exception e)
        {
            duration = 0;
            e.printStackTrace();
        }
        finally
        {
            mp.release();
            if (fis != null)
            {
                try
                {
                    fis.close();
                    fis = null;
                }
                catch (Exception e)
                {
                }
            }
        }
        return duration;
    }

    /**
     * Walks every external video row and adds a GalleryItem to the GalleryFolder keyed by its
     * bucket display name, creating the folder on first sight with that video's full path. Rows
     * with a hidden or null bucket name, an empty path or title, or a non-numeric id, date or size
     * are skipped.
     */
    public static void loadVideoFolders(ContentResolver cr, GalleryFolderList folder_list)
    {
        Cursor cur = null;
        try
        {
            cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cur != null)
            {
                cur.moveToFirst();
                do
                {
                    String folder_name = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                    String date_taken = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
                    // When DATE_TAKEN is null, DATE_MODIFIED stands in.
                    if (date_taken == null)
                    {
                        date_taken = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                    }
                    String id = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                    String path = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    String size = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                    String mime = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE));
                    String title = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));

                    if (folder_name != null && !folder_name.startsWith(".")) // skip hidden folders
                    {
                        if (path != null && !path.equals(""))
                        {
                            if (title != null && !title.equals(""))
                            {
                                long id_num;
                                long date_num;
                                long size_num;

                                try
                                {
                                    id_num = Long.parseLong(id);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    // continue in a do-while jumps to the cur.moveToNext()
                                    // condition, so a bad row is skipped, not retried.
                                    continue;
                                }

                                try
                                {
                                    date_num = Long.parseLong(date_taken);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    continue;
                                }

                                try
                                {
                                    size_num = Long.parseLong(size);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    continue;
                                }

                                GalleryItem galleryItem = new GalleryItem(id_num, path, title, title, mime, date_num, 6, size_num);
                                galleryItem.setThumbId(id);

                                // Folders are matched by display name only, so two directories
                                // with the same bucket name end up in one folder.
                                if (!folder_list.containKey(folder_name))
                                {
                                    GalleryFolder new_folder = new GalleryFolder(new GalleryItemList(), path, folder_name);
                                    folder_list.add(new_folder);
                                }
                                folder_list.get(folder_name).getItems().add(galleryItem);
                            }
                        }
                    }
                }
                while (cur.moveToNext());
            }
        }
        catch (Exception ex)
        {
            // Any exception ends the scan; items added before it stay in folder_list.
            ex.printStackTrace();
        }
        finally
        {
            if (cur != null)
                cur.close();
        }
    }
    
    /**
     * Runs the same scan over images, but each item stores its directory and file name separately
     * and carries the MediaStore ORIENTATION. The folder records that directory, not a full file
     * path.
     */
    public static void loadImageFolders(ContentResolver cr, GalleryFolderList folder_list)
    {
        Cursor cur = null;
        try
        {
            cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cur != null)
            {
                cur.moveToFirst();
                do
                {
                    String folder_name = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    String date_taken = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    if (date_taken == null)
                    {
                        date_taken = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                    }
                    String id = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    String path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    String size = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                    String mime = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                    int orien = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                    
                    // A null path is skipped through continue, which moves to the next row.
                    if (path == null)
                        continue;
                    int pind = path.lastIndexOf("/");
                    // pind+1 keeps the trailing '/'. For example, "/sdcard/DCIM/Camera/a.jpg"
                    // gives dir "/sdcard/DCIM/Camera/" and file name "a.jpg".
                    String dir = path.substring(0, pind+1);
                    String file_name = path.substring(pind+1, path.length());
                    
                    if (folder_name != null && !folder_name.startsWith(".")) // skip hidden folders
                    {
                        if (dir != null && !dir.equals(""))
                        {
                            if (file_name != null && !file_name.equals(""))
                            {
                                long id_num;
                                long date_num;
                                long size_num;

                                try
                                {
                                    id_num = Long.parseLong(id);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    continue;
                                }

                                try
                                {
                                    date_num = Long.parseLong(date_taken);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    continue;
                                }

                                try
                                {
                                    size_num = Long.parseLong(size);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    continue;
                                }

                                GalleryItem galleryItem = new GalleryItem(id_num, dir, file_name, file_name, mime, date_num, 1, size_num);
                                galleryItem.setThumbId(id);
                                galleryItem.setOrientation(orien);
                                
                                if (!folder_list.containKey(folder_name))
                                {
                                    GalleryFolder new_folder = new GalleryFolder(new GalleryItemList(), dir, folder_name);
                                    folder_list.add(new_folder);
                                }
                                folder_list.get(folder_name).getItems().add(galleryItem);
                            }
                        }
                    }
                }
                while (cur.moveToNext());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cur != null)
                cur.close();
        }
    }
    
    /**
     * Writes the bitmap as JPEG at quality 70. Failures are only printed, so the caller can't tell
     * whether the file was written.
     */
    public static void saveThumbnail(Bitmap bitmap, String filePath) 
    { 
        File imgFile = new File(filePath); 
        OutputStream out = null; 
        
        try { 
            imgFile.createNewFile(); 
            // FileOutputStream truncates any existing content, so an older thumbnail at this path
            // is overwritten.
            out = new FileOutputStream(imgFile); 
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out); 
            
        } catch (Exception e) { 
            e.printStackTrace(); 
        } finally { 
            if (out != null) { 
                try { 
                    out.close(); 
                } catch (IOException e) { 
                    e.printStackTrace(); 
                } 
            } 
        } 
    }

	/**
	 * Accepts a Uri or a file path string, decodes at a power-of-two sample size, then scales the
	 * longer edge to 1280 and applies EXIF rotation. maxWidth and maxHeight reach the decoders,
	 * but only decodeSampledUri reads reqWidth.
	 */
	public synchronized static Bitmap loadScaledBitmap(Object source, Context context) throws IOException
	{
		final int maxWidth = 1280;
		final int maxHeight = 720;
		Bitmap bitmap = null;
		String exifpath = null;
		ExifInterface exif = null;
		if (source instanceof Uri)
		{
			bitmap = decodeSampledUri((Uri) source, context, maxWidth, maxHeight);
			// For a Uri, the EXIF is read from getPath(). If ExifInterface fails, orientation
			// stays 0 and the image is not rotated.
			exifpath = ((Uri) source).getPath();
		}
		else if (source instanceof String)
		{
			bitmap = decodeSampledFile((String) source, context, maxWidth, maxHeight);
			exifpath = (String) source;
		}
		int orientation = 0;
		try
		{
			exif = new ExifInterface(exifpath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (exif != null)
			orientation = MediaManager.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));

		Bitmap createbitmap = resizeAndRotate(bitmap, orientation);
		// The decoded bitmap is recycled only when resizeAndRotate returned a different object.
		if(bitmap != createbitmap)
			bitmap.recycle();
		return createbitmap;
	}

	/**
	 * Always rescales so the longer edge becomes 1280, enlarging smaller images too. Example:
	 * 2000x1500 gives scaleRatio 0.75 and 1280x960. Square images take the else branch. A nonzero
	 * degree then rotates about the centre into a new bitmap, which swaps width and height for 90
	 * and 270.
	 */
	private static Bitmap resizeAndRotate(Bitmap prebitmap, int degree) {
        int bWidth = prebitmap.getWidth();
        int bHeight = prebitmap.getHeight();
        boolean isWidthMoreThanHeight = (bWidth > bHeight) ? true : false;
        final int maxlength = 1280;

        float scaleRatio = isWidthMoreThanHeight ? (float) bHeight / bWidth : (float) bWidth / bHeight;
        int dw = 0;
        int dh = 0;

        if (isWidthMoreThanHeight) {
            dw = maxlength;
            dh = (int) (scaleRatio * maxlength);
        }
        else {
            dh = maxlength;
            dw = (int) (scaleRatio * maxlength);
        }

        Bitmap scaledbitmap = Bitmap.createScaledBitmap(prebitmap, dw, dh, true);
        Matrix matrix = new Matrix();

        if (degree != 0) {
            // do again with exif
            DebugLog.info("dev.media.create", "due to orientagion create once again!");
            matrix.setRotate(degree, dw / 2.0f, dh / 2.0f);
            scaledbitmap = Bitmap.createBitmap(scaledbitmap, 0, 0, dw, dh, matrix, true);
        }
        return scaledbitmap;
    }
	
	/**
	 * Halves the longer edge until it is at most 1280, counting the steps, then samples one step
	 * less. Example: 5000 goes to 2500 and then 1250 in two steps, so inSampleSize is 2 and the
	 * decode is 2500 long, which resizeAndRotate shrinks to 1280. With one step or none, the full
	 * size is decoded.
	 */
	private static Bitmap decodeSampledFile(String path, Context context, int reqWidth, int reqHeight)
	{

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inJustDecodeBounds = false;

		int width = options.outWidth;
		int height = options.outHeight;
		int longest = width <= height ? height : width;

		int shrink = 0;
		int inSampleSize = 1;
		while (longest > 1280)
		{
			longest = longest / 2;
			inSampleSize = inSampleSize * 2;
			shrink++;
		}

		if (shrink > 1)
		{
			options.inSampleSize = inSampleSize / 2;
		}

		return BitmapFactory.decodeFile(path, options);
	}
	
	/**
	 * The stream is opened twice, once for bounds and once for pixels, because the first decode
	 * consumes it. A FileNotFoundException from either open is rethrown.
	 */
	private static Bitmap decodeSampledUri(Uri uri, Context context, int reqWidth, int reqHeight) throws IOException
	{

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream is = null;
		try
		{
			is = context.getContentResolver().openInputStream(uri);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			throw e;
		}
		BitmapFactory.decodeStream(is, null, options);

		// Calculate inSampleSize
		options.inJustDecodeBounds = false;
		int inSampleSize = 1;
		// Calculate ratios of height and width to requested height and width
		final int height = options.outHeight;
		final int width = options.outWidth;

		// Example with reqWidth 1280: 4000x3000 halves once to 2000x1500, then 1000 is below 1280
		// and the loop stops, giving inSampleSize 2.
		int shrink = 1;
		int tempWidth = width;
		int tempHeight = height;
		// Halves while the longer edge stays at least 1280, the length resizeAndRotate scales to.
		while (Math.max(tempWidth, tempHeight) / 2 >= reqWidth)
		{
			tempWidth = tempWidth / 2;
			tempHeight = tempHeight / 2;
			shrink = shrink * 2;
		}
		inSampleSize = shrink;

		options.inSampleSize = inSampleSize;

		is.close();
		is = null;
		try
		{
			is = context.getContentResolver().openInputStream(uri);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			throw e;
		}

		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		is.close();
		is = null;
		return bitmap;
	}
	
    /**
     * Picks a thumbnail width from the screen width. Type 1204 takes half of it and type 1205 a
     * third, capped at 640 and 240 respectively. Any other type keeps div at 0, so screenWidth/0f
     * is infinity and the width stays 640. Screens of 360 or narrower always get 240. Example:
     * type 1204 on a 1080 screen gives 540.
     */
    public static int getThumbSize(int type)
    {
        float maxSize = 640.0f;
        float div = 0.0f;
        switch (type)
        {
        case 1204:
            div = 2.0f;
            break;
        case 1205:
            div = 3.0f;
            maxSize = 240.f;
            break;
        default:
            break;
        }
        float benchmarkWidth;
        float reducedWidth;
        int screenWidth = CommonUtils.getScreenWidth();
        if (screenWidth > 360)
        {
            float scaledWidth = screenWidth/div;
            if (scaledWidth < maxSize)
                maxSize = scaledWidth;
            benchmarkWidth = maxSize;
        }
        else
        {
            benchmarkWidth = 240.0f;
        }
        reducedWidth = benchmarkWidth * 0.8f;
        // reducedWidth is 80% of a positive width, so the value returned is benchmarkWidth
        // truncated to int.
        return (int) (benchmarkWidth > reducedWidth ? benchmarkWidth : reducedWidth);
    }
}
