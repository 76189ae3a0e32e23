package com.c.http.request;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 同步请求
 */
public class SyncHttpRequest extends BaseHttpRequest {

    /**
     * 80 and 443 are the standard HTTP and HTTPS ports.
     */
    public SyncHttpRequest() {
        super(false, 80, 443);
    }

    @Override
    protected RequestResult sendRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
            String contentType, ResponseHandler responseHandler, Context androidContext) {
        // The header is set before the request runs. A null contentType sends none.
        if(contentType != null) {
            request.addHeader("Content-Type", contentType);
        }
        responseHandler.setCancelled(true);
        // Runs on the calling thread. The returned result always holds null.
        makeRequest(client, context, request, contentType, responseHandler, androidContext).run();
        return new RequestResult(null);
    }

}
