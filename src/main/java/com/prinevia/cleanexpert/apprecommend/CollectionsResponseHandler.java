package com.prinevia.cleanexpert.apprecommend;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;

import org.apache.http.Header;

class CollectionsResponseHandler extends com.c.http.request.BaseResponseHandler
{
	final ARCollectionsActivity activity;
	final int position;

	CollectionsResponseHandler(final ARCollectionsActivity activity, final int position)
	{
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		String jsonString = new String(responseBody);
		AppLogger.logInfo("ARCollectionsActivity", "onSuccess: responseBody=" + jsonString);
		LocalFileReader.write(activity.context, jsonString, "CollectionsList.xml");
		activity.parseCollections(jsonString);
		Preferences.putInt(activity.context, "ARLocalCollectionsCount", activity.collections.size());
		if (position < activity.collections.size())
			Preferences.putInt(activity.context, "ARServerCollectionsCount", activity.collections.size());
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		AppLogger.logInfo("ARCollectionsActivity", "onFailure: statusCode=" + statusCode);
		String jsonString = LocalFileReader.read(activity.context, "CollectionsList.xml");
		if (jsonString != null)
		{
			activity.parseCollections(jsonString);
		}
		else
		{
			activity.isLoading = true;
		}
	}
}
