package com.c.http.request;

/**
 * 请求结果
 */
public class RequestResult {

    /**
     * The request that was started; null when it has already run.
     */
    private final Object request;

    public RequestResult(Object request) {
        this.request = request;
    }

}
