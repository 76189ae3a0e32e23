package com.c.http.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * 回调基类: the result reaches onRequestSuccess or onRequestFailure on the Looper of the thread that
 * created the handler, or inline on the request's thread when that thread has no Looper.
 */
public abstract class BaseResponseHandler implements ResponseHandler {

    /**
     * Null when the creating thread has no Looper.
     */
    private final Handler handler;

    public BaseResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = (looper == null) ? null : new Handler(looper);
    }

    /**
     * 请求成功
     */
    public abstract void onRequestSuccess(int status, Header[] headers, byte[] body);

    /**
     * 请求失败; status is 0 and headers and body are null when no answer came.
     */
    public abstract void onRequestFailure(int status, Header[] headers, byte[] body, Throwable error);

    private void deliver(Runnable runnable) {
        if(handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Reads the whole body on the request's thread, then delivers it. A body that cannot be read
     * turns into a failure.
     */
    @Override
    public void onSuccess(HttpResponse response) {
        final int status = response.getStatusLine().getStatusCode();
        final Header[] headers = response.getAllHeaders();
        try {
            HttpEntity entity = response.getEntity();
            final byte[] body = (entity == null) ? null : EntityUtils.toByteArray(entity);
            deliver(new Runnable() {
                @Override
                public void run() {
                    onRequestSuccess(status, headers, body);
                }
            });
        } catch(IOException e) {
            onFailure(status, headers, null, e);
        }
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] body, final Throwable error) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onRequestFailure(statusCode, headers, body, error);
            }
        });
    }

    /**
     * Fails with the answer's status, headers and body (null if it cannot be read) and an
     * HttpResponseException.
     */
    @Override
    public void handleFailure(ResponseHandler responseHandler, HttpResponse rsp) {
        StatusLine statusLine = rsp.getStatusLine();
        byte[] body = null;
        try {
            HttpEntity entity = rsp.getEntity();
            if(entity != null) {
                body = EntityUtils.toByteArray(entity);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
        responseHandler.onFailure(statusLine.getStatusCode(), rsp.getAllHeaders(), body,
                new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase()));
    }

    /**
     * SyncHttpRequest sets the mark before every request it runs. Nothing reads it, so it is not
     * kept and the answer is delivered all the same.
     */
    @Override
    public void setCancelled(boolean cancelled) {
    }

    // Nothing calls these: makeRequest reports no other step, and no caller asks isFinished.

    @Override
    public void onStart() {
    }

    @Override
    public void onHeaders(Header[] headers) {
    }

    @Override
    public void onRedirect(URI location) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRetry(int retryNo) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void handleRedirect(ResponseHandler responseHandler, HttpResponse rsp) {
    }

    @Override
    public boolean isFinished() {
        return false;
    }

}
