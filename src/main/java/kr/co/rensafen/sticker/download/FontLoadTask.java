/*
 * Collects large TrueType fonts from the system fonts directory on a background thread and hands
 * them to a FontLoadListener on the UI thread. The popup's loading view is shown in onPreExecute
 * and hidden in finishLoading, just before the listener is called. The two lists grow together, so
 * the name at each index belongs to the typeface at the same index.
 */
package kr.co.rensafen.sticker.download;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import kr.co.rensafen.sticker.dialog.StickerPopupDialog;

public class FontLoadTask extends AsyncTask<Void, Void, Void> {
	
	private ArrayList<Typeface> typefaces;
	private ArrayList<String> fontNames;
	
	private StickerPopupDialog popup;
	/**
	 * Must be set before the task finishes, or the loaded lists are never delivered.
	 */
	private FontLoadListener listener;
	
	
	public interface FontLoadListener {
		public void onFontsLoaded(ArrayList<Typeface> typefaces, ArrayList<String> fontNames);
	}
	
	public FontLoadTask(StickerPopupDialog popup) {
		typefaces = new ArrayList<Typeface>();
		fontNames = new ArrayList<String>();
		
		this.popup = popup;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(popup != null) {
			popup.showLoading();
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Environment.getRootDirectory is the root of the system partition, so this reads its
		// fonts directory.
		File target = new File(Environment.getRootDirectory() + "/fonts/");
		
		if(target.exists()) {
			File[] list = target.listFiles();
			
			if(list != null) {
				for(File file : list) {
					String path = file.getAbsolutePath();
					long length = file.length();
					
					// Only system TrueType fonts larger than 500 KB are collected
					if(path.endsWith("ttf") && length > 500 * 1024) {
						// Takes the text between the last slash and the last dot, so
						// ".../fonts/Sample.ttf" gives "Sample".
						String fontName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
						
						if(fontNames != null) {
							fontNames.add(fontName);
						}
						
						if(typefaces != null) {
							Typeface typeface = Typeface.createFromFile(file);
							typefaces.add(typeface);
						}
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		finishLoading(result);
	}
	
	protected void finishLoading(Void result) {
		super.onPostExecute(result);
		
		if(popup != null) {
			popup.hideLoading();
		}
		
		if(listener != null) {
			listener.onFontsLoaded(typefaces, fontNames);
		}
	}
	
	public void setListener(FontLoadListener listener) {
		this.listener = listener;
	}
}
