package com.c.http.request;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 异步请求
 */
public class BaseHttpRequest {

    private final DefaultHttpClient httpClient;
    private final HttpContext httpContext;

    /**
     * 80 and 443 are the standard HTTP and HTTPS ports.
     */
    public BaseHttpRequest() {
        this(false, 80, 443);
    }

    /**
     * The ports serve URLs that name none. Both callers pass false for the flag; nothing reads it.
     */
    protected BaseHttpRequest(boolean flag, int httpPort, int httpsPort) {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), httpsPort));
        HttpParams params = new BasicHttpParams();
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
        httpContext = new BasicHttpContext();
    }

    /**
     * POST请求
     */
    public RequestResult post(Context context, String url, HttpEntity entity, String contentType,
            ResponseHandler responseHandler) {
        HttpPost request = new HttpPost(url);
        request.setEntity(entity);
        return sendRequest(httpClient, httpContext, request, contentType, responseHandler, context);
    }

    /**
     * GET请求
     */
    public RequestResult get(String url, ResponseHandler responseHandler) {
        return sendRequest(httpClient, httpContext, new HttpGet(url), null, responseHandler, null);
    }

    /**
     * Sets the header, then runs the request on a new worker thread and returns at once. The
     * result holds the request.
     */
    protected RequestResult sendRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
            String contentType, ResponseHandler responseHandler, Context androidContext) {
        // A null contentType sends no Content-Type header.
        if(contentType != null) {
            request.addHeader("Content-Type", contentType);
        }
        new Thread(makeRequest(client, context, request, contentType, responseHandler, androidContext)).start();
        return new RequestResult(request);
    }

    /**
     * Executes the request on the thread that runs it: onSuccess for a 2xx answer, handleFailure
     * for any other, onFailure with status 0 when no answer came.
     */
    protected Runnable makeRequest(final DefaultHttpClient client, final HttpContext context,
            final HttpUriRequest request, final String contentType, final ResponseHandler responseHandler,
            final Context androidContext) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = client.execute(request, context);
                    if(response.getStatusLine().getStatusCode() >= 300) {
                        responseHandler.handleFailure(responseHandler, response);
                    } else {
                        responseHandler.onSuccess(response);
                    }
                } catch(IOException e) {
                    responseHandler.onFailure(0, null, null, e);
                }
            }
        };
    }

}
