package com.prinevia.cleanexpert.pocketshut;

/**
 * pocket shut server callback.
 */
public interface PocketShutCallback {
	/**
	 * 服务器请求成功
	 */
	void onSuccess();

	/**
	 * 服务器请求失败
	 */
	void onFailure();
}
