/*
 * Handles the collections list response: a success is cached to CollectionsList.xml and parsed,
 * and a failure falls back to that cached file. It keeps the stored counts in Preferences in step
 * with the parsed list.
 */
package com.prinevia.cleanexpert.apprecommend;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;

import org.apache.http.Header;

class CollectionsResponseHandler extends com.c.http.request.BaseResponseHandler
{
	final ARCollectionsActivity activity;
	/**
	 * The server collection count the caller read before the request, compared below with the
	 * parsed size.
	 */
	final int serverCount;

	CollectionsResponseHandler(final ARCollectionsActivity activity, final int serverCount)
	{
		super();
		this.activity = activity;
		this.serverCount = serverCount;
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		String xml = new String(responseBody);
		AppLogger.logInfo("ARCollectionsActivity", "onSuccess: responseBody=" + xml);
		// Cached before parsing, so even a response that fails to parse replaces the local copy.
		LocalFileReader.write(activity.context, xml, "CollectionsList.xml");
		activity.parseCollections(xml);
		Preferences.putInt(activity.context, "ARLocalCollectionsCount", activity.collections.size());
		// The server count is only raised, never lowered: with serverCount 3 and 5 parsed
		// collections, 5 is stored, but with 7 and 5 the stored 7 stays.
		if (serverCount < activity.collections.size())
			Preferences.putInt(activity.context, "ARServerCollectionsCount", activity.collections.size());
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		AppLogger.logInfo("ARCollectionsActivity", "onFailure: statusCode=" + statusCode);
		String xml = LocalFileReader.read(activity.context, "CollectionsList.xml");
		// loadFailed is set only when there is no cached file; a cache that yields no collections
		// does not set it here.
		if (xml != null)
		{
			activity.parseCollections(xml);
		}
		else
		{
			activity.loadFailed = true;
		}
	}
}
