/*
 * Test screen that takes an ID typed by the user and sends it to a server endpoint. sendRequest
 * wraps the ID as JSON, encrypts it with AesCipher and posts the ciphertext. The response handler
 * reports back through this activity's PocketShutCallback methods, which append "success" or
 * "failed" lines to the result view, so results accumulate. onCreate binds the fields and gives
 * each button its own listener object holding this activity. sendRequest reads the ID field
 * directly, so it may only run after onCreate.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.c.http.request.BaseHttpRequest;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AesCipher;
import com.prinevia.cleanexpert.common.util.AppLogger;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyUnlockPocketshut extends Activity implements PocketShutCallback {

    static final String TAG = OneKeyUnlockPocketshut.class.getSimpleName();
    TextView resultView;
    EditText hashedAppIdEdit;
    EditText fidEdit;
    Button unlockButton;
    Button getButton;
    Button sendButton;

    @Override
    public void onSuccess() {
        resultView.append("success\n");
    }

    /**
     * "trial" selects the trial endpoint; null, "get" or any other value falls back to the get
     * endpoint, and both carry v=2.
     */
    public void sendRequest(Context ctx, String method) {
        String servletUrl = null;

        if (method == null || "get".equals(method)) {
            servletUrl = ctx.getString(R.string.server_base_url) + "/php/shut_app.php?func=get&v=2";
        } else if ("trial".equals(method)) {
            servletUrl = ctx.getString(R.string.server_base_url) + "/php/shut_app.php?func=trial&v=2";
        } else {
            servletUrl = ctx.getString(R.string.server_base_url) + "/php/shut_app.php?func=get&v=2";
        }

        AppLogger.logInfo(TAG, "Url=" + servletUrl);

        // The field text is sent as the "uid" value; an empty field sends an empty string.
        String HashedAppID = hashedAppIdEdit.getEditableText().toString();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("uid", HashedAppID);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        AppLogger.logInfo(TAG, "cleartext=" + jsonParams.toString());
        String key = "YOUR_CIPHER_KEY";
        AesCipher aesCbc = new AesCipher(key);
        String ciphertext = aesCbc.encryptString(jsonParams.toString());
        AppLogger.logInfo(TAG, "ciphertext=" + ciphertext);
        // The ciphertext is decrypted again only to log the round trip; the result is not used
        // further.
        String cleartext = aesCbc.decryptString(ciphertext);
        AppLogger.logInfo(TAG, "cleartext=" + cleartext);
        StringEntity entity = null;
        try {
            entity = new StringEntity(ciphertext);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BaseHttpRequest request = new BaseHttpRequest();
        // The body goes out with content type "application/string". The handler is given this
        // activity, whose onSuccess and onFailure write to the result view.
        request.post(ctx, servletUrl, entity, "application/string", new ServerResponseHandler(this));
    }

    @Override
    public void onFailure() {
        resultView.append("failed\n");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekeyunlock);
        hashedAppIdEdit = (EditText) this.findViewById(R.id.et_HashedAppID);
        resultView = (TextView) this.findViewById(R.id.tv_Result);
        fidEdit = (EditText) this.findViewById(R.id.etFid);
        unlockButton = (Button) this.findViewById(R.id.oneKeyUnlock);
        unlockButton.setOnClickListener(new UnlockClickListener(this));
        getButton = (Button) this.findViewById(R.id.oneKeyGet);
        getButton.setOnClickListener(new FetchClickListener(this));
        sendButton = (Button) this.findViewById(R.id.btSend);
        sendButton.setOnClickListener(new SendFidClickListener(this));
    }

}
