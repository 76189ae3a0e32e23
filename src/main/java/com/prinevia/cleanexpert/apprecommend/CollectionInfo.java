/*
 * Plain data holder for one collection: its description, background image URL and page URL, filled
 * by the XML parsers and read by the list adapter and the click handler. It can only be created
 * inside this package.
 */
package com.prinevia.cleanexpert.apprecommend;

public class CollectionInfo
{
	private String description;
	private String backgroundUrl;
	private String url;

	CollectionInfo()
	{
	}
	
	public String getBackgroundUrl()
	{
		return backgroundUrl;
	}
	
	public void setBackgroundUrl(String url)
	{
		this.backgroundUrl = url;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
