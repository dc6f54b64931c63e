/*
 * Implements INetWork on the xUtils HttpUtils client. An async send picks GET or POST from the
 * Request and stores the returned HttpHandler in requestStack under that Request. Each finishing
 * callback removes that entry before it reports. Reply text is parsed as JSON and routed by its
 * code field to onSuccess or onFail, and transport failures go through parseFail. cancel and
 * cancelAll find requests through requestStack, while netRequestSync bypasses the map and returns
 * a Response or null.
 */
package com.renrino.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrino.util.LogUtil;
import org.apache.http.HttpStatus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class XUtilNetWork implements INetWork {
	/**
	 * One client, built with the TIME_OUT value, is shared by all calls.
	 */
	private HttpUtils httpUtils;
    /**
     * Request does not override equals or hashCode, so entries are keyed by object identity; the
     * map holds only requests still in flight.
     */
    private Map<Request, HttpHandler> requestStack;

    public XUtilNetWork() {
		httpUtils = new HttpUtils(TuoenRequestUtils.RequestIndex.TIME_OUT);
        requestStack = new HashMap<>();
	}

	@Override
	public void netRequestAsync(final Request request, final NetWorkCallBack callBack) {
		// The GET and POST branches differ only in the HTTP method passed to send.
		if (request.getType() == Request.Type.GET) {
            HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, request.getUrl(), request.getParams(), new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    if (callBack != null) {
                        callBack.onStart(request);
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The share of bytes moved is scaled to a percentage: 512 of 2048 gives 0.25,
                    // which is reported as 25.
                    float progress = (float) current / total;
                    if (callBack != null) {
                        callBack.onProgress((int) (100 * progress));
                    }
                }

                @Override
				public void onCancelled() {
                    // Each terminal callback drops the map entry first, so a finished request is
                    // no longer reachable by cancel.
                    XUtilNetWork.this.requestStack.remove(request);
					if (callBack != null) {
						callBack.onCancel(request);
					}
				}

                @Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
                    XUtilNetWork.this.requestStack.remove(request);
					parseResult(responseInfo.result, callBack);
				}

                @Override
				public void onFailure(HttpException error, String msg) {
                    XUtilNetWork.this.requestStack.remove(request);
					parseFail(error.getExceptionCode(), msg, callBack);
				}

			});
            // The handler is stored after send returns, so cancel can find it through the same
            // Request object.
            requestStack.put(request, httpHandler);
		} else {
            HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, request.getUrl(), request.getParams(), new RequestCallBack<String>() {
                @Override
				public void onStart() {
					if (callBack != null) {
						callBack.onStart(request);
					}
				}

                @Override
                public void onCancelled() {
                    XUtilNetWork.this.requestStack.remove(request);
                    if (callBack != null) {
                        callBack.onCancel(request);
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    float progress = (float) current / total;
                    if (callBack != null) {
                        callBack.onProgress((int) (100 * progress));
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    XUtilNetWork.this.requestStack.remove(request);
                    parseResult(responseInfo.result, callBack);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    XUtilNetWork.this.requestStack.remove(request);
                    parseFail(error.getExceptionCode(), msg, callBack);
                }
            });
            requestStack.put(request, httpHandler);
        }
    }

    /**
     * The body must be a JSON object whose code field holds integer text, or parseInt throws. For
     * example, {"code":"0"} goes to onSuccess, and {"code":"3","message":"m"} gives onFail(3,
     * "m").
     */
    private void parseResult(String result, NetWorkCallBack callBack) {
        LogUtil.i("result: " + result);
        if (callBack != null) {
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject != null) {
                int resultCode = Integer.parseInt(jsonObject.getString("code"));
                Response response = new Response(jsonObject);
                if (resultCode == 0) {
                    callBack.onSuccess(response);
                } else {
                    String errorMsg = jsonObject.getString("message");
                    callBack.onFail(resultCode, errorMsg);
                }
            } else {
                // Reached when the text parses to null, as with an empty body; -1 marks a local
                // format error.
                callBack.onFail(-1, "数据格式异常");
            }
        }
    }

	/**
	 * A message containing Exception or Error, such as one naming a SocketTimeoutException, is
	 * replaced by a fixed prompt; any other message passes through unchanged. errorMsg must be
	 * non-null.
	 */
	private void parseFail(int code, String errorMsg, NetWorkCallBack callBack) {
		LogUtil.i("请求失败:  " + errorMsg);
		if (callBack != null) {
			if (errorMsg.contains("Exception") || errorMsg.contains("Error")) {
                callBack.onFail(code, "网络状态不稳定，请检查网络并重试");
            } else {
                callBack.onFail(code, errorMsg);
            }
        }
    }

    @Override
    public void cancel(Request request) {
		// If a handler is found it is cancelled, and its onCancelled callback then removes the
		// entry and calls onCancel.
		HttpHandler httpHandler = requestStack.get(request);
		if (httpHandler != null) {
			httpHandler.cancel();
		} else {
			requestStack.remove(request);
		}
    }

    /**
     * Cancels every tracked handler, then clears the map.
     */
    public void cancelAll() {
        for (Map.Entry<Request, HttpHandler> temp : requestStack.entrySet()) {
            if (temp != null) {
				temp.getValue().cancel();
			}
		}
        if (requestStack != null) {
            requestStack.clear();
        }
    }

	@Override
	public Response netRequestSync(Request request) {
		// Unlike the async path, this does not check the code field; callers get any JSON object
		// reply and must read code themselves.
		if (request.getType() == Request.Type.GET) {
			{
				try {
					ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, request.getUrl(), request.getParams());
					if (responseStream.getStatusCode() == HttpStatus.SC_OK) {
						String result = responseStream.readString();
						JSONObject jsonObject = JSON.parseObject(result);
						if (jsonObject != null) {
							return new Response(jsonObject);
						}
					}
				} catch (HttpException | IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, request.getUrl(), request.getParams());
				if (responseStream.getStatusCode() == HttpStatus.SC_OK) {
					String result = responseStream.readString();
					JSONObject jsonObject = JSON.parseObject(result);
					if (jsonObject != null) {
						return new Response(jsonObject);
					}
				}
			} catch (HttpException | IOException e) {
				e.printStackTrace();
			}

		}
		// Reached on a non-200 status, a body that parses to null, or a caught HttpException or
		// IOException.
		return null;
	}
}
