/*
 * Appends each param to basis as a "/"-separated segment, URL-encoding only Strings. For example,
 * buildUrl("a", "x y", 3) gives "a/x+y/3".
 */
package kr.co.rensafen.social.network;

import java.net.URLEncoder;

public class UrlBuilder
{
	public static String buildUrl(String basis, Object...params)
	{
		StringBuffer buffer = new StringBuffer(basis);
		if (params != null)
		{
			for (Object param : params)
			{
				buffer.append("/");
				if (param instanceof String)
					param = URLEncoder.encode((String) param);
				buffer.append(param);
			}
		}
		return buffer.toString();
	}
}
