/*
 * Wraps an Android drawable resource under a name and serves its bitmap through FileManager's
 * shared bitmap cache, decoding the resource only on a cache miss. The full bitmap is cached under
 * the name and a scaled copy under resize_ plus the name. Equality and hashing use the name alone.
 */
package kr.co.rensafen.Content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import kr.co.rensafen.ui.file.FileManager;

/**
 * 리소스에 저장된 비트맵을 사용합니다.
 */
public class ResourceBitmap {
	
	String resourcePrefix = "resize_";
	 
	private String name = "";
	
	private int resourceId = -1;
	
	@Override
	public boolean equals(Object object) {
		ResourceBitmap resourceBitmap = (ResourceBitmap) object;
		return name != null && name.equals(resourceBitmap.getName());
	}
	
	@Override
	public int hashCode() {
		return name != null ? name.hashCode() : 0;
	}
	
	private Bitmap decodeBitmap(Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		return bitmap;
	}
	
	public Bitmap getBitmap(Context context) {
		Bitmap bit = null;
		// A failed decode returns null and is not cached, so the next call decodes again.
		if (!FileManager.getBitmapCache().isLoaded(name)) {
			bit = decodeBitmap(context);
			if(bit!=null){
				FileManager.getBitmapCache().put(name, bit);	
			}
			
		}else {
			bit = FileManager.getBitmapCache().get(name);
		}
		return bit;
	}
	
	public Bitmap getScaledBitmap(Context context, int width, int height) {
		String key = resourcePrefix + name;
		Bitmap small = null;
		// The cache key carries no dimensions, so once a scaled copy is cached, later calls get it
		// whatever width and height they pass.
		if (!FileManager.getBitmapCache().isLoaded(key)) {
			Bitmap large = decodeBitmap(context);
			if (large.getWidth() != width || large.getHeight() != height) {
				small = Bitmap.createScaledBitmap(large, width, height, true);
				// createScaledBitmap can return the source itself, so the original is recycled
				// only when a new bitmap was made.
				if (small != large) {
					large.recycle();
				}
			} else {
				small = large;
			}
			FileManager.getBitmapCache().put(key, small);
		}else {
			small = FileManager.getBitmapCache().get(key);
		}
		return small;
	}
	
	public Drawable getDrawable(Context context) {
		Drawable drawable = new BitmapDrawable(getBitmap(context));
		return drawable;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getResourceId() {
		return resourceId;
	}
	
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
}
