package kr.co.rensafen.ui.data;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 웹 링크 데이터 (content type 14): a card for a web page such as a YouTube video or a Facebook
 * photo. name is the source ("youtube", "facebook"), type the kind of page ("video", "image").
 */
public class DataMessageMediaWeb extends DataMessageMedia
{
	private static final long serialVersionUID = 1L;

	private String name = "";
	private String type = "";
	private String thumbnail = "";
	private String link = "";
	private String title = "";

	public DataMessageMediaWeb(String _name, String _type, String _thumbnail, String _link, String _title)
	{
		super(14);
		name = _name;
		type = _type;
		thumbnail = _thumbnail;
		link = _link;
		title = _title;
	}

	/**
	 * content 문자열(JSON)로부터 생성함. Missing keys stay "".
	 */
	public DataMessageMediaWeb(String _content)
	{
		super(14);
		try
		{
			JSONObject jObject = new JSONObject(_content);
			name = jObject.optString("name", "");
			type = jObject.optString("type", "");
			thumbnail = jObject.optString("thumbnail", "");
			link = jObject.optString("link", "");
			title = jObject.optString("title", "");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public String getLink()
	{
		return link;
	}

	public String getTitle()
	{
		return title;
	}

	@Override
	public String getContent()
	{
		JSONObject jObject = new JSONObject();
		try
		{
			jObject.put("name", name);
			jObject.put("type", type);
			jObject.put("thumbnail", thumbnail);
			jObject.put("link", link);
			jObject.put("title", title);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jObject.toString();
	}

	@Override
	public String getContent(int _contentType)
	{
		return null;
	}

	/**
	 * The title (or the link when there is none) for the notification; the sent/received text
	 * otherwise.
	 */
	@Override
	public String getDisplayContent(DisplayContentType _type)
	{
		if (_type == DisplayContentType.CONTENT_DISPLAY)
		{
			return (title == null || title.length() == 0) ? link : title;
		}
		String kind = getContentTypeString();
		return _type == DisplayContentType.SENDER ? SessionManager.getContext().getString(R.string.display_send_content_2, kind) :
			SessionManager.getContext().getString(R.string.display_received_content_2, kind);
	}

	@Override
	public String getContentTypeString()
	{
		return link;
	}
}
