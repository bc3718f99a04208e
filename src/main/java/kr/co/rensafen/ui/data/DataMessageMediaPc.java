/*
 * Models a file attachment message of type 25, holding the original name, server file name, size
 * as text, extension and a content-type code. The JSON constructor reads these keys and ensures
 * the original name carries the extension, while the other constructors take values directly. All
 * three constructors set the base fileName to the server file name. getContent writes the original
 * name without its extension, plus the other values, and substitutes copyName during server file
 * delivery.
 */
package kr.co.rensafen.ui.data;

import java.io.Serializable;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageMediaPc extends DataMessageMedia implements Serializable {
	
	private static final long serialVersionUID = 3503124571309067758L;

	private String ofn = ""; // 원본 파일 이름
	private String sfn = ""; // 서버 파일 이름
	private String sz = "";  // 파일 크기
    private String ext = ""; // 확장자
    /**
     * Content-type code. The path-based constructor sets it to "F"; the others leave it empty
     * unless the JSON supplies "ct".
     */
    private String ct = "";
	/**
	 * Local path of the file. Only the path-based constructor sets it, and getContent does not
	 * write it.
	 */
	private String filePath;
    
    public DataMessageMediaPc(String data) {
        super(25);
		try {
			JSONObject jsonMedia = new JSONObject(data);
			if (jsonMedia.has("sz")) {
				setSize(jsonMedia.getString("sz"));
			}
			if (jsonMedia.has("ofn")) {
				setOriginalFileName(jsonMedia.getString("ofn"));
			}
			if (jsonMedia.has("sfn")) {
				setServerFileName(jsonMedia.getString("sfn"));
			}
			if (jsonMedia.has("ext")) {
				setExt(jsonMedia.getString("ext"));
			}
			if (jsonMedia.has("ct")) {
				setCt(jsonMedia.getString("ct"));
			}
			if (jsonMedia.has("srcPath")) {
				this.srcPath = jsonMedia.getString("srcPath");
			}
			
			if (jsonMedia.has("serverFileName")) {
				this.serverFileName = jsonMedia.getString("serverFileName");
			}
			
			// Append the extension unless the name already ends with it
			if(ext != null && ext.length() > 0){
				String strExt = "."+ext;
				if(ofn != null && !ofn.endsWith(strExt))
					setOriginalFileName(ofn + "."+ext);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	finally {
			// Runs even after a JSON error, so fileName follows sfn, which stays empty if "sfn"
			// was never read.
			setFileName(getServerFileName());
		}
	}

    public DataMessageMediaPc(String originalFileName, String serverFileName, String filePath, int size) {
    	super(25);
    	setFilePath(filePath);
    	this.setSrcPath(filePath);
		this.sfn = serverFileName;
		this.ofn = originalFileName;
		if(ext != null && ext.length() > 0){
			String strExt = "."+ext;
			if(this.ofn != null && this.ofn.lastIndexOf(strExt) != strExt.length()-strExt.length()) {
				this.ofn.replace("."+strExt, "");
				this.ofn = this.ofn + strExt;
			}
		}
		// Takes the text after the last dot: "report.final.pdf" gives "pdf" and "README" gives an
		// empty extension.
		this.ext = originalFileName.lastIndexOf(".") > -1 ? originalFileName.substring(originalFileName.lastIndexOf(".")+1) : "";
		// Size is kept as text, so an int size of 2048 is stored as "2048".
		this.sz = String.valueOf(size);
		this.ct = "F";
		this.setFileName(this.sfn);
		
	}

    public DataMessageMediaPc(String ofn, String sfn, String sz, String ext) {
    	super(25);
    	this.ofn = ofn;
	    this.sfn = sfn;
	    this.sz = sz;
	    this.ext = ext;		
	    this.setFileName(this.sfn);
	}
    
	@Override
	public String getContent() {
		JSONObject jsonContent = new JSONObject();
		String strReturn = "";
		try {
			jsonContent.put("sz", this.sz);
			// ofn must be non-null here, because a NullPointerException from the split is not
			// caught by the JSONException handler.
			String realName = getFileNameExceptExt(ofn);
			jsonContent.put("ofn", realName);
			if (isServerFileDelivery) {
				jsonContent.put("sfn", copyName);	
				// sfn is overwritten with copyName as well, so the substitution outlasts this
				// call. The image type, by contrast, changes only the JSON.
				this.sfn = copyName;
			} else
				jsonContent.put("sfn", this.sfn);
			
			if (null != this.serverFileName && this.serverFileName.length() > 0) {
				jsonContent.put("serverFileName", this.serverFileName);
			}
			
			if (null != this.srcPath && this.srcPath.length() > 0) {
				jsonContent.put("srcPath", this.srcPath);
			}
			jsonContent.put("ext", this.ext);
			jsonContent.put("ct", this.ct);
			strReturn = jsonContent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	@Override
	public String getContent(int nIndex) {
		return null;
	}
	
	@Override
	public String getDisplayContent(DisplayContentType type) {
		
		String file =SessionManager.getContext().getString(R.string.MessagePopup_file);
		return type == DisplayContentType.SENDER ? 
				SessionManager.getContext().getString(R.string.display_send_content_1,file)  :SessionManager.getContext().getString(R.string.display_received_content_1,file);
}


	@Override
	public String getOriginalFileName() {
		return ofn;
	}
	
	private String getFileNameExceptExt(String fileName) {
		String realName = "";
		// Splits at the last dot followed by non-dot characters, so "a.b.pdf" gives "a.b" and a
		// name with no dot is returned whole.
		String[] extArr = fileName.split("\\.(?=[^\\.]+$)");
		
		if(extArr == null){
			realName = "";
		} else if(extArr != null && extArr.length == 0){
			realName = "";
		} else {
			if(extArr.length == 1)
				realName = extArr[0];
			if(extArr.length > 1){	
				realName = fileName.substring(0,fileName.length() - extArr[extArr.length-1].length() - 1);
			}
		}
		
		return realName;
	}

	@Override
	public void setOriginalFileName(String originalFileName) {
		this.ofn = originalFileName;
	}

	public String getServerFileName() {
		return this.sfn;
	}

	public void setServerFileName(String serverFileName) {
		this.sfn = serverFileName;
	}

	public String getSize() {
		return this.sz;
	}

	public void setSize(String size) {
		this.sz = size;
	}

	public String getExt() {
		return this.ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getCt(){
		return this.ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	@Override
	public String getContentTypeString() {
		return SessionManager.getContext().getString(R.string.MessagePopup_file);
	}
  
}
