/*
 * Models an image chat message as a gallery media item of type 1, converting between the object
 * and the JSON text stored as message content. It is built either from file details, which caps
 * the thumbnail size, or by parsing stored content, which also accepts an older colon-separated
 * form. getContent writes the object back to JSON, normalising the original name, deriving the
 * extension and emitting the hash that setHash computed earlier. getDisplayContent supplies the
 * caption or a localised placeholder for message lists.
 */
package kr.co.rensafen.ui.data;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageMediaImage extends DataMessageMediaGallery implements Serializable {

	private static final long serialVersionUID = -954128804939792551L;
	private int size = 0;
	private String ext = "";
	/**
	 * Thumbnail display size. The file-details constructor caps the longer side at 640, but a
	 * stored resolution is taken as it is.
	 */
	private int mThumbWidth = 0;
	private int mThumbHeight = 0;

	private String mText = "";
	/**
	 * Content hash of the source file, set by setHash or read from key "h". After a round trip
	 * through getContent it may hold the text "null".
	 */
	private String mHash;

	public int getThumbnailWidth() {
		return mThumbWidth;
	}

	public int getThumbnailHeight() {
		return mThumbHeight;
	}


	public DataMessageMediaImage() {
		super(1);
	}

	public DataMessageMediaImage(int nSize, String fileName, String ofn, int orientation, String thumbId, int width, int height) {
		super(1);

		this.size = nSize;
	    this.fileName = fileName;
	    this.ofn = ofn;
	    this.orientation = orientation;
		this.thumbId = thumbId;

		if ( !TextUtils.isEmpty(ofn) ) {
			// The extension is whatever follows the last dot of ofn, as getFileExt computes it.
			ext = getFileExt(ofn);
		}

		// Scale the longer side down to 640 while keeping the aspect ratio
		if ( width > 640 ||  height > 640 ) {
			// A wider image is scaled by its width, so 1280x960 becomes 640x480. Otherwise the
			// height is scaled, so 960x1920 becomes 320x640 and a square 800x800 becomes 640x640.
			// The int cast truncates the float product.
			if ( width > height ) {
				height = (int)((((float)640 / (float)width) * (float)height));
				width = 640;
			} else {
				width = (int)((((float)640 / (float)height) * (float)width));
				height = 640;
			}
		}

		mThumbWidth = width;
		mThumbHeight = height;
	}

	/**
	 * Content that is not JSON falls back to the legacy colon format. Fields read before a failure stay
	 * set. The finally block always applies size and fileName, so they fall back to 0 and "" when
	 * nothing was read.
	 */
	public DataMessageMediaImage(String strContentMedia) {
		super(1);
		int imageSize = 0;
		String fileName = "";
		// isJson tells the catch whether the text parsed as JSON at all. Once it has parsed, a
		// later field error does not trigger the colon fallback.
		boolean isJson = false;
		try {
			size = 0;
			ext = "";
			mThumbWidth = 0;
			mThumbHeight = 0;
			mText = "";
			JSONObject jsonMedia = new JSONObject(strContentMedia);
			isJson = true;
			if (jsonMedia.has("size")) {
				imageSize = jsonMedia.getInt("size");
			}
			if (jsonMedia.has("fileName")) {
				fileName = jsonMedia.getString("fileName");
			}
			
			if (jsonMedia.has("srcPath")) {
				this.srcPath = jsonMedia.getString("srcPath");
				// thumbId is read only when srcPath is present, which matches getContent writing
				// thumbId only alongside srcPath.
				if (jsonMedia.has("thumbId")) {
					this.thumbId = jsonMedia.getString("thumbId");	
				}
			}
				
			if (jsonMedia.has("serverFileName")) {
				this.serverFileName = jsonMedia.getString("serverFileName");
			}
			
			if (jsonMedia.has("ext")) {
				ext = jsonMedia.getString("ext");
			}

			if (jsonMedia.has("ofn")) {
				ofn = jsonMedia.getString("ofn");
				// Makes ofn end in exactly one ".ext": "photo" with ext "jpg" becomes "photo.jpg",
				// and "photo.jpg" loses ".jpg" and then gets it back. Every occurrence of ".jpg"
				// in the name is removed, not only the last one.
				if ( !TextUtils.isEmpty(ext) )
					ofn = ofn.replace("." + ext, "") + "." + ext;
			}

			if (jsonMedia.has("resolution")) {
				String resolution = jsonMedia.getString("resolution");
				// Resolution is "width,height", and each value is parsed as a double and
				// truncated, so "640.0,480" gives 640 by 480. A string without a comma throws and
				// leaves the size at 0 by 0.
				String[] values  = resolution.split(",", 2);
				int width = (int)Double.parseDouble(values[0].trim());
				int height = (int)Double.parseDouble(values[1].trim());
				mThumbWidth = width;
				mThumbHeight = height;
			}

			if (jsonMedia.has("text")) {
				mText = jsonMedia.getString("text");
			}

			if (jsonMedia.has("h")) {
				mHash = jsonMedia.getString("h");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Legacy "x:fileName:size" format
			if (!isJson) {
				try {
					// For "x:photo.jpg:1234" this gives fileName "photo.jpg" and size 1234. The
					// first part is ignored.
					String[] data = strContentMedia.split(":");
					fileName = data[1];
					imageSize = Integer.parseInt(data[2]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} finally {
			this.setSize(imageSize);
			this.setFileName(fileName);
		}
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	public int getSize() {
		return this.size;
	}
	
	public String getThumbFileName() {
		return "T_" + this.getFileName();
	}
	@Override
	public String getContent() {
		JSONObject jsonContent = new JSONObject();
		String strReturn = "";
		try {

			jsonContent.put("size", this.size);
			// During server file delivery the JSON carries copyName in place of fileName. The
			// object's own fileName is left unchanged.
			if (isServerFileDelivery) {
				jsonContent.put("fileName", copyName);				
			} else
				jsonContent.put("fileName", this.fileName);

			if (null != this.srcPath && this.srcPath.length() > 0) {
				jsonContent.put("srcPath", this.srcPath);
				jsonContent.put("thumbId", this.thumbId);
			}
			
			if (null != this.serverFileName && this.serverFileName.length() > 0) {
				jsonContent.put("serverFileName", this.serverFileName);
			}
			if(org.apache.commons.lang3.StringUtils.isEmpty(ofn)) {
				// An empty ofn is replaced on the object itself with a timestamp name, so later
				// calls reuse that same name.
				ofn = System.currentTimeMillis() + ".jpg";
			} else if(ofn.length() > 100){
				// Shorten the name part so the whole name fits in 100 characters
				String[] extArray =  CommonUtils.splitFileName(ofn);
				String originalExt = "";
				if(extArray != null && extArray.length > 0){
					if(extArray.length > 1){
						originalExt = extArray[1];
					}
					// The name part is cut so that the whole result, dot and extension included,
					// fits in 100 characters; with extension "jpeg" the base keeps 95. If no
					// extension part comes back, originalExt is empty and ofn ends with a bare
					// dot.
					ofn = CommonUtils.truncate(extArray[0], 100 - (originalExt.length() + 1), "");
					ofn += '.';
					ofn += originalExt;
				}
			}
			// The JSON "ofn" holds the name without its extension. The extension goes out
			// separately as "ext", and the parsing constructor joins the two again.
			String realName = getFileNameExceptExt(ofn);
			jsonContent.put("ofn", realName);
			
			if(TextUtils.isEmpty(ext)){
				
				try {
					String originalName = "";
					if (jsonContent.has("ofn")) {
						originalName = jsonContent.getString("ofn");
					}

					if(!TextUtils.isEmpty(ofn))
						ext = ofn.replace(originalName, "").substring(1);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			jsonContent.put("ext", this.ext);

			jsonContent.put("resolution", mThumbWidth + "," + mThumbHeight);			

			if(!org.apache.commons.lang3.StringUtils.isEmpty(mText))
				jsonContent.put("text", mText);
			
			if (!org.apache.commons.lang3.StringUtils.isEmpty(mHash)) {
				jsonContent.put("h", mHash);
			} else {
				// A missing hash is written as the literal text "null", and the parsing
				// constructor reads it back as that string.
				jsonContent.put("h", "null");
			}
		} catch (JSONException je) {
			je.printStackTrace();
		} finally {
			strReturn = jsonContent.toString();	
		}
		return strReturn;
	}

	public void setHash() {
		String hash = null;
		InputStream is = null;
		try {
			// Hashing runs only for a non-empty srcPath and a recorded size of at most 5 * 1024 *
			// 1024 (5,242,880). In any other case hash stays null.
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(srcPath) && size <= 5 * 1024 * 1024) {
				File f = new File(srcPath);
				if (f.exists()) {
					is = new FileInputStream(f);
					hash = SessionManager.sha256Stream(is);

				}

				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();

			} catch (IOException e) {

			}

			// mHash is overwritten here every time. A skipped or failed hash, including one ended
			// by OutOfMemoryError, therefore clears any earlier value to null.
			mHash = hash;
		}
	}

	@Override
	public String getDisplayContent(DisplayContentType type) {
	
		String image =SessionManager.getContext().getString(R.string.MessagePopup_image_msg);
		// A caption in mText replaces the placeholder. Without one, the sender or receiver wording
		// wraps the image label.
		if(org.apache.commons.lang3.StringUtils.isEmpty(mText))
			return type == DisplayContentType.SENDER ? 
					SessionManager.getContext().getString(R.string.display_send_content_1,image) : SessionManager.getContext().getString(R.string.display_received_content_1,image);
		else
			return getText();
	
	}

	@Override
	public String getContent(int nIndex) {
		return null;
	}
	private String getFileExt(String fileName) {
		// Splits only at the last dot that is followed by non-dot characters. "a.b.jpg" gives
		// "jpg", while "photo" and "photo." give an empty extension.
		String[] extArr = fileName.split("\\.(?=[^\\.]+$)");
		String ext = "";
		if(extArr == null){
			ext = "";
		} else if(extArr != null && extArr.length == 0){
			ext = "";
		} else {
			if(extArr.length > 1)
				ext = extArr[1];
		}
		return ext;
	}


	private String getFileNameExceptExt(String fileName) {
		String realName = "";
		String[] extArr = fileName.split("\\.(?=[^\\.]+$)");
		
		if(extArr == null){
			realName = "";
		} else if(extArr != null && extArr.length == 0){
			realName = "";
		} else {
			if(extArr.length == 1)
				realName = extArr[0];
			if(extArr.length > 1){	
				// Keeps everything before the last such dot, so "a.b.jpg" gives "a.b". A name with
				// no such dot comes back whole.
				realName = fileName.substring(0,fileName.length() - extArr[extArr.length-1].length() - 1);
			}
		}
		return realName;
	}

	public String getExt() {
		return ext;
	}

	public String getText() {
		return mText;
	}

	@Override
	public String getContentTypeString() {
		return SessionManager.getContext().getString(R.string.MessagePopup_image_msg);
	}

}
