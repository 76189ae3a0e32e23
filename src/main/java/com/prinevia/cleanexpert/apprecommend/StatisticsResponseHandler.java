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
		String resultStr = new String(responseBody);
		AppLogger.logInfo("AppRecomService", "onSuccess content=" + resultStr);
		try {
			JSONObject json = new JSONObject(resultStr);
			int iTotalCollectionssCount = json.getInt("TotalCollectionsCount"); 
			AppLogger.logInfo("AppRecomService", "onSuccess iTotalCollectionssCount=" + iTotalCollectionssCount);
			Preferences.putInt(task.service.getApplicationContext(), "ARServerCollectionsCount", iTotalCollectionssCount);
			int iLocalCollectionsCount = Preferences.getInt(task.service.context, "ARLocalCollectionsCount", 0);
			if (iLocalCollectionsCount < iTotalCollectionssCount) {
				AppLogger.logInfo("AppRecomService", "collection notification");
				AppLogger.logInfo("AppRecomService", "local collections : " + iLocalCollectionsCount);
				AppLogger.logInfo("AppRecomService", "server collections : " + iTotalCollectionssCount);
				task.service.downloadCollections(iLocalCollectionsCount);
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
