package kr.co.rensafen.ui.data;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 연락처 데이터
 */
public class DataMessageMediaContact extends DataMessageMedia
{
	private static final long serialVersionUID = -1003305089663446686L;

	private String mName = "";
	private String mPhoneNumber = "";
	private String mEmail = "";
	/**
	 * 기본 생성자
	 */
	public DataMessageMediaContact()
	{
		// Every constructor uses media type 5.
		super(5);
	}

	/**
	 * 연락처 객체를 생성함
	 * 
	 * @param _name
	 *            연락처의 이름
	 * @param _phoneNumber
	 *            전화번호
	 * @param _email
	 *            이메일
	 */
	public DataMessageMediaContact(String _name, String _phoneNumber, String _email)
	{
		super(5);
		
		setName(_name);
		setPhoneNumber(_phoneNumber);
		setEmail(_email);
	}

	/**
	 * content 문자열(JSON 또는 줄바꿈 구분 형식)로부터 연락처 객체를 생성함
	 * @param _content
	 */
	public DataMessageMediaContact(String _content)
	{
		super(5);

		String name = "";
		String number = "";
		String email = "";

		try
		{
			// The keys name, phoneNumber and email are each optional, and missing ones stay "".
			JSONObject jObject = new JSONObject(_content);

			if (jObject.has("name"))
			{
				name = jObject.getString("name");
			}

			if (jObject.has("phoneNumber"))
			{
				number = jObject.getString("phoneNumber");
			}

			if (jObject.has("email"))
			{
				email = jObject.getString("email");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();

			// 이름\n전화번호 형식
			try
			{
				// Fallback "name\nnumber". With a single line, the name is kept and msgSplit[1]
				// throws, so the number stays "". The email is never taken from this format.
				String[] msgSplit = _content.split("\n");

				name = msgSplit[0];
				number = msgSplit[1];

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		finally
		{
			// Runs on every path, so all three fields are set even when parsing fails.
			setName(name);
			setPhoneNumber(number);
			setEmail(email);
		}
	}

	/**
	 * 연락처의 이름을 리턴함
	 * 
	 * @return 연락처의 이름
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * 연락처의 이름을 저장함
	 * 
	 * @param _name
	 *            연락처의 이름
	 */
	public void setName(String _name)
	{
		// _name must not be null because it is trimmed. The other setters store their value
		// unchanged.
		mName = _name.trim();
	}

	/**
	 * 연락처의 전화번호를 리턴함
	 * 
	 * @return 전화번호
	 */
	public String getPhoneNumber()
	{
		return mPhoneNumber;
	}

	/**
	 * 연락처의 전화번호를 저장함
	 * 
	 * @param _phoneNumber
	 *            전화번호
	 */
	public void setPhoneNumber(String _phoneNumber)
	{
		mPhoneNumber = _phoneNumber;
	}

	/**
	 * 연락처의 이메일을 저장함
	 * 
	 * @param _sendMailAddr
	 *            이메일
	 */
	public void setEmail(String _sendMailAddr)
	{
		mEmail = _sendMailAddr;
	}

	/**
	 * 채팅의 content값으로 사용되기 위한 JSON 스트링을 생성하여 리턴한다.
	 * 
	 * @return 연락처에 대한 content (name, phoneNumber, email)
	 */
	@Override
	public String getContent()
	{
		JSONObject jObject = new JSONObject();

		try
		{
			// All three keys are always written, even when a value is empty.
			jObject.put("name", mName);
			jObject.put("phoneNumber", mPhoneNumber);
			jObject.put("email", mEmail);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jObject.toString();
	}

	
	/**
	 * 연락처의 이름, 전화번호, 이메일 또는 보낸/받은 알림을 디스플레이를 위한 스트링으로 리턴함
	 * 
	 * @return 디스플레이용 스트링
	 */
	@Override
	public String getDisplayContent(DisplayContentType _type)
	{
		String contentString = "";
		String format = "%s %s %s";
		
		if (_type == DisplayContentType.CONTENT_DISPLAY)
		{
			String name = (mName == null ? "" : mName);
			String phoneNumber = (mPhoneNumber == null ? "" : mPhoneNumber);
			String email = (mEmail == null ? "" : mEmail);
			// Null fields print as empty and the result is trimmed. A name "A" alone gives "A",
			// and an empty name with "N" and "E" gives "N E".
			contentString = String.format(format, name, phoneNumber, email).trim();
		}
		else
		{
			String contact = SessionManager.getContext().getString(R.string.MessagePopup_contact);
			contentString = _type == DisplayContentType.SENDER ? SessionManager.getContext().getString(R.string.display_send_content_2, contact) :
				SessionManager.getContext().getString(R.string.display_received_content_2, contact);
		}

		return contentString;
	}

	@Override
	public String getContent(int _contentType)
	{
		return null;
	}

	/**
	 * 이메일 주소를 리턴함
	 * @return 이메일 주소
	 */
	public String getEmail()
	{
		return mEmail;
	}

	@Override
	public String getContentTypeString()
	{
		return SessionManager.getContext().getString(R.string.MessagePopup_contact);
	}
	
}
