package kr.co.rensafen.ui.data;

import java.io.Serializable;

/**
 * Common state for message attachments. The subclass fixes mediaType through the constructor, and
 * no setter changes it afterwards.
 */
public abstract class DataMessageMedia implements Serializable
{
	private static final long serialVersionUID = 6353571700253030358L;
	
	/**
	 * Upper length for ofn, extension included, applied when the content JSON is built.
	 */
	public static final int MAX_PC_OFN_STR_LEN = 100;
	
	public static enum DisplayContentType
	{
		SENDER, // 보내는 메시지
		RECEIVER, // 받는 메시지
		CONTENT_DISPLAY // 메시지 알림
	};

	// 서버 파일 전송 처리 여부
	protected boolean isServerFileDelivery = false;
	// 메시지 이미지의 경로 + 파일 이름 
	protected String fileName = "";
	// 서버로부터 받은 이미지 파일 이름
	protected String serverFileName = "";
	// 서버 업로드를 위한 copyName 필요함.
	protected String copyName = "";
	// local외부 절대 경로
	protected String srcPath = "";
	// 수신자 다운로드를 위한 오리지널 파일 이름
	protected String ofn = "";
	// 미디어 타입
	protected int mediaType = 0; 
	
	public abstract String getDisplayContent(DisplayContentType displayType);
	public abstract String getContentTypeString();
	
	/**
	 * 메시지의 content를 JSON 형태의 스트링으로 리턴함
	 */
	public abstract String getContent();
	public abstract String getContent(int _contentType);
	
	public DataMessageMedia(int _mediaType)
	{
		mediaType = _mediaType;
	}
	
	public int getMediaType()
	{
		return mediaType;
	}
	
	public void setFileName(String _fileName)
	{
		fileName = _fileName;
	}
	
	/**
	 * With server delivery on, copyName is returned instead of fileName unless
	 * StringUtils.isEmpty(copyName) holds.
	 */
	public String getFileName()
	{
		// 서버에 파일을 올려야 하는 환경은 copyName이 필요함.
		if (isServerFileDelivery && !org.apache.commons.lang3.StringUtils.isEmpty(copyName)) {
			return copyName;
		} else {
			return fileName;
		}
	}
	
	// 로컬의 파일을 삭제해야 하는 경우 필요함.
	public String getFileNameForDelete()
	{
		return fileName;
	}
	
	public String getSrcPath()
	{
		return srcPath;
	}
	
	public void setSrcPath(String _srcPath)
	{
		srcPath = _srcPath;
	}
	
	/**
	 * 수신 플랫폼이 PC인 경우 파일 이름이 최대 100자 이기 때문에 확장자 까지 포함해서 한다면 파일 이름을 잘라야 할 수 있다.
	 */
	public void setOriginalFileName(String _ofn)
	{
		ofn = _ofn;
	}

	public String getOriginalFileName(){
		return ofn;
	}
	
	public void setCopyName(String _copyName)
	{
		copyName = _copyName;
	}
	
	public void setIsServerFileDelivery(boolean _isServerFileDelivery)
	{
		isServerFileDelivery = _isServerFileDelivery;
	}
	
	public boolean isServerFileDelivery()
	{
		return isServerFileDelivery;
	}
	
	/**
	 * 원본 파일의 서버 파일 이름, 즉 getFileName()에 대한 원본이 서버 파일인 경우 "원본 서버 파일 이름"을 전달 한다.
	 * @param _serverFileName
	 */
	public void setOriginalServerFileName(String _serverFileName)
	{
		serverFileName = _serverFileName;
	}

	public String getOriginalServerFileName(){
		return serverFileName;
	}
}
