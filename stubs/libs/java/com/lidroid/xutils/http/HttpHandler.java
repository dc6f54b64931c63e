// Replacement for xUtils 2's HttpHandler (stubs/): one request over HttpURLConnection, run on a worker thread or in place; cancel() stops delivery.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpHandler<T> {
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RequestCallBack<T> callBack;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;
    private boolean finished;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, int timeout) {
        this.method = method;
        this.url = url;
        this.params = params != null ? params : new RequestParams();
        this.timeout = timeout;
    }

    /** Runs the request on a worker thread; the callbacks come on the main thread. */
    public void start(RequestCallBack<T> requestCallBack) {
        this.callBack = requestCallBack;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                post(false, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                // onLoading is never called in this stub, unlike xUtils, which reports upload and
                // download progress through it.
                try {
                    final ResponseStream stream = execute();
                    if (stream.getStatusCode() >= 300) {
                        final HttpException error = new HttpException(stream.getStatusCode(), stream.reasonPhrase);
                        post(true, new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(error, error.getMessage());
                            }
                        });
                    } else {
                        @SuppressWarnings("unchecked")
                        final ResponseInfo<T> info = new ResponseInfo<>((T) stream.readString());
                        post(true, new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(info);
                            }
                        });
                    }
                } catch (final HttpException | IOException e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    post(true, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, String.valueOf(error.getCause() != null ? error.getCause() : error));
                        }
                    });
                }
            }
        }, "HttpHandler");
        thread.setDaemon(true);
        thread.start();
    }

    private void post(final boolean last, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || finished) {
                    return;
                }
                finished = last;
                runnable.run();
            }
        });
    }

    /** Stops delivery: the callback gets onCancelled (posted) instead of its result. */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!finished && callBack != null) {
                    finished = true;
                    callBack.onCancelled();
                }
            }
        });
    }

    /** Runs the request in place: a form body, multipart when a file was added; GET puts the fields in the query. */
    public ResponseStream execute() throws HttpException {
        try {
            String form = formEncode();
            String target = url;
            if (method == HttpRequest.HttpMethod.GET && form.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            connection = conn;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                if (params.files.isEmpty()) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                } else {
                    String boundary = "----xutils" + System.nanoTime();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = conn.getOutputStream();
                    writeMultipart(out, boundary);
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            String reason = conn.getResponseMessage();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            conn.disconnect();
            return new ResponseStream(code, reason == null ? "HTTP " + code : reason, body);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    private String formEncode() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] field : params.fields) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
        }
        return sb.toString();
    }

    private void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (String[] field : params.fields) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write((field[1] == null ? "" : field[1]).getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Object[] part : params.files) {
            File file = (File) part[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0]
                    + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            out.write(readAll(in));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
