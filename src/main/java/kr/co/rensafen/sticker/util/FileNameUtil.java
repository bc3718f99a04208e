/*
 * Gives file paths and names: it reads a file path from a content URI through the content
 * resolver, builds a name from the current time, and turns a path that is taken into a free one by
 * adding or raising a " (n)" number before the extension. makeUniqueFilePath calls itself,
 * checking the disk again each time, until it reaches a path where no file exists.
 */
package kr.co.rensafen.sticker.util;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileNameUtil {
	public static String getPathFromUri(ContextWrapper context, Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
	    try {
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        // Only the first row is read, so a URI that matches several rows yields the first
	        // row's DATA column.
	        cursor.moveToFirst();
	        String result = cursor.getString(column_index);
	        return result;
	    } finally {
	        // The finally block closes the cursor even when reading the column throws.
	        cursor.close();
	    }
	}
	
	public static String createTimestampName() {
		String strFileName = "unknown";
		try {
			String str = "yyyyMMdd_HHmmss";
			// The pattern gives year, month, day, an underscore, then hour, minute and second, all
			// zero-padded, so these names sort in time order.
			SimpleDateFormat format = new SimpleDateFormat(str);
			strFileName = format.format(new Date(System.currentTimeMillis()));

		} catch (Exception e) {
		}

		// "unknown" is returned if formatting throws, because the exception is swallowed.
		return strFileName;
	}
	
	public static String makeUniqueFilePath(String filePath)
	{
		File f = new File(filePath);
		if(f.exists()) {				
			String base, seq, extension;
			String baseFilePath = filePath;
			int pathSeperatorIndex = filePath.lastIndexOf("/");
			String path = null;
			if(pathSeperatorIndex > -1) {
				path = filePath.substring(0, filePath.lastIndexOf("/"));
				baseFilePath = filePath.substring(filePath.lastIndexOf("/") + 1);
			}
			int extensionSeperatorIndex = baseFilePath.lastIndexOf(".");			
			// The index must be above 0, so a name that starts with its only dot, such as
			// ".nomedia", is treated as having no extension.
			if(extensionSeperatorIndex > 0) {
				base = baseFilePath.substring(0, baseFilePath.lastIndexOf("."));
				extension = baseFilePath.substring(baseFilePath.lastIndexOf(".") + 1);
			} else {
				base = baseFilePath;
				extension = null;
			}
			
			// A name with no " (n)" suffix starts at 1, so an existing "photo.jpg" leads to "photo
			// (1).jpg".
			seq = "1";
			
			if(base != null)
			{	
				// e.g. "baseFile (2).jpg" gives base "baseFile" and seq "3"
				if(base.charAt(base.length()-1) == ')' && base.lastIndexOf(" ") > 0) {
					String strSeq = base.substring(base.lastIndexOf(" ")+1);
					String strNumber = base.substring(base.lastIndexOf(" ")+2, base.length()-1);
					if(strSeq.charAt(0) == '(') {
						if(org.apache.commons.lang3.StringUtils.isNumeric(strNumber)) {
							base = base.substring(0, base.lastIndexOf(" "));
							try {						
								int fileSeq = Integer.parseInt(strNumber);
								seq = Integer.toString(fileSeq + 1);
							} catch (Exception e) {
							}
						}						
					}
				}
				
				if(extension == null) {
					// The recursive call checks the new path again, so if "a (1)" also exists the
					// next try is "a (2)", and so on.
					filePath = FileNameUtil.makeUniqueFilePath(path + "/" + base + " (" + seq + ")");	
				} else {
					filePath = FileNameUtil.makeUniqueFilePath(path + "/" + base + " (" + seq + ")." + extension);						
				}
			}
		}
		
		return filePath;
	}
}
