package kr.co.rensafen.hug.youtube;

import java.io.Serializable;
import java.util.Locale;

/**
 * One video of a feed, filled by YouTubeFeedParser. It is Serializable because it travels in the
 * "youtubeEntry" extra; isChecked is the selection mark of the picker lists.
 */
public class YouTubeEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String title;
	private String author;
	private String description;
	private String link;
	private int duration;
	private int viewCount;
	private String thumbnail;
	private String mqThumbnail;
	private String hqThumbnail;
	private boolean isChecked = false;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	/**
	 * Length in seconds.
	 */
	public int getDuration()
	{
		return duration;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	/**
	 * The length as minutes and seconds, e.g. 75 seconds gives "1:15"; an hour or more gives
	 * "1:02:05".
	 */
	public String getDurationStr()
	{
		int hours = duration / 3600;
		int minutes = (duration % 3600) / 60;
		int seconds = duration % 60;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	public int getViewCount()
	{
		return viewCount;
	}

	public void setViewCount(int viewCount)
	{
		this.viewCount = viewCount;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public String getMqThumbnail()
	{
		return mqThumbnail;
	}

	public void setMqThumbnail(String mqThumbnail)
	{
		this.mqThumbnail = mqThumbnail;
	}

	public String getHqThumbnail()
	{
		return hqThumbnail;
	}

	public void setHqThumbnail(String hqThumbnail)
	{
		this.hqThumbnail = hqThumbnail;
	}

	public boolean getIsChecked()
	{
		return isChecked;
	}

	public void setIsChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}
}
