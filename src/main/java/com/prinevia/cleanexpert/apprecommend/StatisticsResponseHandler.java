/*
 * Handles the collections-statistics response. It parses TotalCollectionsCount from the JSON body
 * and saves it as ARServerCollectionsCount. When the locally stored count is lower, it asks the
 * service to download collections from the local count onward. JSON errors are printed and request
 * failures are ignored, so nothing changes until a later run succeeds.
 */
package com.prinevia.cleanexpert.apprecommend;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class StatisticsResponseHandler extends com.c.http.request.BaseResponseHandler {

	final StatisticsTask task;

	StatisticsResponseHandler(StatisticsTask instance) {
		this.task = instance;
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// The body is decoded with the platform default charset.
		String resultStr = new String(responseBody);
		AppLogger.logInfo("AppRecomService", "onSuccess content=" + resultStr);
		try {
			JSONObject json = new JSONObject(resultStr);
			int serverCount = json.getInt("TotalCollectionsCount"); 
			AppLogger.logInfo("AppRecomService", "onSuccess iTotalCollectionssCount=" + serverCount);
			Preferences.putInt(task.service.getApplicationContext(), "ARServerCollectionsCount", serverCount);
			int localCount = Preferences.getInt(task.service.context, "ARLocalCollectionsCount", 0);
			// With a local count of 3 and a server count of 5, downloadCollections(3) is called;
			// equal or higher local counts do nothing.
			if (localCount < serverCount) {
				AppLogger.logInfo("AppRecomService", "collection notification");
				AppLogger.logInfo("AppRecomService", "local collections : " + localCount);
				AppLogger.logInfo("AppRecomService", "server collections : " + serverCount);
				task.service.downloadCollections(localCount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
	}

}
