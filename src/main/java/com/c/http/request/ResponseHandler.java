package com.c.http.request;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 回调接口
 */
public interface ResponseHandler {

    /**
     * 请求开始执行
     */
    void onStart();

    /**
     * 接收到响应头信息
     */
    void onHeaders(Header[] headers);

    /**
     * 请求成功
     */
    void onSuccess(HttpResponse response);

    /**
     * 请求失败
     */
    void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error);

    /**
     * 请求重定向
     */
    void onRedirect(URI location);

    /**
     * 请求取消
     */
    void onCancel();

    /**
     * 请求重试
     */
    public void onRetry(int retryNo);

    /**
     * 请求结束
     */
    void onFinish();

    /**
     * Redirect counterpart of handleFailure. Both take the handler to call back and the raw
     * response, rather than acting on this instance alone.
     */
    public void handleRedirect(ResponseHandler responseHandler, HttpResponse rsp);

    /**
     * 处理请求失败
     */
    public void handleFailure(ResponseHandler responseHandler, HttpResponse rsp);

    /**
     * 请求是否已经结束
     */
    public boolean isFinished();

    /**
     * 标记请求是否已被取消
     */
    public void setCancelled(boolean cancelled);

}
