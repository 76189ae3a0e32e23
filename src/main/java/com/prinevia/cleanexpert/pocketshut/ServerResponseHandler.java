/*
 * Shows the outcome of a server request on a OneKeyUnlockPocketshut screen. On success, the
 * response body is decrypted with AesCipher and the plain text is written to the screen's result
 * view; on failure, the view shows "failed".
 */
package com.prinevia.cleanexpert.pocketshut;

import org.apache.http.Header;

import com.c.http.request.BaseResponseHandler;
import com.prinevia.cleanexpert.common.util.AesCipher;
import com.prinevia.cleanexpert.common.util.AppLogger;

class ServerResponseHandler extends BaseResponseHandler 
{
	
	final OneKeyUnlockPocketshut activity;
	ServerResponseHandler(final OneKeyUnlockPocketshut pocketshut)
	{
		activity = pocketshut;
	}

	// 请求成功
	@Override
	public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// The bytes are decoded with the platform default charset before decryption.
		String responseContent = new String(responseBody);
		AppLogger.logInfo(OneKeyUnlockPocketshut.TAG, "onSuccess: responseBody="
				+ responseContent);
		
		try {
			String key = "YOUR_AES_KEY";// 密钥
			AesCipher aesCrypto = new AesCipher(key);// 解密
			String content = aesCrypto.decryptString(responseContent);
			activity.resultView.setText(content);
			
			AppLogger.logInfo(OneKeyUnlockPocketshut.TAG, "onSuccess: content="
					+ content);
		} catch (Exception e) {
			// Any decryption or display error is only logged, and the result view keeps whatever
			// text it had before.
			e.printStackTrace();
			AppLogger.logInfo(OneKeyUnlockPocketshut.TAG, "getFromServerV2 onSuccess error:"+e.getStackTrace().toString());
		}
	}

	// 请求失败
	@Override
	public void onRequestFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		activity.resultView.setText("failed");
		AppLogger.logInfo(OneKeyUnlockPocketshut.TAG, "onFailure: statusCode=" + statusCode);

	}
}
