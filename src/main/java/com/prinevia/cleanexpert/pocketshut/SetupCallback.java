package com.prinevia.cleanexpert.pocketshut;

/**
 * billing initial callback.
 */
public interface SetupCallback {
	/**
	 * 初始化结果回调函数
	 * @param ok 是否成功
	 */
	void onSetupResult(boolean ok);
}
