/*
 * Holds one fetched feed: the total result count, the query that produced it, and its entries as a
 * linked list. The setters store the given list reference and the getters return it.
 */
package kr.co.rensafen.hug.youtube;

import java.util.LinkedList;

public class YouTubeFeed
{
	private int totalCount;
	private String query;
	private LinkedList<YouTubeEntry> entries;
	
	public int getTotalCount()
	{
		return totalCount;
	}
	
	public void setTotalCount(int totalCount)
	{
		this.totalCount = totalCount;
	}

	public String getQuery()
	{
		return query;
	}

	public void setQuery(String query)
	{
		this.query = query;
	}

	public LinkedList<YouTubeEntry> getEntries()
	{
		return entries;
	}

	public void setEntries(LinkedList<YouTubeEntry> entries)
	{
		this.entries = entries;
	}
	
	
}
