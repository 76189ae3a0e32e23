/*
 * Turns an HTTP answer into one call on the callback: a reply body is decrypted, and when a
 * context was given its JSON status and days go to PocketShutManager.storeStatus before onSuccess
 * runs. An exception anywhere in that, or an HTTP failure, calls onFailure instead.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.content.Context;

import org.apache.http.Header;
import org.json.JSONObject;

import com.c.http.request.BaseResponseHandler;
import com.prinevia.cleanexpert.common.util.AesCipher;
import com.prinevia.cleanexpert.common.util.AppLogger;

/**
 * Decodes the server's reply and reports success; no reply, or one that cannot be decoded, is a
 * failure. For fetchStatus it stores the status the reply holds,
 * {"status":"UNQUALIFIED|INTRAIL|PAID","days":n}; a failure keeps the stored one. The reply to
 * reportInvite is only logged.
 */
class StatusResponseHandler extends BaseResponseHandler
{
	/**
	 * Where fetchStatus stores the status; null for reportInvite.
	 */
	final Context context;
	final PocketShutCallback callback;

	StatusResponseHandler(final Context context, final PocketShutCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}

	// 请求成功
	@Override
	public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Decoded with the platform's default charset before decryption.
		String responseContent = new String(responseBody);
		AppLogger.logInfo(PocketShutManager.TAG, "onSuccess: responseBody="
				+ responseContent);

		try {
			String key = "YOUR_AES_KEY";// 密钥
			AesCipher aesCrypto = new AesCipher(key);// 解密
			String content = aesCrypto.decryptString(responseContent);
			AppLogger.logInfo(PocketShutManager.TAG, "onSuccess: content="
					+ content);
			// With a null context, a reply that decrypts is already a success.
			if (context != null) {
				// optString and optLong do not throw on a missing key; they give an empty string
				// and 0, which reach storeStatus as they are.
				JSONObject reply = new JSONObject(content);
				PocketShutManager.storeStatus(context, reply.optString("status"),
						reply.optLong("days"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If decryption or JSON parsing failed, storeStatus was never reached and the stored
			// status stays.
			callback.onFailure();
			return;
		}
		callback.onSuccess();
	}

	// 请求失败
	@Override
	public void onRequestFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		AppLogger.logInfo(PocketShutManager.TAG, "onFailure: statusCode=" + statusCode);
		callback.onFailure();
	}
}
