package com.prinevia.cleanexpert.pocketshut;

import org.apache.http.Header;

import com.c.http.request.h;
import com.prinevia.cleanexpert.common.util.AesCipher;
import com.prinevia.cleanexpert.common.util.AppLogger;

/**
 * Reports success once the server's reply to reportInvite decodes; its content is only logged.
 */
class InviteResponseHandler extends h
{
	final PocketShutCallback callback;

	InviteResponseHandler(final PocketShutCallback callback)
	{
		this.callback = callback;
	}

	// 请求成功
	@Override
	public void a(int statusCode, Header[] headers, byte[] responseBody) {
		String responseContent = new String(responseBody);
		AppLogger.logInfo(PocketShutManager.TAG, "onSuccess: responseBody="
				+ responseContent);

		try {
			String key = "YOUR_AES_KEY";// 密钥
			AesCipher aesCrypto = new AesCipher(key);// 解密
			String content = aesCrypto.decryptString(responseContent);
			AppLogger.logInfo(PocketShutManager.TAG, "onSuccess: content="
					+ content);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure();
			return;
		}
		callback.onSuccess();
	}

	// 请求失败
	@Override
	public void a(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		AppLogger.logInfo(PocketShutManager.TAG, "onFailure: statusCode=" + statusCode);
		callback.onFailure();
	}
}
