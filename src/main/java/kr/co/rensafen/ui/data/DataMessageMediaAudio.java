/*
 * Stores a voice message's duration, file names, speech-recognition text and size, parsing them
 * from chat content and writing them back as JSON. The string constructor accepts JSON or a
 * colon-separated form. getContent emits the JSON, adding the optional keys only when they are set
 * and shortening the original file name to fit a 100-character limit.
 */
package kr.co.rensafen.ui.data;

import android.text.TextUtils;

import java.io.Serializable;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.sticker.util.FileNameUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageMediaAudio extends DataMessageMedia implements Serializable
{
	private static final long serialVersionUID = 791436623669292128L;

	private int duration = 0;

	// 음성인식 결과
	private String utterance = "";

	// 파일 크기
	private long fileSize = 0;

	public DataMessageMediaAudio()
	{
		super(3);
	}

	public DataMessageMediaAudio(int _duration, String _fileName, String _ofn, long _fileSize)
	{
		super(3);
		setDuration(_duration);
		setFileName(_fileName);
		// An empty original name is replaced by a generated timestamp name ending in .wav.
		if(TextUtils.isEmpty(_ofn)){
			setOriginalFileName(FileNameUtil.createTimestampName() + ".wav");
		}else{
			setOriginalFileName(_ofn);
		}

		fileSize = _fileSize;
	}

	public DataMessageMediaAudio(String _content)
	{
		super(3);

		int duration = 0;
		String fileName = "";
		String utterance = "";
		boolean isJson = false;

		try
		{
			JSONObject jObject = new JSONObject(_content);
			// Set only after parsing succeeds, so a later getter failure keeps the values already
			// read and skips the colon fallback.
			isJson = true;

			if (jObject.has("duration"))
			{
				duration = jObject.getInt("duration");
			}

			if (jObject.has("fileName"))
			{
				fileName = jObject.getString("fileName");
			}

			// srcPath, serverFileName, ofn and size go straight into fields. Duration, fileName
			// and utterance pass through locals that finally applies, with defaults of 0 and "".
			if (jObject.has("srcPath")){
				srcPath = jObject.getString("srcPath");
			}

			if (jObject.has("serverFileName")){
				serverFileName = jObject.getString("serverFileName");
			}

			if (jObject.has("utterance"))
			{
				utterance = jObject.getString("utterance");
			}

			if(jObject.has("ofn")){
				ofn = jObject.getString("ofn");
			}

			if(jObject.has("size")){
				fileSize = jObject.getInt("size");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();

			// JSON이 아닌 "구분자:파일이름:길이" 형식
			if (!isJson)
			{
				try
				{
					// "x:a.wav:12" gives fileName a.wav and duration 12. With fewer parts or a
					// non-numeric length the exception is caught, and any fileName already taken
					// is kept.
					String[] msgSplit = _content.split(":");

					fileName = msgSplit[1];
					duration = Integer.parseInt(msgSplit[2]);

				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		finally
		{
			setDuration(duration);
			setFileName(fileName);
			setUtterance(utterance);
		}

	}

	public void setSize(int _size)
	{
		fileSize = _size;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public int getDuration()
	{
		return duration;
	}

	public long getFileSize(){
		return fileSize;
	}

	public String getDurationString()
	{
		return String.valueOf(duration);
	}

	public void setUtterance(String _utterance)
	{
		utterance = _utterance;
	}

	public String getUtterance()
	{
		return utterance;
	}

	/**
	 * duration, fileName, srcPath, serverFileName, utterance, ofn, size 를 JSON 형태로 표시한다.<br/>
	 * ofn 이 최대 길이를 넘으면 확장자를 유지한 채 파일 이름을 자른다.
	 */
	@Override
	public String getContent()
	{
		JSONObject jObject = new JSONObject();

		try
		{
			jObject.put("duration", duration);

			// Server delivery writes copyName even when it is empty, whereas getFileName falls
			// back to fileName in that case.
			if(isServerFileDelivery){
				jObject.put("fileName", copyName);
			}else{
				jObject.put("fileName", fileName);
			}

			if(org.apache.commons.lang3.StringUtils.isNotBlank(srcPath)){
				jObject.put("srcPath", srcPath);
			}

			if(serverFileName != null && serverFileName.length() > 0){
				jObject.put("serverFileName", serverFileName);
			}
			if(org.apache.commons.lang3.StringUtils.isNotBlank(utterance)){
				jObject.put("utterance", utterance);
			}

			// Truncation overwrites the ofn field itself. With extension wav the base is limited
			// to 100 - 4 = 96 characters, so base, dot and extension fit in 100. With no extension
			// the base budget is 99 and a trailing dot is added.
			if(ofn.length() > MAX_PC_OFN_STR_LEN) {

				String[] split = CommonUtils.splitFileName(ofn);
				if (split != null && split.length > 0) {
					String extension = "";

					if (split.length > 1) {
						extension = split[1];
					}

					ofn = CommonUtils.truncate(split[0], MAX_PC_OFN_STR_LEN - (extension.length() + 1), "");
					ofn += ".";
					ofn += extension;
				}
			}

			jObject.put("ofn", ofn);
			jObject.put("size", fileSize);


		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jObject.toString();
	}

	@Override
	public String getDisplayContent(DisplayContentType _type)
	{
		// SENDER uses the sent format; RECEIVER and CONTENT_DISPLAY both use the received format.
		String voiceMessage = SessionManager.getContext().getString(R.string.MessagePopup_voice_msg);
		String contentString = _type == DisplayContentType.SENDER ?
				SessionManager.getContext().getString(R.string.display_send_content_1, voiceMessage) :
				SessionManager.getContext().getString(R.string.display_received_content_1, voiceMessage);

		return contentString;
	}

	@Override
	public String getContent(int _contentType)
	{
		return null;
	}

	@Override
	public String toString()
	{
		return "DataMessageMediaAudio [duration=" + duration + ", utterance=" + utterance + ", fileName=" + fileName + ", srcPath=" + srcPath + "]";
	}

	@Override
	public String getContentTypeString()
	{
		return SessionManager.getContext().getString(R.string.MessagePopup_voice_msg);
	}
}
