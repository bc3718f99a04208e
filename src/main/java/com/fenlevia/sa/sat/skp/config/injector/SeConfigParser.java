/*
 * Wraps an XmlPullParser over a string and remembers which config section, if any, is open, so
 * callers can ask what element they are on and which section it belongs to. The event checks and
 * next() turn the pull parser's checked exceptions into SeTerminalException. A new parser starts
 * at START_DOCUMENT, so the first event the loader sees is neither a start nor an end tag.
 */
package com.fenlevia.sa.sat.skp.config.injector;

import com.fenlevia.sa.sat.skp.util.exception.SeTerminalException;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SeConfigParser {
	
	private       XmlPullParser parser;
	private       SeConfigTag openTarget;
	/**
	 * All SeConfigTag constants, searched in declaration order when matching element names.
	 */
	private final SeConfigTag[] parsingTarget;
	
	public SeConfigParser(final String configXml) throws SeTerminalException {

		parser = getParser(configXml);
		parsingTarget = SeConfigTag.values();
	}
	
	public String getName()
	{
		return parser.getName();
	}
	
	public String getAttrValueByName(final String name)
	{
		String result = null;
		// Returns the value of the first attribute with exactly this name, or null if none
		// matches.
		for (int i = 0, max = parser.getAttributeCount(); i < max; i++)
		{
			if (parser.getAttributeName(i).equals(name))
			{
				result = parser.getAttributeValue(i);
				break;
			}
		}
		return result;
	}
	
	public String nextText() throws SeTerminalException
	{
		try
		{
			return parser.nextText();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			throw new SeTerminalException(e.getMessage());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new SeTerminalException(e.getMessage());
		}
	}
	
	public void checkTargetTagOpen()
	{
		// Only section names change openTarget; child or unknown start tags leave the current
		// section open.
		SeConfigTag temp = findTargetTagByName(parser.getName());
		if (temp != null)
			openTarget = temp;
	}
	
	public void checkTargetTagClose()
	{
		// Clears openTarget when any section name closes, not only the one that was opened.
		SeConfigTag temp = findTargetTagByName(parser.getName());
		if (temp != null)
			openTarget = null;
	}
	
	/**
	 * Does what checkTargetTagClose does, but also checks that the event is an end tag and reports
	 * whether a section closed.
	 */
	public boolean isTargetTagClose() throws SeTerminalException
	{
		boolean result = false;
		if (this.isEndTag())
		{
			SeConfigTag temp = findTargetTagByName(parser.getName());
			if (temp != null)
			{
				openTarget = null;
				result = true;
			}
		}
		return result;
	}
	
	private SeConfigTag findTargetTagByName(final String name)
	{
		SeConfigTag result = null;
		
		// getName gives null for events such as text, which then match nothing.
		if (name != null)
		{
			for (SeConfigTag temp : parsingTarget)
			{
				if (temp.tagName().equals(name))
				{
					result = temp;
					break;
				}
			}
		}
		return result;
	}
	
	public boolean isStartTag() throws SeTerminalException 
	{
		try
		{
			return (parser.getEventType() == XmlPullParser.START_TAG) ? true : false;
		}
		catch (XmlPullParserException e)
		{
			throw new SeTerminalException(e);
		}
	}
	
	public boolean isEndTag() throws SeTerminalException 
	{
		try
		{
			return (parser.getEventType() == XmlPullParser.END_TAG) ? true : false;
		}
		catch (XmlPullParserException e)
		{
			throw new SeTerminalException(e);
		}
	}
	
	public String getTagName()
	{
		return parser.getName();
	}
	
	public boolean isEndDcument() throws SeTerminalException
	{
		try
		{
			return (parser.getEventType() == XmlPullParser.END_DOCUMENT) ? true : false;
		}
		catch (XmlPullParserException e)
		{
			throw new SeTerminalException(e);
		}
	}
	
	public void next() throws SeTerminalException
	{
		try
		{
			parser.next();
		}
		catch (XmlPullParserException e)
		{
			throw new SeTerminalException(e);
		}
		catch (IOException e)
		{
			throw new SeTerminalException(e);
		}
	}
	
	public int getDepth()
	{
		return parser.getDepth();
	}
	
	public SeConfigTag getOpenTag()
	{
		return openTarget;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Name : ");
		sb.append(getTagName());
		sb.append(", ");
		sb.append("Text : ");
		// Text is trimmed when present; otherwise the word null is appended.
		if (parser.getText() != null)
			sb.append(parser.getText().trim());
		else
			sb.append(parser.getText());
		sb.append(", ");
		sb.append("Depth : ");
		sb.append(parser.getDepth());
		sb.append(", ");
		sb.append("Line Number : ");
		sb.append(parser.getLineNumber());
		return sb.toString();
	}
	
	private XmlPullParser getParser(final String src) throws SeTerminalException
	{
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns the local name without a prefix, so
			// section names match by local name.
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(src));
			return parser;
		}
		catch (XmlPullParserException e)
		{
			throw new SeTerminalException(e);
		}
	}
}
