/*
 * Handles the HTTP response for the recommended-apps list and falls back to the copy cached in
 * Applications.json. A successful network parse refreshes that cache. If neither source parses,
 * the activity's loadFailed flag is set, which the loading callback later reads to show the error
 * view.
 */
package com.prinevia.cleanexpert.apprecommend;

import com.prinevia.cleanexpert.common.util.AppLogger;

import org.apache.http.Header;

class AppRecomResponseHandler extends com.c.http.request.BaseResponseHandler
{
	final AppRecomActivity activity;

	AppRecomResponseHandler(final AppRecomActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		boolean result;
		// Decoded with the platform default charset.
		String jsonString = new String(responseBody);
		AppLogger.logInfo("AppRecomActivity", "arg2 size: " + responseBody.length);
		AppLogger.logInfo("AppRecomActivity", "onSuccess: responseBody jsonString size=" + jsonString.length());
		result = activity.parseAppList(jsonString);
		// Order matters: the cache is overwritten only after the network data has parsed, so a bad
		// response never replaces a good local copy.
		if(!result)
		{
			jsonString = LocalFileReader.read(activity.context, "Applications.json"); // 读取本地的数据
			result = activity.parseAppList(jsonString);
			AppLogger.logInfo("AppRecomActivity", "Parse network failed");
		}else {
			LocalFileReader.write(activity.context, jsonString, "Applications.json");// 如果解析成功写到本地
			AppLogger.logInfo("AppRecomActivity", "Parse network ok & write to local");
		}
		// Reached with false only when the network parse and the local parse have both failed.
		if(!result)
		{
			activity.loadFailed = true;
			AppLogger.logError("AppRecomActivity", "Parse network & local both failed");
		}
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		AppLogger.logError("AppRecomActivity", "onFailure status code = " + statusCode);
		// A failed request uses the same local fallback as a failed parse, and marks loadFailed
		// only if the cache also fails to parse.
		String jsonString = LocalFileReader.read(activity.context, "Applications.json"); // 失败了则读取本地的数据
		if (activity.parseAppList(jsonString)) // 如果解析成功
		{
			AppLogger.logError("AppRecomActivity", "Parse local success");
		} else { // 解析失败
			AppLogger.logError("AppRecomActivity", "Parse local failed");
			activity.loadFailed = true; // 解析本地的数据失败
		}
	}
}
