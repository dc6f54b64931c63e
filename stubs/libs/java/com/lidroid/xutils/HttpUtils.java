// Replacement for xUtils 2's HttpUtils (stubs/): real HTTP over HttpURLConnection (honours http.proxyHost/http.proxyPort), async send and sendSync.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
    private int timeout;

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        // Each request gets a new thread of its own, where xUtils queues requests on a shared
        // pool.
        HttpHandler<T> handler = new HttpHandler<>(method, url, params, timeout);
        handler.start(callBack);
        return handler;
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        return new HttpHandler<Object>(method, url, params, timeout).execute();
    }
}
